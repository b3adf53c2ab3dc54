/*
 * Modal dialog that edits the weights and the two tables of a RuleTable2Rule. The caller loads it
 * with setData, shows it, checks hasChanged after Ok or Cancel hides it, and copies values back
 * with getData. State weights sit in an 8x2 grid and neighbor weights in a 5x5 grid. The rule
 * table and the use table are both noNeighbors by noCounts, and only one of them is shown at a
 * time. The display button's text acts as the mode flag: "Use" means the rule table is shown, and
 * "Rule" means the use table is shown. This flag decides what the Random/Merge and Clear buttons
 * act on.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

class RuleTable2Dialog extends JDialog implements ActionListener {

    /**
     * Row i labels states i and i+8, matching the column*8+row mapping used by setData and
     * getData.
     */
    private static final String[][] StateWeightsLabels = {{"S0 ", "S8 "}, {"S1 ", "S9 "}, {"S2 ", "S10"}, {"S3 ", "S11"},
        {"S4 ", "S12"}, {"S5 ", "S13"}, {"S6 ", "S14"}, {"S7 ", "S15"},};
    /**
     * Labels for the 5x5 neighbor weights, laid out by compass offset with the center cell labeled
     * C.
     */
    private static final String[][] NeighborWeightsLabels = {{"NWNW", "NNW ", "NN  ", "NNE ", "NENE"},
    {"WNW ", "NW  ", "N   ", "NE  ", "ENE "},
    {"WW  ", "W   ", "C   ", "E   ", "EE  "},
    {"WSW ", "SW  ", "S   ", "SE  ", "ESE "},
    {"SWSW", "SSW ", "SS  ", "SSE ", "SESE"}};
    private static final int stateRows = 8;           // layout for the grid of state weights
    private static final int stateColumns = 2;
    private static final int neighborRows = 5;           // layout for the grid of neigbhor weights
    private static final int neighborColumns = 5;
    /**
     * The same range is passed to both weight grids.
     */
    private static final int minimumWeight = -10;     // range of allowed for weights
    private static final int maximumWeight = 10;
    private RuleTable2Rule rule;
    private int noStates, noNeighbors, noCounts;
    private WeightsGrid stateWeightsGrid;
    private WeightsGrid neighborWeightsGrid;
    private RuleTable ruleTable;
    private RuleTable useTable;
    private JPanel ruleTablePanel;
    private JPanel controlPanel;
    private JButton displayButton;
    private JButton randomMergeButton;
    private JButton clearButton;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Ok sets this to true and Cancel sets it to false. Closing the dialog any other way leaves
     * the previous value.
     */
    private boolean changed = false;

    /**
     * Creates the modal dialog for editing the weights and the rule and use
     * tables of a rule.
     */
    public RuleTable2Dialog(JFrame parentFrame, RuleTable2Rule rule, SquareCell squareCell) {
        // The dialog is modal, so setVisible(true) blocks the caller until Ok or Cancel hides it.
        super(parentFrame, "", true);
        setTitle("Rule Table 2");

        this.rule = rule;
        // Captured once here: the table sizes and the loops in setData and getData use these
        // values, not the sizes of the rule passed to them later.
        noStates = rule.getNoStates();
        noNeighbors = rule.getNoNeighbors();
        noCounts = rule.getNoCounts();

        JPanel content;

        // CREATE THE GUI FOR THE DIAOG

        content = new JPanel();
        content.setBorder(BorderFactory.createLineBorder(content.getBackground(), 15));
        content.setLayout(new BorderLayout());

        /* Create the main panel */
        JPanel controls = new JPanel();
        Border grayline = BorderFactory.createEtchedBorder();
        stateWeightsGrid = new WeightsGrid(stateRows, stateColumns, grayline, "State Weights", StateWeightsLabels, minimumWeight, maximumWeight);
        controls.add(stateWeightsGrid);
        neighborWeightsGrid = new WeightsGrid(neighborRows, neighborColumns, grayline, "Neighbor Weights", NeighborWeightsLabels, minimumWeight, maximumWeight);
        controls.add(neighborWeightsGrid);
        content.add(controls, BorderLayout.NORTH);

        ruleTablePanel = new JPanel();
        // Both tables share squareCell's colors and status bar. Mouse presses are accepted only on
        // the rule table; the use table changes only through setData, Clear or Merge's reads.
        ruleTable = new RuleTable(noNeighbors, noCounts, squareCell, true);
        useTable = new RuleTable(noNeighbors, noCounts, squareCell, false);
        // Only the rule table is added at first; the Use button swaps the use table in.
        ruleTablePanel.add(ruleTable);
        controlPanel = new JPanel();
        controlPanel.setLayout(new GridLayout(3, 1, 5, 5));
        

        // This button's label is read back as the mode flag, so its text values must stay in step
        // with the checks in actionPerformed.
        displayButton = new JButton("Use");
        displayButton.addActionListener(this);
        controlPanel.add(displayButton);
        randomMergeButton = new JButton("Random");
        randomMergeButton.addActionListener(this);
        controlPanel.add(randomMergeButton);
        clearButton = new JButton("Clear");
        clearButton.addActionListener(this);
        controlPanel.add(clearButton);

        ruleTablePanel.add(controlPanel);
        ruleTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Rule Table"));
        JPanel ruleTablePane = new JPanel();
        ruleTablePane.add(ruleTablePanel);
        content.add(ruleTablePane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        content.add(buttonPanel, BorderLayout.SOUTH);
        add(content);


        /* Resize the dialog to fit the minimum size of the panel. */
        pack();
        setResizable(false);
        content.requestFocus();  // Request focus on the panel, so that the "Ok" button does not have focus.  (Request focus on content panel!)

    }

    public void getData(RuleTable2Rule rule) {
        for (int state = 0; state < noStates; state++) {
            // State s is read from row s%8 and column s/8, so state 10 comes from row 2, column 1.
            // Only the first noStates weights are written back.
            rule.setStateWeight(state, stateWeightsGrid.getValue(state % stateRows, state / stateRows));
        }
        for (int row = 0; row < neighborRows; row++) {
            for (int column = 0; column < neighborColumns; column++) {
                rule.setNeighborWeight(row, column, neighborWeightsGrid.getValue(row, column));
            }
        }
        // Both tables are copied cell by cell over the captured noNeighbors by noCounts range.
        for (int neighbor = 0; neighbor < noNeighbors; neighbor++) {
            for (int counts = 0; counts < noCounts; counts++) {
                rule.setRuleTableValue(neighbor, counts, ruleTable.getState(neighbor, counts));
                rule.setUseTableValue(neighbor, counts, useTable.getState(neighbor, counts));
            }
        }
    }

    public void setData(RuleTable2Rule rule) {
        for (int row = 0; row < stateRows; row++) {
            for (int column = 0; column < stateColumns; column++) {
                // Cell (row, column) shows the weight of state column*8+row, for example row 2,
                // column 1 shows state 10. All 16 are read whatever noStates is.
                stateWeightsGrid.setValue(row, column, rule.getStateWeight(column * stateRows + row));
            }
        }
        for (int row = 0; row < neighborRows; row++) {
            for (int column = 0; column < neighborColumns; column++) {
                neighborWeightsGrid.setValue(row, column, rule.getNeighborWeight(row, column));
            }
        }
        // Loads both tables cell by cell, over the same captured range as getData.
        for (int neighbor = 0; neighbor < noNeighbors; neighbor++) {
            for (int counts = 0; counts < noCounts; counts++) {
                ruleTable.setState(neighbor, counts, rule.getRuleTableValue(neighbor, counts));
                useTable.setState(neighbor, counts, rule.getUseTableValue(neighbor, counts));
            }
        }

    }

    /**
     * Meaningful once Ok or Cancel has hidden the dialog.
     */
    public boolean hasChanged() {
        return changed;
    }

    /**
     * Called when the user clicks a button.
     */
    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == displayButton) {
            if (displayButton.getText().equals("Rule")) {
                ruleTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Rule Table"));
                displayButton.setText("Use");
                randomMergeButton.setText("Random");
                // The control panel is removed and added again after the table, so it keeps its
                // place to the right of the table in the panel's order.
                ruleTablePanel.remove(useTable);
                ruleTablePanel.remove(controlPanel);
                ruleTablePanel.add(ruleTable);
                ruleTablePanel.add(controlPanel);
            } else {
                ruleTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Use Table"));
                displayButton.setText("Rule");
                randomMergeButton.setText("Merge");
                ruleTablePanel.remove(ruleTable);
                ruleTablePanel.remove(controlPanel);
                ruleTablePanel.add(useTable);
                ruleTablePanel.add(controlPanel);
            }
            // pack re-lays out the dialog after the table swap.
            pack();
            repaint();

        }
        if (src == randomMergeButton) {
            // "Use" on the display button means the rule table is the one shown.
            if (displayButton.getText().equals("Use")) {
                // The rule receives the rule table's live array rather than a copy.
                rule.random(ruleTable.getGrid());
            } else {
                // Merge zeroes each rule-table cell whose use-table cell is 0. For example, use 0
                // with rule 3 gives rule 0, while use 2 leaves rule 3 unchanged.
                for (int row = 0; row < noNeighbors; row++) {
                    for (int column = 0; column < noCounts; column++) {
                        if (useTable.getGrid()[row][column] == 0) {
                            ruleTable.getGrid()[row][column] = 0;
                        }
                    }
                }
            }
            pack();
            repaint();
        } else if (src == clearButton) {
            // Only the table currently shown is cleared.
            if (displayButton.getText().equals("Use")) {
                ruleTable.clear();
            } else {
                useTable.clear();
            }
            pack();
            repaint();
        } else if (src == okButton) {
            // Ok only hides the dialog and sets the flag; the caller must still call getData to
            // apply the values.
            setVisible(false);
            changed = true;
        } else if (src == cancelButton) {
            setVisible(false);
            changed = false;
        }
    } // end actionPerformed()
}
