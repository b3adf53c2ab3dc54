/*
 * Modal dialog that edits the random-fill settings held by a TriangularCell: a density percentage,
 * a clear-or-overlay choice, an all-states flag, and a minimum and maximum state. The caller runs
 * setData to copy the cell's settings into the controls and then shows the dialog. After Ok or
 * Cancel hides it, the caller checks hasChanged before calling getData to write the controls back.
 * The density text is re-parsed on each insert or removal in its field, while the other settings
 * are read from their controls only in getData. The two state pickers are one-cell RuleTable
 * instances tied to the same cell.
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

//******************************************************************************
public class RandomOptionsDialog extends JDialog implements ActionListener, DocumentListener{
//******************************************************************************

  //data
  private TriangularCell triangularCell;
  /**
   * Follows only the last Clear or Overlay click. setData selects a button with setSelected, which
   * fires no action event, so this value can differ from the button that is selected.
   */
  private boolean clear;
  /**
   * Percentage that getData copies to the cell. Once any number has been parsed, it lies in
   * 1..100.
   */
  private int density;

  /**
   * True only after Ok. hasChanged returns it so the caller knows whether to call getData.
   */
  private boolean changed;

  //GUI
  private JLabel densityLabel;
  private JTextField densityInput;

  /**
   * The group keeps exactly one of Clear and Overlay selected, which lets getData treat "Clear not
   * selected" as overlay.
   */
  private ButtonGroup initOptionSelector;

  private JRadioButton clearButton;
  private JRadioButton overlayButton;

  private RuleTable minStateButton;
  private JLabel minStateLabel;

  private RuleTable maxStateButton;
  private JLabel maxStateLabel;

  /**
   * Copied unchanged between the cell and the dialog. This dialog gives it no other effect.
   */
  private JCheckBox randomAll;

  private JButton okButton;
  private JButton cancelButton;


  //******************************************************************************
  public RandomOptionsDialog(JFrame mainFrame, TriangularCell triangularCell){
    // Modal, so showing it blocks until Ok or Cancel hides it.
    super(mainFrame, "Random", true);

    this.triangularCell = triangularCell;

    densityLabel = new JLabel("% Density");
    // density is still 0 here, so the field shows 0 until setData fills it.
    densityInput = new JTextField(""+density, 3);
    densityInput.getDocument().addDocumentListener(this);

    initOptionSelector = new ButtonGroup();

    clearButton = new JRadioButton("Clear");
    clearButton.addActionListener(this);
    initOptionSelector.add(clearButton);

    overlayButton = new JRadioButton("Overlay");
    overlayButton.addActionListener(this);
    initOptionSelector.add(overlayButton);

    // Clear stays selected until setData picks a choice from the cell.
    clearButton.setSelected(true);

    // Each RuleTable serves as a single-state picker. Only cell (0,0) is read or written.
    minStateButton = new RuleTable(1, 1, triangularCell, true);
    minStateLabel = new JLabel("Minimum");
    JPanel minStatePanel = new JPanel();
    minStatePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    minStatePanel.add(minStateButton);
    minStatePanel.add(minStateLabel);


    // getData copies both pickers without comparing them, so how a minimum above the maximum is
    // handled is left to the cell.
    maxStateButton = new RuleTable(1, 1, triangularCell, true);
    maxStateLabel = new JLabel("Maximum");
    JPanel maxStatePanel = new JPanel();
    maxStatePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    maxStatePanel.add(maxStateButton);
    maxStatePanel.add(maxStateLabel);

    randomAll = new JCheckBox("All");

    okButton = new JButton("Ok");
    okButton.addActionListener(this);
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);

    //layout
    JPanel mainContainer = new JPanel();
    mainContainer.setBorder(BorderFactory.createLineBorder(mainContainer.getBackground(), 15));


    JPanel densityContainer = new JPanel();
    // One row, with the label on the left and the field's panel on the right.
    densityContainer.setLayout(new GridLayout(1, 2, 5, 5));

    JPanel densityInputContainer = new JPanel();
    densityInputContainer.add(densityInput);

    densityContainer.add(densityLabel);
    densityContainer.add(densityInputContainer);
    // The title is empty, so the etched frame around the density row shows no caption.
    densityContainer.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));

    JPanel optionContainer = new JPanel();
    optionContainer.setLayout(new GridLayout(2, 1, 5, 5));

    optionContainer.add(clearButton);
    optionContainer.add(overlayButton);
    optionContainer.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Initialization Option"));


    JPanel rangeContainer = new JPanel();
    // Three stacked rows: the All box, then the minimum picker, then the maximum picker.
    rangeContainer.setLayout(new GridLayout(3, 1, 5, 5));

    rangeContainer.add(randomAll);
    rangeContainer.add(minStatePanel);
    rangeContainer.add(maxStatePanel);

    rangeContainer.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "State Range"));

    JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new BorderLayout(0, 5));
    centerPanel.add(optionContainer, BorderLayout.NORTH);
    centerPanel.add(rangeContainer, BorderLayout.SOUTH);

    JPanel buttonContainer = new JPanel();
    buttonContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
    buttonContainer.add(okButton);
    buttonContainer.add(cancelButton);

    mainContainer.setLayout(new BorderLayout(0, 5));
    mainContainer.add(densityContainer, BorderLayout.NORTH);
    mainContainer.add(centerPanel, BorderLayout.CENTER);
    mainContainer.add(buttonContainer, BorderLayout.SOUTH);


    add(mainContainer);
    pack();
    setResizable(false);
    mainContainer.requestFocus();

    changed = false;
  }


  //******************************************************************************
  private void setValues(){
    try{
      // Non-numeric or empty text keeps the last density. A number is held to 1..100.
      density = new Integer(densityInput.getText().trim()).intValue();
      // Worked cases: 150 becomes 100, while 0 and -5 become 1. Text such as 12a throws and is
      // caught below, leaving density as it was.
      if(density < 1) density = 1;
      if(density > 100) density = 100;
    }
    catch(Exception exception){}
  }


  //******************************************************************************
  public void setData(TriangularCell triangularCell){
    // setText replaces the text with a remove and then an insert. The empty text in between fails
    // to parse; the insert re-reads and clamps, so a stored 0 shows as "0" but density becomes 1.
    density = triangularCell.getRandomDensity();
    densityInput.setText("" + density);

    if(triangularCell.getRandomClear()) clearButton.setSelected(true);
    else overlayButton.setSelected(true);
    randomAll.setSelected(triangularCell.getRandomAll());
    // Slot (0,0) is the only slot of each 1 by 1 table, so the cell's states are written straight
    // into the pickers.
    minStateButton.setState(0, 0, triangularCell.getRandomMinState());
    maxStateButton.setState(0, 0, triangularCell.getRandomMaxState());
  }


  //******************************************************************************
  public void getData(TriangularCell triangularCell){
    // Copies every setting whether or not Ok was pressed, so callers check hasChanged first. The
    // clear choice is read from the button itself.
    triangularCell.setRandomDensity(density);

    // Reading the button also covers a selection made by setData, which never reaches the clear
    // field.
    if(clearButton.isSelected()) triangularCell.setRandomClear(true);
    else triangularCell.setRandomClear(false);

    triangularCell.setRandomAll(randomAll.isSelected());
    triangularCell.setRandomMinState(minStateButton.getState(0, 0));
    triangularCell.setRandomMaxState(maxStateButton.getState(0, 0));
  }


  //******************************************************************************
  public boolean hasChanged(){ return changed;}


  //******************************************************************************
  public void actionPerformed(ActionEvent even){
    Object source = even.getSource();

    if(source == clearButton) clear = true;
    else if(source == overlayButton) clear = false;
    else if(source == okButton){
      setVisible(false);
      changed = true;
    }
    else if(source == cancelButton){
      setVisible(false);
      // Cancel does not roll back edits made in the dialog. The cell is untouched until getData
      // runs.
      changed = false;
    }
  }


  //******************************************************************************
  public void insertUpdate(DocumentEvent even){
    // Runs on every keystroke, so density follows the text as it is typed.
    setValues();
  }


  //******************************************************************************
  public void removeUpdate(DocumentEvent even){
    // Deleting also re-parses the text. Removing the last digit of 50 leaves 5, so density becomes
    // 5. Clearing the field entirely fails to parse and keeps the last value.
    setValues();
  }


  //******************************************************************************
  public void changedUpdate(DocumentEvent even){}


//******************************************************************************
}// class RandomOptionsDialog ***************************************************
//******************************************************************************
