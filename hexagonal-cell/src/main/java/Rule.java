/*
 * Base class for the automaton rules: it keeps the owning frame and the HexagonalCell and supplies
 * do-nothing defaults, with step returning 0 for every cell and getNoStates reporting two states,
 * so a subclass overrides only what it needs. RuleTableRule, for example, overrides step to
 * compute a cell's next state from the grid, and the other hooks to open dialogs, build a default
 * or random table, and read or write the rule as text.
 */
import java.io.BufferedReader;
import java.io.PrintWriter;

import javax.swing.JFrame;

//******************************************************************************
abstract class Rule{
//******************************************************************************


  protected JFrame mainFrame;
  /**
   * The grid that step reads neighbour states from and that subclasses may clear or query.
   */
  protected HexagonalCell hexagonalCell;


  //******************************************************************************
  public Rule(JFrame mainFrame, HexagonalCell hexagonalCell){
    // Subclasses use the frame as the parent of their modal dialogs and to centre them.
    this.mainFrame = mainFrame;
    this.hexagonalCell = hexagonalCell;
  }


  //******************************************************************************
  public void setNewRule(){}


  //******************************************************************************
  public void setOptions(){}


  //******************************************************************************
  public void setDefault(){}


  //******************************************************************************
  public void changeRule(){}


  //******************************************************************************
  public void writeRule(PrintWriter fileOutput){}


  //******************************************************************************
  public void readRule(BufferedReader fileInput){}


  //******************************************************************************
  public int step(int column, int row){ return 0;}


  //******************************************************************************
  public int getNoStates(){ return 2;}


//******************************************************************************
}// class Rule *****************************************************************
//******************************************************************************
