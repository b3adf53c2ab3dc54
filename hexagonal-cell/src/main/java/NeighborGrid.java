/*
 * Shows seven hexagonal spinner cells, a centre cell with its six neighbours, and lets the user
 * set each cell's weight by clicking. The constructor places the cells in a 3x3 array that has two
 * empty slots. paintComponent draws every cell into an offscreen image and copies it to the
 * screen. mousePressed finds the clicked cell, steps its weight within the panel's bounds and
 * repaints. getValue and setValue read and write the same weights by row and column.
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
  private static int gridColumns = 3;
  private static int gridRows = 3;
  private static int zoomLevel = 20;

  /**
   * Seven of the nine slots hold a cell: the middle row has three, and the rows above and below
   * leave their last column null.
   */
  HexGridSpinner[][] hexGridSpinner;
  private BufferedImage image;

  /**
   * These are the inclusive bounds between which a click cycles a cell's weight.
   */
  private int minimumWeight;
  private int maximumWeight;


  //******************************************************************************
  public NeighborGrid(int minimumWeight, int maximumWeight){
    this.minimumWeight = minimumWeight;
    this.maximumWeight = maximumWeight;

    hexGridSpinner = new HexGridSpinner[gridColumns][gridRows];

    // Each hexagon is 40x60 at zoom 20, and rows overlap by a third of the height as in HexGrid,
    // so they are 40 apart.
    int hexagonWidth = 2 * zoomLevel;
    int hexagonHeight = 3 * zoomLevel;
    int rowHeight = (2 * hexagonHeight) / 3;

    // Centers the three rows, which span 3*40 = 120 by 3*40+20 = 140 pixels: (200-120)/2 = 40 and
    // (200-140)/2 = 30.
    int startingX = (gridWidth - gridColumns * hexagonWidth)/2;
    int startingY = (gridHeight - (gridRows * rowHeight + hexagonHeight/3))/2;

    for(int i = 0; i < gridColumns; i++){
      for(int j = 0; j < gridRows; j++){
        int y = startingY + j * rowHeight;

        // The rows above and below hold two cells, shifted half a cell right, so their last
        // column is left empty. drawGrid skips the same indices rather than testing for null, so
        // both places must change together.
        if(j != 1 && i == gridColumns - 1){
          hexGridSpinner[i][j] = null;
        }
        else if(j != 1){
          // With the default sizes startingX is 40, so the outer rows sit at x = 60 and 100, and
          // the middle row sits at 40, 80 and 120.
          hexGridSpinner[i][j] = new HexGridSpinner(startingX + hexagonWidth/2 + i * hexagonWidth, y, hexagonWidth, hexagonHeight, 0);
        }
        else{
          hexGridSpinner[i][j] = new HexGridSpinner(startingX + i * hexagonWidth, y, hexagonWidth, hexagonHeight, 0);
        }
      }
    }

    // The panel handles its own presses, and only mousePressed does any work.
    addMouseListener(this);
    setPreferredSize(new Dimension(gridWidth, gridHeight));
  }


  //******************************************************************************
  public void paintComponent(Graphics graphics){
    super.paintComponent(graphics);

    // The buffer is made once, at the size the panel has on its first paint, and is reused after
    // that.
    if(image == null) image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);

    drawGrid();//draw image
    graphics.drawImage(image, 0, 0, null);
  }


  //******************************************************************************
  private void drawGrid(){
    // This Graphics is disposed at the end, so a new one is taken on each call, and the font is
    // set before the cells draw.
    Graphics graphics = image.getGraphics();
    graphics.setFont(new Font("Monospaced", Font.PLAIN, 14));

    // Clearing to the panel background first keeps the previous frame from showing through.
    graphics.setColor(getBackground());
    graphics.fillRect(0, 0, image.getWidth(), image.getHeight());

    for(int i = 0; i < gridColumns; i++){
      for(int j = 0; j < gridRows; j++){

        if(j != 1 && i == gridColumns - 1) continue;

        hexGridSpinner[i][j].draw(graphics);
      }
    }
    graphics.dispose();
  }


  //******************************************************************************
  public int getValue(int row, int column){
    // Indexed [column][row]. Empty cells read as 0 and ignore writes.
    return hexGridSpinner[column][row] != null ? hexGridSpinner[column][row].getWeight() : 0;
  }


  //******************************************************************************
  public void setValue(int row, int column, int value){
    // Unlike mousePressed, this asks for no repaint.
    if(hexGridSpinner[column][row] != null) hexGridSpinner[column][row].setWeight(value);
  }


  //******************************************************************************
  public void mousePressed(MouseEvent even){
    for(int i = 0; i < gridColumns; i++){
      for(int j = 0; j < gridRows; j++){
        if(hexGridSpinner[i][j] == null) continue;

        // Cells are tested column by column and the first hit returns, so only one cell changes
        // per press.
        if(hexGridSpinner[i][j].contains(even.getX(), even.getY())){
          int weight = hexGridSpinner[i][j].getWeight();

          // Shift steps the weight down and a plain click steps it up, each wrapping at the ends:
          // with bounds 0 and 3, a click on 3 gives 0 and a shift-click on 0 gives 3.
          if(even.isShiftDown()){
            if(weight == minimumWeight) weight = maximumWeight;
            else weight--;
          }
          else{
            if(weight == maximumWeight) weight = minimumWeight;
            else weight++;
          }
          hexGridSpinner[i][j].setWeight(weight);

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
