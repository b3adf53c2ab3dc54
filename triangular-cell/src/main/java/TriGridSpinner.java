import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;

/**
 * A single triangular weight control drawn at a fixed position and size.
 */
class TriGridSpinner
{
  private NeighborGrid neighborGrid;
  private int x, y;            // Location of the spinner on screen.
  private int spinnerWidth;    // Width of spinner to draw
  private int spinnerHeight;   // Height of spinner to draw
  private boolean pointingUp;  // Whether the spinner points up or down
  private Polygon polygon;     // The polygon used for the spinner
  private int weight;          // The weight attached to the polygon

  public TriGridSpinner( int x, int y, int spinnerWidth, int spinnerHeight, boolean pointingUp, int weight )
  {
    this.x = x;
    this.y = y;
    this.spinnerWidth = spinnerWidth;
    this.spinnerHeight = spinnerHeight;
    this.pointingUp = pointingUp;
    this.weight = weight;
  }

  private Polygon getPolygon( int x, int y, boolean upward )
  {
    int midWayColumn = x + spinnerWidth / 2;
    int bottom = y + spinnerHeight;
    int rightSide = x + spinnerWidth;
    // Also stores the triangle in the polygon field, which contains() reads. draw() must therefore
    // run before contains().
    polygon = new Polygon();
    // Top one is upward pointing, bottom one is lower pointing.
    if( upward )
    {
      polygon.addPoint( x, bottom );
      polygon.addPoint( midWayColumn, y );
      polygon.addPoint( rightSide, bottom );
    }
    else
    {
      polygon.addPoint( x, y );
      polygon.addPoint( rightSide, y );
      polygon.addPoint( midWayColumn, bottom );
    }
    return( polygon );
  }

  private void drawWeight( Graphics g )
  {
    FontMetrics fontMetrics = g.getFontMetrics();
    String wString = "" + weight;
    Rectangle2D rect2D = fontMetrics.getStringBounds( wString, g );
    // Centres the text horizontally within the triangle's width.
    int wx = x + (spinnerWidth - (int)rect2D.getWidth())/2;
    // The baseline starts at half height. An upward triangle is wider near its base, so the text
    // is moved down by its own height. For example, with a height of 40 and text 12 high, the
    // baseline is at y+20 when pointing down and at y+32 when pointing up.
    int wy = y + spinnerHeight / 2;
    if( pointingUp )
      wy += (int)rect2D.getHeight();
    g.drawString( wString, wx, wy );
  }

  public void draw( Graphics g )
  {
    // The triangle is built once. The position and size never change after construction.
    if( polygon == null )
      polygon = getPolygon( x, y, pointingUp );
    g.setColor( Color.black );
    g.drawPolygon( polygon );
    drawWeight( g );
  }

  public boolean contains( int mX, int mY )
  {
    return( polygon.contains( mX, mY ) );
  }

  public int getWeight()
  {
    return( weight );
  }

  public void setWeight( int weight )
  {
    this.weight = weight;
  }
}
