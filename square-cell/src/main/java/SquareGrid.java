import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel that draws the visible part of the world as squares, with the selector on top, through an
 * off-screen image.
 */
public class SquareGrid extends JPanel {

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Continuation of class will allow drawing on JPanel.
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    // Gap around grid.
    private final int border = 4;

    // Size of the world in rows and columns.
    private int worldRows;
    private int worldColumns;

    // How many rows and columns will there be in grid.
    private int rows;
    private int columns;

    // Offset from top and left in screen co-ords.
    private int topBorder;
    private int leftBorder;

    // Outlines are only drawn if squareSize > 5 pixels.
    private int squareSize;

    // Is the selector present or not?
    private boolean selected;

    private int[][] grid;

    // Object used for double buffering the background.
    private BufferedImage image;

    // Pointer to the selector used to surround selected area of grid.
    private Selector selector;

    // Pointer to the selector used to reset grid square colors.
    private ColorSelector colorSelector;

    public SquareGrid (int worldRows, int worldColumns, int squareSize,
                       Selector selector, ColorSelector colorSelector) {

        this.worldRows = worldRows;
        this.worldColumns = worldColumns;
        this.squareSize = squareSize;
        this.selector = selector;
        this.colorSelector = colorSelector;
        selected = false;
        setBackground(Color.black);
        setOpaque(true);
        // Painting already goes through the panel's own BufferedImage, so Swing's double buffer
        // would only repeat the work.
        setDoubleBuffered(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    // Returns number of rows on grid.
    public int getRows () {
        return rows;
    }

    // Returns number of columns on grid.
    public int getColumns () {
        return columns;
    }

    // Returns column index given horizontal mouse position.
    // Will return -1 if subscript out of bounds of grid.
    public int xCoordToColumnNumber (int x) {
        int i = (x - leftBorder) / squareSize;
        // The x < leftBorder test is needed because integer division truncates toward zero: three
        // pixels left of the grid with squareSize 8 still gives i = 0.
        if (x < leftBorder || i >= columns) {
            return -1;
        } else {
            return i;
        }
    }

    // Returns row index given vertical mouse position.
    // Will return -1 if subscript out of bounds of grid.
    public int yCoordToRowNumber (int y) {
        int i = (y - topBorder) / squareSize;
        if (y < topBorder || i >= rows) {
            return -1;
        } else {
            return i;
        }
    }

    // Make selector visible or invisible.
    public void setSelected (boolean flag) {
        selected = flag;
    }

    // Sets state at grid location to state.
    // Out of range locations are just ignored.
    // Does not request any redraw of grid.
    public void setState (int row, int col, int state) {
        if (row >= 0 && row < rows && col >= 0 && col < columns) {
            grid[row][col] = state;
        }
    }

    public int getState (int row, int col) {
        return grid[row][col];
    }

    // Set new square size and calculate new grid size.
    // Note grid contents are lost as a new grid is created.
    public void setSquareSize (int squareSize) {
        this.squareSize = squareSize;
        makeGrid();
    }

    // Creates a grid of set size.
    public void makeGrid() {

        // Uses the current component size, so call it once the panel is laid out, and squareSize
        // must be above 0. A height of 500 with squareSize 10 gives rows = 492 / 10 = 49 and
        // topBorder = (500 - 490) / 2 = 5.
        int currentHeight = getHeight();
        int currentWidth = getWidth();

        // Limit to the world size if more whole squares would fit.
        rows = (currentHeight - 2*border) / squareSize;
        if (rows > worldRows) {
            rows = worldRows;
        }

        columns = (currentWidth - 2*border) / squareSize;
        if (columns > worldColumns) {
            columns = worldColumns;
        }

        // Set top and left borders to ensure grid sits symmetrically on component.
        topBorder = (currentHeight - rows * squareSize) / 2;
        leftBorder = (currentWidth - columns * squareSize) / 2;

        // Make a new grid. Old one is thrown away.
        grid = new int[rows][columns];
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Special graphics code follows.
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    // Display contents of JPanel.
    public void paintComponent (Graphics g) {

        super.paintComponent(g);

        // If image not created or has wrong dimensions then recreate it.
        if (image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight()) {
            // The image is recreated only when the panel size changes. The grid array is resized
            // only by makeGrid.
            image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        }

        // Draw grid and possibly selector.
        drawSquares ();
        if (selected) {
            drawSelector ();
        }

        // Draw the image on the screen.
        g.drawImage(image, 0, 0, null);
    }

    // Draw the grid of squares.
    private void drawSquares() {

        Graphics ig = image.getGraphics();
        ig.clearRect(0, 0, image.getWidth(), image.getHeight());

        for (int row=0; row<rows; row++) {
            for (int col=0; col<columns; col++) {
                drawSquare(ig, row, col, colorSelector.getColor(grid[row][col]));
            }
        }

        ig.dispose();
    }

    // Draws a square of given size at given row and column.
    // Relies on information encoded in this class to calculate offsets.
    // Squares will only be outlined when squareSize is greater than 5.
    private void drawSquare (Graphics ig, int row, int col, Color sc) {

        int y = topBorder + row * squareSize;
        int height = squareSize;
        int x = leftBorder + col * squareSize;
        int width = squareSize;

        // The outline is one pixel wider than the cell, so neighbouring squares share it, and the
        // fill starts one pixel in to keep it visible. Smaller squares are filled whole, down to
        // one pixel.
        if (squareSize > 5) {
            ig.setColor(colorSelector.getGridColor());
            ig.drawRect(x, y, width, height);
            ig.setColor(sc);
            ig.fillRect(x+1, y+1, width-1, height-1);
        } else if (squareSize > 0) {
            ig.setColor(sc);
            ig.fillRect(x, y, width, height);
        }

        return;
    }

    // Draw the selector if one present.
    private void drawSelector() {

        Graphics ig = image.getGraphics();

        // Draw the selector contents if they exist.
        if (selector.getState() == Selector.State.GroupSelected) {
            for (int row=0; row<selector.getRows(); row++ ) {
                for (int col=0; col<selector.getColumns(); col++) {
                    Color color = colorSelector.getColor(selector.getCellState(row,col));
                    // Cells with the color of state 0 are not drawn, so empty cells of the buffer
                    // let the grid beneath show through.
                    if (color != colorSelector.getColor(0)) {
                        // drawSquare does no bounds check, so selector cells beyond the grid area
                        // are drawn wherever their offsets land.
                        drawSquare(ig, selector.getTopLeftRow()+row,
                                       selector.getTopLeftColumn()+col, color);
                    }
                }
            }
        }

        ig.setColor(colorSelector.getSelectorColor());
        int x1 = leftBorder + selector.getTopLeftColumn() * squareSize;
        int y1 = topBorder + selector.getTopLeftRow() * squareSize;
        int x2 = leftBorder + selector.getBottomRightColumn() * squareSize;
        int y2 = topBorder + selector.getBottomRightRow() * squareSize;
        // x2 and y2 are the left and top edges of the bottom right cell, so squareSize is added.
        // Columns 2..4 at size 10 give a width of 20 + 10 = 30, three cells.
        ig.drawRect(x1, y1, x2-x1+squareSize, y2-y1+squareSize);

        ig.dispose();
    }

}
