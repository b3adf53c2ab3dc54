/*
 * Collects settings for building a new rule in a modal dialog: table sizes, percent change, the
 * rule-initialization option, a clear flag, and random versus point pattern. The three text fields
 * are re-parsed on every edit through the document listener into clamped int fields. The radio
 * buttons update newRuleOption and randomInitialization through actionPerformed. getData copies
 * those fields, plus the Clear check box read directly, into the rule. setData loads a rule's
 * values into the fields and controls, and Ok and Cancel only hide the dialog and set the flag
 * that hasChanged returns.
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

public class RuleTable1DOptionsDialog extends JDialog 
    implements ActionListener, DocumentListener
{
    /**
     * These hold the parsed text-field values, kept in range by setValues; they start at 0 and
     * only take real values once setData runs or the user types.
     */
    private int noStates, noCounts, percentChange;
    /**
     * Mirrors the selected rule-initialization radio button; it is set by actionPerformed or
     * copied from the rule in setData.
     */
    private String newRuleOption;
    private boolean randomInitialization = true;
    private boolean changed;
    
    private JLabel noStatesLabel = new JLabel("No States"), 
                   noCountsLabel = new JLabel("No Counts");
    /**
     * Field initializers run before the constructor body, so noStates is still 0 here and the
     * field first shows "0". The listener is attached later, so this text does not trigger
     * setValues.
     */
    private JTextField noStatesInput = new JTextField(""+noStates,3), noCountsInput;
    private JLabel percentChangeLabel;
    private JTextField percentChangeInput;
    
    private ButtonGroup newRuleOptionsSelector;
    private JRadioButton generationsButton, modifiedGenerationsButton, randomButton;
    private JCheckBox clearNewRuleButton;
    
    private ButtonGroup patternSelector;
    private JRadioButton randomPatternButton, pointPatternButton;
    
    private JButton okButton, cancelButton;

    public RuleTable1DOptionsDialog(JFrame frame)
    {
        super(frame,"Rule Table Options",true);
             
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
        // These default selections are visual only; the matching fields change when a button fires
        // its action or when setData runs.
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

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createLineBorder(mainPanel.getBackground(),15));
        
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new GridLayout(2,2,5,5));
        JPanel statesPanel = new JPanel();
        statesPanel.add(noStatesInput);
        JPanel countsPanel = new JPanel();
        countsPanel.add(noCountsInput);
        tablePanel.add(noStatesLabel);
        tablePanel.add(statesPanel);
        tablePanel.add(noCountsLabel);
        tablePanel.add(countsPanel);    
        tablePanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),"Table Size"));
        
        JPanel rulePanel = new JPanel();
        rulePanel.setLayout(new GridLayout(1,2,5,5));
        JPanel ruleRightBoxPanel = new JPanel();
        ruleRightBoxPanel.add(percentChangeInput);
        rulePanel.add(percentChangeLabel);
        rulePanel.add(ruleRightBoxPanel);

        JPanel ruleOptionsPanel = new JPanel();
        ruleOptionsPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),"Rule Initialization"));
        ruleOptionsPanel.setLayout(new GridLayout(4,1,5,5));   
        ruleOptionsPanel.add(generationsButton);
        ruleOptionsPanel.add(modifiedGenerationsButton);
        ruleOptionsPanel.add(randomButton);
        ruleOptionsPanel.add(clearNewRuleButton);
        
        JPanel patternOptionsPanel = new JPanel();
        patternOptionsPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),"Pattern Initialization"));
        patternOptionsPanel.setLayout(new GridLayout(2,1,5,5));
        patternOptionsPanel.add(randomPatternButton);
        patternOptionsPanel.add(pointPatternButton);

        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new BorderLayout(0,5));   
        optionsPanel.add(rulePanel,BorderLayout.NORTH);
        optionsPanel.add(ruleOptionsPanel,BorderLayout.CENTER);
        optionsPanel.add(patternOptionsPanel,BorderLayout.SOUTH);
        optionsPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),"New Rule Options"));
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);        
        
        mainPanel.setLayout(new BorderLayout(0,5));
        mainPanel.add(tablePanel, BorderLayout.NORTH);
        mainPanel.add(optionsPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        this.getContentPane().add(mainPanel);

        pack();
        setResizable(false);
        mainPanel.requestFocus();
        
        changed = false;
    }
    
    /**
     * Re-parses all three fields whenever any one of them changes, clamping states to 2–16, counts
     * to at least 9 and percent change to 1–100. Typing "25" into No States gives noStates 16
     * while the box still shows 25. Typing "12" first sets noStates to 2 after the "1", then to
     * 12.
     */
    private void setValues()
    {
        try
        {
            // Empty or non-numeric text throws here and ends this field's try block. That field
            // keeps its previous value, and the other fields are still read.
            noStates = new Integer(noStatesInput.getText().trim()).intValue();
            if(noStates < 2) noStates = 2;
            if(noStates > 16) noStates = 16;
        }
        catch (Exception e){}
        try
        {
            noCounts = new Integer(noCountsInput.getText().trim()).intValue();
            // Counts have no upper limit.
            if(noCounts < 9) noCounts = 9;
        }
        catch (Exception e){}
        try
        {
            percentChange = new Integer(percentChangeInput.getText().trim()).intValue();
            if(percentChange < 1) percentChange = 1;
            if(percentChange > 100) percentChange = 100;
        }
        catch (Exception e){}
    }

    public void setData(RuleTable1DRule rule)
    {
        // setText fires the document listener, which re-parses every field, including the other
        // fields' old text. Assigning each value from the rule in turn overwrites what that
        // re-parse stored; noStates itself ends clamped to what its new text parses to.
        noStates = rule.getNoStates();  
        noStatesInput.setText(""+noStates);
        noCounts = rule.getNoCounts(); 
        noCountsInput.setText(""+noCounts);
        percentChange = rule.getPercentChange();  
        percentChangeInput.setText(""+percentChange);
        
        // setSelected does not fire action events, so the option string is stored here directly; a
        // value matching none of the three labels leaves the buttons unchanged.
        newRuleOption = rule.getNewRuleOption();
        if (newRuleOption.equals("Generations"))
            generationsButton.setSelected(true);
        else if (newRuleOption.equals("Modified Generations"))
            modifiedGenerationsButton.setSelected(true);
        else if (newRuleOption.equals("Random"))
            randomButton.setSelected(true); 
        clearNewRuleButton.setSelected(rule.getClearNewRule());

        // Copied directly for the same reason: selecting a pattern button in code does not run
        // actionPerformed.
        randomInitialization = rule.getRandomInitialization();
        if (randomInitialization)
            randomPatternButton.setSelected(true);
        else
            pointPatternButton.setSelected(true);
    }
    
    /**
     * The Clear check box has no listener, so its state is read here; the other values come from
     * fields that the listeners keep current.
     */
    public void getData(RuleTable1DRule rule)
    {
        rule.setNoStates(noStates);  
        rule.setNoCounts(noCounts);  
        rule.setPercentChange(percentChange);
        rule.setNewRuleOption(newRuleOption);
        rule.setClearNewRule(clearNewRuleButton.isSelected());
        rule.setRandomInitialization(randomInitialization);
    }
    
    public boolean hasChanged()
    {
        return changed;
    }
    
    /**
     * Choices recorded here are not rolled back by Cancel; only the changed flag tells an Ok close
     * from a Cancel close.
     */
    public void actionPerformed(ActionEvent e)
    { 
        Object source = e.getSource();

        if (source == generationsButton)
        {
            newRuleOption = "Generations";
        }
        else if (source == modifiedGenerationsButton)
        {
            newRuleOption = "Modified Generations";
        }   
        else if (source == randomButton)
        {   
            newRuleOption = "Random";
        }  
        else if (source == randomPatternButton)
        {
            randomInitialization = true;    
        }  
        else if (source == pointPatternButton)
        {
            randomInitialization = false;
        }
        else if (source == okButton)
        {
            setVisible(false);
            changed = true;
        }
        else if (source == cancelButton)
        {
            setVisible(false);
            changed = false;
        }
    }   
    
    /**
     * setText removes the old text and inserts the new, so it reaches setValues through both this
     * method and removeUpdate.
     */
    public void insertUpdate(DocumentEvent e)
    {
        setValues();
    }   
    
    public void removeUpdate(DocumentEvent e)
    {
        setValues();
    }
    
    /**
     * Attribute changes do not alter the text, so there is nothing to re-parse.
     */
    public void changedUpdate(DocumentEvent e){}
}
