/*
 * Holds a rectangular block of cells copied out of a larger byte grid, so the block can be cut or
 * copied, reshaped, moved and pasted back, or saved and loaded as run-length text. The corner
 * fields hold display coordinates, and save and restore add a display offset to reach grid
 * indices. A typical path is setTopLeft, then save, which calls makeNewSelector to size the array.
 * Next come edits such as flips, rotations, clear or random while the state is GroupSelected, then
 * moves, and finally restore, which writes live cells back and drops the array. readSelection
 * fills an array that must already be allocated, and writeSelection encodes the current one.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

//==========================================================================================//
//==========================================================================================//
//                                                                                          //
//                                         SELECTOR                                         //
//                                                                                          //
//==========================================================================================//
//==========================================================================================//
public class Selector {
  
  /**
   * Grid object that random() hands the selection array to.
   */
  private SquareCell1D squareCell1D;
  /**
   * Copied cell values indexed from the top-left corner; null before a selection is made and after
   * restore or resetSelector.
   */
  private byte[][] selection;
  /**
   * Set by callers; inside this class only GroupSelected is tested, as the gate for clear, the
   * flips, the rotations and random.
   */
  private State state;
  /**
   * Corners are inclusive, so rows and columns are each corner difference plus one; rows and
   * columns are the selection array's dimensions and are swapped by the rotations.
   */
  private int topLeftRow, topLeftColumn, bottomRightRow, bottomRightColumn, rows, columns;
  public enum State {
    None, TopLeftMarked, GroupSelected
  }
  
  //==========================================================================================//
  //----------------------------------- CONSTRUCTOR ------------------------------------------//
  //==========================================================================================//
  public Selector (SquareCell1D squareCell1D) {
    this.squareCell1D = squareCell1D;
    state = State.None;
  } //-------------------------------- End of constructor --------------------------------//
  
  //==========================================================================================//
  //--------------------------------- SETTERS & GETTERS --------------------------------- //
  //==========================================================================================//
  public void setState (State state){this.state = state;}
  public State getState () {return state;}
  //------------------------------------------------------------------------------------------//
  
  
  private boolean cut = true;
  /**
   * When cut is true (the default), save zeroes the copied cells in the source grid; when false
   * the source is left as it was, giving a copy.
   */
  public void setCut (boolean cut){this.cut = cut;}
  public boolean getCut () {return cut;}
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public int getCellState (int row, int column) {
    // Row and column are relative to the top-left corner, running from 0 to rows-1 and columns-1.
    return selection[row][column];
  } //-------------------------------------------------------------------------------------//
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void setTopLeft (int topLeftRow, int topLeftColumn){
    // Marking the first corner collapses the rectangle to a single cell, so bottom-right already
    // holds a value before the second corner is known.
    this.topLeftRow    = topLeftRow;
    this.topLeftColumn = topLeftColumn;
    bottomRightRow     = topLeftRow;
    bottomRightColumn  = topLeftColumn;
  }
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void makeNewSelector (int mouseRow, int mouseColumn, int displayOffsetRow, int displayOffsetColumn) {
    // Arrange for top left to be upmost/leftmost
    int y = topLeftRow;
    int x = topLeftColumn;
    // If the mouse is above or left of the mark, the two values swap so the stored top-left is the
    // smaller; a mark at (5,8) with the mouse at (2,10) gives rows 2..5 and columns 8..10, a 4 by
    // 3 array.
    if (topLeftRow    > mouseRow   ) {y = mouseRow;    mouseRow    = topLeftRow;}
    if (topLeftColumn > mouseColumn) {x = mouseColumn; mouseColumn = topLeftColumn;}
    topLeftRow    = y;
    topLeftColumn = x;
    bottomRightRow    = mouseRow;
    bottomRightColumn = mouseColumn;
    // Create selection array
    rows    = bottomRightRow - topLeftRow    + 1;
    columns = bottomRightColumn  - topLeftColumn + 1;
    // A fresh zero-filled array replaces any earlier selection.
    selection = new byte[rows][columns];
  } //-------------------------------------------------------------------------------------//
  
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void save (int mouseRow, int mouseColumn, int displayOffsetRow, int displayOffsetColumn, byte[][] cellArray) {
    // Corner coordinates are display-relative; adding the display offset maps each one into the
    // cell array, so with an offset of (10,0) display row 2 reads grid row 12.
    makeNewSelector (mouseRow, mouseColumn, displayOffsetRow, displayOffsetColumn);
    int row, column;
    // Copy array from cellArray into selection
    for (row=0; row<rows; row++) {
      for (column=0; column<columns; column++) {
        selection[row][column] = cellArray[topLeftRow + row + displayOffsetRow][topLeftColumn + column + displayOffsetColumn];
      }
    }
    // Copy mode stops here and leaves the source untouched.
    if (cut == false) return;
    // Reset cells in cellArray if cut mode is selected
    for (row=topLeftRow; row<=bottomRightRow; row++) {
      for (column=topLeftColumn; column<=bottomRightColumn; column++) {
        cellArray[row + displayOffsetRow][column + displayOffsetColumn] = 0;
      }
    }
  } //-------------------------------------------------------------------------------------//
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void restore(int rows, int columns, int displayOffsetRow, int displayOffsetColumn, byte[][] cellArray) {
    // Copy array from selection into cellArray if the cell state is > 0
    // Only copies back into positions that are within the array bounds
    int byteValue;
    int tempRow, tempColumn;
    // The loops run over the selection's own size held in the fields, while the rows and columns
    // parameters bound the destination grid; cells that land outside it are skipped rather than
    // wrapped.
    for (int row=0; row<this.rows; row++) {
      for (int column=0; column<this.columns; column++) {
        byteValue   = selection[row][column];
        tempRow    = displayOffsetRow    + topLeftRow    + row;
        tempColumn = displayOffsetColumn + topLeftColumn + column;
        // Only positive values are written, so dead cells in the selection leave whatever is
        // underneath, merging the pasted pattern with the grid.
        if (byteValue > 0) {
          if (tempRow>=0 && tempRow<rows && tempColumn>=0 && tempColumn<columns) {
            cellArray[tempRow][tempColumn] = (byte)byteValue;
          }
        }
      }
    }
    // Reset selection array
    selection = null;
  } //-------------------------------------------------------------------------------------//
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void resetSelector () {
    // Drops the selection without writing it back, unlike restore.
    state = State.None;
    selection = null;
  } //-------------------------------------------------------------------------------------//
  
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void readSelection(BufferedReader infile) {
    String newLine;
    String line    = "";
    try {
      newLine = infile.readLine();
      while (newLine != null) {
        // Each data line carries a "#L " prefix, and only the text after it is kept, joined into
        // one run-length string. The first line without it ends the data.
        if (!newLine.startsWith("#L ")) break;
        line = line + newLine.substring(3);
        newLine = infile.readLine();
      }
    } catch (IOException e) {e.printStackTrace();}
    // Decoding walks the joined string one token at a time: an optional decimal count, then a
    // symbol. For example "2A.$3B" sets two cells to 1, skips one, moves to the start of the next
    // row and sets three cells to 2. The selection array must already be allocated large enough,
    // because this method only writes into it.
    int row = 0;
    int column = 0;
    while (line.length()>0) {
      int multiplier = 0;
      char nextCharacter;
      nextCharacter = line.charAt(0);
      while (nextCharacter >= '0' && nextCharacter <= '9') {
        multiplier = multiplier * 10 + nextCharacter - '0';
        line = line.substring(1);
        nextCharacter = line.charAt(0);
      }
      // A symbol with no digits before it counts once.
      if (multiplier == 0) multiplier = 1;
      // Check for special characters $ .
      if (nextCharacter == '$') {
        // end of line
        row = row + multiplier;
        column = 0;
      } else if (nextCharacter == '.') {
        // dead cells
        column += multiplier;
      } else {
        // presume alive cells
        for(int n=0; n<multiplier; n++) {
          // Letters map back to state values by subtracting '@', so 'A' is 1 and 'C' is 3, the
          // inverse of the mapping in writeSelection.
          selection[row][column] = (byte)(nextCharacter - '@');
          column++;
        }
      }
      // Drop the symbol just handled.
      line = line.substring(1);
    }
  } //-------------------------------------------------------------------------------------//
  
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void writeSelection(PrintWriter outfile) {
    // Encodes the selection as runs of count plus symbol: '.' for a dead cell, '@' plus the value
    // for a live one, and '$' for a row end. Each row is cut after its last live cell, and '$'
    // runs are held until the next live row, so empty rows merge into one counted '$' and trailing
    // ones are never written. For three columns with rows {1,0,1}, {0,0,0}, {1,1,0} the output is
    // "A.A2$2A".
    char ch = '0';
    int chCount = 0; // must be zero at the start
    int column;
    // Recomputed for each row that has live cells, so only its starting value is set here.
    int columnMax = columns - 1;
    // If last character of a row is '$' it can be discarded, if row is
    // empty it can be replaced with '$'.
    int row, rowState;
    byte byteValue;
    String line = "";
    for (row=0; row<rows; row++) {
      // rowState 1 means no live cell has been seen in this row; it becomes 0 on the first
      // positive value.
      rowState = 1;
      for (column=0; column<columns; column++) {
        if (selection[row][column] > 0) {
          rowState = 0;
          break;
        }
      }
      if (rowState == 0) {
        // Row contains live cells
        for (column=columns-1; column>=0; column--) {
          if (selection[row][column] > 0) {
            columnMax = column;
            break;
          }
        }
        for (column=0; column<=columnMax; column++) {
          byteValue = selection[row][column];
          char nextChar = (char)(byteValue + '@');
          // Value 0 maps to '@' and is written as '.'.
          if (nextChar == '@') nextChar = '.';
          // chCount is 0 only until the first run is started; after that a pending run, possibly
          // of '$', stays open.
          if (chCount == 0) {
            ch = nextChar;
            chCount = 1;
          } else {
            if (nextChar == ch) {
              chCount++;
            } else {
              // Output current character
              if (chCount>1) line = line + chCount;
              line = line + ch;
              // Once the buffer reaches 67 characters it is printed with the "#L " prefix that
              // readSelection strips; a printed line can pass 67 by the length of the last run.
              if (line.length()>=67) {
                outfile.println("#L "+line);
                line = "";
              }
              // Start parsing new character
              ch = nextChar;
              chCount = 1;
            }
          }
        }
        // End of row
        if (ch == '$') {
          chCount++;
        } else {
          if (chCount>1) line = line + chCount;
          line = line + ch;
          if (line.length()>=67){
            outfile.println("#L "+line);
            line = "";
          }
          // A row end opens a '$' run instead of writing it, so any empty rows that follow only
          // raise its count.
          ch = '$';
          chCount = 1;
        }
      } else {
        // Row is empty
        if (ch == '$') {
          chCount++;
        } else {
          ch = '$';
          chCount = 1;
        }
      }
    }
    // Print the remaining text; a pending '$' run is not written because nothing follows it.
    if (line != "") outfile.println("#L "+line);
  } //-------------------------------------------------------------------------------------//
  
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public int getTopLeftRow    (){return topLeftRow;}
  public int getTopLeftColumn (){return topLeftColumn;}
  public int getBottomRightRow    (){return bottomRightRow;}
  public int getBottomRightColumn (){return bottomRightColumn;}
  public int getRows    (){return rows;}
  public int getColumns (){return columns;}
  
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void moveUp (int displayOffsetRow) {
    // The argument is a step size, not an absolute position; both corners shift by it, so the
    // selection keeps its size.
    topLeftRow     -= displayOffsetRow;
    bottomRightRow -= displayOffsetRow;
  } //ends moveUp
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void moveDown (int displayOffsetRow) {
    topLeftRow     += displayOffsetRow;
    bottomRightRow += displayOffsetRow;
  } //ends moveDown
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void moveLeft (int displayOffsetColumn) {
    // Same as the vertical moves, applied to columns.
    topLeftColumn     -= displayOffsetColumn;
    bottomRightColumn -= displayOffsetColumn;
  } //ends moveLeft
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void moveRight (int displayOffsetColumn) {
    topLeftColumn     += displayOffsetColumn;
    bottomRightColumn += displayOffsetColumn;
  } //ends moveRight
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void move (int mouseRow, int mouseColumn) {
    // Puts the top-left at the mouse cell and rebuilds bottom-right from the stored size, so a 4
    // by 3 selection moved to (7,2) spans rows 7..10 and columns 2..4.
    topLeftRow = mouseRow;
    bottomRightRow = rows + topLeftRow - 1;
    topLeftColumn = mouseColumn;
    bottomRightColumn = columns + topLeftColumn - 1;
  } //-------------------------------------------------------------------------------------//
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void clear () {
    // Zeroes the cell values but keeps the array and its size.
    if (state != State.GroupSelected) return;
    for (int row=0; row<rows; row++) {
      for (int column=0; column<columns; column++) {
        selection[row][column] = 0;
      }
    }
  } //-------------------------------------------------------------------------------------//
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void flipX () {
    // Flips vertically on a horizontal line
    if (state != State.GroupSelected) return;
    // Row r moves to row rows-1-r in a new array, so a 3-row selection swaps rows 0 and 2 and
    // keeps row 1.
    byte[][] newSelection = new byte[rows][columns];
    for (int row=0; row<rows; row++) {
      for (int column=0; column<columns; column++) {
        newSelection[rows-row-1][column] = selection[row][column];
      }
    }
    selection = newSelection;
  } //-------------------------------------------------------------------------------------//
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void flipY() {
    // Flips horizontally on a vertical line
    if (state != State.GroupSelected) return;
    byte[][] newSelection = new byte[rows][columns];
    for (int row=0; row<rows; row++) {
      for (int column=0; column<columns; column++) {
        // Column c moves to column columns-1-c, mirroring each row left to right.
        newSelection[row][columns-column-1] = selection[row][column];
      }
    }
    selection = newSelection;
  } //-------------------------------------------------------------------------------------//
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void rotateClockwise () {
    if (state != State.GroupSelected) return;
    // The new array has its dimensions swapped; cell (r,c) goes to (c, rows-1-r), so in a 2 by 3
    // selection (0,0) lands at (0,1) and (1,2) lands at (2,0).
    byte[][] newSelection = new byte[columns][rows];
    for (int row=0; row<rows; row++) {
      for (int column=0; column<columns; column++) {
        newSelection[column][rows-row-1] = selection[row][column];
      }
    }
    selection = newSelection;
    // Swap rows <-> columns
    int temp = rows;
    rows    = columns;
    columns = temp;
    // The top-left corner stays fixed and bottom-right is recomputed from the swapped size, so the
    // rectangle changes shape around that anchor.
    bottomRightRow    = rows    + topLeftRow    - 1;
    bottomRightColumn = columns + topLeftColumn - 1;
  } //-------------------------------------------------------------------------------------//
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void rotateAntiClockwise () {
    if (state != State.GroupSelected) return;
    byte[][] newSelection = new byte[columns][rows];
    for (int row=0; row<rows; row++) {
      for (int column=0; column<columns; column++) {
        // Cell (r,c) goes to (columns-1-c, r), so in a 2 by 3 selection (0,0) lands at (2,0).
        newSelection[columns-column-1][row] = selection[row][column];
      }
    }
    selection = newSelection;
    // Swap rows <-> columns
    int temp = rows;
    rows    = columns;
    columns = temp;
    bottomRightRow    = rows    + topLeftRow    - 1;
    bottomRightColumn = columns + topLeftColumn - 1;
  } //-------------------------------------------------------------------------------------//
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public void random () {
    if (state != State.GroupSelected) return;
    // Passes the size and the array reference itself, so any change the grid object makes lands
    // directly in the selection.
    squareCell1D.random(rows, columns, selection);
  } //-------------------------------------------------------------------------------------//
  //==========================================================================================//
  
} //------------------------------------------------------------------------------------------//

//==========================================================================================//
//==========================================================================================//
//                                                                                          //
//                                     END OF SELECTOR                                      //
//                                                                                          //
//==========================================================================================//
//==========================================================================================//
