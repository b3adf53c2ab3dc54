import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The dialog for displaying and changing the options for the Counts 2 rule.
 *
 */
public class Counts2OptionsDialog extends JDialog implements ActionListener, DocumentListener{

//  The local variables storing the new values of the data displayed on the dialog.
    
    private int noStates;
    private int ruleTableSize;
    private int percentChange;
    
//  A flag for recording whether the data in the dialog has been changed by the
//  user when he presses the "OK" button.

    private boolean changed;

//  The input components on the dialog.
    
    private JLabel noStatesLabel = new JLabel("No States");
    /**
     * Field initialisers run before the constructor body, so noStates is still 0 here and the
     * field shows "0" until setData fills it.
     */
    private JTextField noStatesInput = new JTextField(""+noStates,3);
    private JLabel ruleTableSizeLabel;
    private JTextField ruleTableSizeInput;
    private JLabel percentChangeLabel;
    private JTextField percentChangeInput;
    private JCheckBox clearNewRuleButton;
    
//  The buttons on the dialog.

    private JButton okButton;
    private JButton cancelButton;
    
//------------------------------------------------------------------------------

    
/**
 * Constructor.
 * @param owner The frame that is the owner of this dialog.
 */    

    public Counts2OptionsDialog(JFrame owner) {
        super(owner, "Options", true);
        
//      Construct all the dialog's components.
        
        noStatesInput.getDocument().addDocumentListener(this);
        
        ruleTableSizeLabel = new JLabel("Rule Table Size");
        // ruleTableSize is still 0 at this point, and the same holds for percentChange below.
        ruleTableSizeInput = new JTextField(""+ruleTableSize,3);
        ruleTableSizeInput.getDocument().addDocumentListener(this);

        percentChangeLabel = new JLabel("% Change");
        percentChangeInput = new JTextField(""+percentChange,3);
        percentChangeInput.getDocument().addDocumentListener(this);

        clearNewRuleButton = new JCheckBox("Clear");
        // setData overwrites this from the rule's flag.
        clearNewRuleButton.setSelected(true);

        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        
//      Set up a panel that is double the normal bold inside the dialog's exterior
//      to act as the largest container.
        
        JPanel panel0 = new JPanel();
        // A line border in the panel's own background colour gives a plain 15-pixel margin.
        panel0.setBorder(BorderFactory.createLineBorder(panel0.getBackground(), 15));
                       
//      The panel for the number of states.
        
        JPanel panel1 = new JPanel();    // label and input
        panel1.setLayout(new GridLayout(1, 2, 5, 5));
        JPanel panel2 = new JPanel();    // input alone
        panel2.add(noStatesInput);
        panel1.add(noStatesLabel);
        panel1.add(panel2);
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
        
//      The panel for the rule table size.
        
        JPanel panel3 = new JPanel();    // label and input
        panel3.setLayout(new GridLayout(1, 2, 5, 5));
        JPanel panel4 = new JPanel();    // input alone
        panel4.add(ruleTableSizeInput);
        panel3.add(ruleTableSizeLabel);
        panel3.add(panel4);
        panel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
      
//      Put both panels in the general parameter panel.
        
        JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayout(2, 1, 5, 5));
        panel5.add(panel1);
        panel5.add(panel3);
        
//      The panel for the new rule options.
        
        JPanel panel6 = new JPanel();    // label and input
        panel6.setLayout(new GridLayout(1, 2, 5, 5));
        JPanel panel7 = new JPanel();    // input alone
        panel7.add(percentChangeInput);
        panel6.add(percentChangeLabel);
        panel6.add(panel7);
        
        JPanel panel8 = new JPanel();    // Clear button
        panel8.setLayout(new GridLayout(1, 1, 5, 5));
        panel8.add(clearNewRuleButton);
        
        JPanel panel9 = new JPanel();    // combination panel
        panel9.setLayout(new BorderLayout(0,5));
        panel9.add(panel6, BorderLayout.NORTH);
        panel9.add(panel8, BorderLayout.SOUTH);
        panel9.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "New Rule Options"));
        
//      Display the "Ok" and "Cancel" buttons. 
        
        JPanel panel10 = new JPanel();
        panel10.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel10.add(okButton);
        panel10.add(cancelButton);
        
