import java.io.BufferedReader;
import java.io.PrintWriter;

import javax.swing.JFrame;

/**
 * A <code>DiagonalParticleStreamsRule</code> object provides a
 * 23 state rule in which streams travel diagonally across the grid.
 * <p>
 * States <code>0</code> to <code>4</code> are dead cells, either
 * empty or carrying a diagonal stream. States <code>5</code> to
 * <code>22</code> are live cells, which never change once set.
 * </p>
 * <p>
 * The various rules are obtained by specifying different gates.
 * </p>
 */
class DiagonalParticleStreamsRule extends Rule {
    
    /** Grid of NINE cells centred on the current cell */
    private int NW, N, NE;
    /**
     * These nine fields are filled by step and read by Gate, so Gate only sees a cell's
     * neighbourhood after step has loaded it.
     */
    private int W, C, E;
    private int SW, S, SE;
    
    /** Temporary store */
    private int v;
    
    /**
     * Creates a new <code>DiagonalParticleStreamsRule</code> object.
     *
     * @param mainFrame the main window.
     * @param squareCell the object in which the grid of cells is created. 
     */
    public DiagonalParticleStreamsRule(JFrame mainFrame, SquareCell squareCell) {
        super(mainFrame, squareCell);
    }
    
    /**
     * Sets the rule as requested by the user. This method has no
     * function, as no new rule can be set for this class of rules. 
     */
    public void setNewRule() {
    }
    
    /**
     * Opens the main configuration dialog for the rule. This method
     * has no function.
     */
    public void setOptions() {
    }
    
    /**
     * Specifies the defaults for the rule parameters. This method has
     * no function, as there are no rule parameters.
     */
    public void setDefault() {
    }
    
    /**
     * Opens the rule table dialog for the rule. This method has no
     * function.
     */
    public void changeRule() {
    }
    
    /**
     * Writes the rule for this rule in a form which allows it to be
     * read back in.
     *
     * @param file the file to which the rule will be written. 
     */
    public void writeRule(PrintWriter file) {
        // readRule reads no lines back, so this header is the only line written for this rule.
        file.println("#Rule = Diagonal Particle Streams");
    }
    
    /**
     * Read in the rule for this rule. This method has no function,
     * as there are no rule parameters.
     *
     * @param file the file from which the rule will be read. 
     */   
    public void readRule(BufferedReader file) {
    }
    
    /**
     * Performs the test for a "gate" in the rule. A gate is a stream
     * arriving next to a live cell; the resulting value is stored in
     * <code>v</code>.
     *
     * @return true if a gate was found.
     */
    public boolean Gate() {
        // Each test pairs a marker (5 or 6) in a corner with a live cell of 7 to 22 beside it, and
        // that value minus 7 picks table row 0 to 15. The first match wins, so the order of these
        // tests sets the priority when several gates apply.
        if (SW==5 && S>=7 && S<=22) {
            // lookup gives 0 or 1, so v is either 0 or the multiplier, always a dead state from 0
            // to 4. Here a 1 from the table emits stream 3.
            v = 3 * lookup(NW, W, S-7); return true;
        }
        if (NW==6 && N>=7 && N<=22) {
            v = 2 * lookup(W, SW, N-7); return true;
        }
        if (NW==5 && W>=7 && W<=22) {
            v = 4 * lookup(NE, N, W-7); return true;
        }
        if (NE==6 && E>=7 && E<=22) {
            v = 3 * lookup(N, NW, E-7); return true;
        }
        if (NE==5 && N>=7 && N<=22) {
            v = lookup(SE, E, N-7); return true;
        }
        if (SE==6 && S>=7 && S<=22) {
            v = 4 * lookup(E, NE, S-7); return true;
        }
        if (SE==5 && E>=7 && E<=22) {
            v = 2 * lookup(SW, S, E-7); return true;
        }
        if (SW==6 && W>=7 && W<=22) {
            v = lookup(S, SE, W-7); return true;
        }
        return false;
    }
    
    /**
     * Lookup table used by the "gates" in the various rules
     * implemented by this one.
     */
    public int lookup(int left, int right, int choose) {
        // Row c holds the four bits of c, most significant first; e.g. row 6 is {0,1,1,0}. choose
        // must lie in 0 to 15, which the callers' 7 to 22 checks ensure.
        int[][] table = {
            {0,0,0,0},
            {0,0,0,1},
            {0,0,1,0},
            {0,0,1,1},
            {0,1,0,0},
            {0,1,0,1},
            {0,1,1,0},
            {0,1,1,1},
            {1,0,0,0},
            {1,0,0,1},
            {1,0,1,0},
            {1,0,1,1},
            {1,1,0,0},
            {1,1,0,1},
            {1,1,1,0},
            {1,1,1,1}
        };
        // k is 2 when left is nonzero, plus 1 when right is nonzero, so it runs 0 to 3; e.g. left
        // 3 and right 0 give k=2, and table[6][2] is 1.
        int k;
        if ( left == 0 ) { k=0; } else { k=2; }
        if ( right != 0 ) { k++; }
        return table[choose][k];
    }
    
    /**
     * Applies the rule to a given cell, ie calculates the next value.
     */
    public int step(int i, int j) {
        // get neighbourhood
        NW = squareCell.getNeighbor(i-1, j-1);
        N  = squareCell.getNeighbor(i-1, j  );
        NE = squareCell.getNeighbor(i-1, j+1);
        W  = squareCell.getNeighbor(i  , j-1);
        C  = squareCell.getNeighbor(i  , j);
        E  = squareCell.getNeighbor(i  , j+1);
        SW = squareCell.getNeighbor(i+1, j-1);
        S  = squareCell.getNeighbor(i+1, j);
        SE = squareCell.getNeighbor(i+1, j+1);
        
        // already alive
        if (C>=5 && C<=22) {
            // States 5 to 22 are fixed, and this check comes before the gates so a live cell is
            // never overwritten by one.
            return C;
        }
        
        // gates
        if (Gate()) return v;
        
        // core
        if (C==0) {
            // Stream 1 moves in from SE, 2 from SW, 3 from NW and 4 from NE. When 1 and 4 arrive
            // together, 1 is not taken and the checks below decide. A cell already carrying a
            // stream keeps it only while the same stream is still behind it; otherwise it falls to
            // 0.
            if (SE==1 && NE!=4) return 1;
            if (SW==2)          return 2;
            if (NW==3)          return 3;
            if (NE==4)          return 4;
        }
        else if (C==1) { if (SE==1) return 1; }
        else if (C==2) { if (SW==2) return 2; }
        else if (C==3) { if (NW==3) return 3; }
        else if (C==4) { if (NE==4) return 4; }
        
        // default to dead
        return 0;
    }
    
    /**
     * Return the number of states in this rule.
     *
     * @return the number of states for this rule. 
     */
    public int getNoStates() {
        // Must be one more than the highest state used, 22: states 0 to 4 are dead and 5 to 22 are
        // live.
        return 23;
    }
    
} // end of DiagonalParticleStreamsRule
