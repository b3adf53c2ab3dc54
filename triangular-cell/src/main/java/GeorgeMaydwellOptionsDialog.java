/*
 * Modal dialog for a GeorgeMaydwellRule's state count, percent change, new rule option and clear
 * flag. setData loads the rule into the text fields, radio buttons and check box. Every edit to a
 * text field reparses both fields into clamped values, and each radio button click stores its
 * option name. Ok and Cancel both hide the dialog and set the flag that hasChanged reports;
 * getData then copies the last parsed values, the option and the check box state to the rule.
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

public class GeorgeMaydwellOptionsDialog extends JDialog implements ActionListener, DocumentListener {
    private JLabel noStatesLabel;
    private JTextField noStatesInput;
    private JLabel percentChangeLabel;
    private JTextField percentChangeInput;

    private ButtonGroup newRuleOptionsSelector;
    private JRadioButton generationsButton;
    private JRadioButton modifiedGenerationsButton;
    private JRadioButton randomButton;

    private JCheckBox clearNewRuleButton;

    private JButton okButton, cancelButton;

    private int noStates, percentChange;
    private String newRuleOption;
    private boolean changed;

    public GeorgeMaydwellOptionsDialog(JFrame parent) {
        super(parent, "Options", true);
        noStatesLabel = new JLabel("No States");
        // noStates and percentChange are still 0 here, so both fields show "0" until setData runs.
        noStatesInput = new JTextField("" + noStates, 3);
        noStatesInput.getDocument().addDocumentListener(this);
        percentChangeLabel = new JLabel("% Change");
        percentChangeInput = new JTextField("" + percentChange, 3);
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
        // Selecting a button from code fires no action event, so newRuleOption is set only by
        // setData or a click.
        generationsButton.setSelected(true);

        clearNewRuleButton = new JCheckBox("Clear");
        clearNewRuleButton.setSelected(true);

        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createLineBorder(contentPanel.getBackground(), 15));

        JPanel noStatesPanel = new JPanel();
        noStatesPanel.setLayout(new GridLayout(1, 2, 5, 5));
        JPanel noStatesInputPanel = new JPanel();
        noStatesInputPanel.add(noStatesInput);
        noStatesPanel.add(noStatesLabel);
        noStatesPanel.add(noStatesInputPanel);
        noStatesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));

        JPanel percentChangePanel = new JPanel();
        percentChangePanel.setLayout(new GridLayout(1, 2, 5, 5));
        JPanel percentChangeInputPanel = new JPanel();
        percentChangeInputPanel.add(percentChangeInput);
        percentChangePanel.add(percentChangeLabel);
        percentChangePanel.add(percentChangeInputPanel);

        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new GridLayout(4, 1, 5, 5));
        optionsPanel.add(generationsButton);
        optionsPanel.add(modifiedGenerationsButton);
        optionsPanel.add(randomButton);
        optionsPanel.add(clearNewRuleButton);

        JPanel newRulePanel = new JPanel();
        newRulePanel.setLayout(new BorderLayout(0, 5));
        newRulePanel.add(percentChangePanel, BorderLayout.NORTH);
        newRulePanel.add(optionsPanel, BorderLayout.SOUTH);
        newRulePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "New Rule Options"));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        contentPanel.setLayout(new BorderLayout(0, 5));
        contentPanel.add(noStatesPanel, BorderLayout.NORTH);
        contentPanel.add(newRulePanel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        add(contentPanel);

        pack();
        setResizable(false);
        contentPanel.requestFocus();
        changed = false;
    }

    private void setValues() {
        // Unparseable text, such as an empty field mid-edit, throws and leaves that field's last
        // good value.
        try {
            noStates = new Integer(noStatesInput.getText().trim()).intValue();
            // Clamps to 2 to 16; typing 25 stores 16 and typing 0 stores 2, while the field still
            // shows what was typed.
            if (noStates < 2)
                noStates = 2;
            if (noStates > 16)
                noStates = 16;
        } catch (Exception e) {
        }
        // Parsed on its own, so a bad state count does not keep a new percent from being read.
        try {
            percentChange = new Integer(percentChangeInput.getText().trim()).intValue();
            // Clamps to 1 to 100 in the same way.
            if (percentChange < 1)
                percentChange = 1;
            if (percentChange > 100)
                percentChange = 100;
        } catch (Exception e) {
        }
    }

    public void setData(GeorgeMaydwellRule rule) {
        noStates = rule.getNoStates();
        // setText fires the document listener, which reparses both fields, so the values end up
        // clamped; a rule with 20 states loads as 16.
        noStatesInput.setText(noStates + "");

        percentChange = rule.getPercentChange();
        percentChangeInput.setText(percentChange + "");

        // An option matching none of the three names leaves the radio buttons as they were, but it
        // is still handed back unchanged by getData.
        newRuleOption = rule.getNewRuleOption();

        if (newRuleOption.equals("Generations"))
            generationsButton.setSelected(true);
        else if (newRuleOption.equals("Modified Generations"))
            modifiedGenerationsButton.setSelected(true);
        else if (newRuleOption.equals("Random"))
            randomButton.setSelected(true);

        clearNewRuleButton.setSelected(rule.getClearNewRule());
    }

    /**
     * The fields keep their edits even after Cancel, so hasChanged is what tells a confirmed edit
     * from a dismissed one.
     */
    public void getData(GeorgeMaydwellRule rule) {
        rule.setNoStates(noStates);
        rule.setPercentChange(percentChange);
        rule.setNewRuleOption(newRuleOption);
        rule.setClearNewRule(clearNewRuleButton.isSelected());
    }

    public boolean hasChanged() {
        return changed;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == generationsButton)
            newRuleOption = "Generations";

        else if (source == modifiedGenerationsButton)
            newRuleOption = "Modified Generations";

        else if (source == randomButton)
            newRuleOption = "Random";

        else if (source == okButton) {
            setVisible(false);
            changed = true;
        } else if (source == cancelButton) {
            setVisible(false);
            changed = false;
        }
    }
    /**
     * Every typed or deleted character reparses both fields.
     */
    public void insertUpdate(DocumentEvent e) {
        setValues();
    }
    public void removeUpdate(DocumentEvent e) {
        setValues();
    }
    /**
     * Only attribute changes arrive here, and they leave the text the same, so nothing needs
     * reparsing.
     */
    public void changedUpdate(DocumentEvent e) {}
}