//      Set up the dialog box using a border layout. 
       
        panel0.setLayout(new BorderLayout(0,5));
        panel0.add(panel5,BorderLayout.NORTH);
        panel0.add(panel9,BorderLayout.CENTER);    
        panel0.add(panel10,BorderLayout.SOUTH);    
        
//      Display the resulting dialog box. 
        
        add(panel0);
        pack();
        setResizable(false);
        panel0.requestFocus();
        
        changed = false;

    }    
    
//------------------------------------------------------------------------------
    
/**
 * Update the values of the local variables storing the values displayed on the 
 * dialog.  Ignore invalid data.  An input field containing the empty string
 * is ignored.
 */

    private void setValues() {
        // Each field is parsed on its own. One that fails, such as an empty one during editing,
        // keeps its previous value until it parses again, and the other fields are still read.
        try {
            
//          Number of states
        
            noStates = new Integer(noStatesInput.getText().trim()).intValue();
            // The state count is clamped to 2..25, so a typed 1 is stored as 2 and a typed 40 as
            // 25. The text field is not rewritten, so it can show a value other than the stored
            // one.
            if (noStates <= 1) noStates = 2;
            if (noStates > 25) noStates = 25;
        }
        catch (Exception e) { }
        try {
            
//          Rule table size
            
            ruleTableSize = new Integer(ruleTableSizeInput.getText().trim()).intValue();
            // The table size is clamped to 10..32. While "16" is being typed, the first "1" is
            // briefly stored as 10.
            if (ruleTableSize <= 9) ruleTableSize = 10;
            if (ruleTableSize > 32) ruleTableSize = 32;
        }
        catch (Exception e) { }
        try {

//          % change
        
            percentChange = new Integer(percentChangeInput.getText().trim()).intValue();
            // The percentage is clamped to 1..100.
            if (percentChange <= 0) percentChange = 1;
            if (percentChange > 100) percentChange = 100;
        }
        catch (Exception e) { }
    }
    
//------------------------------------------------------------------------------
    
/**
 * Display the data values from the rule.
 * @param rule The Rule whose data is to be displayed.
 */    

    public void setData(Counts2Rule rule) {
        // Each local is set before its setText, and setText fires the listeners. Once the last
        // field is set, the reparse sees all three texts from the rule and clamps them.
        noStates = rule.getNoStates();
        noStatesInput.setText(""+noStates);
        
        ruleTableSize = rule.getRuleTableSize();
        ruleTableSizeInput.setText(""+ruleTableSize);

        percentChange = rule.getPercentChange();
        percentChangeInput.setText(""+percentChange);
        
        // getData reads the checkbox directly rather than through a local.
        clearNewRuleButton.setSelected(rule.getClearNewRule());
    }
    
//------------------------------------------------------------------------------
    
/**
 * Get the displayed data values and store them in the rule.
 * @param rule The Rule to receive the data.
 */    

    public void getData(Counts2Rule rule) {
        // These are the last successfully parsed and clamped values, which need not match the
        // field text.
        rule.setNoStates(noStates);
        rule.setRuleTableSize(ruleTableSize);
        rule.setPercentChange(percentChange);
        rule.setClearNewRule(clearNewRuleButton.isSelected());
    }
    
//------------------------------------------------------------------------------
    
/**
 * Accessor to see if any changes have been made when the user presses the "Ok"
 * button.
 * @return True if any changes were made and "Ok" was pressed.
 */

    public boolean hasChanged() {
        return changed;
    }
    
//------------------------------------------------------------------------------
    
/**
 * The action performed code for all the buttons on this dialog.
 * @param e The ActionEvent object describing which button was pressed.
 */

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source==okButton) {
            setVisible(false);
            changed = true;
        }    
        else if (source == cancelButton) {
            setVisible(false);
            changed = false;
        }    
    }
    
//------------------------------------------------------------------------------
    
    public void insertUpdate(DocumentEvent e) {setValues();}
    public void removeUpdate(DocumentEvent e) {setValues();}
    /**
     * This event fires only for attribute changes, and plain text fields do not use those for
     * typed text.
     */
    public void changedUpdate(DocumentEvent e) {}

}
