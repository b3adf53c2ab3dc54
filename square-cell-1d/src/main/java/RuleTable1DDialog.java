/*
 * Builds a modal Swing editor for a one-dimensional rule: an 8-by-2 grid of state weights, a
 * 5-by-5 grid of neighbor weights around a centre cell, and two tables of noStates by noCounts
 * entries, only one of which is shown at a time. setData fills the widgets from a rule, and
 * getData copies them back into one. The Random button is the one control that hands data to the
 * rule directly, by passing the rule table's grid to rule.random. Ok and Cancel only hide the
 * dialog and record which was pressed. The display button's caption doubles as the mode flag that
 * Random/Merge and Clear test.
 */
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

class RuleTable1DDialog extends JDialog implements ActionListener
{
    /**
     * States run down the first column (S0 to S7) and then the second (S8 to S15), which is the
     * column-major order that getData and setData use to index state weights.
     */
    private static final String[][] StateWeightsLabels = new String[][]
    {
        {"S0 ","S8 "},
        {"S1 ","S9 "},
        {"S2 ","S10"},
        {"S3 ","S11"},
        {"S4 ","S12"},
        {"S5 ","S13"},
        {"S6 ","S14"},
        {"S7 ","S15"}
    };
    
    /**
     * Read row by row, the labels run from W12 down to W1, then C at row 2, column 2, then E1 up
     * to E12. Grid cell (i,j) is passed straight to the rule's neighbor weight (i,j).
     */
    private static final String[][] NeighborWeightsLabels = new String[][]
    {
        {"W12 ","W11 ","W10 ","W9  ","W8  "},
        {"W7  ","W6  ","W5  ","W4  ","W3  "},
        {"W2  ","W1  ","C   ","E1  ","E2  "},
        {"E3  ","E4  ","E5  ","E6  ","E7  "},
        {"E8  ","E9  ","E10 ","E11 ","E12 "}
    };
    
    private static final int stateRows = 8, stateColumns = 2;
    private static final int neighborRows = 5, neighborColumns = 5;
    private static final int minimumWeight = -10, maximumWeight = 10;
    
    private RuleTable1DRule rule;
    /**
     * Read from the rule once, in the constructor; both tables are built with these sizes, and the
     * copy loops in getData and setData use them, so later size changes on the rule are not
     * reflected here.
     */
    private int noStates, noCounts;
    
    private WeightsGrid stateWeightsGrid;   
    private WeightsGrid neighborWeightsGrid;

    /**
     * ruleTable is shown first; useTable is built with the same size but only enters the panel
     * when the display button switches modes.
     */
    private RuleTable ruleTable, useTable;
    
    private JPanel ruleTablePanel;
    private JPanel controlPanel;
    private JButton displayButton, randomMergeButton, clearButton;  
   
    private JButton okButton, cancelButton;
    
    /**
     * Set only by Ok (true) and Cancel (false); closing the window any other way leaves the last
     * value in place.
     */
    private boolean changed = false;

    public RuleTable1DDialog(JFrame frame, RuleTable1DRule rule, SquareCell1D cell)
    {
        super(frame,"",true);
        
        setTitle("Rule Table 1D");

        this.rule = rule;    
    
        noStates = rule.getNoStates();
        noCounts = rule.getNoCounts();

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createLineBorder(mainPanel.getBackground(),15));
        mainPanel.setLayout(new BorderLayout());
        
        JPanel weightsPanel = new JPanel();
        Border etchedBorder = BorderFactory.createEtchedBorder();

        stateWeightsGrid = new WeightsGrid(
            stateRows,stateColumns,etchedBorder,"State Weights",StateWeightsLabels,minimumWeight, maximumWeight);
        weightsPanel.add(stateWeightsGrid);

        neighborWeightsGrid = new WeightsGrid(
            neighborRows,neighborColumns,etchedBorder,"Neighbor Weights",NeighborWeightsLabels,minimumWeight, maximumWeight);
        weightsPanel.add(neighborWeightsGrid);

        mainPanel.add(weightsPanel,BorderLayout.NORTH);
        
        ruleTablePanel = new JPanel();
        ruleTable = new RuleTable(noStates,noCounts,cell,true);
        useTable = new RuleTable(noStates,noCounts,cell,false);
        ruleTablePanel.add(ruleTable);
       
        controlPanel = new JPanel();
        controlPanel.setLayout(new GridLayout(3,1,5,5));
        displayButton = new JButton("Use");
        displayButton.addActionListener(this);
        controlPanel.add(displayButton);
        randomMergeButton = new JButton("Random");
        randomMergeButton.addActionListener(this);
        controlPanel.add(randomMergeButton);
        clearButton = new JButton("Clear");
        clearButton.addActionListener(this);
        controlPanel.add(clearButton);
        ruleTablePanel.add(controlPanel);

        ruleTablePanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),"Rule Table"));    
            
        JPanel rulePanel = new JPanel();
        rulePanel.add(ruleTablePanel);
        
        mainPanel.add(rulePanel,BorderLayout.CENTER);

        // This local panel holds Ok and Cancel; the controlPanel field still refers to the
        // Use/Random/Clear column that actionPerformed moves between tables.
        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        controlPanel.add(okButton);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);        
        controlPanel.add(cancelButton); 
        mainPanel.add(controlPanel, BorderLayout.SOUTH);

        this.getContentPane().add(mainPanel);
    
        pack();
        setResizable(false);
        mainPanel.requestFocus();
    } 
    
    /**
     * State weight k comes from grid row k%8, column k/8; for k = 10 that is row 2, column 1, the
     * cell labelled S10. Only the first noStates state weights are read, but the whole neighbor
     * grid and both tables are always copied.
     */
    public void getData(RuleTable1DRule rule)
    {
        // state weights are laid out column by column in the grid
        for (int k = 0; k < noStates; k++)
        {
            rule.setStateWeight(k,stateWeightsGrid.getValue(k%stateRows,k/stateRows));  
        }
        for (int i = 0; i < neighborRows; i++)
        {
            for (int j = 0; j < neighborColumns; j++)
            {
                rule.setNeighborWeight(i,j,neighborWeightsGrid.getValue(i,j)); 
            }          
        }
        for (int i = 0; i < noStates; i++)
        {
            for (int j = 0; j < noCounts; j++)
            {
                rule.setRuleTableValue(i,j,ruleTable.getState(i,j));
                rule.setUseTableValue(i,j,useTable.getState(i,j));
            }          
        }
    }
    
    /**
     * The state loop covers all 16 cells, reading weight j*8+i for cell (i,j), so the rule is
     * asked for indices up to 15 even when noStates is smaller.
     */
    public void setData(RuleTable1DRule rule)
    {
        for (int i = 0; i < stateRows; i++)
        {
            for (int j = 0; j < stateColumns; j++)
            {
                stateWeightsGrid.setValue(i,j,rule.getStateWeight(j*stateRows+i));   
            }
        }
        for (int i = 0; i < neighborRows; i++)
        {
            for (int j = 0; j < neighborColumns; j++)
            {
                neighborWeightsGrid.setValue(i,j,rule.getNeighborWeight(i,j));
            }          
        }
        for (int i = 0; i < noStates; i++)
        {
            for (int j = 0; j < noCounts; j++)
            {
                ruleTable.setState(i,j,rule.getRuleTableValue(i,j));
                useTable.setState(i,j,rule.getUseTableValue(i,j));
            }          
        }
    }
    
    public boolean hasChanged()
    {
        return changed;
    }

    /**
     * The display button's caption names the table that is not showing. "Use" means the rule table
     * is visible, and "Rule" means the use table is; Random/Merge and Clear read this caption to
     * pick their target.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        
        if (source == displayButton)
        {
            if (displayButton.getText().equals("Rule"))
            {
                ruleTablePanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),"Rule Table"));    
                displayButton.setText("Use");
                randomMergeButton.setText("Random");

                // The button column is removed and re-added after the swapped-in table so that it
                // stays to the right of the table in the panel's default flow layout.
                ruleTablePanel.remove(useTable);
                ruleTablePanel.remove(controlPanel);
                ruleTablePanel.add(ruleTable);
                ruleTablePanel.add(controlPanel);                
            }
            else
            {
                ruleTablePanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),"Use Table"));    
                displayButton.setText("Rule");
                randomMergeButton.setText("Merge");

                ruleTablePanel.remove(ruleTable);
                ruleTablePanel.remove(controlPanel);
                ruleTablePanel.add(useTable);
                ruleTablePanel.add(controlPanel);                
            }
            // The dialog is not resizable, so pack is what resizes it to fit the table now shown.
            pack();
            repaint();
        }
        if (source == randomMergeButton)
        {
            if (displayButton.getText().equals("Use"))
            {
                rule.random(ruleTable.getGrid());
            }
            else
            {
                // clear rule entries whose use entry is zero
                for (int i = 0; i < noStates; i++)
                {
                    for (int j = 0; j < noCounts; j++)
                    {
                        // Zeros are written into the arrays returned by getGrid. For example, a
                        // use entry of 0 at (3,5) zeroes rule entry (3,5); entries with a nonzero
                        // use value are left as they are.
                        if (useTable.getGrid()[i][j] == 0)
                        {
                            ruleTable.getGrid()[i][j] = 0;
                        }    
                    } 
                }
            }    
            pack();    
            repaint();
        }
        else if (source == clearButton)
        {   
            // Clear acts only on the table currently displayed.
            if (displayButton.getText().equals("Use"))
            {
                ruleTable.clear();
            }
            else
            {
                useTable.clear();            
            }  
            pack();      
            repaint();
        }
        else if (source == okButton)
        {
            // Hiding the modal dialog ends the wait in the call that showed it.
            setVisible(false);
            changed = true;
        }
        else if (source == cancelButton)
        {
            setVisible(false);
            changed = false;
        }
    }
}
