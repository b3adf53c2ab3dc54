import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A modal dialog for the rule options. The caller reads hasChanged and getData after
 * setVisible(true) returns.
 */
public class DavidEckOptionsDialog extends JDialog implements ActionListener {

	// Instance variables for the number of states, number of neighbors, whether 
	// the rule is isotropic and whether initalization is random or not.
	private int noStates, noNeighbors;
	/**
	 * randomInitialization starts true to match the Random button, which is selected by default.
	 */
	private boolean isotropic, randomInitialization = true;

	// Instance variable changed (which is true if the rule should change).
	private boolean changed;

	// Instance variables for combo boxes etc.
	private JLabel noStatesLabel = new JLabel("No States");
	private JLabel noNeighborsLabel = new JLabel("No Neighbors");
	private JComboBox noStatesSelector, noNeighborsSelector;
	private JCheckBox isotropicButton;
	private ButtonGroup patternSelector;
	private JRadioButton randomPatternButton, pointPatternButton;
	private JButton okButton, cancelButton;

	// Constructor with parameter for the main frame.
	public DavidEckOptionsDialog(JFrame owner) {
		// Call the superclass' constructor with the owner and a title.  The dialog is
		// application modal.
		super(owner, "David Eck Options", true);
		
		// Create a combo box and an action listener for selecting the number of 
		// states.
		String[] stateItems = { "2", "3", "4", "5", "6", "7", "8", "9" };
		noStatesSelector = new JComboBox(stateItems);
		noStatesSelector.addActionListener(this);

		// Create a combo box and an action listener for selecting the number of 
		// neighbors.
		String[] neighborItems = { "3", "5", "7", "9" };
		noNeighborsSelector = new JComboBox(neighborItems);
		noNeighborsSelector.addActionListener(this);
		
		// Create a check box for selecting an isotropic rule.  Set it on.
		isotropicButton = new JCheckBox("Isotropic");
		isotropicButton.setSelected(true);
		
		// Create a button group and two radio buttons for selecting the pattern
		// initialization method.
		patternSelector = new ButtonGroup();
		randomPatternButton = new JRadioButton("Random");
		randomPatternButton.addActionListener(this);
		randomPatternButton.setSelected(true);
		patternSelector.add(randomPatternButton);
		pointPatternButton = new JRadioButton("Point");
		pointPatternButton.addActionListener(this);
		patternSelector.add(pointPatternButton);

		// Create an Ok and a Cancel button.
		okButton = new JButton("Ok");
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		
		// Create the main panel and give it a border.
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createLineBorder(mainPanel.getBackground(), 15));
		
		// Create a panel for the combo boxes and their labels and put them in a
		// 2 x 2 grid.
		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new GridLayout(2, 2, 5, 5));
		selectPanel.add(noStatesLabel);
		JPanel p = new JPanel();
		p.add(noStatesSelector);
		selectPanel.add(p);
		selectPanel.add(noNeighborsLabel);
		p = new JPanel();
		p.add(noNeighborsSelector);
		selectPanel.add(p);
		
		// Add the isotropic button, along with the selectPanel, to another panel
		// which will show the rule options.  Give it a title border.
		p = new JPanel();
		p.setLayout(new BorderLayout(0, 5));
		p.add(selectPanel, BorderLayout.NORTH);
		p.add(isotropicButton, BorderLayout.SOUTH);
		p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Rule Options"));
		
		// Create a panel for the two radio buttons and give it a title border.
		JPanel pointPanel = new JPanel();
		pointPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Pattern Initialization"));
		pointPanel.setLayout(new GridLayout(2, 1, 5, 5));
		pointPanel.add(randomPatternButton);
		pointPanel.add(pointPatternButton);
		
		// Create a panel for the Ok and cancel buttons and make it use a left
		// aligned flow layout.  Add the buttons to the panel.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		// Finish the main panel, using a border layout.  Add the rule options panel,
		// the pattern initialization panel, and the button panel.
		mainPanel.setLayout(new BorderLayout(0, 5));
		mainPanel.add(p, BorderLayout.NORTH);
		mainPanel.add(pointPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		// Add the main panel to the dialog and set other parameters.
		add(mainPanel);
		pack();
		setResizable(false);
		mainPanel.requestFocus();
		
		// Mark the changed flag as false by default.
		changed = false;
	}
	
	// Method to set the currently selected values.
	private void setValues() {
		// Determine the number of states and number of neighbors and limit the
		// number of neighbors according to the number of states.
		try {
			// The combo items are all digit strings, so parsing succeeds. Any exception is ignored
			// and the fields keep their last values.
			noStates = new Integer((String) noStatesSelector.getSelectedItem());
			noNeighbors = new Integer((String) noNeighborsSelector.getSelectedItem());
			int maxNumber = 0;
			// These limits keep states^neighbors, the rule table size in DavidEckRule, no larger
			// than 3^9 = 19683. For example, 4 states allow 7 neighbors (16384), 7 states allow 5
			// (16807) and 8 or 9 states allow 3.
			if (noStates == 2 || noStates == 3) maxNumber = 9;
			else if (noStates == 4) maxNumber = 7;
			else if (noStates > 7) maxNumber = 3;
			else maxNumber = 5;
			if (noNeighbors > maxNumber) {
				noNeighbors = maxNumber;
				// Changing the selection can fire another action event into setValues. That pass
				// finds the value within the limit and changes nothing more.
				noNeighborsSelector.setSelectedItem("" + noNeighbors);
			}
		} catch(Exception ex) {
			// Do nothing.
		}
	}
	
	// Method to set the data in the selectors and controls.
	public void setData(DavidEckRule rule) {
		// Set the combo boxes, the isotropic button and the random button.
		noStates = rule.getNoStates();
		// Setting the combo boxes fires setValues, which may clamp the neighbor choice. The rule's
		// own neighbor count is applied right after.
		noStatesSelector.setSelectedItem("" + noStates);
		noNeighbors = rule.getNoNeighbors();
		noNeighborsSelector.setSelectedItem("" + noNeighbors);
		isotropicButton.setSelected(rule.getIsotropic());
		randomInitialization = rule.getRandomInitialization();
		if (randomInitialization) randomPatternButton.setSelected(true);
		else pointPatternButton.setSelected(true);
	}
	
	// Method to get the data in the selectors and controls.
	public void getData(DavidEckRule rule) {
		// Get the combo boxes, the isotropic button and the random button.
		rule.setNoStates(noStates);
		rule.setNoNeighbors(noNeighbors);
		rule.setIsotropic(isotropicButton.isSelected());
		rule.setRandomInitialization(randomInitialization);
	}
	
	// Method to return true if the rule has changed.
	public boolean hasChanged() {
		return changed;
	}
	
	// Event handler for buttons.
	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
		if (source == randomPatternButton) randomInitialization = true;
		else if (source == noStatesSelector || source == noNeighborsSelector) setValues();
		else if (source == pointPatternButton) randomInitialization = false;
		else if (source == okButton) {
			// Let the rule know it has changed and close the dialog.
			setVisible(false);
			changed = true;
		}
		else if (source == cancelButton) {
			// Let the rule know it hasn't changed and close the dialog.
			setVisible(false);
			changed = false;
		}
	}
}
