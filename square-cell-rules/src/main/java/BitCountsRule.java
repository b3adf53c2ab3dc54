/*
 * Computes each cell's next state by counting selected bits in its Moore neighborhood and looking
 * that count up in a 37-entry table. A 9-by-4 selector picks which of the low four bits of each of
 * the nine cells are counted, so the sum runs from 0 to 36. The dialogs read and change the
 * selector, the table and the state count through the accessor methods. writeRule and readRule
 * save and restore those same three values as lines of text.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

class BitCountsRule extends Rule
{
    private static final int neighborhoodSize = 9;  // Size of moore neighborhood.
    private static final int noBitPlanes = 4;       // No of bit planes.
    private static final int ruleTableSize = 37;    // Size of the rule table.
    
    /**
     * Indexed [position][plane]. Position is (dx + 1) * 3 + (dy + 1) for offset (dx, dy), so 0 is
     * (x - 1, y - 1) and 4 is the cell itself. A 1 counts that bit and a 0 skips it.
     */
    private int[][] neighborSelector = new int[neighborhoodSize][noBitPlanes];
    /**
     * A single row, the same shape that random fills in the dialog's RuleTable grid.
     */
    private int[][] ruleTable = new int[1][ruleTableSize];
    private int noStates;
    
    public BitCountsRule(JFrame pframe, SquareCell psquareCell)
    {
	super(pframe, psquareCell);
	setDefault();
    }
    
    public void setNewRule()
    {
        // The number of selected bits is the largest sum step can produce, so it bounds which
        // table entries can ever be reached.
        int noSelectedCells = 0;
        for (int i = 0; i < neighborhoodSize; i++)
            for (int j = 0; j < noBitPlanes; j++) 
                if (neighborSelector[i][j] == 1) noSelectedCells++;
        random(ruleTable, noSelectedCells);
    }
    
    public void clear()
    {
        for (int i = 0; i < ruleTableSize; i++) ruleTable[0][i] = 0;
    }
    
    /**
     * Entries above n can never be reached by step, so they are zeroed. With all 36 bits selected,
     * n is 36 and all 37 entries are eligible.
     */
    public void random(int[][] table, int n)
    {
	Random r = new Random();
	for (int i = 0; i < ruleTableSize; i++)
	{
	    if (i > n) table[0][i] = 0;
	    else 
	    {
		// About two in five reachable entries get a random state.
		int r1 = r.nextInt(5);
		if (r1 < 2) table[0][i] = r.nextInt(noStates);
		else table[0][i] = 0;
	    }
	}
    }
    
    public void setOptions()
    {
        // The dialog is modal, so setVisible blocks until Ok or Cancel hides it. Only Ok copies
        // the new count back, and getData then also clears the rule table.
        BitCountsOptionsDialog dialog = new BitCountsOptionsDialog(mainFrame);
	dialog.setData(this);
	centerDialog(dialog);
        dialog.setVisible(true);
	
        if (dialog.hasChanged()) dialog.getData(this);
        dialog.dispose();
    }

    public void setDefault() 
    {
        for (int i = 0; i < neighborhoodSize; i++)
            for (int j = 0; j < noBitPlanes; j++) neighborSelector[i][j] = 1;
	
	clear();
	noStates = 16;
    }
    
    public void changeRule()
    {
        // Also modal; on Ok, the dialog's selectors and table overwrite this rule's.
        BitCountsDialog dialog = new BitCountsDialog(mainFrame, this, squareCell);
	dialog.setData(this);
	centerDialog(dialog);
        dialog.setVisible(true);
	
        if (dialog.hasChanged()) dialog.getData(this);
    }
    
    private void centerDialog(JDialog dialog)
    {
	Point p0 = mainFrame.getLocation();
        // Example: a frame at (100, 50) sized 800 by 600 and a dialog sized 400 by 300 put the
        // dialog at (300, 200).
        dialog.setLocation(
            (int) p0.getX() + (mainFrame.getWidth() - dialog.getWidth()) / 2,
            (int) p0.getY() + (mainFrame.getHeight() - dialog.getHeight()) / 2);
    }
    
    public void writeRule(PrintWriter out)
    {
        out.println("#Rule = Bit Counts");
	out.println("#States = " + noStates);
	for (int k = 0; k < noBitPlanes; k++)
	{
	    // Each "#NS" line lists one plane's flags for the nine positions in order, "#NS
	    // 1,1,1,1,1,1,1,1,1" by default. The substring drops the trailing comma.
	    String neighborSelectorString = "#NS ";
	    for (int j = 0; j < neighborhoodSize; j++) 
	        neighborSelectorString += neighborSelector[j][k] + ",";
	    neighborSelectorString = neighborSelectorString.substring(0, neighborSelectorString.lastIndexOf(","));
	    out.println(neighborSelectorString);
	}
	String ruleTableString = "#RT ";
        for (int i = 0; i < ruleTableSize; i++) ruleTableString += "" + ruleTable[0][i] + ",";
	ruleTableString = ruleTableString.substring(0, ruleTableString.lastIndexOf(","));
	out.println(ruleTableString);

    } 
    
    public void readRule(BufferedReader in)
    {
	try
	{
	    // Read in number of states.
	    String line = in.readLine(); 	    
	    // The first line read must be "#States = N", whose value starts at index 10, so the
	    // rule-name line has to be consumed before this call. The remaining lines must follow
	    // writeRule's order. A bad number or a short line throws an unchecked exception that is
	    // not caught here.
	    noStates = (new Integer(line.substring(10).trim())).intValue();
	    
	    // Read in neighbor selector.
	    for (int k = 0; k < noBitPlanes; k++)
	    {
		line = in.readLine();
		// Dropping three characters leaves the leading space, which trim removes from each token.
		String[] neighborSelectorToken = line.substring(3).split(",");
		for (int j = 0; j < neighborhoodSize; j++)
		    neighborSelector[j][k] = (new Integer(neighborSelectorToken[j].trim())).intValue();
	    }
	    
	    // Read in rule table.
	    line = in.readLine();
	    String[] ruleTableToken = line.substring(3).split(",");
	    for (int i = 0; i < ruleTableSize; i++)
		ruleTable[0][i] = (new Integer(ruleTableToken[i].trim())).intValue();
	    
        } catch (IOException e)	{ e.printStackTrace(); }
    } 
    
    public int step(int x, int y)
    {
        // Each term is bit b of one neighbor, ANDed with that position's flag; the shift binds
        // before the &. Example: a neighbor in state 5 (binary 0101) with all planes selected adds
        // 2. Bit 4, set in states 16 and up, is never counted.
        int f =  
	    (squareCell.getNeighbor(x - 1, y - 1) & neighborSelector[0][0]) + 
	    (squareCell.getNeighbor(x - 1, y - 1) >> 1 & neighborSelector[0][1]) +
	    (squareCell.getNeighbor(x - 1, y - 1) >> 2 & neighborSelector[0][2]) +
	    (squareCell.getNeighbor(x - 1, y - 1) >> 3 & neighborSelector[0][3]) +
	    (squareCell.getNeighbor(x - 1, y) & neighborSelector[1][0]) + 
	    (squareCell.getNeighbor(x - 1, y) >> 1 & neighborSelector[1][1]) +
	    (squareCell.getNeighbor(x - 1, y) >> 2 & neighborSelector[1][2]) +
	    (squareCell.getNeighbor(x - 1, y) >> 3 & neighborSelector[1][3]) +
	    (squareCell.getNeighbor(x - 1, y + 1) & neighborSelector[2][0]) + 
	    (squareCell.getNeighbor(x - 1, y + 1) >> 1 & neighborSelector[2][1]) +
	    (squareCell.getNeighbor(x - 1, y + 1) >> 2 & neighborSelector[2][2]) +
	    (squareCell.getNeighbor(x - 1, y + 1) >> 3 & neighborSelector[2][3]) +
	    (squareCell.getNeighbor(x, y - 1) & neighborSelector[3][0]) +
	    (squareCell.getNeighbor(x, y - 1) >> 1 & neighborSelector[3][1]) +
	    (squareCell.getNeighbor(x, y - 1) >> 2 & neighborSelector[3][2]) +
	    (squareCell.getNeighbor(x, y - 1) >> 3 & neighborSelector[3][3]) +
	    (squareCell.getNeighbor(x, y) & neighborSelector[4][0]) + 
	    (squareCell.getNeighbor(x, y) >> 1 & neighborSelector[4][1]) +
	    (squareCell.getNeighbor(x, y) >> 2 & neighborSelector[4][2]) +
	    (squareCell.getNeighbor(x, y) >> 3 & neighborSelector[4][3]) +
	    (squareCell.getNeighbor(x, y + 1) & neighborSelector[5][0]) + 
	    (squareCell.getNeighbor(x, y + 1) >> 1 & neighborSelector[5][1]) +
	    (squareCell.getNeighbor(x, y + 1) >> 2 & neighborSelector[5][2]) +
	    (squareCell.getNeighbor(x, y + 1) >> 3 & neighborSelector[5][3]) +
	    (squareCell.getNeighbor(x + 1, y - 1) & neighborSelector[6][0]) + 
	    (squareCell.getNeighbor(x + 1, y - 1) >> 1 & neighborSelector[6][1]) +
	    (squareCell.getNeighbor(x + 1, y - 1) >> 2 & neighborSelector[6][2]) +
	    (squareCell.getNeighbor(x + 1, y - 1) >> 3 & neighborSelector[6][3]) +
	    (squareCell.getNeighbor(x + 1, y) & neighborSelector[7][0]) + 
	    (squareCell.getNeighbor(x + 1, y) >> 1 & neighborSelector[7][1]) +
	    (squareCell.getNeighbor(x + 1, y) >> 2 & neighborSelector[7][2]) +
	    (squareCell.getNeighbor(x + 1, y) >> 3 & neighborSelector[7][3]) +
	    (squareCell.getNeighbor(x + 1, y + 1) & neighborSelector[8][0]) + 
	    (squareCell.getNeighbor(x + 1, y + 1) >> 1 & neighborSelector[8][1]) +
	    (squareCell.getNeighbor(x + 1, y + 1) >> 2 & neighborSelector[8][2]) +
	    (squareCell.getNeighbor(x + 1, y + 1) >> 3 & neighborSelector[8][3]);
        // With flags of 0 or 1, f is at most 36, inside the 37 entries.
        return(ruleTable[0][f]);
    }        
    
    public void setNoStates(int noStates) { this.noStates = noStates; }
    public int getNoStates() { return(noStates); }
    
    public int getRuleTableSize() { return(ruleTableSize); }
    public void setNeighborSelector(int i, int j, int value) { neighborSelector[i][j] = value; }
    public int getNeighborSelector(int i, int j) { return( neighborSelector[i][j]); }
    public void setRuleTableValue(int i, int value) { ruleTable[0][i] = value; }
    public int getRuleTableValue(int i) { return(ruleTable[0][i]); }
}
