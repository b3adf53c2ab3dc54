/*
 * Shows a grid of integer states as colored squares that the user paints with the mouse. The
 * states live in an int[rows][columns] array, and each paint redraws every cell into an offscreen
 * image, coloring each by the colorSelector's color for its state. A press turns the pixel
 * position into a clamped cell index and writes squareCell's current state there; with Shift held,
 * that state first advances cyclically. Moving the mouse reports the cell and its state to the
 * status bar, and this works even when presses are disabled through canChange.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class RuleTable extends JPanel implements MouseListener, MouseMotionListener {

    /**
     * Pixel margin on every side of the grid: the coordinate conversions subtract it once, and the
     * preferred size adds it twice.
     */
    private final int border = 4;
    private int rows, columns;
    private int squareSize;  // The size of one box in the grid.
    private int[][] grid;    // The color numbers for the grid
    private BufferedImage image;
    /**
     * When false, mousePressed returns at once, so the grid changes only through setState, clear
     * or writes into the array from getGrid.
     */
    private boolean canChange = true;
    private SquareCell squareCell;
    private ColorSelector colorSelector;
    private StatusBar statusBar;

    /**
     * Delegates to the three-argument constructor first, then overrides its default of true.
     */
    public RuleTable(int rows, int columns, SquareCell squareCell, boolean canChange) {
        this(rows, columns, squareCell);
        this.canChange = canChange;
    }

    public RuleTable(int rows, int columns, SquareCell squareCell) {

        this.rows = rows;
        this.columns = columns;
        squareSize = 20;
        this.squareCell = squareCell;
        colorSelector = squareCell.getColorSelector();
        statusBar = squareCell.getStatusBar();

        grid = new int[rows][columns];

        setOpaque(true);
        setDoubleBuffered(false);
        // With 5 rows and 10 columns: width 10*20+8 = 208 and height 5*20+8 = 108 pixels.
        setPreferredSize(new Dimension(columns * squareSize + 2 * border, rows * squareSize + 2 * border));

        addMouseListener(this);
        addMouseMotionListener(this);
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Integer division truncates toward zero and out-of-range results are clamped, so points in
     * the margin or past the edge map to the nearest edge cell. For example x = -30 gives -34/20 =
     * -1, clamped to 0, and x = 250 with 10 columns gives 246/20 = 12, clamped to 9.
     */
    public int xCoordToColumnNumber(int x) {
        int column = (x - border) / squareSize;
        if (column < 0) {
            return 0;
        }
        if (column >= columns) {
            return columns - 1;
        }
        return column;
    }

    public int yCoordToRowNumber(int y) {
        int row = (y - border) / squareSize;
        if (row < 0) {
            return 0;
        }
        if (row >= rows) {
            return rows - 1;
        }
        return row;
    }

    /**
     * Does no bounds check and does not repaint, so callers must pass in-range indices and call
     * repaint themselves.
     */
    public void setState(int row, int column, int state) {
        grid[row][column] = state;
    }

    public int getState(int row, int column) {
        return grid[row][column];
    }

    public void clear() {
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                grid[row][column] = 0;
            }
        }
    }

    /**
     * Returns the live array itself, so writes through it change what the next paint shows.
     */
    public int[][] getGrid() {
        return grid;
    }

    /**
     * Paint the components as requested by the system
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The image is rebuilt only when it is missing or the panel's size no longer matches.
        // Otherwise it is reused and drawn over.
        if (image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight()) {
            image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        }
        drawSquares();
        g.drawImage(image, 0, 0, null);
    }

    private void drawSquares() {

        Graphics g = image.getGraphics();
        g.setColor(Color.gray);
        // The gray fill covers the border margin and any space beyond the cells.
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // The stored state number is used only as a key into the colorSelector.
                drawSquare(g, row, column, colorSelector.getColor(grid[row][column]));
            }
        }
        // Releases the Graphics object taken from the image on each redraw.
        g.dispose();

    }

    private void drawSquare(Graphics g, int row, int column, Color color) {
        // For row 2 the top edge is 4 + 2*20 = 44.
        int top = border + row * squareSize;        // top edge of the square
        int bottom = top + squareSize;              // bottom edge of the square
        int left = border + column * squareSize;    // left edge
        int right = left + squareSize;              // right edge
        g.setColor(colorSelector.getGridColor());
        // drawRect spans squareSize+1 pixels, so neighboring squares share their outline lines.
        g.drawRect(left, top, squareSize, squareSize);  // outline square
        g.setColor(color);                            // set color to fill square
        // The fill is inset by one pixel and is one pixel narrower, so it lies strictly inside the
        // outline on all four sides.
        g.fillRect(left + 1, top + 1, squareSize - 1, squareSize - 1);  // fill the square
    }
    /* ----------- These methods are part of the MouseListener and MouseMotionListener interfaces ------ */

    /**
     * Respond to a mouse press on the panel
     */
    public void mousePressed(MouseEvent evt) {
        if (!canChange) {
            return;
        }
        
        int row = yCoordToRowNumber(evt.getY());
        int column = xCoordToColumnNumber(evt.getX());

        int currentState = squareCell.getCurrentState();

        // The state advances modulo the number of states, so with 4 states a current state of 3
        // becomes 0. The new value is stored in squareCell and is also the value painted.
        if (evt.isShiftDown()) {
            currentState = (currentState + 1) % squareCell.getNoStates();
            squareCell.setCurrentState(currentState);
            colorSelector.showCurrentState();
        }
        // The status bar shows the state just written to the cell.
        statusBar.setCurrentState(currentState);
        setState(row, column, currentState);
        repaint();
    }

    /**
     * Do nothing
     */
    public void mouseEntered(MouseEvent evt) {
    }

    /**
     * Do nothing
     */
    public void mouseClicked(MouseEvent evt) {
    }

    /**
     * Do nothing
     */
    public void mouseReleased(MouseEvent evt) {
    }

    /**
     * Do nothing
     */
    public void mouseDragged(MouseEvent evt) {
    }

    /**
     * Not gated by canChange, so read-only tables still report the cell and its state on hover.
     */
    public void mouseMoved(MouseEvent evt) {
        int row = yCoordToRowNumber(evt.getY());
        int column = xCoordToColumnNumber(evt.getX());
        statusBar.setCursorLocation(row, column);
        statusBar.setCurrentState(getState(row, column));
    }

    /**
     * Remove the cursor location and state from the status bar
     */
    public void mouseExited(MouseEvent evt) {
        statusBar.removeCursorLocation();
        statusBar.removeCurrentState();
    }
}
