/*
 * Detects whether a pattern of set cells repeats, and reports it in a modal dialog as stable, an
 * oscillator or a ship, with its period and displacement. save records the bounding box of cells
 * whose masked state is non-zero, copies their masked values and resets the period, so it must
 * come before run. run then asks triangularCell for one generation at a time through analyzerStep
 * and passes each to compare. compare recomputes the bounding box and checks its size, the parity
 * of the shift and every cell against the saved copy. On a match the labels are filled in and
 * showAnalysisResults is called; if analysing stops first, the grid is only repainted.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Analyzer extends JDialog implements Runnable
{
	private TriangularCell triangularCell;
	private TriGrid triGrid;
	private int stateMask; // selects the state bits of a cell value
	private int[][] cells;
	private int columns, rows;
	private JPanel panel;
	private JLabel descriptionLabel;
	private JLabel periodLabel;
	private JLabel xDisplacementLabel;
	private JLabel yDisplacementLabel;
	/**
	 * c1 and r1 are the lowest live column and row, and cn and rn the highest, recomputed by
	 * getPatternLimits on each call.
	 */
	private int c1, r1, cn, rn; // pattern limits
	private boolean clear; // the pattern is all clear
	private int[][] pattern; // the masked state of the pattern being analyzed
	private int patternC1, patternR1, patternCn, patternRn; // the saved pattern limits
	/**
	 * Counts compare calls since save, so it equals the number of generations stepped.
	 */
	private int period;

	public Analyzer(JFrame parent, TriangularCell triangularCell, TriGrid triGrid, int stateMask)
	{
		super(parent, "Analyzer", true);

		this.triangularCell = triangularCell;
		this.triGrid = triGrid;
		this.stateMask = stateMask;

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
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.NORTH);

		pack();
		setResizable(false);
	}

	/**
	 * A cell is live when its masked value is positive. Starting the minimums at columns and rows
	 * and the maximums at 0 leaves c1 above cn on an empty grid, so callers must check clear
	 * before using the limits.
	 */
	private void getPatternLimits()
	{
		int column, row;
		c1 = columns;
		r1 = rows;
		cn = 0;
		rn = 0;
		clear = true;
		for (column = 0; column < columns; column++)
			for (row = 0; row < rows; row++)
				if ((cells[column][row] & stateMask) > 0)
				{
					clear = false;
					if (row < r1) r1 = row;
					if (row > rn) rn = row;
					if (column < c1) c1 = column;
					if (column > cn) cn = column;
				}
	}

	public boolean save(int[][] cells, int columns, int rows) // return true if no pattern
	{
		int column, row;
		this.cells = cells;
		this.columns = columns;
		this.rows = rows;

		getPatternLimits();
		// With nothing to analyse, the pattern and saved limits keep their previous values.
		if (clear) return true;

		// The copy is sized to the bounding box and indexed from its corner; live cells in columns
		// 3 to 5 and rows 7 to 8 give a 3 by 2 array.
		pattern = new int[cn - c1 + 1][rn - r1 + 1];
		for (column = c1; column <= cn; column++)
			for (row = r1; row <= rn; row++)
				pattern[column - c1][row - r1] = cells[column][row] & stateMask;

		patternC1 = c1;
		patternR1 = r1;
		patternCn = cn;
		patternRn = rn;

		period = 0;

		return false;
	}

	public boolean compare()
	{
		int column, row;
		getPatternLimits();

		// Incremented before the tests, so generations that fail to match still count toward the
		// period.
		period++;

		if ((patternCn - patternC1 != cn - c1) || (patternRn - patternR1 != rn - r1))	return false;
		// A shift by an odd number of columns plus rows turns every triangle over, so it is no match.
		if (((c1 - patternC1 + r1 - patternR1) & 1) != 0) return false;

		// Offsets are taken from each bounding box's own corner, so a translated copy of the
		// pattern still matches.
		for (column = c1; column <= cn; column++)
			for (row = r1; row <= rn; row++)
				if ((cells[column][row] & stateMask) != pattern[column - c1][row - r1])
					return false;

		// An unmoved match after one generation is stable, a later unmoved one an oscillator, and
		// any moved one a ship. A pattern found 2 columns right after 4 generations shows Period
		// 4, X Displacement 2 and Y Displacement 0.
		if ((c1 == patternC1) && (cn == patternCn) && (r1 == patternR1) && (rn == patternRn))
			if (period == 1)
				descriptionLabel.setText("Pattern is Stable");
			else
				descriptionLabel.setText("Pattern is an Oscillator");
		else
			descriptionLabel.setText("Pattern is a Ship");

		periodLabel.setText("Period " + period);
		xDisplacementLabel.setText("X Displacement " + (c1 - patternC1));
		yDisplacementLabel.setText("Y Displacement " + (r1 - patternR1));

		return true;
	}

	public void run()
	{
		// One generation is stepped before the first compare, so the saved generation is never
		// compared with itself.
		cells = triangularCell.analyzerStep();
		while (!compare())
		{
			if (triangularCell.isAnalyzing())
				cells = triangularCell.analyzerStep();
			else
			{
				triGrid.repaint();
				return;
			}
		}
		triangularCell.showAnalysisResults();
	}
}
