/*
 * Shows simulation readouts in a left-aligned panel as one label whose text joins ten string
 * segments. Each setter rebuilds its own segment and at once refreshes the whole label. Each
 * remove method sets its segment to an empty string, so that segment vanishes until it is set
 * again. The constructor fills cycle, population, world size and display size, and the other
 * segments start empty.
 */
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

//==========================================================================================//
//==========================================================================================//
//                                                                                          //
//                                     NEW STATUS BAR                                       //
//                                                                                          //
//==========================================================================================//
//==========================================================================================//
@SuppressWarnings(value="serial")
public class StatusBar extends JPanel {
  
  //==========================================================================================//
  //----------------------------------------------------------------------------------------- //
  String cycle;
  String population;
  String worldSize;
  String displaySize;
  String displayOffset;
  String speedDelay;
  String cursorLocation;
  String currentState;
  String patternName;
  String lambda;
  
  /**
   * The single label that shows every segment; only setText changes its text.
   */
  JLabel statusBarText = new JLabel ();
  //==========================================================================================//
  //------------------------------------------------------------------------------------------//
  public StatusBar (int worldRows, int worldColumns, int displayRows, int displayColumns) {
    // Cycle and population both start at 0.
    setCycle (0);
    setPopulation (0);
    setWorldSize (worldRows, worldColumns);
    setDisplaySize (displayRows, displayColumns);
    // Every segment gets a value before setText runs, because joining a null String field would
    // put the word "null" into the label.
    displayOffset = "";
    speedDelay = "";
    cursorLocation = "";
    currentState = "";
    patternName = "";
    lambda = "";
    setText ();
    setLayout (new FlowLayout(FlowLayout.LEFT));
    add (statusBarText);
  } //-------------------------------- End of constructor --------------------------------//
  
  private void setText () {
    // Called after every change so the label matches the fields; the order of the terms here fixes
    // the order on screen.
    statusBarText.setText (cycle + population + worldSize + displaySize + displayOffset + speedDelay + cursorLocation + currentState + patternName + lambda);
  }
  
  //==========================================================================================//
  public void setCycle (int cycleNumber) {
    // Cycle has no leading spaces because it is always the first segment; every later segment
    // starts with two spaces as a separator.
    cycle = "Cycle " + cycleNumber;
    setText ();
  }
  //==========================================================================================//
  public void setPopulation (int number) {
    population = "  Population " + number;
    setText ();
  }
  //==========================================================================================//
  public void removePopulation () {
    // Hiding a segment this way leaves the others in place; setPopulation shows it again.
    population = "";
    setText ();
  }
  //==========================================================================================//
  public void setWorldSize (int rows, int columns) {
    // Sizes are shown columns first, so a world of 100 rows by 200 columns reads "World 200x100".
    worldSize = "  World " + columns + "x" + rows;
    setText ();
  }
  //==========================================================================================//
  public void setDisplaySize (int rows, int columns) {
    displaySize = "  Display " + columns + "x" + rows;
    setText ();
  }
  //==========================================================================================//
  public void setDisplayOffset (int fromTopRow, int fromLeftColumn) {
    // Also shown column first: 5 rows down and 3 columns across reads "Offset 3x5".
    displayOffset = "  Offset " + fromLeftColumn + "x" + fromTopRow;
    setText ();
  }
  //==========================================================================================//
  public void setSpeedDelay (int delay) {
    speedDelay = "  Delay " + delay;
    setText ();
  }
  //==========================================================================================//
  public void removeSpeedDelay () {
    speedDelay = "";
    setText ();
  }
  //==========================================================================================//
  public void setCursorLocation (int row, int column) {
    // Shown column first, like the sizes and the offset.
    cursorLocation = "  Location " + column + "x" + row;
    setText ();
  }
  //==========================================================================================//
  public void removeCursorLocation () {
    cursorLocation = "";
    setText ();
  }
  //==========================================================================================//
  public void setCurrentState (int value) {
    currentState = "  State " + value;
    setText ();
  }
  //==========================================================================================//
  public void removeCurrentState () {
    currentState = "";
    setText ();
  }
  //==========================================================================================//
  public void setPatternName (String value) {
    patternName = "  Pattern " + value;
    setText ();
  }
  //==========================================================================================//
  public void removePatternName () {
    patternName = "";
    setText ();
  }
  //==========================================================================================//
  public void setLambda (int value) {
    // The value is per thousand and is shown with three digits, so 86 gives "Lambda 0.086".
    lambda = "  Lambda 0." + String.format("%03d", value);
    setText ();
  }
  //==========================================================================================//
  public void removeLambda () {
    lambda = "";
    setText ();
  }
  //------------------------------------------------------------------------------------------//
  
} //------------------------------------------------------------------------------------------//

//==========================================================================================//
//==========================================================================================//
//                                                                                          //
//                               END OF NEW STATUS BAR                                      //
//                                                                                          //
//==========================================================================================//
//==========================================================================================//
