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

/**
 * The dialog for displaying and changing the Counts 2 rule.
 *
 */
class Counts2Dialog extends JDialog implements ActionListener {

//  The labels for the neighbor weight grid.
    
    private static final String[][] NeighborWeightsLabels = { 
        {"NWNW", "NNW ", "NN  ", "NNE ", "NENE"},
        {"WNW ", "NW  ", "N   ", "NE  ", "ENE "},
        {"WW  ", "W   ", "C   ", "E   ", "EE  "},
        {"WSW ", "SW  ", "S   ", "SE  ", "ESE "},
        {"SWSW", "SSW ", "SS  ", "SSE ", "SESE"}
    };
    
//  The local grid sizes.
    
    private static final int neighborRows = 5;
    private static final int neighborColumns = 5;
    
//  The maximum and minimum values for the neighbor weights.
    
    private static final int minimumWeight = 0;
    /**
     * Weights run from 0 to 2 because the rule sums weight-1 and weight-2 neighbors separately,
     * and the step ignores any other weight.
     */
    private static final int maximumWeight = 2;
    
//  The Counts2Rule being displayed.
    
    private Counts2Rule rule;
    
//  The ruleTable size.

    private int ruleTableSize;
    
//  The panels for displaying the neighbor weights and the state transformation  
//  table. 
    
    private WeightsGrid neighborWeightsGrid;
    private RuleTable ruleTable;

//  The buttons on the dialog.
    
    private JButton randomButton;
    private JButton clearButton;
    private JButton okButton;
    private JButton cancelButton;
    
//  A flag for recording whether the data in the dialog has been changed by the
//  user when he presses the "OK" button.
    
    private boolean changed = false;
    
//------------------------------------------------------------------------------
    
/**
 * Constructor.
 * @param owner The frame that is the owner of this dialog.
 * @param rule The Counts2Rule whose data is to be displayed on this dialog.
 * @param squareCell The SquareCell that is the parent of the Counts2Rule.
 */    

    public Counts2Dialog(JFrame owner, Counts2Rule rule, SquareCell squareCell) {
        // The dialog is modal, so the caller's setVisible(true) returns only after OK or Cancel
        // hides it, and the caller can then read hasChanged.
        super(owner, "Counts 2", true);
        
        this.rule = rule;
        // This size is captured once and bounds the loops in getData and setData, so it must match
        // the rule's table for as long as the dialog is open.
        ruleTableSize = rule.getRuleTableSize();

//      Set up a panel that is double the normal bold inside the dialog's exterior
//      to act as the largest container.
        
        JPanel panel1 = new JPanel();
        // A line border in the panel's own background colour gives a plain 15-pixel margin.
        panel1.setBorder(BorderFactory.createLineBorder(panel1.getBackground(), 15));
        panel1.setLayout(new BorderLayout());
        
//      Display the neighbor weight grid.
        
        JPanel panel2 = new JPanel();
        Border b1 = BorderFactory.createEtchedBorder();
        neighborWeightsGrid = new WeightsGrid(neighborRows, neighborColumns, b1, 
                "Neighbor Weights", NeighborWeightsLabels, 
                minimumWeight, maximumWeight);
        panel2.add(neighborWeightsGrid);
        panel1.add(panel2, BorderLayout.NORTH);
        
//      Display the state transformation table.
        
        JPanel panel3 = new JPanel();
        // The table is square and matches the rule's ruleTableSize by ruleTableSize array cell for
        // cell.
        ruleTable = new RuleTable(ruleTableSize, ruleTableSize, squareCell, true);
        panel3.add(ruleTable);
        panel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Rule Table"));

//      Put the random and clear buttons in a panel to the right of the state 
//      transformation table.
        
        JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayout(2, 1, 5, 5));
        randomButton = new JButton("Random");
        randomButton.addActionListener(this);
        panel6.add(randomButton);
        clearButton = new JButton("Clear");
        clearButton.addActionListener(this);
        panel6.add(clearButton);

        panel3.add(panel6);
        panel1.add(panel3, BorderLayout.CENTER);    

//      Display the "Ok" and "Cancel" buttons. 
        
        JPanel panel7 = new JPanel();
        panel7.setLayout(new FlowLayout(FlowLayout.RIGHT));
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        panel7.add(okButton);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        panel7.add(cancelButton);
        panel1.add(panel7, BorderLayout.SOUTH); 
        
//      Display the resulting dialog box. 
        
        add(panel1);
        pack();
        setResizable(false);
        panel1.requestFocus();
    }
    
//------------------------------------------------------------------------------
    
/**
 * Get the displayed data values and store them in the rule.
 * @param rule The Rule to receive the data.
 */    

    public void getData(Counts2Rule rule) {
        // The weights are copied first, then the table; changeRule calls this only after OK.
        for (int row = 0; row < neighborRows; row++) {
            for (int column = 0; column < neighborColumns; column++) {
                rule.setNeighborWeight(row, column, neighborWeightsGrid.getValue(row,column));
            }
        }
        for (int row = 0;  row < ruleTableSize; row++) {
            for (int column = 0; column < ruleTableSize; column++) {
                rule.setRuleTableValue(row, column, ruleTable.getState(row, column));
            }
        }
    }

//------------------------------------------------------------------------------
    
/**
 * Display the data values from the rule.
 * @param rule The Rule whose data is to be displayed.
 */    

    public void setData(Counts2Rule rule) {
        for (int row = 0; row < neighborRows; row++) {
            for (int column = 0; column < neighborColumns; column++) {
                neighborWeightsGrid.setValue(row, column, rule.getNeighborWeight(row,column));
            }
        }
        for (int row = 0; row < ruleTableSize; row++) {
            for (int column = 0; column < ruleTableSize; column++) {
                ruleTable.setState(row, column, rule.getRuleTableValue(row, column));
            }
        }
    }
    
//------------------------------------------------------------------------------
    
/**
 * Create random entries in the state transformation table of this dialog.
 */

    public void random() {
        // The rule's random fills the displayed grid using the rule's current state count, percent
        // change and clear flag.
        rule.random(ruleTable.getGrid());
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
        if (source == randomButton) {
            random();
            // The grid is changed in place rather than through setState, so a repaint is needed to
            // show the new values.
            repaint();
        }    
        else if (source == clearButton) {
            ruleTable.clear();
            repaint();
        }    
        else if (source == okButton) {
            // The flag is set in the same handler, before the caller's modal call returns, so the
            // caller sees the final value.
            setVisible(false);
            changed = true;
        }    
        else if (source == cancelButton) {
            setVisible(false);
            changed = false;
        }    
    }
    
}
