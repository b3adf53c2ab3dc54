/*
 * Checks each rule's neighbour counting on a 20 by 20 world by clearing, placing a cell and chosen
 * neighbours, stepping once and reading that cell back. georgeMaydwell swaps a new George Maydwell
 * rule into the running cell through its rule field, so later steps use it, and written and read
 * round-trip a rule through its text form the way a saved pattern is read. Other tests cover the
 * Rotation new-rule option and the rule table dialog's buttons and status reports.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules on known neighbourhoods of the triangular grid, where a triangle points up when column
 * plus row is even, and each rule written then read back.
 */
public class TriangularRulesTest {
    @Before
    public void start() throws Exception {
        // Each test gets a fresh 20 by 20 window under the Rule Table rule.
        Driver.start(20, 20, "Rule Table");
    }

    @After
    public void stop() throws Exception {
        Driver.stop();
    }

    /** Sets the given cells on a clear world, steps once and returns the state of (x, y). */
    static int stepWith(int x, int y, int state, int[][] neighbours) throws Exception {
        // Clear comes first so no cell left by an earlier call counts as a neighbour.
        Driver.press("clearButton");
        Driver.cells()[x][y] = state;
        for (int[] n : neighbours)
            Driver.cells()[n[0]][n[1]] = n[2];
        Driver.press("stepButton");
        return Driver.cells()[x][y];
    }

    static GeorgeMaydwellRule georgeMaydwell() throws Exception {
        // The rule is built on the event thread and written into the cell's rule field, so the
        // next step uses it.
        GeorgeMaydwellRule rule = Driver.onEdt(() -> new GeorgeMaydwellRule(TriangularCell.mainFrame, Driver.cell));
        Driver.set(Driver.cell, "rule", rule);
        return rule;
    }

