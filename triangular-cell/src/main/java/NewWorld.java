/*
 * A modal dialog for choosing the width and height of a new world and one of two rules. The text
 * fields are reparsed on every edit, so columns and rows hold the last entry that parsed, rounded
 * up to even and raised to at least 10. The radio buttons set selectedRule as soon as they are
 * clicked. Ok and Cancel both hide the dialog and record the outcome in changed, which the caller
 * reads through hasChanged once setVisible(true) returns.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//******************************************************************************
public class NewWorld extends JDialog implements ActionListener, DocumentListener{
//******************************************************************************

  //data
  private int columns;
  private int rows;
  private String selectedRule;
  /**
   * False unless Ok was pressed; closing the window any other way leaves it false.
   */
  private boolean changed;

  //GUI
  private JLabel columnsLabel;
  private JTextField columnsInput;
  private JLabel rowsLabel;
  private JTextField rowsInput;

  private ButtonGroup ruleSelector;

  private JRadioButton GeorgeMaydwellButton;
  private JRadioButton ruleTableButton;

  private JButton okButton;
  private JButton cancelButton;


  //******************************************************************************
  public NewWorld(JFrame mainFrame, int columns, int rows, String selectedRule){
    // The true argument makes the dialog modal, so the caller's setVisible(true) blocks until the
    // dialog is hidden.
    super(mainFrame, "New World", true);

    this.columns = columns;
    this.rows = rows;
    this.selectedRule = selectedRule;

    columnsLabel = new JLabel("Columns");
    columnsInput = new JTextField(""+columns, 4);
    // Each edit that adds or removes text triggers setValues.
    columnsInput.getDocument().addDocumentListener(this);

    rowsLabel = new JLabel("Rows");
    rowsInput = new JTextField(""+rows, 4);
    rowsInput.getDocument().addDocumentListener(this);

    ruleSelector = new ButtonGroup();

    GeorgeMaydwellButton = new JRadioButton("Jordan Example");
    GeorgeMaydwellButton.addActionListener(this);
    ruleSelector.add(GeorgeMaydwellButton);

    ruleTableButton = new JRadioButton("Rule Table");
    ruleTableButton.addActionListener(this);
    ruleSelector.add(ruleTableButton);

    // A selectedRule that matches neither string leaves both buttons unselected while selectedRule
    // keeps its value.
    if(selectedRule.equals("George Maydwell Rule")){
      GeorgeMaydwellButton.setSelected(true);
    }
    else if(selectedRule.equals("Rule Table")){
      ruleTableButton.setSelected(true);
    }

    okButton = new JButton("Ok");
    okButton.addActionListener(this);
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);


    //layout
    JPanel mainContainer = new JPanel();
    mainContainer.setBorder(BorderFactory.createLineBorder(mainContainer.getBackground(), 15));


    JPanel sizeContainer = new JPanel();
    sizeContainer.setLayout(new GridLayout(2, 2, 5, 5));

    JPanel columnsInputContainer = new JPanel();
    columnsInputContainer.add(columnsInput);

    JPanel rowsInputContainer = new JPanel();
    rowsInputContainer.add(rowsInput);

    sizeContainer.add(columnsLabel);
    sizeContainer.add(columnsInputContainer);
    sizeContainer.add(rowsLabel);
    sizeContainer.add(rowsInputContainer);
    sizeContainer.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "World Size"));


    JPanel rulePanel = new JPanel();
    rulePanel.setLayout(new GridLayout(2, 1, 5, 5));

    rulePanel.add(GeorgeMaydwellButton);
    rulePanel.add(ruleTableButton);
    rulePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Rule Selector"));


    JPanel worldPropertiesContainer = new JPanel();
    worldPropertiesContainer.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
    worldPropertiesContainer.add(sizeContainer);
    worldPropertiesContainer.add(rulePanel);

    JPanel buttonContainer = new JPanel();
    buttonContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
    buttonContainer.add(okButton);
    buttonContainer.add(cancelButton);

    mainContainer.setLayout(new BorderLayout(0, 5));
    mainContainer.add(worldPropertiesContainer, BorderLayout.NORTH);
    mainContainer.add(buttonContainer, BorderLayout.SOUTH);


    add(mainContainer);
    pack();
    setResizable(false);
    mainContainer.requestFocus();

    changed = false;
    // Normalizes the starting values as well, so a dialog opened with 15 columns reports 16 even
    // if nothing is typed.
    setValues();
  }


  //******************************************************************************
  private void setValues(){
    // Both fields must parse before either one is stored. Any failure, such as an empty or
    // half-typed entry, is swallowed and the last good columns and rows stay.
    try{
      int c = new Integer(columnsInput.getText().trim()).intValue();
      int r = new Integer(rowsInput.getText().trim()).intValue();

      // Odd sizes go up by one before the minimum is applied: 15 becomes 16, 7 becomes 8 and then
      // 10, and -3 becomes -2 and then 10.
      if(c % 2 != 0) c++;
      if(r % 2 != 0) r++;

      columns = c;
      if(columns < 10) columns = 10;
      rows = r;
      if(rows < 10) rows = 10;
    }
    catch(Exception exception){}
  }


  //******************************************************************************
  public int getColumns(){ return columns;}


  //******************************************************************************
  public int getRows(){ return rows;}


  //******************************************************************************
  public String getSelectedRule(){ return selectedRule;}


  //******************************************************************************
  public boolean hasChanged(){ return changed;}


  //******************************************************************************
  public void actionPerformed(ActionEvent even){
    Object source = even.getSource();

    // The rule changes as soon as a button is clicked, so getSelectedRule, like getColumns and
    // getRows, reports edits even after Cancel; callers should check hasChanged first.
    if(source == GeorgeMaydwellButton) selectedRule = "George Maydwell Rule";
    else if(source == ruleTableButton) selectedRule = "Rule Table";
    else if(source == okButton){
      // Hiding the modal dialog returns control to the code that showed it, which can then read
      // hasChanged.
      setVisible(false);
      changed = true;
    }
    else if(source == cancelButton){
      setVisible(false);
      changed = false;
    }
  }


  //******************************************************************************
  public void insertUpdate(DocumentEvent even){
    setValues();
  }


  //******************************************************************************
  public void removeUpdate(DocumentEvent even){
    setValues();
  }


  //******************************************************************************
  public void changedUpdate(DocumentEvent even){}


//******************************************************************************
}// class NewWorld *************************************************************
//******************************************************************************
