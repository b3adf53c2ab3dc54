/*
 * Drives the whole program the way a user would, one Driver-run window per test on a 100 by 80
 * world under the Rule Table rule. Each test acts only through named buttons, keys, mouse events
 * and dialogs, then checks cell states, the status bar text and fields read by name from the live
 * objects. The helpers read the status label and the selector's selection grid through Driver.get,
 * and waitFor polls for work that finishes on another thread. Tests that need the George Maydwell
 * rule stop the fixture world and start another, which the @After stop then ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test a job, each through TriangularCell.main on a 100 by 80 world.
 */
public class TriangularCellJobsTest {
    /**
     * Modifier mask passed with clicks and keys: a shift-click cycles the paint state instead of
     * painting state 1, and shift with an arrow key scrolls further than the plain key.
     */
    static final int SHIFT = InputEvent.SHIFT_DOWN_MASK;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh window, so no test sees the rule, delay, selection or cells a
        // previous test left behind.
        Driver.start(100, 80, "Rule Table");
    }

    @After
    public void stop() throws Exception {
        Driver.stop();
    }

    static String status() throws Exception {
        // The status text sits in a label looked up by field name on the status bar, and is read
        // on the event thread so it sees the latest text set there.
        JLabel label = Driver.get(Driver.cell.getStatusBar(), "statusBarText");
        return Driver.onEdt(label::getText);
    }

    static Selector selector() throws Exception {
        return Driver.get(Driver.cell, "selector");
    }

    static int selectionCount() throws Exception {
        Selector s = selector();
        // A selected cell holds a nonzero value in this grid, so the result is the number of
        // selected cells, not a sum of their states.
        int[][] selection = Driver.get(s, "selection");
        int n = 0;
        for (int[] column : selection)
            for (int state : column)
                if (state != 0)
                    n++;
        return n;
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times at 25 ms, about five seconds, then checks once more so a condition
        // still false fails the test instead of passing unnoticed.
        for (int i = 0; i < 200 && !condition.call(); i++)
            Thread.sleep(25);
        assertTrue(condition.call());
    }

    @Test
    public void startsWithRuleTableRuleOnTriangles() throws Exception {
        assertTrue(TriangularCell.mainFrame.isShowing());
        assertTrue(Driver.rule() instanceof RuleTableRule);
        TriGrid grid = Driver.get(Driver.cell, "triGrid");
        assertTrue(grid.getGridColumns() > 0 && grid.getGridRows() > 0);
        // A triangle points up when column plus row is even: (0, 0) sums to 0 and points up, (1,
        // 0) sums to 1 and points down.
        assertTrue(grid.isPointingUp(0, 0));
        assertFalse(grid.isPointingUp(1, 0));
        assertTrue(status().contains("World 100x80"));
    }

    @Test
    public void paintsAndShiftClickCyclesState() throws Exception {
        // A plain click paints state 1; the shift-click on the next cell cycles the paint state to
        // 2 and paints with it, and the status bar reports the new state.
        Driver.click(5, 5, 0);
        assertEquals(1, Driver.cells()[5][5]);
        Driver.click(6, 5, SHIFT);
        assertEquals(2, Driver.cells()[6][5]);
        assertTrue(status().contains("State 2"));
    }

    @Test
    public void stepsRunsAndStopsWithDelayKeys() throws Exception {
        // Under the default table a lone state-1 cell goes to 2 on a step and to 3 on the next, so
        // the step button and the space key each advance exactly one generation.
        Driver.click(5, 5, 0);
        Driver.press("stepButton");
        assertEquals(2, Driver.cells()[5][5]);
        Driver.key(KeyEvent.VK_SPACE, 0);
        assertEquals(3, Driver.cells()[5][5]);
        Driver.press("runStopButton");
        assertTrue(Driver.cell.isRunning());
        // While running, keypad minus raises the delay to 10 and plus lowers it back to 0.
        Driver.key(KeyEvent.VK_SUBTRACT, 0);
        assertEquals(10, Driver.cell.getDelay());
        assertTrue(status().contains("Delay 10"));
        Driver.key(KeyEvent.VK_ADD, 0);
        assertEquals(0, Driver.cell.getDelay());
        // With the delay at 0, the run thread must move the cycle count shown in the status bar
        // past 0 within waitFor's limit.
        waitFor(() -> status().matches("Cycle [1-9].*"));
        // Enter toggles running, stopping and then restarting; the run/stop button then stops the
        // world before teardown.
        Driver.key(KeyEvent.VK_ENTER, 0);
        assertFalse(Driver.cell.isRunning());
        Driver.key(KeyEvent.VK_ENTER, 0);
        assertTrue(Driver.cell.isRunning());
        Driver.press("runStopButton");
        assertFalse(Driver.cell.isRunning());
    }

    @Test
    public void randomOptionsThenRandomAndClear() throws Exception {
        // Density 100 with the All box cleared and both state bounds at 2 must fill every cell
        // with state 2 once Random is pressed, so the plain press on the min button has to bring
        // the minimum up to 2 as well.
        JDialog d = Driver.pressForDialog("randomOptionsButton");
        Driver.type(Driver.get(d, "densityInput"), "100");
        Driver.type(Driver.get(d, "densityInput"), "x"); // refused, 100 kept
        Driver.run(() -> Driver.find(d.getContentPane(), JCheckBox.class, "All").setSelected(false));
        Driver.press(Driver.get(d, "maxStateButton"), MouseEvent.MOUSE_PRESSED, 10, 10, SHIFT); // state 1 -> 2
        Driver.press(Driver.get(d, "minStateButton"), MouseEvent.MOUSE_PRESSED, 10, 10, 0);
        Driver.click(d.getContentPane(), "Ok");
        Driver.waitHidden(d);
        assertEquals(100, Driver.cell.getRandomDensity());
        Driver.press("randomButton");
        for (int[] column : Driver.cells())
            for (int state : column)
                assertEquals(2, state);
        // Clear empties the world, so population falls from 8000 to 0.
        Driver.press("clearButton");
        assertEquals(0, Driver.population());
    }

    @Test
    public void newRuleKeyMakesRandomRuleAndRuns() throws Exception {
        // The N key makes a new rule and starts a run; at least one count must send state 1
        // somewhere other than 2.
        Driver.key(KeyEvent.VK_N, 0);
        assertTrue(Driver.cell.isRunning());
        RuleTableRule rule = (RuleTableRule) Driver.rule();
        int twos = 0;
        for (int count = 0; count < rule.getNoCounts(); count++)
            if (rule.getRuleTableValue(1, count) == 2)
                twos++;
        assertTrue(twos < rule.getNoCounts());
        // Comparing the nested arrays as deep strings compares their values, which a plain equals
        // on arrays would not.
        String table = java.util.Arrays.deepToString((int[][]) Driver.get(rule, "ruleTable"));
        Driver.press("newRuleButton");
        assertTrue(Driver.cell.isRunning());
        // a random rule may empty the world at once, so the new table is what shows the new rule
        assertFalse(table.equals(java.util.Arrays.deepToString((int[][]) Driver.get(Driver.rule(), "ruleTable"))));
    }

    @Test
    public void newWorldRebuildsWindowWithGeorgeMaydwellRule() throws Exception {
        // The new world dialog replaces the main frame, so the test keeps the old one to check it
        // was disposed, waits for a different frame to show, then reattaches the Driver before
        // reading anything from it.
        JFrame old = TriangularCell.mainFrame;
        JDialog d = Driver.pressForDialog("setNewWorldButton");
        Driver.type(Driver.get(d, "columnsInput"), "60");
        Driver.type(Driver.get(d, "rowsInput"), "41");
        // Choosing the Jordan Example is what brings in the George Maydwell rule checked below.
        Driver.click(d.getContentPane(), "Jordan Example");
        Driver.click(d.getContentPane(), "Ok");
        waitFor(() -> TriangularCell.mainFrame != old && TriangularCell.mainFrame.isShowing());
        Driver.attach();
        assertFalse(old.isDisplayable());
        assertTrue(Driver.rule() instanceof GeorgeMaydwellRule);
        assertEquals(60, Driver.cells().length);
        // The 41 rows typed come back as 42 rows in the cell array.
        assertEquals(42, Driver.cells()[0].length);
        // The George Maydwell table has three levels, state and two counts, where the Rule Table
        // one has two.
        String table = java.util.Arrays.deepToString((int[][][]) Driver.get(Driver.rule(), "ruleTable"));
        Driver.key(KeyEvent.VK_N, 0);
        assertTrue(Driver.cell.isRunning());
        // a random rule may empty the world at once, so the new table is what shows the new rule
        assertFalse(table.equals(java.util.Arrays.deepToString((int[][][]) Driver.get(Driver.rule(), "ruleTable"))));
    }

    @Test
    public void ruleTableDialogOkChangesNextStepAndCancelDoesNot() throws Exception {
        RuleTableRule rule = (RuleTableRule) Driver.rule();
        JDialog d = Driver.pressForDialog("rulesButton");
        NeighborGrid neighbors = Driver.get(d, "neighborGrid");
        // The neighbour grid is painted on the event thread before the press, since the press
        // lands at fixed pixel coordinates.
        Driver.run(() -> neighbors.paintImmediately(neighbors.getBounds()));
        Driver.press(neighbors, MouseEvent.MOUSE_PRESSED, 100, 160, 0); // weight below the centre
        Driver.press(Driver.get(d, "ruleTable"), MouseEvent.MOUSE_PRESSED, 10, 10, 0); // state 0, count 0 -> 1
        Driver.click(d.getContentPane(), "Ok");
        Driver.waitHidden(d);
        assertEquals(1, rule.getNeighborWeight(2, 2));
        assertEquals(1, rule.getRuleTableValue(0, 0));
        Driver.press("stepButton");
        // With state 0 at count 0 now mapping to 1, one step turns every cell of the empty world
        // on: 100 * 80 = 8000 live cells.
        assertEquals(100 * 80, Driver.population());

        JDialog again = Driver.pressForDialog("rulesButton");
        // (30, 10) is the next entry, state 0 at count 1; Cancel drops the edit, so the rule still
        // maps it to 0.
        Driver.press(Driver.get(again, "ruleTable"), MouseEvent.MOUSE_PRESSED, 30, 10, 0);
        Driver.click(again.getContentPane(), "Cancel");
        Driver.waitHidden(again);
        assertEquals(0, rule.getRuleTableValue(0, 1));
    }

    @Test
    public void georgeMaydwellDialogOkChangesNextStep() throws Exception {
        // Restarting with the George Maydwell rule replaces the fixture's world; the @After stop
        // ends this second one.
        Driver.stop();
        Driver.start(100, 80, "George Maydwell Rule");
        JDialog d = Driver.pressForDialog("rulesButton");
        Driver.press(Driver.get(d, "ruleTable"), MouseEvent.MOUSE_PRESSED, 10, 10, 0); // state 0, counts 0 and 0 -> 1
        Driver.click(d.getContentPane(), "Ok");
        Driver.waitHidden(d);
        Driver.press("stepButton");
        // Every cell starts at state 0 with both counts 0, so the edited entry turns all 8000
        // cells on in one step.
        assertEquals(100 * 80, Driver.population());
    }

    @Test
    public void ruleTableOptionsTakeEffectOnNextNewRule() throws Exception {
        JDialog d = Driver.pressForDialog("ruleOptionsButton");
        // Five states and the Random option take effect on the rule as soon as Ok is pressed, as
        // the getters show.
        Driver.type(Driver.get(d, "noStatesInput"), "5");
        Driver.type(Driver.get(d, "noCountsInput"), "3"); // below 9, refused as 9
        Driver.type(Driver.get(d, "percentChangeInput"), "abc"); // not a number, 30 kept
        Driver.click(d.getContentPane(), "Random");
        Driver.click(d.getContentPane(), "Ok");
        Driver.waitHidden(d);
        RuleTableRule rule = (RuleTableRule) Driver.rule();
        assertEquals(5, rule.getNoStates());
        assertEquals(9, rule.getNoCounts());
        assertEquals(30, rule.getPercentChange());
        Driver.press("newRuleButton");
        // The new rule button starts a run, so Enter stops it before the table and cells are read.
        Driver.key(KeyEvent.VK_ENTER, 0);
        // Five rows in the table, and no cell above state 4 after the run.
        assertEquals(5, ((int[][]) Driver.get(rule, "ruleTable")).length);
        for (int[] column : Driver.cells())
            for (int state : column)
                assertTrue(state <= 4);
        assertEquals("Random", rule.getNewRuleOption());
        // Fewer states clear the world and reset the paint state, which may hold a lost state.
        Driver.press("clearButton");
        // The cell at (10, 10) is written straight into the cell array after Clear, and 4 becomes
        // the paint state; after the drop to three states, a click and one step, population 0
        // means no trace of state 4 survives in the cells or in the paint state.
        Driver.cells()[10][10] = 4;
        Driver.run(() -> Driver.cell.getColorSelector().setCurrentState(4));
        JDialog fewer = Driver.pressForDialog("ruleOptionsButton");
        Driver.type(Driver.get(fewer, "noStatesInput"), "3");
        Driver.click(fewer.getContentPane(), "Ok");
        Driver.waitHidden(fewer);
        Driver.click(12, 12, 0);
        Driver.press("stepButton");
        assertEquals(0, Driver.population());
    }

    @Test
    public void georgeMaydwellOptionsTakeEffectOnNextNewRule() throws Exception {
        Driver.stop();
        Driver.start(100, 80, "George Maydwell Rule");
        JDialog d = Driver.pressForDialog("ruleOptionsButton");
        Driver.type(Driver.get(d, "noStatesInput"), "4");
        Driver.type(Driver.get(d, "percentChangeInput"), "200"); // held to 100
        // The Generations option gives a table that sends state 2 to 3 and state 3 to 0 at every
        // pair of counts.
        Driver.click(d.getContentPane(), "Generations");
        Driver.click(d.getContentPane(), "Ok");
        Driver.waitHidden(d);
        GeorgeMaydwellRule rule = (GeorgeMaydwellRule) Driver.rule();
        assertEquals(4, rule.getNoStates());
        assertEquals(100, rule.getPercentChange());
        // N starts a run with the new four-state table and Enter stops it before the table is
        // read.
        Driver.key(KeyEvent.VK_N, 0);
        Driver.key(KeyEvent.VK_ENTER, 0);
        int[][][] table = rule.getRuleTableData();
        assertEquals(4, table.length);
        // 7 by 7 covers counts 0 to 6 in each of the two neighbourhoods of six.
        for (int i = 0; i < 7; i++)
            for (int j = 0; j < 7; j++) {
                assertEquals(3, table[2][i][j]);
                assertEquals(0, table[3][i][j]);
            }
        Driver.press("clearButton"); // fewer states clear the world, as in the Rule Table case
        // State 3 cannot remain once only two states exist; population 0 after a step shows it is
        // gone.
        Driver.cells()[10][10] = 3;
        JDialog fewer = Driver.pressForDialog("ruleOptionsButton");
        Driver.type(Driver.get(fewer, "noStatesInput"), "2");
        Driver.click(fewer.getContentPane(), "Ok");
        Driver.waitHidden(fewer);
        Driver.press("stepButton");
        assertEquals(0, Driver.population());
    }

    @Test
    public void changeColorsPicksPaintState() throws Exception {
        // Change colors shows the colour selector, and pressing panel 3 makes 3 the paint state
        // for the next plain click.
        Driver.press("changeColorsButton");
        ColorSelector colors = Driver.cell.getColorSelector();
        assertTrue(colors.isShowing());
        ColorPanel[] panels = Driver.get(colors, "colorPanels");
        Driver.press(panels[3], MouseEvent.MOUSE_PRESSED, 5, 5, 0);
        Driver.click(7, 7, 0);
        assertEquals(3, Driver.cells()[7][7]);
    }

    /**
     * The 30 second limit fails the test instead of hanging if the analyzer never ends.
     */
    @Test(timeout = 30000)
    public void analyzerReportsStillLifeAndItsButtonStopsIt() throws Exception {
        Driver.cells()[10][10] = 3; // a lone conductor stays
        // A single state-3 cell is reported as stable as soon as the analyzer dialog opens.
        JDialog d = Driver.pressForDialog("analyzerButton");
        JLabel description = Driver.get(d, "descriptionLabel");
        assertEquals("Pattern is Stable", description.getText());
        Driver.run(() -> d.setVisible(false));
        Driver.press("clearButton");
        Driver.cells()[10][10] = 1; // becomes a conductor and never returns
        // With state 1 alone the pattern never comes back to its start, so the analyzer keeps
        // working through the keys and click that follow.
        Driver.press("analyzerButton");
        assertTrue(Driver.cell.isAnalyzing());
        Driver.key(KeyEvent.VK_N, 0); // keys and clicks that change the cells wait for the analyzer
        Driver.key(KeyEvent.VK_R, 0);
        Driver.click(5, 5, 0);
        assertFalse(Driver.cell.isRunning());
        // No run started and population is at most 1, so the click at (5, 5) added no cell while
        // the analyzer worked.
        assertTrue(Driver.population() <= 1);
        // A second press of the analyzer button stops it, and the run thread, read by field name,
        // has ended.
        Driver.press("analyzerButton");
        assertFalse(Driver.cell.isAnalyzing());
        Thread thread = Driver.get(Driver.cell, "runThread");
        assertFalse(thread.isAlive());
    }

    @Test
    public void analyzerCallsNoShiftThatTurnsTheTrianglesOverAShip() throws Exception {
        Driver.stop();
        Driver.start(100, 80, "George Maydwell Rule");
        // Two pairs of states 1 and 2 that grow under this rule; a shift by one column turns each
        // triangle over, so it must not count as a repeat, and after half a second the analyzer is
        // still working until the second press stops it.
        int[][] cells = Driver.cells();
        cells[22][23] = 1;
        cells[22][24] = 1;
        cells[23][23] = 2;
        cells[23][24] = 2;
        Driver.press("analyzerButton");
        Thread.sleep(500);
        assertTrue(Driver.cell.isAnalyzing()); // it grows, so nothing matches
        Driver.press("analyzerButton");
    }

    @Test
    public void selectionDragCutCopyAndClearInsideOutside() throws Exception {
        Driver.cells()[4][4] = 1;
        Driver.cells()[5][4] = 2;
        Driver.cells()[30][30] = 3;
        // The first ctrl-click starts a group at (4, 4) and the second closes it at (5, 5); in cut
        // mode the lifted cells carry the Selector.selected mark.
        Driver.ctrlClick(4, 4);
        Driver.ctrlClick(5, 5);
        assertEquals(Selector.State.GroupSelected, selector().getState());
        assertEquals(Selector.selected, Driver.cells()[4][4]); // cut: the group is lifted
        // Dragging to (10, 6) moves the lifted group and a ctrl-click puts it down: states 1 and 2
        // land at (10, 6) and (11, 6), and (4, 4) is left empty.
        Driver.mouse(MouseEvent.MOUSE_DRAGGED, 10, 6, 0);
        Driver.ctrlClick(10, 6); // put down
        assertEquals(1, Driver.cells()[10][6]);
        assertEquals(2, Driver.cells()[11][6]);
        assertEquals(0, Driver.cells()[4][4]);

        // Move/copy turns cut off, so the selected cells keep their states with the selected bit
        // or-ed in.
        Driver.press("moveCopyButton");
        assertFalse(selector().getCut());
        Driver.ctrlClick(10, 6);
        Driver.ctrlClick(11, 7);
        assertEquals(1 | Selector.selected, Driver.cells()[10][6]); // copy: the group stays
        // This ctrl-click puts the copy down; the next two make a fresh group for the clear inside
        // and outside buttons.
        Driver.ctrlClick(10, 6);

        Driver.ctrlClick(10, 6);
        Driver.ctrlClick(11, 7);
        // Clear outside empties (30, 30), which lies outside the group; clear inside then empties
        // the group and ends the selection, leaving no live cell.
        Driver.press("clearOutsideButton");
        assertEquals(0, Driver.cells()[30][30]);
        Driver.press("clearInsideButton");
        assertEquals(Selector.State.None, selector().getState());
        assertEquals(0, Driver.population());
    }

    @Test
    public void flipsAndRotationsKeepTheCells() throws Exception {
        // Four cells selected whole; every flip and rotation must keep exactly four selected, two
        // flips of each kind return to the start, and six turns in either direction bring the
        // selection grid back to its starting text.
        int[][] cells = Driver.cells();
        cells[20][10] = 1;
        cells[21][10] = 2;
        cells[22][10] = 3;
        cells[21][11] = 1;
        Driver.press("selectAllButton");
        assertEquals(4, selectionCount());
        int[][] start = Driver.get(selector(), "selection");
        Driver.press("flipXButton");
        assertEquals(4, selectionCount());
        Driver.press("flipYButton");
        assertEquals(4, selectionCount());
        Driver.press("flipXButton");
        Driver.press("flipYButton");
        assertEquals(4, selectionCount());
        for (int i = 0; i < 6; i++) {
            Driver.press("rotateClockwiseButton");
            assertEquals(4, selectionCount());
        }
        assertEquals(java.util.Arrays.deepToString(start),
                java.util.Arrays.deepToString((int[][]) Driver.get(selector(), "selection")));
        for (int i = 0; i < 6; i++) {
            Driver.press("rotateAntiClockwiseButton");
            assertEquals(4, selectionCount());
        }
        assertEquals(java.util.Arrays.deepToString(start),
                java.util.Arrays.deepToString((int[][]) Driver.get(selector(), "selection")));

        Driver.ctrlClick(0, 0); // put down, then an empty group turns and flips as empty
        Driver.ctrlClick(2, 2);
        Driver.ctrlClick(4, 3);
        for (String button : new String[] {"flipXButton", "flipYButton", "rotateClockwiseButton",
                "rotateAntiClockwiseButton"})
            Driver.press(button);
        // The empty group stays empty through each turn and flip, and the four cells put down
        // earlier are still live.
        assertEquals(0, selectionCount());
        assertEquals(4, Driver.population());
    }

    @Test
    public void centerAndRandomSelection() throws Exception {
        // Density 100 makes the random fill set each cell of the selection, so population is above
        // 0 once it is put down.
        Driver.cell.setRandomDensity(100);
        Driver.ctrlClick(2, 2);
        Driver.ctrlClick(5, 5);
        Driver.press("centerButton");
        TriGrid grid = Driver.get(Driver.cell, "triGrid");
        int top = Driver.get(selector(), "topLeftColumn");
        // Corners (2, 2) and (5, 5) make a group 4 columns wide, so centring puts its left column
        // at (columns - 4) / 2; for a grid 100 columns wide, 48.
        assertEquals((grid.getGridColumns() - 4) / 2, top);
        Driver.press("selectionRandomButton");
        assertTrue(selectionCount() > 0);
        Driver.ctrlClick(0, 0);
        assertTrue(Driver.population() > 0);
    }

    @Test
    public void savedPatternOpensWithRuleAndCellsAndPagesThroughFolder() throws Exception {
        // Files go to a fresh temporary folder so paging through it finds only a.trc and b.trc.
        File dir = Files.createTempDirectory("trc").toFile();
        Driver.cells()[10][10] = 2;
        Driver.cells()[11][10] = 3;
        Driver.pressForDialog("saveFileButton"); // whole world, since nothing is selected
        // Driver.choose answers the file chooser; saving leaves nothing selected and the cells as
        // they were.
        Driver.choose(new File(dir, "a.trc"));
        assertEquals(Selector.State.None, selector().getState());
        assertEquals(2, Driver.cells()[10][10]);

        // Two ctrl-clicks at (10, 10) select that single cell, so b.trc holds one cell under the
        // rule header line.
        Driver.ctrlClick(10, 10);
        Driver.ctrlClick(10, 10);
        Driver.pressForDialog("saveButton"); // the selection alone
        Driver.choose(new File(dir, "b.trc"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "b.trc").toPath())).startsWith("#Rule = Rule Table"));

        // A comment line appended after the cells must not stop the pattern from opening.
        Files.write(new File(dir, "a.trc").toPath(), "#C a line after the cells\n".getBytes(),
                java.nio.file.StandardOpenOption.APPEND);
        Driver.stop();
        // Starting under the George Maydwell rule shows that opening the file switches to the rule
        // named in it; the cells arrive as a selected group, two for a.trc.
        Driver.start(100, 80, "George Maydwell Rule");
        Driver.pressForDialog("openFileButton");
        Driver.choose(new File(dir, "a.trc"));
        assertTrue(Driver.rule() instanceof RuleTableRule);
        assertEquals(Selector.State.GroupSelected, selector().getState());
        assertEquals(2, selectionCount());
        assertTrue(status().contains("Pattern a.trc"));
        // Page Down opens the next file in the folder, b.trc with its one cell; Page Up goes back,
        // and Home goes to the first file, a.trc.
        Driver.key(KeyEvent.VK_PAGE_DOWN, 0);
        assertTrue(status().contains("Pattern b.trc"));
        assertEquals(1, selectionCount());
        Driver.key(KeyEvent.VK_PAGE_UP, 0);
        assertTrue(status().contains("Pattern a.trc"));
        Driver.key(KeyEvent.VK_HOME, 0);
        assertTrue(status().contains("Pattern a.trc"));
        assertEquals(2, selectionCount());
    }

    @Test
    public void arrowsScrollAndPlusMinusZoom() throws Exception {
        TriGrid grid = Driver.get(Driver.cell, "triGrid");
        // Right scrolls 2 columns and shift-down 20 rows; left and shift-up bring both offsets
        // back to 0.
        Driver.key(KeyEvent.VK_RIGHT, 0);
        Driver.key(KeyEvent.VK_DOWN, SHIFT);
        assertEquals(2, (int) Driver.get(grid, "columnOffset"));
        assertEquals(20, (int) Driver.get(grid, "rowOffset"));
        Driver.key(KeyEvent.VK_LEFT, 0);
        Driver.key(KeyEvent.VK_UP, SHIFT);
        assertEquals(0, (int) Driver.get(grid, "columnOffset"));
        assertEquals(0, (int) Driver.get(grid, "rowOffset"));
        int columns = grid.getGridColumns();
        // When not running, keypad plus zooms in so fewer columns fit after the repaint, and two
        // minus presses zoom out past the start.
        Driver.key(KeyEvent.VK_ADD, 0);
        Driver.run(() -> grid.paintImmediately(grid.getBounds()));
        assertTrue(grid.getGridColumns() < columns);
        Driver.key(KeyEvent.VK_SUBTRACT, 0);
        Driver.key(KeyEvent.VK_SUBTRACT, 0);
        Driver.run(() -> grid.paintImmediately(grid.getBounds()));
        assertTrue(grid.getGridColumns() > columns);
    }
}
