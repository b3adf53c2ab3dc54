/*
 * A modal editor for a GeorgeMaydwellRule. An 8 by 2 grid sets each state's counting value from 0
 * to 3, which the rule reads as bit 0 for the first count and bit 1 for the second. A 7 by 7 table
 * shows one state's rule table at a time, and a button steps through the states. Callers use
 * setData, show the dialog, then call getData if hasChanged is true. The dialog edits a private
 * copy of every table, and the visible table is copied into it before the state changes or on Ok.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

class GeorgeMaydwellDialog extends JDialog implements ActionListener {
    private static final int stateRows = 8;
    private static final int stateColumns = 2;

    private static final int lowGridValue = 0;
    private static final int highGridValue = 3;

    private static final int ruleTableRows = 7;
    private static final int ruleTableColumns = 7;

    private WeightsGrid stateCountingGrid;

    /**
     * The label at row i, column j is state j*8+i, the same mapping setData and getData use.
     */
    private static final String[][] StateLabels = {{"S0 ", "S8 "}, {"S1 ", "S9 "}, {"S2 ", "S10"}, {
            "S3 ",
            "S11"}, {"S4 ", "S12"}, {"S5 ", "S13"}, {"S6 ", "S14"}, {"S7 ", "S15"}};

    /**
     * Holds 0 until setData runs, so getData called earlier writes no counting values.
     */
    private int noStates, currentState;

    private RuleTable ruleTable;
    private JButton ruleTableSelector;

    private int[][][] ruleTableData;

    private JButton okButton, cancelButton;

    private boolean changed;
    private GeorgeMaydwellRule rule;

    public GeorgeMaydwellDialog(JFrame parent, GeorgeMaydwellRule rule, HexagonalCell cell) {
        super(parent, "", true);
        setTitle("Rule Table");
        changed = false;
        this.rule = rule;

        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createLineBorder(contentPanel.getBackground(),
                15));
        contentPanel.setLayout(new BorderLayout());

        JPanel stateCountingPanel = new JPanel();
        Border etchBorder = BorderFactory.createEtchedBorder();
        stateCountingGrid = new WeightsGrid(stateRows, stateColumns, etchBorder, "State Counting", StateLabels,
                lowGridValue, highGridValue);
        stateCountingPanel.add(stateCountingGrid);
        contentPanel.add(stateCountingPanel, BorderLayout.NORTH);

        JPanel ruleTablePanel = new JPanel();
        ruleTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Rule Table"));
        ruleTable = new RuleTable(ruleTableRows, ruleTableColumns, cell, true);
        // currentState is still 0 here, and setData also resets it to 0, so the button text starts
        // in step.
        ruleTableSelector = new JButton(currentState + "");
        ruleTableSelector.addActionListener(this);
        ruleTablePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        ruleTablePanel.add(ruleTable);
        ruleTablePanel.add(ruleTableSelector);
        contentPanel.add(ruleTablePanel, BorderLayout.CENTER);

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
        pack();
        setResizable(false);
        contentPanel.requestFocus();
    }

    /**
     * State i is read from row i%8, column i/8; for example, state 10 comes from row 2, column 1.
     * The working table array itself is handed to the rule.
     */
    public void getData(GeorgeMaydwellRule rule) {
        int i;
        for (i = 0; i < noStates; i++)
            rule.setStateCounting(i, stateCountingGrid.getValue(i % stateRows, i / stateRows));

        rule.setRuleTableData(ruleTableData);
    }

    /**
     * All 16 counting slots are shown, including states beyond noStates. The rule tables are
     * copied element by element so that Cancel leaves the rule untouched.
     */
    public void setData(GeorgeMaydwellRule rule) {
        int i, j, k;

        noStates = rule.getNoStates();

        for (i = 0; i < stateRows; i++)
            for (j = 0; j < stateColumns; j++)
                stateCountingGrid.setValue(i, j, rule.getStateCounting(j * stateRows + i));

        int[][][] data = rule.getRuleTableData();
        ruleTableData = new int[noStates][ruleTableRows][ruleTableColumns];

        for (i = 0; i < noStates; i++)
            for (j = 0; j < ruleTableRows; j++)
                for (k = 0; k < ruleTableColumns; k++)
                    ruleTableData[i][j][k] = data[i][j][k];

        currentState = 0;
        for (i = 0; i < ruleTableRows; i++)
            for (j = 0; j < ruleTableColumns; j++)
                ruleTable.setState(i, j, ruleTableData[currentState][i][j]);
    }

    public boolean hasChanged() {
        return changed;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        int i, j;
        // Saves the visible edits, then shows the next state's table, wrapping around; with 4
        // states, 3 goes to 0.
        if (source == ruleTableSelector) {
            // save rule table for current state
            for (i = 0; i < ruleTableRows; i++)
                for (j = 0; j < ruleTableColumns; j++)
                    ruleTableData[currentState][i][j] = ruleTable.getState(i, j);
            currentState = (currentState + 1) % rule.getNoStates();
            ruleTableSelector.setText(currentState + "");
            for (i = 0; i < ruleTableRows; i++)
                for (j = 0; j < ruleTableColumns; j++)
                    ruleTable.setState(i, j, ruleTableData[currentState][i][j]);
            repaint();
        } else if (source == okButton) {
            // Edits to the state shown are only in the table widget until copied, so they are
            // saved here before closing.
            for (i = 0; i < ruleTableRows; i++)
                for (j = 0; j < ruleTableColumns; j++)
                    ruleTableData[currentState][i][j] = ruleTable.getState(i, j);
            setVisible(false);
            changed = true;
        } else if (source == cancelButton) {
            setVisible(false);
            changed = false;
        }
    }
}
