import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A <code>GeorgeMaydwellRule</code> object provides a rule in which
 * each state is counted in a first and a second count over the six
 * hexagonal neighbours according to its state counting value, and the
 * next state is taken from a rule table indexed by the current state
 * and the two counts.
 * <p>
 * The rules are obtained by specifying different state count values
 * and rule table contents.
 * </p>
 */
class GeorgeMaydwellRule extends Rule {

    /** Maximum number of states for this rule */
    private static final int maxNoStates = 16;

    /** Rows for rule table grid: the first count, 0 to 6 */
    private static final int ruleTableRows = 7;

    /** Columns for rule table grid: the second count, 0 to 6 */
    private static final int ruleTableColumns = 7;

    /**
     * step, writeRule and setNewRule index ruleTable up to noStates-1, so it must hold that many
     * tables.
     */
    private int noStates;          // number of states in the generated rule
    /**
     * The percentage of the 49 table cells a random new rule writes for each state.
     */
    private int percentChange = 30;
    private String newRuleOption = "Random";
    private boolean clearNewRule = true;
		
    /**
     * Sized maxNoStates (16), not noStates, so it needs no resizing when the state count changes.
     */
    private int[] stateCounting;   // Counting table countains counting values
                                   // for all the states. 
    private int[][][] ruleTable;   // Rule Table for all the states

    /**
     * Creates a new <code>GeorgeMaydwellRule</code> object.
     *
     * @param mainFrame the main window.
     * @param hexagonalCell the object in which the grid of cells is created. 
     */
    public GeorgeMaydwellRule(JFrame mainFrame, HexagonalCell hexagonalCell) {
	super(mainFrame, hexagonalCell);
	setDefault();
    }

    /**
     * Sets a new rule as requested by the user from the options
     * dialog.
     */
    public void setNewRule() {
	// Clearing covers only the first noStates tables.
	if(clearNewRule) {
	    // clear current table
	    for(int k=0; k<noStates; k++) {
		for(int i=0; i<ruleTableRows; i++) {
		    for(int j=0; j<ruleTableColumns; j++) {
			ruleTable[k][i][j] = 0;
		    }
		}
	    }
	}
	Random rg = new Random();
	if (newRuleOption.equals("Random")) {
	    for(int k=0; k<noStates; k++) {
		// Multiplying first matters: at 30%, 49*30/100 is 14, while 30/100 alone would be 0. The
		// loop runs for ii 1 to 13, so there are 13 writes, which may hit the same cell twice.
		// Below 5% the bound is 1 or less and nothing is written.
		for(int ii=1; ii<(ruleTableRows*ruleTableColumns)*percentChange/100; ii++) {
		    int i = rg.nextInt(ruleTableRows);
		    int j = rg.nextInt(ruleTableColumns);
		    ruleTable[k][i][j] = rg.nextInt(noStates);
		}
	    }
	}
	else if (newRuleOption.equals("Generations") ||
	         newRuleOption.equals("Modified Generations")) { // cycle states
	    // States 1 to noStates-2 always advance to the next state. State 0 and the last state are
	    // not set here, so after clearing the last state returns to 0.
	    for(int k=1; k<noStates-1; k++) {
		for(int i=0; i<ruleTableRows; i++) {
		    for(int j=0; j<ruleTableColumns; j++) {
			ruleTable[k][i][j] = k+1;
		    }
		}
	    }
	    if(newRuleOption.equals("Generations")) {
		// Only tables 0 and 1 get random entries of 1, giving births from state 0 and survival of
		// state 1.
		for(int k=0; k<2; k++) {
		    for(int ii=1; ii<(ruleTableRows*ruleTableColumns)*percentChange/100; ii++) {
			int i = rg.nextInt(ruleTableRows);
			int j = rg.nextInt(ruleTableColumns);
			ruleTable[k][i][j] = 1;
		    }
		}
	    }
	    else {
		// These random values can overwrite some of the cycling entries set above.
		for(int k=0; k<noStates; k++) {
		    for(int ii=1; ii<(ruleTableRows*ruleTableColumns)*percentChange/100; ii++) {
			int i = rg.nextInt(ruleTableRows);
			int j = rg.nextInt(ruleTableColumns);
			ruleTable[k][i][j] = rg.nextInt(noStates);
		    }
		}
	    }
	}
    } // end of setNewRule method

    /**
     * Opens the main configuration dialog for the rule.
     */
    public void setOptions() {
	// Compared after getData to detect a change in the state count.
	int prevNoStates = noStates; // save prev number
	GeorgeMaydwellOptionsDialog optionsDialog =
	    new GeorgeMaydwellOptionsDialog(mainFrame);
	optionsDialog.setData(this);
	centerDialog(optionsDialog);
	optionsDialog.setVisible(true);
	if (optionsDialog.hasChanged()) {
	    // signals change
	    optionsDialog.getData(this);
	    // A new count discards every table entry, even for states that still exist. stateCounting
	    // is fixed at 16 and keeps its values.
	    if (noStates != prevNoStates) {
		// tables need resizing
		ruleTable = new int[noStates][ruleTableRows][ruleTableColumns]; // reinitialised to ZERO!!
	    }
	    // Cells and the paint state may hold states the rule no longer has, so the world is
	    // cleared and painting goes back to state 1.
	    if (noStates < prevNoStates) {
		hexagonalCell.clear();
		if (hexagonalCell.getColorSelector().getCurrentState() >= noStates)
		    hexagonalCell.getColorSelector().setCurrentState(1);
	    }
	}
    }
  
