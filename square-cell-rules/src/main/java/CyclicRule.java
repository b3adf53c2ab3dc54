/*
 * Cellular automaton rule in which a cell's next state is looked up in ruleTable by its current
 * state and a weighted count of its 5 by 5 neighbourhood. The count maps each neighbour's state
 * through stateWeights and multiplies it by the neighborWeights layer for the current cycle;
 * incCycle rotates through the noCycles layers. The presets fill the tables for a given size,
 * random regenerates ruleTable from the options, and setOptions reallocates arrays when the option
 * dialog changes sizes. writeRule and readRule store and restore sizes, weights and table as text,
 * and useTable records which entries step has looked up.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A cyclic rule.
 */
class CyclicRule extends Rule {
    /**
     * stateWeights is indexed by cell state, so every state must stay below 16.
     */
    private static final int noStateWeights = 16;
    /**
     * step reads rows and columns at offsets -2 to +2 around the cell, matching these sizes.
     */
    private static final int neighborRows = 5;
    private static final int neighborColumns = 5;

    private int noCycles = 1;
    /**
     * Index of the neighborWeights layer that step uses, from 0 to noCycles-1.
     */
    private int cycle = 0;
    private int noStates;
    private int noCounts;
    private int percentChange = 30;
    private String newRuleOption = "Random";
    private boolean clearNewRule = true;
    private int[] stateWeights;
    private int[][][] neighborWeights; 
    /**
     * ruleTable[state][count] holds the next state; useTable[state][count] becomes 1 once step has
     * used that entry.
     */
    private int[][] ruleTable;
    private int[][] useTable;

    public CyclicRule(JFrame f, SquareCell c) {
        super(f,c);
	setDefault();
    }

    /**
     * Allocates zero-filled arrays, so noStates, noCounts and noCycles must be set first; any
     * earlier contents are dropped.
     */
    private void makeArrays() {
        stateWeights = new int[noStateWeights];
	neighborWeights = new int[neighborRows][neighborColumns][noCycles];
        ruleTable = new int[noStates][noCounts];
        useTable = new int[noStates][noCounts];
    }

    private void setWeights() { 
        for (int i=0;i<noStateWeights;i++)
            stateWeights[i] = 0;
        // Only state 1 weighs 1, so with these weights the count is the number of neighbours in
        // state 1.
        stateWeights[1] = 1;

        setNeighborWeights();
    }

    private void setNeighborWeights() {
        for (int d=0;d<noCycles;d++) {
            for (int i=0;i<neighborRows;i++) {
                for (int j=0;j<neighborColumns;j++) {
                    // Marks the inner 3 by 3 block (rows and columns 1 to 3) and zeroes the outer
                    // ring; the centre is cleared below, leaving 8 ones, so counts run 0 to 8,
                    // which fits a noCounts of 9.
                    if (i > 0 && i < neighborRows - 1 && j > 0 && j < neighborColumns - 1)
                        neighborWeights[i][j][d] = 1;
                    else
                        neighborWeights[i][j][d] = 0;
                }
            }
            neighborWeights[2][2][d] = 0;
        }
    }

    private void life() {
        // A cell in state 0 with 3 neighbours in state 1 becomes 1, a state 1 cell with 2 or 3
        // stays 1, and every other entry is 0.
        noStates = 2;
        noCounts = 9;

        makeArrays();
        setWeights();

        for (int i=0; i<noStates; i++) 
            for (int j=0; j<noCounts; j++) 
                ruleTable[i][j] = 0;

        // state 0 
        ruleTable[0][3] = 1;
        
        // state 1
        ruleTable[1][2] = 1;
        ruleTable[1][3] = 1;
    }


    private void starWars() {
        noStates = 4;
        noCounts = 9;

        makeArrays();
        setWeights();

        // By default state 1 moves to 2, state 2 to 3, and states 0 and 3 to 0, so cells pass
        // through 1, 2, 3 and back to 0. The lines below override this: state 0 with 2 neighbours
        // in state 1 becomes 1, and state 1 with 3 to 5 stays 1.
        for (int i=0; i<noStates; i++) 
            for (int j=0; j<noCounts; j++) 
                if (i == 1) ruleTable[i][j] = 2;
                else if (i == 2) ruleTable[i][j] = 3;
                else ruleTable[i][j] = 0;

        // state 0 
        ruleTable[0][2] = 1;
        
        // state 1 (live cells)
        ruleTable[1][3] = 1;
        ruleTable[1][4] = 1;
        ruleTable[1][5] = 1;
    }

