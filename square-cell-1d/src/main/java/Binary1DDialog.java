/*
 * Modal dialog for editing a 1D binary rule as a grid of hex-digit spinners, each from 0 to 15.
 * setData loads the rule's hex table into the grid, and the user edits it and closes with Ok or
 * Cancel. hasChanged then tells the caller whether getData should write the grid back into the
 * rule.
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

public class Binary1DDialog extends JDialog implements ActionListener {
	
	private int gridRows;
	private int gridColumns = 8;
	private int[] ruleTable;
	private HexGridSpinner[][] ruleGrid;
	private boolean changed;
	
	private JButton okButton;
	private JButton cancelButton;

	public Binary1DDialog(JFrame mainFrame, int range) {
		super(mainFrame, "1D Binary", true);

		okButton = new JButton("Ok");
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createLineBorder(panel.getBackground(),
			15));

		JPanel gridPanel = new JPanel();
		gridPanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(), "Rule Table"));
		// Rows hold 8 digits each and are sized to the table's 2^(2*range-1) hex digits. Range 1
		// has 2 digits, so it uses one row with only columns 0 and 1 enabled; range 2 has 8 and
		// range 3 has 32 in 4 rows. Any other range gets 16 rows, the 128 digits of range 4.
		if (range == 1) {
			gridRows = 1;
		} else if (range == 2) {
			gridRows = 1;
		} else if (range == 3) {
			gridRows = 4;
		} else {
			gridRows = 16;
		}
		gridPanel.setLayout(new GridLayout(gridRows, gridColumns));
		ruleGrid = new HexGridSpinner[gridRows][gridColumns];
		for (int i = 0; i < gridRows; i++) {
			// Columns are added from 7 down to 0, so column 7 is leftmost on screen and column 0
			// rightmost.
			for (int j = gridColumns - 1; j >= 0; j--) {
				ruleGrid[i][j] = new HexGridSpinner(20, 20, 0, 0, 15);
				gridPanel.add(ruleGrid[i][j]);
				if (range == 1) {
					if (i == 0 && j < 2) {
						ruleGrid[i][j].setSpinnerEnabled(true);
					} else {
						ruleGrid[i][j].setSpinnerEnabled(false);
					}
				}
			}
		}
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		panel.setLayout(new BorderLayout(0, 5));
		panel.add(gridPanel, BorderLayout.NORTH);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		
		add(panel);
		pack();
		setResizable(false);
		panel.requestFocus();
		changed = false;
	}
	
	/**
	 * Walks the table from its last digit, filling each row from column 7 leftward. getRuleTable
	 * returns the digits in the reverse of the order setRuleTable takes, so this backward walk and
	 * getData's forward walk return each digit to the slot it came from.
	 */
	public void setData(Binary1DRule rule) {
		ruleTable = rule.getRuleTable();
		int column = gridColumns - 1;
		// With only two digits, the walk starts at column 1, the first enabled cell.
		if (ruleTable.length == 2) column = 1;
		int i = ruleTable.length - 1;
		int row = 0;
		while (i >= 0) {
			ruleGrid[row][column].setValue(ruleTable[i]);
			i--;
			column--;
			if (column < 0) {
				row++;
				column = gridColumns - 1;
			}
		}
	}
	
	public void getData(Binary1DRule rule, int range) {
		ruleTable = new int[(int)Math.pow(2, 2 * range - 1)];
		int column = gridColumns - 1;
		if (ruleTable.length == 2) column = 1;
		int i = 0;
		int row = 0;
		while (i < ruleTable.length) {
			ruleTable[i] = ruleGrid[row][column].getValue();
			i++;
			column--;
			if (column < 0) {
				row++;
				column = gridColumns - 1;
			}
		}
		rule.setRuleTable(ruleTable);
	}

	/**
	 * Starts false and is set only by the buttons, so closing the window any other way reads as
	 * Cancel.
	 */
	public boolean hasChanged() {
		return changed;
	}
	
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == okButton) {
			setVisible(false);
			changed = true;
		} else if (source == cancelButton) {
			setVisible(false);
			changed = false;
		}
	}

}
