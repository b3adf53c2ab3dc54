import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This class implements the Counts 2 rule.  Each cell is examined along with
 * the 24 neighbors in the surrounding 5x5 box.  The states of the neighbors
 * with weight 1 and those with weight 2 are summed separately, and the two sums
 * select the new state from the rule table.  Neighbors with zero weight are
 * ignored.
 *
 */
class Counts2Rule extends Rule {

//  The local grid sizes.
    
    private static final int neighborRows = 5;
    private static final int neighborColumns = 5;

//  The number of states in the system.
    
    private int noStates;
    
//  The size of the rule table.
    
    private int ruleTableSize;

//  The percentage of the elements in the rule table changed in a new random rule.
    
    private int percentChange = 30;
    
//  The flag for deciding whether to clear the rule table when creating a new 
//  random rule.

    private boolean clearNewRule = true;
    
//  The 2D array of weights assigned to each of the box surrounding a state.
    
    private int[][] neighborWeights;
    
//  The 2D grid of the state transformations.
    
    private int[][] ruleTable;

//------------------------------------------------------------------------------
    
/**
 * Constructor.
 * @param mainFrame The main program frame.
 * @param squareCell The cellular system using this rule.
 */
    
    public Counts2Rule(JFrame mainFrame, SquareCell squareCell) {
        super(mainFrame, squareCell);
        // setDefault sets both sizes before allocating the arrays, which depend on ruleTableSize.
        setDefault();
    }     
    
//------------------------------------------------------------------------------
    
/**
 * Initialize the neighbor weight array and the state transition table.
 */    

    private void makeArrays() {
        neighborWeights = new int[neighborRows][neighborColumns];
        // The table is indexed by (weight-1 sum - 1) and (weight-2 sum - 1), each taken modulo
        // ruleTableSize.
        ruleTable = new int[ruleTableSize][ruleTableSize];
    }
        
//------------------------------------------------------------------------------
    
/**
 * Load the default weights array: weight one for the eight nearest neighbors,
 * zero elsewhere.
 */    

    private void setWeights() {
        for (int rowCount=0; rowCount < neighborRows; rowCount++) {
            for (int columnCount=0; columnCount < neighborColumns; 
                columnCount++) {
                // Rows and columns 1 to 3 form the inner 3x3 block. With the centre zeroed below,
                // this gives eight weight-1 neighbors and no weight-2 neighbors, so step returns 0
                // for every cell until some weight is set to 2.
                if (rowCount > 0 && rowCount < 4 &&
                    columnCount > 0 && columnCount < 4) {
                    neighborWeights[rowCount][columnCount] = 1;
                }                    
                else {
                    neighborWeights[rowCount][columnCount] = 0;
                }        
            }
        }
    
//      Make sure that the center weight is zero.
        
        neighborWeights[2][2] = 0;
    }

//------------------------------------------------------------------------------
    
/**
 * Create a new rule.
 */

    public void setNewRule() {
        // This works on the rule's own table, whereas the dialog passes its display grid instead.
        random(ruleTable);
    }
        
//------------------------------------------------------------------------------
    
/**
 * Create random entries in the state transformation table of this rule.
 */

    public void random(int[][] ruleTable) {
    
//      Clear the existing values in the table if wanted.
        
        if (clearNewRule) {
            // Without clearing, the random writes overlay the existing entries.
            for (int rowCount = 0;  rowCount < ruleTableSize; rowCount++) {
                for (int columnCount = 0;  columnCount < ruleTableSize; 
                    columnCount++) {
                    ruleTable[rowCount][columnCount] = 0;
                }
            }
        }        

//      Make the changes using random numbers.
        
        Random random = new Random();
        // The bounds use ruleTableSize, so the array passed in must be at least that size square.
        // The bound uses integer arithmetic and the loop starts at 1, so it makes one write fewer:
        // 32*32*30/100 = 307 gives 306 writes. Positions can repeat, so fewer distinct cells may
        // change.
        for (int count = 1; 
            count < ruleTableSize*ruleTableSize*percentChange/100; count++) {
            int rowCount = random.nextInt(ruleTableSize);
            int columnCount = random.nextInt(ruleTableSize);
            // New entries lie in 0..noStates-1.
            ruleTable[rowCount][columnCount] = random.nextInt(noStates);
        }
    }           
    
//------------------------------------------------------------------------------
    
/**
 * Set the options for the rule.
 */

