/*
 * Computes the next state of each cell on a triangle grid by looking it up in a table indexed by
 * the cell's current state and a weighted count of its neighborhood. step sums, over the cell and
 * twelve neighbors, the weight of each neighbor's state times the weight of that neighbor's
 * position, returns the table entry, and marks that entry in a parallel use table. The table
 * starts as a four-state rule and can be replaced through dialogs, regenerated by several random
 * schemes, or saved and loaded as '#'-prefixed text lines. Changing the state or count limits
 * reallocates both tables, which empties them.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

class RuleTableRule extends Rule {
    // Configuration
    private final static int noStateWeights = 16; // Max no states - 16
    /**
     * step reads all of rows 0 and 1 but only columns 1 to 3 of row 2, so 13 positions are used:
     * the cell at [1][2] and its twelve neighbors.
     */
    private final static int neighborRows = 3; // The following should not be changed
    private final static int neighborColumns = 5;

    /**
     * Row count of ruleTable and useTable; setting it alone does not resize them.
     */
    private int noStates;
    /**
     * Column count of both tables; step turns any weighted count outside 0 to noCounts - 1 into
     * state 0.
     */
    private int noCounts;
    /**
     * Share of the table, in percent, that random rewrites; with 4 states, 9 counts and 30, 1080 /
     * 100 gives 10, and the loop makes 9 writes.
     */
    private int percentChange = 30;
    /**
     * Picks the scheme in random: "Random", "Rotation", "Generations" or "Modified Generations";
     * any other text leaves the table as clearing left it.
     */
    private String newRuleOption = "Random";
    /**
     * When true, random first zeroes every entry, so entries it does not touch send a cell to
     * state 0.
     */
    private boolean clearNewRule = true;

    private int stateWeights[];
    private int neighborWeights[][];
    /**
     * ruleTable[state][count] holds the next state.
     */
    private int ruleTable[][];
    /**
     * step sets an entry to 1 each time it looks it up; exposed through getUseTableValue.
     */
    private int useTable[][];

    public RuleTableRule(JFrame frame, TriangularCell triangularCell) {
        super(frame, triangularCell);
        setDefault();
    }

    /**
     * Allocates zero-filled arrays sized by the current noStates and noCounts, so both must be set
     * first; any previous weights and table are discarded.
     */
    private void makeArrays() {
        stateWeights = new int[noStateWeights];
        neighborWeights = new int[neighborRows][neighborColumns];
        ruleTable = new int[noStates][noCounts];
        useTable = new int[noStates][noCounts];
    };

    /**
     * Only state 1 counts, with weight 1, and only positions [0][2], [1][1] and [1][3] are
     * weighted, which step maps to the cell directly above or below and the two beside it. So
     * count is how many of those three are in state 1, from 0 to 3.
     */
    private void setWeights() {
        for (int i = 0; i < noStateWeights; i++)
            stateWeights[i] = 0;
        stateWeights[1] = 1;

        for (int i = 0; i < neighborRows; i++)
            for (int j = 0; j < neighborColumns; j++)
                neighborWeights[i][j] = 0;
        neighborWeights[0][2] = 1;
        neighborWeights[1][1] = 1;
        neighborWeights[1][3] = 1;
    };

    /**
     * State 0 stays 0, state 1 becomes 2, state 2 becomes 3, and state 3 stays 3 unless one or two
     * of the three weighted neighbors are in state 1, when it becomes 1. Example: a state-3 cell
     * with two state-1 neighbors gets count 2, and ruleTable[3][2] = 1.
     */
    private void wireWorld() {
        noStates = 4;
        noCounts = 9;
        makeArrays();
        setWeights();
        for (int state = 0; state < noStates; state++)
            for (int count = 0; count < noCounts; count++)
                if (state == 1)
                    ruleTable[state][count] = 2;
                else if (state == 2 || state == 3)
                    ruleTable[state][count] = 3;
                else
                    ruleTable[state][count] = 0;
        ruleTable[3][1] = 1;
        ruleTable[3][2] = 1;
    };

    @Override
    public void setDefault() {
        // Resets sizes, weights and table together, since wireWorld reallocates every array.
        wireWorld();
    };

    @Override
    public void changeRule() {
        // The dialog is filled from this rule before it is shown and written back only if it
        // reports a change.
        RuleTableDialog dialog = new RuleTableDialog(mainFrame, this, triangularCell);
        dialog.setData(this);
        centerDialog(dialog);
        dialog.setVisible(true);
        if (dialog.hasChanged()) {
            // A fresh zeroed array means any weight getData does not set reads as zero, including
            // those beyond the new state count.
            stateWeights = new int[noStateWeights];
            dialog.getData(this);
        }
        dialog.dispose();
    };

    /**
     * Example: a frame at x 100 that is 800 wide and a 400-wide dialog give x = 100 + 200 = 300; a
     * dialog larger than the frame is placed left of or above it.
     */
    private void centerDialog(JDialog dialog) {
        Point point = mainFrame.getLocation();
        dialog.setLocation((int) point.getX() + (mainFrame.getWidth() - dialog.getWidth()) / 2,
                (int) point.getY() + (mainFrame.getHeight() - dialog.getHeight()) / 2);
    };

    /**
     * Run before each regeneration, so use marks reflect only lookups made under the new rule.
     */
    private void clearUseTable() {
        for (int state = 0; state < noStates; state++)
            for (int count = 0; count < noCounts; count++)
                useTable[state][count] = 0;
    };

    @Override
    public void setNewRule() {
        // Regenerates the field table in place.
        random(ruleTable);
    };

    /**
     * Loops are sized by noStates and noCounts and the field useTable is cleared, so the given
     * array must be at least noStates by noCounts.
     */
    public void random(int[][] ruleTable) {
        clearUseTable();
        if (clearNewRule)
            for (int state = 0; state < noStates; state++)
                for (int count = 0; count < noCounts; count++)
                    ruleTable[state][count] = 0;
        Random rndm = new Random();
        // Each loop starts at 1, so it writes once fewer than the integer quotient noStates *
        // noCounts * percentChange / 100; picks can land on the same entry, so fewer distinct
        // entries may change.
        if (newRuleOption.equals("Random"))
            for (int i = 1; i < noStates * noCounts * percentChange / 100; i++) {
                int state = rndm.nextInt(noStates);
                int count = rndm.nextInt(noCounts);
                int change = rndm.nextInt(noStates); // Random next state
                ruleTable[state][count] = change;
            }
        else if (newRuleOption.equals("Rotation"))
            for (int i = 1; i < noStates * noCounts * percentChange / 100; i++) {
                // Adding noStates before subtracting keeps the back step non-negative: with 4
                // states, state 0 steps back to (0 + 4 - 1) % 4 = 3.
                int state = rndm.nextInt(noStates);
                int count = rndm.nextInt(noCounts);
                // The chosen entry moves its own state one step back or forward, wrapping.
                if (rndm.nextInt(2) == 0)
                    ruleTable[state][count] = (state + noStates - 1) % noStates;
                else
                    ruleTable[state][count] = (state + 1) % noStates;
            }
        else if (newRuleOption.equals("Generations") || newRuleOption.equals("Modified Generations")) {
            // States 1 through noStates - 2 each advance to the next state at every count; the
            // last state's row is left as is, which after clearing is all zeros, so it returns to
            // 0.
            for (int state = 1; state < noStates - 1; state++)
                for (int count = 0; count < noCounts; count++)
                    ruleTable[state][count] = state + 1;
            if (newRuleOption.equals("Generations")) {
                // A state-0 or state-1 cell goes to 1 at the chosen counts; with 9 counts and 30
                // percent, 540 / 100 = 5 gives 4 writes.
                for (int i = 1; i < 2 * noCounts * percentChange / 100; i++) { // States 0 and 1 only
                    int state = rndm.nextInt(2);
                    int count = rndm.nextInt(noCounts);
                    ruleTable[state][count] = 1;
                }
            } else { // Modified Generations
                // Starts from the same chain, then overwrites random entries in any row with
                // random states, so links of the chain may be replaced.
                for (int i = 1; i < noStates * noCounts * percentChange / 100; i++) {
                    int state = rndm.nextInt(noStates);
                    int count = rndm.nextInt(noCounts);
                    int change = rndm.nextInt(noStates); // Random next state
                    ruleTable[state][count] = change;
                }
            }
        }
    };

    @Override
    public void setOptions() {
        // Kept to detect a size change after getData overwrites the fields.
        int oldNoStates = noStates;
        int oldNoCounts = noCounts;

        RuleTableOptionsDialog dialog = new RuleTableOptionsDialog(mainFrame);
        dialog.setData(this);
        centerDialog(dialog);
        dialog.setVisible(true);
        if (dialog.hasChanged()) {
            dialog.getData(this);
            // A change in either size reallocates both tables, so every entry becomes 0 and all
            // use marks are lost; neighbor weights are kept.
            if (noStates != oldNoStates || noCounts != oldNoCounts) {
                // Clear weights beyond the number of states
                if (noStates != oldNoStates)
                    for (int state = noStates; state < noStateWeights; state++)
                        stateWeights[state] = 0;
                ruleTable = new int[noStates][noCounts];
                useTable = new int[noStates][noCounts];
            }
            // Cells and the paint state may hold states the rule no longer has, so the world is
            // cleared and painting goes back to state 1.
            if (noStates < oldNoStates) {
                triangularCell.clear();
                if (triangularCell.getColorSelector().getCurrentState() >= noStates)
                    triangularCell.getColorSelector().setCurrentState(1);
            }
        }
        dialog.dispose();
    };

    @Override
    public void writeRule(PrintWriter printWriter) {
        printWriter.println("#Rule = Rule Table");
        // readRule strips these two prefixes by position, 10 characters each, and the '#SW', '#NW'
        // and '#RT' tags by 3.
        printWriter.println("#States = " + noStates);
        printWriter.println("#Counts = " + noCounts);
        String line = "#SW ";
        // Only the first noStates weights are written; readRule zeroes the rest.
        for (int i = 0; i < noStates; i++)
            line += stateWeights[i] + ",";
        // Cutting at the last comma drops the trailing separator, giving lines such as '#SW
        // 0,1,0,0'.
        printWriter.println(line.substring(0, line.lastIndexOf(",")));
        for (int row = 0; row < neighborRows; row++) {
            line = "#NW ";
            for (int column = 0; column < neighborColumns; column++)
                line += neighborWeights[row][column] + ",";
            printWriter.println(line.substring(0, line.lastIndexOf(",")));
        }
        // One line per state, each with noCounts next states.
        for (int state = 0; state < noStates; state++) {
            line = "#RT ";
            for (int count = 0; count < noCounts; count++)
                line += ruleTable[state][count] + ",";
            printWriter.println(line.substring(0, line.lastIndexOf(",")));
        }
    };

    /**
     * Reads the lines writeRule writes after its '#Rule' line, in the same order, so the reader
     * must be positioned at the '#States' line.
     */
    @Override
    public void readRule(BufferedReader reader) {
        String line, array[];
        try {
            line = reader.readLine();
            // A non-numeric value throws NumberFormatException, which is not caught here.
            noStates = new Integer(line.substring(10).trim());
            line = reader.readLine();
            noCounts = new Integer(line.substring(10).trim());
            // Tables are reallocated to the read sizes before filling, so no old entries or use
            // marks survive.
            ruleTable = new int[noStates][noCounts];
            useTable = new int[noStates][noCounts];
            for (int i = 0; i < noStateWeights; i++) // Excess computed as zero
                stateWeights[i] = 0;
            // substring(3) leaves the space after the tag, which trim removes from the first
            // value.
            line = reader.readLine().substring(3);
            array = line.split(",");
            for (int state = 0; state < noStates; state++)
                stateWeights[state] = new Integer(array[state].trim());
            for (int row = 0; row < neighborRows; row++) {
                line = reader.readLine().substring(3);
                array = line.split(",");
                for (int column = 0; column < neighborColumns; column++)
                    neighborWeights[row][column] = new Integer(array[column].trim());
            }
            // Each row must hold at least noCounts values; a shorter row throws
            // ArrayIndexOutOfBoundsException.
            for (int state = 0; state < noStates; state++) {
                line = reader.readLine().substring(3);
                array = line.split(",");
                for (int count = 0; count < noCounts; count++)
                    ruleTable[state][count] = new Integer(array[count].trim());
            }
        } catch (IOException e) {
            // Only read errors are caught; after one, fields already read keep their new values
            // and the rest keep their old ones.
            e.printStackTrace();
        }
    };

    /**
     * count adds, for the cell and each of twelve neighbors, the weight of that cell's state times
     * the weight of its position.
     */
    @Override
    public int step(int  x, int y) {
        /*
            The neighbor weights are multiplied by their respective neighbor state weights.
            Index layout of the neighbor weights:
                 weights[0][x]		0 1 2 3 4
                 weights[1][x]		0 1 2 3 4
                 weights[2][x]		  1 2 3
        */
        int count;
        // The own state picks the table row and also adds through neighborWeights[1][2].
        int state = triangularCell.getCell(x, y);
        // ^ binds looser than != and ==. The inverted branch uses the weight grid turned half
        // round: row 0 reads y + 1, row 2 reads y - 1, and column 0 reads x + 2. Example: (3, 5)
        // takes this branch; (3, 4) does not.
        if ((x & 1) != 0 ^ (y & 1) == 0) // Odd X, odd Y or even X, even Y: Invert
            count = stateWeights[triangularCell.getCell(x - 2, y + 1)] * neighborWeights[0][4]
                    + stateWeights[triangularCell.getCell(x + 2, y + 1)] * neighborWeights[0][0]
                    + stateWeights[triangularCell.getCell(x, y - 1)] * neighborWeights[2][2]
                    + stateWeights[triangularCell.getCell(x, y + 1)] * neighborWeights[0][2]
                    + stateWeights[triangularCell.getCell(x - 1, y - 1)] * neighborWeights[2][3]
                    + stateWeights[triangularCell.getCell(x - 1, y)] * neighborWeights[1][3]
                    + stateWeights[triangularCell.getCell(x - 1, y + 1)] * neighborWeights[0][3]
                    + stateWeights[triangularCell.getCell(x + 1, y)] * neighborWeights[1][1]
                    + stateWeights[triangularCell.getCell(x + 1, y + 1)] * neighborWeights[0][1]
                    + stateWeights[triangularCell.getCell(x + 2, y)] * neighborWeights[1][0]
                    + stateWeights[triangularCell.getCell(x - 2, y)] * neighborWeights[1][4]
                    + stateWeights[triangularCell.getCell(x + 1, y - 1)] * neighborWeights[2][1]
                    + stateWeights[state] * neighborWeights[1][2];
        else
            count = stateWeights[triangularCell.getCell(x - 2, y - 1)] * neighborWeights[0][0]
                    + stateWeights[triangularCell.getCell(x + 2, y - 1)] * neighborWeights[0][4]
                    + stateWeights[triangularCell.getCell(x, y - 1)] * neighborWeights[0][2]
                    + stateWeights[triangularCell.getCell(x, y + 1)] * neighborWeights[2][2]
                    + stateWeights[triangularCell.getCell(x - 1, y - 1)] * neighborWeights[0][1]
                    + stateWeights[triangularCell.getCell(x - 1, y)] * neighborWeights[1][1]
                    + stateWeights[triangularCell.getCell(x - 1, y + 1)] * neighborWeights[2][1]
                    + stateWeights[triangularCell.getCell(x + 1, y)] * neighborWeights[1][3]
                    + stateWeights[triangularCell.getCell(x + 1, y + 1)] * neighborWeights[2][3]
                    + stateWeights[triangularCell.getCell(x + 2, y)] * neighborWeights[1][4]
                    + stateWeights[triangularCell.getCell(x - 2, y)] * neighborWeights[1][0]
                    + stateWeights[triangularCell.getCell(x + 1, y - 1)] * neighborWeights[0][3]
                    + stateWeights[state] * neighborWeights[1][2];
        // This return comes before useTable is touched, so such lookups leave no use mark.
        if (count < 0 || count >= noCounts) // Count outside the rule table
            return 0; // Default to 0
        // The mark stays 1 until random clears it or the tables are reallocated.
        useTable[state][count] = 1;
        return ruleTable[state][count];
    };

    @Override
    public int getNoStates() {
        return noStates;
    };

    public int getNoCounts() {
        return noCounts;
    };

    public int getPercentChange() {
        return percentChange;
    };

    public String getNewRuleOption() {
        return newRuleOption;
    };

    public boolean getClearNewRule() {
        return clearNewRule;
    };

    /**
     * index must be below 16, the length of stateWeights.
     */
    public int getStateWeight(int index) {
        return stateWeights[index];
    };

    public int getNeighborWeight(int row, int column) {
        return neighborWeights[row][column];
    };

    public int getRuleTableValue(int state, int count) {
        return ruleTable[state][count];
    };

    public int getUseTableValue(int state, int count) {
        return useTable[state][count];
    };

    /**
     * Stores the count only; the tables keep their old size until setOptions or readRule
     * reallocate them.
     */
    public void setNoStates(int noStates) {
        this.noStates = noStates;
    };

    public void setNoCounts(int noCounts) {
        this.noCounts = noCounts;
    };

    public void setPercentChange(int percentChange) {
        this.percentChange = percentChange;
    };

    public void setNewRuleOption(String newRuleOption) {
        this.newRuleOption = newRuleOption;
    };

    public void setClearNewRule(boolean clearNewRule) {
        this.clearNewRule = clearNewRule;
    };

    public void setStateWeight(int index, int weight) {
        stateWeights[index] = weight;
    };

    public void setNeighborWeight(int row, int column, int weight) {
        neighborWeights[row][column] = weight;
    };

    /**
     * nextState is stored as given, with no check against noStates.
     */
    public void setRuleTableValue(int state, int count, int nextState) {
        ruleTable[state][count] = nextState;
    };

    public void setUseTableValue(int state, int count, int use) {
        useTable[state][count] = use;
    };
}
