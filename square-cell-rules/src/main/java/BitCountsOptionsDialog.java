import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// BitCountsOptionsDialog lets the user set the number of states of the "Bit Counts" rule.

public class BitCountsOptionsDialog extends JDialog implements ActionListener, DocumentListener 
{
    // Options.
    private int noStates;
    
    // True if the user presses the Ok button.
    private boolean changed;
    
    private JLabel noStatesLabel =  new JLabel("No States");
    /**
     * Field initializers run before the constructor body while noStates is still 0, so the field
     * shows "0" until setData is called.
     */
    private JTextField noStatesInput = new JTextField("" + noStates, 3);
    
    private JButton okButton;
    private JButton cancelButton;
    
    // Constructor.
    public BitCountsOptionsDialog(JFrame parent) 
    {
        super(parent, "Options", true); 
        
	// Every edit reparses the text, so noStates always holds the last valid value typed.
	noStatesInput.getDocument().addDocumentListener(this);
	
	okButton = new JButton("Ok");
        okButton.addActionListener(this);
	cancelButton = new JButton("Cancel");
	cancelButton.addActionListener(this);
	
	// Create window panel.
        JPanel windowPanel = new JPanel();
        windowPanel.setBorder(BorderFactory.createLineBorder(windowPanel.getBackground(), 15));
	
	// Create input panel.
	JPanel inputPanel = new JPanel();
	inputPanel.setLayout(new GridLayout(1, 2, 5, 5));
	JPanel p2 = new JPanel();
	p2.add(noStatesInput);
	inputPanel.add(noStatesLabel);
	inputPanel.add(p2);
	inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
	
    	// Create button panel.
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	buttonPanel.add(okButton);
	buttonPanel.add(cancelButton);
	
	// Add panels to window panel. 
	windowPanel.setLayout(new BorderLayout(0, 5));		
        windowPanel.add(inputPanel, BorderLayout.NORTH);
	windowPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        // Add outer panel to the dialog and pack it.
        add(windowPanel);
        pack();
        setResizable(false);
        windowPanel.requestFocus(); 
	
	changed = false;
    }
    
    // Set values of options, limiting the number of states to 2..25.
    private void setValues() 
    {
        try 
        {
            // Empty or non-numeric text throws, and the exception is swallowed, so noStates keeps
            // its previous value. Out-of-range numbers are clamped, so "1" becomes 2 and "40"
            // becomes 25.
            noStates = (new Integer(noStatesInput.getText().trim())).intValue();
	    if (noStates < 2) noStates = 2;
	    // 25 matches the number of state colors in ColorSelector. getColor returns black for any
	    // state above 24.
	    if (noStates > 25) noStates = 25;
	    
        } catch (Exception ex) {}	
    }
    
    // Sets the current rule options.
    public void setData(BitCountsRule rule)
    {
	noStates = rule.getNoStates();
	// setText fires a remove and then an insert event. The remove sees empty text and is ignored,
	// and the insert reparses the same value.
	noStatesInput.setText("" + noStates);
    }	
    
    // Get current options.
    public void getData(BitCountsRule rule)
    {
	rule.setNoStates(noStates);
	// The table is zeroed, so no entry can hold a state at or above the new count.
	rule.clear();
    }
    
    // Get call back from dialog.
    public boolean hasChanged()
    {
        return(changed);
    }
    
    // ------------------------------------------------------
    // Methods to implement the ActionListener interface.
    public void actionPerformed(ActionEvent e)            
    {
        Object source = e.getSource();
        if (source == okButton)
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

    // ---------------------------------------------------
    // Methods to implement the DocumentListener interface.
    public void insertUpdate(DocumentEvent e) 
    {
        setValues();
    }
    
    public void removeUpdate(DocumentEvent e)
    {
        setValues();
    }

    /**
     * Attribute changes never alter the text, so there is nothing to reparse.
     */
    public void changedUpdate(DocumentEvent e) { }
    // ---------------------------------------------------
}
