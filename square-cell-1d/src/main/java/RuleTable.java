/*
 * A clickable grid of integer states drawn as coloured squares, rows by columns, with 20-pixel
 * cells inside a 4-pixel border. A mouse press writes SquareCell1D's current state into the cell
 * under the pointer; with Shift held, it first advances that shared current state modulo the
 * number of states. Moving the pointer reports the cell and its state to the status bar. Painting
 * draws every cell into an off-screen image, colouring each state through the ColorSelector, then
 * copies the image to the screen. getGrid returns the array itself, so writes made through it
 * appear on the next repaint.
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

public class RuleTable extends JPanel implements MouseListener, MouseMotionListener
{
	private final int border = 4;

	private int rows, columns, squareSize;
	private int[][] grid;
	private BufferedImage image;
	/**
	 * When false, mouse presses are ignored, but hovering still updates the status bar.
	 */
	private boolean canChange = true;
	private SquareCell1D squareCell1D;
	private ColorSelector colorSelector;
	private StatusBar statusBar;


	public RuleTable( int rows, int columns, SquareCell1D squareCell1D, boolean canChange )
	{
		this( rows, columns, squareCell1D );
		this.canChange = canChange;
	}


	public RuleTable( int rows, int columns, SquareCell1D squareCell1D )
	{
		this.rows = rows;
		this.columns = columns;
		// With this cell size, 2 rows by 8 columns gives a preferred size of 8*20+8 = 168 by
		// 2*20+8 = 48 pixels.
		squareSize = 20;

		this.squareCell1D = squareCell1D;
		// The selector and status bar are fetched once here, so squareCell1D must already provide
		// them when this constructor runs.
		colorSelector = squareCell1D.getColorSelector();
		statusBar = squareCell1D.getStatusBar();

		// initially all cells are zero
		grid = new int[rows][columns];

		setOpaque( true );
		// Drawing goes through the private image, so Swing's own double buffer is switched off.
		setDoubleBuffered( false );
		setPreferredSize( new Dimension( columns * squareSize + 2 * border, rows * squareSize + 2 * border ) );

		addMouseListener( this );
		addMouseMotionListener( this );
		setCursor( Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR ) );
	}


	public int getRows()
	{
		return rows;
	}


	public int getColumns()
	{
		return columns;
	}


	public int xCoordToColumnNumber( int x )
	{
		// map component x coordinates to an array column number
		int column = ( x - border ) / squareSize;

		// Coordinates left of the grid or past its last cell clamp to the edge columns, so any
		// point maps to a valid index. For example, x = 45 gives (45 - 4) / 20 = 2.
		if ( column < 0 )
			return 0;
		else if ( column >= columns )
			return columns - 1;
		else
			return column;
	}


	public int yCoordToRowNumber( int y )
	{
		// map component y coordinates to an array row number
		int row = ( y - border ) / squareSize;

		// Rows are clamped the same way, so pointer positions inside the border or below the grid
		// still name a real row.
		if ( row < 0 )
			return 0;
		else if ( row >= rows )
			return rows - 1;
		else
			return row;
	}


	public void setState( int row, int column, int state )
	{
		// There is no bounds check here; row must be 0..rows-1 and column 0..columns-1.
		grid[row][column] = state;
	}


	public int getState( int row, int column )
	{
		return grid[row][column];
	}


	public void clear()
	{
		// This resets every cell to state 0 but does not repaint.
		for ( int row = 0 ; row < rows ; row++ )
			for ( int column = 0 ; column < columns ; column++ )
				grid[row][column] = 0;
	}


	public int[][] getGrid()
	{
		return grid;
	}


	// DRAW GRID
	//-----------

	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );

		// (re)create image if necessary or when the component resizes
		if ( image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight() )
			image = new BufferedImage( getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB );

		// draw squares
		drawSquares();

		// blit image to component
		g.drawImage( image, 0, 0, null );
	}


	private void drawSquares()
	{
		// This draws into image, so it must run only after paintComponent has matched the image to
		// the component's current size.
		Graphics g = image.getGraphics();
		// image area will show only if array does not fill component area ( no border )
		g.setColor( Color.gray );
		// The gray shows only around the grid: in the border strip and in any space left when the
		// component is larger than its preferred size.
		g.fillRect( 0, 0, image.getWidth(), image.getHeight() );

		// first colour and border all squares
		for ( int row = 0 ; row < rows ; row++ )
			for ( int column = 0 ; column < columns ; column++ )
			{
				drawSquare( g, row, column, colorSelector.getColor( grid[row][column] ) );
			}

		g.dispose();
	}


	private void drawSquare( Graphics g, int row, int column, Color colour )
	{
		// For example, row 1, column 2 starts at x = 4 + 40 = 44 and y = 4 + 20 = 24.
		int y = border + row * squareSize;
		int x = border + column * squareSize;

		g.setColor( colorSelector.getGridColor() );
		// drawRect spans squareSize + 1 pixels, so neighbouring outlines share an edge. The
		// 19-pixel fill stays inside the outline on every side.
		g.drawRect( x, y, squareSize, squareSize );
		g.setColor( colour );
		g.fillRect( x + 1, y + 1, squareSize - 1, squareSize - 1 );
	}


	// MOUSE LISTENER STUFF
	//----------------------

	// mousePressed
	public void mousePressed( MouseEvent e )
	{
		if ( !canChange )
			return;

		int row = yCoordToRowNumber( e.getY() ),
		    column = xCoordToColumnNumber( e.getX() );
		// With 2 states, a Shift-press turns state 1 into (1 + 1) % 2 = 0. The new value is stored
		// back and shown by the colour selector, so later plain presses paint with it.
		int currentState = squareCell1D.getCurrentState();

		if ( e.isShiftDown() )
		{
			currentState = ( currentState + 1 ) % squareCell1D.getNoStates();
			squareCell1D.setCurrentState( currentState );
			colorSelector.showCurrentState();
		}

		statusBar.setCurrentState( currentState );

		setState( row, column, currentState );
		// setState only changes the array, so an explicit repaint is needed to show the new
		// colour.
		repaint();
	}


	// mouseMoved
	public void mouseMoved( MouseEvent e )
	{
		int row = yCoordToRowNumber( e.getY() ),
		    column = xCoordToColumnNumber( e.getX() );

		// Hovering shows the clamped cell position and the state stored there.
		statusBar.setCursorLocation( row, column );
		statusBar.setCurrentState( getState( row, column ) );
	}


	// mouseExited
	public void mouseExited( MouseEvent e )
	{
		// Leaving the grid clears both status fields, so stale values are not shown.
		statusBar.removeCursorLocation();
		statusBar.removeCurrentState();
	}


	// EMPTY METHODS
	//---------------

	// this class must include all the methods below to satisfy
	// the interface but it doesn't do anything for them
	public void mouseClicked( MouseEvent e ) { }
	public void mouseEntered( MouseEvent e ) { }
	public void mouseReleased( MouseEvent e ) { }
	public void mouseDragged( MouseEvent e ) { }


}
