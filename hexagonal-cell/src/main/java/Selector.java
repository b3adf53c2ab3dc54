import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

public class Selector {
	/**
	 * Low five bits of a cell hold its state; selected is a flag bit above them, so masking with
	 * stateMask drops the flag.
	 */
	public static int stateMask = 0x1F;
	public static int selected = 0x20;
	
	public static enum State {None, TopLeftMarked, GroupSelected};
	
	private HexagonalCell hexagonalCell;
	private HexGrid hexGrid;
	private int cells[][];		//	Reference to main life grid array
	private int worldColumns;
	private int worldRows;
	private int selection[][];
	private Selector.State state;
	private int topLeftColumn;
	private int topLeftRow;
	private int columns;
	private int rows;
	/**
	 * Odd rows are drawn half a cell right of even rows, so a selection keeps its shape only on
	 * rows of the parity its first row had.
	 */
	private boolean evenRow;
	private boolean cut;

	public Selector(HexagonalCell hexagonalCell, HexGrid hexGrid, int cells[][], int worldColumns, int worldRows) {
		this.hexagonalCell = hexagonalCell;
		this.hexGrid = hexGrid;
		this.cells = cells;
		this.worldColumns = worldColumns;
		this.worldRows = worldRows;
		this.state = State.None;
		this.cut = true;
	}

	/**
	 * With a group active, the selected flag is set again in the new array so the selection stays
	 * marked.
	 */
	public void setCells(int cells[][]) {
		this.cells = cells;
		if (this.state == State.GroupSelected) {
			markSelectedCells();
		}
	}

	public int getColumns() {
	return this.columns;
	}

	public int getRows() {
		return this.rows;
	}

	public State getState() {
		return this.state;
	}

	public void setCut(boolean cut) {
		this.cut = cut;
	}

	public boolean getCut() {
		return this.cut;
	}

	public int getCell(int column, int row) {
		// Adding worldColumns and worldRows before the modulo keeps the index non-negative when
		// the selection wraps the world edge, e.g. worldColumns 100, topLeftColumn 98, column 1
		// gives (100+1-98)%100 = 3.
		return this.selection[(this.worldColumns + column - this.topLeftColumn) % this.worldColumns][(this.worldRows + row - this.topLeftRow) % this.worldRows];
	}

	public void setTopLeft(int column, int row) {
		// First corner: the selection starts as one cell whose flag is ORed in, so the cell keeps
		// its state.
		Point point = this.hexGrid.selectCell(column, row);
		if (point == null) {
			return;
		}

		this.state = State.TopLeftMarked;
		this.topLeftColumn = point.x;
		this.topLeftRow = point.y;
		this.evenRow = (this.topLeftRow % 2) == 0;
		makeNewSelection(point.x, point.y);
		selectCells(false);
		this.hexGrid.setDrawSelector(true);
		this.hexGrid.repaint();
	}

	public void makeNewSelection(int bottomRightColumn, int bottomRightRow) {
		int topLeftColumn = this.topLeftColumn;
		int topLeftRow = this.topLeftRow;
		
		// Swapping makes the stored corner the minimum whatever order the two corners were clicked
		// in. E.g. corners 5 and 2 give top-left 2 and 4 columns.
		if (topLeftColumn > bottomRightColumn) {
			int temp = topLeftColumn;
			topLeftColumn = bottomRightColumn;
			bottomRightColumn = temp;
		}

		if (topLeftRow > bottomRightRow) {
			int temp = topLeftRow;
			topLeftRow = bottomRightRow;
			bottomRightRow = temp;
		}

		this.topLeftColumn = topLeftColumn;
		this.topLeftRow = topLeftRow;
		this.evenRow = (this.topLeftRow % 2) == 0;
		this.columns = bottomRightColumn - this.topLeftColumn + 1;
		this.rows = bottomRightRow - this.topLeftRow + 1;
		this.selection = new int[this.columns][this.rows];
	}

	private void selectCells(boolean replace) {
		for (int column = this.topLeftColumn; column < this.topLeftColumn + this.columns; ++column) {
			int offsetColumn = this.hexGrid.offsetColumn(column);
			for (int row = this.topLeftRow; row < this.topLeftRow + this.rows; ++row) {
				int offsetRow = this.hexGrid.offsetRow(row);
				// Only state bits are saved. With replace the world cell keeps just the flag, and
				// its state is cleared.
				this.selection[column - this.topLeftColumn][row - this.topLeftRow] = this.cells[offsetColumn][offsetRow] & stateMask;
				if (replace) {
					this.cells[offsetColumn][offsetRow] = selected;
				} else {
					this.cells[offsetColumn][offsetRow] |= selected;
				}
			}
		}
	}

