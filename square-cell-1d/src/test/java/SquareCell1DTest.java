/*
 * Exercises the program's jobs through its own buttons, keys, dialogs and file choosers, on a
 * window started once for the class. Tests reach private fields with get and set and do Swing work
 * through run and onEdt. Before each test the selector is reset and every row zeroed, so each test
 * starts from an empty world with no selection. useRule swaps in a fresh rule through the
 * program's private makeRule, and written turns a rule into the text compared for settings and
 * round trips. Tests that start a run press the run/stop button again before ending, and those
 * that slow the delay set it back to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The square-cell-1d program's jobs, each from SquareCell1D.main on a real window. */
public class SquareCell1DTest extends Driver
  {
    private static Rule startRule;

    @BeforeClass
    public static void open () throws Exception
      {
        start();
        // The rule in place right after start, kept before any test swaps in another.
        startRule = get(cell, "rule");
      }

    @Before
    public void clearWorld () throws Exception
      {
        // The reset and the zeroing happen in one task on the event thread; checked exceptions are
        // rewrapped because the lambda cannot throw them.
        run(() -> {
            try
              {
                Selector selector = get(cell, "selector");
                selector.resetSelector();
                for (byte [] row : cells())
                  Arrays.fill(row, (byte) 0);
              }
            catch (Exception e) { throw new RuntimeException(e); }
          });
      }

    private static String status () throws Exception
      {
        StatusBar statusBar = get(cell, "statusBar");
        // The status bar's first component is the label whose text the tests match.
        return onEdt(() -> ((JLabel) statusBar.getComponent(0)).getText());
      }

    /** Puts a fresh rule of the type named in place, as opening its pattern would. */
    private static Rule useRule (String name) throws Exception
      {
        // makeRule is private, so it is found by reflection and invoked on the event thread; the
        // rule it returns is then stored as the cell's rule.
        java.lang.reflect.Method makeRule = SquareCell1D.class.getDeclaredMethod("makeRule", String.class);
        makeRule.setAccessible(true);
        Rule rule = onEdt(() -> (Rule) makeRule.invoke(cell, name));
        set(cell, "rule", rule);
        return rule;
      }

    private static String written (Rule rule)
      {
        StringWriter text = new StringWriter();
        rule.writeRule(new PrintWriter(text, true));
        return text.toString();
      }

    @Test
    public void startShowsToolbarGridStatusBarAndTheBinaryRule () throws Exception
      {
        assertTrue(SquareCell1D.mainFrame.isShowing());
        assertEquals(1, find(cell, JToolBar.class).size());
        assertEquals(1, find(cell, SquareGrid.class).size());
        // The default world is 160 columns by 100 rows.
        assertTrue(status().matches("Cycle \\d+  Population \\d+  World 160x100  Display .*"));
        assertTrue(startRule instanceof Binary1DRule);
      }

    @Test
    public void paintStepAndRunWithTheDelayKeys () throws Exception
      {
        ((Binary1DRule) useRule("1D Binary")).setRule110();
        // A plain click paints the current state into row 99, column 80.
        click(99, 80, 0);
        assertEquals(1, cells()[99][80]);
        press("stepButton");
        // the old generation moves up a row, and rule 110 grows the single cell to the left
        assertEquals(1, cells()[98][80]);
        // Column 79 sees 001, bit 1 of 110, on; column 80 sees 010, bit 2, on; column 81 sees 100,
        // bit 4, off.
        assertEquals("[1, 1, 0]", Arrays.toString(Arrays.copyOfRange(cells()[99], 79, 82)));
        // Space steps again. Column 78 sees 001 and turns on, 79 sees 011 (bit 3, on) and 80 sees
        // 110 (bit 6, on).
        key(KeyEvent.VK_SPACE);
        assertEquals("[1, 1, 1, 0]", Arrays.toString(Arrays.copyOfRange(cells()[99], 78, 82)));
        // A shift-click on an empty cell leaves the paint state at 0, so it is put back to 1
        // afterwards.
        click(50, 50, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(0, cell.getCurrentState());
        run(() -> cell.setCurrentState(1));

        // Enter starts a run; two subtracts and one add end with the delay at 10, shown in the
        // status bar.
        key(KeyEvent.VK_ENTER);
        assertTrue(cell.isRunning());
        key(KeyEvent.VK_SUBTRACT);
        key(KeyEvent.VK_SUBTRACT);
        key(KeyEvent.VK_ADD);
        assertEquals(10, cell.getDelay());
        assertTrue(status().contains("Delay 10"));
        // Waiting for a few cycles shows the run advanced before it is stopped.
        waitFor(() -> (Integer) get(cell, "cycle") > 2);
        press("runStopButton");
        assertFalse(cell.isRunning());
        assertTrue(status().contains("Population"));
        set(cell, "delay", 0);
      }

    @Test
    public void randomOptionsClearAndNewRuleForEachRule () throws Exception
      {
        run(() -> cell.setCurrentState(1));
        // Opened with pressLater so the test can then fetch the dialog by its title and fill it
        // in.
        pressLater("randomOptionsButton");
        JDialog options = dialog("Random");
        // Density 5, overlaying instead of clearing, and one state instead of all.
        run(() -> find(options, JTextField.class).get(0).setText("5"));
        pressIn(options, "Overlay");
        pressIn(options, "Single State");
        answer(options, "Ok");
        assertEquals(5, cell.getRandomDensity());
        assertFalse(cell.getRandomClear());
        assertFalse(cell.getRandomAllStates());
        press("randomButton");
        int population = population(cells());
        // The bounds allow for chance around density 5 on the 16000 cells.
        assertTrue(population > 300 && population < 1500);
        // With Overlay chosen the old cells stay, so R's second random fill raises the population.
        key(KeyEvent.VK_R);
        assertTrue(population(cells()) > population);
        press("clearButton");
        assertEquals(0, population(cells()));

        // Full density, clearing and all states, so a random start fills the world.
        run(() -> { cell.setRandomDensity(100); cell.setRandomClear(true); cell.setRandomAllStates(true); });
        set(cell, "delay", 200);
        for (String name : new String [] { "1D Binary", "1D Rule Table", "1D Rule Table 2", "David Eck" })
          {
            Rule rule = useRule(name);
            String before = written(rule);
            // New Rule starts a run, and N while running leaves it running.
            press("newRuleButton");
            assertTrue(cell.isRunning());
            key(KeyEvent.VK_N);
            assertTrue(cell.isRunning());
            press("runStopButton");
            // Only the binary and David Eck rules are checked for changed text after new rules.
            if (!name.startsWith("1D Rule Table"))
              assertNotEquals(name, before, written(rule));
            // a random start: the top rows, not yet reached by the new generations, are filled
            assertTrue(name, population(Arrays.copyOfRange(cells(), 0, 50)) > 1000);
          }
        set(cell, "delay", 0);
      }

    @Test
    public void newWorldSetsTheSizeAndEachRule () throws Exception
      {
        String [] names = { "1D Rule Table", "1D Rule Table 2", "David Eck", "1D Binary" };
        Class<?> [] types = { RuleTable1DRule.class, RuleTable21DRule.class, DavidEckRule.class, Binary1DRule.class };
        // The row counts include 0 to check the lower bound; each world is 160 columns wide.
        String [] rows = { "0", "40", "40", "100" };
        for (int i = 0; i < names.length; i++)
          {
            SquareCell1D old = cell;
            pressLater("setNewWorldButton");
            JDialog newWorld = dialog("New World");
            String r = rows[i];
            run(() -> { find(newWorld, JTextField.class).get(0).setText(r); find(newWorld, JTextField.class).get(1).setText("160"); });
            pressIn(newWorld, names[i]);
            answer(newWorld, "Ok");
            // Each new world replaces the cell component. The old one is kept so the test can wait
            // for the swap, after which attach points cell at the new one.
            waitFor(() -> SquareCell1D.mainFrame.isShowing() && SquareCell1D.mainFrame.getContentPane().getComponent(0) != old);
            attach();
            assertNotSame(old, cell);
            assertTrue(names[i], types[i].isInstance(get(cell, "rule")));
            // rows below 1 are raised to 1, a single line
            assertEquals(Math.max(1, Integer.parseInt(r)), cells().length);
            assertEquals(160, cells()[0].length);
            // A step shows the new world and its rule run.
            press("stepButton");
          }
      }

    @Test
    public void binaryRuleDialogsTakeEffectAndCancelKeepsTheRule () throws Exception
      {
        Binary1DRule rule = (Binary1DRule) useRule("1D Binary");
        // Rule 110 is 0x6e, held low digit first as [14, 6]; Cancel after changing every spinner
        // must leave it so.
        rule.setRule110();
        pressLater("rulesButton");
        JDialog cancelled = dialog("1D Binary");
        run(() -> find(cancelled, HexGridSpinner.class).forEach(s -> s.setValue(3)));
        answer(cancelled, "Cancel");
        assertEquals("[14, 6]", Arrays.toString(rule.getRuleTable()));

        pressLater("rulesButton");
        JDialog rules = dialog("1D Binary");
        // the first spinner on screen holds the most significant digit: rule 0x5a, 90
        run(() -> { find(rules, HexGridSpinner.class).get(6).setValue(5); find(rules, HexGridSpinner.class).get(7).setValue(10); });
        answer(rules, "Ok");
        assertEquals("[10, 5]", Arrays.toString(rule.getRuleTable()));

        pressLater("ruleOptionsButton");
        JDialog options = dialog("1D Binary Options");
        JSpinner range = find(options, JSpinner.class).get(0);
        run(() -> range.setValue(3));
        pressIn(options, "Point Initialization");
        answer(options, "Ok");
        assertEquals(3, rule.getRange());
        assertFalse(rule.getRandomInitialization());
        assertFalse(rule.setNewRule());
        // Range 3 spans seven cells, 2^7 = 128 bits, which is 32 hex digits, as range 1's eight
        // bits make two.
        assertEquals(32, rule.getRuleTable().length);

        // a lower range before the next new rule: the editor opens on the range's empty table
        pressLater("ruleOptionsButton");
        JDialog lower = dialog("1D Binary Options");
        run(() -> find(lower, JSpinner.class).get(0).setValue(1));
        answer(lower, "Ok");
        pressLater("rulesButton");
        answer(dialog("1D Binary"), "Ok");
        assertEquals("[0, 0]", Arrays.toString(rule.getRuleTable()));
      }

    @Test
    public void ruleTableDialogsTakeEffectAndRefuseBadEntries () throws Exception
      {
        String [] names = { "1D Rule Table", "1D Rule Table 2" };
        String [] titles = { "Rule Table 1D", "Rule Table 2 1D" };
        String [] optionTitles = { "Rule Table Options", "Rule Table 2 Options" };
        // Both rule table kinds use dialogs of the same layout, differing only in titles.
        for (int i = 0; i < 2; i++)
          {
            Rule rule = useRule(names[i]);
            String before = written(rule);
            pressLater("rulesButton");
            JDialog cancelled = dialog(titles[i]);
            run(() -> find(cancelled, GridSpinner.class).forEach(s -> s.setValue(2)));
            answer(cancelled, "Cancel");
            // Cancel after setting every spinner to 2 must leave the written text unchanged.
            assertEquals(before, written(rule));

            pressLater("rulesButton");
            JDialog rules = dialog(titles[i]);
            // the 16 state weights come first, then the 5 x 5 neighbour weights
            run(() -> find(rules, GridSpinner.class).get(16).setValue(7));
            RuleTable table = find(rules, RuleTable.class).get(0);
            run(() -> table.setState(0, 1, 1));
            answer(rules, "Ok");
            assertTrue(written(rule).contains("#NW 7,0,0,0,0"));
            assertTrue(written(rule).contains("#RT 0,1,0"));

            pressLater("ruleOptionsButton");
            JDialog options = dialog(optionTitles[i]);
            // forty states are cut to sixteen, and a count that is no number is ignored
            run(() -> { find(options, JTextField.class).get(0).setText("40"); find(options, JTextField.class).get(1).setText("x"); find(options, JTextField.class).get(2).setText("30"); });
            pressIn(options, "Point");
            answer(options, "Ok");
            assertEquals(16, rule.getNoStates());
            assertTrue(written(rule).contains("#Counts = 9"));
            assertFalse(rule.setNewRule());

            // sixteen states down to four: a cell and the paint state of a lost state go
            cells()[99][50] = 9;
            run(() -> cell.setCurrentState(9));
            pressLater("ruleOptionsButton");
            JDialog more = dialog(optionTitles[i]);
            run(() -> find(more, JTextField.class).get(0).setText("4"));
            answer(more, "Ok");
            assertEquals(4, rule.getNoStates());
            // The rule table is rewritten as four rows of nine zeros after the cut to four states.
            assertTrue(written(rule).contains("#RT 0,0,0,0,0,0,0,0,0\n#RT 0,0,0,0,0,0,0,0,0\n#RT 0,0,0,0,0,0,0,0,0\n#RT 0,0,0,0,0,0,0,0,0"));
            press("stepButton");
            // The state-9 cell is gone after the step, and the paint state falls back to 1.
            assertEquals(0, population(cells()));
            assertEquals(1, cell.getCurrentState());
          }
      }

    @Test
    public void davidEckOptionsTakeEffectAndCancelKeepsTheRule () throws Exception
      {
        DavidEckRule rule = (DavidEckRule) useRule("David Eck");
        String before = written(rule);
        pressLater("ruleOptionsButton");
        JDialog cancelled = dialog("David Eck Options");
        // Combo box 0 holds the state count and combo box 1 the neighbour count.
        run(() -> find(cancelled, JComboBox.class).get(0).setSelectedItem("3"));
        answer(cancelled, "Cancel");
        assertEquals(before, written(rule));

        set(cell, "delay", 200);
        run(() -> cell.setCurrentState(3));
        pressLater("ruleOptionsButton");
        JDialog options = dialog("David Eck Options");
        // nine neighbours are too many for nine states, and the dialog falls back to three
        run(() -> { find(options, JComboBox.class).get(0).setSelectedItem("9"); find(options, JComboBox.class).get(1).setSelectedItem("9"); });
        assertEquals("3", onEdt(() -> find(options, JComboBox.class).get(1).getSelectedItem()));
        run(() -> { find(options, JComboBox.class).get(0).setSelectedItem("3"); find(options, JComboBox.class).get(1).setSelectedItem("7"); });
        run(() -> find(options, JCheckBox.class).get(0).setSelected(false));
        // Point initialization, checked at the end by the empty top rows.
        pressIn(options, "Point");
        answer(options, "Ok");
        waitFor(() -> cell.isRunning());
        press("runStopButton");
        set(cell, "delay", 0);
        assertEquals(3, rule.getNoStates());
        // Three states leave state 3 out of range, so the paint state goes back to 1.
        assertEquals(1, cell.getCurrentState());
        assertEquals(7, rule.getNoNeighbors());
        assertFalse(rule.getIsotropic());
        // With isotropy off, 3 states and 7 neighbours count 3^7 = 2187.
        assertTrue(written(rule).contains("#Rule Count = 2187"));
        // a point start: the top rows stay empty for the first generations
        assertEquals(0, population(Arrays.copyOfRange(cells(), 0, 50)));
      }

    @Test
    public void upAndDownRaiseAndLowerLambdaWhileTheDavidEckRuleRuns () throws Exception
      {
        DavidEckRule rule = (DavidEckRule) useRule("David Eck");
        // New Rule starts a run, and the status bar ends with lambda in thousandths.
        press("newRuleButton");
        int lambda = rule.getLambdaCt();
        assertTrue(status().endsWith("Lambda 0." + lambda));
        // Shift+Up raises lambda without stopping the run. The final bound shows it outweighs the
        // two plain Downs, and all three together move lambda by under 50.
        key(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK);
        assertTrue(cell.isRunning());
        assertTrue(rule.getLambdaCt() > lambda);
        assertTrue(status().endsWith("Lambda 0." + rule.getLambdaCt()));
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_DOWN);
        assertTrue(status().endsWith("Lambda 0." + rule.getLambdaCt()));
        press("runStopButton");
        assertTrue(rule.getLambdaCt() > lambda && rule.getLambdaCt() < lambda + 50);
      }

    @Test
    public void lambdaBelowATenthShowsThreeDigits () throws Exception
      {
        DavidEckRule rule = (DavidEckRule) useRule("David Eck");
        press("newRuleButton");
        // Up to 30 Shift+Down presses, stopping at 0; each checks the status pads lambda to three
        // digits, e.g. 45 shows as 0.045.
        for (int i = 0; i < 30 && rule.getLambdaCt() > 0; i++)
          {
            key(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
            assertTrue(status(), status().endsWith(String.format("Lambda 0.%03d", rule.getLambdaCt())));
          }
        assertTrue(status(), status().endsWith("Lambda 0.000"));
        press("runStopButton");
      }

    @Test
    public void upAfterOpeningADavidEckPatternMovesOnFromTheLambdaRead () throws Exception
      {
        DavidEckRule saved = (DavidEckRule) useRule("David Eck");
        // Lowering lambda by 200 makes the saved value differ from a fresh rule's.
        saved.decLambdaCt(200);
        int lambda = saved.getLambdaCt();
        cells()[3][4] = 1;
        File file = new File(Files.createTempDirectory("lambda").toFile(), "lambda.trc");
        pressLater("saveFileButton");
        choose(file);
        waitFor(() -> file.length() > 0);
        // A fresh rule is put in place so the lambda can only come from the file.
        useRule("David Eck");
        Selector selector = get(cell, "selector");
        pressLater("openFileButton");
        choose(file);
        // Opening a pattern ends with its cells as a selected group, the sign the read finished.
        waitFor(() -> selector.getState() == Selector.State.GroupSelected);
        press("runStopButton");
        // Up right after opening must move on from the lambda read, by a small step, not from the
        // fresh rule's value.
        key(KeyEvent.VK_UP);
        DavidEckRule opened = get(cell, "rule");
        assertTrue(opened.getLambdaCt() + " after " + lambda, opened.getLambdaCt() > lambda && opened.getLambdaCt() < lambda + 5);
        press("runStopButton");
      }

    @Test
    public void changeColorsAndTheAnalyzer () throws Exception
      {
        press("changeColorsButton");
        ColorSelector colorSelector = cell.getColorSelector();
        assertTrue(colorSelector.isShowing());
        run(() -> colorSelector.setVisible(false));

        // rule 170 copies the right neighbour: a point moving left draws a diagonal, which moves
        // left as a whole
        Binary1DRule rule = (Binary1DRule) useRule("1D Binary");
        rule.setRule110();
        // Table digits 10 and 10 make 0xaa, rule 170.
        rule.setRuleTable(new int [] { 10, 10 });
        // A diagonal from row 99, column 30 up to row 0, column 129.
        for (int k = 0; k < 100; k++)
          cells()[99 - k][30 + k] = 1;
        press("analyzerButton");
        JDialog analyzer = dialog("Analyzer");
        // Labels 0 and 2 hold the kind of pattern and its displacement.
        String text = onEdt(() -> find(analyzer, JLabel.class).get(0).getText() + ", " + find(analyzer, JLabel.class).get(2).getText());
        assertEquals("Pattern is a Ship, X Displacement -1", text);
        run(() -> analyzer.setVisible(false));
        waitFor(() -> !cell.isAnalyzing());

        useRule("1D Binary");
        press("randomButton");
        press("analyzerButton");
        assertTrue(cell.isAnalyzing());
        // N starts no run under the analyzer, which its button could then not stop
        key(KeyEvent.VK_N);
        assertFalse(cell.isRunning());
        press("analyzerButton");
        assertFalse(cell.isAnalyzing());
        // With the analyzer off, the run thread has ended.
        Thread runThread = get(cell, "runThread");
        assertFalse(runThread.isAlive());
      }

    @Test
    public void selectionMovesFlipsRotatesAndClears () throws Exception
      {
        cells()[1][1] = 1;
        cells()[1][2] = 2;
        // Two control-clicks mark the selection's corners and lift its cells out of the grid.
        ctrlClick(1, 1);
        ctrlClick(2, 2);
        Selector selector = get(cell, "selector");
        assertEquals(Selector.State.GroupSelected, selector.getState());
        assertEquals(0, cells()[1][1]);
        // Dragging moves the group; after both flips a control-click drops it, and the two cells
        // land at row 6 in swapped order.
        mouse(MouseEvent.MOUSE_DRAGGED, 5, 6, 0);
        press("flipYButton");
        press("flipXButton");
        ctrlClick(0, 0);
        assertEquals(2, cells()[6][6]);
        assertEquals(1, cells()[6][7]);

        // Move/copy switches the selector from cutting to copying, so this selection leaves its
        // cells in the grid.
        press("moveCopyButton");
        assertFalse(selector.getCut());
        ctrlClick(6, 6);
        ctrlClick(6, 7);
        assertEquals(2, cells()[6][6]);
        press("rotateClockwiseButton");
        // A 1 x 2 selection rotated clockwise becomes two rows.
        assertEquals(2, selector.getRows());
        press("rotateAntiClockwiseButton");
        // Clearing inside drops the selected copy, leaving the two cells in the grid.
        press("clearInsideButton");
        assertEquals(Selector.State.None, selector.getState());
        assertEquals(2, population(cells()));

        // Select All takes the live cells' 1 x 2 extent.
        press("selectAllButton");
        assertEquals(1, selector.getRows());
        assertEquals(2, selector.getColumns());
        press("centerButton");
        assertTrue(selector.getTopLeftRow() > 5);
        run(() -> { cell.setRandomDensity(100); cell.setRandomAllStates(false); });
        // A random fill inside the selection, then clearing outside, empties the grid until the
        // selection is dropped back in.
        press("selectionRandomButton");
        press("clearOutsideButton");
        assertEquals(0, population(cells()));
        ctrlClick(0, 0);
        assertTrue(population(cells()) > 0);
        run(() -> cell.setRandomAllStates(true));
      }

    private static void choose (File file) throws Exception
      {
        // The chooser's dialog is fetched with no title; setting the file and approving it
        // completes the save or open started by pressLater.
        JDialog dialog = dialog(null);
        JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
        run(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
      }

    @Test
    public void saveAndOpenEachRuleWithItsPatternAndPageThrough () throws Exception
      {
        File folder = Files.createTempDirectory("patterns").toFile();
        String [] names = { "1D Binary", "1D Rule Table", "1D Rule Table 2", "David Eck" };
        String [] texts = new String[4];
        // Each rule saves two cells in a pattern i + 1 columns wide, so each file can be told
        // apart by its width.
        for (int i = 0; i < 4; i++)
          {
            Rule rule = useRule(names[i]);
            rule.setNewRule();
            texts[i] = written(rule);
            cells()[3][4] = 1;
            cells()[4][4 + i] = 1;
            File file = new File(folder, i + ".trc");
            pressLater("saveFileButton");
            choose(file);
            waitFor(() -> file.length() > 0);
            // An empty task on the event thread waits for work queued by the save before the world
            // is checked.
            run(() -> { });
            assertEquals(2, population(cells()));
            clearWorld();
          }
        useRule("1D Binary");
        cells()[10][10] = 1;
        // Selecting one cell, then saving with saveButton, writes 4.trc from that selection.
        ctrlClick(10, 10);
        ctrlClick(10, 10);
        pressLater("saveButton");
        choose(new File(folder, "4.trc"));
        waitFor(() -> new File(folder, "4.trc").length() > 0);
        run(() -> { });

        Selector selector = get(cell, "selector");
        for (int i = 0; i < 4; i++)
          {
            run(selector::resetSelector);
            pressLater("openFileButton");
            choose(new File(folder, i + ".trc"));
            waitFor(() -> selector.getState() == Selector.State.GroupSelected);
            // Each opened file restores the rule's exact text and places its two rows of i + 1
            // columns as a selection.
            assertEquals(names[i], texts[i], written(get(cell, "rule")));
            assertEquals(2, selector.getRows());
            assertEquals(i + 1, selector.getColumns());
            assertEquals(1, selector.getCellState(1, i));
          }
        assertTrue(status().contains("Lambda"));
        // the folder lists its patterns in no set order, but only 3.trc is four columns wide
        key(KeyEvent.VK_PAGE_DOWN);
        int columns = selector.getColumns();
        assertNotEquals(4, columns);
        assertFalse(status().contains("Lambda"));
        // Home lands on the same file Page Down reached, and Page Up from there returns to the
        // four-column David Eck pattern.
        key(KeyEvent.VK_HOME);
        assertEquals(columns, selector.getColumns());
        key(KeyEvent.VK_PAGE_UP);
        assertEquals(4, selector.getColumns());
        assertTrue(get(cell, "rule") instanceof DavidEckRule);

        File other = new File(folder, "5.trc");
        // A file naming a rule this program does not take opens nothing, so the selector stays
        // empty and the David Eck rule stays.
        try (PrintWriter pw = new PrintWriter(other))
          { pw.println("#Rule = Life"); pw.println("#Rows = 1"); pw.println("#Columns = 1"); pw.println("#L A"); }
        run(selector::resetSelector);
        pressLater("openFileButton");
        choose(other);
        // With no selection to wait for, a fixed pause and an empty event-thread task let the
        // failed open settle.
        Thread.sleep(300);
        run(() -> { });
        assertEquals(Selector.State.None, selector.getState());
        assertTrue(get(cell, "rule") instanceof DavidEckRule);

        // a line after the run-length lines ends them; the cells read before it are kept. A rule
        // of fewer states clears the world and the paint state of the David Eck rule before it.
        File trailing = new File(folder, "6.trc");
        try (PrintWriter pw = new PrintWriter(trailing))
          { pw.println("#Rule = 1D Binary"); pw.println("#Range = 1"); pw.println("#RT = 6e"); pw.println("#Rows = 1"); pw.println("#Columns = 2"); pw.println("#L AA"); pw.println(); }
        // A cell and paint state of 3 are set before opening the two-state binary file.
        cells()[99][50] = 3;
        run(() -> cell.setCurrentState(3));
        pressLater("openFileButton");
        choose(trailing);
        waitFor(() -> selector.getState() == Selector.State.GroupSelected);
        run(() -> { });
        // Cell (0, 1) of the selection was read before the blank line ended the run-length lines.
        assertEquals(1, selector.getCellState(0, 1));
        assertEquals(1, cell.getCurrentState());
        press("stepButton");
        // The step shows the state-3 cell was cleared when the two-state rule came in.
        assertEquals(0, population(cells()));
      }

    @Test
    public void arrowsScrollAndKeysZoom () throws Exception
      {
        // cellSize is static, read from the class and not from the cell.
        int size = get(SquareCell1D.class, "cellSize");
        // the whole default world is in view, so the view is enlarged before it can scroll
        for (int i = 0; i < 6; i++)
          key(KeyEvent.VK_ADD);
        assertEquals(size + 6, (int) get(SquareCell1D.class, "cellSize"));
        key(KeyEvent.VK_RIGHT);
        // Right scrolls one column; Shift+Down scrolls 25 rows.
        key(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(1, (int) get(cell, "columnOffset"));
        assertEquals(25, (int) get(cell, "rowOffset"));
        // Left and Shift+Up return both offsets to 0.
        key(KeyEvent.VK_LEFT);
        key(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(0, (int) get(cell, "rowOffset"));
        assertEquals(0, (int) get(cell, "columnOffset"));
        for (int i = 0; i < 6; i++)
          key(KeyEvent.VK_SUBTRACT);
        // Six zoom-outs undo the six zoom-ins, restoring the starting size.
        assertEquals(size, (int) get(SquareCell1D.class, "cellSize"));
      }
  }