    private void wireWorld() {
        noStates = 4;
        noCounts = 9;

        makeArrays();
        setWeights();

        // State 1 goes to 2, states 2 and 3 go to 3, and state 0 stays 0; a state 3 cell with 1 or
        // 2 neighbours in state 1 becomes 1.
        for (int i=0; i<noStates; i++) 
            for (int j=0; j<noCounts; j++) 
                if (i == 1) ruleTable[i][j] = 2;
		else if (i==2 || i==3) ruleTable[i][j] = 3;
		else ruleTable[i][j] = 0;

        // state 3 (conductor)
        ruleTable[3][1] = 1;
        ruleTable[3][2] = 1;
   }

    /**
     * Set the rule to its default values.
     */

    public void setDefault() {
        // Gives 4 states, 9 counts and the single cycle set by the field initialiser.
        starWars();
    }

    public void changeRule() {
        CyclicDialog dialog = new CyclicDialog(mainFrame,this,squareCell);
	dialog.setData(this);
        centerDialog(dialog);
        dialog.setVisible(true);
        if (dialog.hasChanged()) {
            // A fresh zeroed weight array replaces the old one before getData fills the rule, so
            // any weight it leaves unset reads as 0.
            stateWeights = new int[noStateWeights];
            dialog.getData(this);
        }
    }

    private void centerDialog(JDialog dialog) {
        Point p = mainFrame.getLocation();
        // Centres on the frame: a frame at (100,50) sized 800 by 600 with a 200 by 100 dialog
        // gives (400,300).
        dialog.setLocation((int)p.getX() + (mainFrame.getWidth()-dialog.getWidth())/2,
            (int)p.getY() + (mainFrame.getHeight()-dialog.getHeight())/2);
    }

    /**
     * Resets all use flags, so they reflect only lookups made after a new table is generated.
     */
    private void clearUseTable() {
        for (int i=0;i<noStates;i++)
            for (int j=0;j<noCounts;j++)
                useTable[i][j] = 0;
    }

    public void setNewRule() {
        random(ruleTable);
    }

    /**
     * The parameter shadows the field; setNewRule passes the field itself. With Clear set every
     * entry starts at 0; otherwise entries not written below keep their old next states.
     */
    public void random(int[][] ruleTable) {
        clearUseTable();
	if (clearNewRule) {
            for (int i=0; i<noStates; i++)
                for (int j=0; j<noCounts; j++)
                    ruleTable[i][j] = 0;
        }
        Random rand = new Random();
        if (newRuleOption.equals("Random")) {
            // The loop starts at 1, so it makes one write fewer than the quotient: 4 states, 9
            // counts and 30 percent give 1080/100 = 10, so 9 writes. Writes can land on the same
            // entry, so fewer distinct entries may change.
            for (int i=1;i<noStates*noCounts*percentChange/100;i++) {
                int j = rand.nextInt(noStates);
                int k = rand.nextInt(noCounts);
                int l = rand.nextInt(noStates);
                ruleTable[j][k] = l;
            }
        }
        else if (newRuleOption.equals("Generations") || newRuleOption.equals("Modified Generations")) {
            // States 1 to noStates-2 always advance to the next state, and the last state keeps
            // its entry (0 after a clear). With 2 states nothing is set here.
            for (int i=1;i<noStates-1;i++)
                for (int j=0;j<noCounts;j++)
                    ruleTable[i][j] = i+1;
            if (newRuleOption.equals("Generations")) {
                // Only rows 0 and 1 get random entries, each set to 1: 9 counts at 30 percent give
                // 18*30/100 = 5, so 4 writes.
                for (int i=1;i<2*noCounts*percentChange/100;i++) {
                    int j = rand.nextInt(2);
                    int k = rand.nextInt(noCounts);
                    ruleTable[j][k] = 1;
                }
            }
            else {
                // Same random writes as the Random option, made after the advance rows, so they
                // may overwrite them.
                for (int i=1;i<noStates*noCounts*percentChange/100;i++) {
                    int j = rand.nextInt(noStates);
                    int k = rand.nextInt(noCounts);
                    int l = rand.nextInt(noStates);
                    ruleTable[j][k] = l;
                }
            }
        }
    }

    public void setOptions() {
	// The locals keep the old sizes; after getData the fields hold the new ones, and each
	// comparison below pairs this.x with its old value.
	int noCycles = this.noCycles;
        int noStates = this.noStates;
        int noCounts = this.noCounts;
        CyclicOptionsDialog dialog = new CyclicOptionsDialog(mainFrame);
	dialog.setData(this);
        centerDialog(dialog);
        dialog.setVisible(true);
        if (dialog.hasChanged()) {
            dialog.getData(this);
            if (this.noCycles != noCycles) {
		// A changed cycle count rebuilds every layer from the default neighbourhood, dropping
		// edited weights, and clears the grid.
		neighborWeights = new int[neighborRows][neighborColumns][this.noCycles];
                setNeighborWeights();
                squareCell.clear();
            }
            if (this.noStates != noStates || this.noCounts != noCounts) {
                // Zeroes the weights of states at or above the new count, so those states add
                // nothing to any count.
                if (this.noStates != noStates)
                    for (int i=this.noStates;i<noStateWeights;i++)
                        stateWeights[i] = 0;
                // With fewer states, cells still in a dropped state would index past the new
                // tables, so the grid is cleared.
                if (this.noStates < noStates)
                    squareCell.clear();
                // Both tables are reallocated zeroed, so the old rule table and use flags are lost
                // whenever states or counts change.
                ruleTable = new int[this.noStates][this.noCounts];
                useTable = new int[this.noStates][this.noCounts];
            }
        }
    }