	/**
	 * Second corner: cut decides whether the group's cells are emptied while selected.
	 */
	public void save(int column, int row) {
		Point point = hexGrid.selectCell(column, row);
		if (point == null) {
			return;
		}

		hexGrid.setDrawSelector(false);
		this.state = State.GroupSelected;
		makeNewSelection(point.x, point.y);
		selectCells(cut);
		this.hexGrid.setDrawSelector(true);
		this.hexGrid.repaint();
	}

	private void clearSelectedBits() {
		for (int column = 0; column < this.worldColumns; ++column) {
			for (int row = 0; row < this.worldRows; ++row) {
				this.cells[column][row] &= stateMask;
			}
		}
	}

	public void restoreCells() {
		for (int column = this.topLeftColumn; column < this.topLeftColumn + this.columns; ++column) {
			int offsetColumn = this.hexGrid.offsetColumn(column);
			for (int row = this.topLeftRow; row < this.topLeftRow + this.rows; ++row) {
				int offsetRow = this.hexGrid.offsetRow(row);
				int saved = this.selection[column - this.topLeftColumn][row - this.topLeftRow];
				// Empty saved cells are skipped, so restoring never clears live cells underneath.
				if (saved == 0) {
					continue;
				}
				
				this.cells[offsetColumn][offsetRow] = saved;
			}
		}
	}

	/**
	 * Clears flags only. Callers that want cut cells back run restoreCells first.
	 */
	public void remove() {
		this.hexGrid.setDrawSelector(false);
		this.state = State.None;
		clearSelectedBits();
		this.selection = null;
		this.hexGrid.repaint();
	}

	public void clearOutside() {
		for (int column = 0; column < this.worldColumns; ++column) {
			for (int row = 0; row < this.worldRows; ++row) {
				// Every cell keeps only its selected flag, and all state bits are zeroed.
				this.cells[column][row] &= selected;
			}
		}
		this.hexGrid.repaint();
	}

	private void markSelectedCells() {
		for (int column = this.topLeftColumn; column < this.topLeftColumn + this.columns; ++column) {
			for (int row = this.topLeftRow; row < this.topLeftRow + this.rows; ++row) {
				this.cells[this.hexGrid.offsetColumn(column)][this.hexGrid.offsetRow(row)] |= selected;
			}
		}
	}

	public boolean move(int column, int row) {
		Point point = this.hexGrid.selectCell(column, row);
		if (point == null) {
			return false;
		}

		// The selection may only move onto a row of the same parity; otherwise nothing changes and
		// false is returned.
		if (((point.y % 2) == 0) != this.evenRow) {
			return false;
		}
		
		this.hexGrid.setDrawSelector(false);
		this.topLeftColumn = point.x;
		this.topLeftRow = point.y;
		clearSelectedBits();
		markSelectedCells();
		this.hexGrid.setDrawSelector(true);
		this.hexGrid.repaint();
		return true;
	}

	/**
	 * Shrinks selection to the bounding box of its non-zero cells and moves the top-left corner by
	 * the amount removed. E.g. a 5x4 array used only in columns 1..3 of row 2 becomes 3x1, with the
	 * corner moved 1 column and 2 rows. Expects at least one non-zero cell.
	 */
	private void trimSelection() {
		int firstColumn = this.columns;
		int firstRow = this.rows;
		int lastRow = -1;
		int lastColumn = -1;
		
		for (int column = 0; column < this.columns; ++column) {
			for (int row = 0; row < this.rows; ++row) {
				if (this.selection[column][row] != 0) {
					if (column < firstColumn) {
						firstColumn = column;
					}
					if (column > lastColumn) {
						lastColumn = column;
					}
					if (row < firstRow) {
						firstRow = row;
					}
					if (row > lastRow) {
						lastRow = row;
					}
				}
			}
		}

		// An empty selection is left as it is.
		if (lastColumn < 0) {
			return;
		}

		int trimmedColumns = lastColumn - firstColumn + 1;
		int trimmedRows = lastRow - firstRow + 1;
		int trimmedSelection[][] = new int[trimmedColumns][trimmedRows];

		for (int column = 0; column < trimmedColumns; ++column) {
			for (int row = 0; row < trimmedRows; ++row) {
				trimmedSelection[column][row] = this.selection[column + firstColumn][row + firstRow];
			}
		}
		
		incTopLeftColumn(firstColumn);
		incTopLeftRow(firstRow);
		this.evenRow = (this.topLeftRow % 2) == 0;
		this.selection = trimmedSelection;
		this.columns = trimmedColumns;
		this.rows = trimmedRows;
	}