    static String written(Rule rule) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        rule.writeRule(writer);
        // Flushing moves all text held in the PrintWriter into the StringWriter before it is read.
        writer.flush();
        return out.toString();
    }

    /** Reads the text back as TriangularCell does, after the "#Rule = " line. */
    static void read(Rule rule, String text) throws Exception {
        BufferedReader reader = new BufferedReader(new StringReader(text));
        // The first line, the rule name, is consumed here as the file reader already has, so
        // readRule starts at the states line.
        reader.readLine();
        rule.readRule(reader);
    }

    @Test
    public void ruleTableCountsEdgeNeighboursOfEachOrientation() throws Exception {
        // (5, 4) points down: its edges meet (4, 4), (6, 4) and the row above, (5, 3).
        assertEquals(1, stepWith(5, 4, 3, new int[][] {{5, 3, 1}}));
        // With state 3, one edge neighbour or two send the cell to 1, while all three edges, like
        // none, leave it at 3.
        assertEquals(1, stepWith(5, 4, 3, new int[][] {{4, 4, 1}, {6, 4, 1}}));
        assertEquals(3, stepWith(5, 4, 3, new int[][] {{4, 4, 1}, {6, 4, 1}, {5, 3, 1}}));
        assertEquals(3, stepWith(5, 4, 3, new int[][] {{5, 5, 1}})); // a tip, weighted 0
        // (4, 4) points up: its edges meet the row below, (4, 5), and not (4, 3).
        assertEquals(1, stepWith(4, 4, 3, new int[][] {{4, 5, 1}}));
        assertEquals(3, stepWith(4, 4, 3, new int[][] {{4, 3, 1}}));
        // Without neighbours state 1 goes to 2 and state 2 to 3, and an empty cell stays empty
        // beside a live one.
        assertEquals(2, stepWith(4, 4, 1, new int[][] {}));
        assertEquals(3, stepWith(4, 4, 2, new int[][] {}));
        assertEquals(0, stepWith(4, 4, 0, new int[][] {{4, 5, 1}}));
    }

    @Test
    public void georgeMaydwellCountsBothNeighbourhoodsOfSix() throws Exception {
        GeorgeMaydwellRule rule = georgeMaydwell();
        // Down (5, 4): edges (4, 4), (6, 4), (5, 3); tips (5, 5), (3, 3), (7, 3); the same way
        // (3, 4), (7, 4), (4, 3), (6, 3), (4, 5), (6, 5). A rest cell fires on two of the twelve.
        assertEquals(1, stepWith(5, 4, 0, new int[][] {{4, 4, 1}, {6, 4, 1}}));
        assertEquals(1, stepWith(5, 4, 0, new int[][] {{5, 5, 1}, {7, 3, 1}}));
        assertEquals(1, stepWith(5, 4, 0, new int[][] {{3, 3, 1}, {6, 5, 1}}));
        assertEquals(1, stepWith(5, 4, 0, new int[][] {{3, 4, 1}, {7, 4, 1}}));
        // Three live neighbours out of the twelve are too many, so the rest cell stays at 0.
        assertEquals(0, stepWith(5, 4, 0, new int[][] {{4, 4, 1}, {6, 4, 1}, {4, 3, 1}}));
        assertEquals(0, stepWith(5, 4, 0, new int[][] {{4, 4, 1}, {5, 6, 1}})); // (5, 6) is no neighbour
        // Up (4, 4): tips (4, 3), (2, 5), (6, 5).
        assertEquals(1, stepWith(4, 4, 0, new int[][] {{4, 3, 1}, {2, 5, 1}}));
        // Without neighbours state 1 goes to 2 and state 2 back to 0.
        assertEquals(2, stepWith(4, 4, 1, new int[][] {}));
        assertEquals(0, stepWith(4, 4, 2, new int[][] {}));
        // Counting state 1 in the first neighbourhood only leaves the second uncounted.
        rule.setStateCounting(1, 1);
        // (4, 4) lies in the first set and (4, 3) in the second, so only one is counted and the
        // rest cell stays 0.
        assertEquals(0, stepWith(5, 4, 0, new int[][] {{4, 4, 1}, {4, 3, 1}}));
        rule.setStateCounting(1, 2);
        // After setStateCounting(1, 2), (3, 4) and (4, 3), both from the second set, are counted
        // as two and fire the cell.
        assertEquals(1, stepWith(5, 4, 0, new int[][] {{3, 4, 1}, {4, 3, 1}}));
    }

    @Test
    public void rotationNewRuleMovesEachStateOneStep() throws Exception {
        RuleTableRule rule = (RuleTableRule) Driver.rule();
        // Each nonzero entry must be the state one above or one below, wrapping at the state
        // count; with 4 states, state 0 may go to 1 or 3.
        rule.setNewRuleOption("Rotation");
        rule.setClearNewRule(true);
        rule.setPercentChange(100);
        rule.setNewRule();
        int n = rule.getNoStates(), changed = 0;
        for (int state = 0; state < n; state++)
            for (int count = 0; count < rule.getNoCounts(); count++) {
                int next = rule.getRuleTableValue(state, count);
                if (next != 0)
                    changed++;
                assertTrue(next == 0 || next == (state + 1) % n || next == (state + n - 1) % n);
            }
        // At least one entry is nonzero, so the option changed the table.
        assertTrue(changed > 0);
    }

    @Test
    public void eachRuleReadsBackWhatItWrites() throws Exception {
        RuleTableRule table = (RuleTableRule) Driver.rule();
        // A weight of -3 checks that negative weights survive the text form.
        table.setNeighborWeight(2, 1, -3);
        table.setNewRule();
        String text = written(table);
        RuleTableRule tableCopy = Driver.onEdt(() -> new RuleTableRule(TriangularCell.mainFrame, Driver.cell));
        // The copy starts at 2 states, so reading must restore the state count; equal text written
        // from both shows nothing was lost.
        tableCopy.setNoStates(2);
        read(tableCopy, text);
        assertEquals(text, written(tableCopy));

        GeorgeMaydwellRule rule = georgeMaydwell();
        rule.setNoStates(5);
        rule.setRuleTableData(new int[5][7][7]);
        rule.setStateCounting(4, 2);
        rule.setNewRule();
        text = written(rule);
        // The #CT line lists each state's counting, ending in the 2 set for state 4; eight lines
        // in all, the three headers then five more, the first holding 49 values, 7 by 7 counts.
        String[] lines = text.split("\\R");
        assertEquals("#Rule = George Maydwell Rule", lines[0]);
        assertEquals("#States = 5", lines[1]);
        assertEquals("#CT 0,3,0,0,2", lines[2]);
        assertEquals(8, lines.length);
        assertEquals(49, lines[3].substring(4).split(",").length);
        GeorgeMaydwellRule copy = Driver.onEdt(() -> new GeorgeMaydwellRule(TriangularCell.mainFrame, Driver.cell));
        read(copy, text);
        assertEquals(5, copy.getNoStates());
        assertEquals(text, written(copy));
    }

    @Test
    public void ruleTableReportsItsPositionAndState() throws Exception {
        JDialog d = Driver.pressForDialog("rulesButton");
        RuleTable table = Driver.get(d, "ruleTable");
        // Offsets of 4 plus 20 pixels a cell put the mouse in column 2, row 1; leaving the table
        // then removes the position and state from the status bar.
        Driver.press(table, MouseEvent.MOUSE_MOVED, 4 + 2 * 20 + 5, 4 + 1 * 20 + 5, 0);
        JLabel status = Driver.get(Driver.cell.getStatusBar(), "statusBarText");
        assertTrue(status.getText(), status.getText().contains("Table Position 2x1  State 2"));
        Driver.press(table, MouseEvent.MOUSE_EXITED, 0, 0, 0);
        assertTrue(!status.getText().contains("Table Position") && !status.getText().contains("State"));
        Driver.click(d.getContentPane(), "Cancel");
    }

    @Test
    public void ruleTableDialogRandomClearAndMergeWithUseTable() throws Exception {
        RuleTableRule rule = (RuleTableRule) Driver.rule();
        Driver.cells()[4][4] = 1;
        Driver.press("stepButton"); // uses (0, 0), (0, 1) for its edge neighbours, and (1, 0)
        JDialog d = Driver.pressForDialog("rulesButton");
        RuleTable table = Driver.get(d, "ruleTable");
        // Clear zeroes every entry of the dialog's table and Random makes at least one nonzero.
        Driver.click(d.getContentPane(), "Clear");
        assertEquals(0, java.util.Arrays.stream(table.getGrid()).flatMapToInt(java.util.Arrays::stream).sum());
        Driver.click(d.getContentPane(), "Random");
        assertTrue(java.util.Arrays.stream(table.getGrid()).flatMapToInt(java.util.Arrays::stream).sum() > 0);
        table.setState(1, 0, 3);
        table.setState(2, 0, 3);
        // After Use, Merge and Rule, the rule keeps 3 at (1, 0) but 0 at (2, 0), and every entry
        // apart from (0, 0), (0, 1) and (1, 0) ends at 0.
        Driver.click(d.getContentPane(), "Use");
        Driver.click(d.getContentPane(), "Merge");
        Driver.click(d.getContentPane(), "Rule");
        Driver.click(d.getContentPane(), "Ok");
        Driver.waitHidden(d);
        assertEquals(3, rule.getRuleTableValue(1, 0));
        assertEquals(0, rule.getRuleTableValue(2, 0));
        for (int state = 0; state < 4; state++)
            for (int count = 0; count < 9; count++)
                if (state > 1 || count > 1 || state + count == 2)
                    assertEquals(0, rule.getRuleTableValue(state, count));
    }
}
