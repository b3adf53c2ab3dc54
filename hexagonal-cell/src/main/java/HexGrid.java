/*
 * Renders a wrapping two-dimensional array of integer cell states as a panel of hexagons, with odd
 * rows shifted half a cell right so the rows interlock. makeGrid derives cell size, visible grid
 * size and centering margins from the zoom level and panel size. paintComponent rebuilds the
 * offscreen image and layout when they are invalid or the size changed, draws cells and an
 * optional selection overlay, then copies the image to screen. Mouse coordinates are matched
 * against each hexagon, and the column and row offsets scroll the view around the world modulo its
 * size. setComponents must run before the first paint, because painting calls the status bar,
 * simulation and color selector.
 */
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class HexGrid extends JPanel {
  /**
   * Indexed as cells[column][row] in world coordinates; the low bits masked by Selector.stateMask
   * hold the state, and Selector.selected marks selection.
   */
  private int[][] cells;
  private int worldColumns, worldRows;
  /**
   * Cleared by zooming so the next paint recomputes the layout through makeGrid.
   */
  private boolean gridValid;
  private int gridColumns, gridRows;
  /**
   * Pixel margins that centre the drawn grid inside the panel.
   */
  private int xOffset, yOffset;
  private int cellWidth, cellHeight;
  private int rowHeight;
  private int gridWidth, gridHeight;
  private int border;
  /**
   * World column and row shown at the grid's top-left cell, kept within 0..worldColumns-1 and
   * 0..worldRows-1.
   */
  private int columnOffset, rowOffset;
  private int zoomLevel;
  private BufferedImage image;
  private HexagonalCell hexagonalCell;
  private Selector selector;
  private StatusBar statusBar;
  private ColorSelector colorSelector;
  private int currentState;
  private boolean drawSelector;

  public HexGrid(final int[][] cells,
		 final int worldColumns,
		 final int worldRows) {
    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    this.cells = cells;
    this.worldColumns = worldColumns;
    this.worldRows = worldRows;
    currentState = 1;
    gridValid = false;
    columnOffset = 0;
    rowOffset = 0;
    zoomLevel = 10;
    border = 10;
    drawSelector = false;
  }

  public void setComponents(final HexagonalCell hexagonalCell,
			    final Selector selector,
			    final StatusBar statusBar,
			    final ColorSelector colorSelector) {
    this.hexagonalCell = hexagonalCell;
    this.selector = selector;
    this.statusBar = statusBar;
    this.colorSelector = colorSelector;
  }

  public void setCells(final int[][] cells) {
    this.cells = cells;
  }

  /**
   * With zoomLevel 10 on a 400 by 300 panel: cellWidth 20, cellHeight 30, rowHeight 20,
   * gridColumns (380-10)/20 = 18, xOffset (400-370)/2 = 15, gridRows (280-10)/20 = 13, yOffset
   * (300-270)/2 = 15.
   */
  public void makeGrid() {
    cellWidth = 2 * zoomLevel;
    cellHeight = 3 * zoomLevel;
    // Rows overlap by a third of a cell height, so the peaks of one row fit between those of the
    // next.
    rowHeight = (2 * cellHeight) / 3;

    gridWidth = getWidth() - 2 * border;
    gridHeight = getHeight() - 2 * border;

    // Reserves half a cell for the rightward shift of odd rows.
    gridColumns = (gridWidth - cellWidth / 2) / cellWidth;
    if (gridColumns > worldColumns) {
      gridColumns = worldColumns;
    }
    xOffset = (getWidth() -
	       (gridColumns * cellWidth + cellWidth / 2)) / 2;
    // The last row's lower peak adds a third of a cell height beyond the stacked row heights.
    gridRows = (gridHeight - cellHeight / 3) / rowHeight;
    if (gridRows > worldRows) {
      gridRows = worldRows;
    }
    yOffset = (getHeight() -
	       (gridRows * rowHeight + cellHeight / 3)) / 2;
    gridValid = true;
    statusBar.setGridSize(gridColumns, gridRows);
  }

  public void setDrawSelector(final boolean drawSelector) {
    this.drawSelector = drawSelector;
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    // A resized panel needs a new image of matching size, and layout depends on panel size too.
    if (!gridValid ||
	image == null ||
	image.getWidth() != getWidth() ||
	image.getHeight() != getHeight()) {

      image = new BufferedImage(getWidth(), getHeight(),
				BufferedImage.TYPE_INT_RGB);
      makeGrid();
    }

    statusBar.setGridOffset(columnOffset, rowOffset);

    drawCells();
    if (drawSelector) {
      drawSelectedCells();
    }
    g.drawImage(image, 0, 0, null);

    // Population is counted only while the simulation is stopped.
    if (!hexagonalCell.isRunning()) {
      int population = 0;
      for (int i = 0; i < worldColumns; i++) {
	for (int j = 0; j < worldRows; j++) {
	  if ((cells[i][j] & Selector.stateMask) > 0) {
	    population++;
	  }
	}
      }
      statusBar.setPopulation(population);
    }
  }

  /**
   * Hexagon inside the cellWidth by cellHeight box at origX, origY, pointed at top and bottom,
   * vertices running clockwise from the upper-left edge.
   */
  private Polygon getPolygon(final int origX, final int origY) {
    int midX = origX + cellWidth / 2;
    int rightX = origX + cellWidth;
    int topY = origY + cellHeight / 3;
    int bottomY = origY + 2 * cellHeight / 3;
    int bottomPeakY = origY + cellHeight;
    Polygon p = new Polygon();
    p.addPoint(origX, topY);
    p.addPoint(midX, origY);
    p.addPoint(rightX, topY);
    p.addPoint(rightX, bottomY);
    p.addPoint(midX, bottomPeakY);
    p.addPoint(origX, bottomY);
    return p;
  }

  /**
   * Maps a visible grid column to a world column, wrapping past the world edge.
   */
  public int offsetColumn(final int j) {
    return (j + columnOffset) % worldColumns;
  }

  public int offsetRow(final int i) {
    return (i + rowOffset) % worldRows;
  }

  /**
   * Adding worldColumns keeps the dividend non-negative; with 50 columns and offset 45, world
   * column 2 maps to grid column 7.
   */
  public int worldColumnToGridColumn(final int j) {
    return (worldColumns + j - columnOffset) % worldColumns;
  }

  public int worldRowToGridRow(final int i) {
    return (worldRows + i - rowOffset) % worldRows;
  }

  private void drawCells() {
    final Graphics g = image.getGraphics();

    g.clearRect(0, 0, image.getWidth(), image.getHeight());
    for (int j = 0; j < gridColumns; j++) {
      for (int i = 0; i < gridRows; i++) {
	int startX = xOffset;
	if ((i % 2) > 0) {
	  startX += cellWidth / 2;
	}
	Polygon p = getPolygon(startX + j * cellWidth,
			       yOffset + i * rowHeight);
	g.setColor(colorSelector.getColor(cells[offsetColumn(j)][offsetRow(i)] & Selector.stateMask));
	g.fillPolygon(p);
	// At zoom 1 or 2 the outline would cover most of the tiny fill, so it is skipped.
	if (zoomLevel > 2) {
	  g.setColor(colorSelector.getGridColor());
	  g.drawPolygon(p);
	}
      }
    }
    g.dispose();
  }

  private void drawSelectedCells() {
    final Graphics g = image.getGraphics();

    for (int j = 0; j < gridColumns; j++) {
      for (int i = 0; i < gridRows; i++) {
	int startX = xOffset;
	if ((i % 2) > 0) {
	  startX += cellWidth / 2;
	}
	// Selected cells are filled with the selector's own state at the same grid position when that
	// state is non-zero, then outlined in the selector color.
	if ((cells[offsetColumn(j)][offsetRow(i)] & Selector.selected) != 0) {
	  final Polygon p = getPolygon(startX + j * cellWidth, yOffset + i * rowHeight);
	  final int selectedCell = selector.getCell(j, i);
	  if (selectedCell != 0) {
	    g.setColor(colorSelector.getColor(selectedCell));
	    g.fillPolygon(p);
	  }
	  g.setColor(colorSelector.getSelectorColor());
	  g.drawPolygon(p);
	}
      }
    }
    g.dispose();
  }

  public void changeCurrentState() {
    // Cycles through 0 to getNoStates()-1, wrapping back to 0.
    currentState = (currentState + 1) % hexagonalCell.getNoStates();
  }

  /**
   * Linear search over visible hexagons; the first polygon containing the point wins, and a point
   * outside all of them clears position and state.
   */
  public void setPosition(final int x, final int y) {
    for (int j = 0; j < gridColumns; j++) {
      for (int i = 0; i < gridRows; i++) {
	int startX = xOffset;
	if ((i % 2) > 0) {
	  startX += cellWidth / 2;
	}
	if (getPolygon(startX + j * cellWidth, yOffset + i * rowHeight).contains(x, y)) {
	  statusBar.setPosition(offsetColumn(j), offsetRow(i), j, i);
	  statusBar.setState(cells[offsetColumn(j)][offsetRow(i)] & Selector.stateMask);
	  statusBar.repaint();
	  return;
	}
      }
    }
    statusBar.removePosition();
    statusBar.removeState();
    statusBar.repaint();
  }

  public void setCellState(final int x, final int y) {
    for (int j = 0; j < gridColumns; j++) {
      for (int i = 0; i < gridRows; i++) {
	int startX = xOffset;
	if ((i % 2) > 0) {
	  startX += cellWidth / 2;
	}
	if (getPolygon(startX + j * cellWidth, yOffset + i * rowHeight).contains(x, y)) {
	  // Overwrites the whole entry, so any bits outside Selector.stateMask, such as the selected
	  // flag, are cleared.
	  cells[offsetColumn(j)][offsetRow(i)] = currentState;
	  statusBar.setState(cells[offsetColumn(j)][offsetRow(i)] & Selector.stateMask);
	  repaint();
	  return;
	}
      }
    }
  }

  /**
   * Returns grid coordinates, not world coordinates, or null when the point falls outside every
   * hexagon.
   */
  public Point selectCell(final int x, final int y) {
    for (int j = 0; j < gridColumns; j++) {
      for (int i = 0; i < gridRows; i++) {
	int startX = xOffset;
	if ((i % 2) > 0) {
	  startX += cellWidth / 2;
	}
	if (getPolygon(startX + j * cellWidth, yOffset + i * rowHeight).contains(x, y)) {
	  return new Point(j, i);
	}
      }
    }
    return null;
  }

  public void incColumnOffset(final int n) {
    // Expects non-negative n; the selector's top-left is shifted the opposite way so the selection
    // stays on the same world cells while the view scrolls.
    columnOffset = (columnOffset + n) % worldColumns;
    if (selector.getState() != Selector.State.None) {
      selector.decTopLeftColumn(n);
    }
    repaint();
  }

  public void decColumnOffset(final int n) {
    // Adding worldColumns keeps the result non-negative for n up to worldColumns plus the current
    // offset.
    columnOffset = (worldColumns + columnOffset - n) % worldColumns;
    if (selector.getState() != Selector.State.None) {
      selector.incTopLeftColumn(n);
    }
    repaint();
  }

  public void incRowOffset(final int n) {
    rowOffset = (rowOffset + n) % worldRows;
    if (selector.getState() != Selector.State.None) {
      selector.decTopLeftRow(n);
    }
    repaint();
  }

  public void decRowOffset(final int n) {
    rowOffset = (worldRows + rowOffset - n) % worldRows;
    if (selector.getState() != Selector.State.None) {
      selector.incTopLeftRow(n);
    }
    repaint();
  }

  /**
   * Does not repaint or move the selector.
   */
  public void resetOffset() {
    columnOffset = 0;
    rowOffset = 0;
  }

  public void zoomIn() {
    zoomLevel++;
    gridValid = false;
    repaint();
  }

  public void zoomOut() {
    // Zoom never drops below 1, which keeps cell dimensions positive.
    if (zoomLevel > 1) {
      zoomLevel--;
      gridValid = false;
      repaint();
    }
  }

  public void setCurrentState(final int currentState) {
    this.currentState = currentState;
  }

  public int getCurrentState() {
    return currentState;
  }

  public int getGridColumns() {
    return gridColumns;
  }

  public int getGridRows() {
    return gridRows;
  }
}
