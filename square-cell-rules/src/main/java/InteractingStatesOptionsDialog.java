/*
 * Modal "Options" dialog that edits the new-rule settings of an InteractingStatesRule. Birth and
 * survive each get an enabled box, a percent-change field and a clear box. A caller loads it with
 * setData and blocks in setVisible(true) until Ok or Cancel hides it. The caller then checks
 * hasChanged and, if it is true, copies the settings back with getData. The two percent fields are
 * parsed into int fields on every text edit, not on Ok.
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

public class InteractingStatesOptionsDialog extends JDialog implements ActionListener, DocumentListener
{
	/**
	 * These values are what getData hands to the rule. They are kept current by setValues and hold
	 * the last text that parsed.
	 */
	private int birthPercentChange, survivePercentChange;
	/**
	 * Set to true only by Ok and to false by Cancel. A new dialog that is closed from its window
	 * frame keeps the false set at the end of the constructor.
	 */
	private boolean changed;
	
	private JCheckBox birthEnabledCheckBox = new JCheckBox("Enabled");
	private JLabel birthPercentChangeLabel;
	private JTextField birthPercentChangeInput;
	private JCheckBox birthClearCheckBox;

	private JCheckBox surviveEnabledCheckBox;
	private JLabel survivePercentChangeLabel;
	private JTextField survivePercentChangeInput;
	private JCheckBox surviveClearCheckBox;

	private JButton okButton, cancelButton;
	
	public InteractingStatesOptionsDialog(JFrame parent)
	{
		// The dialog is modal, so the caller's setVisible(true) does not return until the dialog
		// is hidden.
		super(parent,"Options",true);

		// Birth
		
		birthEnabledCheckBox.setSelected(true);
		
		birthPercentChangeLabel = new JLabel("% Change");
		// The field starts with the int default 0 until setData replaces it. The listener is added
		// after construction, so this initial text is never parsed.
		birthPercentChangeInput = new JTextField(""+birthPercentChange,3);
		birthPercentChangeInput.getDocument().addDocumentListener(this);
		
		JPanel p1 = new JPanel();
		p1.setLayout(new GridLayout(1,2,5,5));
		
		JPanel p1a = new JPanel();
		p1a.add(birthPercentChangeInput);

		p1.add(birthPercentChangeLabel);
		p1.add(p1a);

		birthClearCheckBox = new JCheckBox("Clear");
		birthClearCheckBox.setSelected(true);
		
		JPanel p1b = new JPanel();
		p1b.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Birth"));

		p1b.setLayout(new GridLayout(3,1,5,5));
		p1b.add(birthEnabledCheckBox);
		p1b.add(p1);
		p1b.add(birthClearCheckBox);
		
		// Survive
		
		surviveEnabledCheckBox = new JCheckBox("Enabled");
		surviveEnabledCheckBox.setSelected(false);
		
		survivePercentChangeLabel = new JLabel("% Change");
		survivePercentChangeInput = new JTextField(""+survivePercentChange,3);
		survivePercentChangeInput.getDocument().addDocumentListener(this);
		
		JPanel p2 = new JPanel();
		p2.setLayout(new GridLayout(1,2,5,5));
		
		JPanel p2a = new JPanel();
		p2a.add(survivePercentChangeInput);
		
		p2.add(survivePercentChangeLabel);
		p2.add(p2a);

		surviveClearCheckBox = new JCheckBox("Clear");
		surviveClearCheckBox.setSelected(true);
		
		JPanel p2b = new JPanel();
		p2b.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Survive"));

		p2b.setLayout(new GridLayout(3,1,5,5));
		p2b.add(surviveEnabledCheckBox);
		p2b.add(p2);
		p2b.add(surviveClearCheckBox);

		// Rule panel
		
		JPanel rulePanel = new JPanel();
		rulePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"New Rule Options"));
		rulePanel.setLayout(new GridLayout(2,1,5,5));
		rulePanel.add(p1b);
		rulePanel.add(p2b);
		
		// Bottom panel
		
		okButton = new JButton("Ok");
		okButton.addActionListener(this);
		
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		bottomPanel.add(okButton);
		bottomPanel.add(cancelButton);

		// Center panel
		
		JPanel fullPanel = new JPanel();
		// A line border in the panel's own background colour acts as a 15-pixel blank margin.
		fullPanel.setBorder(BorderFactory.createLineBorder(fullPanel.getBackground(), 15));
		fullPanel.setLayout(new BorderLayout(0,5));
		fullPanel.add(rulePanel,BorderLayout.NORTH);
		fullPanel.add(bottomPanel,BorderLayout.SOUTH);
		
		add(fullPanel);

		pack();
		setResizable(false);
		fullPanel.requestFocus();
		
		changed = false;
	}
	
	// Set the parameters from the text fields
	
	private void setValues()
	{
		// Runs on every edit, so the fields store the last text that parsed. Text that does not
		// parse keeps the previous values, including the empty field in the middle of a setText.
		// Each field has its own try, so a bad birth field does not skip the survive field.
		// Results are clamped to 1..100, so 150 becomes 100 and 0 becomes 1.
		try
		{
			birthPercentChange = new Integer(birthPercentChangeInput.getText().trim()).intValue();
			if(birthPercentChange < 1)
				birthPercentChange = 1;
			if(birthPercentChange > 100)
				birthPercentChange = 100;
		} catch(Exception e) { }
		try
		{
			survivePercentChange = new Integer(survivePercentChangeInput.getText().trim()).intValue();
			if(survivePercentChange < 1)
				survivePercentChange = 1;
			if(survivePercentChange > 100)
				survivePercentChange = 100;
		} catch(Exception e) { }
	}

	/**
	 * Each setText fires document events, so setValues reparses both fields. Assigning
	 * survivePercentChange only after the birth setText matters, because that reparse reads the
	 * survive field's old text. A rule value outside 1..100 is clamped by the parse: 0 is stored
	 * here, but setText("0") makes setValues store 1.
	 */
	public void setData(InteractingStatesRule rule)
	{
		birthEnabledCheckBox.setSelected(rule.getBirthEnabled());
		surviveEnabledCheckBox.setSelected(rule.getSurviveEnabled());
		
		birthPercentChange = rule.getBirthPercentChange();
		birthPercentChangeInput.setText(""+birthPercentChange);
		
		survivePercentChange = rule.getSurvivePercentChange();
		survivePercentChangeInput.setText(""+survivePercentChange);
		
		birthClearCheckBox.setSelected(rule.getBirthClear());
		surviveClearCheckBox.setSelected(rule.getSurviveClear());
	}

	/**
	 * Copies the boxes and the last parsed percentages without checking hasChanged, so callers
	 * must check it first.
	 */
	public void getData(InteractingStatesRule rule)
	{
		rule.setBirthEnabled(birthEnabledCheckBox.isSelected());
		rule.setSurviveEnabled(surviveEnabledCheckBox.isSelected());
		
		rule.setBirthPercentChange(birthPercentChange);
		rule.setSurvivePercentChange(survivePercentChange);
		
		rule.setBirthClear(birthClearCheckBox.isSelected());
		rule.setSurviveClear(surviveClearCheckBox.isSelected());
	}
	
	public boolean hasChanged() { return changed; }

	// Implement ActionListener
	
	public void actionPerformed(ActionEvent e)
	{
		Object o = e.getSource();
		// Two separate checks suffice because an event has a single source.
		if(o == okButton)
		{
			setVisible(false);
			changed = true;
		}
		if(o == cancelButton)
		{
			setVisible(false);
			changed = false;
		}
	}

	// Implement DocumentListener
	
	public void insertUpdate(DocumentEvent e)
	{
		setValues();
	}

	public void removeUpdate(DocumentEvent e)
	{
		setValues();
	}

	public void changedUpdate(DocumentEvent e) { }
}
