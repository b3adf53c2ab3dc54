/*
 * The base for cell-update rules, bound to a main frame and a SquareCell1D. Its hooks do nothing
 * by default: step returns state 0 for any cell, getNoStates reports 2, and setNewRule reports
 * success.
 */
import java.io.BufferedReader;
import java.io.PrintWriter;

import javax.swing.JFrame;

abstract class Rule
{
	protected JFrame mainFrame;
	protected SquareCell1D squareCell1D;


	public Rule( JFrame mainFrame, SquareCell1D squareCell1D )
	{
		this.mainFrame = mainFrame;
		this.squareCell1D = squareCell1D;
	}


	public boolean setNewRule()
	{
		return true;
	}


	public void setOptions()
	{ }


	public void setDefault()
	{ }


	public void changeRule()
	{ }


	public void writeRule( PrintWriter printWriter )
	{ }


	public void readRule( BufferedReader bufferedReader )
	{ }


	public int step( int row, int column )
	{
		return 0;
	}


	public int getNoStates()
	{
		return 2;
	}


}