    public void writeRule(PrintWriter p) {
        // Writes the layout that readRule reads back: header lines, one #SW line with noStates
        // weights, five #NW rows per cycle layer in layer order, then one #RT row per state.
        p.println("#Rule = Cyclic");
        p.println("#Cycles = "+noCycles);
        p.println("#Cycle = "+cycle);
        p.println("#States = "+noStates);
        p.println("#Counts = "+noCounts);

        String s = "#SW ";
        for (int i=0; i<noStates;i++)
            s += stateWeights[i]+",";
        // Cuts the trailing comma, so "#SW 0,1,0,0," prints as "#SW 0,1,0,0".
        p.println(s.substring(0,s.lastIndexOf(",")));

        for (int d=0;d<noCycles;d++) {
            for (int i=0; i<neighborRows; i++) {
                s = "#NW ";
                for (int j=0; j<neighborColumns; j++)
                    s+=neighborWeights[i][j][d]+",";
                p.println(s.substring(0,s.lastIndexOf(",")));
            }
        }

        for (int i=0; i<noStates; i++) {
            s = "#RT ";
            for (int j=0; j<noCounts; j++)
                s+=ruleTable[i][j]+",";
            p.println(s.substring(0,s.lastIndexOf(",")));
        }
    }

    public void readRule(BufferedReader r) {
        try {
            // Expects the reader to be just past the #Rule line. Each substring skips the label
            // that writeRule writes: "#Cycles = " is 10 characters and "#Cycle = " is 9.
            noCycles = (new Integer(r.readLine().substring(10).trim())).intValue();
            cycle = (new Integer(r.readLine().substring(9).trim())).intValue();
            noStates = (new Integer(r.readLine().substring(10).trim())).intValue();
            noCounts = (new Integer(r.readLine().substring(10).trim())).intValue();

	    ruleTable = new int[noStates][noCounts];
            useTable = new int[noStates][noCounts];

            // stateWeights is reused, not reallocated, so it must already hold 16 entries; only
            // the first noStates are read from the file.
            for (int i=0; i<noStateWeights; i++)
                stateWeights[i] = 0;
            // substring(3) leaves a leading space ("#SW 0,1" gives " 0,1"), which trim removes
            // from each item.
            String[] t = (r.readLine().substring(3)).split(",");
            for (int i=0; i<noStates; i++)
                stateWeights[i] = (new Integer(t[i].trim())).intValue();
            
            neighborWeights = new int[neighborRows][neighborColumns][noCycles];
            for (int d=0;d<noCycles;d++) {            
                for (int i=0; i<neighborRows; i++) {
                    t = (r.readLine().substring(3)).split(",");
                    for (int j=0; j<neighborColumns; j++)
                        neighborWeights[i][j][d] = (new Integer(t[j].trim())).intValue();
                }
            }
            
            for (int i=0; i<noStates; i++) {
                t = (r.readLine().substring(3)).split(",");
                for (int j=0; j<noCounts; j++)
                    ruleTable[i][j] = (new Integer(t[j].trim())).intValue();
            }
        }
        catch (IOException e) {
            // Only read errors are caught here; a malformed number, a missing line or a short row
            // throws out of the method with fields partly updated.
            e.printStackTrace();
        }
    }

