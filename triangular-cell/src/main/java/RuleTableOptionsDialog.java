/*
 * A modal options dialog for a RuleTableRule covering the table size (states and counts), the
 * percentage of change, one of four new-rule kinds and the clear flag. setData copies the rule's
 * values into the fields and text boxes. Every edit to a text box re-parses all three boxes
 * through setValues, and getData writes the parsed, clamped values back. The radio buttons set
 * newRuleOption through actionPerformed. Ok marks the dialog changed, while Cancel or closing it
 * leaves it unchanged.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RuleTableOptionsDialog extends JDialog implements ActionListener, DocumentListener {
  /**
   * Parsed copies of the text boxes, kept current on every edit; getData returns these, not the
   * raw text.
   */
  private int noStates;
  private int noCounts;
  private int percentChange;
  private String newRuleOption;

  private boolean changed;
  private JLabel noStatesLabel = new JLabel("No States");
  private JLabel noCountsLabel = new JLabel("No Counts");
  /**
   * Built in a field initializer before any value is loaded, so the box first shows 0 until
   * setData replaces the text.
   */
  private JTextField noStatesInput = new JTextField("" + noStates, 3);
  private JTextField noCountsInput;
  private JLabel percentChangeLabel;
  private JTextField percentChangeInput;
  private ButtonGroup newRuleOptionsSelector;
  /**
   * All four share one ButtonGroup, so at most one is selected; Generations starts selected.
   */
  private JRadioButton generationsButton, modifiedGenerationsButton, rotationButton, randomButton;
  private JCheckBox clearNewRuleButton;
  private JButton okButton, cancelButton;

  public RuleTableOptionsDialog(JFrame frame) {
    super(frame, "Options", true);
    // The listeners are attached before setData runs, so the text set there also runs setValues.
    noStatesInput.getDocument().addDocumentListener(this);
    noCountsInput = new JTextField("" + noCounts, 3);
    noCountsInput.getDocument().addDocumentListener(this);
    percentChangeLabel = new JLabel("% Change");
    percentChangeInput = new JTextField("" + percentChange, 3);
    percentChangeInput.getDocument().addDocumentListener(this);
    newRuleOptionsSelector = new ButtonGroup();
    generationsButton = new JRadioButton("Generations");
    generationsButton.addActionListener(this);
    newRuleOptionsSelector.add(generationsButton);
    modifiedGenerationsButton = new JRadioButton("Modified Generations");
    modifiedGenerationsButton.addActionListener(this);
    newRuleOptionsSelector.add(modifiedGenerationsButton);
    rotationButton = new JRadioButton("Rotation");
    rotationButton.addActionListener(this);
    newRuleOptionsSelector.add(rotationButton);
    randomButton = new JRadioButton("Random");
    randomButton.addActionListener(this);
    newRuleOptionsSelector.add(randomButton);
    generationsButton.setSelected(true);
    clearNewRuleButton = new JCheckBox("Clear");
    clearNewRuleButton.setSelected(true);
    okButton = new JButton("Ok");
    okButton.addActionListener(this);
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(BorderFactory.createLineBorder(mainPanel.getBackground(), 15));
    JPanel tableSizePanel = new JPanel();
    tableSizePanel.setLayout(new GridLayout(2, 2, 5, 5));
    JPanel noStatesInputPanel = new JPanel();
    noStatesInputPanel.add(noStatesInput);
    JPanel noCountsInputPanel = new JPanel();
    noCountsInputPanel.add(noCountsInput);
    tableSizePanel.add(noStatesLabel);
    tableSizePanel.add(noStatesInputPanel);
    tableSizePanel.add(noCountsLabel);
    tableSizePanel.add(noCountsInputPanel);
    Border dividerBorder;
    dividerBorder = BorderFactory.createEtchedBorder();
    tableSizePanel.setBorder(BorderFactory.createTitledBorder(dividerBorder, "Table Size"));
    JPanel percentChangePanel = new JPanel();
    percentChangePanel.setLayout(new GridLayout(1, 2, 5, 5));
    JPanel percentChangeInputPanel = new JPanel();
    percentChangeInputPanel.add(percentChangeInput);
    percentChangePanel.add(percentChangeLabel);
    percentChangePanel.add(percentChangeInputPanel);
    JPanel newRuleOptionsSelectionPanel = new JPanel();
    newRuleOptionsSelectionPanel.setLayout(new GridLayout(5, 1, 5, 5));
    newRuleOptionsSelectionPanel.add(generationsButton);
    newRuleOptionsSelectionPanel.add(modifiedGenerationsButton);
    newRuleOptionsSelectionPanel.add(rotationButton);
    newRuleOptionsSelectionPanel.add(randomButton);
    newRuleOptionsSelectionPanel.add(clearNewRuleButton);
    JPanel newRuleOptionsPanel = new JPanel();
    newRuleOptionsPanel.setLayout(new BorderLayout(0, 5));
    newRuleOptionsPanel.add(percentChangePanel, BorderLayout.NORTH);
    newRuleOptionsPanel.add(newRuleOptionsSelectionPanel, BorderLayout.SOUTH);
    newRuleOptionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "New Rule Options"));
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    mainPanel.setLayout(new BorderLayout(0, 5));
    mainPanel.add(tableSizePanel, BorderLayout.NORTH);
    mainPanel.add(newRuleOptionsPanel, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    add(mainPanel);
    pack();
    setResizable(false);
    mainPanel.requestFocus();
    // The dialog counts as unchanged until Ok is pressed.
    changed = false;
  }

  /**
   * Ranges: states 2 to 16, counts at least 9 with no upper bound, percent 1 to 100. A field that
   * fails to parse, such as an empty one mid-edit, keeps its previous value, and the other fields
   * are still read.
   */
  private void setValues() {
    try {
      // Out-of-range values are clamped, not rejected: typing 40 parses 4 and then 40, which
      // becomes 16, while the box still shows 40.
      noStates = new Integer(noStatesInput.getText().trim());
      if (noStates < 2) { // Range check
        noStates = 2;
      }
      if (noStates > 16) {
        noStates = 16;
      }
    }
    catch (Exception exception) {
    }
    try {
      noCounts = new Integer(noCountsInput.getText().trim());
      if (noCounts < 9) { // Range check
        noCounts = 9;
      }
    }
    catch (Exception exception) {
    }
    try {
      percentChange = new Integer(percentChangeInput.getText().trim());
      if (percentChange < 1) {
        percentChange = 1;
      }
      if (percentChange > 100) {
        percentChange = 100;
      }
    }
    catch (Exception exception) {
    }
  }

  /**
   * Each value is assigned just before its box's text is set. setText removes and then inserts
   * text, and each step fires setValues, which also re-parses the boxes not yet set. Those boxes
   * still show 0 at first, so noCounts briefly becomes 9 and percentChange 1, and the later lines
   * overwrite them with the rule's values; this order matters.
   */
  public void setData(RuleTableRule rule) {
    noStates = rule.getNoStates();
    noStatesInput.setText("" + noStates);
    noCounts = rule.getNoCounts();
    noCountsInput.setText("" + noCounts);
    percentChange = rule.getPercentChange();
    percentChangeInput.setText("" + percentChange);
    // Selecting a radio button from code fires no action event, so newRuleOption is taken from the
    // rule here. A name that matches none of the four keeps the rule's name while the previously
    // selected button stays selected.
    newRuleOption = rule.getNewRuleOption();
    if (newRuleOption.equals("Generations")) {
      generationsButton.setSelected(true);
    }
    else if (newRuleOption.equals("Modified Generations")) {
      modifiedGenerationsButton.setSelected(true);
    }
    else if (newRuleOption.equals("Rotation")) {
      rotationButton.setSelected(true);
    }
    else if (newRuleOption.equals("Random")) {
      randomButton.setSelected(true);
    }
    clearNewRuleButton.setSelected(rule.getClearNewRule());
  }

  /**
   * Passes the values parsed last, which are already clamped; a box whose text fails to parse
   * contributes the value it held before.
   */
  public void getData(RuleTableRule rule) {
    rule.setNoStates(noStates);
    rule.setNoCounts(noCounts);
    rule.setPercentChange(percentChange);
    rule.setNewRuleOption(newRuleOption);
    rule.setClearNewRule(clearNewRuleButton.isSelected());
  }

  public boolean hasChanged() {
    return(changed);
  }

  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (source == generationsButton) {
      newRuleOption = "Generations";
    }
    else if (source == modifiedGenerationsButton) {
      newRuleOption = "Modified Generations";
    }
    else if (source == rotationButton) {
      newRuleOption = "Rotation";
    }
    else if (source == randomButton) {
      newRuleOption = "Random";
    }
    else if (source == okButton) {
      setVisible(false);
      changed = true;
    }
    else if (source == cancelButton) {
      setVisible(false);
      changed = false;
    }
  }

  /**
   * Attribute changes leave the text unchanged, so nothing is re-parsed.
   */
  public void changedUpdate(DocumentEvent event) {
  }

  /**
   * Each keystroke re-parses all three boxes, not only the one being edited.
   */
  public void insertUpdate(DocumentEvent event) {
    setValues();
  }

  public void removeUpdate(DocumentEvent event) {
    setValues();
  }

}