    /**
     * Specifies the defaults for the rule parameters: the rule table
     * contents, the state counting values and the number of states.
     */
    public void setDefault() {		

	// indexed by current state, first count and second count
	noStates = 4;
	ruleTable = new int[noStates][ruleTableRows][ruleTableColumns];
	// A state 0 cell with two state 1 neighbours is born. A state 1 cell with three to five
	// state 1 neighbours survives, otherwise it goes to 2; 2 goes to 3 and 3 back to 0. The
	// second count is not used, so every column of a row holds the same value.
	for(int j=0; j<ruleTableColumns; j++) {
	    ruleTable[0][2][j] = 1;
	    for(int i=0; i<ruleTableRows; i++) {
		ruleTable[1][i][j] = (i >= 3 && i <= 5) ? 1 : 2;
		ruleTable[2][i][j] = 3;
	    }
	}

	// Store state countings
	stateCounting = new int[maxNoStates];

	for(int k=0; k<maxNoStates; k++) stateCounting[k] = 0; // re-initialise
	// Only state 1 is counted, in the first count.
	stateCounting[1] += 0x01; // binary 0000 0001
	// bit 0 set: the state is counted in the first count
	// bit 1 set: the state is counted in the second count
    } // end of setDefault method

    /**
     * Opens the rule table dialog so that the rule may be changed.
     */
    public void changeRule() { 
	// getData runs only if the user closed this modal dialog with Ok.
	GeorgeMaydwellDialog mgd = 
	    new GeorgeMaydwellDialog(mainFrame,this,hexagonalCell);
	mgd.setData(this);
	centerDialog(mgd);
	mgd.setVisible(true);
	if (mgd.hasChanged()) {
	    // signals updates are to take place
	    mgd.getData(this);
	}
	mgd.dispose();
    } // end of changeRule method

    /**
     * Positions a dialog in the centre of the main window.
     */
    private void centerDialog(JDialog dlg) {
	Point pt = mainFrame.getLocation();
	// Needs the dialog's packed size. A dialog larger than the frame gets a negative offset and
	// starts above or left of it.
	dlg.setLocation((int) pt.getX() + (mainFrame.getWidth() - dlg.getWidth()) / 2,
			(int) pt.getY() + (mainFrame.getHeight() - dlg.getHeight()) / 2 );
    }

    // Methods for writing and reading rules
    // Uses lines starting with :
    // #RT to indicate rule table data
    // #CT to indicate state counting data
    // #States to indicate number of states
	
    /**
     * Writes the rule for this rule in a form which allows it to be
     * read back in.
     *
     * @param file the file to which the rule will be written. 
     */
    public void writeRule(PrintWriter file) {
	file.println("#Rule = George Maydwell Rule");
	// readRule skips the first 10 characters, the length of "#States = ".
	file.println("#States = "+ noStates);
	String ct = "#CT ";
	for(int i=0; i<noStates; i++) {
	    ct += stateCounting[i]+",";
	}
	// throw away tailing ","
	file.println(ct.substring(0,ct.lastIndexOf(",")));
	// build up string for each state
	for(int k=0; k<noStates; k++) {
	    String rt = "#RT ";
	    for(int i=0; i<ruleTableRows; i++) {
		for(int j=0; j<ruleTableColumns; j++) {
		    rt += ruleTable[k][i][j]+",";
		}
	    }
	    // throw away tailing ","
	    file.println(rt.substring(0,rt.lastIndexOf(",")));
	}
    }
	
    /**
     * Read in the rule for this rule and set up the rule table
     * contents and state counting values. 
     *
     * @param file the file from which the rule will be read. 
     */
    public void readRule(BufferedReader file) {
	String line;
	try {
	    // first read number of states
	    line = file.readLine();
	    // Only IOException is caught. A missing or malformed line throws out of this method, and
	    // noStates or the tables may already have changed by then.
	    noStates = new Integer(line.substring(10).trim()).intValue();
	    for(int k=0; k<maxNoStates; k++) stateCounting[k] = 0; // re-initialise
	    line = file.readLine();
	    // substring(3) keeps the space after "#CT", which trim removes from each value.
	    String[] data = line.substring(3).split(",");
	    for(int k=0; k<noStates; k++) {
		stateCounting[k] = new Integer(data[k].trim()).intValue();
	    }
	    // Each #RT line needs 49 values in row-major order, as writeRule emits them.
	    ruleTable = new int[noStates][ruleTableRows][ruleTableColumns];
	    for(int k=0; k<noStates; k++) {
		line = file.readLine();
		data = line.substring(3).split(",");
		int kp = 0;
		for(int i=0; i<ruleTableRows; i++) {
		    for(int j=0; j<ruleTableColumns; j++) {
			ruleTable[k][i][j] = new Integer(data[kp++].trim()).intValue();
		    }
		}
	    }
	} catch (IOException ioe) { ioe.printStackTrace(); }
    }	 

