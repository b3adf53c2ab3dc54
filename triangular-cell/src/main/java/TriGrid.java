import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Swing panel that draws a wrapping world of triangular cells into an off-screen image. The
 * visible window starts at columnOffset/rowOffset, and indexes wrap modulo the world size.
 * setComponents must be called before the first paint, because painting uses the status bar,
 * colour selector and TriangularCell.
 */
class TriGrid extends JPanel
{
  // Initialisation
  private int[][] cells;              // Cells which store the current state of the game
  private int worldColumns, worldRows; // The number of columns/rows in the game world

  // Displaying of the grid
  private boolean gridValid;          // True if grid inforamtion is correct
  private int gridColumns, gridRows;  // The number of visible cells
  private int xOffset, yOffset;       // Offset of the grid from the component
  private int cellWidth, cellHeight;  // The size of individual cells
  private int gridWidth, gridHeight;  // size of the area to display the cells
  private int border;                 // Border between grid and component
  private int columnOffset, rowOffset; // Number of cells spaces to offset in the game world

  // Displaying information
  private int zoomLevel;              // 1 - most zoomed out, larger values zoom in
  private BufferedImage image;       // Bufferd image of the grid
  private TriangularCell triangularCell;         // Reference back to the main TriangularCell object
  private Selector selector;
  private StatusBar statusBar;
  private ColorSelector colorSelector;

  private int currentState;           // The current state to paint in the grid
  private boolean drawSelector;       // Whether a selection should be drawn or not.

  public TriGrid( int[][] cells, int worldColumns, int worldRows )
  {
    // Display a crosshair pointer on the grid component
    setCursor( Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR ) );

    this.cells = cells;
    this.worldColumns = worldColumns;
    this.worldRows = worldRows;

    // New cells are painted with state 1 until the user picks another state.
    currentState = 1;
    gridValid = false;
    columnOffset = 0;
    rowOffset = 0;

    // Set information on the cell drawing
    zoomLevel = 10;
    border = 10;

