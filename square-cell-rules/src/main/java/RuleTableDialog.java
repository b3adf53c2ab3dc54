/*
 * A modal dialog that copies a RuleTableRule's state weights, neighbor weights, rule table and use
 * table into editable grids with setData, and writes them back with getData. hasChanged is true
 * only after Ok; Cancel or closing the window leaves it false. One panel swaps between the rule
 * table and the use table. The display button's label records which table is shown, and the
 * Random/Merge and Clear buttons act on that table. Merge zeroes every rule entry that the use
 * table leaves unmarked.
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

// The dialog window for creating and editing both the Weighted Generations and Rule Table rules.
// It includes the dialog window that creates and edits the rule table.

class RuleTableDialog extends JDialog implements ActionListener {
  /**
   * Two columns of eight: state s sits at row s % 8, column s / 8, so column 0 holds S0 to S7 and
   * column 1 holds S8 to S15.
   */
  static final private String[][] StateWeightsLabels = {
    {"S0 ", "S8 "}, {"S1 ", "S9 "}, {"S2 ", "S10"}, {"S3 ", "S11"},
    {"S4 ", "S12"}, {"S5 ", "S13"}, {"S6 ", "S14"}, {"S7 ", "S15"}
  };

  /**
   * Laid out as the 5x5 window around the centre cell C, with row 0 farthest north.
   */
  static final private String[][] NeighborWeightsLabels = {
    {"NWNW", "NNW ", "NN  ", "NNE ", "NENE"}, {"WNW ", "NW  ", "N   ", "NE  ", "ENE "},
    {"WW  ", "W   ", "C   ", "E   ", "EE  "}, {"WSW ", "SW  ", "S   ", "SE  ", "ESE "},
    {"SWSW", "SSW ", "SS  ", "SSE ", "SESE"}
  };
  
  static final private int stateRows = 8;
  static final private int stateColumns = 2;
  static final private int neighborRows = 5;
  static final private int neighborColumns = 5;
  /**
   * Bounds passed to both WeightsGrid editors; negative weights let a sum fall below zero.
   */
  static final private int minimumWeight = -10;
  static final private int maximumWeight = 10;

  private RuleTableRule rule;
  private int noStates;
  private int noCounts;
  private WeightsGrid stateWeightsGrid;
  private WeightsGrid neighborWeightsGrid;
  /**
   * Both RuleTable components are sized noStates by noCounts when the dialog is built, and only
   * one of them is on screen at a time.
   */
  private RuleTable ruleTable;
  private RuleTable useTable;
  private JPanel ruleTablePanel; // Only the contents of ruleTablePanel changes, depending on which table is displayed.
  private JPanel controlPanel;
  private JButton displayButton; // Display button label is made to show the other display option.
  private JButton randomMergeButton; // Random button changes to Merge button when displaying the use table.
  private JButton clearButton;
  private JButton okButton, cancelButton;
  /**
   * Stays false unless Ok is pressed, so closing the window discards the edits.
   */
  private boolean changed = false;

  public RuleTableDialog(JFrame frame, RuleTableRule myRule, SquareCell grid) {
    // Modal, so setVisible(true) blocks until Ok or Cancel hides the dialog.
    super(frame, "", true);
    if (grid.getWeightedGenerations()) {
      setTitle("Weighted Generations");
    }
    else {
      setTitle("Rule Table");
    }
    rule = myRule;
    noStates = rule.getNoStates();
    noCounts = rule.getNoCounts();
    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(BorderFactory.createLineBorder(mainPanel.getBackground(), 15));
    mainPanel.setLayout(new BorderLayout());
    JPanel topPanel = new JPanel();
    Border etchedBorder = BorderFactory.createEtchedBorder();
    stateWeightsGrid = new WeightsGrid(stateRows, stateColumns, etchedBorder, "State Weights", StateWeightsLabels,
    minimumWeight, maximumWeight);
    topPanel.add(stateWeightsGrid);
    neighborWeightsGrid = new WeightsGrid(neighborRows, neighborColumns, etchedBorder, "Neighbor Weights",
    NeighborWeightsLabels, minimumWeight, maximumWeight);
    topPanel.add(neighborWeightsGrid);
    mainPanel.add(topPanel, BorderLayout.NORTH);
    ruleTablePanel = new JPanel();
    ruleTable = new RuleTable(noStates, noCounts, grid, true);
    useTable = new RuleTable(noStates, noCounts, grid, false);
    ruleTablePanel.add(ruleTable);
    controlPanel = new JPanel();
    controlPanel.setLayout(new GridLayout(3, 1, 5, 5));
    // The display button names the table that is not on display; actionPerformed tests its text to
    // know which table is shown.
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
    Border dividerBorder;
    dividerBorder = BorderFactory.createEtchedBorder();
    ruleTablePanel.setBorder(BorderFactory.createTitledBorder(dividerBorder, "Rule Table"));
    JPanel ruleTableHoldingPanel = new JPanel();
    ruleTableHoldingPanel.add(ruleTablePanel);
    mainPanel.add(ruleTableHoldingPanel, BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    okButton = new JButton("Ok");
    okButton.addActionListener(this);
    buttonPanel.add(okButton);
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    buttonPanel.add(cancelButton);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    add(mainPanel);
    pack();
    setResizable(false);
    mainPanel.requestFocus();
  }

  /**
   * Writes back only the first noStates state weights, reading state s from row s % 8, column s /
   * 8 (state 10 from row 2, column 1); weights typed for higher states are dropped.
   */
  public void getData(RuleTableRule myRule) {
    for (int state = 0; state < noStates; state++) {
      myRule.setStateWeight(state, stateWeightsGrid.getValue(state % stateRows, state / stateRows));
    }
    for (int row = 0; row < neighborRows; row++) {
      for (int column = 0; column < neighborColumns; column++) {
        myRule.setNeighborWeight(row, column, neighborWeightsGrid.getValue(row, column));
      }
    }
    for (int row = 0; row < noStates; row++) {
      for (int column = 0; column < noCounts; column++) {
        myRule.setRuleTableValue(row, column, ruleTable.getState(row, column));
        myRule.setUseTableValue(row, column, useTable.getState(row, column));
      }
    }
  }

  /**
   * Fills all 16 state weight cells, state column * 8 + row, whatever noStates is, so the rule has
   * to answer getStateWeight for indices 0 to 15.
   */
  public void setData(RuleTableRule myRule) {
    for (int row = 0; row < stateRows; row++) {
      for (int column = 0; column < stateColumns; column++) {
        stateWeightsGrid.setValue(row, column, myRule.getStateWeight(column * stateRows + row));
      }
    }
    for (int row = 0; row < neighborRows; row++) {
      for (int column = 0; column < neighborColumns; column++) {
        neighborWeightsGrid.setValue(row, column, myRule.getNeighborWeight(row, column));
      }
    }
    for (int row = 0; row < noStates; row++) {
      for (int column = 0; column < noCounts; column++) {
        ruleTable.setState(row, column, myRule.getRuleTableValue(row, column));
        useTable.setState(row, column, myRule.getUseTableValue(row, column));
      }
    }
  }

  public boolean hasChanged() {
    return(changed);
  }

  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (source == displayButton) {
      // 'Rule' on the button means the use table is shown, so this branch switches back to the
      // rule table.
      if (displayButton.getText().equals("Rule")) {
        ruleTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Rule Table"));
        displayButton.setText("Use");
        randomMergeButton.setText("Random");
        // The table and controlPanel are both removed and re-added so that the buttons stay after
        // the table in the panel's order.
        ruleTablePanel.remove(useTable);
        ruleTablePanel.remove(controlPanel);
        ruleTablePanel.add(ruleTable);
        ruleTablePanel.add(controlPanel);
      }
      else {
        ruleTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Use Table"));
        displayButton.setText("Rule");
        randomMergeButton.setText("Merge");
        ruleTablePanel.remove(ruleTable);
        ruleTablePanel.remove(controlPanel);
        ruleTablePanel.add(useTable);
        ruleTablePanel.add(controlPanel);
      }
      // pack resizes the dialog to fit the swapped content.
      pack();
      repaint();
    }
    if (source == randomMergeButton) {
      // 'Use' on the button means the rule table is shown, so the button acts as Random; otherwise
      // it acts as Merge.
      if (displayButton.getText().equals("Use")) {
        rule.random(ruleTable.getGrid());
      }
      else {
        // Merge keeps only the entries that the use table marks: if useTable[3][5] is 0,
        // ruleTable[3][5] becomes 0 whatever its state.
        for (int row = 0; row < noStates; row++) {
          for (int column = 0; column < noCounts; column++) {
            if (useTable.getGrid()[row][column] == 0) { // Unchecked cells are set to the reset state.
              ruleTable.getGrid()[row][column] = 0;
            }
          }
        }
      }
      pack();
      repaint();
    }
    else if (source == clearButton) {
      // Clear empties whichever table is on screen, judged by the display button's text.
      if (displayButton.getText().equals("Use")) {
        ruleTable.clear();
      }
      else {
        useTable.clear();
      }
      pack();
      repaint();
    }
    else if (source == okButton) {
      // Hiding the modal dialog returns control to the code that showed it, which can then read
      // hasChanged.
      setVisible(false);
      changed = true;
    }
    else if (source == cancelButton) {
      setVisible(false);
      changed = false;
    }
  }

}