    public void setOptions() {
    
//      Record the current size of the ruleTable for later comparisons.
        
        int oldRuleTableSize = ruleTableSize;
        
//      Create the dialog.
         
        Counts2OptionsDialog dialog = new Counts2OptionsDialog(mainFrame);
        // The dialog is filled before it is shown, because the modal setVisible blocks until OK or
        // Cancel.
        dialog.setData(this);
        centerDialog(dialog);
        dialog.setVisible(true);
        
//      Get the data from the dialog if wanted.
        
        if (dialog.hasChanged()) {  
            dialog.getData(this);
            // A new size gives a fresh all-zero table and discards the old entries, while an
            // unchanged size keeps them. A change in noStates alone leaves existing entries as
            // they are.
            if (ruleTableSize != oldRuleTableSize) {
                ruleTable = new int[ruleTableSize][ruleTableSize];
            }    
        } 
    }    
        
//------------------------------------------------------------------------------
    
/**
 * Set up the rule to have the default settings.
 */

    public void setDefault() {
        // percentChange and clearNewRule are not reset here.
        noStates = 8;
        ruleTableSize = 32;
        makeArrays();
        setWeights();
    }    
    
//------------------------------------------------------------------------------
    
/**
 * Change the rule.
 */

    public void changeRule() {
    
//      Create the dialog.
         
        Counts2Dialog dialog = new Counts2Dialog(mainFrame, this, squareCell);
        dialog.setData(this);
        centerDialog(dialog);
        dialog.setVisible(true);
        
//      Get the data from the dialog if wanted.
        
        if (dialog.hasChanged()) dialog.getData(this);
    }    
        
//------------------------------------------------------------------------------
    
/**
 * Place a child dialog in the center of its parent.
 * @param dialog The dialog to be placed. 
 */

    private void centerDialog(JDialog dialog) {
        Point parentLocation = mainFrame.getLocation();
        // This centres the dialog over the frame: a frame at x=100 that is 800 wide and a dialog
        // 400 wide give x=300. A dialog larger than the frame gets an origin left of or above the
        // frame's.
        int x = (int)parentLocation.getX()+(mainFrame.getWidth() - dialog.getWidth())/2;
        int y = (int)parentLocation.getY()+(mainFrame.getHeight() - dialog.getHeight())/2;
        dialog.setLocation(x,y);
    }    
        
//------------------------------------------------------------------------------
    
/**
 * Write out the data for the rule onto a file.
 * @param out PrintWriter object on which to write.
 */

    public void writeRule(PrintWriter out) {
        // readRule starts at the States line, so the Rule line is consumed before readRule is
        // called. "#States = " is 10 characters and "#Table = " is 9, which match the substring
        // offsets in readRule.
        out.println("#Rule = Counts 2");
        out.println("#States = "+noStates);
        out.println("#Table = "+ruleTableSize);
        for (int rowCount=0; rowCount < neighborRows; rowCount++) {
            String buffer = "#NW ";
            for (int columnCount=0; columnCount < neighborColumns; columnCount++) {
                buffer += neighborWeights[rowCount][columnCount] + ","; 
            }
            // This drops the trailing comma, giving lines like "#NW 0,1,1,1,0".
            out.println(buffer.substring(0,buffer.lastIndexOf(",")));
        }
        for (int rowCount = 0; rowCount < ruleTableSize; rowCount++) {
            String buffer = "#RT ";
            for (int columnCount = 0; columnCount < ruleTableSize; 
                columnCount++) {    
                buffer += ruleTable[rowCount][columnCount] + ",";
            }
            out.println(buffer.substring(0,buffer.lastIndexOf(",")));
        }
    }    

//------------------------------------------------------------------------------
    
/**
 * Read in the data for the rule from a file.
 * @param in BufferedReader object from which to read.
 */

