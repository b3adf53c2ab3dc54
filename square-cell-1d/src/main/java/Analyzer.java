/*
 * Detects whether a cell pattern recurs and reports in a modal dialog whether it is stable,
 * oscillating or moving. save records the bounding box of the live cells and a copy of the cells
 * inside it. run then asks the owning SquareCell1D for one step at a time and calls compare after
 * each step. It stops when the saved pattern reappears or the owner stops analyzing. A match fills
 * the four labels, and run then calls showAnalysisResults on the owner.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Analyzer extends JDialog implements Runnable {
	
	private SquareCell1D squareCell1D;
	
	private byte[][] cells;
	private int rows;
	private int columns;
	
	private JPanel panel;
	private JLabel descriptionLabel;
	private JLabel periodLabel;
	private JLabel xDisplacementLabel;
	private JLabel yDisplacementLabel;
	
	// Bounds of pattern
	private int r1;
	private int c1;
	private int rn;
	private int cn;
	private boolean clear;
	
	// Saved Pattern
	private byte[][] pattern;
	private int patternR1;
	private int patternC1;
	private int patternRn;
	private int patternCn;
	private int period;

	public Analyzer(JFrame mainFrame, SquareCell1D squareCell1D) {
		super(mainFrame, "Analyzer", true);
		
		this.squareCell1D = squareCell1D;
		
		panel = new JPanel();
		descriptionLabel = new JLabel("Pattern is an Oscillator");
		periodLabel = new JLabel("Period ");
		xDisplacementLabel = new JLabel("X Displacement ");
		yDisplacementLabel = new JLabel("Y Displacement ");
		
		panel.setBorder(BorderFactory.createLineBorder(getBackground(), 15));
		panel.setLayout(new GridLayout(4, 1, 5, 5));
		panel.add(descriptionLabel);
		panel.add(periodLabel);
		panel.add(xDisplacementLabel);
		panel.add(yDisplacementLabel);
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
		
		pack();
		setResizable(false);
	}
	
	/**
	 * Scans every cell and keeps the smallest box that holds all positive cells in r1..rn and
	 * c1..cn. The starting values lie beyond any real index, so the first live cell sets all four
	 * bounds. If no cell is live, clear stays true and the bounds stay inverted (r1 = rows, rn =
	 * 0).
	 */
	private void getPatternLimits() {
		r1 = rows;
		c1 = columns;
		rn = 0;
		cn = 0;
		
		clear = true;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				if (cells[i][j] > 0) {
					clear = false;
					if (i < r1) r1 = i;
					if (i > rn) rn = i;
					if (j < c1) c1 = j;
					if (j > cn) cn = j;
				}
			}
		}
	}
	
	/**
	 * Returns true when the grid has no live cell, and then nothing is saved. Otherwise it copies
	 * the boxed cells into pattern, records the box position and resets period, so compare counts
	 * steps from here.
	 */
	public boolean save(byte[][] cells, int rows, int columns) {
		this.cells = cells;
		this.rows = rows;
		this.columns = columns;

		getPatternLimits();
		
		if (clear) return true;
		
		pattern = new byte[rn - r1 + 1][cn - c1 + 1];
		for (int i = r1; i <= rn; i++) {
			for (int j = c1; j <= cn; j++) {
				pattern[i - r1][j - c1] = cells[i][j];
			}
		}
		
		patternR1 = r1;
		patternC1 = c1;
		patternRn = rn;
		patternCn = cn;
		period = 0;
		return false;
	}
	
	/**
	 * Must follow a save that returned false, since it reads pattern. Each call counts one more
	 * step. The pattern matches only when the new box has the same size and identical cells,
	 * wherever the box lies.
	 */
	public boolean compare() {
		getPatternLimits();
		period++;

		if ((patternRn - patternR1) != (rn - r1) ||
			(patternCn - patternC1) != (cn - c1)) return false;
		for (int i = r1; i <= rn; i++) {
			for (int j = c1; j <= cn; j++) {
				if (cells[i][j] != pattern[i - r1][j - c1]) return false;
			}
		}
		
		// A match in a shifted box means the pattern moved. For example, a box at rows 3..5 found
		// at rows 4..6 after 4 calls reports a ship with period 4 and Y displacement 1.
		if (r1 != patternR1 || rn != patternRn ||
			c1 != patternC1 || cn != patternCn) {
			descriptionLabel.setText("Pattern is a Ship");
		} else if (period == 1) {
			descriptionLabel.setText("Pattern is Stable");
		} else {
			descriptionLabel.setText("Pattern is an Oscillator");
		}
		
		periodLabel.setText("Period " + period);
		xDisplacementLabel.setText("X Displacement " + (c1 - patternC1));
		yDisplacementLabel.setText("Y Displacement " + (r1 - patternR1));
		
		return true;
	}

	/**
	 * compare reads the cells field, so each step's grid is stored there before compare is called.
	 */
	public void run() {
		cells = squareCell1D.analyzerStep();
		while (!compare()) {
			if (!squareCell1D.isAnalyzing()) {
				squareCell1D.drawDisplay();
				return;
			}
			cells = squareCell1D.analyzerStep();
		}
		squareCell1D.showAnalysisResults();
	}
	
}
