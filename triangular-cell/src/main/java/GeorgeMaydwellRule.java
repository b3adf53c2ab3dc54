import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Each state is counted in two neighbourhoods of six triangles according to its state counting
 * value, and the next state is taken from a 7 by 7 table for the current state, indexed by the two
 * counts. The first neighbourhood holds the six triangles pointing the other way (three sharing an
 * edge, three meeting at a tip), the second the six pointing the same way.
 */
class GeorgeMaydwellRule extends Rule {
    private static final int maxNoStates = 16;
    private static final int ruleTableRows = 7;
    private static final int ruleTableColumns = 7;

    private int noStates;
    private int percentChange = 30;
    private String newRuleOption = "Random";
    private boolean clearNewRule = true;

    // Bit 0 counts the state in the first neighbourhood, bit 1 in the second.
    private int[] stateCounting;
    private int[][][] ruleTable;

    public GeorgeMaydwellRule(JFrame mainFrame, TriangularCell triangularCell) {
        super(mainFrame, triangularCell);
        setDefault();
    }

    /**
     * Three states: a resting cell fires when exactly two of its twelve neighbours fire, a firing
     * cell becomes refractory, and a refractory cell rests again.
     */
    @Override
    public void setDefault() {
        noStates = 3;
        ruleTable = new int[noStates][ruleTableRows][ruleTableColumns];
        for (int i = 0; i < ruleTableRows; i++)
            for (int j = 0; j < ruleTableColumns; j++) {
                if (i + j == 2)
                    ruleTable[0][i][j] = 1;
                ruleTable[1][i][j] = 2;
            }
        stateCounting = new int[maxNoStates];
        stateCounting[1] = 3;
    }

    @Override
    public void setNewRule() {
        if (clearNewRule)
            for (int k = 0; k < noStates; k++)
                for (int i = 0; i < ruleTableRows; i++)
                    for (int j = 0; j < ruleTableColumns; j++)
                        ruleTable[k][i][j] = 0;
        Random random = new Random();
        int changes = ruleTableRows * ruleTableColumns * percentChange / 100;
        if (newRuleOption.equals("Random")) {
            for (int k = 0; k < noStates; k++)
                for (int n = 1; n < changes; n++)
                    ruleTable[k][random.nextInt(ruleTableRows)][random.nextInt(ruleTableColumns)] = random.nextInt(noStates);
        } else if (newRuleOption.equals("Generations") || newRuleOption.equals("Modified Generations")) {
            // Each middle state advances to the next; the last state's table is left as it was.
            for (int k = 1; k < noStates - 1; k++)
                for (int i = 0; i < ruleTableRows; i++)
                    for (int j = 0; j < ruleTableColumns; j++)
                        ruleTable[k][i][j] = k + 1;
            if (newRuleOption.equals("Generations")) {
                for (int k = 0; k < 2; k++)
                    for (int n = 1; n < changes; n++)
                        ruleTable[k][random.nextInt(ruleTableRows)][random.nextInt(ruleTableColumns)] = 1;
            } else {
                for (int k = 0; k < noStates; k++)
                    for (int n = 1; n < changes; n++)
                        ruleTable[k][random.nextInt(ruleTableRows)][random.nextInt(ruleTableColumns)] = random.nextInt(noStates);
            }
        }
    }

    @Override
    public void setOptions() {
        int oldNoStates = noStates;
        GeorgeMaydwellOptionsDialog dialog = new GeorgeMaydwellOptionsDialog(mainFrame);
        dialog.setData(this);
        centerDialog(dialog);
        dialog.setVisible(true);
        if (dialog.hasChanged()) {
            dialog.getData(this);
            // A new state count starts every table from zero.
            if (noStates != oldNoStates)
                ruleTable = new int[noStates][ruleTableRows][ruleTableColumns];
            // Cells and the paint state may hold states the rule no longer has, so the world is
            // cleared and painting goes back to state 1.
            if (noStates < oldNoStates) {
                triangularCell.clear();
                if (triangularCell.getColorSelector().getCurrentState() >= noStates)
                    triangularCell.getColorSelector().setCurrentState(1);
            }
        }
        dialog.dispose();
    }