    public int step(int i, int j) {
        // s is the cell's own state, read through getNeighbor at offset 0,0.
        int s = squareCell.getNeighbor(i,j);
        int k = (stateWeights[squareCell.getNeighbor(i-2,j-2)]*neighborWeights[0][0][cycle] +
                 stateWeights[squareCell.getNeighbor(i-2,j-1)]*neighborWeights[0][1][cycle] +
                 stateWeights[squareCell.getNeighbor(i-2,j)]*neighborWeights[0][2][cycle] +
                 stateWeights[squareCell.getNeighbor(i-2,j+1)]*neighborWeights[0][3][cycle] +
                 stateWeights[squareCell.getNeighbor(i-2,j+2)]*neighborWeights[0][4][cycle] +
                 stateWeights[squareCell.getNeighbor(i-1,j-2)]*neighborWeights[1][0][cycle] +
                 stateWeights[squareCell.getNeighbor(i-1,j-1)]*neighborWeights[1][1][cycle] +
                 stateWeights[squareCell.getNeighbor(i-1,j)]*neighborWeights[1][2][cycle] +
                 stateWeights[squareCell.getNeighbor(i-1,j+1)]*neighborWeights[1][3][cycle] +
                 stateWeights[squareCell.getNeighbor(i-1,j+2)]*neighborWeights[1][4][cycle] +
                 stateWeights[squareCell.getNeighbor(i,j-2)]*neighborWeights[2][0][cycle] +
                 stateWeights[squareCell.getNeighbor(i,j-1)]*neighborWeights[2][1][cycle] +
                 stateWeights[s]*neighborWeights[2][2][cycle] +
                 stateWeights[squareCell.getNeighbor(i,j+1)]*neighborWeights[2][3][cycle] +
                 stateWeights[squareCell.getNeighbor(i,j+2)]*neighborWeights[2][4][cycle] +
                 stateWeights[squareCell.getNeighbor(i+1,j-2)]*neighborWeights[3][0][cycle] +
                 stateWeights[squareCell.getNeighbor(i+1,j-1)]*neighborWeights[3][1][cycle] +
                 stateWeights[squareCell.getNeighbor(i+1,j)]*neighborWeights[3][2][cycle] +
                 stateWeights[squareCell.getNeighbor(i+1,j+1)]*neighborWeights[3][3][cycle] +
                 stateWeights[squareCell.getNeighbor(i+1,j+2)]*neighborWeights[3][4][cycle] +
                 stateWeights[squareCell.getNeighbor(i+2,j-2)]*neighborWeights[4][0][cycle] +
                 stateWeights[squareCell.getNeighbor(i+2,j-1)]*neighborWeights[4][1][cycle] +
                 stateWeights[squareCell.getNeighbor(i+2,j)]*neighborWeights[4][2][cycle] +
                 stateWeights[squareCell.getNeighbor(i+2,j+1)]*neighborWeights[4][3][cycle] +
                 stateWeights[squareCell.getNeighbor(i+2,j+2)]*neighborWeights[4][4][cycle]);
        
        // Counts outside 0 to noCounts-1 have no table entry and can occur when weights are
        // edited. Example with 4 states and 9 counts: s = 2 and k = 12 return 3 when weighted
        // generations is on, otherwise 0.
        if (k >= 0 && k < noCounts) {
            useTable[s][k] = 1;
            return ruleTable[s][k];
        }
        else if (squareCell.getWeightedGenerations()) 
            if (s > 0 && s < noStates - 1) return s+1;
            else return 0;
        else return 0;
    }   

    /**
     * With 3 cycles the index runs 0, 1, 2, 0.
     */
    public void incCycle() {
      cycle = (cycle+1)%noCycles;
    }
     
    public int getNoCycles() {
        return noCycles;
    }

    public int getCycle() {
        return cycle;
    }

    public int getNoStates() {
        return noStates;
    }

    public int getNoCounts() {
        return noCounts;
    }

    public int getPercentChange() {
        return percentChange;
    }
    
    public String getNewRuleOption() {
        return newRuleOption;
    }

    public boolean getClearNewRule() {
        return clearNewRule;
    }

    /**
     * The index must be below 16.
     */
    public int getStateWeight(int i) {
        return stateWeights[i];
    }

    public int getNeighborWeight(int i, int j, int d) {
        return neighborWeights[i][j][d];
    }

    public int getRuleTableValue(int i, int j) {
        return ruleTable[i][j];
    }

    /**
     * Returns 1 when step has used that entry since the tables were allocated or the flags were
     * last cleared.
     */
    public int getUseTableValue(int i, int j) {
        return useTable[i][j];
    }


    public void setNoCycles(int n) {
        noCycles = n;
    }

    public void setCycle(int n) {
        cycle = n;
    }
    
    /**
     * Stores the value only; the tables keep their size until setOptions or readRule reallocates
     * them.
     */
    public void setNoStates(int n) {
        noStates = n;
    }

    public void setNoCounts(int n) {
        noCounts = n;
    }

    public void setPercentChange(int n) {
        percentChange = n;
    }

    public void setNewRuleOption(String s) {
        newRuleOption = s;
    }
     
    public void setClearNewRule(boolean b) {
        clearNewRule = b;
    }

    public void setStateWeight(int i, int j) {
        stateWeights[i] = j;
    }
    
    public void setNeighborWeight(int i, int j, int d, int k) {
        neighborWeights[i][j][d] = k;
    }
 
    public void setRuleTableValue(int i, int j, int k) {
        ruleTable[i][j] = k;
    }

    public void setUseTableValue(int i, int j, int k) {
        useTable[i][j] = k;
    }

}
