/*
 * Computes one cell's next state in a 23-state automaton on a square grid, using a fixed table of
 * neighbour tests that has no adjustable settings. step reads the cell and its eight neighbours
 * through squareCell.getNeighbor and returns the state of the first test that matches. If none
 * matches, states 1 to 4 move into empty cells, states 5 to 22 stay put, and everything else
 * becomes 0. The saved form is only the name line, so reading a saved rule consumes nothing.
 */
import java.io.BufferedReader;
import java.io.PrintWriter;

import javax.swing.JFrame;

class KnightShipsRule extends Rule {
	
	public KnightShipsRule(JFrame mainFrame, SquareCell squareCell) {
		super(mainFrame, squareCell);
	}
	
	/**
	 * The rule has no settings, so creating, option, default and edit requests all leave it
	 * unchanged.
	 */
	public void setNewRule() { }
	public void setOptions() { }
	public void setDefault() { }
	public void changeRule() { }

	/**
	 * The table in step is fixed, so only the name header is written; readRule reads no further
	 * lines to match.
	 */
	public void writeRule(PrintWriter bwr) {
		bwr.println("#Rule = Knight Ships");
	}
	
	public void readRule(BufferedReader br) { }
		
	/**
	 * Returns the next state of cell (i, j) from its 3x3 neighbourhood. The first prefix names the
	 * row (l is i-1, c is i, h is i+1) and the suffix names the column (a is j-1, m is j, p is
	 * j+1). The tests run in order and the first match wins, so reordering them changes behaviour:
	 * with cm 1, la 5 and lm 21, the test cm == 1 && la == 5 fires before cm == 1 && lm == 21.
	 */
	public int step(int i, int j) {
		// states 1 to 4 move through the grid, higher states stay in place
		// until a rule below changes them

		int la = squareCell.getNeighbor(i-1, j-1);
		int lm = squareCell.getNeighbor(i-1, j);
		int lp = squareCell.getNeighbor(i-1, j+1);
		int ca = squareCell.getNeighbor(i, j-1);
		int cm = squareCell.getNeighbor(i, j);
		int cp = squareCell.getNeighbor(i, j+1);
		int ha = squareCell.getNeighbor(i+1, j-1);
		int hm = squareCell.getNeighbor(i+1, j);
		int hp = squareCell.getNeighbor(i+1, j+1);

		// With states 0 to 22 the sum is 0 only when all nine cells are 0. In that case no test
		// below can match either, so this return just skips the table and gives the same 0.
		if(la+lm+lp+ca+cm+cp+ha+hm+hp == 0)
			return 0;
		
		// read rule table

		if(cm == 5 && lm == 2) return 0;
		if(ca == 2 && ha == 5) return 1;
		if(ca == 5 && la == 2) return 6;
		if(ca == 5 && hm == 1) return 6;
		if(cm == 5 && hp == 1) return 0;

		if(cm == 1 && la == 5) return 1;
		if(ca == 1 && la == 6) return 2;
		if(lm == 2 && la == 6) return 5;
		if(cm == 2 && ca == 6) return 1;

		if(cm == 6 && cp == 2) return 0;
		if(lm == 6 && cp == 1) return 6;
		if(cm == 1 && la == 6) return 5;
		if(ca == 6 && hm == 1) return 0;
		if(cm == 6 && hp == 1) return 0;
		if(lm == 5 && la == 6) return 2;
		if(cm == 6 && cp == 5) return 0;

		// Every test in this 7/8 block is the left-right mirror of the 5/6 block above, with a and
		// p swapped in each name. For example, ca == 5 && la == 2 giving 6 becomes cp == 7 && lp
		// == 2 giving 8.
		if(cm == 7 && lm == 2) return 0;
		if(cp == 2 && hp == 7) return 1;
		if(cp == 7 && lp == 2) return 8;
		if(cp == 7 && hm == 1) return 8;
		if(cm == 7 && ha == 1) return 0;

		if(cm == 1 && lp == 7) return 1;
		if(cp == 1 && lp == 8) return 2;
		if(lm == 2 && lp == 8) return 7;
		if(cm == 2 && cp == 8) return 1;
		if(cm == 8 && ca == 2) return 0;
		if(lm == 8 && ca == 1) return 8;

		if(cm == 1 && lp == 8) return 7;
		if(cp == 8 && hm == 1) return 0;
		if(cm == 8 && ha == 1) return 0;
		if(lm == 7 && lp == 8) return 2;
		if(cm == 8 && ca == 7) return 0;

		if(cm == 9 && hm == 1) return 0;
		if(ca == 1 && la == 9) return 2;
		if(ca == 9 && ha == 1) return 10;
		if(ca == 9 && lm == 2) return 10;
		if(cm == 9 && lp == 2) return 0;
		
		if(cm == 2 && ha == 9) return 2;
		if(ca == 2 && ha == 10) return 1;
		if(hm == 1 && ha == 10) return 9;
		if(cm == 1 && ca == 10) return 2;
		if(cm == 10 && cp == 2) return 0;
		if(hm == 10 && cp == 2) return 10;
		if(cm == 2 && ha == 10) return 9;
		if(ca == 10 && lm == 2) return 0;
		if(cm == 10 && lp == 2) return 0;
		if(hm == 9 && ha == 10) return 1;
		if(cm == 10 && cp == 9) return 0;

		if(cm == 11 && hm == 1) return 0;
		if(cp == 1 && lp == 11) return 2;
		if(cp == 11 && hp == 1) return 12;
		if(cp == 11 && lm == 2) return 12;
		if(cm == 11 && la == 2) return 0;
		
		if(cm == 2 && hp == 11) return 2;
		if(cp == 2 && hp == 12) return 1;
		if(hm == 1 && hp == 12) return 11;
		if(cm == 1 && cp == 12) return 2;
		if(cm == 12 && ca == 2) return 0;
		if(hm == 12 && ca == 2) return 12;
		if(cm == 2 && hp == 12) return 11;
		if(cp == 12 && lm == 2) return 0;
		if(cm == 12 && la == 2) return 0;
		if(hm == 11 && hp == 12) return 1;
		if(cm == 12 && ca == 11) return 0;

		if(cm == 14 && ca == 4) return 0;
		if(hm == 4 && hp == 14) return 3;
		if(hm == 14 && ha == 4) return 13;
		if(hm == 14 && cp == 3) return 13;
		if(cm == 14 && lp == 3) return 0;
		if(cm == 3 && ha == 14) return 3;
		if(hm == 3 && ha == 13) return 4;
		if(ca == 4 && ha == 13) return 14;
		if(cm == 4 && hm == 13) return 3;
		if(cm == 13 && lm == 4) return 0;
		if(lm == 3 && ca == 13) return 13;
		if(cm == 3 && ha == 13) return 14;
		if(cm == 13 && lp == 3) return 0;
		if(cp == 3 && hm == 13) return 0;
		if(ca == 14 && ha == 13) return 4;
		if(cm == 13 && lm == 14) return 0;

		if(cm == 16 && ca == 4) return 0;
		if(lm == 4 && lp == 16) return 3;
		if(lm == 16 && la == 4) return 15;
		if(lm == 16 && cp == 3) return 15;
		if(cm == 16 && hp == 3) return 0;
		if(cm == 3 && la == 16) return 3;
		if(lm == 3 && la == 15) return 4;
		if(ca == 4 && la == 15) return 16;
		if(cm == 4 && lm == 15) return 3;
		if(cm == 15 && hm == 4) return 0;
		if(hm == 3 && ca == 15) return 15;
		if(cm == 3 && la == 15) return 16;
		if(cm == 15 && hp == 3) return 0;
		if(cp == 3 && lm == 15) return 0;
		if(ca == 16 && la == 15) return 4;
		if(cm == 15 && hm == 16) return 0;

		if(cm == 18 && cp == 3) return 0;
		if(lm == 3 && la == 18) return 4;
		if(lm == 18 && lp == 3) return 17;
		if(lm == 18 && ca == 4) return 17;
		if(cm == 18 && ha == 4) return 0;
		if(cm == 4 && lp == 18) return 4;
		if(lm == 4 && lp == 17) return 3;
		if(cp == 3 && lp == 17) return 18;
		if(cm == 3 && lm == 17) return 4;
		if(cm == 17 && hm == 3) return 0;
		if(hm == 4 && cp == 17) return 17;
		if(cm == 4 && lp == 17) return 18;
		if(cm == 17 && ha == 4) return 0;
		if(ca == 4 && lm == 17) return 0;
		if(cp == 18 && lp == 17) return 3;
		if(cm == 17 && hm == 18) return 0;

		if(cm == 20 && cp == 3) return 0;
		if(hm == 3 && ha == 20) return 4;
		if(hm == 20 && hp == 3) return 19;
		if(hm == 20 && ca == 4) return 19;
		if(cm == 20 && la == 4) return 0;
		if(cm == 4 && hp == 20) return 4;
		if(hm == 4 && hp == 19) return 3;
		if(cp == 3 && hp == 19) return 20;
		if(cm == 3 && hm == 19) return 4;
		if(cm == 19 && lm == 3) return 0;
		if(lm == 4 && cp == 19) return 19;
		if(cm == 4 && hp == 19) return 20;
		if(cm == 19 && la == 4) return 0;
		if(ca == 4 && hm == 19) return 0;
		if(cp == 20 && hp == 19) return 3;
		if(cm == 19 && lm == 20) return 0;

		// These last special cases can also turn a cell into stationary state 5, from state 2
		// beside a 21 or state 1 beside a 22.
		if (cm == 1 && lm == 21) return 2;
		if (cm == 2 && hm == 21) return 1;
		if (ca == 21 && la == 2) return 2;
		if (ca == 2 && ha == 21) return 5;
		if (cm == 1 && lm == 22) return 2;
		if (cm == 2 && hm == 22) return 1;
		if (ca == 22 && ha == 1) return 5;

		// empty cell takes over a moving neighbour
		if(cm == 0 && hm == 1) return 1;
		if(cm == 0 && lm == 2) return 2;
		if(cm == 0 && cp == 3) return 3;
		if(cm == 0 && ca == 4) return 4;

		// States 1 to 4 are absent from this list, so a mover that nothing matched falls through
		// to the final return 0 and leaves its old place empty.
		if (cm == 5) return 5;
		if (cm == 6) return 6;
		if (cm == 7) return 7;
		if (cm == 8) return 8;
		if (cm == 9) return 9;
		if (cm == 10) return 10;
		if (cm == 11) return 11;
		if (cm == 12) return 12;
		if (cm == 13) return 13;
		if (cm == 14) return 14;
		if (cm == 15) return 15;
		if (cm == 16) return 16;
		if (cm == 17) return 17;
		if (cm == 18) return 18;
		if (cm == 19) return 19;
		if (cm == 20) return 20;
		if (cm == 21) return 21;
		if (cm == 22) return 22;
		return 0;
	}
	
	/**
	 * The states are numbered 0 to 22.
	 */
	public int getNoStates() { return 23; }
}