    drawSelector = false;
  }

  public void setComponents( TriangularCell triangularCell, Selector selector, StatusBar statusBar, ColorSelector colorSelector )
  {
    this.triangularCell = triangularCell;
    this.selector = selector;
    this.statusBar = statusBar;
    this.colorSelector = colorSelector;
  }

  public void setCells( int[][] cells )
  {
    this.cells = cells;
  }

  public void makeGrid()
  {
    // Get the size of the grid for displaying
    cellWidth = 2 * zoomLevel;
    cellHeight = 2 * zoomLevel;

    // Get the size of the total grid to be displayed
    gridWidth = getWidth() - 2 * border;
    gridHeight = getHeight() - 2 * border;
    // Get the grid size that fits into the area of the component
    gridColumns = (gridWidth-cellWidth/2) / cellWidth * 2;
    // Capped at the world size so that wrapping never shows the same world cell twice.
    if( gridColumns > worldColumns )
      gridColumns = worldColumns;
    // Centres the grid. In the example, 18 columns use 190 pixels, so xOffset = (220-190)/2 = 15.
    xOffset = ( getWidth() - (gridColumns*cellWidth+cellWidth)/2 ) / 2;
    // Rounded down to an even count. For example, a height of 220 gives 200/40 = 5, so there are
    // 10 rows. The per-column flip in the drawing loops relies on the inner loop flipping an even
    // number of times, so the cap at the world size stays even too.
    gridRows = gridHeight/(2*cellHeight)*2;
    if( gridRows > worldRows )
      gridRows = worldRows - worldRows % 2;
    yOffset = ( getHeight()-gridRows*cellHeight ) / 2;

    gridValid = true;
    statusBar.setGridSize( gridColumns, gridRows );
  }

  public void setDrawSelector( boolean drawSelector )
  {
    this.drawSelector = drawSelector;
  }

  public void paintComponent( Graphics g )
  {
    super.paintComponent( g );

    // Create new grid if it is not yet valid or the component has changed size.
    if( gridValid == false || image == null || image.getWidth() != getWidth() ||
        image.getHeight() != getHeight() )
    {
      image = new BufferedImage( getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB );
      makeGrid();
    }
    statusBar.setGridOffset( columnOffset, rowOffset );

    drawCells();
    if( drawSelector )
      drawSelectedCells();
    g.drawImage( image, 0, 0, null );

    // Counts the whole world, including cells outside the visible window. This only happens while
    // the simulation is stopped.
    if( triangularCell.isRunning() == false )
    {
      int totalLiving = 0;
      for( int cx = 0; cx < worldColumns; ++cx )
      {
        for( int cy = 0; cy < worldRows; ++cy )
        {
          int state = cells[cx][cy];
          if( (state & Selector.stateMask) > 0 )
            totalLiving++;
        }
      }
      statusBar.setPopulation( totalLiving );
    }
  }

  private Polygon getPolygon( int x, int y, boolean upward )
  {
    int midWayColumn = x + cellWidth / 2;
    int bottom = y + cellHeight;
    int rightSide = x + cellWidth;
    Polygon poly = new Polygon();
    // Top one is upward pointing, bottom one is lower pointing.
    if( upward )
    {
      poly.addPoint( x, bottom );
      poly.addPoint( midWayColumn, y );
      poly.addPoint( rightSide, bottom );
    }
    else
    {
      poly.addPoint( x, y );
      poly.addPoint( rightSide, y );
      poly.addPoint( midWayColumn, bottom );
    }
    return( poly );
  }

  /**
   * Maps a grid index to a world index. For example, with 50 columns and an offset of 45, column
   * 10 gives world column 5.
   */
  public int offsetColumn( int columnIndex )
  {
    return( (columnIndex+columnOffset) % worldColumns );
  }

  public int offsetRow( int rowIndex )
  {
    return( (rowIndex+rowOffset) % worldRows );
  }

  public int worldColumnToGridColumn( int wColumnIndex )
  {
    // Inverse of offsetColumn. Adding worldColumns first keeps the % result non-negative: world
    // column 5 with offset 45 gives (50+5-45)%50 = 10.
    return( (worldColumns+wColumnIndex-columnOffset)%worldColumns );
  }

  public int worldRowToGridRow( int wRowIndex )
  {
    return( (worldRows+wRowIndex-rowOffset)%worldRows );
  }

  /**
   * Orientation follows the on-screen position, not the world position. A cell points up when its
   * grid column plus grid row is even, matching the drawing loops, where (0,0) points up.
   */
  public boolean isPointingUp( int wcx, int wcy )
  {
    boolean columnOdd = (worldColumnToGridColumn( wcx ) & 1) != 0;
    boolean rowOdd = (worldRowToGridRow( wcy ) & 1) != 0;
    return( rowOdd == false ^ columnOdd );
  }

  private void drawCells()
  {
    Graphics grid = image.getGraphics();

    grid.clearRect( 0, 0, image.getWidth(), image.getHeight() );

    // Triangles alternate between pointing up and down
    boolean upward = true;
    for( int column = 0; column < gridColumns; ++column )
    {
      for( int row = 0; row < gridRows; ++row )
      {
        // Each column moves half a cell width so that up and down triangles interlock.
        int x = xOffset + column * cellWidth/2;
        int y = yOffset + row * cellHeight;
        Polygon poly = getPolygon( x, y, upward );

        grid.setColor( colorSelector.getColor( cells[offsetColumn(column)][offsetRow(row)] & Selector.stateMask ) );
        grid.fillPolygon( poly );

        // Don't draw grid lines when really small (doesn't look good).
        if( zoomLevel > 3 )
        {
          grid.setColor( colorSelector.getGridColor() );
          grid.drawPolygon( poly );
        }
        upward = !upward;
      }
      upward = !upward;
    }
    grid.dispose();
  }

  private void drawSelectedCells()
  {
    Graphics grid = image.getGraphics();

    // Triangles alternate between pointing up and down
    boolean upward = true;
    for( int column = 0; column < gridColumns; ++column )
    {
      for( int row = 0; row < gridRows; ++row )
      {
        int state = cells[offsetColumn(column)][offsetRow(row)];
        if( (state & Selector.selected) != 0 )
        {
          int x = xOffset + column * cellWidth/2;
          int y = yOffset + row * cellHeight;
          Polygon poly = getPolygon( x, y, upward );

          // Paint selection cell with value, or transparent if blank
          int cellValue = selector.getCell( column, row );
          if( cellValue != 0 )
          {
            grid.setColor( colorSelector.getColor( cellValue ) );
            grid.fillPolygon( poly );
          }

          // Draw selection outline
          grid.setColor( colorSelector.getSelectorColor() );
          grid.drawPolygon( poly );
        }
        upward = !upward;
      }
      upward = !upward;
    }
    grid.dispose();
  }

  public void changeCurrentState()
  {
    // Cycles through 0 up to getNoStates()-1.
    currentState = (currentState + 1) % triangularCell.getNoStates();
  }

  /**
   * Hit-tests by scanning every visible triangle. The first triangle that contains the point wins,
   * so a point on a shared edge goes to the earlier cell. If no cell is hit, the status bar
   * position and state are cleared.
   */
  public void setPosition( int mouseX, int mouseY )
  {
    boolean upward = true;
    for( int column = 0; column < gridColumns; ++column )
    {
      for( int row = 0; row < gridRows; ++row )
      {
        int x = xOffset + column * cellWidth / 2;
        int y = yOffset + row * cellHeight;
        Polygon poly = getPolygon( x, y, upward );
        if( poly.contains( mouseX, mouseY ) )
        {
          statusBar.setPosition( offsetColumn( column ), offsetRow( row ), column, row );
          statusBar.setState( cells[offsetColumn( column )][offsetRow( row )] & Selector.stateMask );
          statusBar.repaint();
          return;
        }
        upward = !upward;
      }
      upward = !upward;
    }
    statusBar.removePosition();
    statusBar.removeState();
    statusBar.repaint();
  }

  public void setCellState( int mouseX, int mouseY )
  {
    boolean upward = true;
    for( int column = 0; column < gridColumns; ++column )
    {
      for( int row = 0; row < gridRows; ++row )
      {
        int x = xOffset + column * cellWidth / 2;
        int y = yOffset + row * cellHeight;
        Polygon poly = getPolygon( x, y, upward );
        if( poly.contains( mouseX, mouseY ) )
        {
          // Stores currentState as the whole value, which replaces any flag bits outside
          // stateMask.
          cells[offsetColumn( column )][offsetRow( row )] = currentState;
          statusBar.setState( cells[offsetColumn( column )][offsetRow( row )] & Selector.stateMask );
          repaint();
          return;
        }
        upward = !upward;
      }
      upward = !upward;
    }
  }

  /**
   * Returns grid coordinates, not world coordinates, or null when the point is outside every cell.
   */
  public Point selectCell( int mouseX, int mouseY )
  {
    boolean upward = true;
    for( int column = 0; column < gridColumns; ++column )
    {
      for( int row = 0; row < gridRows; ++row )
      {
        int x = xOffset + column * cellWidth / 2;
        int y = yOffset + row * cellHeight;
        Polygon poly = getPolygon( x, y, upward );
        if( poly.contains( mouseX, mouseY ) )
        {
          return( new Point( column, row ) );
        }
        upward = !upward;
      }
      upward = !upward;
    }
    return( null );
  }

  public void incColumnOffset( int offsetStep )
  {
    columnOffset = (columnOffset + offsetStep) % worldColumns;
    if( selector.getState() != Selector.State.None )
      selector.decTopLeftColumn( offsetStep );
    repaint();
  }

  public void decColumnOffset( int offsetStep )
  {
    // Adding worldColumns keeps the result non-negative while offsetStep is at most worldColumns
    // plus columnOffset.
    columnOffset = (worldColumns + columnOffset - offsetStep) % worldColumns;
    if( selector.getState() != Selector.State.None )
      selector.incTopLeftColumn( offsetStep );
    repaint();
  }

  public void incRowOffset( int offsetStep )
  {
    rowOffset = (rowOffset + offsetStep) % worldRows;
    if( selector.getState() != Selector.State.None )
      selector.decTopLeftRow( offsetStep );
    repaint();
  }

  public void decRowOffset( int offsetStep )
  {
    rowOffset = (worldRows + rowOffset - offsetStep) % worldRows;
    if( selector.getState() != Selector.State.None )
      selector.incTopLeftRow( offsetStep );
    repaint();
  }

  /**
   * Does not repaint or move the selection.
   */
  public void resetOffset()
  {
    columnOffset = 0;
    rowOffset = 0;
  }

  public void zoomIn()
  {
    zoomLevel++;
    gridValid = false;
    repaint();
  }

  public void zoomOut()
  {
    // The zoom never goes below 1, so cells are always at least 2 pixels.
    if( zoomLevel > 1 )
    {
      zoomLevel--;
      gridValid = false;
      repaint();
    }
  }

  public void setCurrentState( int newState )
  {
    currentState = newState;
  }

  public int getCurrentState()
  {
    return( currentState );
  }

  public int getGridColumns()
  {
    return( gridColumns );
  }

  public int getGridRows()
  {
    return( gridRows );
  }
}
