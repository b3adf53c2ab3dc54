/*
 * Computes the next state of one cell in a three-state hexagonal automaton. step reads the six
 * neighbours of (c, r) from the shared hexagonalCell grid, counts how many are in state 1 and
 * state 2, and maps those counts to a new state. writeRule emits only a header line, and the other
 * rule hooks do nothing.
 */
import java.io.BufferedReader;
import java.io.PrintWriter;

import javax.swing.JFrame;

class FrankBussRule extends Rule {
	public FrankBussRule(JFrame mainFrame, HexagonalCell hexagonalCell) {
		super(mainFrame, hexagonalCell);
		this.mainFrame = mainFrame;
		this.hexagonalCell = hexagonalCell;
	}

	public void setNewRule() {
	}

	public void setOptions() {
	}

	public void setDefault() {
	}

	public void changeRule() {
	}

	public void writeRule(PrintWriter outFile) {
		outFile.println("#Rule = Frank Buss Rule");
	}

	public void readRule(BufferedReader inFile) {
	}

	public int step(int c, int r) {
		int northWest;
		int northEast;
		int southWest;
		int southEast;
		// Even rows are shifted left relative to odd rows
		if ((r % 2) == 0) {
			northWest = hexagonalCell.getCell(c - 1, r - 1);
			northEast = hexagonalCell.getCell(c, r - 1);
			southWest = hexagonalCell.getCell(c - 1, r + 1);
			southEast = hexagonalCell.getCell(c, r + 1);
		} else {
			northWest = hexagonalCell.getCell(c, r - 1);
			northEast = hexagonalCell.getCell(c + 1, r - 1);
			southWest = hexagonalCell.getCell(c, r + 1);
			southEast = hexagonalCell.getCell(c + 1, r + 1);
		}
		int west = hexagonalCell.getCell(c - 1, r);
		int east = hexagonalCell.getCell(c + 1, r);
		int one = 0;
		int two = 0;
		// Only the counts matter, so the order of neighbours in this array does not affect the
		// result.
		int[] nbr = { northWest, northEast, southWest, southEast, west, east };
		for (int i = 0; i < 6; i++) {
			if (nbr[i] == 1) {
				one++;
			} else if (nbr[i] == 2) {
				two++;
			}
		}
		// This branch is checked first, so a lone state-2 neighbour with no state-1 neighbours
		// gives 2 only for an empty cell. For a non-empty cell those same counts fall through to
		// 0.
		if ((one == 0) && (two == 1) && (hexagonalCell.getCell(c, r) == 0)) {
			return 2;
		} else if ((one == 1) && (two == 1)) {
			return 1;
		} else if (two == 2) {
			return 1;
		} else if (two == 3) {
			return 2;
		} else {
			return 0;
		}
	}

	public int getNoStates() {
		// Matches the three values 0, 1 and 2 that step can return.
		return 3;
	}
}
