/*
 * Modal dialog for the options of a 1D binary rule. It sets the range, the percentage of table
 * entries that a newly generated rule sets to 1, and whether a new rule starts from a random or a
 * single-point pattern. The fields range, ruleDensity and randomInitialization follow the controls
 * as they change. setData loads them from the rule before the dialog is shown, and after Ok the
 * caller copies them back with getData.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Binary1DOptionsDialog extends JDialog implements ActionListener,
	ChangeListener {
	
	/**
	 * Working copies that getData writes into the rule. They hold the rule's values only after
	 * setData; before that, range and ruleDensity are 0.
	 */
	private int range;
	private int ruleDensity;
	private boolean randomInitialization = true;
	private boolean changed;
	
	private JLabel rangeLabel;
	private SpinnerNumberModel rangeModel;
	private JSpinner rangeInput;
	private JLabel ruleDensityLabel;
	private SpinnerNumberModel ruleDensityModel;
	private JSpinner ruleDensityInput;
	private ButtonGroup patternSelector;
	private JRadioButton randomPatternButton;
	private JRadioButton pointPatternButton;
	private JButton okButton;
	private JButton cancelButton;

	public Binary1DOptionsDialog(JFrame mainFrame) {
		super(mainFrame, "1D Binary Options", true);

		rangeLabel = new JLabel("Range");
		// Range runs from 1 to 4, default 2. 4 is the largest range the rule table dialog has rows
		// for (16 rows of 8 digits).
		rangeModel = new SpinnerNumberModel(2, 1, 4, 1);
		rangeInput = new JSpinner(rangeModel);
		rangeInput.addChangeListener(this);
		ruleDensityLabel = new JLabel("Rule Density %");
		// Density runs from 1 to 100 percent in steps of 5, default 50.
		ruleDensityModel = new SpinnerNumberModel(50, 1, 100, 5);
		ruleDensityInput = new JSpinner(ruleDensityModel);
		ruleDensityInput.addChangeListener(this);

		patternSelector = new ButtonGroup();
		randomPatternButton = new JRadioButton("Random Initialization");
		randomPatternButton.addActionListener(this);
		randomPatternButton.setSelected(true);
		patternSelector.add(randomPatternButton);
		pointPatternButton = new JRadioButton("Point Initialization");
		pointPatternButton.addActionListener(this);
		patternSelector.add(pointPatternButton);
		
		okButton = new JButton("Ok");
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createLineBorder(panel.getBackground(),
			15));
		
		JPanel rangePanel = new JPanel();
		rangePanel.setLayout(new GridLayout(1, 2, 5, 5));
		JPanel rangeInputPanel = new JPanel();
		rangePanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(), "Rule Table Size"));
		rangeInputPanel.add(rangeInput);
		rangePanel.add(rangeLabel);
		rangePanel.add(rangeInputPanel);
		
		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(), "New Rule Options"));
		optionsPanel.setLayout(new BorderLayout(0, 5));
		
		JPanel ruleDensityPanel = new JPanel();
		ruleDensityPanel.setLayout(new GridLayout(1, 2, 5, 5));
		JPanel ruleDensityInputPanel = new JPanel();
		ruleDensityInputPanel.add(ruleDensityInput);
		ruleDensityPanel.add(ruleDensityLabel);
		ruleDensityPanel.add(ruleDensityInputPanel);
		optionsPanel.add(ruleDensityPanel, BorderLayout.NORTH);

		JPanel patternPanel = new JPanel();
		patternPanel.setLayout(new GridLayout(2, 1, 5, 5));
		patternPanel.add(randomPatternButton);
		patternPanel.add(pointPatternButton);
		optionsPanel.add(patternPanel, BorderLayout.SOUTH);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		panel.setLayout(new BorderLayout(0, 5));
		panel.add(rangePanel, BorderLayout.NORTH);
		panel.add(optionsPanel, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		
		add(panel);
		pack();
		setResizable(false);
		panel.requestFocus();
		changed = false;
	}
	
	/**
	 * Reads both spinners on a change to either one, so both fields match what is shown.
	 */
	private void setValues() {
		range = rangeModel.getNumber().intValue();
		ruleDensity = ruleDensityModel.getNumber().intValue();
	}

	/**
	 * Setting the range spinner to a new value fires stateChanged, which copies the density
	 * spinner's old value into ruleDensity. The next two lines overwrite it, so their order
	 * matters.
	 */
	public void setData(Binary1DRule rule) {
		range = rule.getRange();
		rangeModel.setValue(range);
		ruleDensity = rule.getRuleDensity();
		ruleDensityModel.setValue(ruleDensity);
		randomInitialization = rule.getRandomInitialization();
		if (randomInitialization) {
			randomPatternButton.setSelected(true);
		} else {
			pointPatternButton.setSelected(true);
		}
	}
	
	/**
	 * Binary1DRule.setRange clears the rule table when the range differs, so Ok with a new range
	 * leaves an all-zero table.
	 */
	public void getData(Binary1DRule rule) {
		rule.setRange(range);
		rule.setRuleDensity(ruleDensity);
		rule.setRandomInitialization(randomInitialization);
	}
	
	public boolean hasChanged() {
		return changed;
	}
	
	/**
	 * Radio clicks only record the choice. Ok and Cancel hide the modal dialog, which lets the
	 * caller's setVisible return, and they set the flag that hasChanged reports.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == randomPatternButton) {
			randomInitialization = true;
		} else if (source == pointPatternButton) {
			randomInitialization = false;
		} else if (source == okButton) {
			setVisible(false);
			changed = true;
		} else if (source == cancelButton) {
			setVisible(false);
			changed = false;
		}
	}

	/**
	 * Fires for either spinner; the same listener serves both.
	 */
	public void stateChanged(ChangeEvent e) {
		setValues();
	}

}
