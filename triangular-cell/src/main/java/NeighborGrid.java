/*
 * A panel of triangular cells, each holding an integer weight that the user steps with mouse
 * presses between a minimum and a maximum. The constructor lays out a 5-by-3 arrangement of
 * TriGridSpinner objects and leaves two corner positions empty. paintComponent renders the cells
 * through an off-screen image, and getValue and setValue read and write weights by row and column,
 * treating empty positions as 0.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

//******************************************************************************
class NeighborGrid extends JPanel implements MouseListener{
//******************************************************************************


  private static int gridWidth = 200;
  private static int gridHeight = 200;
  private static int gridColumns = 5;
  private static int gridRows = 3;
  private static int zoomLevel = 25;

  /**
   * Indexed [column][row], the reverse of the argument order in getValue and setValue; the two
   * bottom corner slots stay null.
   */
  TriGridSpinner[][] triGridSpinner;
  private BufferedImage image;

  private int minimumWeight;
  private int maximumWeight;


  //******************************************************************************
  public NeighborGrid(int minimumWeight, int maximumWeight){
    this.minimumWeight = minimumWeight;
    this.maximumWeight = maximumWeight;

    triGridSpinner = new TriGridSpinner[gridColumns][gridRows];

    int triangleWidth = 2 * zoomLevel;
    int triangleHeight = 2 * zoomLevel;

    int x;
    // With the defaults each triangle is 50 by 50 and columns advance by half a width, so five
    // columns span 150 pixels: startingX = (200 - 300/2)/2 = 25 and startingY = (200 - 150)/2 = 25
    // centre the block.
    int startingX = (gridWidth - (gridColumns * triangleWidth + triangleWidth)/2)/2;
    int startingY = (gridHeight - gridRows * triangleHeight)/2;
    boolean pointingDown = true;

    for(int i = 0; i < gridColumns; i++){
      x = startingX + i * triangleWidth/2;
      for(int j = 0; j < gridRows; j++){
        int y = startingY + j * triangleHeight;

        // Must match the skip test in drawGrid, which calls draw on every other slot without a
        // null check.
        if(j == 2 && (i == 0 || i == gridColumns - 1)){
          triGridSpinner[i][j] = null;
        }
        else{
          triGridSpinner[i][j] = new TriGridSpinner(x, y, triangleWidth, triangleHeight, pointingDown, 0);
        }

        // Flips after every slot, null ones included. With an odd row count the flip carries
        // across columns, so column 0 runs down, up, down and column 1 runs up, down, up, and
        // neighbours in either direction point opposite ways.
        pointingDown = !pointingDown;
      }
    }

    addMouseListener(this);
    setPreferredSize(new Dimension(gridWidth, gridHeight));
  }


  //******************************************************************************
  public void paintComponent(Graphics graphics){
    super.paintComponent(graphics);

    // Created once, at the panel's size on first paint, and reused for every later paint.
    if(image == null) image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);

    drawGrid();//draw image
    graphics.drawImage(image, 0, 0, null);
  }


  //******************************************************************************
  private void drawGrid(){
    Graphics graphics = image.getGraphics();
    graphics.setFont(new Font("Monospaced", Font.PLAIN, 14));

    graphics.setColor(getBackground());
    graphics.fillRect(0, 0, image.getWidth(), image.getHeight());

    for(int i = 0; i < gridColumns; i++){
      for(int j = 0; j < gridRows; j++){

        if(j == 2 && (i == 0 || i == gridColumns - 1)) continue;

        triGridSpinner[i][j].draw(graphics);
      }
    }
    graphics.dispose();
  }


  //******************************************************************************
  public int getValue(int row, int column){
    return triGridSpinner[column][row] != null ? triGridSpinner[column][row].getWeight() : 0;
  }


  //******************************************************************************
  public void setValue(int row, int column, int value){
    if(triGridSpinner[column][row] != null) triGridSpinner[column][row].setWeight(value);
  }


  //******************************************************************************
  public void mousePressed(MouseEvent even){
    for(int i = 0; i < gridColumns; i++){
      for(int j = 0; j < gridRows; j++){
        if(triGridSpinner[i][j] == null) continue;

        // Only the first cell in column-then-row order whose contains test succeeds is changed,
        // because the method returns right after it.
        if(triGridSpinner[i][j].contains(even.getX(), even.getY())){
          int weight = triGridSpinner[i][j].getWeight();

          if(even.isShiftDown()){
            // A shift-press steps down and a plain press steps up, and each end of the weight
            // range jumps to the other.
            if(weight == minimumWeight) weight = maximumWeight;
            else weight--;
          }
          else{
            if(weight == maximumWeight) weight = minimumWeight;
            else weight++;
          }
          triGridSpinner[i][j].setWeight(weight);

          repaint();

          return;
        }
      }
    }
  }


  //******************************************************************************
  public void mouseExited(MouseEvent even){}
  public void mouseClicked(MouseEvent even){}
  public void mouseEntered(MouseEvent even){}
  public void mouseReleased(MouseEvent even){}


//******************************************************************************
}// class NeighborGrid *********************************************************
//******************************************************************************
