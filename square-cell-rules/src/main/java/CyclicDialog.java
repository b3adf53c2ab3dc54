/*
 * Modal editor for a cyclic rule. It holds a state-weights grid, one neighbour-weights grid per
 * cycle with arrow buttons to page between them, and two state-by-count tables (the rule table and
 * the use table), only one of which is shown at a time. The constructor sizes everything from the
 * rule's counts; setData then copies the rule into the widgets, and getData writes every grid and
 * both tables back. The text of displayButton records which table is visible, and Random/Merge and
 * Clear act on that table. Ok and Cancel only hide the dialog and set changed, so the caller
 * checks hasChanged before calling getData and then disposes the dialog.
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

class CyclicDialog extends JDialog implements ActionListener {
    /**
     * Labels for the 8×2 state grid, filled down the first column and then the second, so state s
     * sits at row s % 8, column s / 8.
     */
    private static final String StateWeightsLabels[][] =
        {{"S0 ", "S8 "}, {"S1 ", "S9 "}, {"S2 ", "S10"},
            {"S3 ", "S11"}, {"S4 ", "S12"}, {"S5 ", "S13"},
            {"S6 ", "S14"}, {"S7 ", "S15"}};
    /**
     * Labels for the 5×5 neighbour offsets, with C marking the cell itself.
     */
    private static final String NeighborWeightsLabels[][] =
        {{"NWNW", "NNW ", "NN  ", "NNE ", "NENE"},
            {"WNW ", "NW  ", "N   ", "NE  ", "ENE "},
            {"WW  ", "W   ", "C   ", "E   ", "EE  "},
            {"WSW ", "SW  ", "S   ", "SE  ", "ESE "},
            {"SWSW", "SSW ", "SS  ", "SSE ", "SESE"}};
    /**
     * The state grid always holds 16 cells, whatever noStates is; getData reads only the first
     * noStates of them.
     */
    private static final int stateRows = 8;
    private static final int stateColumns = 2;
    private static final int neighborRows = 5;
    private static final int neighborColumns = 5;
    /**
     * Bounds handed to every WeightsGrid this dialog builds.
     */
    private static final int minimumWeight = -10;
    private static final int maximumWeight = 10;
    private CyclicRule rule;
    private int noCycles;
    /**
     * Index of the neighbour grid currently attached to neighborWeightsPanel; all noCycles grids
     * are kept while hidden.
     */
    private int cycle;
    private int noStates;
    private int noCounts;
    private WeightsGrid stateWeightsGrid;
    private WeightsGrid[] neighborWeightsGrid;
    private Border border;
    private JPanel neighborWeightsPanel;
    private JPanel neighborWeightsControlPanel;
    private JButton decCycleButton;
    private JButton incCycleButton;
    private RuleTable ruleTable;
    private RuleTable useTable;
    private JPanel ruleTablePanel;
    private JPanel controlPanel;
    private JButton displayButton;
    private JButton randomMergeButton;
    private JButton clearButton;
    private JButton okButton;
    private JButton cancelButton;
    private boolean changed = false;

    /**
     * Reads noCycles, cycle, noStates and noCounts once, so the widget sizes are fixed for the
     * life of this dialog; the rule's contents are loaded later by setData.
     */
    public CyclicDialog(JFrame mainFrame, CyclicRule rule, SquareCell squareCell) {
        super(mainFrame, "", true);
        this.setTitle("Cyclic");
        this.rule = rule;
        noCycles = rule.getNoCycles();
        cycle = rule.getCycle();
        noStates = rule.getNoStates();
        noCounts = rule.getNoCounts();
        // Initialize Components.
        JPanel outerPanel = new JPanel();
        outerPanel.setBorder(
            BorderFactory.createLineBorder(outerPanel.getBackground(), 15));
        outerPanel.setLayout(new BorderLayout());
        JPanel weightsPanel = new JPanel();
        border = BorderFactory.createEtchedBorder();
        stateWeightsGrid = new WeightsGrid(stateRows, stateColumns, border,
            "State Weights", StateWeightsLabels, minimumWeight, maximumWeight);
        weightsPanel.add(stateWeightsGrid);
        neighborWeightsPanel = new JPanel();
        neighborWeightsPanel.setLayout(new BorderLayout());
        neighborWeightsGrid = new WeightsGrid[noCycles];
        for (int counter = 0; counter < noCycles; counter++)
            neighborWeightsGrid[counter] = new WeightsGrid(neighborRows, neighborColumns,
                border, "Neighbor Weights Cycle " + counter, NeighborWeightsLabels,
                minimumWeight, maximumWeight);
        // Only the current cycle's grid is shown; the others stay built but detached.
        neighborWeightsPanel.add(neighborWeightsGrid[cycle], BorderLayout.NORTH);
        neighborWeightsControlPanel = new JPanel();
        decCycleButton = new JButton("<");
        decCycleButton.addActionListener(this);
        neighborWeightsControlPanel.add(decCycleButton);
        incCycleButton = new JButton(">");
        incCycleButton.addActionListener(this);
        neighborWeightsControlPanel.add(incCycleButton);
        neighborWeightsPanel.add(neighborWeightsControlPanel, BorderLayout.CENTER);
        weightsPanel.add(neighborWeightsPanel);
        outerPanel.add(weightsPanel, BorderLayout.NORTH);
        ruleTablePanel = new JPanel();
        // Two separate noStates × noCounts tables; only one is added to ruleTablePanel at a time.
        ruleTable = new RuleTable(noStates, noCounts, squareCell, true);
        useTable = new RuleTable(noStates, noCounts, squareCell, false);
        ruleTablePanel.add(ruleTable);
        controlPanel = new JPanel();
        controlPanel.setLayout(new GridLayout(3, 1, 5, 5));
        // Starts as "Use" because the rule table is the one on screen; actionPerformed reads this
        // text to know which table is visible.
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
        ruleTablePanel.setBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "Rule Table"));
        JPanel middlePanel = new JPanel();
        middlePanel.add(ruleTablePanel);
        outerPanel.add(middlePanel, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        outerPanel.add(buttonPanel, BorderLayout.SOUTH);
        // Display
        this.add(outerPanel);
        pack();
        setResizable(false);
        outerPanel.requestFocus();
    }

    /**
     * State s is read from row s % 8, column s / 8, so state 10 comes from row 2, column 1,
     * labelled S10. Every cycle's grid is written, including those not on screen.
     */
    public void getData(CyclicRule rule) {
        for (int state = 0; state < noStates; state++)
            rule.setStateWeight(state, stateWeightsGrid.getValue(state % stateRows,
                state / stateRows));
        for (int counter = 0; counter < noCycles; counter++)
            for (int row = 0; row < neighborRows; row++)
                for (int column = 0; column < neighborColumns; column++)
                    rule.setNeighborWeight(row, column, counter,
                        neighborWeightsGrid[counter].getValue(row, column));
        for (int state = 0; state < noStates; state++)
            for (int count = 0; count < noCounts; count++) {
                rule.setRuleTableValue(state, count, ruleTable.getState(state, count));
                rule.setUseTableValue(state, count, useTable.getState(state, count));
            }
    }

    /**
     * Inverse of the mapping in getData: cell (row, column) holds state column × 8 + row. All 16
     * cells are read from the rule, whatever noStates is.
     */
    public void setData(CyclicRule rule) {
        for (int row = 0; row < stateRows; row++)
            for (int column = 0; column < stateColumns; column++)
                stateWeightsGrid.setValue(row, column,
                    rule.getStateWeight(column * stateRows + row));
        for (int counter = 0; counter < noCycles; counter++)
            for (int row = 0; row < neighborRows; row++)
                for (int column = 0; column < neighborColumns; column++)
                    neighborWeightsGrid[counter].setValue(row, column,
                        rule.getNeighborWeight(row, column, counter));
        for (int state = 0; state < noStates; state++)
            for (int count = 0; count < noCounts; count++) {
                ruleTable.setState(state, count, rule.getRuleTableValue(state, count));
                useTable.setState(state, count, rule.getUseTableValue(state, count));
            }
    }

    public boolean hasChanged() {
        return changed;
    }

    /**
     * The control panel is removed and added back with the new grid, so the grid stays at the top
     * and the arrows below it; pack then resizes the dialog to fit.
     */
    private void changeWeightsGridCycle(int newCycle) {
        neighborWeightsPanel.remove(neighborWeightsGrid[cycle]);
        neighborWeightsPanel.remove(neighborWeightsControlPanel);
        cycle = newCycle;
        neighborWeightsPanel.add(neighborWeightsGrid[cycle], BorderLayout.NORTH);
        neighborWeightsPanel.add(neighborWeightsControlPanel, BorderLayout.CENTER);
        pack();
        repaint();
    }

    //ActionListener methods.
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        // The arrows wrap around: with 3 cycles, < from 0 goes to 2 and > from 2 goes to 0.
        if (source == decCycleButton) {
            int newCycle = cycle;
            newCycle--;
            if (newCycle < 0)
                newCycle = noCycles - 1;
            changeWeightsGridCycle(newCycle);
        }
        if (source == incCycleButton) {
            int newCycle = cycle;
            newCycle++;
            if (newCycle >= noCycles)
                newCycle = 0;
            changeWeightsGridCycle(newCycle);
        }
        // Swaps the visible table. The panel lays out its children in the order they were added,
        // so controlPanel is removed and re-added after the table to keep it on the table's right.
        if (source == displayButton) {
            if (displayButton.getText().equals("Rule")) {
                ruleTablePanel.setBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        "Rule Table"));
                displayButton.setText("Use");
                randomMergeButton.setText("Random");
                ruleTablePanel.remove(useTable);
                ruleTablePanel.remove(controlPanel);
                ruleTablePanel.add(ruleTable);
                ruleTablePanel.add(controlPanel);
            } else {
                ruleTablePanel.setBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        "Use Table"));
                displayButton.setText("Rule");
                randomMergeButton.setText("Merge");
                ruleTablePanel.remove(ruleTable);
                ruleTablePanel.remove(controlPanel);
                ruleTablePanel.add(useTable);
                ruleTablePanel.add(controlPanel);
            }
            pack();
            repaint();
        }
        // With the rule table shown, Random fills its grid in place through the rule's random
        // method. With the use table shown, Merge zeroes each rule entry whose use entry is 0, so
        // a 0 at use (2, 5) forces rule (2, 5) to 0.
        if (source == randomMergeButton) {
            if (displayButton.getText().equals("Use")) {
                rule.random(ruleTable.getGrid());
            } else {
                for (int state = 0; state < noStates; state++)
                    for (int count = 0; count < noCounts; count++)
                        if (useTable.getGrid()[state][count] == 0)
                            ruleTable.getGrid()[state][count] = 0;
            }
            pack();
            repaint();
        } else if (source == clearButton) {
            // Clears only the table currently on screen.
            if (displayButton.getText().equals("Use")) {
                ruleTable.clear();
            } else {
                useTable.clear();
            }
            pack();
            repaint();
        } else if (source == okButton) {
            setVisible(false);
            changed = true;
        } else if (source == cancelButton) {
            setVisible(false);
            changed = false;
        }
    }
}
