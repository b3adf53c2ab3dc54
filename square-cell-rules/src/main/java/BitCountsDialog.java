import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

// BitCountsDialog implements the dialog box used for setting the "Bit Counts" rule.
class BitCountsDialog extends JDialog implements ActionListener 
{
    // String used to label the neighbor cells in the neighbor selector.
    private static final String[][] NeighborLabels = {{"NW", "N ", "NE"}, 
                                                      {"W ", "C ", "E "}, 
                                                      {"SW", "S ", "SE"}};
    
    // Number of neighbor selectors.
    private static final int noNeighborSelectors = 4;  
    
    // Size of the neighbor selector grids.
    private static final int gridSize = 3;
    
    // Current rule object.
    private BitCountsRule rule; 
    
    // Grids used for setting the neighbor selector, one per bit plane.
    private WeightsGrid[] neighborSelector;  
                                                      
    // Rule table.
    private RuleTable ruleTable;
    
    // Buttons used to change the rule table.
    private JButton randomButton;
    private JButton clearButton;   
    private JButton okButton;
    private JButton cancelButton;
    
    // True if the user presses the Ok button.
    private boolean changed = false;
    
    // BitCountsDialog constructor.
    public BitCountsDialog(JFrame parent, BitCountsRule brule, SquareCell squareCell)
    {
        // Modal, so the caller's setVisible(true) returns only after Ok or Cancel hides the
        // dialog, and hasChanged() can then be read.
        super(parent, "Bit Counts", true);
        
        // Get reference to the current rule object.
        rule = brule;
        
        // Create the outer window panel.
        JPanel windowPanel = new JPanel();
        // A line border painted in the panel's own background color acts as a plain 15-pixel
        // margin.
        windowPanel.setBorder(BorderFactory.createLineBorder(windowPanel.getBackground(), 15));
        windowPanel.setLayout(new BorderLayout());
        
        // Create a panel containing the four neighbor selector grids.
        JPanel neighborSelectorGridsPanel = new JPanel();
        // One shared empty border is passed to every grid in place of a visible frame.
        Border border = BorderFactory.createEmptyBorder();
        neighborSelectorGridsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                              "Neighbor Selector"));
        neighborSelectorGridsPanel.setLayout(new GridLayout(2, 2));
        neighborSelector = new WeightsGrid[noNeighborSelectors];
        for (int k = 0; k < noNeighborSelectors; k++)                                                           
        {
            // One 3x3 grid per bit plane. Plane k is column k of the rule's neighbor selector.
            neighborSelector[k] = new WeightsGrid(gridSize, gridSize, border, "Plane " + k, NeighborLabels, 0, 1);
            neighborSelectorGridsPanel.add(neighborSelector[k]);
        }
        JPanel neighborsSelectorPanel = new JPanel();
        neighborsSelectorPanel.add(neighborSelectorGridsPanel);
        windowPanel.add(neighborsSelectorPanel, BorderLayout.NORTH);
        
        // Create a panel containing the buttons to manipulate the rule table.
        JPanel rulePanel = new JPanel();
        rulePanel.setLayout(new BorderLayout());
        
        // The table has a single row whose length comes from the rule. getData and setData only
        // touch row 0.
        ruleTable = new RuleTable(1, rule.getRuleTableSize(), squareCell);
        rulePanel.add(ruleTable, BorderLayout.NORTH);
        
        JPanel ruleTableButtonPanel = new JPanel();
        ruleTableButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT)); 
        randomButton = new JButton("Random");
        randomButton.addActionListener(this);
        ruleTableButtonPanel.add(randomButton);
        clearButton = new JButton("Clear");
        clearButton.addActionListener(this);
        ruleTableButtonPanel.add(clearButton);
        rulePanel.add(ruleTableButtonPanel, BorderLayout.SOUTH);
        rulePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Rule")); 
        JPanel ruleTablePanel = new JPanel();
        ruleTablePanel.add(rulePanel);
        windowPanel.add(ruleTablePanel, BorderLayout.CENTER);
         
        // Create a panel containing the Ok and Cancel buttons.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT)); 
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        windowPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        // Add window panel to the dialog and pack it.
        getContentPane().add(windowPanel);
        pack();
        setResizable(false);
        windowPanel.requestFocus(); 
    } 
    
    // Get data from dialog
    public void getData(BitCountsRule rule)
    {
        // Cell (i, j) of plane k maps to neighborhood index i * gridSize + j, so "SW" at row 2,
        // column 0 is index 6.
        for (int k = 0; k < noNeighborSelectors; k++)
            for (int i = 0; i < gridSize; i++)
                for (int j = 0; j < gridSize; j++) 
		    rule.setNeighborSelector(i * gridSize + j, k, neighborSelector[k].getValue(i, j));
	// Copies the dialog's table into the rule. This happens only here, so Random and Clear leave
	// the rule untouched until Ok.
	for (int i = 0; i < rule.getRuleTableSize(); i++) rule.setRuleTableValue(i, ruleTable.getState(0, i));	    
    }
    
    // Sets the data for the dialog.
    public void setData(BitCountsRule rule)
    {
        for (int k = 0; k < noNeighborSelectors; k++)
            for (int i = 0; i < gridSize; i++)
                for (int j = 0; j < gridSize; j++) 
		    neighborSelector[k].setValue(i, j, rule.getNeighborSelector(i * gridSize + j, k));
	for (int i = 0; i < rule.getRuleTableSize(); i++) ruleTable.setState(0, i, rule.getRuleTableValue(i));
    }
    
    // Set a random rule
    public void random()
    {
        // Counts only cells set to exactly 1 across all four planes, giving 0..36. With every cell
        // selected, n = 36 and all 37 entries can be filled.
        int noSelectedCells = 0;
        for (int k = 0; k < noNeighborSelectors; k++)
            for (int i = 0; i < gridSize; i++)
                for (int j = 0; j < gridSize; j++) 
		    if (neighborSelector[k].getValue(i, j) == 1) noSelectedCells++;
	// Writes straight into the dialog's table grid, but draws states from the rule's current
	// number of states.
	rule.random(ruleTable.getGrid(), noSelectedCells);
    }
    
    // Get call back from dialog
    public boolean hasChanged()
    {
        return(changed);
    }
    
    /**
     * Random and Clear only change what the dialog shows. Ok only sets the flag; the caller copies
     * the data afterwards.
     */
    public void actionPerformed(ActionEvent e)            
    {
        Object source = e.getSource();
	if (source == randomButton)
	{
	    random();
	    repaint();
	}
	else if (source == clearButton)
	{
	    ruleTable.clear();
	    repaint();
	}
        else if (source == okButton)
        {
	    setVisible(false);
	    changed = true;
        }
        else if (source == cancelButton)
        {
	    setVisible(false);
	    // Closing the window by other means also leaves changed false, because nothing else sets
	    // it.
	    changed = false;
        }
    }
}
