/*
 * Shows a titled panel of rows × columns labelled spinners laid out as a grid, each starting at 0
 * within min..max; values are read and set by row then column, and weightNames must cover every
 * cell.
 */
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

class WeightsGrid extends JPanel
{
	private GridSpinner[][] grid;

	public WeightsGrid(int rows, int columns, Border border, String title, String[][] weightNames, int min, int max)
	{
		JPanel gridPanel = new JPanel();
		gridPanel.setLayout(new GridLayout(rows, columns));
		grid = new GridSpinner[rows][columns];
		for(int i = 0; i < rows; i++)
		{
			for(int j = 0; j < columns; j++)
			{
				grid[i][j] = new GridSpinner(70, 20, weightNames[i][j], 0, min, max, false);
				gridPanel.add(grid[i][j]);
			}
		}
		this.setBorder(BorderFactory.createTitledBorder(border, title));
		this.add(gridPanel);
	}

	public int getValue(int i, int j)
	{
		return grid[i][j].getValue();
	}

	public void setValue(int i, int j, int v)
	{
		grid[i][j].setValue(v);
	}
}