	public void flipX() {
		if (this.state != State.GroupSelected){
			return;
		}
		
		this.hexGrid.setDrawSelector(false);
		int flippedSelection[][];
		
		// The mirror offset end is always even, so every row keeps its parity and its cells keep
		// their columns: rows-1 for an odd count, rows for an even one, with one padding row
		// added. E.g. rows 2 maps row 0 to 2 and row 1 to 1; the empty row 0 is trimmed away
		// afterwards.
		if ((this.rows % 2) == 1) {
			flippedSelection = new int[this.columns][this.rows];
			int end = this.rows - 1;
			for (int column = 0; column < this.columns; ++column) {
				for (int row = 0; row < this.rows; ++row) {
					flippedSelection[column][end - row] = this.selection[column][row];
				}
			}
		} else {
			flippedSelection = new int[this.columns][this.rows + 1];
			int end = this.rows;
			for (int column = 0; column < this.columns; ++column) {
				for (int row = 0; row < this.rows; ++row) {
					flippedSelection[column][end - row] = this.selection[column][row];
				}
			}
			++this.rows;
		}
		
		this.selection = flippedSelection;
		trimSelection();
		center();
	}

	public void flipY() {
		if (this.state != State.GroupSelected){
			return;
		}
		
		this.hexGrid.setDrawSelector(false);
		// One padding column is added. A row drawn half a cell right mirrors one column further
		// left, so with 3 columns column 0 goes to 3 on a row of the first row's parity when that
		// is even, and to 2 on a row drawn half a cell right; trimSelection then drops the empty
		// column.
		int flippedSelection[][] = new int[this.columns + 1][this.rows];
		int end = this.columns;
		for (int row = 0; row < this.rows; ++row) {
			int shift = (this.topLeftRow + row) % 2;
			for (int column = 0; column < this.columns; ++column) {
				flippedSelection[end - column - shift][row] = this.selection[column][row];
			}
		}
		++this.columns;
		
		this.selection = flippedSelection;
		trimSelection();
		center();
	}

	public void rotateClockwise() { /* 60 degrees */
		rotate(true);
	}

	public void rotateAntiClockwise() { /* 60 degrees */
		rotate(false);
	}

	/**
	 * Each cell is turned into cube co-ordinates x, y, z with x + y + z = 0, where z is the row
	 * counted from an even row and x the column less half the rows above it, so rows drawn half a
	 * cell right line up. A turn of 60 degrees clockwise takes (x, y, z) to (-z, -x, -y), and
	 * anti clockwise to (-y, -z, -x). E.g. the east neighbour (1, -1, 0) goes to the south east
	 * one (0, -1, 1).
	 */
	private void rotate(boolean clockwise) {
		if (this.state != State.GroupSelected){
			return;
		}

		int shift = this.evenRow ? 0 : 1;
		int newColumns[][] = new int[this.columns][this.rows];
		int newRows[][] = new int[this.columns][this.rows];
		int minColumn = Integer.MAX_VALUE;
		int maxColumn = Integer.MIN_VALUE;
		int minRow = Integer.MAX_VALUE;
		int maxRow = Integer.MIN_VALUE;

		for (int column = 0; column < this.columns; ++column) {
			for (int row = 0; row < this.rows; ++row) {
				int z = row + shift;
				int x = column - Math.floorDiv(z, 2);
				int y = -x - z;
				int newX, newZ;
				if (clockwise) {
					newX = -z;
					newZ = -y;
				} else {
					newX = -y;
					newZ = -x;
				}
				newRows[column][row] = newZ;
				newColumns[column][row] = newX + Math.floorDiv(newZ, 2);
				minColumn = Math.min(minColumn, newColumns[column][row]);
				maxColumn = Math.max(maxColumn, newColumns[column][row]);
				minRow = Math.min(minRow, newZ);
				maxRow = Math.max(maxRow, newZ);
			}
		}

		int newSelection[][] = new int[maxColumn - minColumn + 1][maxRow - minRow + 1];
		for (int column = 0; column < this.columns; ++column) {
			for (int row = 0; row < this.rows; ++row) {
				newSelection[newColumns[column][row] - minColumn][newRows[column][row] - minRow] = this.selection[column][row];
			}
		}

		this.hexGrid.setDrawSelector(false);
		// The first new row is even when minRow is; the top left is moved to a row of that
		// parity, which trimSelection and center() keep.
		if (((this.topLeftRow % 2) == 0) != (Math.floorMod(minRow, 2) == 0)) {
			incTopLeftRow(1);
		}

		this.evenRow = (this.topLeftRow % 2) == 0;
		this.selection = newSelection;
		this.columns = maxColumn - minColumn + 1;
		this.rows = maxRow - minRow + 1;
		trimSelection();
		center();
	}

