/*
 * Runs a modal Swing dialog that edits a RuleTable21DRule's table size, percent change, rule
 * initialization mode, Clear flag and pattern choice. The caller loads it with setData, shows it,
 * then checks hasChanged and, if true, copies the values back with getData. The three text fields
 * feed private int fields through document listeners that reparse on every edit. Radio buttons
 * update newRuleOption and randomInitialization through actionPerformed, and the Clear check box
 * is read only when getData runs. OK and Cancel both hide the dialog and differ only in the
 * changed flag they leave.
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RuleTable21DOptionsDialog extends JDialog implements ActionListener, DocumentListener
{
  /**
   * Parsed and clamped values of the three text fields; getData hands these to the rule, not the
   * field text.
   */
  private int noStates;
  private int noCounts;
  private int percentChange;
  /**
   * Holds "Generations", "Modified Generations" or "Random". setData copies it from the rule
   * because setSelected on a radio button fires no action event, so actionPerformed would not
   * record the preselected choice.
   */
  private String newRuleOption;
  private boolean randomInitialization = true;
  /**
   * True only after OK; Cancel sets it back to false.
   */
  private boolean changed;

  private JLabel noStatesLabel = new JLabel("No States");
  private JLabel noCountsLabel = new JLabel("No Counts");
  private JLabel percentChangeLabel;
  /**
   * Built during field initialization, while noStates is still 0, so the field starts with the
   * text "0". The listener is attached later, in the constructor.
   */
  private JTextField noStatesInput = new JTextField("" + noStates, 3);
  private JTextField noCountsInput;
  private JTextField percentChangeInput;

  private ButtonGroup newRuleOptionsSelector;
  private JRadioButton generationsButton;
  private JRadioButton modifiedGenerationsButton;
  private JRadioButton randomButton;
  private JCheckBox clearNewRuleButton;

  private ButtonGroup patternSelector;
  private JRadioButton randomPatternButton;
  private JRadioButton pointPatternButton;

  private JButton okButton;
  private JButton cancelButton;

  public RuleTable21DOptionsDialog(JFrame frame)
  {
    // The true argument makes the dialog modal, so a caller's setVisible(true) blocks until OK,
    // Cancel or the window's close control hides it.
    super(frame, "Rule Table 2 Options", true);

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

    randomButton = new JRadioButton("Random");
    randomButton.addActionListener(this);
    newRuleOptionsSelector.add(randomButton);

    // Generations is selected by default, but newRuleOption stays null until setData or a click
    // assigns it.
    generationsButton.setSelected(true);
    clearNewRuleButton = new JCheckBox("Clear");
    clearNewRuleButton.setSelected(true);

    patternSelector = new ButtonGroup();
    randomPatternButton = new JRadioButton("Random");
    randomPatternButton.addActionListener(this);
    randomPatternButton.setSelected(true);
    patternSelector.add(randomPatternButton);

    pointPatternButton = new JRadioButton("Point");
    pointPatternButton.addActionListener(this);
    patternSelector.add(pointPatternButton);

    okButton = new JButton("Ok");
    okButton.addActionListener(this);
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);

    // set up the GUI

    JPanel topPanel = new JPanel();
    // A 15-pixel line border in the panel's own background colour acts as a blank margin around
    // the content.
    topPanel.setBorder(BorderFactory.createLineBorder(topPanel.getBackground(), 15));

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
    tableSizePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Table Size"));

    JPanel percentPanel = new JPanel();
    percentPanel.setLayout(new GridLayout(1, 2, 5, 5));

    JPanel percentInputPanel = new JPanel();
    percentInputPanel.add(percentChangeInput);
    percentPanel.add(percentChangeLabel);
    percentPanel.add(percentInputPanel);

    JPanel newRuleOptionPanel = new JPanel();
    newRuleOptionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Rule Initialization"));
    newRuleOptionPanel.setLayout(new GridLayout(4, 1, 5, 5));
    newRuleOptionPanel.add(generationsButton);
    newRuleOptionPanel.add(modifiedGenerationsButton);
    newRuleOptionPanel.add(randomButton);
    newRuleOptionPanel.add(clearNewRuleButton);

    JPanel patternOptionPanel = new JPanel();
    patternOptionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Pattern Initialization"));
    patternOptionPanel.setLayout(new GridLayout(2, 1, 5, 5));
    patternOptionPanel.add(randomPatternButton);
    patternOptionPanel.add(pointPatternButton);

    JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new BorderLayout(0, 5));
    centerPanel.add(percentPanel, BorderLayout.NORTH);
    centerPanel.add(newRuleOptionPanel, BorderLayout.CENTER);
    centerPanel.add(patternOptionPanel, BorderLayout.SOUTH);
    centerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "New Rule Options"));

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    topPanel.setLayout(new BorderLayout(0, 5));
    topPanel.add(tableSizePanel, BorderLayout.NORTH);
    topPanel.add(centerPanel, BorderLayout.CENTER);
    topPanel.add(buttonPanel, BorderLayout.SOUTH);

    this.add(topPanel);

    // Packing sizes the dialog to its content before it is made non-resizable; the rule's
    // centering code works from this packed size.
    this.pack();
    this.setResizable(false);
    topPanel.requestFocus();
    changed = false;
  }

  /**
   * Runs from insertUpdate and removeUpdate, so the int fields follow the text as it is typed and
   * nothing is parsed when OK is pressed.
   */
  private void setValues()
  {
    try
    {
      // Every edit reparses all three fields and clamps them: states to 2..16, counts to at least
      // 9, percent to 1..100. The 16 cap keeps cell states inside the rule's 16 state weights. A
      // blank or non-numeric field throws and keeps its previous value, and the other fields are
      // still read, so a bad count keeps the old count but takes the new state count and percent.
      noStates = (new Integer(noStatesInput.getText().trim()) ).intValue();
      if (noStates < 2) noStates = 2;
      if (noStates > 16) noStates = 16;
    }
    catch (Exception exception) {}
    try
    {
      noCounts = (new Integer(noCountsInput.getText().trim()) ).intValue();
      if (noCounts < 9) noCounts = 9;
    }
    catch (Exception exception) {}
    try
    {
      percentChange = (new Integer(percentChangeInput.getText().trim()) ).intValue();
      if (percentChange < 1) percentChange = 1;
      if (percentChange > 100) percentChange = 100;
    }
    catch (Exception exception) {}
  }

  /**
   * Each setText fires a remove and then an insert event, and both run setValues, which reparses
   * all three fields. A field not yet loaded still reads "0" and is briefly clamped (counts to 9,
   * percent to 1). The assignment just before that field's own setText then overwrites the clamped
   * value. The text that finally lands is what counts: a rule holding 20 states shows "20" but
   * leaves noStates at 16.
   */
  public void setData(RuleTable21DRule rule)
  {
    noStates = rule.getNoStates();
    noStatesInput.setText("" + noStates);
    noCounts = rule.getNoCounts();
    noCountsInput.setText("" + noCounts);
    percentChange = rule.getPercentChange();
    percentChangeInput.setText("" + percentChange);
    newRuleOption = rule.getNewRuleOption();
    if (newRuleOption.equals("Generations"))
      generationsButton.setSelected(true);
    else if (newRuleOption.equals("Modified Generations"))
      modifiedGenerationsButton.setSelected(true);
    else if (newRuleOption.equals("Random"))
      randomButton.setSelected(true);
    // The check box has no listener; getData reads its state directly.
    clearNewRuleButton.setSelected(rule.getClearNewRule());
    randomInitialization = rule.getRandomInitialization();
    if (randomInitialization)
      randomPatternButton.setSelected(true);
    else
      pointPatternButton.setSelected(true);
  }

  /**
   * Copies values without looking at changed. The shown caller, setOptions, calls this only after
   * hasChanged returns true, and it reallocates the rule's tables itself when the sizes differ.
   */
  public void getData(RuleTable21DRule rule)
  {
    rule.setNoStates(noStates);
    rule.setNoCounts(noCounts);
    rule.setPercentChange(percentChange);
    rule.setNewRuleOption(newRuleOption);
    rule.setClearNewRule(clearNewRuleButton.isSelected());
    rule.setRandomInitialization(randomInitialization);
  }

  /**
   * Stays false if the window is closed with its frame control, because a JDialog hides on close
   * by default without firing any action here.
   */
  public boolean hasChanged()
  {
    return changed;
  }

  public void actionPerformed(ActionEvent event)
  {
    Object eventSource = event.getSource();
    // Radio clicks update these fields at once, so a click followed by Cancel changes the dialog's
    // state. The rule is untouched because getData is never called.
    if (eventSource == generationsButton)
      newRuleOption = "Generations";
    else if (eventSource == modifiedGenerationsButton)
      newRuleOption = "Modified Generations";
    else if (eventSource == randomButton)
      newRuleOption = "Random";
    else if (eventSource == randomPatternButton)
      randomInitialization = true;
    else if (eventSource == pointPatternButton)
      randomInitialization = false;
    else if (eventSource == okButton)
    {
      this.setVisible(false);
      changed = true;
    }
    else if (eventSource == cancelButton)
    {
      this.setVisible(false);
      changed = false;
    }
  }

  /**
   * Plain text fields produce no attribute changes that need parsing, so only inserts and removes
   * trigger setValues.
   */
  public void changedUpdate(DocumentEvent event) {}

  public void insertUpdate(DocumentEvent event)
  {
    setValues();
  }

  public void removeUpdate(DocumentEvent event)
  {
    setValues();
  }
}