    public void readRule(BufferedReader in) {
        // Only IOException is caught. A missing line, a short row or a non-numeric value throws an
        // unchecked exception to the caller after part of the rule has been overwritten.
        try{     
        
//          Read in the data from the file.  
            
           noStates = new Integer((in.readLine().substring(10)).trim()).intValue();
           ruleTableSize = new Integer((in.readLine().substring(9)).trim()).intValue();
           // The table is reallocated to the size just read, while neighborWeights keeps its 5x5
           // array.
           ruleTable = new int[ruleTableSize][ruleTableSize];
           for (int rowCount = 0;rowCount < neighborRows; rowCount++) {
                // substring(3) keeps the space after the tag, and trim on each value removes it.
                String[] data = (in.readLine().substring(3)).split(",");
                for (int columnCount=0; columnCount < neighborColumns; 
                    columnCount++) {    
                    neighborWeights[rowCount][columnCount] =
                        new Integer(data[columnCount].trim()).intValue();
                }    
            }    
            for (int rowCount = 0; rowCount < ruleTableSize; rowCount++)   {
                String[] data = (in.readLine().substring(3)).split(",");
                for (int columnCount = 0; columnCount < ruleTableSize; 
                    columnCount++) {    
                    ruleTable[rowCount][columnCount] =
                        new Integer(data[columnCount].trim()).intValue();
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();                    
        }         
    }

//------------------------------------------------------------------------------
    
/**
 * Find the new state for a cell given the current configuration for the other
 * cells.
 * @param row The cell's row in the living universe.
 * @param column The cell's column in the living universe.
 * @return The cell's new state.
 */
    
    public int step(int row, int column) {

//      Place the values of investigated cell's neighbors in the neighbor array.
        
        int[][] neighbors = new int[neighborRows][neighborColumns];
            
        neighbors[0][0] = squareCell.getNeighbor(row-2, column-2);    // NWNW
        neighbors[0][1] = squareCell.getNeighbor(row-2, column-1);    // NNW
        neighbors[0][2] = squareCell.getNeighbor(row-2, column);      // NN
        neighbors[0][3] = squareCell.getNeighbor(row-2, column+1);    // NNE
        neighbors[0][4] = squareCell.getNeighbor(row-2, column+2);    // NENE
        neighbors[1][0] = squareCell.getNeighbor(row-1, column-2);    // WNW
        neighbors[1][1] = squareCell.getNeighbor(row-1, column-1);    // NW
        neighbors[1][2] = squareCell.getNeighbor(row-1, column);      // N
        neighbors[1][3] = squareCell.getNeighbor(row-1, column+1);    // NE
        neighbors[1][4] = squareCell.getNeighbor(row-1, column+2);    // ENE
        neighbors[2][0] = squareCell.getNeighbor(row, column-2);      // WW
        neighbors[2][1] = squareCell.getNeighbor(row, column-1);      // W
        // The cell's own state counts only if the centre weight is set to 1 or 2.
        neighbors[2][2] = squareCell.getNeighbor(row, column);        // C
        neighbors[2][3] = squareCell.getNeighbor(row, column+1);      // E
        neighbors[2][4] = squareCell.getNeighbor(row, column+2);      // EE
        neighbors[3][0] = squareCell.getNeighbor(row+1, column-2);    // WSW
        neighbors[3][1] = squareCell.getNeighbor(row+1, column-1);    // SW
        neighbors[3][2] = squareCell.getNeighbor(row+1, column);      // S
        neighbors[3][3] = squareCell.getNeighbor(row+1, column+1);    // SE
        neighbors[3][4] = squareCell.getNeighbor(row+1, column+2);    // ESE
        neighbors[4][0] = squareCell.getNeighbor(row+2, column-2);    // SWSW
        neighbors[4][1] = squareCell.getNeighbor(row+2, column-1);    // SSW
        neighbors[4][2] = squareCell.getNeighbor(row+2, column);      // SS
        neighbors[4][3] = squareCell.getNeighbor(row+2, column+1);    // SSE
        neighbors[4][4] = squareCell.getNeighbor(row+2, column+2);    // SESE
       
//      Find the sums of the values of the neighboring cells by weights.
        
        int sum1 = 0;
        // A zero in either sum yields state 0. Otherwise each sum maps to (sum-1) mod
        // ruleTableSize, so with size 32 a sum of 35 selects index 2.
        int sum2 = 0;
        for (int rowCount=0; rowCount < neighborRows; rowCount++) {
            for (int columnCount=0; columnCount < neighborColumns; columnCount++) {
                // Only states above zero are summed, and weights other than 1 or 2 add nothing.
                if (neighbors[rowCount][columnCount] > 0) {
                    if (neighborWeights[rowCount][columnCount] == 1)
                        sum1 += neighbors[rowCount][columnCount];
                    else if (neighborWeights[rowCount][columnCount] == 2)
                        sum2 += neighbors[rowCount][columnCount];
                }
            }
        }
        
//      Find and return the new state value from the transition table. 
       
        if (sum1 == 0 || sum2 == 0)
            return 0;
        else
            return ruleTable[(sum1-1)%ruleTableSize][(sum2-1)%ruleTableSize];           
    }
       
//------------------------------------------------------------------------------
    
/**
 * Accessor for the number of states for this rule.
 * @return The number of states.
 */

    public int getNoStates() {return noStates;}
    
//------------------------------------------------------------------------------
    
/**
 * Accessor for the rule table size for this rule.
 * @return The rule table size.
 */

    public int getRuleTableSize() {return ruleTableSize;}
    
//------------------------------------------------------------------------------
    
/**
 * Accessor for the percentage of the table to change in a new rule.
 * @return The  percentage of table change.
 */

    public int getPercentChange() {return percentChange;}
    
//------------------------------------------------------------------------------
    
/**
 * Accessor for the flag that decides whether to clear the table when making a new
 * rule.
 * @return True if the table is to be cleared when making a new rule.
 */

    public boolean getClearNewRule() {return clearNewRule;}
    
//------------------------------------------------------------------------------
    
/**
 * Accessor for the neighbor weight grid.
 * @param row The grid's row.
 * @param column The grid's column.
 * @return The weight at that grid location.
 */

    public int getNeighborWeight(int row, int column) {
        return neighborWeights[row][column];
    }
    
//------------------------------------------------------------------------------
    
/**
 * Accessor for the rule table.
 * @param row The grid's row.
 * @param column The grid's column.
 * @return The output value.
 */

    public int getRuleTableValue(int row, int column) {
        return ruleTable[row][column];
    }
    
//------------------------------------------------------------------------------
    
/**
 * Mutator for the number of states.
 * @param noStates The number of states.
 */

    public void setNoStates(int noStates) {this.noStates = noStates;}
    
//------------------------------------------------------------------------------
    
/**
 * Mutator for the rule table size.
 * @param aRuleTableSize The rule table size.
 */

    public void setRuleTableSize(int aRuleTableSize) {
        // This does not reallocate the table; setOptions replaces it afterwards when the size has
        // changed.
        ruleTableSize = aRuleTableSize;
    }    
            
//------------------------------------------------------------------------------
    
/**
 * Mutator for the percentage of the table change during a new rule.
 * @param percentChange The percentage of table change.
 */

    public void setPercentChange(int percentChange) {
        this.percentChange = percentChange;
    }    
    
//------------------------------------------------------------------------------
    
/**
 * Mutator for the flag that controls the clearing of the rule table during the
 * creation of a new rule.
 * @param clearNewRule True means the rule table is to be cleared when making a
 * new rule.
 */

    public void setClearNewRule(boolean clearNewRule) {
        this.clearNewRule = clearNewRule;
    }    
    
//------------------------------------------------------------------------------
    
/**
 * Mutator for the neighbor weight grid.
 * @param row The grid's row.
 * @param column The grid's column.
 * @param weight The weight for that grid location.
 */

    public void setNeighborWeight(int row, int column, int weight) {
        neighborWeights[row][column] = weight;
    }
    
//------------------------------------------------------------------------------
    
/**
 * Mutator for the rule table grid.
 * @param row The grid's row.
 * @param column The grid's column.
 * @param value The state for that grid location.
 */

    public void setRuleTableValue(int row, int column, int value) {
        // Both indices must be below ruleTableSize.
        ruleTable[row][column] = value;
    }
    
}
