/*
 * Drives one shared window through New World with each rule, single steps checked cell by cell,
 * the rule dialogs, and saving, opening and paging through pattern files. Tests write straight
 * into the cells array, which reflection returns as the live world, then press Step and read it
 * again. Dialogs are opened with pressLater, found by title, edited on the event thread and closed
 * with Ok or Cancel. Since window and rule outlive each test, most tests end by making a Rule
 * Table world again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** New World with each rule, the rules' steps and dialogs, and patterns saved and opened. */
public class HexagonalCellRulesTest extends Driver
  {
    /**
     * Started once for the whole class; every test works on this same program and frame.
     */
    @BeforeClass
    public static void open () throws Exception
      { start(100, 80, "Rule Table"); }

    /**
     * Empties the world so cells left by an earlier test do not count in populations.
     */
    @Before
    public void clearWorld () throws Exception
      { press("clearButton"); }

    /** New World with the rule button of the given name, and the columns given when not 0. */
    private static void newWorld (String ruleButton, int columns) throws Exception
      {
        // The old frame is kept so the wait below can tell when New World has replaced it; attach
        // then picks up the panel of the new frame.
        JFrame old = HexagonalCell.mainFrame;
        pressLater("setNewWorldButton");
        JDialog d = dialog("New World");
        // With 0 the dialog's first text field keeps its value, so the column count is left as the
        // dialog shows it.
        if (columns > 0)
          run(() -> find(d, JTextField.class).get(0).setText("" + columns));
        if (ruleButton != null)
          pressIn(d, ruleButton);
        close(d, "Ok");
        waitFor(() -> HexagonalCell.mainFrame != old);
        attach();
      }

    @Test
    public void newWorldRebuildsTheWindowWithEachRuleAndNewRuleRunsIt () throws Exception
      {
        String [] names = { "Frank Buss", "Paul Callahan", "George Maydwell", "Rule Table" };
        Class<?> [] rules = { FrankBussRule.class, PaulCallahanRule.class, GeorgeMaydwellRule.class, RuleTableRule.class };
        for (int i = 0; i < names.length; i++)
          {
            // 60 + 2 * i gives 60, 62, 64 and 66 columns, so each pass makes a world that differs
            // from the last; for i = 2 the status must hold "World 64x80".
            newWorld(names[i], 60 + 2 * i);
            assertEquals(rules[i], rule().getClass());
            // The cells array is indexed by column first, so its length is the column count.
            assertEquals(60 + 2 * i, cells().length);
            assertTrue(status().contains("World " + (60 + 2 * i) + "x80"));
            key(KeyEvent.VK_N);
            assertTrue(cell.isRunning());
            // Waits until the status starts with a cycle count of at least 1, which shows
            // generations are being computed.
            waitFor(() -> status().matches("Cycle [1-9].*"));
            press("newRuleButton");
            assertTrue(cell.isRunning());
            key(KeyEvent.VK_ENTER);
            assertFalse(cell.isRunning());
          }
        // Puts the column count back to 100; the rule stays Rule Table, the last one chosen.
        newWorld(null, 100);
      }

    @Test
    public void frankBussStepsBirthTwosAndPairsMakeOnes () throws Exception
      {
        newWorld("Frank Buss", 0);
        int [][] cells = cells();
        // A lone 2 on an even row: each of its six neighbours has one 2 and no 1, so is born a 2.
        cells[10][10] = 2;
        // A 1 and a 2 on either side of an empty cell make it a 1.
        cells[30][21] = 1;
        cells[32][21] = 2;
        press("stepButton");
        cells = cells();
        // On even row 10 the neighbours of column 10 are columns 9 and 10 on rows 9 and 11, and
        // columns 9 and 11 on row 10, because odd rows are drawn half a cell to the right.
        int [][] ring = { { 9, 9 }, { 10, 9 }, { 9, 10 }, { 11, 10 }, { 9, 11 }, { 10, 11 } };
        for (int [] p : ring)
          assertEquals(2, cells[p[0]][p[1]]);
        assertEquals(0, cells[10][10]);
        // Column 31 lies between the 1 at column 30 and the 2 at column 32 on row 21.
        assertEquals(1, cells[31][21]);
        newWorld("Rule Table", 0);
      }

    @Test
    public void analyzerCallsNoShiftByAnOddRowCountAShip () throws Exception
      {
        newWorld("Frank Buss", 0);
        int [][] cells = cells();
        cells[10][10] = 1;
        cells[11][11] = 1;
        cells[11][10] = 2;
        // analyze joins the dialog's labels with ";", so the prefix checks the first four results
        // in order.
        assertTrue(analyze().startsWith("Pattern is a Ship;Period 2;X Displacement 1;Y Displacement -2;"));
        // Odd rows sit half a cell right, so this shape never comes back though a shift by 3 rows matches its cells.
        press("clearButton");
        cells = cells();
        cells[10][10] = 1;
        cells[10][11] = 1;
        cells[12][11] = 1;
        cells[11][10] = 2;
        press("analyzerButton");
        Thread.sleep(500);
        // Half a second later the search is still going, as the shape never repeats.
        assertTrue(cell.isAnalyzing());
        press("analyzerButton");
        newWorld("Rule Table", 0);
      }

    @Test
    public void paulCallahanBirthNeedsTwoAdjacentNeighbours () throws Exception
      {
        newWorld("Paul Callahan", 0);
        int [][] cells = cells();
        // Two live cells side by side on an odd row: the cell above and the cell below touch both.
        cells[10][11] = 1;
        cells[11][11] = 1;
        // Two opposite neighbours of an empty cell give no birth.
        cells[29][30] = 1;
        cells[31][30] = 1;
        press("stepButton");
        cells = cells();
        assertEquals(1, cells[11][10]);
        assertEquals(1, cells[11][12]);
        assertEquals(0, cells[30][30]);
        // Population 2 means only the two newborn cells are live, so the two starting cells do not
        // survive.
        assertEquals(2, population());
        newWorld("Rule Table", 0);
      }

    @Test
    public void ruleTableDialogsEditTheRule () throws Exception
      {
        // The same rule object is read after each dialog, so Ok must change it in place.
        RuleTableRule rule = (RuleTableRule) rule();
        pressLater("rulesButton");
        JDialog d = dialog("Rule Table");
        RuleTable table = find(d, RuleTable.class).get(0);
        NeighborGrid neighbors = find(d, NeighborGrid.class).get(0);
        run(() -> { table.setState(0, 0, 1); neighbors.setValue(1, 2, 5); });
        // Cancel must leave both edits unapplied: an empty world stays empty and the weight stays
        // 1.
        close(d, "Cancel");
        press("stepButton");
        assertEquals(0, population());
        assertEquals(1, rule.getNeighborWeight(1, 2));
        pressLater("rulesButton");
        JDialog again = dialog("Rule Table");
        RuleTable table2 = find(again, RuleTable.class).get(0);
        NeighborGrid neighbors2 = find(again, NeighborGrid.class).get(0);
        run(() -> { table2.setState(0, 0, 1); neighbors2.setValue(1, 2, 5); });
        close(again, "Ok");
        assertEquals(5, rule.getNeighborWeight(1, 2));
        press("stepButton");
        // After Ok the edited entry brings every cell of the empty world to life in one step: 100
        // × 80 = 8000 cells.
        assertEquals(100 * 80, population());

        pressLater("ruleOptionsButton");
        JDialog options = dialog("Options");
        // Text that is not a number is rejected and the state count stays at 4.
        run(() -> find(options, JTextField.class).get(0).setText("six"));
        close(options, "Ok");
        assertEquals(4, rule.getNoStates());
        pressLater("ruleOptionsButton");
        JDialog options2 = dialog("Options");
        run(() -> find(options2, JTextField.class).get(0).setText("6"));
        close(options2, "Ok");
        assertEquals(6, rule.getNoStates());
        // Fewer states clear the world and reset the paint state, which may hold a lost state.
        press("clearButton");
        cells()[5][5] = 5;
        run(() -> cell.getColorSelector().setCurrentState(4));
        pressLater("ruleOptionsButton");
        JDialog options3 = dialog("Options");
        run(() -> find(options3, JTextField.class).get(0).setText("3"));
        close(options3, "Ok");
        // The click paints with the current state after the change; the step then shows neither it
        // nor the state-5 cell as live.
        click(6, 6);
        press("stepButton");
        assertEquals(0, population());
        // This test stays in the Rule Table world, so the rule itself is reset on the event thread
        // instead of making a new world.
        run(rule::setDefault);
      }

    @Test
    public void georgeMaydwellStepsAndDialogsEditTheRule () throws Exception
      {
        newWorld("George Maydwell", 0);
        GeorgeMaydwellRule rule = (GeorgeMaydwellRule) rule();
        int [][] cells = cells();
        // Two 1s side by side on an even row: the two cells touching both are born, the 1s age.
        cells[10][10] = 1;
        cells[11][10] = 1;
        press("stepButton");
        cells = cells();
        assertEquals(1, cells[10][9]);
        assertEquals(1, cells[10][11]);
        assertEquals(2, cells[10][10]);
        assertEquals(4, population());
        press("clearButton");

        pressLater("rulesButton");
        JDialog d = dialog("Rule Table");
        RuleTable table = find(d, RuleTable.class).get(0);
        // Entry (0,0) set to 3 turns every empty cell into state 3 once applied, as the check of
        // cell (50,50) shows after Ok.
        run(() -> table.setState(0, 0, 3));
        close(d, "Cancel");
        press("stepButton");
        assertEquals(0, population());
        pressLater("rulesButton");
        JDialog again = dialog("Rule Table");
        RuleTable table2 = find(again, RuleTable.class).get(0);
        run(() -> table2.setState(0, 0, 3));
        close(again, "Ok");
        press("stepButton");
        assertEquals(3, cells()[50][50]);
        assertEquals(100 * 80, population());

        pressLater("ruleOptionsButton");
        JDialog options = dialog("Options");
        // A non-number keeps 4 states, and Cancel then discards the 7.
        run(() -> find(options, JTextField.class).get(0).setText("x"));
        close(options, "Ok");
        assertEquals(4, rule.getNoStates());
        pressLater("ruleOptionsButton");
        JDialog options2 = dialog("Options");
        run(() -> find(options2, JTextField.class).get(0).setText("7"));
        close(options2, "Cancel");
        assertEquals(4, rule.getNoStates());
        newWorld("Rule Table", 0);
      }

    @Test
    public void savedPatternsOpenWithTheirRuleAndPagesBrowseThem () throws Exception
      {
        File folder = Files.createTempDirectory("hex").toFile();
        String [] names = { "Frank Buss", "Paul Callahan", "George Maydwell", "Rule Table" };
        Set<String> shape = null;
        for (int i = 0; i < names.length; i++)
          {
            newWorld(names[i], 0);
            int [][] cells = cells();
            cells[10][11] = 1;
            cells[11][11] = 1;
            cells[11][12] = 1;
            cells[13][13] = 1;
            // The same four cells are placed in every world, so one recorded shape serves all four
            // files.
            shape = Shapes.of(cells);
            // Rule Table and George Maydwell get a non-default setting, so reopening can show the
            // setting travels with the file; exceptions are wrapped because a Runnable cannot
            // throw them.
            if (i == 3)
              run(() -> { try { ((RuleTableRule) rule()).setRuleTableValue(0, 2, 3); } catch (Exception e) { throw new RuntimeException(e); } });
            if (i == 2)
              run(() -> { try { ((GeorgeMaydwellRule) rule()).setStateCounting(2, 3); } catch (Exception e) { throw new RuntimeException(e); } });
            if (i == 0)
              {
                // Save Selection writes only the selected group.
                ctrlClick(9, 10);
                ctrlClick(14, 14);
                chooseFile("saveButton", new File(folder, "a0.trc"));
                ctrlClick(0, 0);
              }
            else
              chooseFile("saveFileButton", new File(folder, "a" + i + ".trc"));
            assertEquals(Selector.State.None, selector().getState());
            assertEquals(4, population());
          }
        // A Frank Buss world first, so opening a3 must switch the rule.
        newWorld("Frank Buss", 0);
        // A line after the run-length lines, as an editor may leave, only ends them.
        Files.write(new File(folder, "a3.trc").toPath(), "\n".getBytes(), StandardOpenOption.APPEND);
        chooseFile("openFileButton", new File(folder, "a3.trc"));
        assertTrue(rule() instanceof RuleTableRule);
        assertEquals(3, ((RuleTableRule) rule()).getRuleTableValue(0, 2));
        assertTrue(status().contains("Pattern a3.trc"));
        ctrlClick(0, 0);
        assertEquals(shape, Shapes.of(cells()));

        Class<?> [] rules = { FrankBussRule.class, PaulCallahanRule.class, GeorgeMaydwellRule.class, RuleTableRule.class };
        // Home and then four Page Downs walk the four files and wrap to the start; for "a2.trc"
        // the digit 2 selects GeorgeMaydwellRule.
        key(KeyEvent.VK_HOME);
        // Everything up to "Pattern " is removed, leaving the file name.
        String current = status().replaceAll(".*Pattern ", "");
        for (int i = 0; i < 4; i++)
          {
            key(KeyEvent.VK_PAGE_DOWN);
            String name = status().replaceAll(".*Pattern ", "");
            assertEquals(rules[name.charAt(1) - '0'], rule().getClass());
            ctrlClick(0, 0);
            assertEquals(shape, Shapes.of(cells()));
            if (name.equals("a2.trc"))
              assertEquals(3, ((GeorgeMaydwellRule) rule()).getStateCounting(2));
          }
        assertEquals(current, status().replaceAll(".*Pattern ", ""));
        key(KeyEvent.VK_PAGE_UP);
        assertFalse(status().endsWith(current));

        // The rule of an opened pattern is kept by the next new world.
        press("clearButton");
        chooseFile("openFileButton", new File(folder, "a1.trc"));
        assertTrue(rule() instanceof PaulCallahanRule);
        newWorld(null, 0);
        assertTrue(rule() instanceof PaulCallahanRule);
        newWorld("Rule Table", 0);
      }
  }
