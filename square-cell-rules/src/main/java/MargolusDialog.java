/*
 * Modal dialog that shows a Margolus rule as sixteen pairs of 2x2 tables, each pairing a fixed
 * block pattern with the block it turns into. The owner fills the result tables with setData and
 * shows the dialog. Once setVisible returns, the owner checks hasChanged before reading the tables
 * back with getData.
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

class MargolusDialog extends JDialog implements ActionListener {
	private SquareCell squareCell;
	private MargolusRule rule;
	private RuleTable[] blockIndex;
	private RuleTable[] blockValue;
	private JPanel ruleTablePanel;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Each new dialog starts false, so closing it with the window control counts as cancelled.
	 */
	private boolean changed = false;

	public MargolusDialog(JFrame mainFrame, MargolusRule rule, SquareCell squareCell) {
		super(mainFrame, "", true);
		
		this.squareCell = squareCell;
		this.rule = rule;
		
		JPanel superPanel = new JPanel();
		superPanel.setBorder(BorderFactory.createLineBorder(superPanel.getBackground(), 15));
		superPanel.setLayout(new BorderLayout());
		
		ruleTablePanel = new JPanel();
		makeRuleTable();
		superPanel.add(ruleTablePanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		okButton = new JButton("Ok");
		okButton.addActionListener(this);
		buttonPanel.add(okButton);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		superPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		add(superPanel);
		
		pack();
		setResizable(false);
		superPanel.requestFocus();
	}

	private void makeRuleTable() {
		// The sixteen patterns go into the 4x4 grid row by row, with pattern 0 at the top left.
		ruleTablePanel.setLayout(new GridLayout(4,4,5,5));
		blockIndex = new RuleTable[16];
		blockValue = new RuleTable[16];
		for (int i=0; i<16; i++) {
			makeBlockIndex(i);
			blockValue[i] = new RuleTable(2,2,squareCell,true);
			JPanel tablePanel = new JPanel();
			tablePanel.add(blockIndex[i]);
			tablePanel.add(blockValue[i]);
			ruleTablePanel.add(tablePanel);
		}
		ruleTablePanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(), "Rule Table"));
	}

	/**
	 * The four bits of i map to the cells: top-left gets bit 3, top-right bit 2, bottom-left bit 1
	 * and bottom-right bit 0. For example, i = 6 (0110) shows 0 1 over 1 0, the same block that
	 * MargolusRule.step turns into index 6.
	 */
	private void makeBlockIndex(int i) {
		blockIndex[i] = new RuleTable(2, 2, squareCell, false);
		blockIndex[i].setState(0, 0, (i >> 3) & 1);
		blockIndex[i].setState(0, 1, (i >> 2) & 1);
		blockIndex[i].setState(1, 0, (i >> 1) & 1);
		blockIndex[i].setState(1, 1, i & 1);
	}

	/**
	 * no is the pattern index from 0 to 15; i and j are the row and column, each 0 or 1.
	 */
	public int getData(int no, int i, int j) {
		return blockValue[no].getState(i, j);
	}

	public void setData(int no, int i, int j, int value) {
		blockValue[no].setState(i, j, value);
	}

	public boolean hasChanged() {
		return changed;
	}

	/**
	 * Both buttons hide the dialog, which lets the modal setVisible call in the owner return. Only
	 * Ok marks the edits to be read back.
	 */
	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if(object == okButton) {
			setVisible(false);
			changed = true;
		} else if (object == cancelButton) {
			setVisible(false);
			changed = false;
		}
	}
}
