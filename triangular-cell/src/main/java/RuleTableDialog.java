/*
 * Edits a RuleTableRule in a modal dialog. The caller loads it with setData, shows it, then checks
 * hasChanged and calls getData only when that is true. Ok and Cancel just hide the dialog and set
 * the flag, so no edit reaches the rule before getData. Two RuleTable panels take turns in one
 * slot: the editable rule table and the read-only use table. The display button's label is the
 * only record of which one is showing, and every button handler reads it.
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

/**
 * Editor of the Rule Table rule: 16 state weights, the weights of the 3 by 5 triangular
 * neighbourhood, and the rule table with the table of entries used since the last new rule.
 */
class RuleTableDialog extends JDialog implements ActionListener {
    /**
     * Rows follow the 8 by 2 layout, so row r lists states r and r + 8.
     */
    private static final String[][] StateWeightsLabels = {{"S0 ", "S8 "}, {"S1 ", "S9 "}, {"S2 ", "S10"},
            {"S3 ", "S11"}, {"S4 ", "S12"}, {"S5 ", "S13"}, {"S6 ", "S14"}, {"S7 ", "S15"}};

    // State s sits at row s % 8, column s / 8.
    private static final int stateRows = 8;
    private static final int stateColumns = 2;
    private static final int neighborRows = 3;
    private static final int neighborColumns = 5;
    /**
     * Both weight grids are limited to -10..10.
     */
    private static final int minimumWeight = -10;
    private static final int maximumWeight = 10;

    private RuleTableRule rule;
    /**
     * The number of table rows (one per state) and columns (one per count), read once in the
     * constructor.
     */
    private int noStates, noCounts;
    private WeightsGrid stateWeightsGrid;
    private NeighborGrid neighborGrid;
    private RuleTable ruleTable;
    /**
     * Built with canChange false, so presses on it are ignored; its entries come only from setData
     * and Clear.
     */
    private RuleTable useTable;
    private JPanel ruleTablePanel;
    private JPanel controlPanel;
    // Its text names the table not on show: "Use" while the rule table is shown.
    private JButton displayButton;
    // Random while the rule table is shown, Merge while the use table is.
    private JButton randomMergeButton;
    private JButton clearButton;
    private JButton okButton, cancelButton;
    /**
     * Starts false, so closing the window without pressing Ok reads as unchanged.
     */
    private boolean changed;