    @Override
    public void changeRule() {
        GeorgeMaydwellDialog dialog = new GeorgeMaydwellDialog(mainFrame, this, triangularCell);
        dialog.setData(this);
        centerDialog(dialog);
        dialog.setVisible(true);
        if (dialog.hasChanged())
            dialog.getData(this);
        dialog.dispose();
    }

    private void centerDialog(JDialog dialog) {
        Point point = mainFrame.getLocation();
        dialog.setLocation((int) point.getX() + (mainFrame.getWidth() - dialog.getWidth()) / 2,
                (int) point.getY() + (mainFrame.getHeight() - dialog.getHeight()) / 2);
    }

    @Override
    public void writeRule(PrintWriter printWriter) {
        printWriter.println("#Rule = George Maydwell Rule");
        printWriter.println("#States = " + noStates);
        String line = "#CT ";
        for (int k = 0; k < noStates; k++)
            line += stateCounting[k] + ",";
        printWriter.println(line.substring(0, line.lastIndexOf(",")));
        for (int k = 0; k < noStates; k++) {
            line = "#RT ";
            for (int i = 0; i < ruleTableRows; i++)
                for (int j = 0; j < ruleTableColumns; j++)
                    line += ruleTable[k][i][j] + ",";
            printWriter.println(line.substring(0, line.lastIndexOf(",")));
        }
    }

    @Override
    public void readRule(BufferedReader reader) {
        String line, array[];
        try {
            line = reader.readLine();
            noStates = new Integer(line.substring(10).trim());
            stateCounting = new int[maxNoStates];
            array = reader.readLine().substring(3).split(",");
            for (int k = 0; k < noStates; k++)
                stateCounting[k] = new Integer(array[k].trim());
            ruleTable = new int[noStates][ruleTableRows][ruleTableColumns];
            for (int k = 0; k < noStates; k++) {
                array = reader.readLine().substring(3).split(",");
                int n = 0;
                for (int i = 0; i < ruleTableRows; i++)
                    for (int j = 0; j < ruleTableColumns; j++)
                        ruleTable[k][i][j] = new Integer(array[n++].trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int getCount(int state, int bit) {
        return (stateCounting[state] >> bit) & 1;
    }

    /**
     * A triangle points up when x + y is even, as RuleTableRule reads it. Its edges meet (x - 1, y),
     * (x + 1, y) and (x, y + 1), and its tips meet (x, y - 1), (x - 2, y + 1) and (x + 2, y + 1); a
     * triangle pointing down is the same turned over. The six pointing the same way sit two columns
     * apart in its row and one column apart in the rows above and below.
     */
    @Override
    public int step(int x, int y) {
        int dy = ((x + y) & 1) == 0 ? 1 : -1;
        int first = getCount(triangularCell.getCell(x - 1, y), 0)
                + getCount(triangularCell.getCell(x + 1, y), 0)
                + getCount(triangularCell.getCell(x, y + dy), 0)
                + getCount(triangularCell.getCell(x, y - dy), 0)
                + getCount(triangularCell.getCell(x - 2, y + dy), 0)
                + getCount(triangularCell.getCell(x + 2, y + dy), 0);
        int second = getCount(triangularCell.getCell(x - 2, y), 1)
                + getCount(triangularCell.getCell(x + 2, y), 1)
                + getCount(triangularCell.getCell(x - 1, y - 1), 1)
                + getCount(triangularCell.getCell(x + 1, y - 1), 1)
                + getCount(triangularCell.getCell(x - 1, y + 1), 1)
                + getCount(triangularCell.getCell(x + 1, y + 1), 1);
        return ruleTable[triangularCell.getCell(x, y)][first][second];
    }

    public int getStateCounting(int state) {
        return stateCounting[state];
    }

    public void setStateCounting(int state, int value) {
        stateCounting[state] = value;
    }

    public int[][][] getRuleTableData() {
        return ruleTable;
    }

    public void setRuleTableData(int[][][] ruleTable) {
        this.ruleTable = ruleTable;
    }

    @Override
    public int getNoStates() {
        return noStates;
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

    public void setNoStates(int noStates) {
        this.noStates = noStates;
    }

    public void setPercentChange(int percentChange) {
        this.percentChange = percentChange;
    }

    public void setNewRuleOption(String newRuleOption) {
        this.newRuleOption = newRuleOption;
    }

    public void setClearNewRule(boolean clearNewRule) {
        this.clearNewRule = clearNewRule;
    }
}
