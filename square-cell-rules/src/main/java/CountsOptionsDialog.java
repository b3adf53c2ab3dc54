/*
 * Modal options dialog that edits a Counts rule's number of states, the percentage of table
 * entries to randomize and the clear-before-randomize flag. The caller loads values with setData
 * and shows the dialog. It then checks hasChanged and copies values back with getData only when
 * that returns true. While the dialog is open, every text edit reparses both fields into the
 * cached ints, so getData hands over the last valid, clamped numbers rather than the raw text. Ok
 * sets changed and Cancel clears it, but both only hide the dialog, so the caller has to dispose
 * it.
 */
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

public class CountsOptionsDialog extends JDialog
    implements ActionListener, DocumentListener {
    /**
     * Cached, clamped values; they start at 0, so both fields show 0 until setData runs.
     */
    private int noStates;
    private int percentChange;
    /**
     * True only after Ok is pressed; it stays false if the dialog is cancelled or closed from its
     * title bar.
     */
    private boolean changed;

    private JLabel noStatesLabel;
    private JTextField noStatesInput;
    private JLabel percentChangeLabel;
    private JTextField percentChangeInput;
    private JCheckBox clearNewRuleButton;
    private JButton okButton;
    private JButton cancelButton;

    public CountsOptionsDialog(JFrame mainFrame) {
        super(mainFrame, "Options", true);
        // Create components.
        noStatesLabel = new JLabel("No States");
        noStatesInput = new JTextField("" + noStates, 3);
        // Listening on the document rather than waiting for Enter means each keystroke updates the
        // cached value at once.
        noStatesInput.getDocument().addDocumentListener(this);
        percentChangeLabel = new JLabel("% Change");
        percentChangeInput = new JTextField("" + percentChange, 3);
        percentChangeInput.getDocument().addDocumentListener(this);
        clearNewRuleButton = new JCheckBox("Clear");
        clearNewRuleButton.setSelected(true);
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        // Create intermediate panels.
        JPanel dummyPanel = new JPanel();
        // A line border drawn in the panel's own background colour acts as a blank 15-pixel
        // margin.
        dummyPanel.setBorder(
            BorderFactory.createLineBorder(dummyPanel.getBackground(), 15));
        JPanel noStatesPanel = new JPanel();
        noStatesPanel.setLayout(new GridLayout(1, 2, 5, 5));
        JPanel noStatesInputPanel = new JPanel();
        noStatesInputPanel.add(noStatesInput);
        noStatesPanel.add(noStatesLabel);
        noStatesPanel.add(noStatesInputPanel);
        noStatesPanel.setBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
        JPanel percentChangePanel = new JPanel();
        percentChangePanel.setLayout(new GridLayout(1, 2, 5, 5));
        JPanel percentChangeInputPanel = new JPanel();
        percentChangeInputPanel.add(percentChangeInput);
        percentChangePanel.add(percentChangeLabel);
        percentChangePanel.add(percentChangeInputPanel);
        JPanel clearPanel = new JPanel();
        clearPanel.setLayout(new GridLayout(1, 1, 5, 5));
        clearPanel.add(clearNewRuleButton);
        JPanel newRulePanel = new JPanel();
        newRulePanel.setLayout(new BorderLayout(0, 5));
        newRulePanel.add(percentChangePanel, BorderLayout.NORTH);
        newRulePanel.add(clearPanel, BorderLayout.SOUTH);
        newRulePanel.setBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "New Rule Options"));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        // Initialize layout panes.
        dummyPanel.setLayout(new BorderLayout(0, 5));
        dummyPanel.add(noStatesPanel, BorderLayout.NORTH);
        dummyPanel.add(newRulePanel, BorderLayout.CENTER);
        dummyPanel.add(buttonPanel, BorderLayout.SOUTH);
        // Display
        add(dummyPanel);
        pack();
        setResizable(false);
        dummyPanel.requestFocus();
        changed = false;
    }

    /**
     * Every edit in either field reparses both fields. noStates is clamped to 2–25 and
     * percentChange to 1–100. The field text is not rewritten, so typing 40 states keeps 25. Empty
     * or non-numeric text throws and is ignored, which leaves that field's last good value. Each
     * field is parsed on its own, so one that fails does not keep the other from being read.
     */
    private void setValues() {
        try {
            noStates = new Integer(noStatesInput.getText().trim());
            if (noStates < 2)
                noStates = 2;
            if (noStates > 25)
                noStates = 25;
        } catch (Exception exception) {
        }
        try {
            percentChange = new Integer(percentChangeInput.getText().trim());
            if (percentChange < 1)
                percentChange = 1;
            if (percentChange > 100)
                percentChange = 100;
        } catch (Exception exception) {
        }
    }

    /**
     * Setting the text fires document events that rerun setValues. While noStatesInput is being
     * set, percentChangeInput still holds its old text, so setValues clamps that into
     * percentChange (0 becomes 1) before the next lines overwrite it with the rule's value.
     */
    public void setData(CountsRule rule) {
        noStates = rule.getNoStates();
        noStatesInput.setText("" + noStates);
        percentChange = rule.getPercentChange();
        percentChangeInput.setText("" + percentChange);
        clearNewRuleButton.setSelected(rule.getClearNewRule());
    }

    /**
     * Copies the cached ints, not the field text, so an entry of 0 percent reaches the rule as 1
     * and an unparsable field passes on its last good value.
     */
    public void getData(CountsRule rule) {
        rule.setNoStates(noStates);
        rule.setPercentChange(percentChange);
        rule.setClearNewRule(clearNewRuleButton.isSelected());
    }

    public boolean hasChanged() {
        return changed;
    }

    //ActionListener methods.
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == okButton) {
            setVisible(false);
            changed = true;
        } else if (source == cancelButton) {
            setVisible(false);
            changed = false;
        }
    }

    //DocumentListener methods.
    public void insertUpdate(DocumentEvent event) {
        setValues();
    }

    public void removeUpdate(DocumentEvent event) {
        setValues();
    }

    /**
     * Attribute changes leave the text unchanged, so nothing is reparsed.
     */
    public void changedUpdate(DocumentEvent event) {
    }
}
