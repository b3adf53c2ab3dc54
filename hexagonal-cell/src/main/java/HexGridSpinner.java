/*
 * A single hexagonal control, drawn as a black outline with an integer weight centred inside, in
 * the same pointed-top shape as the main grid cells. Its polygon is built lazily on the first
 * draw, so contains needs a prior draw call.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;

class HexGridSpinner {
  private NeighborGrid neighborGrid;
  private int x, y;
  private int spinnerWidth, spinnerHeight;
  private Polygon polygon;
  private int weight;

  public HexGridSpinner(final int origX,
			final int origY,
			final int spinnerWidth,
			final int spinnerHeight,
			final int weight) {
    x = origX;
    y = origY;
    this.spinnerWidth = spinnerWidth;
    this.spinnerHeight = spinnerHeight;
    this.weight = weight;
  }

  private Polygon getPolygon(final int origX, final int origY) {
    int midX = origX + spinnerWidth / 2;
    int rightX = origX + spinnerWidth;
    int topY = origY + spinnerHeight / 3;
    int bottomY = origY + 2 * spinnerHeight / 3;
    int bottomPeakY = origY + spinnerHeight;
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
   * Centres the text horizontally; the baseline at half the height plus text height places it
   * roughly mid-cell, so width 30 and text width 10 start it at x+10.
   */
  private void drawWeight(final Graphics g) {
    final FontMetrics fm = g.getFontMetrics();
    final String value = "" + weight;
    final Rectangle2D r = fm.getStringBounds(value, g);
    g.drawString(value,
		 x + (spinnerWidth - (int) r.getWidth()) / 2,
		 y + (spinnerHeight + (int) r.getHeight()) / 2);
  }

  public void draw(final Graphics g) {
    // The position and size are fixed after construction, so the polygon is computed once and
    // reused.
    if (polygon == null) {
      polygon = getPolygon(x, y);
    }
    g.setColor(Color.black);
    g.drawPolygon(polygon);
    drawWeight(g);
  }

  public boolean contains(final int x, final int y) {
    return polygon.contains(x, y);
  }

  public int getWeight() {
    return weight;
  }

  public void setWeight(final int weight) {
    this.weight = weight;
  }
}
