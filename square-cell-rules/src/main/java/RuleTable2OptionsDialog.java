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
 * Modal options dialog. Every edit of a text field re-parses all four fields into the int values,
 * so Ok needs no separate parse.
 */
public class RuleTable2OptionsDialog extends JDialog implements ActionListener, DocumentListener {

    private int noStates, noNeighbors, noCounts, percentChange;
    private boolean changed;
    private JLabel noStatesLabel = new JLabel("No States");
    private JLabel noNeighborsLabel = new JLabel("No Neighbors");
    private JLabel noCountsLabel = new JLabel("No Counts");
    /**
     * Field initializers run before the constructor body, so this field starts as "0" until
     * setData fills it.
     */
    private JTextField noStatesInput = new JTextField("" + noStates, 3);
    private JTextField noNeighborsInput;
    private JTextField noCountsInput;
    private JLabel percentChangeLabel;
    private JTextField percentChangeInput;
    private JCheckBox clearNewRuleButton;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Creates the modal options dialog for the number of states, the table
     * size and the new rule options.
     */
    public RuleTable2OptionsDialog(JFrame parentFrame) {
        super(parentFrame, "Options", true);

        noStatesInput.getDocument().addDocumentListener(this);
        // noNeighbors, noCounts and percentChange are still 0 here, so these fields also start as
        // "0".
        noNeighborsInput = new JTextField("" + noNeighbors, 3);
        noNeighborsInput.getDocument().addDocumentListener(this);
        noCountsInput = new JTextField("" + noCounts, 3);
        noCountsInput.getDocument().addDocumentListener(this);
        percentChangeLabel = new JLabel("% Change");
        percentChangeInput = new JTextField("" + percentChange, 3);
        percentChangeInput.getDocument().addDocumentListener(this);
        clearNewRuleButton = new JCheckBox("Clear");
        clearNewRuleButton.setSelected(true);
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        // CREATE THE GUI FOR THE DIAOG

        JPanel content;
        content = new JPanel();
        JPanel statesPanel;
        JPanel tableSizePanel;
        JPanel ruleOptionsPanel;
        JPanel buttonPanel;

        content.setBorder(BorderFactory.createLineBorder(content.getBackground(), 15));

        statesPanel = new JPanel();
        statesPanel.setLayout(new GridLayout(1, 2, 5, 5));
        JPanel noStatesInputPanel = new JPanel();
        noStatesInputPanel.add(noStatesInput);
        statesPanel.add(noStatesLabel);
        statesPanel.add(noStatesInputPanel);
        statesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));

        tableSizePanel = new JPanel();
        tableSizePanel.setLayout(new GridLayout(2, 2, 5, 5)); // We need 2X2 grid for labels and inputs.
        JPanel noNeighborsInputPanel = new JPanel(); // panel to hold row input
        noNeighborsInputPanel.add(noNeighborsInput);
        JPanel noCountsPanel = new JPanel(); // panel to hold column input
        noCountsPanel.add(noCountsInput);
        tableSizePanel.add(noNeighborsLabel); // add all the compoenents
        tableSizePanel.add(noNeighborsInputPanel);
        tableSizePanel.add(noCountsLabel);
        tableSizePanel.add(noCountsPanel);
        tableSizePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Table Size"));

        JPanel panel3 = new JPanel();
        panel3.setLayout(new BorderLayout(0, 5)); // layout with 5-pixel vertical gap between items
        panel3.add(statesPanel, BorderLayout.NORTH); // number of states is at top of panel3
        panel3.add(tableSizePanel, BorderLayout.SOUTH); // table size is at bottom of panel3

        ruleOptionsPanel = new JPanel();
        ruleOptionsPanel.setLayout(new GridLayout(1, 2, 5, 5));
        JPanel percentPanel = new JPanel();
        percentPanel.add(percentChangeInput);
        ruleOptionsPanel.add(percentChangeLabel);
        ruleOptionsPanel.add(percentPanel);

        JPanel flagPanel = new JPanel();
        flagPanel.setLayout(new GridLayout(1, 1, 5, 5));
        flagPanel.add(clearNewRuleButton);

        JPanel newRulePanel = new JPanel();
        newRulePanel.setLayout(new BorderLayout(0, 5)); // layout with 5-pixel vertical gap between items
        newRulePanel.add(ruleOptionsPanel, BorderLayout.NORTH);
        newRulePanel.add(flagPanel, BorderLayout.SOUTH);
        newRulePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "New Rule Options"));

        // Panel holding the Ok and Cancel buttons.
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        content.setLayout(new BorderLayout(0, 5)); // layout with 5-pixel vertical gap between items
        content.add(panel3, BorderLayout.NORTH);
        content.add(newRulePanel, BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);
        add(content);

        pack();
        setResizable(false);
        content.requestFocus();  // Request focus on the panel, so that the "Ok" button does not have focus.  (Request focus on content panel!)
        changed = false;  // Set to true by ok button listener if the user doesn't cancel.

    }

    /**
     * Parses each field on its own and clamps it: states to 2..16 (matching the 16 state weight
     * cells), neighbors to at least 2, counts to at least 9, and percent to 1..100. For example,
     * typing 20 for states stores 16, but the text is not rewritten. A field that does not parse
     * keeps its last value, and the other fields are still read.
     */
    private void setValues() {
        try {
            noStates = new Integer(noStatesInput.getText().trim());
            if (noStates < 2) {
                noStates = 2;
            }
            if (noStates > 16) {
                noStates = 16;
            }
        } catch (Exception e) {
        }
        try {
            noNeighbors = new Integer(noNeighborsInput.getText().trim());
            if (noNeighbors < 2) {
                noNeighbors = 2;
            }
        } catch (Exception e) {
        }
        try {
            noCounts = new Integer(noCountsInput.getText().trim());
            if (noCounts < 9) {
                noCounts = 9;
            }
        } catch (Exception e) {
        }
        try {
            percentChange = new Integer(percentChangeInput.getText().trim());
            if (percentChange < 1) {
                percentChange = 1;
            } 
            if (percentChange > 100) {
                percentChange = 100;
            }  
        } catch (Exception e) {
        }
    }

    /**
     * Each value is assigned just before its setText. The setText calls fire setValues, which
     * reparses every field, and the last call leaves all four values parsed and clamped from the
     * new text.
     */
    public void setData(RuleTable2Rule rule) {
        noStates = rule.getNoStates();
        noStatesInput.setText("" + noStates);
        noNeighbors = rule.getNoNeighbors();
        noNeighborsInput.setText("" + noNeighbors);
        noCounts = rule.getNoCounts();
        noCountsInput.setText("" + noCounts);

        percentChange = rule.getPercentChange();
        percentChangeInput.setText("" + percentChange);
        clearNewRuleButton.setSelected(rule.getClearNewRule());
        
    }

    /**
     * Copies the values from the last successful parse, not the raw text.
     */
    public void getData(RuleTable2Rule rule) {
        rule.setNoStates(noStates);
        rule.setNoNeighbors(noNeighbors);
        rule.setNoCounts(noCounts);
        rule.setPercentChange(percentChange);
        rule.setClearNewRule(clearNewRuleButton.isSelected());

    }

    public boolean hasChanged() {
        return changed;
    }

    /**
     * Called when the user clicks a button.
     */
    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == okButton) {
            setVisible(false);
            changed = true;
        } else if (src == cancelButton) {
            setVisible(false);
            changed = false;
        }
    } // end actionPerformed()

    /**
     * Plain text fields do not fire attribute changes, so only inserts and removals trigger
     * parsing.
     */
    public void changedUpdate(DocumentEvent e) {

    }

    public void insertUpdate(DocumentEvent e) {
        setValues();
    }

    public void removeUpdate(DocumentEvent e) {
        setValues();
    }

    
}
