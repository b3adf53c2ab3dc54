/*
 * Exercises each user job of SquareCell through Driver on one window shared by all tests. The
 * window opens once per class; before each test the selection is reset and every cell set to 0,
 * while other settings a test changes, such as the current state or random options, are put back
 * by that test. Most checks read the world array and the selector directly and compare exact cell
 * positions after a step, load or edit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The square-cell program's jobs, each from SquareCell.main on a real window. */
public class SquareCellTest extends Driver
  {
    /**
     * One window for the whole class, so tests rely on clearWorld and their own restores.
     */
    @BeforeClass
    public static void open () throws Exception
      { start(); }

    @Before
    public void clearWorld () throws Exception
      {
        // Runs on the event thread; a Runnable cannot throw checked exceptions, so reflection
        // failures are rethrown unchecked. cells() is fetched afresh, which also covers a world
        // resized by the new-world test.
        run(() -> {
            try
              {
                Selector selector = get(cell, "selector");
                selector.resetSelector();
                for (byte [] row : cells())
                  java.util.Arrays.fill(row, (byte) 0);
              }
            catch (Exception e) { throw new RuntimeException(e); }
          });
      }

    private static String status () throws Exception
      {
        // The status text is the first child of the status bar, read as a JLabel.
        StatusBar statusBar = get(cell, "statusBar");
        return onEdt(() -> ((JLabel) statusBar.getComponent(0)).getText());
      }

    @Test
    public void startShowsToolbarGridAndStatusBar () throws Exception
      {
        assertTrue(SquareCell.mainFrame.isShowing());
        assertEquals(1, find(cell, JToolBar.class).size());
        assertEquals(1, find(cell, SquareGrid.class).size());
        // Checks the format of the status line, not its values.
        assertTrue(status().matches("Cycle \\d+  Population \\d+  World \\d+x\\d+  Display .*"));
      }

    @Test
    public void clickPaintsAndShiftClickCyclesTheState () throws Exception
      {
        // A plain press paints the current state, 1 here.
        click(2, 3, 0);
        assertEquals(1, cells()[2][3]);
        // Shift advances the current state from 1 to 2 before painting.
        click(4, 5, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(2, cell.getCurrentState());
        assertEquals(2, cells()[4][5]);
        // Puts the current state back to 1 for later tests.
        run(() -> cell.setCurrentState(1));
      }

    @Test
    public void stepMovesABallAndRunStops () throws Exception
      {
        // Written straight into the array; a state 1 ball at row 10, column 10 moves up one row
        // and right one column per step, to (9, 11) and then (8, 12).
        cells()[10][10] = 1;
        press("stepButton");
        assertEquals(0, cells()[10][10]);
        assertEquals(1, cells()[9][11]);
        key(KeyEvent.VK_SPACE);
        assertEquals(1, cells()[8][12]);

        // Enter starts the run; the subtract and add keys then change the delay, which ends at 10
        // and shows in the status line.
        key(KeyEvent.VK_ENTER);
        assertTrue(cell.isRunning());
        key(KeyEvent.VK_SUBTRACT);
        key(KeyEvent.VK_SUBTRACT);
        key(KeyEvent.VK_ADD);
        assertEquals(10, cell.getDelay());
        assertTrue(status().contains("10"));
        // Waits until the cycle counter passes 2, so the run has actually stepped.
        waitFor(() -> (Integer) get(cell, "cycle") > 2);
        press("runStopButton");
        assertFalse(cell.isRunning());
        // The lone ball survives the run, so the population is still 1.
        assertEquals(1, population(cells()));
        assertTrue(status().contains("Population 1"));
      }

    @Test
    public void randomOptionsClearAndNewRule () throws Exception
      {
        // The options dialog is modal, so the button is pressed with pressLater.
        pressLater("randomOptionsButton");
        JDialog options = dialog("Random");
        // The first text field is the density, set to 5; Overlay and Single State turn off
        // randomClear and randomAllStates.
        run(() -> find(options, JTextField.class).get(0).setText("5"));
        pressIn(options, "Overlay");
        pressIn(options, "Single State");
        pressIn(options, "Ok");
        waitFor(() -> !options.isShowing());
        assertEquals(5, cell.getRandomDensity());
        assertFalse(cell.getRandomClear());
        assertFalse(cell.getRandomAllStates());

        press("randomButton");
        int population = population(cells());
        // Loose bounds around the count expected at density 5.
        assertTrue(population > 30000 && population < 70000);
        // R adds another random fill; with overlay the old cells stay, so the population rises.
        key(KeyEvent.VK_R);
        assertTrue(population(cells()) > population);
        press("clearButton");
        assertEquals(0, population(cells()));

        // newRuleButton is tried with clearing and all states on; it leaves the program running,
        // so it is stopped before counting.
        run(() -> { cell.setRandomClear(true); cell.setRandomAllStates(true); });
        press("newRuleButton");
        assertTrue(cell.isRunning());
        press("runStopButton");
        assertTrue(population(cells()) > 0);
      }

    @Test
    public void changeColorsShowsTheSelector () throws Exception
      {
        press("changeColorsButton");
        ColorSelector colorSelector = cell.getColorSelector();
        assertTrue(colorSelector.isShowing());
        // Hidden again so it does not linger over later tests.
        run(() -> colorSelector.setVisible(false));
      }

    @Test
    public void analyzerFindsAShipAndAStillLife () throws Exception
      {
        // A lone state 2 ball repeats itself shifted after one step, so it reads as a ship of
        // period 1; the two label texts are joined without a space.
        cells()[20][20] = 2;
        press("analyzerButton");
        JDialog analyzer = dialog("Analyzer");
        String text = onEdt(() -> find(analyzer, JLabel.class).get(0).getText() + find(analyzer, JLabel.class).get(1).getText());
        assertEquals("Pattern is a ShipPeriod 1", text);
        run(() -> analyzer.setVisible(false));

        clearWorld();
        // A lone state 5 cell never moves, so the pattern is stable.
        cells()[5][5] = 5;
        press("analyzerButton");
        JDialog still = dialog("Analyzer");
        assertEquals("Pattern is Stable", onEdt(() -> find(still, JLabel.class).get(0).getText()));
        run(() -> still.setVisible(false));
        // Waits for the analysis to end before the next test clears the world.
        waitFor(() -> !cell.isAnalyzing());
      }

    private static int obstacles () throws Exception
      {
        // Counts state 5 cells, the obstacles.
        int n = 0;
        for (byte [] row : cells())
          for (byte b : row)
            if (b == 5)
              n++;
        return n;
      }

    /**
     * The timeout keeps a stuck analyzer from hanging the suite.
     */
    @Test(timeout = 60000)
    public void analyzerIgnoresStepKeysAndItsButtonStopsIt () throws Exception
      {
        // Fills half the world with all states before analysis starts.
        run(() -> { cell.setRandomDensity(50); cell.setRandomClear(true); cell.setRandomAllStates(true); });
        press("randomButton");
        // Steps never add or remove obstacles, so their count tells whether R changed the world.
        int obstacles = obstacles();
        press("analyzerButton");
        assertTrue(cell.isAnalyzing());
        // With density 100, a single state and current state 5, an R that took effect would change
        // the obstacle count.
        run(() -> { cell.setRandomDensity(100); cell.setRandomAllStates(false); cell.setCurrentState(5); });
        key(KeyEvent.VK_R);
        key(KeyEvent.VK_SPACE);
        key(KeyEvent.VK_N);
        // None of R, Space or N started a run while analyzing.
        assertFalse(cell.isRunning());
        // A second press of the analyzer button ends the analysis and its run thread.
        press("analyzerButton");
        assertFalse(cell.isAnalyzing());
        Thread runThread = get(cell, "runThread");
        assertFalse(runThread.isAlive());
        assertEquals(obstacles, obstacles());
        // Restores the current state and random option used by other tests.
        run(() -> { cell.setCurrentState(1); cell.setRandomAllStates(true); });
      }

    @Test
    public void selectionMovesFlipsRotatesAndClears () throws Exception
      {
        cells()[1][1] = 1;
        cells()[1][2] = 2;
        // Two ctrl-clicks pick opposite corners of a box, here rows 1 to 2 and columns 1 to 2, and
        // lift its cells out of the world, so (1, 1) reads 0.
        ctrlClick(1, 1);
        ctrlClick(2, 2);
        Selector selector = get(cell, "selector");
        assertEquals(Selector.State.GroupSelected, selector.getState());
        assertEquals(0, cells()[1][1]);
        // The drag leaves the box at rows 5 to 6 and columns 6 to 7, as the checks below show;
        // together the two flips turn it half around, putting the row 1, 2 at its bottom reversed,
        // and the ctrl-click at (0, 0) drops it.
        mouse(MouseEvent.MOUSE_DRAGGED, 5, 6, 0);
        press("flipYButton");
        press("flipXButton");
        ctrlClick(0, 0);
        assertEquals(2, cells()[6][6]);
        assertEquals(1, cells()[6][7]);

        // With cut off, selecting copies the cells instead of lifting them, so (6, 6) still holds
        // 2.
        press("moveCopyButton");
        assertFalse(selector.getCut());
        ctrlClick(6, 6);
        ctrlClick(6, 7);
        assertEquals(2, cells()[6][6]);
        // Turning the 1 by 2 box clockwise gives 2 rows; turning it back restores it.
        press("rotateClockwiseButton");
        assertEquals(2, selector.getRows());
        press("rotateAntiClockwiseButton");
        // Clearing inside empties and drops the selection, yet the two cells the copy came from
        // remain in the world.
        press("clearInsideButton");
        assertEquals(Selector.State.None, selector.getState());
        assertEquals(2, population(cells()));

        // Select all boxes the whole pattern, one row by two columns.
        press("selectAllButton");
        assertEquals(1, selector.getRows());
        assertEquals(2, selector.getColumns());
        // Centring moves the box away from the top rows.
        press("centerButton");
        assertTrue(selector.getTopLeftRow() > 5);
        // Density 100 in one state, so the random fill of the box leaves live cells that appear
        // once the box is dropped.
        run(() -> { cell.setRandomDensity(100); cell.setRandomAllStates(false); });
        press("selectionRandomButton");
        // Clearing outside empties the world while the filled box is still lifted, so the
        // population is 0 until the ctrl-click drops it.
        press("clearOutsideButton");
        assertEquals(0, population(cells()));
        ctrlClick(0, 0);
        assertTrue(population(cells()) > 0);
      }

    private static void choose (File file) throws Exception
      {
        // The file chooser is taken to be the modal dialog showing; approving it closes the
        // dialog.
        JDialog dialog = dialog(null);
        JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
        run(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
      }

    @Test
    public void saveOpenAndPageThroughPatterns () throws Exception
      {
        // A fresh temporary folder, so the saved pattern files are the only ones in it.
        File folder = Files.createTempDirectory("patterns").toFile();
        cells()[3][4] = 1;
        cells()[4][6] = 5;
        pressLater("saveFileButton");
        choose(new File(folder, "a.trc"));
        // Saving the whole world writes the file without changing the cells.
        waitFor(() -> new File(folder, "a.trc").length() > 0);
        assertEquals(2, population(cells()));

        // Two ctrl-clicks on one cell select a 1 by 1 box, which saveButton writes to b.trc.
        ctrlClick(3, 4);
        ctrlClick(3, 4);
        pressLater("saveButton");
        choose(new File(folder, "b.trc"));
        waitFor(() -> new File(folder, "b.trc").length() > 0);
        ctrlClick(0, 0);

        press("clearButton");
        pressLater("openFileButton");
        // Opening a.trc loads its pattern as a selection trimmed to its live cells: rows 3 to 4
        // and columns 4 to 6 give 2 rows by 3 columns, with 1 at (0, 0) and 5 at (1, 2).
        choose(new File(folder, "a.trc"));
        waitFor(() -> ((Selector) get(cell, "selector")).getState() == Selector.State.GroupSelected);
        Selector selector = get(cell, "selector");
        assertEquals(2, selector.getRows());
        assertEquals(3, selector.getColumns());
        assertEquals(1, selector.getCellState(0, 0));
        assertEquals(5, selector.getCellState(1, 2));

        // The paging keys move among the patterns saved in the folder, told apart by box size:
        // b.trc is 1 by 1 and a.trc 2 by 3.
        key(KeyEvent.VK_PAGE_DOWN);
        assertEquals(1, selector.getRows());
        assertEquals(1, selector.getColumns());
        key(KeyEvent.VK_HOME);
        assertEquals(1, selector.getRows());
        key(KeyEvent.VK_PAGE_UP);
        assertEquals(2, selector.getRows());

        File other = new File(folder, "c.trc");
        // A file naming the Life rule; opening it leaves no selection.
        try (PrintWriter pw = new PrintWriter(other))
          { pw.println("#Rule = Life"); pw.println("#Rows = 1"); pw.println("#Columns = 1"); pw.println("#L A"); }
        run(selector::resetSelector);
        pressLater("openFileButton");
        choose(other);
        // No change is expected, so a fixed pause and an empty event-thread task replace waitFor.
        Thread.sleep(300);
        run(() -> { });
        assertEquals(Selector.State.None, selector.getState());

        // A blank last line does not stop the file from loading; the second cell of its row reads
        // as state 2.
        File trailing = new File(folder, "d.trc");
        try (PrintWriter pw = new PrintWriter(trailing))
          { pw.println("#Rule = Billiards"); pw.println("#Rows = 1"); pw.println("#Columns = 2"); pw.println("#L AB"); pw.println(); }
        pressLater("openFileButton");
        choose(trailing);
        waitFor(() -> selector.getState() == Selector.State.GroupSelected);
        assertEquals(2, selector.getCellState(0, 1));
      }

    @Test
    public void arrowsScrollAndKeysZoom () throws Exception
      {
        // Right scrolls one column, shift with Down scrolls 25 rows, and Left and shift with Up
        // undo both.
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(1, (int) get(cell, "columnOffset"));
        assertEquals(25, (int) get(cell, "rowOffset"));
        key(KeyEvent.VK_LEFT);
        key(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(0, (int) get(cell, "rowOffset"));
        int size = get(SquareCell.class, "cellSize");
        // While stopped, the add and subtract keys change the cell size by one.
        key(KeyEvent.VK_ADD);
        assertEquals(size + 1, (int) get(SquareCell.class, "cellSize"));
        key(KeyEvent.VK_SUBTRACT);
        assertEquals(size, (int) get(SquareCell.class, "cellSize"));
      }

    @Test
    public void newWorldRebuildsTheWindowAndRefusesABadSize () throws Exception
      {
        pressLater("setNewWorldButton");
        JDialog bad = dialog("New World");
        // An empty row count and a non-number column count are refused, and the world keeps its
        // 1000 rows.
        run(() -> { find(bad, JTextField.class).get(0).setText(""); find(bad, JTextField.class).get(1).setText("x"); });
        pressIn(bad, "Ok");
        waitFor(() -> !bad.isShowing());
        assertEquals(1000, cells().length);

        // A valid size replaces the world component, so the test waits for a new first child of
        // the content pane and attaches again; rows come first in the array, 50, then columns, 60.
        SquareCell old = cell;
        pressLater("setNewWorldButton");
        JDialog newWorld = dialog("New World");
        run(() -> { find(newWorld, JTextField.class).get(0).setText("50"); find(newWorld, JTextField.class).get(1).setText("60"); });
        pressIn(newWorld, "Ok");
        waitFor(() -> SquareCell.mainFrame.isShowing() && SquareCell.mainFrame.getContentPane().getComponent(0) != old);
        attach();
        assertNotSame(old, cell);
        assertEquals(50, cells().length);
        assertEquals(60, cells()[0].length);
      }

    @Test
    public void billiardsBallsMoveDiagonallyAndBounce () throws Exception
      {
        // States 1 to 4 are balls, each moving one diagonal step: 1 up-right, 2 down-right, 3
        // down-left, 4 up-left; state 5 stays put.
        byte [][] cells = cells();
        cells[10][10] = 1;
        cells[20][20] = 2;
        cells[30][30] = 3;
        cells[40][40] = 4;
        cells[50][50] = 5;
        // The ball at (60, 60) has obstacles above, to its right and above-right, so it turns into
        // state 3 in place, now heading down-left.
        cells[60][60] = 1;
        cells[59][60] = 5;
        cells[60][61] = 5;
        cells[59][61] = 5;
        press("stepButton");
        cells = cells();
        assertEquals(1, cells[9][11]);
        assertEquals(2, cells[21][21]);
        assertEquals(3, cells[31][29]);
        assertEquals(4, cells[39][39]);
        assertEquals(5, cells[50][50]);
        assertEquals(3, cells[60][60]);
        // Five single cells, the boxed ball and its three obstacles make 9, none lost.
        assertEquals(9, population(cells));

        clearWorld();
        cells = cells();
        // A ball under a wall of obstacles along row 9 bounces into state 2 at (10, 11), then goes
        // on down-right to (11, 12).
        cells[10][10] = 1;
        for (int j = 8; j < 14; j++)
          cells[9][j] = 5;
        press("stepButton");
        assertEquals(0, cells()[10][10]);
        assertEquals(2, cells()[10][11]);
        press("stepButton");
        assertEquals(2, cells()[11][12]);
      }
  }