    /**
     * Modal; the table sizes are read once here from the rule.
     */
    public RuleTableDialog(JFrame frame, RuleTableRule rule, TriangularCell triangularCell) {
        super(frame, "Rule Table", true);
        this.rule = rule;
        noStates = rule.getNoStates();
        noCounts = rule.getNoCounts();

        JPanel contentPanel = new JPanel();
        // A line border in the background color acts as a 15-pixel blank margin.
        contentPanel.setBorder(BorderFactory.createLineBorder(contentPanel.getBackground(), 15));
        contentPanel.setLayout(new BorderLayout());

        JPanel weightsPanel = new JPanel();
        Border etchBorder = BorderFactory.createEtchedBorder();
        stateWeightsGrid = new WeightsGrid(stateRows, stateColumns, etchBorder, "State Weights", StateWeightsLabels,
                minimumWeight, maximumWeight);
        weightsPanel.add(stateWeightsGrid);
        neighborGrid = new NeighborGrid(minimumWeight, maximumWeight);
        JPanel neighborPanel = new JPanel();
        neighborPanel.setBorder(BorderFactory.createTitledBorder(etchBorder, "Neighbor Weights"));
        neighborPanel.add(neighborGrid);
        weightsPanel.add(neighborPanel);
        contentPanel.add(weightsPanel, BorderLayout.NORTH);

        ruleTablePanel = new JPanel();
        ruleTablePanel.setBorder(BorderFactory.createTitledBorder(etchBorder, "Rule Table"));
        // Row = current state, column = count, and the cell holds the next state; it matches how
        // RuleTableRule.step indexes its table.
        ruleTable = new RuleTable(noStates, noCounts, triangularCell, true);
        useTable = new RuleTable(noStates, noCounts, triangularCell, false);
        ruleTablePanel.add(ruleTable);
        controlPanel = new JPanel();
        controlPanel.setLayout(new GridLayout(3, 1, 5, 5));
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
        JPanel ruleTableHoldingPanel = new JPanel();
        ruleTableHoldingPanel.add(ruleTablePanel);
        contentPanel.add(ruleTableHoldingPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(contentPanel);
        // The layout is sized for the rule table, which is shown first.
        pack();
        setResizable(false);
        contentPanel.requestFocus();
    }

    /**
     * Only the weights of states below noStates go back; the rule has zeroed the others.
     */
    public void getData(RuleTableRule rule) {
        for (int state = 0; state < noStates; state++)
            rule.setStateWeight(state, stateWeightsGrid.getValue(state % stateRows, state / stateRows));
        for (int row = 0; row < neighborRows; row++)
            for (int column = 0; column < neighborColumns; column++)
                rule.setNeighborWeight(row, column, neighborGrid.getValue(row, column));
        for (int state = 0; state < noStates; state++)
            for (int count = 0; count < noCounts; count++) {
                rule.setRuleTableValue(state, count, ruleTable.getState(state, count));
                // The use-table marks are copied back as well, so Clear on the use table reaches
                // the rule.
                rule.setUseTableValue(state, count, useTable.getState(state, count));
            }
    }

    public void setData(RuleTableRule rule) {
        for (int row = 0; row < stateRows; row++)
            for (int column = 0; column < stateColumns; column++)
                stateWeightsGrid.setValue(row, column, rule.getStateWeight(column * stateRows + row));
        for (int row = 0; row < neighborRows; row++)
            for (int column = 0; column < neighborColumns; column++)
                neighborGrid.setValue(row, column, rule.getNeighborWeight(row, column));
        for (int state = 0; state < noStates; state++)
            for (int count = 0; count < noCounts; count++) {
                ruleTable.setState(state, count, rule.getRuleTableValue(state, count));
                useTable.setState(state, count, rule.getUseTableValue(state, count));
            }
    }

    public boolean hasChanged() {
        return changed;
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Read before any branch relabels the button, so each handler acts on the table that was
        // visible when it was pressed.
        boolean showingRuleTable = displayButton.getText().equals("Use");
        if (source == displayButton) {
            // The control panel is removed along with the table and added back afterwards, so the
            // buttons stay to the right of whichever table is shown.
            ruleTablePanel.removeAll();
            if (showingRuleTable) {
                ruleTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Use Table"));
                displayButton.setText("Rule");
                randomMergeButton.setText("Merge");
                ruleTablePanel.add(useTable);
            } else {
                ruleTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Rule Table"));
                displayButton.setText("Use");
                randomMergeButton.setText("Random");
                ruleTablePanel.add(ruleTable);
            }
            ruleTablePanel.add(controlPanel);
        } else if (source == randomMergeButton) {
            if (showingRuleTable)
                rule.random(ruleTable.getGrid());
            else
                // Entries the use table does not mark go back to state 0.
                for (int state = 0; state < noStates; state++)
                    for (int count = 0; count < noCounts; count++)
                        if (useTable.getState(state, count) == 0)
                            ruleTable.setState(state, count, 0);
        } else if (source == clearButton) {
            // Clear acts only on the table currently shown.
            if (showingRuleTable)
                ruleTable.clear();
            else
                useTable.clear();
        } else if (source == okButton) {
            // The return skips the re-layout below, because the dialog is closing.
            setVisible(false);
            changed = true;
            return;
        } else if (source == cancelButton) {
            setVisible(false);
            changed = false;
            return;
        }
        // Re-lays out after a swap, so the panel fits its new title and contents.
        pack();
        repaint();
    }
}
