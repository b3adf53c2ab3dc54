/*
 * Modal dialog for the settings applied when cells are filled at random: a density percentage,
 * Clear or Overlay, an All checkbox, and a minimum and maximum state. setData copies a
 * SquareCell's settings into the controls, and edits to the density field are parsed into density
 * as they happen. Ok or Cancel hides the dialog and sets changed. Once setVisible(true) returns,
 * hasChanged tells whether getData should copy the controls back into the SquareCell.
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

/**
This class implements a dialog for setting options to be used when randomly changing cells
*/
public class RandomOptionsDialog extends JDialog
    implements ActionListener, DocumentListener
{
    // Variables
    private SquareCell squareCell;

    private boolean clear;
    /**
     * Holds the last valid percentage parsed from densityInput, kept within 1 to 100; it is 0
     * until setData or an edit sets it.
     */
    private int density;

    private boolean changed;

    // Components
    private JLabel densityLabel;
    private JTextField densityInput;
    private ButtonGroup initOptionSelector;
    private JRadioButton clearButton;
    private JRadioButton overlayButton;
    /**
     * A one-by-one RuleTable whose single entry at (0,0) holds the chosen state.
     */
    private RuleTable minStateButton;
    private JLabel minStateLabel;
    private RuleTable maxStateButton;
    private JLabel maxStateLabel;
    private JCheckBox randomAll;
    private JButton okButton;
    private JButton cancelButton;

    // Constructor
    public RandomOptionsDialog(JFrame frame,SquareCell squareCell)
    {
        // The third argument makes the dialog modal, so setVisible(true) blocks the caller until
        // the dialog is hidden.
        super(frame,"Random",true);
        this.squareCell=squareCell;
        // Initializing Components
        densityLabel=new JLabel("% Density");
        // density is still 0 here, so the field shows 0 until setData fills it.
        densityInput=new JTextField(""+density,3);
        densityInput.getDocument().addDocumentListener(this);

        // The ButtonGroup keeps exactly one of Clear and Overlay selected, with Clear selected at
        // first.
        initOptionSelector=new ButtonGroup();
        clearButton=new JRadioButton("Clear");
        clearButton.addActionListener(this);
        initOptionSelector.add(clearButton);
        overlayButton=new JRadioButton("Overlay");
        overlayButton.addActionListener(this);
        initOptionSelector.add(overlayButton);

        clearButton.setSelected(true);

        minStateButton=new RuleTable(1,1,squareCell,true);
        minStateLabel=new JLabel("Minimum");
        JPanel minStatePanel=new JPanel();
        minStatePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        minStatePanel.add(minStateButton);
        minStatePanel.add(minStateLabel);
        maxStateButton=new RuleTable(1,1,squareCell,true);
        maxStateLabel=new JLabel("Maximum");
        JPanel maxStatePanel=new JPanel();
        maxStatePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        maxStatePanel.add(maxStateButton);
        maxStatePanel.add(maxStateLabel);

        randomAll=new JCheckBox("All");

        okButton=new JButton("Ok");
        okButton.addActionListener(this);
        cancelButton=new JButton("Cancel");
        cancelButton.addActionListener(this);

        // Building Layout
        JPanel contentPanel=new JPanel();

        // A 15-pixel border in the panel's own background colour serves as an empty margin.
        contentPanel.setBorder(BorderFactory.createLineBorder(contentPanel.getBackground(),15));

        JPanel densityPanel=new JPanel();
        densityPanel.setLayout(new GridLayout(1,2,5,5));
        JPanel densityInputPanel=new JPanel();
        densityInputPanel.add(densityInput);
        densityPanel.add(densityLabel);
        densityPanel.add(densityInputPanel);
        densityPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),""));

        JPanel initPanel=new JPanel();
        initPanel.setLayout(new GridLayout(2,1,5,5));
        initPanel.add(clearButton);
        initPanel.add(overlayButton);
        initPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Initialization Option"));

        JPanel statePanel=new JPanel();
        statePanel.setLayout(new GridLayout(3,1,5,5));
        statePanel.add(randomAll);
        statePanel.add(minStatePanel);
        statePanel.add(maxStatePanel);
        statePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"State Range"));

        JPanel centerPanel=new JPanel();
        centerPanel.setLayout(new BorderLayout(0,5));
        centerPanel.add(initPanel,BorderLayout.NORTH);
        centerPanel.add(statePanel,BorderLayout.SOUTH);

        JPanel buttonPanel=new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        contentPanel.setLayout(new BorderLayout(0,5));
        contentPanel.add(densityPanel,BorderLayout.NORTH);
        contentPanel.add(centerPanel,BorderLayout.CENTER);
        contentPanel.add(buttonPanel,BorderLayout.SOUTH);

        add(contentPanel);

        // Setting Flags
        pack();
        setResizable(false);
        contentPanel.requestFocus();
        // A fresh dialog reports no change until Ok is pressed.
        changed=false;
    }

    private void setValues()
    {
        try
        {
            // For example, "150" becomes 100, "0" becomes 1 and " 42 " becomes 42 after trim.
            // Empty or non-numeric text throws and is ignored, which leaves density at its
            // previous value.
            density=(new Integer(densityInput.getText().trim())).intValue();
            if(density<1) density=1;
            if(density>100) density=100;
        }
        catch(Exception exception){}
    }

    /**
     * setText fires the document listener, so density is parsed again from the same value. Each
     * filling starts unchanged, so a dialog shown again and closed without Ok reports no change.
     */
    public void setData(SquareCell squareCell)
    {
        changed=false;
        density=squareCell.getRandomDensity();
        densityInput.setText(""+density);
        if(squareCell.getRandomClear()) clearButton.setSelected(true);
        else overlayButton.setSelected(true);
        randomAll.setSelected(squareCell.getRandomAll());
        minStateButton.setState(0,0,squareCell.getRandomMinState());
        maxStateButton.setState(0,0,squareCell.getRandomMaxState());
    }

    public void getData(SquareCell squareCell)
    {
        // density is the last valid parse, not necessarily the current text, so a field left at
        // "abc" writes the earlier value.
        squareCell.setRandomDensity(density);
        if(clearButton.isSelected()) squareCell.setRandomClear(true);
        else squareCell.setRandomClear(false);
        squareCell.setRandomAll(randomAll.isSelected());
        squareCell.setRandomMinState(minStateButton.getState(0,0));
        squareCell.setRandomMaxState(maxStateButton.getState(0,0));
    }

    /**
     * True only after Ok; Cancel and setData reset it to false.
     */
    public boolean hasChanged()
    {
        return(changed);
    }

    //-------------------------------------------------------------------------
    //
    //  Interface Handlers
    //
    //-------------------------------------------------------------------------

    // ActionListener Handler
    public void actionPerformed(ActionEvent event)
    {
        Object object=event.getSource();

        if(object==clearButton) clear=true;
        else if(object==overlayButton) clear=false;
        else if(object==okButton)
        {
            // Ok hides the dialog so that hasChanged returns true, while Cancel hides it with no
            // change.
            setVisible(false);
            changed=true;
        }
        else if(object==cancelButton)
        {
            setVisible(false);
            changed=false;
        }
    }

    // DocumentListener Handlers
    public void insertUpdate(DocumentEvent event)
    {
        // Each keystroke that inserts or removes text reparses the field, so density follows
        // typing, and an emptied field keeps the previous value.
        setValues();
    }

    public void removeUpdate(DocumentEvent event)
    {
        setValues();
    }

    /**
     * Attribute changes leave the text as it is, so nothing is parsed.
     */
    public void changedUpdate(DocumentEvent event) {}

}
