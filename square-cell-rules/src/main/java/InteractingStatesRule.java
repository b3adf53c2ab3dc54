/*
 * Nine-state cellular-automaton rule: state 0 is empty, and states 1..8 are live. Two 8x8 tables
 * drive step. In birth, the row is the state an empty cell becomes. In survive, the row is the
 * cell's current state. Each column is a neighbour state, and a nonzero entry is the neighbour
 * count it requires. An operator selector per table decides how the entries combine. setNewRule
 * randomises the tables, the dialogs edit them, and writeRule/readRule store each table as one
 * text line.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

class InteractingStatesRule extends Rule
{
	/**
	 * State 0 plus the eight live states, which match the eight rows and columns.
	 */
	private static final int noStates = 9;
	private static final int rows = 8,columns = 8;
	
	private boolean birthEnabled = true;
	private boolean surviveEnabled = false;

	/**
	 * Share of the 64 table cells redrawn by setNewRule. With 25, it makes 64*25/100 = 16 draws.
	 */
	private int birthPercentChange = 25;
	private int survivePercentChange = 25;

	private boolean birthClear = true;
	private boolean surviveClear = false;
	
	private int[][] birth,survive;
	private int birthRandomLimit, surviveRandomLimit;
	private String birthOperatorSelector;
	private String surviveOperatorSelector;
	
	public InteractingStatesRule(JFrame parent, SquareCell s) { super(parent,s); setDefault(); }

	/**
	 * Draws positions with replacement, so fewer distinct cells than the count may change. Each
	 * value is 0..limit. Integer division means 1% gives 64/100 = 0 draws, and 100% gives 64.
	 * Clearing first leaves only the drawn entries nonzero.
	 */
	public void setNewRule()
	{
		if(birthEnabled)
		{
			if(birthClear)
				for(int y=0; y<rows; y++)
					for(int x=0; x<columns; x++)
						birth[y][x] = 0;
			Random random = new Random();
			for(int cnt=0; cnt<rows*columns*birthPercentChange/100; cnt++)
				birth[random.nextInt(rows)][random.nextInt(columns)] = random.nextInt(birthRandomLimit+1);
		}
		
		if(surviveEnabled)
		{
			if(surviveClear)
			for(int y=0; y<rows; y++)
				for(int x=0; x<columns; x++)
					survive[y][x] = 0;
			Random random = new Random();
			for(int cnt=0; cnt<rows*columns*survivePercentChange/100; cnt++)
				survive[random.nextInt(rows)][random.nextInt(columns)] = random.nextInt(surviveRandomLimit+1);
		}
	}
	
	/**
	 * Builds a new modal dialog each time. The rule is updated only when the user pressed Ok.
	 */
	public void setOptions()
	{
		InteractingStatesOptionsDialog dialog = new InteractingStatesOptionsDialog(mainFrame);
		dialog.setData(this);
		centerDialog(dialog);
		dialog.setVisible(true);
		
		if(dialog.hasChanged())
			dialog.getData(this);
	}
	
	public void setDefault()
	{
		birth = new int[][]{	{0,0,0,0,2,0,3,0},
								{0,0,0,0,0,0,0,0},
								{0,2,0,3,0,0,0,0},
								{0,0,0,2,0,0,0,0},
								{0,0,2,0,0,0,1,0},
								{0,0,1,0,1,0,0,0},
								{0,0,0,2,0,0,0,3},
								{0,2,0,0,0,3,0,0}	};

		survive = new int[][]{	{0,0,0,0,0,0,0,0},
								{0,0,0,1,0,0,2,0},
								{1,0,0,0,0,0,0,0},
								{2,0,0,0,0,0,0,0},
								{0,0,2,0,0,0,0,0},
								{2,0,1,0,0,0,0,0},
								{0,0,0,2,2,0,0,0},
								{0,0,2,0,0,0,0,1}	};

		birthRandomLimit = 3;
		surviveRandomLimit = 2;
		
		birthOperatorSelector = "OR >=";
		surviveOperatorSelector = "OR =";
	}
	
	/**
	 * Same load, show and copy-back pattern as setOptions, using the table-editing dialog.
	 */
	public void changeRule()
	{
		InteractingStatesDialog dialog = new InteractingStatesDialog(mainFrame);
		dialog.setData(this);
		centerDialog(dialog);
		dialog.setVisible(true);
		
		if(dialog.hasChanged())
			dialog.getData(this);
	}

	/**
	 * Centres the dialog on the frame using the dialog's current size. For example, a frame at
	 * (100,50) sized 800x600 and a dialog of 300x200 give (100+250, 50+200) = (350,250).
	 */
	private void centerDialog(JDialog dialog)
	{
		Point loc = mainFrame.getLocation();
		dialog.setLocation((int)loc.getX() + (mainFrame.getWidth()-dialog.getWidth())/2, (int)loc.getY() + (mainFrame.getHeight()-dialog.getHeight())/2);
	}
	
	/**
	 * Each row becomes its eight entries run together, followed by a comma, and the limit and
	 * selector come last. The default birth table starts "00002030,00000000,…" and ends ",3,OR
	 * >=".
	 */
	private String makeDataString(int[][] ruleData, int randomLimit, String selector)
	{
		String s = "";
		for(int y=0; y<rows; y++)
		{
			for(int x=0; x<columns; x++)
				s += ruleData[y][x];
			s += ",";
		}
		s += randomLimit + "," + selector;
		return s;
	}
	
	/**
	 * Subtracting 48, the code of '0', turns a digit character into its value, so '3' becomes 3.
	 * Each entry is read as one character, so entries must be single digits.
	 */
	private void setRule(String[] s, int[][] rule)
	{
		for(int y=0; y<rows; y++)
			for(int x=0; x<columns; x++)
				rule[y][x] = s[y].charAt(x) - 48;
	}
	
	public void writeRule(PrintWriter out)
	{
		out.println("#Rule = Interacting States");
		String birthString = makeDataString(birth,birthRandomLimit,birthOperatorSelector);
		String surviveString = makeDataString(survive,surviveRandomLimit,surviveOperatorSelector);
		out.println("#Birth   = " + birthString);
		out.println("#Survive = " + surviveString);
	}
	
	/**
	 * Reads the next two lines, which must be the Birth and Survive lines in writeRule's exact
	 * prefix and format. The split yields eight row strings, then the limit, read as one digit,
	 * then the selector. Only IOException is caught, so a missing line or a short string throws an
	 * uncaught exception.
	 */
	public void readRule(BufferedReader in)
	{
		try
		{
			String[] s1 = in.readLine().substring("#Birth   = ".length()).split(",");
			setRule(s1,birth);
			birthRandomLimit = s1[8].charAt(0) - 48;
			birthOperatorSelector = s1[9];

			String[] s2 = in.readLine().substring("#Survive = ".length()).split(",");
			setRule(s2,survive);
			surviveRandomLimit = s2[8].charAt(0) - 48;
			surviveOperatorSelector = s2[9];
		} catch(IOException e) { e.printStackTrace(); }
	}
	
	public int step(int x, int y)
	{
		int[] neighbor = {squareCell.getNeighbor(x-1,y-1), squareCell.getNeighbor(x,y-1), squareCell.getNeighbor(x+1,y-1),
						squareCell.getNeighbor(x-1,y),   			     				  				squareCell.getNeighbor(x+1,y),
						squareCell.getNeighbor(x-1,y+1), squareCell.getNeighbor(x,y+1), squareCell.getNeighbor(x+1,y+1)};
		int center = squareCell.getNeighbor(x,y);
		
		// Number of neighbours in each non-zero state
		int[] count = new int[columns];
		
		for(int n=0; n<neighbor.length; n++)
			if(neighbor[n] > 0)
				count[neighbor[n]-1]++;
		
		// Birth scans rows in order and returns the first that matches, so lower states win ties.
		// With the defaults and "OR >=", birth[0][4] = 2 means an empty cell with two or more
		// state-5 neighbours becomes state 1.
		if(center == 0)  // Birth
		{
			if(birthOperatorSelector.equals("OR >="))
			{
				for(int b=0; b<rows; b++)
					for(int c=0; c<columns; c++)
						if(birth[b][c] > 0 && count[c] >= birth[b][c])
							return b+1;
			}
			else if(birthOperatorSelector.equals("OR ="))
			{
				for(int b=0; b<rows; b++)
					for(int c=0; c<columns; c++)
						if(birth[b][c] > 0 && count[c] == birth[b][c])
							return b+1;
			}
			else if(birthOperatorSelector.equals("AND >="))
			{
				for(int b=0; b<rows; b++)
				{
					// A row applies only if it has a nonzero entry and all its nonzero entries are
					// met. An all-zero row is skipped, and the rows after it are still tried.
					int state = 0;
					for(int n=0; n<columns; n++)
						if(birth[b][n] > 0)
							{ state = b+1; break; }
					if(state == 0)
						continue;
					for(int n=0; n<columns; n++)
						if(birth[b][n] > 0 && count[n] < birth[b][n])
							{ state = 0; break; }
					if(state > 0)
						return state;
				}
			}
			else if(birthOperatorSelector.equals("AND ="))
			{
				// Same row test as "AND >=", except that every nonzero entry must match its count
				// exactly.
				for(int b=0; b<rows; b++)
				{
					int state = 0;
					for(int n=0; n<columns; n++)
						if(birth[b][n] > 0)
							{ state = b+1; break; }
					if(state == 0)
						continue;
					for(int n=0; n<columns; n++)
						if(birth[b][n] > 0 && count[n] != birth[b][n])
							{ state = 0; break; }
					if(state > 0)
						return state;
				}
			}
		}
		else  // Survive
		{
			// Survive uses only the row for the current state and returns that state to keep it,
			// or 0 to clear it. With the defaults and "OR =", a state-2 cell survives with exactly
			// one state-4 neighbour or exactly two state-7 neighbours.
			int a = center-1;
			if(surviveOperatorSelector.equals("OR >="))
			{
				for(int b=0; b<columns; b++)
				{
					if(survive[a][b] > 0 && count[b] >= survive[a][b])
						return center;
				}
			}
			else if(surviveOperatorSelector.equals("OR ="))
			{
				for(int b=0; b<columns; b++)
				{
					if(survive[a][b] > 0 && count[b] == survive[a][b])
						return center;
				}
			}
			else if(surviveOperatorSelector.equals("AND >="))
			{
				// Unlike the birth AND tests, an all-zero row here makes the cell die.
				int state = 0;
				for(int n=0; n<columns; n++)
					if(survive[a][n] > 0)
						{ state = center; break; }
				if(state == 0)
					return 0;
				for(int n=0; n<columns; n++)
					if(survive[a][n] > 0 && count[n] < survive[a][n])
						return 0;
				return state;
			}
			else if(surviveOperatorSelector.equals("AND ="))
			{
				int state = 0;
				for(int n=0; n<columns; n++)
					if(survive[a][n] > 0)
						{ state = center; break; }
				if(state == 0)
					return 0;
				for(int n=0; n<columns; n++)
					if(survive[a][n] > 0 && count[n] != survive[a][n])
						return 0;
				return state;
			}
		}
		// Reached when nothing matched or the selector is unknown, so the cell becomes or stays
		// empty.
		return 0;
	}
	
	public int getNoStates() { return noStates; }
	
	public int getBirth(int y, int x) { return birth[y][x]; }
	public int getSurvive(int y, int x) { return survive[y][x]; }
	public int getBirthRandomLimit() { return birthRandomLimit; }
	public int getSurviveRandomLimit() { return surviveRandomLimit; }
	public String getBirthOperatorSelector() { return birthOperatorSelector; }
	public String getSurviveOperatorSelector() { return surviveOperatorSelector; }
	
	public void setBirth(int y, int x, int n) { birth[y][x] = n; }
	public void setSurvive(int y, int x, int n) { survive[y][x] = n; }
	public void setBirthRandomLimit(int n) { birthRandomLimit = n; }
	public void setSurviveRandomLimit(int n) { surviveRandomLimit = n; }
	public void setBirthOperatorSelector(String s) { birthOperatorSelector = s; }
	public void setSurviveOperatorSelector(String s) { surviveOperatorSelector = s; }
	
	public void setBirthEnabled(boolean b) { birthEnabled = b; }
	public boolean getBirthEnabled() { return birthEnabled; }
	public void setSurviveEnabled(boolean b) { surviveEnabled = b; }
	public boolean getSurviveEnabled() { return surviveEnabled; }

	public void setBirthPercentChange(int n) { birthPercentChange = n; }
	public int getBirthPercentChange() { return birthPercentChange; }
	public void setSurvivePercentChange(int n) { survivePercentChange = n; }
	public int getSurvivePercentChange() { return survivePercentChange; }

	public void setBirthClear(boolean b) { birthClear = b; }
	public boolean getBirthClear() { return birthClear; }
	public void setSurviveClear(boolean b) { surviveClear = b; }
	public boolean getSurviveClear() { return surviveClear; }
}
