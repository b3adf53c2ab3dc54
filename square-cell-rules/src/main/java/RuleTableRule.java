/*
 * Computes a cell's next state by weighting the states in its 5x5 neighborhood into a count and
 * looking up ruleTable[state][count], so one table-driven class can express Life-like and
 * multi-state rules. Presets fill the tables, setDefault picks the StarWars one, and random
 * rewrites a table in one of several patterns. Two dialogs edit the tables and their sizes, and
 * writeRule and readRule save and load them in matching line formats. noStates and noCounts fix
 * the table sizes, so the tables are reallocated whenever those change. step also marks each entry
 * it reads in useTable, which random clears.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

class RuleTableRule extends Rule
{
	/**
	 * Number of cell states, 0 to noStates-1; also the row count of ruleTable and useTable.
	 */
	private int noStates;
	/**
	 * Number of table columns; a weighted count is looked up only when it lies in 0..noCounts-1.
	 */
	private int noCounts;
	/**
	 * Share of table entries random overwrites, as a percent of noStates*noCounts.
	 */
	private int percentChange = 30;
	/**
	 * Pattern random follows: Random, Rotation, Generations or Modified Generations; any other
	 * value leaves the table only cleared or untouched.
	 */
	private String newRuleOption = "Random";
	/**
	 * When true, random zeroes the table before writing new entries.
	 */
	private boolean clearNewRule = true;
	/**
	 * Weight each cell state adds to a count, indexed by state; it has 16 slots whatever noStates
	 * is.
	 */
	private int[] stateWeights;
	/**
	 * Weight of each position in the 5x5 neighborhood; [2][2] is the cell itself.
	 */
	private int[][] neighborWeights;
	/**
	 * Next state for each current state (row) and count (column).
	 */
	private int[][] ruleTable;
	/**
	 * Set to 1 at each [state][count] entry step has looked up since the last clear.
	 */
	private int[][] useTable;

	private static final int noStateWeights = 16;
	private static final int neighborRows = 5;
	private static final int neighborColumns = 5;

	/**
	 *	Constructor
	 */
	public RuleTableRule( JFrame mainFrame, SquareCell squareCell )
	{
		super( mainFrame, squareCell );
		setDefault();
	}

	/**
	 *	Instantiate the array objects
	 */
	private void makeArrays()
	{
		stateWeights = new int[ noStateWeights ];
		neighborWeights = new int[ neighborRows ][ neighborColumns ];
		ruleTable = new int[ noStates ][ noCounts ];
		useTable = new int[ noStates ][ noCounts ];
	}

	/**
	 *	Set the weights values
	 */
	private void setWeights()
	{
		// By default only state 1 adds to counts.
		for (int i = 0 ; i < noStateWeights ; i++)
			stateWeights[i] = 0;
		stateWeights[1] = 1;

		// Weight 1 for the inner 3x3 ring and 0 for the outer border, so counts cover the eight
		// touching cells.
		for (int i = 0 ; i < neighborRows ; i++)
			for (int j = 0 ; j < neighborColumns ; j++)
				if (i > 0 && i < neighborRows - 1
				&& j > 0 && j < neighborColumns - 1)
					neighborWeights[i][j] = 1;
				else
					neighborWeights[i][j] = 0;
		// The cell itself is left out of its own count.
		neighborWeights[neighborRows/2][neighborColumns/2] = 0;
	}

	/**
	 *	Initialize the parameters and tables for Life
	 *	This method sets the weights and rule table
	 *	to the Life rules.
	 */
	private void life()
	{
		noStates = 2;
		// Nine columns cover counts 0 to 8, the range of eight neighbors of weight 1.
		noCounts = 9;

		makeArrays();

		setWeights();

		for (int i = 0 ; i < noStates ; i++)
			for (int j = 0 ; j < noCounts ; j++)
				ruleTable[i][j] = 0;
		// A state-0 cell with exactly 3 state-1 neighbors becomes 1, a state-1 cell stays 1 with 2
		// or 3, and every other entry gives 0.
		ruleTable[0][3] = 1;
		ruleTable[1][2] = 1;
		ruleTable[1][3] = 1;
	}

	/**
	 *	Initialize the parameters and tables for StarWars
	 *	This method sets the weights and the rule
	 *	table to the StarWars rules.
	 */
	private void starWars()
	{
		noStates = 4;
		noCounts = 9;

		makeArrays();

		setWeights();

		// By default state 1 moves to 2, 2 to 3, and 0 and 3 to 0.
		for (int i = 0 ; i < noStates ; i++)
			for (int j = 0 ; j < noCounts ; j++)
				if (i == 1)
					ruleTable[i][j] = 2;
				else if (i == 2)
					ruleTable[i][j] = 3;
				else
					ruleTable[i][j] = 0;
		// A state-0 cell with 2 state-1 neighbors becomes 1, and a state-1 cell stays 1 with 3, 4
		// or 5.
		ruleTable[0][2] = 1;
		ruleTable[1][3] = 1;
		ruleTable[1][4] = 1;
		ruleTable[1][5] = 1;
	}

	/**
	 *	Initialize the parameters and tables for WireWorld
	 *	This method sets the weights and the rule
	 *	table to the WireWorld rules.
	 */
	private void wireWorld()
	{
		noStates = 4;
		noCounts = 9;

		makeArrays();

		setWeights();

		// State 0 stays 0, 1 becomes 2, and 2 and 3 become 3.
		for (int i = 0 ; i < noStates ; i++)
			for (int j = 0 ; j < noCounts ; j++)
				if (i == 1)
					ruleTable[i][j] = 2;
				else if (i == 2 || i == 3)
					ruleTable[i][j] = 3;
				else
					ruleTable[i][j] = 0;
		// A state-3 cell with one or two state-1 neighbors becomes 1.
		ruleTable[3][1] = 1;
		ruleTable[3][2] = 1;
	}

	/**
	 *	Set the RuleTable parameters and table
	 */
	public void setDefault()
	{
      starWars();
	}

	/**
	 *	Change the RuleTable table
	 */
	public void changeRule()
	{
		RuleTableDialog ruleTableDialog = new RuleTableDialog( mainFrame, this, squareCell );
		ruleTableDialog.setData( this );
		centerDialog( ruleTableDialog );
		ruleTableDialog.setVisible( true );
		// The dialog's values are read back only when hasChanged reports an edit.
		if ( ruleTableDialog.hasChanged() )
		{
			// A fresh zeroed array makes any state weight the dialog does not set read as 0.
			stateWeights = new int[ noStateWeights ];
			ruleTableDialog.getData( this );
		}
	}

	/**
	 *	Centers a dialog with respect to the main frame
	 */
	private void centerDialog( JDialog dialog )
	{
		Point point = mainFrame.getLocation();
		// Offsets the frame's top-left corner by half the size difference; e.g. a frame at x 100
		// and 800 wide with a 400-wide dialog gives x 300.
		dialog.setLocation(
		(int)point.getX() + ( mainFrame.getWidth() - dialog.getWidth() ) / 2,
		(int)point.getY() + ( mainFrame.getHeight() - dialog.getHeight() ) / 2 );
	}

	/**
	 * Method to clear the useTable
	 */
	private void clearUseTable()
	{
		for (int i = 0 ; i < noStates ; i++)
			for (int j = 0 ; j < noCounts ; j++)
				useTable[i][j] = 0;
	}

	/**
	 * Method to create a new rule
	 */
	public void setNewRule()
	{
		// Rewrites the live ruleTable in place, so the next step already uses the new rule.
		random( ruleTable );
	}

	/**
	 *	Method to fill a table with a new rule
	 */
	public void random( int[][] table )
	{
 		// Clearing useTable restarts use tracking for the new rule.
 		clearUseTable();

		if ( clearNewRule )
			for (int i = 0 ; i < noStates ; i++)
				for (int j = 0 ; j < noCounts ; j++)
					table[i][j] = 0;

		Random rand = new Random();

		if ( newRuleOption.equals( "Random" ) )
		{
			// The loop runs one fewer time than noStates*noCounts*percentChange/100 with integer
			// division; e.g. 4*9*30/100 = 10 gives 9 writes, and repeated picks can make fewer
			// distinct entries change.
			for (int i = 1 ; i < noStates*noCounts*percentChange/100 ; i++)
			{
				int row = rand.nextInt( noStates );
				int column = rand.nextInt( noCounts );
				table[row][column] = rand.nextInt( noStates );
			}
		}
		else if ( newRuleOption.equals( "Rotation" ) )
		{
			for (int i = 1 ; i < noStates*noCounts*percentChange/100 ; i++)
			{
				int row = rand.nextInt( noStates );
				int column = rand.nextInt( noCounts );
				// Sets the entry to the state before or after its row, wrapping; with 4 states row
				// 0 gets 3 or 1.
				if ( rand.nextInt( 2 ) == 0 )
					table[row][column] = ( row + noStates - 1 ) % noStates;
				else
					table[row][column] = ( row + 1 ) % noStates;
			}
		}
		else if ( newRuleOption.equals( "Generations" ) || newRuleOption.equals( "Modified Generations" ) )
		{
			// Rows 1 to noStates-2 each advance one state, so cells age step by step; the last row
			// keeps its old or cleared value.
			for (int i = 1 ; i < noStates - 1 ; i++)
				for (int j = 0 ; j < noCounts ; j++)
					table[i][j] = i + 1;
			if ( newRuleOption.equals( "Generations" ) )
				for (int i = 1 ; i < 2*noCounts*percentChange/100 ; i++)
				{
					int row = rand.nextInt( 2 );
					int column = rand.nextInt( noCounts );
					table[row][column] = 1;
				}
			else
				for (int i = 1 ; i < noStates*noCounts*percentChange/100 ; i++)
				{
					// Random entries in any row get random states, which may overwrite the aging
					// entries set above.
					int row = rand.nextInt( noStates );
					int column = rand.nextInt( noCounts );
					table[row][column] = rand.nextInt( noStates );
				}
		}
	}

	/**
	 *	Set the RuleTable options
	 */
	public void setOptions()
	{
		// The old sizes are kept to tell afterwards whether the tables must be resized.
		int prevStates = noStates;
		int prevCounts = noCounts;
		RuleTableOptionsDialog rtoptDialog = new RuleTableOptionsDialog( mainFrame );
		rtoptDialog.setData( this );
		centerDialog( rtoptDialog );
		rtoptDialog.setVisible( true );
		if ( rtoptDialog.hasChanged() )
		{
			rtoptDialog.getData( this );
			if ( noStates != prevStates || noCounts != prevCounts )
			{
				// Weights of states at or above the new noStates are zeroed so they add nothing to
				// counts.
				if ( noStates != prevStates )
					for ( int i = noStates ; i < noStateWeights ; i++ )
						stateWeights[ i ] = 0;
				// With fewer states, cells still in a dropped state would index past the new
				// tables, so the grid is cleared.
				if ( noStates < prevStates )
					squareCell.clear();
				// New tables start all zero, so any resize drops the previous rule and use marks.
				ruleTable = new int[ noStates ][ noCounts ];
				useTable = new int[ noStates ][ noCounts ];
			}
		}
	}

	/**
	 *	Method to write RuleTable rule to a file
	 */
	public void writeRule( PrintWriter ruleFile )
	{
		// The header takes its name from the SquareCell setting; readRule does not parse this
		// line.
		if ( squareCell.getWeightedGenerations() )
			ruleFile.println( "#Rule = Weighted Generations" );
		else
			ruleFile.println( "#Rule = Rule Table" );
		ruleFile.println( "#States = " + noStates );
 		ruleFile.println( "#Counts = " + noCounts );

 		String line = "#SW ";
 		for (int i = 0 ; i < noStates ; i++)
 			line += stateWeights[i] + ",";
 		// Cutting at the last comma drops the trailing one, e.g. "#SW 0,1,0,0," becomes "#SW
 		// 0,1,0,0".
 		ruleFile.println( line.substring( 0, line.lastIndexOf( "," ) ) );

		// All five neighbor-weight rows are written whatever noStates is, followed by one #RT line
		// per state.
		for (int i = 0 ; i < neighborRows ; i++)
		{
			line = "#NW ";
			for (int j = 0 ; j < neighborColumns ; j++)
				line += neighborWeights[i][j] + ",";
	 		ruleFile.println( line.substring( 0, line.lastIndexOf( "," ) ) );
		}

		for (int i = 0 ; i < noStates ; i++)
		{
			line = "#RT ";
			for (int j = 0 ; j < noCounts ; j++)
				line += ruleTable[i][j] + ",";
	 		ruleFile.println( line.substring( 0, line.lastIndexOf( "," ) ) );
		}
   }

	/**
	 *	Method to read RuleTable rule from a file
	 */
	public void readRule( BufferedReader ruleFile )
	{
		try
		{
			// Expects the #States line next, so the #Rule line must already have been read;
			// substring(10) skips the ten characters of "#States = " or "#Counts = ".
			noStates = new Integer( ruleFile.readLine().substring( 10 ).trim() );
			noCounts = new Integer( ruleFile.readLine().substring( 10 ).trim() );

			ruleTable = new int[noStates][noCounts];
			useTable = new int[noStates][noCounts];

			// stateWeights keeps its 16-slot array; every slot is zeroed so states beyond noStates
			// carry no weight.
			for ( int i = 0 ; i < noStateWeights ; i++ )
				stateWeights[ i ] = 0;
			// substring(3) drops the three-character tag, and each value is trimmed before
			// parsing.
			String[] array = ruleFile.readLine().substring( 3 ).split( "," );
			for ( int i = 0 ; i < noStates ; i++ )
				stateWeights[ i ] = new Integer( array[ i ].trim() );

			for (int i = 0 ; i < neighborRows ; i++)
			{
				array = ruleFile.readLine().substring( 3 ).split( "," );
				for (int j = 0 ; j < neighborColumns ; j++)
					neighborWeights[i][j] = new Integer( array[j].trim() );
			}

			// A line with fewer values than noCounts throws ArrayIndexOutOfBoundsException and
			// extra values are ignored; a non-number throws NumberFormatException and end of file
			// gives a null line, neither of which is caught here.
			for (int i = 0 ; i < noStates ; i++)
			{
				array = ruleFile.readLine().substring( 3 ).split( "," );
				for (int j = 0 ; j < noCounts ; j++)
					ruleTable[i][j] = new Integer( array[j].trim() );
			}

		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Calculate the next state of a cell.
	 */
	public int step( int row, int column )
	{
		// The cell's own state picks the rule row and also serves as the centre term.
		int state = squareCell.getNeighbor( row, column );

		// Each of the 25 positions adds the weight of that cell's state times the position's
		// weight; with the default weights a cell with three state-1 neighbors gets count 3.
		int count = stateWeights[squareCell.getNeighbor( row - 2, column - 2)] * neighborWeights[0][0]
		          + stateWeights[squareCell.getNeighbor( row - 2, column - 1)] * neighborWeights[0][1]
		          + stateWeights[squareCell.getNeighbor( row - 2, column     )] * neighborWeights[0][2]
		          + stateWeights[squareCell.getNeighbor( row - 2, column + 1)] * neighborWeights[0][3]
		          + stateWeights[squareCell.getNeighbor( row - 2, column + 2)] * neighborWeights[0][4]

		          + stateWeights[squareCell.getNeighbor( row - 1, column - 2)] * neighborWeights[1][0]
		          + stateWeights[squareCell.getNeighbor( row - 1, column - 1)] * neighborWeights[1][1]
		          + stateWeights[squareCell.getNeighbor( row - 1, column     )] * neighborWeights[1][2]
		          + stateWeights[squareCell.getNeighbor( row - 1, column + 1)] * neighborWeights[1][3]
		          + stateWeights[squareCell.getNeighbor( row - 1, column + 2)] * neighborWeights[1][4]

		          + stateWeights[squareCell.getNeighbor( row    , column - 2)] * neighborWeights[2][0]
		          + stateWeights[squareCell.getNeighbor( row    , column - 1)] * neighborWeights[2][1]
		          + stateWeights[                          state               ] * neighborWeights[2][2]
		          + stateWeights[squareCell.getNeighbor( row    , column + 1)] * neighborWeights[2][3]
		          + stateWeights[squareCell.getNeighbor( row    , column + 2)] * neighborWeights[2][4]

		          + stateWeights[squareCell.getNeighbor( row + 1, column - 2)] * neighborWeights[3][0]
		          + stateWeights[squareCell.getNeighbor( row + 1, column - 1)] * neighborWeights[3][1]
		          + stateWeights[squareCell.getNeighbor( row + 1, column     )] * neighborWeights[3][2]
		          + stateWeights[squareCell.getNeighbor( row + 1, column + 1)] * neighborWeights[3][3]
		          + stateWeights[squareCell.getNeighbor( row + 1, column + 2)] * neighborWeights[3][4]

		          + stateWeights[squareCell.getNeighbor( row + 2, column - 2)] * neighborWeights[4][0]
		          + stateWeights[squareCell.getNeighbor( row + 2, column - 1)] * neighborWeights[4][1]
		          + stateWeights[squareCell.getNeighbor( row + 2, column     )] * neighborWeights[4][2]
		          + stateWeights[squareCell.getNeighbor( row + 2, column + 1)] * neighborWeights[4][3]
		          + stateWeights[squareCell.getNeighbor( row + 2, column + 2)] * neighborWeights[4][4];

		// A count below 0 needs a negative weight, and one of noCounts or more has no column.
		if ( count < 0 || count >= noCounts )
		{
			// Count outside the table: age the cell under weighted generations, otherwise it dies
			if ( squareCell.getWeightedGenerations() )
			{
				// With 4 states, state 1 goes to 2 and 2 to 3, while 0 and 3 go to 0.
				if ( state > 0 && state < noStates - 1 )
					state++;
				else
					state = 0;
			}
			else
				state = 0;
		}
		else
		{
			// Marks the entry as used before the lookup replaces state.
			useTable[state][count] = 1;
			state = ruleTable[state][count];
		}

		return state;
	}

	/**	Getter methods */
	public int getNoStates()				{ return noStates; }
	public int getNoCounts()				{ return noCounts; }
	public int getPercentChange()			{ return percentChange; }
	public String getNewRuleOption()		{ return newRuleOption; }
	public boolean getClearNewRule()		{ return clearNewRule; }
	/**
	 * Indexes run 0-15 for state weights, 0-4 for neighbor weights, and up to the current noStates
	 * by noCounts for the tables.
	 */
	public int getStateWeight( int i )	{ return stateWeights[i]; }
	public int getNeighborWeight( int i, int j ) { return neighborWeights[i][j]; }
	public int getRuleTableValue( int i, int j ) { return ruleTable[i][j]; }
	public int getUseTableValue( int i, int j ) { return useTable[i][j]; }

	/**	Setter methods */
	public void setNoStates( int noStates )					{ this.noStates = noStates; }
	/**
	 * setNoStates and setNoCounts only store the sizes; the tables keep their dimensions until
	 * setOptions or readRule allocates new ones.
	 */
	public void setNoCounts( int noCounts )					{ this.noCounts = noCounts; }
	public void setPercentChange( int percentChange )		{ this.percentChange = percentChange; }
	public void setNewRuleOption( String newRuleOption )	{ this.newRuleOption = newRuleOption; }
	public void setClearNewRule( boolean clearNewRule )	{ this.clearNewRule = clearNewRule; }
	public void setStateWeight( int i, int weight )			{ this.stateWeights[i] = weight; }
	public void setNeighborWeight( int i, int j, int weight )	{ neighborWeights[i][j] = weight; }
	public void setRuleTableValue( int i, int j, int state )	{ ruleTable[i][j] = state; }
	public void setUseTableValue( int i, int j, int state )	{ useTable[i][j] = state; }
}
