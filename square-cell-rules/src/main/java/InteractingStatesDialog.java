import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The <code>InteractingStatesDialog</code> class provides the entire
 * user interface for the <code>InteractingStatesRule</code> class. The
 * <code>InteractingStatesRule</code> class delegates responsibility for
 * the dialog to this class.
 */
class InteractingStatesDialog extends JDialog
    implements ActionListener {

    /** Display coponents */
    private static final int rows    = 9;
    /**
     * Grid cells 1 to 8 map to rule entries 0 to 7. Row 0 and column 0 are never transferred here.
     */
    private static final int columns = 9;
    private InteractingStatesGrid birthControl;
    private InteractingStatesGrid surviveControl;

    /** The Ok button confirms the current settings. */
    private JButton okButton;

    /** The Cancel button cancels the dialog. */
    private JButton cancelButton;

    /** Boolean which indicates if ok was selected (true) or cancel was
	selected (false). */
    private boolean changed = false;

    /**
     * Creates the dialog.
     *
     * @param mainFrame the enclosing window.
     */
    public InteractingStatesDialog(JFrame mainFrame) {
        // Modal, so the caller waits in setVisible(true) until Ok or Cancel hides the dialog.
        super(mainFrame,"Interacting States",true);

 	// build the components
        JPanel mainpanel = new JPanel();
        // A line border in the panel's background colour gives a 15 pixel margin.
        mainpanel.setBorder(BorderFactory.
	    createLineBorder(mainpanel.getBackground(),15));
        mainpanel.setLayout(new BorderLayout());

	JPanel controlpanel = new JPanel();
	// birthControlgrid
	birthControl = new InteractingStatesGrid(rows, columns, "Birth Control");
	controlpanel.add(birthControl);
	// surviveControl grid
	surviveControl = new InteractingStatesGrid(rows, columns, "Survival Control");
	controlpanel.add(surviveControl);

	mainpanel.add(controlpanel, BorderLayout.CENTER) ;

        // overall button panel
        JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // ok button
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
	buttonPanel.add(okButton);  
 	// cancel button
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
 	buttonPanel.add(cancelButton);
        mainpanel.add(buttonPanel, BorderLayout.SOUTH);
  
  	// pack the panel
  	this.add(mainpanel);
 
 	// pack sizes the dialog to fit both grids before resizing is locked.
 	pack();		
 	setResizable (false);
 	mainpanel.requestFocus();

    } // end of constructor

    /**
     * Get the data contained in this dialog and set up the
     * rule in the rule object using the set methods of that object.
     *
     * @param rule the rule to be modified.
     */
    public void getData(InteractingStatesRule rule) {
	// set up the birth and survive rules
	for(int i=1; i<rows; i++) {
	    // Grid cell (i,j) becomes rule entry (i-1,j-1); e.g. grid (1,1) is rule (0,0). setData
	    // uses the same offset.
	    for(int j=1; j<columns; j++) {
		rule.setBirth(i-1, j-1, birthControl.getValue(i,j));
		rule.setSurvive(i-1, j-1, surviveControl.getValue(i,j));
	    }
	}
	
	// random limits and operator selectors are kept separately for
	// the birth and survive grids
	rule.setBirthRandomLimit(birthControl.getRandomLimit());
	rule.setSurviveRandomLimit(surviveControl.getRandomLimit());
	rule.setBirthOperatorSelector(birthControl.getOperatorSelector());
	rule.setSurviveOperatorSelector(surviveControl.getOperatorSelector());
    }

    /**
     * Sets the data it displays from its interface from data held
     * in a supplied rule. This method uses the <CODE>get</CODE>
     * methods of the supplied rule.
     *
     * @param rule the rule from which the data is to be loaded.
     */
    public void setData(InteractingStatesRule rule) {
	// set up the birth and survive allowed selector grid
	for(int i=1; i<rows; i++) {
	    for(int j=1; j<columns; j++) {
		// This mirrors getData's mapping, so loading and then pressing Ok writes the same values
		// back.
		birthControl.setValue(i,j,rule.getBirth(i-1, j-1));
		surviveControl.setValue(i,j,rule.getSurvive(i-1, j-1));
	    }
	}
	
	// set up the random selection counters and operator selectors
	birthControl.setRandomLimit(rule.getBirthRandomLimit());
	surviveControl.setRandomLimit(rule.getSurviveRandomLimit());
	birthControl.setOperatorSelector(rule.getBirthOperatorSelector());
	surviveControl.setOperatorSelector(rule.getSurviveOperatorSelector());
    }  

    /** 
     * Method to determine if ok was selected.
     * 
     * @return false if cancel was selected. 
     */
    public boolean hasChanged() {
        return changed;
    }

    /** 
     * Action performed method required to implement <CODE>
     * ActionListener</CODE>. 
     * 
     * @param evt the event being handled.
     */
    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == okButton) {
            // Ok and Cancel only hide the dialog and set the flag. Nothing reaches the rule until
            // the caller reads hasChanged and calls getData.
            setVisible(false);
            changed = true;
        }
        else if (src == cancelButton) {
            setVisible(false);
            // Reset, so a Cancel after an earlier Ok on the same dialog reports no change.
            changed = false;
        }
    } // end of actionPerformed method 
    
} // end of class InteractingStatesDialog
