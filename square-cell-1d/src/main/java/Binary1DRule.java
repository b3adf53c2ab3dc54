/*
 * Two-state one-dimensional cellular automaton rule. Each cell's next state is looked up in
 * ruleTable, which holds one bit per neighborhood of 2*range+1 cells. hexRuleTable packs the same
 * bits four to a hex digit for the editing dialog and for rule files. The dialogs, random
 * generation and file reading all change the rule by rebuilding ruleTable and then deriving
 * hexRuleTable from it.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

class Binary1DRule extends Rule {
	
	private int range;
	private int[] ruleTable;
	private int[] hexRuleTable;
	private int ruleDensity = 60;
	private boolean randomInitialization = true;
	
	public Binary1DRule(JFrame mainFrame, SquareCell1D squareCell1D) {
		super(mainFrame, squareCell1D);

		this.mainFrame = mainFrame;
		this.squareCell1D = squareCell1D;
		
		setDefault();
	}
	
	public boolean setNewRule() {
		// Clear RuleTable
		for (int i = 0; i < ruleTable.length; i++ ){
			ruleTable[i] = 0;
		}

		// Generate New RuleTable
		Random random = new Random();
		// Draws length*density/100 random indexes. A repeated index is set twice, so the number of
		// 1s can be lower: for example, 32 entries at 60% give 19 draws and at most 19 ones.
		for (int i = 0; i < ruleTable.length * ruleDensity / 100; i++) {
			ruleTable[random.nextInt(ruleTable.length)] = 1;
		}
		
		makeHexRuleTable();

		return randomInitialization;
	}
	
	/**
	 * The last hex digit fills ruleTable[0..3], so hexArray[0] holds the highest bits. range must
	 * already match hexArray's length, since makeHexRuleTable sizes its array from range.
	 */
	private void makeRuleTable(int[] hexArray) {
		int k = 0;
		ruleTable = new int[hexArray.length * 4];
		// Expand each hex digit into four bits, least significant first
		for (int i = hexArray.length - 1; i >= 0; i--) {
			ruleTable[k++] = hexArray[i] & 0x1;
			ruleTable[k++] = hexArray[i] >> 1 & 0x1;
			ruleTable[k++] = hexArray[i] >> 2 & 0x1;
			ruleTable[k++] = hexArray[i] >> 3 & 0x1;
		}
		makeHexRuleTable();
	}
	
	/**
	 * Packs each group of four bits back into a digit, with the highest bits in the last slot, so
	 * this array is hexArray reversed. For example, setRule110 turns {6, 14} into the bits
	 * 0,1,1,1,0,1,1,0 for indices 0..7 and a hexRuleTable of {14, 6}.
	 */
	private void makeHexRuleTable() {	
		int k = 0;

		hexRuleTable = new int[(int)Math.pow(2.0, 2 * range - 1)];
		for (int i = ruleTable.length - 4; i >= 0; i = i - 4, k++) {
			hexRuleTable[hexRuleTable.length - 1 - k] =
				(ruleTable[i + 3] << 3) + (ruleTable[i + 2] << 2) +
				(ruleTable[i + 1] << 1) + ruleTable[i];
		}
	}
	
	public void setDefault() {
		int hexRules[] = new int[] {8, 9, 14, 13, 7, 1, 0, 6};
		range = 2;
		makeRuleTable(hexRules);
	}
	
	public void setRule110() {
		int hexRules[] = new int[] {6, 14};
		range = 1;
		makeRuleTable(hexRules);
	}

	/**
	 * setVisible blocks on the modal dialog until Ok or Cancel hides it, and only Ok copies the
	 * edits back.
	 */
	public void changeRule() {
		Binary1DDialog binary1DDialog = new Binary1DDialog(mainFrame, range);
		binary1DDialog.setData(this);
		centerDialog(binary1DDialog);
		binary1DDialog.setVisible(true);
		if (binary1DDialog.hasChanged()) {
			binary1DDialog.getData(this, range);
		}
	}
	
	public void setOptions() {
		Binary1DOptionsDialog binary1DOptionsDialog = new Binary1DOptionsDialog(
			mainFrame);
		binary1DOptionsDialog.setData(this);
		centerDialog(binary1DOptionsDialog);
		binary1DOptionsDialog.setVisible(true);
		if (binary1DOptionsDialog.hasChanged()) {
			binary1DOptionsDialog.getData(this);
		}
	}

	/**
	 * Places the dialog's center over the frame's center. For example, a frame at x 100 and width
	 * 800 with a 200-wide dialog gives x 400.
	 */
	private void centerDialog(JDialog dialog) {
		Point mainCorner = mainFrame.getLocation();
		dialog.setLocation((int)mainCorner.getX() +
			(mainFrame.getWidth() - dialog.getWidth()) / 2,
			(int)mainCorner.getY() +
			(mainFrame.getHeight() - dialog.getHeight()) / 2);
	}

	public void writeRule(PrintWriter printWriter) {
		printWriter.println("#Rule = 1D Binary");
		printWriter.println("#Range = " + range);
		String stringRuleTable = "";
		// Writing from the end restores hexArray order, so readRule's first character becomes
		// hexArray[0] again.
		for (int i = hexRuleTable.length - 1; i >= 0; i--) {
			stringRuleTable = stringRuleTable + Integer.toHexString(hexRuleTable[i]);
		}
		printWriter.println("#RT = " + stringRuleTable);
	}
	
	public void readRule(BufferedReader in) {
		String stringRuleTable;
		int[] hexArray;

		try {
			// Skips the prefixes "#Range = " (9 chars) and "#RT = " (6 chars) written by
			// writeRule. A read that fails partway, or a short or non-hex table string, leaves
			// the default rule.
			range = (new Integer(in.readLine().substring(9).trim())).intValue();
			stringRuleTable = in.readLine().substring(6).trim();
			hexArray = new int[(int)Math.pow(2.0, 2 * range - 1)];
			for (int i = hexArray.length - 1; i >= 0; i--) {
				hexArray[i] = Integer.parseInt(stringRuleTable.substring(i, i + 1), 16);
			}
			makeRuleTable(hexArray);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			setDefault();
		}
	}
	
	/**
	 * The rightmost neighbor, at column+range, is the lowest bit and the leftmost neighbor is the
	 * highest. With range 1, neighbors left 1, center 0 and right 1 give index 1 + 0 + 4 = 5.
	 */
	public int step(int row, int column) {
		int index = 0;
		int n = range;
		
		for (int j = 0; j < (2 * range + 1); j++) {
			index += squareCell1D.getNeighbor(row, column + n) * Math.pow(2, j);
			n--;
		}
		return ruleTable[index];
	}

	public int getNoStates() {
		return 2;
	}
	
	public int getRange() {
		return range;
	}

	/**
	 * A new range gets an all-zero table of 2^(2*range+1) entries, and hexRuleTable is rebuilt
	 * to match it.
	 */
	public void setRange(int range) {
		if (this.range != range) {
			this.range = range;
			ruleTable = new int[(int)Math.pow(2.0, 2 * range + 1)];
			makeHexRuleTable();
		}
	}
	
	public int[] getRuleTable() {
		return hexRuleTable;
	}

	public void setRuleTable(int[] hexArray) {
		makeRuleTable(hexArray);

	}
	
	public int getRuleDensity() {
		return ruleDensity;
	}

	public void setRuleDensity(int ruleDensity) {
		this.ruleDensity = ruleDensity;
	}
	
	public boolean getRandomInitialization() {
		return randomInitialization;
	}

	public void setRandomInitialization(boolean randomInitialization) {
		this.randomInitialization = randomInitialization;
	}

}
