/*
 * Cellular automaton rule in which a cell's next state is looked up from the weighted sum of the
 * states in its 5×5 neighbourhood. The weights and a lookup table sized by the state count are
 * built by setDefault, randomized by setNewRule, edited through the options and rule dialogs, and
 * saved and loaded as text lines. step reads neighbour states from the shared SquareCell grid and
 * maps their sum to a table entry. setDefault, setOptions and readRule rebuild ruleTable when they
 * set noStates; setNoStates alone does not.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

class CountsRule extends Rule {
    private static final int neighborRows = 5;
    private static final int neighborColumns = 5;
    /**
     * Number of cell states; the table has noStates - 1 rows of 25 entries and is indexed by the
     * weighted sum minus one.
     */
    private int noStates;
    private int percentChange = 30;
    private boolean clearNewRule = true;
    private int neighborWeights[][];
    private int ruleTable[][];

    public CountsRule(JFrame mainFrame, SquareCell squareCell) {
        super(mainFrame, squareCell);
        setDefault();
    }

    private void makeArrays() {
        neighborWeights = new int[neighborRows][neighborColumns];
        // One slot per possible nonzero sum: with 16 states there are 15 × 25 = 375 slots, for
        // sums 1 to 375. A sum of 0 never reaches the table.
        ruleTable = new int[noStates - 1][neighborRows * neighborColumns];
    }

    private void setWeights() {
        for (int row = 0; row < neighborRows; row++) {
            for (int column = 0; column < neighborColumns; column++) {
                // Only the inner 3×3 ring gets weight 1, so the outer ring of the 5×5 block is
                // ignored by default.
                if (row > 0 && row < neighborRows - 1
                    && column > 0 && column < neighborColumns - 1)
                    neighborWeights[row][column] = 1;
                else
                    neighborWeights[row][column] = 0;
            }
        }
        // Zeroing the centre leaves the eight adjacent cells, so with 16 states the largest
        // default sum is 8 × 15 = 120, well inside the table.
        neighborWeights[neighborRows / 2][neighborColumns / 2] = 0;
    }

    public void setNewRule() {
        random(ruleTable);
    }

    public void random(int[][] ruleTable) {
        // Without clearing, the random writes land on top of the existing table, so part of the
        // old rule survives.
        if (clearNewRule) {
            //Clear the rule table.
            for (int row = 0; row < noStates - 1; row++)
                for (int column = 0; column < neighborRows * neighborColumns; column++)
                    ruleTable[row][column] = 0;
        }
        //Randomly create a percentage of the rule.
        Random random = new Random();
        // counter starts at 1, so the number of writes is one less than the quotient. For example,
        // 16 states at 30 percent gives (15 × 25 × 30) / 100 = 112, so 111 writes are made.
        // Positions are drawn with repetition, so fewer distinct entries may change, and a write
        // may pick state 0.
        for (int counter = 1;
            counter < ((noStates - 1) * (neighborRows * neighborColumns) * percentChange) / 100;
            counter++) {
            int randomRow = random.nextInt(noStates - 1);
            int randomColumn = random.nextInt(neighborRows * neighborColumns);
            int randomState = random.nextInt(noStates);
            ruleTable[randomRow][randomColumn] = randomState;
        }
    }

    public void setOptions() {
        // Saved so the code can tell after the dialog closes whether the state count changed.
        int currentNoStates = noStates;
        CountsOptionsDialog optionsDialog = new CountsOptionsDialog(mainFrame);
        optionsDialog.setData(this);
        centerDialog(optionsDialog);
        optionsDialog.setVisible(true);
        if (optionsDialog.hasChanged()) {
            optionsDialog.getData(this);
            // The old table is dropped rather than resized, so a changed state count starts from
            // an all-zero rule.
            if (noStates != currentNoStates)
                ruleTable = new int[noStates][neighborRows * neighborColumns];
            // With fewer states, cells still in a dropped state would sum past the new table, so
            // the grid is cleared.
            if (noStates < currentNoStates)
                squareCell.clear();
        }
        // The dialog only hides itself on Ok or Cancel, so it is disposed here.
        optionsDialog.dispose();
    }

    public void setDefault() {
        noStates = 16;
        makeArrays();
        setWeights();
    }

    public void changeRule() {
        // Same modal pattern as setOptions: load, show, copy back only when Ok was pressed, then
        // dispose.
        CountsDialog countsDialog = new CountsDialog(mainFrame, this, squareCell);
        countsDialog.setData(this);
        centerDialog(countsDialog);
        countsDialog.setVisible(true);
        if (countsDialog.hasChanged())
            countsDialog.getData(this);
        countsDialog.dispose();
    }

    /**
     * Places the dialog over the frame's centre. A 200×100 dialog on an 800×600 frame at (100, 50)
     * goes to (100 + 300, 50 + 250) = (400, 300).
     */
    private void centerDialog(JDialog dialog) {
        Point point = mainFrame.getLocation();
        dialog.setLocation((int) point.getX()
            + (mainFrame.getWidth() - dialog.getWidth()) / 2,
            (int) point.getY()
                + (mainFrame.getHeight() - dialog.getHeight()) / 2);
    }

    /**
     * Writes two header lines, then five #NW lines and noStates - 1 #RT lines, in the order
     * readRule reads them.
     */
    public void writeRule(PrintWriter printWriter) {
        printWriter.println("#Rule = Counts");
        printWriter.println("#States = " + noStates);
        for (int row = 0; row < neighborRows; row++) {
            String line = "#NW ";
            for (int column = 0; column < neighborColumns; column++)
                line += neighborWeights[row][column] + ",";
            // Cutting at the last comma drops the trailing separator.
            printWriter.println(line.substring(0, line.lastIndexOf(",")));
        }
        for (int row = 0; row < noStates - 1; row++) {
            String line = "#RT ";
            for (int column = 0; column < neighborRows * neighborColumns; column++)
                line += ruleTable[row][column] + ",";
            printWriter.println(line.substring(0, line.lastIndexOf(",")));
        }
    }

    /**
     * Reading starts at the #States line, so the #Rule line that writeRule emits first must
     * already have been consumed. substring(10) skips "#States = ", and substring(3) leaves a
     * leading space that trim removes from the first entry. Only IOException is caught; a bad
     * number or a short line throws an unchecked exception out of this method.
     */
    public void readRule(BufferedReader bufferedReader) {
        try {
            noStates = new Integer(bufferedReader.readLine().substring(10).trim());
            // The table is rebuilt for the loaded state count, while neighborWeights keeps its 5×5
            // array and is overwritten in place.
            ruleTable = new int[noStates - 1][neighborRows * neighborColumns];
            for (int row = 0; row < neighborRows; row++) {
                String[] input = bufferedReader.readLine().substring(3).split(",");
                for (int column = 0; column < neighborColumns; column++)
                    neighborWeights[row][column] = new Integer(input[column].trim());

            }
            for (int row = 0; row < noStates - 1; row++) {
                String[] input = bufferedReader.readLine().substring(3).split(",");
                for (int column = 0; column < neighborRows * neighborColumns; column++)
                    ruleTable[row][column] = new Integer(input[column].trim());
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    /**
     * Sums each of the 25 neighbour states times its weight; with default weights, eight
     * neighbours in state 3 give 24.
     */
    public int step(int row, int column) {
        int value = squareCell.getNeighbor(row - 2, column - 2) * neighborWeights[0][0]
            + squareCell.getNeighbor(row - 2, column - 1) * neighborWeights[0][1]
            + squareCell.getNeighbor(row - 2, column) * neighborWeights[0][2]
            + squareCell.getNeighbor(row - 2, column + 1) * neighborWeights[0][3]
            + squareCell.getNeighbor(row - 2, column + 2) * neighborWeights[0][4]
            + squareCell.getNeighbor(row - 1, column - 2) * neighborWeights[1][0]
            + squareCell.getNeighbor(row - 1, column - 1) * neighborWeights[1][1]
            + squareCell.getNeighbor(row - 1, column) * neighborWeights[1][2]
            + squareCell.getNeighbor(row - 1, column + 1) * neighborWeights[1][3]
            + squareCell.getNeighbor(row - 1, column + 2) * neighborWeights[1][4]
            + squareCell.getNeighbor(row, column - 2) * neighborWeights[2][0]
            + squareCell.getNeighbor(row, column - 1) * neighborWeights[2][1]
            + squareCell.getNeighbor(row, column) * neighborWeights[2][2]
            + squareCell.getNeighbor(row, column + 1) * neighborWeights[2][3]
            + squareCell.getNeighbor(row, column + 2) * neighborWeights[2][4]
            + squareCell.getNeighbor(row + 1, column - 2) * neighborWeights[3][0]
            + squareCell.getNeighbor(row + 1, column - 1) * neighborWeights[3][1]
            + squareCell.getNeighbor(row + 1, column) * neighborWeights[3][2]
            + squareCell.getNeighbor(row + 1, column + 1) * neighborWeights[3][3]
            + squareCell.getNeighbor(row + 1, column + 2) * neighborWeights[3][4]
            + squareCell.getNeighbor(row + 2, column - 2) * neighborWeights[4][0]
            + squareCell.getNeighbor(row + 2, column - 1) * neighborWeights[4][1]
            + squareCell.getNeighbor(row + 2, column) * neighborWeights[4][2]
            + squareCell.getNeighbor(row + 2, column + 1) * neighborWeights[4][3]
            + squareCell.getNeighbor(row + 2, column + 2) * neighborWeights[4][4];
        // A zero sum always returns state 0. Otherwise a sum of 30 gives index 29, which is row 29
        // / 25 = 1 and column 29 % 25 = 4.
        if (value == 0)
            return 0;
        else
            return ruleTable[(value - 1) / (neighborRows * neighborColumns)][(value - 1)
                % (neighborRows * neighborColumns)];
    }

    public int getNoStates() {
        return noStates;
    }

    public int getPercentChange() {
        return percentChange;
    }

    public boolean getClearNewRule() {
        return clearNewRule;
    }

    public int getNeighborWeight(int row, int column) {
        return neighborWeights[row][column];
    }

    public int getRuleTableValue(int row, int column) {
        return ruleTable[row][column];
    }

    public void setNoStates(int value) {
        noStates = value;
    }

    public void setPercentChange(int value) {
        percentChange = value;
    }

    public void setClearNewRule(boolean value) {
        clearNewRule = value;
    }

    public void setNeighborWeight(int row, int column, int value) {
        neighborWeights[row][column] = value;
    }

    public void setRuleTableValue(int row, int column, int value) {
        ruleTable[row][column] = value;
    }
}