	public void selectAll() {
		if (this.state != State.None) {
			restoreCells();
			remove();
		}

		int firstColumn = this.worldColumns;
		int firstRow = this.worldRows;
		int lastColumn = 0;
		int lastRow = 0;
		boolean empty = true;
		
		for (int column = 0; column < this.worldColumns; ++column) {
			for (int row = 0; row < this.worldRows; ++row) {
				// Any non-zero value counts as live. Selected flags were cleared just above, so
				// only state bits matter.
				if (this.cells[column][row] > 0) {
					empty = false;
					if (column < firstColumn) {
						firstColumn = column;
					}
					if (column > lastColumn) {
						lastColumn = column;
					}
					if (row < firstRow) {
						firstRow = row;
					}
					if (row > lastRow) {
						lastRow = row;
					}
				}
			}
		}
		
		// An empty world leaves the state at None and selects nothing.
		if (empty) {
			return;
		}
		
		this.topLeftColumn = this.hexGrid.worldColumnToGridColumn(firstColumn);
		this.topLeftRow = this.hexGrid.worldRowToGridRow(firstRow);
		this.evenRow = (this.topLeftRow % 2) == 0;
		this.columns = this.hexGrid.worldColumnToGridColumn(lastColumn) - this.topLeftColumn + 1;
		// When the box wraps the grid edge, the end maps below the start; adding the world size
		// restores the width. E.g. start 90, end 9, world 100: 9-90+1 = -80, plus 100 gives 20.
		if (this.columns <= 0) {
			this.columns += this.worldColumns;
		}
		this.rows = this.hexGrid.worldRowToGridRow(lastRow) - this.topLeftRow + 1;
		if (this.rows <= 0) {
			this.rows += this.worldRows;
		}
		
		this.selection = new int[this.columns][this.rows];
		selectCells(this.cut);
		this.state = State.GroupSelected;
		this.hexGrid.setDrawSelector(true);
		this.hexGrid.repaint();
	}

	public void center() {
		// Does nothing when the selection is larger than the display.
		if ((this.state != State.GroupSelected) || (this.columns > this.hexGrid.getGridColumns()) || (this.rows > this.hexGrid.getGridRows())) {
			return;
		}

		this.hexGrid.setDrawSelector(false);
		this.topLeftColumn = (this.hexGrid.getGridColumns() - this.columns ) / 2;
		this.topLeftRow = (this.hexGrid.getGridRows() - this.rows) / 2;
		// If the centred row has the other parity, moving up one row gives a row of the
		// selection's parity.
		if (((this.topLeftRow % 2) == 0) != this.evenRow) {
			decTopLeftRow(1);
		}
		
		clearSelectedBits();
		markSelectedCells();
		this.hexGrid.setDrawSelector(true);
		this.hexGrid.repaint();
	}

	public void incTopLeftColumn(int amount) {
		this.topLeftColumn = (this.topLeftColumn + amount) % this.worldColumns;
	}

	public void decTopLeftColumn(int amount) {
		// Adding worldColumns first keeps the result non-negative, since Java's % keeps the sign.
		// E.g. 0 minus 1 in a 100-column world gives 99. Holds for amount up to the world size.
		this.topLeftColumn = (this.worldColumns + this.topLeftColumn - amount) % this.worldColumns;
	}

	public void incTopLeftRow(int amount) {
		this.topLeftRow = (this.topLeftRow + amount) % this.worldRows;
	}

	public void decTopLeftRow(int amount) {
		this.topLeftRow = (this.worldRows + this.topLeftRow - amount) % this.worldRows;
	}

