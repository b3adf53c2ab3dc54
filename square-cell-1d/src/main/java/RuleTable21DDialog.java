/*
 * Modal editor for a RuleTable21DRule: setData copies the rule's weights and tables into its grids
 * and tables, and getData copies them back. hasChanged reports whether Ok closed the dialog. Only
 * one of the rule table and the use table is shown at a time, and the text of displayButton serves
 * as the mode flag that the Random/Merge and Clear buttons check. The table sizes are fixed from
 * the rule when the dialog is built.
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

class RuleTable21DDialog extends JDialog implements ActionListener
{
  /**
   * Laid out column by column: state k sits at row k % 8, column k / 8, the mapping getData and
   * setData use; e.g. state 10 is row 2, column 1, labelled S10.
   */
  private static final String[][] StateWeightsLabels =
  {
    {"S0 ", "S8 "},
    {"S1 ", "S9 "},
    {"S2 ", "S10"},
    {"S3 ", "S11"},
    {"S4 ", "S12"},
    {"S5 ", "S13"},
    {"S6 ", "S14"},
    {"S7 ", "S15"}
  };

  /**
   * Grid cell [i][j] is copied to and from the rule's neighbor weight at the same row and column.
   */
  private static final String[][] NeighborWeightsLabels =
  {
    {"W2-4", "W1-4", "C-4 ", "E1-4", "E2-4"},
    {"W2-3", "W1-3", "C-3 ", "E1-3", "E2-3"},
    {"W2-2", "W1-2", "C-2 ", "E1-2", "E2-2"},
    {"W2-1", "W1-1", "C-1 ", "E1-1", "E2-1"},
    {"W2  ", "W1  ", "C   ", "E1  ", "E2  "}
  };

  private static final int stateRows = 8;
  private static final int stateColumns = 2;

  private static final int neighborRows = 5;
  private static final int neighborColumns = 5;

  /**
   * Both grids take these bounds, so negative weights can be entered.
   */
  private static final int minimumWeight = -10;
  private static final int maximumWeight = 10;

  private RuleTable21DRule rule;
  private int noStates;
  private int noCounts;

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
   * Stays false unless Ok closes the dialog.
   */
  private boolean changed = false;


  public RuleTable21DDialog(JFrame parent, RuleTable21DRule rule, SquareCell1D
      squareCell1D)
  {
    super(parent, "", true);
    setTitle("Rule Table 2 1D");
    this.rule = rule;
    noStates = rule.getNoStates();
    noCounts = rule.getNoCounts();

    JPanel panel = new JPanel();
    // A line border in the background colour serves as a 15-pixel margin.
    panel.setBorder(BorderFactory.createLineBorder(panel.getBackground(), 15));
    panel.setLayout(new BorderLayout());

    JPanel weightsPanel = new JPanel();
    Border border = BorderFactory.createEtchedBorder();
    stateWeightsGrid
        = new WeightsGrid(stateRows, stateColumns, border, "State Weights",
        StateWeightsLabels, minimumWeight, maximumWeight);
    weightsPanel.add(stateWeightsGrid);
    neighborWeightsGrid
        = new WeightsGrid(neighborRows, neighborColumns, border, "Neighbor Weights",
        NeighborWeightsLabels, minimumWeight, maximumWeight);
    weightsPanel.add(neighborWeightsGrid);

    panel.add(weightsPanel, BorderLayout.NORTH);

    ruleTablePanel = new JPanel();
    // Both tables get the sizes read from the rule above; if the rule's sizes change later, a new
    // dialog is needed.
    ruleTable = new RuleTable(noStates, noCounts, squareCell1D, true);
    useTable = new RuleTable(noStates, noCounts, squareCell1D, false);
    // Only the rule table starts in the panel; the Use button swaps the use table in.
    ruleTablePanel.add(ruleTable);

    controlPanel = new JPanel();
    controlPanel.setLayout(new GridLayout(3, 1, 5, 5));

    // The button names the table it switches to, so the text "Use" means the rule table is on
    // show; actionPerformed tests this text.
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

    JPanel rulePanel = new JPanel();
    rulePanel.add(ruleTablePanel);
    panel.add(rulePanel, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

    okButton = new JButton("Ok");
    okButton.addActionListener(this);
    buttonPanel.add(okButton);

    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    buttonPanel.add(cancelButton);

    panel.add(buttonPanel, BorderLayout.SOUTH);

    add(panel);
    pack();
    setResizable(false);
    panel.requestFocus();
  }


  public void getData(RuleTable21DRule rule)
  {
    for (int i = 0; i < noStates; i++)
    {
      // Copies back only the first noStates weights, so weights at higher indices stay as they
      // already are in the rule.
      rule.setStateWeight(i, stateWeightsGrid.getValue(i % stateRows, i / stateRows));
    }

    for (int i = 0; i < neighborRows; i++)
    {
      for (int j = 0; j < neighborColumns; j++)
      {
        rule.setNeighborWeight(i, j, neighborWeightsGrid.getValue(i, j));
      }
    }

    for (int n = 0; n < noStates; n++)
    {
      for (int s = 0; s < noCounts; s++)
      {
        rule.setRuleTableValue(n, s, ruleTable.getState(n, s));
        rule.setUseTableValue(n, s, useTable.getState(n, s));
      }
    }
  }


  public void setData(RuleTable21DRule rule)
  {
    for (int i = 0; i < stateRows; i++)
    {
      for (int j = 0; j < stateColumns; j++)
      {
        // Loads all 16 slots, including states beyond noStates, with the same column-by-column
        // index as getData.
        stateWeightsGrid.setValue(i, j, rule.getStateWeight(j * stateRows + i));
      }
    }

    for (int i = 0; i < neighborRows; i++)
    {
      for (int j = 0; j < neighborColumns; j++)
      {
        neighborWeightsGrid.setValue(i, j, rule.getNeighborWeight(i, j));
      }
    }

    for (int n = 0; n < noStates; n++)
    {
      for (int s = 0; s < noCounts; s++)
      {
        ruleTable.setState(n, s, rule.getRuleTableValue(n, s));
        useTable.setState(n, s, rule.getUseTableValue(n, s));
      }
    }
  }


  public boolean hasChanged()
  {
    return changed;
  }


  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    if (source == displayButton)
    {
      // controlPanel is removed and re-added as well, which keeps the buttons after the table in
      // the panel's order; pack then resizes the dialog to the table now shown.
      if (displayButton.getText().equals("Rule"))
      {
        ruleTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Rule Table"));
        displayButton.setText("Use");
        randomMergeButton.setText("Random");
        ruleTablePanel.remove(useTable);
        ruleTablePanel.remove(controlPanel);
        ruleTablePanel.add(ruleTable);
        ruleTablePanel.add(controlPanel);
      }
      else
      {
        ruleTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Use Table"));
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

    if (source == randomMergeButton)
    {
      if (displayButton.getText().equals("Use"))
      {
        // Hands the rule the array that getGrid returns for the displayed rule table.
        rule.random(ruleTable.getGrid());
      }
      else
      {
        // Merge keeps only the rule entries the use table marks: each entry whose use mark is 0 is
        // set to 0, e.g. use row 0,1,1,0 turns rule row 1,1,0,1 into 0,1,0,0.
        for (int n = 0; n < noStates; n++)
        {
          for (int s = 0; s < noCounts; s++)
          {
            if (useTable.getGrid()[n][s] == 0)
            {
              ruleTable.getGrid()[n][s] = 0;
            }
          }
        }
      }

      pack();
      repaint();
    }
    else if (source == clearButton)
    {
      // Clears whichever table is on show.
      if (displayButton.getText().equals("Use"))
      {
        ruleTable.clear();
      }
      else
      {
        useTable.clear();
      }

      pack();
      repaint();
    }
    else if (source == okButton)
    {
      // Ok only hides the dialog and raises the flag; the values reach the rule only when getData
      // is called.
      setVisible(false);
      changed = true;
    }
    else if (source == cancelButton)
    {
      setVisible(false);
      changed = false;
    }
  }
}
