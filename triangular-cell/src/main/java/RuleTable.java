/*
 * Shows a rows-by-columns int grid as colored squares and lets mouse presses write the paint state
 * into cells. Each repaint draws into a cached off-screen image, which is then copied to the
 * screen in one call. The ColorSelector and StatusBar are fetched once in the constructor; each
 * press asks TriangularCell for the state count so Shift can wrap. Other code fills and reads
 * cells through setState and getState, or through the live array from getGrid. clear swaps in a
 * new array, so an array taken earlier from getGrid is no longer the one painted.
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

/**
 * Grid of states drawn as 20-pixel squares in the colors of the ColorSelector. A press sets a cell
 * to the current state when canChange is true; Shift first advances the current state. The status
 * bar shows the table position and state under the mouse.
 */
public class RuleTable extends JPanel implements MouseListener, MouseMotionListener {
    /**
     * Margin in pixels on every side; the preferred size adds it twice to each dimension.
     */
    private final int border = 4;
    private final int squareSize = 20;
    private int rows, columns;
    private int[][] grid;
    private BufferedImage image;
    private boolean canChange;
    private TriangularCell triangularCell;
    private ColorSelector colorSelector;
    private StatusBar statusBar;

    public RuleTable(int rows, int columns, TriangularCell triangularCell, boolean canChange) {
        this.rows = rows;
        this.columns = columns;
        this.triangularCell = triangularCell;
        this.canChange = canChange;
        colorSelector = triangularCell.getColorSelector();
        statusBar = triangularCell.getStatusBar();
        // Java zero-fills new arrays, so every cell starts in state 0.
        grid = new int[rows][columns];

        setOpaque(true);
        // paintComponent already composes the whole picture in its own image and copies it once.
        setDoubleBuffered(false);
        // For example, 4 rows and 9 columns give 9 * 20 + 8 = 188 by 4 * 20 + 8 = 88 pixels.
        setPreferredSize(new Dimension(columns * squareSize + 2 * border, rows * squareSize + 2 * border));
        addMouseListener(this);
        addMouseMotionListener(this);
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    /**
     * Points outside the grid clamp to the nearest column or row.
     */
    private int xToColumn(int x) {
        // Integer division truncates toward zero, so x = 3 gives (3 - 4) / 20 = 0. With 9 columns,
        // x = 200 gives 9, which is clamped to 8.
        return Math.max(0, Math.min(columns - 1, (x - border) / squareSize));
    }

    private int yToRow(int y) {
        return Math.max(0, Math.min(rows - 1, (y - border) / squareSize));
    }

    /**
     * There is no range check; indices outside the grid throw ArrayIndexOutOfBoundsException.
     */
    public void setState(int row, int column, int state) {
        grid[row][column] = state;
    }

    public int getState(int row, int column) {
        return grid[row][column];
    }

    public void clear() {
        grid = new int[rows][columns];
    }

    /**
     * The live array, so writes through it change what is painted.
     */
    public int[][] getGrid() {
        return grid;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // A new image is made only on the first paint or after the panel's size changes.
        if (image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight())
            image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.gray);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        for (int row = 0; row < rows; row++)
            for (int column = 0; column < columns; column++) {
                int left = border + column * squareSize;
                int top = border + row * squareSize;
                graphics.setColor(colorSelector.getGridColor());
                // The outline spans squareSize + 1 pixels, so neighbouring squares share an edge.
                // The fill is inset by one pixel so the grid lines stay visible.
                graphics.drawRect(left, top, squareSize, squareSize);
                graphics.setColor(colorSelector.getColor(grid[row][column]));
                graphics.fillRect(left + 1, top + 1, squareSize - 1, squareSize - 1);
            }
        graphics.dispose();
        g.drawImage(image, 0, 0, null);
    }

    public void mousePressed(MouseEvent event) {
        if (!canChange)
            return;
        int row = yToRow(event.getY());
        int column = xToColumn(event.getX());
        int currentState = colorSelector.getCurrentState();
        if (event.isShiftDown()) {
            // The state wraps at the count; with 4 states, Shift on state 3 gives 0.
            currentState = (currentState + 1) % triangularCell.getNoStates();
            colorSelector.setCurrentState(currentState);
            colorSelector.showCurrentState();
        }
        statusBar.setState(currentState);
        setState(row, column, currentState);
        repaint();
    }

    public void mouseMoved(MouseEvent event) {
        int row = yToRow(event.getY());
        int column = xToColumn(event.getX());
        statusBar.setTablePosition(column, row);
        // The clamped indices make the border strip report the nearest edge cell.
        statusBar.setState(getState(row, column));
    }

    public void mouseExited(MouseEvent event) {
        statusBar.removeTablePosition();
        statusBar.removeState();
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseDragged(MouseEvent event) {
    }
}
