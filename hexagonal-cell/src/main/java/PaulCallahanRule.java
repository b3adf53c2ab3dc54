/*
 * Defines a two-state rule for the hexagonal automaton: step reads a cell's six neighbours, packs
 * them into a six-bit pattern and picks the next state from how many are alive and how they sit.
 * The other hooks do nothing, and writeRule writes only the rule's name line.
 */
import java.io.BufferedReader;
import java.io.PrintWriter;

import javax.swing.JFrame;

class PaulCallahanRule extends Rule {
	public PaulCallahanRule(JFrame frame, HexagonalCell cell) {
		super(frame, cell);
		mainFrame = frame;
		hexagonalCell = cell;
	}

	/** @see Rule#setNewRule() */
	public void setNewRule() {
	}

	/** @see Rule#setOptions() */
	public void setOptions() {
	}

	/** @see Rule#setDefault() */
	public void setDefault() {
	}

	/** @see Rule#changeRule() */
	public void changeRule() {
	}

	/** @see Rule#writeRule(PrintWriter) */
	public void writeRule(PrintWriter writer) {
		writer.println("#Rule = Paul Callahan Rule");
	}

	/** @see Rule#readRule(BufferedReader) */
	public void readRule(BufferedReader reader) {
	}

	/** @see Rule#step(int, int) */
	public int step(int column, int row) {
		// Neighbours go round the cell: upper-left, upper-right, right, lower-right, lower-left,
		// left. Odd rows are offset half a cell right, so their upper and lower neighbours use
		// column and column+1, while even rows use column-1 and column.
		int neighbour[] = new int[6];
		// For even row
		if (row % 2 == 0) {
			neighbour[0] = hexagonalCell.getCell(column - 1, row - 1);
			neighbour[1] = hexagonalCell.getCell(column,     row - 1);
			neighbour[2] = hexagonalCell.getCell(column + 1, row    );
			neighbour[3] = hexagonalCell.getCell(column,     row + 1);
			neighbour[4] = hexagonalCell.getCell(column - 1, row + 1);
			neighbour[5] = hexagonalCell.getCell(column - 1, row    );
		// For odd row
		} else {
			neighbour[0] = hexagonalCell.getCell(column,     row - 1);
			neighbour[1] = hexagonalCell.getCell(column + 1, row - 1);
			neighbour[2] = hexagonalCell.getCell(column + 1, row    );
			neighbour[3] = hexagonalCell.getCell(column + 1, row + 1);
			neighbour[4] = hexagonalCell.getCell(column,     row + 1);
			neighbour[5] = hexagonalCell.getCell(column - 1, row    );
		}
		
		int centerValue = hexagonalCell.getCell(column, row);
		
		// Calculate the neighbourhood pattern
		int pattern = 0;
		for (int i = 5; i >= 0; i--){
			// Bit i is neighbour i, which relies on every state being 0 or 1.
			pattern += (neighbour[i] << i);
		}
				
		int alive = 0;
		for (int i = 0; i < 6; i++){
			if (neighbour[i] == 1) {
				alive++;
			}
		}
		
		if (alive == 2) {
			// Empty cell
			if (centerValue == 0){
				// Birth needs exactly two adjacent neighbours, and 33 is bits 0 and 5, the pair
				// that wraps round.
				if (pattern == 3 || pattern == 6 || pattern == 12 || pattern == 24 || pattern == 48 || pattern == 33) {
					return 1;
				}
			} else {
				// Live cell
				if (pattern == 5 || pattern == 10 || pattern == 20 || pattern == 40 || pattern == 17 || pattern == 34) {
					// Two neighbours keep a live cell only when one slot lies between them, as in
					// 5 (bits 0 and 2). Opposite pairs such as 9 fall through to 0.
					return centerValue;
				}
			}
		}
		// Three or four live neighbours keep the current state, and every other case gives 0.
		if (alive == 3 || alive == 4) {
			return centerValue;
		}
		
		return 0;
	}

	/** @see Rule#getNoStates() */
	public int getNoStates() {
		return 2;
	}
}
