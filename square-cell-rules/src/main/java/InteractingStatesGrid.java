/*
 * Builds a titled Swing panel that edits one rule table as a rows-by-columns grid of spinners. Row
 * 0 and column 0 are numbered header labels, and the inner cells hold the editable values. Under
 * the grid sit an operator selector with four choices, Reset and Random buttons, and a spinner for
 * the random limit. Callers read and write cells by (y, x) grid coordinates. The buttons change
 * the inner cells directly and then return focus to the operator selector.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

class InteractingStatesGrid extends JPanel implements ActionListener
{
	/**
	 * These texts are the same selector strings InteractingStatesRule.step compares against, so
	 * they must stay identical.
	 */
	private static final String[] operatorSelectorStrings = {"OR >=","OR =","AND >=","AND ="};
	private int rows,columns;
	private GridSpinner[][] grid;
	private TextSpinner operatorSelectorSpinner;
	private JButton resetButton,randomButton;
	private GridSpinner randomLimit;
	private String operatorSelector;
	
	public InteractingStatesGrid(int rows, int columns, String title)
	{
		this.rows = rows;
		this.columns = columns;

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		
		JPanel panel1 = new JPanel();
		panel1.setLayout(new GridLayout(rows,columns));
		
		grid = new GridSpinner[rows][columns];
		for(int y=0; y<rows; y++)
			for(int x=0; x<columns; x++)
			{
				// Header cells (first row and first column) are labelled; inner cells are not
				boolean isLabel = true;
				String text = "";
				// Header text is the column number along row 0 and the row number down column 0.
				// For example, grid[0][3] shows "3" and grid[2][0] shows "2", while the corner
				// (0,0) is a blank label.
				if(y==0 || x==0)
				{
					if(y==0 && x!=0)
						text = "" + x;
					if(y!=0 && x==0)
						text = "" + y;
				}
				else
					isLabel = false;
				grid[y][x] = new GridSpinner(20,20,text,0,0,8,isLabel);
				panel1.add(grid[y][x]);
			}
		
		JPanel p1 = new JPanel();
		p1.add(panel1);
		
		mainPanel.add(p1,BorderLayout.CENTER);
		
		JPanel panel2 = new JPanel();
		
		operatorSelectorSpinner = new TextSpinner(60,20,operatorSelectorStrings);
		panel2.add(operatorSelectorSpinner);
		
		resetButton = new JButton("Reset");
		resetButton.addActionListener(this);
		panel2.add(resetButton);
		
		randomButton = new JButton("Random");
		randomButton.addActionListener(this);
		panel2.add(randomButton);
		
		randomLimit = new GridSpinner(20,20,"",0,0,8,false);
		panel2.add(randomLimit);
		
		mainPanel.add(panel2,BorderLayout.SOUTH);
		
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),title));
		add(mainPanel);
	}
	
	/**
	 * Indices are grid coordinates, so inner cells start at y = 1, x = 1.
	 */
	public int getValue(int y, int x)
	{
		return grid[y][x].getValue();
	}
	
	public void setValue(int y, int x, int n)
	{
		grid[y][x].setValue(n);
	}
	
	public int getRandomLimit()
	{
		return randomLimit.getValue();
	}
	
	public void setRandomLimit(int n)
	{
		randomLimit.setValue(n);
	}
	
	public String getOperatorSelector()
	{
		return operatorSelectorSpinner.getText();
	}
	
	/**
	 * A string not in the list is ignored. A match sets both text and index so the two stay
	 * consistent.
	 */
	public void setOperatorSelector(String s)
	{
		for(int n=0; n<operatorSelectorStrings.length; n++)
		{
			if(operatorSelectorStrings[n].equals(s))
			{
				operatorSelectorSpinner.setText(s);
				operatorSelectorSpinner.setSelectedIndex(n);
			}
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if(source == resetButton)
		{
			// Starts at 1 so the header labels are left alone.
			for(int y=1; y<rows; y++)
				for(int x=1; x<columns; x++)
					grid[y][x].setValue(0);
		}
		else if(source == randomButton)
		{
			Random random = new Random();
			for(int y=1; y<rows; y++)
			{
				// nextInt(columns-1)+1 gives 1..columns-1, so a header column is never picked. The
				// value n is drawn from 0 to the limit inclusive. Two picks in the same row may
				// land on one cell, and the second overwrites the first. The columns count must be
				// at least 2 and the limit at least 0, or nextInt throws IllegalArgumentException.
				int x = random.nextInt(columns-1)+1;
				int n = random.nextInt(randomLimit.getValue()+1);
				grid[y][x].setValue(n);
				x = random.nextInt(columns-1)+1;
				n = random.nextInt(randomLimit.getValue()+1);
				grid[y][x].setValue(n);
			}
		}
		operatorSelectorSpinner.requestFocus();
	}
}
