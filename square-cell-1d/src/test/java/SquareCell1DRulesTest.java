/*
 * Drives the rule classes through the running program, all tests sharing one started window. Each
 * test builds a rule against the shared cell and mainFrame and arranges cells. It then either
 * steps the rule with the step button or writes it out, reads it back and compares the text. The
 * world is started once for the class and every row is zeroed before each test, so results do not
 * depend on test order. After a step, row 98 holds the previous generation and row 99 the new one,
 * which the assertions rely on.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules' own cases, stepped by the running program; and Quit. */
public class SquareCell1DRulesTest extends Driver
  {
    @BeforeClass
    public static void open () throws Exception
      { start(); }

    @Before
    public void clearWorld () throws Exception
      {
        // Zeroes every row in place; it is also called partway through a test to reset the world
        // between two checks.
        for (byte [] row : cells())
          Arrays.fill(row, (byte) 0);
      }

    private static String written (Rule rule)
      {
        // The PrintWriter flushes on each println, and the whole text, first line included, is
        // what the tests compare.
        StringWriter text = new StringWriter();
        rule.writeRule(new PrintWriter(text, true));
        return text.toString();
      }

    private static void step (Rule rule) throws Exception
      {
        set(cell, "rule", rule);
        press("stepButton");
      }

    @Test
    public void rule110OnAKnownRow () throws Exception
      {
        Binary1DRule rule = new Binary1DRule(SquareCell1D.mainFrame, cell);
        rule.setRule110();
        byte [] row = cells()[99];
        // A fixed seed gives the same random row on every run.
        Random random = new Random(110);
        for (int j = 0; j < row.length; j++)
          row[j] = (byte) random.nextInt(2);
        byte [] expected = new byte[row.length];
        for (int j = 0; j < row.length; j++)
          {
            int n = row.length;
            // Each cell's neighbourhood is read as a three-bit number, west as the high bit,
            // wrapping at both ends. For example neighbours 1,1,0 give index 6, and bit 6 of 110
            // (binary 01101110) is 1, so that cell turns on.
            int index = 4 * row[(j + n - 1) % n] + 2 * row[j] + row[(j + 1) % n];
            expected[j] = (byte) ((110 >> index) & 1);
          }
        byte [] old = row.clone();
        step(rule);
        // The row from before the step must now sit one row up, unchanged.
        assertArrayEquals(old, cells()[98]);
        assertArrayEquals(expected, cells()[99]);
      }

    @Test
    public void eachRuleReadsBackWhatItWrites () throws Exception
      {
        Binary1DRule binary = new Binary1DRule(SquareCell1D.mainFrame, cell);
        binary.setRange(3);
        DavidEckRule davidEck = new DavidEckRule(SquareCell1D.mainFrame, cell);
        davidEck.setNoStates(3);
        davidEck.setNoNeighbors(7);
        davidEck.setIsotropic(false);
        RuleTable1DRule ruleTable = new RuleTable1DRule(SquareCell1D.mainFrame, cell);
        ruleTable.setNeighborWeight(0, 4, -3);
        RuleTable21DRule ruleTable2 = new RuleTable21DRule(SquareCell1D.mainFrame, cell);
        ruleTable2.setNeighborWeight(4, 1, 5);
        // A default and a changed rule of each kind, so both default and set values must survive
        // the round trip; fresh holds one untouched rule of the matching type per entry.
        Rule [] rules = { new Binary1DRule(SquareCell1D.mainFrame, cell), binary, davidEck, new DavidEckRule(SquareCell1D.mainFrame, cell), ruleTable, ruleTable2 };
        Rule [] fresh = { new Binary1DRule(SquareCell1D.mainFrame, cell), new Binary1DRule(SquareCell1D.mainFrame, cell), new DavidEckRule(SquareCell1D.mainFrame, cell), new DavidEckRule(SquareCell1D.mainFrame, cell), new RuleTable1DRule(SquareCell1D.mainFrame, cell), new RuleTable21DRule(SquareCell1D.mainFrame, cell) };
        for (int i = 0; i < rules.length; i++)
          {
            // Each rule first takes a new rule, so the text written is whatever state setNewRule
            // leaves.
            rules[i].setNewRule();
            String text = written(rules[i]);
            BufferedReader br = new BufferedReader(new StringReader(text));
            // The first line is consumed before readRule is handed the reader. The round trip
            // passes only if the fresh rule writes back identical text.
            br.readLine();
            fresh[i].readRule(br);
            assertEquals(text, written(fresh[i]));
          }
      }

    @Test
    public void ruleTablesWeighTheirOwnLineAndThePastGenerations () throws Exception
      {
        // 1D Rule Table: E3 alone counts, so a cell turns on three cells west of a live one
        RuleTable1DRule ruleTable = new RuleTable1DRule(SquareCell1D.mainFrame, cell);
        // Zeroing row 2's five weights and setting weight (3, 0) to 1 leaves the one neighbour the
        // comment above names as the only one that counts.
        for (int j = 0; j < 5; j++)
          ruleTable.setNeighborWeight(2, j, 0);
        ruleTable.setNeighborWeight(3, 0, 1);
        ruleTable.setRuleTableValue(0, 1, 1);
        // A single live cell at column 50; after the step exactly one cell of the new row, column
        // 47, may be on.
        cells()[99][50] = 1;
        step(ruleTable);
        assertEquals(1, population(new byte [][] { cells()[99] }));
        assertEquals(1, cells()[99][47]);

        // 1D Rule Table 2: C-1 alone counts, the cell itself one generation back
        clearWorld();
        // The live cell goes in row 98, the generation before, since this rule weighs past
        // generations.
        cells()[98][70] = 1;
        RuleTable21DRule ruleTable2 = new RuleTable21DRule(SquareCell1D.mainFrame, cell);
        for (int j = 0; j < 5; j++)
          ruleTable2.setNeighborWeight(2, j, 0);
        ruleTable2.setNeighborWeight(3, 2, 1);
        ruleTable2.setRuleTableValue(0, 1, 1);
        step(ruleTable2);
        assertEquals(1, population(new byte [][] { cells()[99] }));
        assertEquals(1, cells()[99][70]);
      }

    @Test
    public void aReadIsotropicRuleOfOtherSizeSetsEachMirrorWithItsEntry () throws Exception
      {
        // A 2-state, 3-neighbour rule is written, then read into a DavidEckRule with its default
        // settings.
        DavidEckRule saved = new DavidEckRule(SquareCell1D.mainFrame, cell);
        saved.setNoStates(2);
        saved.setNoNeighbors(3);
        saved.setNewRule();
        BufferedReader br = new BufferedReader(new StringReader(written(saved)));
        br.readLine();
        DavidEckRule read = new DavidEckRule(SquareCell1D.mainFrame, cell);
        read.readRule(br);
        // Raising lambda far past its top turns on every entry it can. The expected table holds
        // only if each mirror pair was set together from the entry read.
        read.incLambdaCt(10000);
        // every neighbourhood but 000 is on once all its mirror pairs are
        assertTrue(written(read).contains("#T 01111111"));
      }

    @Test
    public void davidEckLambdaRunsFromNoneToAllButOne () throws Exception
      {
        DavidEckRule rule = new DavidEckRule(SquareCell1D.mainFrame, cell);
        // Lambda is counted in thousandths; a new rule starts at 500.
        assertEquals(500, rule.getLambdaCt());
        // A decrement larger than the whole range stops at 0 rather than going negative.
        rule.decLambdaCt(10000);
        assertEquals(0, rule.getLambdaCt());
        // A random world checks that lambda 0 empties the new row whatever the neighbourhoods are.
        press("randomButton");
        step(rule);
        // with lambda 0 every neighbourhood gives state 0
        assertEquals(0, population(new byte [][] { cells()[99] }));
        rule.incLambdaCt(10000);
        // The top is 527 * 1000 / 528, which integer division makes 998, so the count stops short
        // of 1000.
        assertEquals(527 * 1000 / 528, rule.getLambdaCt());
      }

    @Test
    @SuppressWarnings("removal")
    public void quitExits () throws Exception
      {
        // A one-element array lets the anonymous manager record the exit code it was asked for.
        int [] status = { -1 };
        System.setSecurityManager(new SecurityManager()
          {
            @Override
            public void checkPermission (java.security.Permission permission) { }

            @Override
            public void checkExit (int code)
              {
                status[0] = code;
                // Throwing stops the exit so the test JVM lives on; the resulting exception from
                // the press is swallowed below.
                throw new SecurityException();
              }
          });
        try
          { press("quitButton"); }
        catch (Exception e) { }
        // The manager is removed before asserting so later tests run without it; status 0 shows
        // Quit asked for a normal exit.
        System.setSecurityManager(null);
        assertEquals(0, status[0]);
      }
  }
