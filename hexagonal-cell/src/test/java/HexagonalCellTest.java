/*
 * These tests start the HexagonalCell application once through its own main with a 100 by 80
 * world, then drive it as a user would, with button presses, keys and mouse events, and check the
 * cell array, the status line, the selector and fields read by name. All tests share that one
 * window and world. clearWorld runs before each test and puts the application back to a known
 * start: not running, not analyzing, default rule, empty world, current state 1. Shapes turns the
 * live cells into position-free hexagonal patterns, so moved, turned and flipped groups can be
 * compared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of HexagonalCell on its default Rule Table rule, each from HexagonalCell.main. */
public class HexagonalCellTest extends Driver
  {
    /**
     * The column and row counts are set before main runs, since main builds the world from them;
     * the status check for World 100x80 relies on this.
     */
    @BeforeClass
    public static void open () throws Exception
      {
        set(HexagonalCell.class, "columns", 100);
        set(HexagonalCell.class, "rows", 80);
        run(() -> HexagonalCell.main(null));
        attach();
      }

    @Before
    public void clearWorld () throws Exception
      {
        // Enter toggles a run, as runStopsAndDelayKeysChangeTheDelay shows, so it is pressed only
        // while one is running; otherwise it would start a run.
        if (cell.isRunning())
          key(KeyEvent.VK_ENTER);
        if (cell.isAnalyzing())
          press("analyzerButton");
        Rule rule = rule();
        run(rule::setDefault);
        press("clearButton");
        // Current state 1 is what a plain click paints in clickPaintsAndShiftClickCyclesTheState.
        run(() -> cell.getColorSelector().setCurrentState(1));
      }

    @Test
    public void startsWithRuleTableAndShowsHexagons () throws Exception
      {
        assertTrue(HexagonalCell.mainFrame.isShowing());
        assertTrue(rule() instanceof RuleTableRule);
        assertEquals(1, find(cell, JToolBar.class).size());
        // The 48x34 display size at the starting zoom is also what
        // selectAllCenterAndRandomSelection uses to work out the centre.
        assertTrue(status().startsWith("Cycle 0  Population 0  World 100x80  Display 48x34"));
        click(2, 2);
        HexGrid grid = grid();
        // The grid is painted into an offscreen image on the event thread, so single pixels can be
        // read.
        BufferedImage image = onEdt(() -> {
            BufferedImage i = new BufferedImage(grid.getWidth(), grid.getHeight(), BufferedImage.TYPE_INT_RGB);
            grid.paint(i.getGraphics());
            return i;
          });
        // Cell boxes are cellHeight tall, but rows start only rowHeight apart. Row 2 is even, so
        // the cell has no half-cell shift and starts 2 widths and 2 row heights from the offsets.
        int w = get(grid, "cellWidth"), h = get(grid, "cellHeight"), rowHeight = get(grid, "rowHeight");
        int x = (Integer) get(grid, "xOffset") + 2 * w, y = (Integer) get(grid, "yOffset") + 2 * rowHeight;
        // The middle of the cell is painted, the corners of its box belong to the rows beside it.
        assertEquals(Color.red.getRGB(), image.getRGB(x + w / 2, y + h / 2));
        assertNotEquals(Color.red.getRGB(), image.getRGB(x + 1, y + 1));
        assertNotEquals(Color.red.getRGB(), image.getRGB(x + w - 2, y + h - 2));
      }

    @Test
    public void clickPaintsAndShiftClickCyclesTheState () throws Exception
      {
        click(3, 4);
        assertEquals(1, cells()[3][4]);
        // With current state 1, a shift press paints 2 and also moves the grid's current state to
        // 2.
        mouse(MouseEvent.MOUSE_PRESSED, 5, 7, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(2, cells()[5][7]);
        assertEquals(2, grid().getCurrentState());
      }

    @Test
    public void stepAndSpaceMoveAnElectronAlongAWire () throws Exception
      {
        // Writes go straight into the array returned by cells(), and the next step sees them.
        // States are 1 head, 2 tail, 3 wire.
        int [][] cells = cells();
        cells[10][10] = 1;
        cells[11][10] = 3;
        cells[12][10] = 3;
        // First step: the head at 10 becomes a tail, and the wire at 11, beside one head, becomes
        // a head. Space then gives the second step: tail to wire, head to tail, and 12 to head.
        press("stepButton");
        assertEquals(2, cells()[10][10]);
        assertEquals(1, cells()[11][10]);
        key(KeyEvent.VK_SPACE);
        assertEquals(3, cells()[10][10]);
        assertEquals(2, cells()[11][10]);
        assertEquals(1, cells()[12][10]);
        assertTrue(status().startsWith("Cycle 2"));
      }

    @Test
    public void runStopsAndDelayKeysChangeTheDelay () throws Exception
      {
        cells()[10][10] = 3;
        key(KeyEvent.VK_ENTER);
        assertTrue(cell.isRunning());
        // Two subtracts and one add leave the delay at 10. The status shows the delay only while a
        // run is going, as the check after stopping confirms.
        key(KeyEvent.VK_SUBTRACT);
        key(KeyEvent.VK_SUBTRACT);
        key(KeyEvent.VK_ADD);
        assertEquals(10, cell.getDelay());
        assertTrue(status().contains("Delay 10"));
        waitFor(() -> status().matches("Cycle [1-9].*"));
        press("runStopButton");
        assertFalse(cell.isRunning());
        assertFalse(status().contains("Delay"));
        // The add and the reset of delay to 0 put the delay back for the tests that follow.
        key(KeyEvent.VK_ADD);
        set(cell, "delay", 0);
      }

    @Test
    public void randomOptionsSetDensityAndStateRange () throws Exception
      {
        // pressLater leaves the test thread free to find the dialog the button opens.
        pressLater("randomOptionsButton");
        JDialog d = dialog("Random");
        run(() -> {
            find(d, JTextField.class).get(0).setText("100");
            find(d, JCheckBox.class).get(0).setSelected(false);
            cell.getColorSelector().setCurrentState(2);
          });
        for (RuleTable picker : find(d, RuleTable.class))
          run(() -> picker.dispatchEvent(new MouseEvent(picker, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false)));
        // With density 100 and the box cleared, the random fill puts state 2 in every one of the
        // 8000 cells.
        close(d, "Ok");
        press("randomButton");
        for (int [] column : cells())
          for (int c : column)
            assertEquals(2, c);
        pressLater("randomOptionsButton");
        JDialog again = dialog("Random");
        run(() -> {
            find(again, JTextField.class).get(0).setText("50");
            find(again, JCheckBox.class).get(0).setSelected(true);
          });
        close(again, "Ok");
        key(KeyEvent.VK_R);
        int population = population();
        // At density 50 the count must land between 2000 and 6000, a loose band round 4000.
        assertTrue(population > 100 * 80 / 4 && population < 100 * 80 * 3 / 4);
      }

    @Test
    public void clearEmptiesTheWorld () throws Exception
      {
        press("randomButton");
        press("stepButton");
        press("clearButton");
        assertEquals(0, population());
        assertTrue(status().startsWith("Cycle 0"));
      }

    @Test
    public void newRuleRunsANewRandomRuleOnARandomWorld () throws Exception
      {
        // The rule object is kept from before N, so the check passes only if N changes this
        // object's table.
        RuleTableRule rule = (RuleTableRule) rule();
        key(KeyEvent.VK_N);
        assertTrue(cell.isRunning());
        key(KeyEvent.VK_ENTER);
        assertFalse(cell.isRunning());
        assertTrue(status().matches("Cycle [1-9].*"));
        // Wire World sends every electron head (1) to a tail (2); a new random rule changes that row.
        boolean changed = false;
        for (int count = 0; count < rule.getNoCounts(); count++)
          changed |= rule.getRuleTableValue(1, count) != 2;
        assertTrue(changed);
      }

    @Test
    public void changeColorsPicksTheCurrentState () throws Exception
      {
        press("changeColorsButton");
        JDialog d = dialog("Color Selector");
        // The fourth panel is state 3; pressing it makes 3 the current state that the next click
        // paints.
        ColorPanel swatch = find(d, ColorPanel.class).get(3);
        run(() -> swatch.dispatchEvent(new MouseEvent(swatch, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
        assertEquals(3, grid().getCurrentState());
        run(() -> d.setVisible(false));
        click(4, 4);
        assertEquals(3, cells()[4][4]);
      }

    @Test
    public void analyzerFindsStillLifeAndOscillator () throws Exception
      {
        // A lone wire cell never changes, so its period is 1.
        cells()[20][20] = 3;
        assertTrue(analyze().startsWith("Pattern is Stable;Period 1;"));
        press("clearButton");
        // A ring of wire round an empty cell of an even row, one electron going round it.
        int [][] ring = { { 19, 19 }, { 20, 19 }, { 21, 20 }, { 20, 21 }, { 19, 21 }, { 19, 20 } };
        for (int [] p : ring)
          cells()[p[0]][p[1]] = 3;
        cells()[19][19] = 1;
        cells()[19][20] = 2;
        assertTrue(analyze().startsWith("Pattern is an Oscillator;Period 6;X Displacement 0;Y Displacement 0"));
      }

    @Test(timeout = 30000)
    public void analyzerButtonStopsAnAnalysisThatFindsNothing () throws Exception
      {
        // The electron runs off the end of the wire, so no later generation repeats the first.
        cells()[30][30] = 1;
        for (int c = 31; c < 40; c++)
          cells()[c][30] = 3;
        press("analyzerButton");
        assertTrue(cell.isAnalyzing());
        // The pause lets the analyzer get under way before the ignored input and the stop press.
        Thread.sleep(300);
        // Keys and clicks that change the cells are ignored while the analyzer steps them.
        key(KeyEvent.VK_R);
        key(KeyEvent.VK_N);
        click(5, 5);
        press("analyzerButton");
        assertFalse(cell.isAnalyzing());
        assertFalse(cell.isRunning());
        // Once the analysis is stopped, its thread must have ended as well.
        Thread runner = get(cell, "runThread");
        assertFalse(runner.isAlive());
        assertEquals(10, population());
      }

    /** Some live cells of both row parities, no two the same under a turn or a flip. */
    private static void paintShape () throws Exception
      {
        int [][] cells = cells();
        cells[10][10] = 1;
        cells[11][10] = 1;
        cells[12][10] = 2;
        cells[10][11] = 3;
        cells[10][12] = 1;
      }

    @Test
    public void ctrlClicksSelectAndDraggingMovesOnRowsOfTheSameParity () throws Exception
      {
        paintShape();
        Set<String> shape = Shapes.of(cells());
        // In cut mode, selected cells leave the world until fixed, so the population is 0 while
        // the group is held.
        ctrlClick(9, 9);
        assertEquals(Selector.State.TopLeftMarked, selector().getState());
        ctrlClick(13, 12);
        assertEquals(Selector.State.GroupSelected, selector().getState());
        assertEquals(0, population());
        // The selection begins on odd row 9, so it can be dragged to odd rows only.
        mouse(MouseEvent.MOUSE_DRAGGED, 20, 16, 0);
        assertEquals(9, (int) get(selector(), "topLeftRow"));
        // Dragging to (20, 15) moves the top left from (9, 9) by 11 columns and 6 rows, so the
        // cell at (10, 10) lands on (21, 16).
        mouse(MouseEvent.MOUSE_DRAGGED, 20, 15, 0);
        ctrlClick(0, 0);
        assertEquals(Selector.State.None, selector().getState());
        assertEquals(1, cells()[21][16]);
        assertEquals(shape, Shapes.of(cells()));
      }

    @Test
    public void copyModeLeavesTheOriginalAndClearInsideOutside () throws Exception
      {
        paintShape();
        cells()[40][40] = 1;
        press("moveCopyButton");
        assertFalse(selector().getCut());
        ctrlClick(9, 9);
        ctrlClick(13, 12);
        // Six is the five shape cells plus the one at (40, 40). Copy mode keeps the originals.
        assertEquals(6, population());
        press("clearOutsideButton");
        // Clearing outside empties the world; fixing the held copy then writes back only its five
        // cells.
        assertEquals(0, population());
        ctrlClick(0, 0);
        assertEquals(5, population());
        // Fixing a selection puts the selector back in cut mode.
        assertTrue(selector().getCut());
        ctrlClick(9, 9);
        ctrlClick(13, 12);
        press("clearInsideButton");
        assertEquals(Selector.State.None, selector().getState());
        assertEquals(0, population());
      }

    /**
     * The whole world is selected, changed by the given button, then fixed with a ctrl-click, and
     * the result comes back as a shape.
     */
    private static Set<String> afterSelectAll (String button) throws Exception
      {
        press("selectAllButton");
        press(button);
        ctrlClick(0, 0);
        return Shapes.of(cells());
      }

    @Test
    public void flipsAndTurnsKeepTheHexagonalShape () throws Exception
      {
        paintShape();
        Set<String> shape = Shapes.of(cells());
        Set<String> turned = afterSelectAll("rotateClockwiseButton");
        assertEquals(Shapes.clockwise(shape), turned);
        // One clockwise turn and one anticlockwise turn cancel out. Five more anticlockwise turns
        // of 60 degrees equal one clockwise turn, giving turned again, and one further turn
        // restores shape.
        assertEquals(shape, afterSelectAll("rotateAntiClockwiseButton"));
        for (int i = 0; i < 5; i++)
          afterSelectAll("rotateAntiClockwiseButton");
        assertEquals(turned, Shapes.of(cells()));
        afterSelectAll("rotateAntiClockwiseButton");
        assertEquals(Shapes.flippedX(shape), afterSelectAll("flipXButton"));
        assertEquals(shape, afterSelectAll("flipXButton"));
        assertEquals(Shapes.flippedY(shape), afterSelectAll("flipYButton"));
        assertEquals(shape, afterSelectAll("flipYButton"));
        // A group of empty cells flips and turns as it is.
        ctrlClick(35, 25);
        ctrlClick(38, 28);
        press("flipXButton");
        press("flipYButton");
        press("rotateClockwiseButton");
        ctrlClick(0, 0);
        assertEquals(shape, Shapes.of(cells()));
      }

    @Test
    public void selectAllCenterAndRandomSelection () throws Exception
      {
        paintShape();
        press("selectAllButton");
        Selector selector = selector();
        // Select all trims to the live cells, columns 10 to 12 and rows 10 to 12, a 3 by 3 group.
        assertEquals(3, selector.getColumns());
        assertEquals(3, selector.getRows());
        press("centerButton");
        // (48 - 3) / 2 is 22, so after centring the group covers columns 22 to 24 and rows 14 to
        // 16, the box counted below.
        assertEquals((48 - 3) / 2, (int) get(selector, "topLeftColumn"));
        // Row (34 - 3) / 2 = 15 is odd; the selection began on an even row, so it goes up one.
        assertEquals(14, (int) get(selector, "topLeftRow"));
        // A random fill of the selection writes only inside it, so every live cell must fall in
        // that box.
        press("selectionRandomButton");
        ctrlClick(0, 0);
        int [][] cells = cells();
        int inside = 0;
        for (int c = 22; c < 25; c++)
          for (int r = 14; r < 17; r++)
            if (cells[c][r] > 0)
              inside++;
        assertEquals(population(), inside);
      }

    @Test
    public void arrowsScrollAndPlusMinusZoom () throws Exception
      {
        HexGrid grid = grid();
        // Right moves one column, and down moves two rows, keeping row parity as dragging does.
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_DOWN);
        assertEquals(1, (int) get(grid, "columnOffset"));
        assertEquals(2, (int) get(grid, "rowOffset"));
        key(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
        // Shift-left jumps 20 columns and wraps: 1 - 20 + 100 gives 81.
        assertEquals(100 + 1 - 20, (int) get(grid, "columnOffset"));
        key(KeyEvent.VK_UP);
        assertEquals(0, (int) get(grid, "rowOffset"));
        // The starting zoom is 10. The last add brings it back for later tests.
        key(KeyEvent.VK_ADD);
        assertEquals(11, (int) get(grid, "zoomLevel"));
        key(KeyEvent.VK_SUBTRACT);
        key(KeyEvent.VK_SUBTRACT);
        assertEquals(9, (int) get(grid, "zoomLevel"));
        key(KeyEvent.VK_ADD);
      }
  }