	public void readNewSelection(BufferedReader from) {
		if (this.state != State.None) {
			restoreCells();
			remove();
		}
		
		try {
			// Header lines are read in the order writeHeader prints them. The substring offsets
			// are the lengths of "#Rows = " (8), "#Columns = " (11) and "#First Row = " (13).
			this.rows = new Integer(from.readLine().substring(8).trim()).intValue();
			this.columns = new Integer(from.readLine().substring(11).trim()).intValue();
			if (from.readLine().substring(13).equals("Even")) {
				this.evenRow  = true;
				this.topLeftRow = 0;
			} else {
				this.evenRow  = false;
				this.topLeftRow = 1;
			}
		} catch( IOException e ) {
			e.printStackTrace();
			// Without its header the pattern has no size, so nothing is selected.
			return;
		}

		this.topLeftColumn = 0;
		this.selection = new int[this.columns][this.rows];
		readSelection(from);
		this.state = State.GroupSelected;
		center();
	}
	
	private void readSelection(BufferedReader from) {
		String selection = "";
		
		try {
			// Only consecutive "#L " lines are joined. The first other line ends reading and is
			// consumed.
			for (String line = from.readLine(); line != null; line = from.readLine()) {
				if (!line.startsWith("#L ")) {
					break;
				}
				selection = selection + line.substring(3);
			}
		} catch(IOException e) {
			e.printStackTrace();
		}

		int row = 0;
		int column = 0;
		
		// Run-length body: an optional decimal count, then a symbol. A missing count means 1. '$'
		// advances rows and resets the column, '.' skips cells, and any other char c stores state
		// c - '@'. E.g. "3A$.B" sets row 0 columns 0..2 to 1 and row 1 column 1 to 2.
		while (selection.length() > 0) {
			int run = 0;
			char c;
			
			for (c = selection.charAt(0); (c >= '0') && (c <= '9'); c = selection.charAt(0)) {
				run = run * 10 + (c - '0');
				selection = selection.substring(1);
			}
			
			if (run == 0) {
				run = 1;
			}
			
			if (c == '$') {
				row += run;
				column = 0;
			} else if (c == '.') {
				column += run;
			} else {
				for (int i = 0; i < run; ++i) {
					this.selection[column][row] = (byte) (c - '@');
					++column;
				}
			}
			selection = selection.substring(1);
		}
	}

	public void writeHeader(PrintWriter to) {
		to.println("#Rows = " + this.rows);
		to.println("#Columns = " + this.columns);
		if (this.evenRow) {
			to.println("#First Row = Even");
		} else {
			to.println("#First Row = Odd");
		}
	}

	public void writeSelection(PrintWriter to) {
		int end = this.columns - 1;
		char c = '0';
		int run = 0;
		String line = "";
		for (int row = 0; row < this.rows; ++row) {
			boolean empty = true;
			for (int column = 0; column < this.columns; ++column) {
				if (this.selection[column][row] > 0) {
					empty = false;
					break;
				}
			}
			
			// Cells after the last live one in a row are not written. Empty rows only lengthen the
			// pending '$' run, so consecutive row ends come out as one "n$".
			if (!empty) {
				for (int column = this.columns - 1; column >= 0; --column) {
					if (this.selection[column][row] > 0) {
						end = column;
						break;
					}
				}
				for (int column = 0; column <= end; ++column) {
					// State n is written as the character '@'+n, and state 0 as '.', matching
					// readSelection.
					char cell = (char) (this.selection[column][row] + '@');
					if (cell == '@') {
						cell = '.';
					}
					if (run == 0) {
						c = cell;
						run = 1;
					} else if (cell == c) {
						++run;
					} else {
						if (run > 1) {
							line = line + run;
						}
						line = line + c;
						// Pending text is flushed once it reaches 67 characters, each flushed line
						// prefixed with "#L ".
						if (line.length() >= 67) {
							to.println("#L " + line);
							line = "";
						}
						c = cell;
						run = 1;
					}
				}
				if (c == '$') {
					++run;
				} else {
					if (run > 1) {
						line = line + run;
					}
					line = line + c;
					if (line.length() >= 67) {
						to.println("#L " + line);
						line = "";
					}
					c = '$';
					run = 1;
				}
			} else {
				if (c == '$') {
					++run;
				} else {
					c = '$';
					run = 1;
				}
			}
		}
		if (line != "") {
			to.println("#L " + line);
		}
	}

	public void random() {
		if (this.state != State.GroupSelected){
			return;
		}
		this.hexagonalCell.random(this.columns, this.rows, this.selection);
	}
}
