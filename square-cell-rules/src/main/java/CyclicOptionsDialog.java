/*
 * Modal Swing dialog that edits a cyclic rule's cycle, state and count sizes, its percent change
 * and how a new rule table is generated. The caller copies rule values in with setData, shows the
 * dialog, and after it closes checks hasChanged before copying the edited values back with
 * getData. Every text edit reparses all four number fields into the int fields through setValues,
 * and radio clicks update newRuleOption. So the fields hold the latest valid, clamped input, and
 * getData reads no widget except the Clear box.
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
 * A dialog for cyclic rule options.
 */
public class CyclicOptionsDialog extends JDialog implements ActionListener, DocumentListener {

    /**
     * These hold the last valid, clamped values from the text fields; getData copies these rather
     * than the raw text.
     */
    private int noCycles;
    private int noStates;
    private int noCounts;
    private int percentChange;
    /**
     * Changed only by setData or a radio click; setSelected on a radio button fires no action
     * event, so selecting a button in code leaves this string as it was.
     */
    private String newRuleOption;
    /**
     * True only after Ok; Cancel sets it false.
     */
    private boolean changed;
    private JLabel noCyclesLabel = new JLabel("No Cycles");
    private JLabel noStatesLabel = new JLabel("No States");
    private JLabel noCountsLabel = new JLabel("No Counts");
    /**
     * Built during field initialisation, before the constructor body runs, when noCycles is still
     * 0, so the field shows 0 until setData replaces the text.
     */
    private JTextField noCyclesInput = new JTextField("" + noCycles,3);
    private JTextField noStatesInput;
    private JTextField noCountsInput;
    private JLabel percentChangeLabel;
    private JTextField percentChangeInput;
    private ButtonGroup newRuleOptionsSelector;
    private JRadioButton generationsButton;
    private JRadioButton modifiedGenerationsButton;
    private JRadioButton randomButton;
    private JCheckBox clearNewRuleButton;
    private JButton okButton;
    private JButton cancelButton;

