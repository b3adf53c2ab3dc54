import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * The <code>GeorgeMaydwellDialog</code> class provides the rule table
 * user interface for the <code>GeorgeMaydwellRule</code> class. The
 * <code>GeorgeMaydwellRule</code> class delegates responsibility for
 * the dialog to this class.
 */
class GeorgeMaydwellDialog extends JDialog
    implements ActionListener {

    /** The series of labels for the rows of the state counting grid */
    private static final String StateLabels[][] =
	{ { "S0 ", "S8 " },
	  { "S1 ", "S9 " },
	  { "S2 ", "S10" },
	  { "S3 ", "S11" },
	  { "S4 ", "S12" },
	  { "S5 ", "S13" },
	  { "S6 ", "S14" },
	  { "S7 ", "S15" } };
    /**
     * The 8 by 2 grid covers 16 states. State i sits at row i%8, column i/8; e.g. state 10 is at
     * row 2, column 1, labelled "S10". getData and setData both rely on this mapping.
     */
    private static final int stateRows    = 8; // state counting grid rows
    private static final int stateColumns = 2; // state counting grid columns
    /**
     * Values 0 to 3 are two bits: bit 0 counts the state orthogonally and bit 1 diagonally, as
     * GeorgeMaydwellRule.getCount reads them.
     */
    private static final int lowGridValue = 0; // minimum value
    private static final int highGridValue= 3; // maximum value
    /**
     * Each of four neighbours adds at most 1 to a count, so counts run 0 to 4 and the table needs
     * five rows and five columns.
     */
    private static final int ruleTableRows   = 5;
    private static final int ruleTableColumns= 5;

    /** The weights grid in which the user specifies the state counting. */
    private WeightsGrid stateCountingGrid;

    /** The rule table data for all states, edited one state at a
        time */ 
    private int ruleTableData[][][];

    /** The rule table grid */
    private RuleTable ruleTable;

    /** The current number of states in the grid. Passed in from the
	rule by the <CODE>setData</CODE> method */
    private int noStates;

    /** The state whose rule table grid is currently being displayed. */
    private int currentState;
		
    /** The rule whose data is manipulated by this object. */
    private GeorgeMaydwellRule rule;

    /** Button used to select the rule table to be edited */
    private JButton ruleTableSelector;

    /** The Ok button confirms the current settings. */
    private JButton okButton;

    /** The Cancel button cancels the dialog. */
    private JButton cancelButton;

    /** Boolean which indicates if ok was selected (true) or cancel was
	selected (false). */
    private boolean changed = false;

    /**
     * Creates the dialog with a state counting grid and a rule table.
     *
     * @param mainFrame the enclosing window.
     * @param rule the associated rule object. 
     * @param squareCell the object in which the grid of cells is created.
     */
    public GeorgeMaydwellDialog(JFrame mainFrame,
				GeorgeMaydwellRule rule,
				SquareCell squareCell) {
        // Modal, so the caller's setVisible(true) returns only after Ok or Cancel hides the
        // dialog.
        super (mainFrame,"",true);
        setTitle("Rule Table");

	this.rule = rule;

	// build the components
        JPanel mainpanel = new JPanel();
        // A line border in the panel's own background colour acts as a 15 pixel margin.
        mainpanel.setBorder(BorderFactory.
	    createLineBorder(mainpanel.getBackground(),15));
        mainpanel.setLayout(new BorderLayout());

	// State counting
	JPanel statecountingpanel = new JPanel();

  	Border etchedBorder = BorderFactory.createEtchedBorder();
  
        stateCountingGrid = new WeightsGrid(
		stateRows, stateColumns, etchedBorder, "State Counting",
		StateLabels, lowGridValue, highGridValue);
  
        statecountingpanel.add(stateCountingGrid);
 
	mainpanel.add(statecountingpanel, BorderLayout.NORTH) ;

	// rule table panel
	JPanel ruleTablePanel = new JPanel();
	ruleTablePanel.setBorder(BorderFactory.createTitledBorder(
	    BorderFactory.createEtchedBorder(),"Rule Table"));
	ruleTable = new RuleTable(ruleTableRows, ruleTableColumns, squareCell,true); 
	// currentState is still 0 here, so the button starts at "0", matching what setData shows.
	ruleTableSelector = new JButton(currentState+"");
	ruleTableSelector.addActionListener(this);
	ruleTablePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	ruleTablePanel.add(ruleTable);
	ruleTablePanel.add(ruleTableSelector);
	mainpanel.add(ruleTablePanel, BorderLayout.CENTER);

        // overall button panel
        JPanel buttonpanel = new JPanel();
	buttonpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // ok button
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
	buttonpanel.add(okButton);
        // cancel button
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
	buttonpanel.add(cancelButton);
	mainpanel.add(buttonpanel, BorderLayout.SOUTH);
 
	// pack the panel
 	this.add(mainpanel);
  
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
    public void getData(GeorgeMaydwellRule rule) {
	// set up the state changes counting
	for (int i=0; i<noStates;i++) {
	    // Only the first noStates values are passed back; grid cells for higher states are
	    // ignored.
	    rule.setStateCounting(i, stateCountingGrid.getValue(i%stateRows,i/stateRows));
	}

	// set up the rule table
	rule.setRuleTableData(ruleTableData);
    }

    /**
     * Sets the data it displays from its interface from data held
     * in a supplied rule. This method uses the <CODE>get</CODE>
     * methods of the supplied rule.
     *
     * @param rule the rule from which the data is to be loaded.
     */
    public void setData(GeorgeMaydwellRule rule) {
	noStates = rule.getNoStates();
	// All 16 grid cells are filled, whatever noStates is.
	for(int row = 0; row < stateRows; row++) {
	    for(int column = 0; column < stateColumns; column++) {
		stateCountingGrid.setValue(row,column,
			rule.getStateCounting(column*stateRows+row));
	    }
	}
  
	// set up the rule table
	int[][][] rt = rule.getRuleTableData();
	// Edits go to this copy, so Cancel leaves the rule's table untouched. rt must hold at least
	// noStates tables.
	ruleTableData = new int[noStates][ruleTableRows][ruleTableColumns];
	for(int k=0; k<noStates; k++) {
	    for(int i=0; i<ruleTableRows; i++) {
		for(int j=0; j<ruleTableColumns; j++) {
		    ruleTableData[k][i][j] = rt[k][i][j];
		}
	    }
	}
	currentState = 0;
	for(int i=0; i<ruleTableRows; i++) {
	    for(int j=0; j<ruleTableColumns; j++) {
		ruleTable.setState(i,j,ruleTableData[currentState][i][j]);
	    }
	}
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
	// The visible grid is saved into the current state's slot before moving on, or its edits would
	// be lost.
	if (src == ruleTableSelector) {
	    for(int i=0; i<ruleTableRows; i++) {
		for(int j=0; j<ruleTableColumns; j++) {
		    ruleTableData[currentState][i][j] = ruleTable.getState(i,j);
		}
	    }
	    // Wraps round; e.g. with 9 states, state 8 is followed by 0.
	    currentState = (currentState+1) % rule.getNoStates();
	    ruleTableSelector.setText(currentState+"");
	    for(int i=0; i<ruleTableRows; i++) {
		for(int j=0; j<ruleTableColumns; j++) {
		    ruleTable.setState(i,j,ruleTableData[currentState][i][j]);
		}
	    }
	    repaint();
	}
	else if (src == okButton) {
	    // Otherwise only the selector saves the grid, so the state still on show is saved here
	    // before closing.
	    for(int i=0; i<ruleTableRows; i++) {
		for(int j=0; j<ruleTableColumns; j++) {
		    ruleTableData[currentState][i][j] = ruleTable.getState(i,j);
		}
	    }
	    setVisible(false);
	    changed = true;
	}
	else if (src == cancelButton) {
	    // changeRule calls getData only when hasChanged is true, so the edits in ruleTableData are
	    // dropped.
	    setVisible(false);
	    changed = false;
	}
    } // end of actionPerformed method 
    
} // end of class GeorgeMaydwellDialog