    private int getCount(int state, boolean first) {
	int count = stateCounting[state];
	if (first) {
	    return ((count&0x01)>0 ? 1:0);
	} else {
	    // >> binds tighter than &, so this tests bit 1; e.g. a value of 2 counts in the second
	    // count but not in the first.
	    return ((count>>1&0x01)>0 ? 1:0);
	}
    }
    
    /**
     * Applies the rule to a given cell, ie calculates the next value.
     */
    public int step(int c, int r) {

	int[] neighbour = new int[6];
	// Even rows are shifted left relative to odd rows
	if ((r % 2) == 0) {
	    neighbour[0] = hexagonalCell.getCell(c - 1, r - 1); // NorthWest
	    neighbour[1] = hexagonalCell.getCell(c,     r - 1); // NorthEast
	    neighbour[2] = hexagonalCell.getCell(c - 1, r + 1); // SouthWest
	    neighbour[3] = hexagonalCell.getCell(c,     r + 1); // SouthEast
	} else {
	    neighbour[0] = hexagonalCell.getCell(c,     r - 1);
	    neighbour[1] = hexagonalCell.getCell(c + 1, r - 1);
	    neighbour[2] = hexagonalCell.getCell(c,     r + 1);
	    neighbour[3] = hexagonalCell.getCell(c + 1, r + 1);
	}
	neighbour[4] = hexagonalCell.getCell(c - 1, r); // West
	neighbour[5] = hexagonalCell.getCell(c + 1, r); // East

  	// Each count is 0 to 6, fitting the 7 by 7 table.
	int wcountFirst = 0;
	int wcountSecond = 0;
	for(int k=0; k<6; k++) {
	    wcountFirst += getCount(neighbour[k], true);
	    wcountSecond += getCount(neighbour[k], false);
	}

	// The cell's own state must be below ruleTable.length, or this index fails.
	return ruleTable[hexagonalCell.getCell(c,r)][wcountFirst][wcountSecond];
    }

    /**
     * Get the state counting count for a given state.
     *
     * @param st the state whose state counting count is required. 
     */
    public int getStateCounting(int st) {
	return stateCounting[st];
    }
    
    /**
     * Set the state counting count for a given state.
     *
     * @param st the state for which the value is to be set.
     * @param value the count value for this state. 
     */
    public void setStateCounting(int st, int value) {
	stateCounting[st] = value;
    }
    
    /**
     * Get the whole rule table this information is routed to and
     * from the rule table dialog box and kept by the class.
     *
     * @return the rule table. 
     */
    public int[][][] getRuleTableData() {
	// Returns the live array, not a copy; the dialog copies it in setData.
	return ruleTable;
    } 
    
    /**
     * Set the whole rule table this information is routed to and
     * from the rule table dialog box and kept by the class.
     *
     * @param ruleTable the new rule table. 
     */
    public void setRuleTableData(int[][][] ruleTable) {
	// Stores the reference as given. Its length must be at least noStates for step and writeRule.
	this.ruleTable = ruleTable;
    } 

    /**
     * Return the number of states in this rule.
     *
     * @return the number of states for this rule. 
     */
    public int getNoStates() {
	return noStates;
    }
    
    /** 
     * Return the value of the percentage change for a new randomised
     * rule.
     *
     * @return the percentage change value used when creating a new rule. 
     */
    public int getPercentChange() {
	return percentChange;
    }
    
    /**
     * Return the new rule option selected by the user for a new
     * rule, this determines how a new rule is generated.
     *
     * @return the new rule option setting. 
     */
    public String getNewRuleOption() {
	return newRuleOption;
    }
    
    /**
     * Return the clear new rule setting. If this is true the rule
     * table contents are cleared before a new rule is generated. 
     *
     * @return the clear new rule check box setting. 
     */
    public boolean getClearNewRule() {
	return clearNewRule;
    }
    
    /**
     * Set the number of states in this rule
     *
     * @param noStates the number of states for this rule. 
     */
    public void setNoStates(int noStates) {
	this.noStates = noStates;
    }
    
    /**
     * Set the new value for the percentage change.
     *
     * @param percentChange the new value for the percentage change. 
     */
    public void setPercentChange(int percentChange) {
	this.percentChange = percentChange;
    }
    
    /**
     * Set the new value of the new rule option for the next generation.
     *
     * @param newRuleOption the option to be used. 
     */
    public void setNewRuleOption(String newRuleOption) {
	this.newRuleOption = newRuleOption;
    }

    /**
     * Set the clear flag. If this is true the rule table contents
     * are cleared before a new rule is generated.
     *
     * @param clearNewRule the clear flag setting. 
     */
    public void setClearNewRule(boolean clearNewRule) {
	this.clearNewRule = clearNewRule;
    }
    
} // end of GeorgeMaydwellRule class