    public CyclicOptionsDialog(JFrame f) {
        // The true flag makes the dialog modal, so the caller's setVisible(true) blocks until Ok
        // or Cancel hides it.
        super(f,"Options",true);

        noCyclesInput.getDocument().addDocumentListener(this);

        noStatesInput = new JTextField(""+noStates,3);
        noStatesInput.getDocument().addDocumentListener(this);

        noCountsInput = new JTextField(""+noCounts,3);
        noCountsInput.getDocument().addDocumentListener(this);
        
        percentChangeLabel = new JLabel("% Change");
        percentChangeInput = new JTextField(""+percentChange,3);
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
        // Preselected so the group always shows a choice, but newRuleOption stays null until
        // setData or a click sets it.
        generationsButton.setSelected(true);

        clearNewRuleButton = new JCheckBox("Clear");
        clearNewRuleButton.setSelected(true);
        
	okButton = new JButton("Ok");
        okButton.addActionListener(this);
 
	cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        //make panel for input and display of rule parameters
        JPanel mainPanel = new JPanel();
        // A line border drawn in the panel's own background colour acts as a blank 15 pixel
        // margin.
        mainPanel.setBorder(BorderFactory.createLineBorder(mainPanel.getBackground(),15));

        JPanel ruleParamsPanel = new JPanel();
        ruleParamsPanel.setLayout(new GridLayout(3,2,5,5));
        // Each text field sits in its own FlowLayout panel so it keeps its three column width
        // instead of being stretched to fill the grid cell.
        JPanel cyclesPanel = new JPanel();
        cyclesPanel.add(noCyclesInput);
        JPanel statesPanel = new JPanel();
        statesPanel.add(noStatesInput);
        JPanel countsPanel = new JPanel();
        countsPanel.add(noCountsInput);
        
	ruleParamsPanel.add(noCyclesLabel);
        ruleParamsPanel.add(cyclesPanel);
        ruleParamsPanel.add(noStatesLabel);
        ruleParamsPanel.add(statesPanel);
        ruleParamsPanel.add(noCountsLabel);
        ruleParamsPanel.add(countsPanel);
        ruleParamsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
            createEtchedBorder(),"Rule Parameters"));

        //make panel for input and display of new rule options
        JPanel percentPanel = new JPanel();	
	percentPanel.setLayout(new GridLayout(1,2,5,5));
        JPanel percentInputPanel = new JPanel();
        percentInputPanel.add(percentChangeInput);
        percentPanel.add(percentChangeLabel);
        percentPanel.add(percentInputPanel);

        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new GridLayout(4,1,5,5));
        optionsPanel.add(generationsButton);
        optionsPanel.add(modifiedGenerationsButton);
        optionsPanel.add(randomButton);
        optionsPanel.add(clearNewRuleButton);

	JPanel newRuleOptionsPanel = new JPanel();
	newRuleOptionsPanel.setLayout(new BorderLayout(0,5));
	newRuleOptionsPanel.add(percentPanel,BorderLayout.NORTH);
	newRuleOptionsPanel.add(optionsPanel,BorderLayout.SOUTH);
        newRuleOptionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
            createEtchedBorder(),"New Rule Options"));

        //make panel for control
        JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
       
        mainPanel.setLayout(new BorderLayout(0,5));
	mainPanel.add(ruleParamsPanel,BorderLayout.NORTH);
        mainPanel.add(newRuleOptionsPanel,BorderLayout.CENTER);
        mainPanel.add(buttonPanel,BorderLayout.SOUTH);

        // add panel to dialog box and set size
        add(mainPanel);
        // pack sizes the dialog from the panels' preferred sizes; centerDialog in CyclicRule
        // positions it from this size.
        pack();

        // prevent resizing
        setResizable(false);
        mainPanel.requestFocus();
        // Starts unchanged, so closing the window without Ok or Cancel reports no change.
        changed = false;
    }

    /**
     * Reparses all four fields on every edit. It clamps cycles to at least 1, states to 2..16 (the
     * size of the rule's state weight array), counts to at least 9 and percent to 1..100.
     * Unparsable text, such as an empty field mid-edit, throws out of that field's try. That field
     * keeps its last valid value and the other fields are still read.
     */
    private void setValues() {
        try {
	    noCycles = (new Integer(noCyclesInput.getText().trim())).intValue();
            if (noCycles < 1) noCycles = 1;
        }
        catch (Exception e) {}
        try {
	    // The text itself is not corrected: a typed 20 stays visible as 20 while 16 is stored and
	    // later passed on by getData.
	    noStates = (new Integer(noStatesInput.getText().trim())).intValue();
            if (noStates < 2) noStates = 2;
            if (noStates > 16) noStates = 16;
        }
        catch (Exception e) {}
        try {
	    noCounts = (new Integer(noCountsInput.getText().trim())).intValue();
            if (noCounts < 9) noCounts = 9;
        }
        catch (Exception e) {}
        try {
            percentChange = (new Integer(percentChangeInput.getText().trim())).intValue();
            if (percentChange < 1) percentChange = 1;
            if (percentChange > 100) percentChange = 100;
        }
        catch (Exception e) {}
    }

    /**
     * Each setText fires remove and insert events, so setValues rereads all four fields. Fields
     * not yet loaded are briefly parsed from their old text (a 0 in the states field clamps to 2)
     * before their own assignment replaces them. After loading, each field equals its text
     * clamped, so a rule value outside the ranges is already clamped here.
     */
    public void setData(CyclicRule r) {
        noCycles = r.getNoCycles();
        noCyclesInput.setText(""+noCycles);

        noStates = r.getNoStates();
        noStatesInput.setText(""+noStates);

        noCounts = r.getNoCounts();
        noCountsInput.setText(""+noCounts);

        percentChange = r.getPercentChange();
        percentChangeInput.setText(""+percentChange);

        newRuleOption = r.getNewRuleOption();
        // An option matching none of the three strings leaves the current selection showing, but
        // the string stays in newRuleOption and getData passes it back unchanged.
        if (newRuleOption.equals("Generations"))
            generationsButton.setSelected(true);
        else if (newRuleOption.equals("Modified Generations"))
            modifiedGenerationsButton.setSelected(true);
        else if (newRuleOption.equals("Random"))
            randomButton.setSelected(true);

        clearNewRuleButton.setSelected(r.getClearNewRule());
    }
    
    /**
     * Copies the fields even after Cancel, so callers check hasChanged first; the Clear flag is
     * read from the box directly because nothing listens to it.
     */
    public void getData(CyclicRule r) {
        r.setNoCycles(noCycles);
        r.setNoStates(noStates);
        r.setNoCounts(noCounts);
        r.setPercentChange(percentChange);
        r.setNewRuleOption(newRuleOption);
        r.setClearNewRule(clearNewRuleButton.isSelected());
    }

    public boolean hasChanged() {
        return changed;
    }

    /**
     * An action listener for button click events.
     */   

    public void actionPerformed(ActionEvent e) { 
        // Radio clicks only record the choice; Ok and Cancel hide the dialog, which returns
        // control to the caller blocked in setVisible(true).
        Object source = e.getSource();
        if (source == generationsButton)
            newRuleOption = "Generations";
        else if (source == modifiedGenerationsButton)
            newRuleOption = "Modified Generations";
        else if (source == randomButton)
            newRuleOption = "Random";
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
     * A document listener for text changed events.
     */

    public void insertUpdate(DocumentEvent e) {
        // Each keystroke fires its own insert or remove event, and each one reparses every field.
        setValues();
    }

    public void removeUpdate(DocumentEvent e) {
        setValues();
    }

    /**
     * Attribute changes leave the text as it is, so nothing needs reparsing.
     */
    public void changedUpdate(DocumentEvent e) {}
}
