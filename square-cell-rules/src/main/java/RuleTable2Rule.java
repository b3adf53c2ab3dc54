/*
 * Computes each cell's next state from a lookup table indexed by two numbers taken from its 5x5
 * neighborhood: how many neighbors give a non-zero weighted value, and the sum of those weighted
 * values. The constructor calls setDefault, which sizes the tables and sets the weights. The
 * dialogs opened by changeRule and setOptions then edit the weights, the table and the sizes
 * through the getters and setters. step reads ruleTable and marks each entry it uses in useTable,
 * and random refills ruleTable and clears those marks. writeRule and readRule save and restore the
 * sizes, weights and table as text lines that start with '#'.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

class RuleTable2Rule extends Rule {
  /**
   * Capacity of stateWeights, so states 0 to 15 can carry a weight whatever noStates is;
   * setOptions and readRule zero the entries from noStates upward.
   */
  static final private int noStateWeights = 16;
  /**
   * The neighborhood is a 5x5 window centred on the cell, so step reaches 2 cells (half of 5) in
   * each direction.
   */
  static final private int neighborRows = 5;
  static final private int neighborColumns = 5;
  
  private int noStates;
  private int noNeighbors;
  /**
   * Width of ruleTable and useTable, one column per weighted sum from 0 to noCounts - 1;
   * noNeighbors is their height, one row per count of weighted neighbors from 0 to noNeighbors -
   * 1.
   */
  private int noCounts;
  /**
   * Share of the noNeighbors * noCounts table cells that random writes, as a percentage.
   */
  private int percentChange = 30;
  /**
   * When true, random zeroes the table before writing; otherwise it overwrites scattered cells of
   * the existing rule.
   */
  private boolean clearNewRule = true;
  private int stateWeights[];
  private int neighborWeights[][];
  /**
   * ruleTable[neighbors][count] is the next state; useTable holds 1 where step has looked up that
   * entry since the marks were last cleared.
   */
  private int ruleTable[][];
  private int useTable[][];
  
  public RuleTable2Rule(JFrame frame, SquareCell grid) {
    super(frame, grid);
    setDefault();
  }
  
  /**
   * Allocates every array fresh, so all weights and entries start at 0; noNeighbors and noCounts
   * must already be set.
   */
  private void makeArrays() {
    stateWeights = new int[noStateWeights];
    neighborWeights = new int[neighborRows][neighborColumns];
    ruleTable = new int[noNeighbors][noCounts];
    useTable = new int[noNeighbors][noCounts];
  }
  
  private void setWeights() {
  // State weights are all set to 1 except the 0 state.  Neighbors on the outer ring and the center are set to 0.
    for (int state = 1; state < noStates; state++) {
      stateWeights[state] = 1;
    }
    for (int row = 0; row < neighborRows; row++) {
      for (int column = 0; column < neighborColumns; column++) {
        if (row > 0 && row < neighborRows - 1 && column > 0 && column < neighborColumns - 1) {
          neighborWeights[row][column] = 1;
        }
        else {
          neighborWeights[row][column] = 0;
        }
      }
    }
    // The centre falls inside the inner 3x3 test above, so it has to be overwritten afterwards;
    // this leaves the 8 adjacent cells with weight 1.
    neighborWeights[neighborRows / 2][neighborColumns / 2] = 0;
  }

  /**
   * With these defaults step sees at most 8 weighted neighbors, each adding 1, so neighbors and
   * count both run from 0 to 8 and fit the 9 by 20 table.
   */
  public void setDefault() {
    noStates = 8;
    noNeighbors = 9;
    noCounts = 20;
    makeArrays();
    setWeights();
    for (int row = 0; row < noNeighbors; row++) {
      for (int column = 0; column < noCounts; column++) {
        ruleTable[row][column] = 0;
      }
    }
  }
  
  /**
   * Only when the dialog reports a change is stateWeights replaced with a zeroed array before
   * getData copies the dialog's values in, so any state weight the dialog does not write ends up
   * 0.
   */
  public void changeRule() {
    RuleTable2Dialog ruleDialog = new RuleTable2Dialog(mainFrame, this, squareCell);
    ruleDialog.setData(this);
    centerDialog(ruleDialog);
    ruleDialog.setVisible(true);
    if (ruleDialog.hasChanged()) {
      stateWeights = new int[noStateWeights];
      ruleDialog.getData(this);
    }
  }

  /**
   * Puts the dialog's centre over the frame's centre. Example: a frame at x 100 that is 800 wide
   * and a 400 wide dialog give x = 100 + (800 - 400) / 2 = 300; a dialog larger than the frame
   * gets a negative offset.
   */
  private void centerDialog(JDialog dialog) {
    Point location = mainFrame.getLocation();
    dialog.setLocation((int) location.getX() + (mainFrame.getWidth() - dialog.getWidth()) / 2,
    (int) location.getY() + (mainFrame.getHeight() - dialog.getHeight()) / 2);
  }
  
  private void clearUseTable() {
    for (int row = 0; row < noNeighbors; row++) {
      for (int column = 0; column < noCounts; column++) {
        useTable[row][column] = 0;
      }
    }
  }
  
  public void setNewRule() {
    random(ruleTable);
  }
  
  /**
   * Fills table in place, so it must be at least noNeighbors by noCounts. The usage marks are
   * reset so that they restart for the new rule.
   */
  public void random(int table[][]) {
    clearUseTable();
    if (clearNewRule) {
      for (int row = 0; row < noNeighbors; row++) {
        for (int column = 0; column < noCounts; column++) {
          table[row][column] = 0;
        }
      }
    }
    Random rand = new Random();
    // Runs noNeighbors * noCounts * percentChange / 100 - 1 times with integer division: the
    // defaults give 9 * 20 * 30 / 100 = 54, so 53 writes. Positions are drawn with repetition and
    // a drawn state can equal the old one, so fewer cells may actually change.
    for (int merge = 1; merge < noNeighbors * noCounts * percentChange / 100; merge++) {
      int row = rand.nextInt(noNeighbors);
      int column = rand.nextInt(noCounts);
      int newState = rand.nextInt(noStates);
      table[row][column] = newState;
    }
  }

  /**
   * The old sizes are saved so that resizing happens only on a real change; the options dialog's
   * getData writes the new values through the setters.
   */
  public void setOptions() {
    int oldNoStates = noStates;
    int oldNoNeighbors = noNeighbors;
    int oldNoCounts = noCounts;
    RuleTable2OptionsDialog optionsDialog = new RuleTable2OptionsDialog(mainFrame);
    optionsDialog.setData(this);
    centerDialog(optionsDialog);
    optionsDialog.setVisible(true);
    if (optionsDialog.hasChanged()) {
      optionsDialog.getData(this);
      if (noStates != oldNoStates) {
        // States that are no longer in use lose their weight, so they add nothing to a sum.
        for (int state = noStates; state < noStateWeights; state++) {
          stateWeights[state] = 0;
        }
      }
      if (noNeighbors != oldNoNeighbors || noCounts != oldNoCounts) {
        // Resizing discards the whole rule and every usage mark; the new arrays are all 0.
        ruleTable = new int[noNeighbors][noCounts];
        useTable = new int[noNeighbors][noCounts];
      }
    }
  }
  
  /**
   * Rows go out in the order readRule reads them. Each row is comma-separated with the trailing
   * comma cut off: noStates 3 with weights 0, 1, 1 gives the line '#SW 0,1,1'.
   */
  public void writeRule(PrintWriter outputStream) {
    outputStream.println("#Rule = " + "Rule Table 2");
    outputStream.println("#States = " + noStates);
    outputStream.println("#Neighbors = " + noNeighbors);
    outputStream.println("#Counts = " + noCounts);
    String line = "#SW ";
    for (int state = 0; state < noStates; state++) {
      line = line + stateWeights[state] + ","; 
    }
    outputStream.println(line.substring(0, line.lastIndexOf(",")));
    for (int row = 0; row < neighborRows; row++) {
      line = "#NW ";
      for (int column = 0; column < neighborColumns; column++) {
        line = line + neighborWeights[row][column] + ","; 
      }
      outputStream.println(line.substring(0, line.lastIndexOf(",")));
    }
    for (int row = 0; row < noNeighbors; row++) {
      line = "#RT ";
      for (int column = 0; column < noCounts; column++) {
        line = line + ruleTable[row][column] + ","; 
      }
      outputStream.println(line.substring(0, line.lastIndexOf(",")));
    }
  }      
  
  /**
   * Expects the stream to be just past the '#Rule' line, since the first line read here is
   * '#States'. Only read errors are caught and printed; a malformed number propagates to the
   * caller.
   */
  public void readRule(BufferedReader inputStream) {
    try {
      String line;
      String values[];
      // The prefix lengths are fixed, so the labels must match writeRule's text exactly, spaces
      // included.
      noStates = new Integer(inputStream.readLine().substring(10).trim()); // Skip over '#States = '
      noNeighbors = new Integer(inputStream.readLine().substring(13).trim()); // Skip over '#Neighbors = '
      noCounts = new Integer(inputStream.readLine().substring(10).trim()); // Skip over '#Counts = '
      // The tables are reallocated before the rows are read, so the usage marks start empty for
      // the loaded rule.
      ruleTable = new int[noNeighbors][noCounts];
      useTable = new int[noNeighbors][noCounts];
      for (int state = 0; state < noStateWeights; state++) { // Clear old weights
        stateWeights[state] = 0;
      }
      // substring(3) leaves a leading space on the first value, which trim removes; states from
      // noStates upward keep the 0 set just above.
      line = inputStream.readLine().substring(3); // Skip over '#SW'
      values = line.split(",");
      for (int state = 0; state < noStates; state++) {
        stateWeights[state] = new Integer(values[state].trim());
      }
      for (int row = 0; row < neighborRows; row++) {
        line = inputStream.readLine().substring(3); // Skip over '#NW'
        values = line.split(",");
        for (int column = 0; column < neighborColumns; column++) {
          neighborWeights[row][column] = new Integer(values[column].trim());
        }
      }
      for (int row = 0; row < noNeighbors; row++) {
        line = inputStream.readLine().substring(3); // Skip over '#RT'
        values = line.split(",");
        for (int column = 0; column < noCounts; column++) {
          ruleTable[row][column] = new Integer(values[column].trim());
        }
      }
    }
    catch (IOException ioException) {
      ioException.printStackTrace();
    }
  }

  /**
   * Sums stateWeights[neighbor state] * neighborWeights over the 5x5 window, counts the products
   * that are non-zero, and uses that count and that sum as the row and column of ruleTable. With
   * the defaults, three adjacent cells in non-zero states give ruleTable[3][3]; a weight of 2 on
   * state 2 with two such neighbors gives neighbors 2, count 4.
   */
  public int step(int row, int column) {
    int count = 0;
    int neighbors = 0;
    
    for (int n_row = row - neighborRows / 2; n_row <= row + neighborRows / 2; n_row++) {
      for (int n_column = column - neighborColumns / 2; n_column <= column + neighborColumns / 2; n_column++) {
        // n_row - row + 2 maps the window onto indices 0 to 4 of neighborWeights; a product of 0,
        // from either weight, does not count as a neighbor.
        int wt = stateWeights[squareCell.getNeighbor(n_row, n_column)] * neighborWeights[n_row - row + 2][n_column - column + 2];
        count = count + wt;
        if (wt != 0) {
          neighbors++;
        }
      }
    }
    // Negative weights can push count below 0, and large ones can push it past the table; such
    // cells get state 0 and leave no usage mark.
    if (count >= 0 && count < noCounts && neighbors >= 0 && neighbors < noNeighbors) {
      useTable[neighbors][count] = 1;
      return(ruleTable[neighbors][count]);
    }
    else {
      return(0);
    }
  }
  
  public int getNoStates() {
    return(noStates);
  }
  
  public int getNoNeighbors() {
    return(noNeighbors);
  }

  public int getNoCounts() {
    return(noCounts);
  }

  public int getPercentChange() {
    return(percentChange);
  }

  public boolean getClearNewRule() {
    return(clearNewRule);
  }

  public int getStateWeight(int state) {
    return(stateWeights[state]);
  }
  
  public int getNeighborWeight(int row, int column) {
    return(neighborWeights[row][column]);
  }
  
  public int getRuleTableValue(int row, int column) {
    return(ruleTable[row][column]);
  }

  public int getUseTableValue(int row, int column) {
    return(useTable[row][column]);
  }
  
  public void setNoStates(int v) {
    noStates = v;
  }
  
  /**
   * Only stores the size; the tables are reallocated by setOptions or readRule, not here.
   */
  public void setNoNeighbors(int v) {
    noNeighbors = v;
  }

  public void setNoCounts(int v) {
    noCounts = v;
  }

  public void setPercentChange(int v) {
    percentChange = v;
  }

  public void setClearNewRule(boolean flag) {
    clearNewRule = flag;
  }

  public void setStateWeight(int state, int v) {
    stateWeights[state] = v;
  }
  
  public void setNeighborWeight(int row, int column, int v) {
    neighborWeights[row][column] = v;
  }
  
  public void setRuleTableValue(int row, int column, int v) {
    ruleTable[row][column] = v;
  }

  public void setUseTableValue(int row, int column, int v) {
    useTable[row][column] = v;
  }

}
