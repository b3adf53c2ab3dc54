/*
 * Keeps a rectangular selection over a wrapping grid of triangular cells. Each cell value holds a
 * state in its low bits and a selected flag above them. setTopLeft marks one corner and save marks
 * the other, which copies the masked states into the selection array and flags the source cells.
 * When cut is set, saving also clears the source states. move, flip, rotate and center only
 * reposition or reshape that array, re-marking flags in the shared cells array; restoreCells
 * writes the states back. readNewSelection and writeHeader/writeSelection exchange selections as
 * three header lines followed by run-length "#L " lines.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

public class Selector {
	/**
	 * The low five bits hold a cell's state; bit 0x20 marks the cell as inside the selection and
	 * never overlaps the state.
	 */
	public static int stateMask = 0x1F;
	public static int selected = 0x20;
	
	/**
	 * setTopLeft moves from None to TopLeftMarked; save, selectAll and readNewSelection reach
	 * GroupSelected; remove returns to None.
	 */
	public static enum State {None, TopLeftMarked, GroupSelected};
	
	private TriangularCell triangularCell;
	private TriGrid triGrid;
	private int cells[][];		//	Reference to main life grid array
	private int worldColumns;
	private int worldRows;
	/**
	 * Indexed [column][row] relative to the top-left corner and holding only masked states, so a
	 * zero entry means an empty cell.
	 */
	private int selection[][];
	private Selector.State state;
	private int topLeftColumn;
	private int topLeftRow;
	private int columns;
	private int rows;
	/**
	 * Orientation of the triangle at the top-left corner; move refuses a corner whose triangle
	 * points the other way.
	 */
	private boolean pointingUp;
	/**
	 * When true, capturing a group leaves only the selected flag in the source cells, erasing
	 * their states.
	 */
	private boolean cut;

	public Selector(TriangularCell triangularCell, TriGrid triGrid, int cells[][], int worldColumns, int worldRows) {
		this.triangularCell = triangularCell;
		this.triGrid = triGrid;
		this.cells = cells;
		this.worldColumns = worldColumns;
		this.worldRows = worldRows;
		this.state = State.None;
		this.cut = true;
	}

	/**
	 * The selected flags live in the cells array itself, so a replaced array must be re-marked or
	 * the group would vanish from view.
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

	/**
	 * Wraps the offset from the top-left corner around the world; adding worldColumns first keeps
	 * the operand non-negative, e.g. worldColumns 100, topLeftColumn 98, column 1 gives
	 * (100+1-98)%100 = 3. Only cells inside the selection give an index within the array.
	 */
	public int getCell(int column, int row) {
		return this.selection[(this.worldColumns + column - this.topLeftColumn) % this.worldColumns][(this.worldRows + row - this.topLeftRow) % this.worldRows];
	}

	public void setTopLeft(int column, int row) {
		// selectCell returns null when the position hits no cell, and then nothing changes.
		Point point = this.triGrid.selectCell(column, row);
		if (point == null) {
			return;
		}

		this.state = State.TopLeftMarked;
		this.topLeftColumn = point.x;
		this.topLeftRow = point.y;
		this.pointingUp = this.triGrid.isPointingUp(this.topLeftColumn, this.topLeftRow);
		// Passing the corner itself as the opposite corner builds a 1x1 selection, so only this
		// cell gets flagged.
		makeNewSelection(point.x, point.y);
		selectCells(false);
		this.triGrid.setDrawSelector(true);
		this.triGrid.repaint();
	}

	/**
	 * Sorts the stored corner and the given one so the smaller of each pair becomes top-left, e.g.
	 * (5,7) and (2,9) give top-left (2,7), 4 columns and 3 rows. The new array is all zeros until
	 * selectCells fills it.
	 */
	public void makeNewSelection(int bottomRightColumn, int bottomRightRow) {
		int topLeftColumn = this.topLeftColumn;
		int topLeftRow = this.topLeftRow;
		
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
		this.pointingUp = this.triGrid.isPointingUp(this. topLeftColumn, this. topLeftRow);
		this.columns = bottomRightColumn - this.topLeftColumn + 1;
		this.rows = bottomRightRow - this.topLeftRow + 1;
		this.selection = new int[this.columns][this.rows];
	}

	/**
	 * Grid coordinates are mapped through offsetColumn/offsetRow before indexing cells. With
	 * replace the cell keeps only the flag; otherwise the flag is ORed in and the state stays.
	 */
	private void selectCells(boolean replace) {
		for (int column = this.topLeftColumn; column < this.topLeftColumn + this.columns; ++column) {
			int offsetColumn = this.triGrid.offsetColumn(column);
			for (int row = this.topLeftRow; row < this.topLeftRow + this.rows; ++row) {
				int offsetRow = this.triGrid.offsetRow(row);
				this.selection[column - this.topLeftColumn][row - this.topLeftRow] = this.cells[offsetColumn][offsetRow] & stateMask;
				if (replace) {
					this.cells[offsetColumn][offsetRow] = selected;
				} else {
					this.cells[offsetColumn][offsetRow] |= selected;
				}
			}
		}
	}

	public void save(int column, int row) {
		Point point = triGrid.selectCell(column, row);
		if (point == null) {
			return;
		}

		triGrid.setDrawSelector(false);
		this.state = State.GroupSelected;
		makeNewSelection(point.x, point.y);
		// The rectangle runs from the corner stored by setTopLeft to this point, so setTopLeft
		// must come first.
		selectCells(cut);
		this.triGrid.setDrawSelector(true);
		this.triGrid.repaint();
	}

	/**
	 * Keeping only the state bits drops every selected flag in the world, wherever the group was
	 * before.
	 */
	private void clearSelectedBits() {
		for (int column = 0; column < this.worldColumns; ++column) {
			for (int row = 0; row < this.worldRows; ++row) {
				this.cells[column][row] &= stateMask;
			}
		}
	}

	/**
	 * Writes the saved states at the current corner. Zero entries are skipped, so empty parts of
	 * the pattern leave the cells under them unchanged.
	 */
	public void restoreCells() {
		for (int column = this.topLeftColumn; column < this.topLeftColumn + this.columns; ++column) {
			int offsetColumn = this.triGrid.offsetColumn(column);
			for (int row = this.topLeftRow; row < this.topLeftRow + this.rows; ++row) {
				int offsetRow = this.triGrid.offsetRow(row);
				int saved = this.selection[column - this.topLeftColumn][row - this.topLeftRow];
				if (saved == 0) {
					continue;
				}
				
				this.cells[offsetColumn][offsetRow] = saved;
			}
		}
	}

	/**
	 * Does not write the pattern back; callers that want it pasted call restoreCells first, as
	 * selectAll and readNewSelection do.
	 */
	public void remove() {
		this.triGrid.setDrawSelector(false);
		this.state = State.None;
		clearSelectedBits();
		this.selection = null;
		this.triGrid.repaint();
	}

	public void clearOutside() {
		for (int column = 0; column < this.worldColumns; ++column) {
			for (int row = 0; row < this.worldRows; ++row) {
				// Keeping only the flag zeroes every state, inside the group too; the group's
				// states survive only in the selection array.
				this.cells[column][row] &= selected;
			}
		}
		this.triGrid.repaint();
	}

	private void markSelectedCells() {
		for (int column = this.topLeftColumn; column < this.topLeftColumn + this.columns; ++column) {
			for (int row = this.topLeftRow; row < this.topLeftRow + this.rows; ++row) {
				this.cells[this.triGrid.offsetColumn(column)][this.triGrid.offsetRow(row)] |= selected;
			}
		}
	}

	/**
	 * Returns false when no cell is hit or the orientation differs, so the pattern keeps the
	 * orientation it was captured with.
	 */
	public boolean move(int column, int row) {
		Point point = this.triGrid.selectCell(column, row);
		if (point == null) {
			return false;
		}

		if (this.triGrid.isPointingUp(point.x, point.y)!= this.pointingUp) {
			return false;
		}
		
		this.triGrid.setDrawSelector(false);
		this.topLeftColumn = point.x;
		this.topLeftRow = point.y;
		// Old flags must be cleared before marking at the new corner, or both rectangles would
		// stay flagged.
		clearSelectedBits();
		markSelectedCells();
		this.triGrid.setDrawSelector(true);
		this.triGrid.repaint();
		return true;
	}

	/**
	 * Shrinks selection to the bounding box of its non-zero cells and moves the top-left corner by
	 * the amount removed. E.g. a 5x4 array used only in columns 1..3 of row 2 becomes 3x1, with the
	 * corner moved 1 column and 2 rows. A selection
	 * with no non-zero cell is left as it is.
	 */
	private void trimSelection() {
		// First values start past the last index and last values at -1, so a lastColumn still
		// below zero means no non-zero entry was found.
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
		// The corner may have moved by an odd amount, so orientation is read again from the grid.
		this.pointingUp = this.triGrid.isPointingUp(this.topLeftColumn, this.topLeftRow);
		this.selection = trimmedSelection;
		this.columns = trimmedColumns;
		this.rows = trimmedRows;
	}

	public void flipX() {
		if (this.state != State.GroupSelected){
			return;
		}
		
		this.triGrid.setDrawSelector(false);
		int flippedSelection[][];
		
		// The target row is end - row, and end is odd in both branches (rows-1 for even rows, rows
		// for odd), so every row changes parity. For rows = 3 the array grows to 4 rows, rows 0..2
		// go to 3..1 and row 0 stays empty.
		if ((this.rows % 2) == 0) {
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
		// Trimming drops the empty row added above; centering then re-marks the cells and shows
		// the selector again.
		trimSelection();
		center();
	}

	public void flipY() {
		if (this.state != State.GroupSelected){
			return;
		}
		
		this.triGrid.setDrawSelector(false);
		int flippedSelection[][];
		
		// The target column is end - column, and end is even in both branches, so every column
		// keeps its parity. For columns = 4 the array grows to 5 and column 0 stays empty until
		// trimming.
		if ((this.columns % 2) == 1) {
			flippedSelection = new int[this.columns][this.rows];
			int end = this.columns - 1;
			
			for (int column = 0; column < this.columns; ++column) {
				for (int row = 0; row < this.rows; ++row) {
					flippedSelection[end - column][row] = this.selection[column][row];
				}
			}
		} else {
			flippedSelection = new int[this.columns + 1][this.rows];
			int end = this.columns;
			for (int column = 0; column < this.columns; ++column) {
				for (int row = 0; row < this.rows; ++row) {
					flippedSelection[end - column][row] = this.selection[column][row];
				}
			}
			++this.columns;
		}
		
		this.selection = flippedSelection;
		trimSelection();
		center();
	}

	public void rotateClockwise() { /* 90 degrees */
		if (this.state != State.GroupSelected){
			return;
		}

		int newColumns;
		int newRows;
		int newSelection[][];

		int newColumn;
		int newRow;
		int startColumn;
		
		if (this.pointingUp) {
			// For 2 columns and 2 rows pointing up this gives a 3x2 array whose first source row
			// starts at column 1.
			newColumns = this.columns / 2 + this.rows / 2 * 3 + (this.rows % 2) * 2 - 1;
			newRows = this.rows / 2 + this.columns / 2 + (this.columns % 2) * (this.rows % 2);
			newSelection = new int[newColumns][newRows];
			newColumn = this.rows / 2 * 3 + (this.rows % 2) * 2 - 2;
			startColumn = newColumn;
			newRow = 0;
			// Each source row is laid along a path that steps right or down by the parity of c and
			// row. Each following row starts one or two columns further left, and every second row
			// also one row lower. In the 2x2 example row 0 fills [1][0],[2][0] and row 1 fills
			// [0][0],[0][1].
			for (int row = 0; row < this.rows; ++row) {
			    int column = newColumn;
			    int targetRow = newRow;
			    
			    for (int c = 0; c < this.columns; ++c) {
					newSelection[column][targetRow] = this.selection[c][row];
					if (((c % 2) != 0) ^ ((row % 2) == 0)) {
						++column;
					} else {
						++targetRow;
					}
			    }
			    
			    if ((row % 2) == 0) {
					--newColumn;
			    } else {
			    	newColumn -= 2;
			    	++newRow;
			    }
			}
		} else {
			// For 2 columns and 2 rows pointing down this gives 3 columns, 2 rows and a start
			// column of 2, so the corner is shifted below.
			newColumns = (this.columns - 1) / 2 + this.rows / 2 * 3 + this.rows % 2;
			newRows = this.rows / 2 + this.columns / 2;
			if ((this.columns % 2) == 0) {
				newRows += this.rows % 2;
			} else {
				++newRows;
			}
			newSelection = new int[newColumns][newRows];
			newColumn = this.rows / 2 * 3 + this.rows % 2 - 1;
			startColumn = newColumn;
			newRow = 0;
			for (int row = 0; row < this.rows; ++row) {
			    int column = newColumn;
			    int targetRow = newRow;
			    
			    for (int c = 0; c < this.columns; ++c) {
			    	newSelection[column][targetRow] = this.selection[c][row];
			    	if (((c % 2) == 0) ^ ((row % 2) == 0)) {
						++column;
			    	} else {
						++targetRow;
			    	}
			    }
			    
			    if ((row % 2) == 1) {
			    	--newColumn;
			    } else {
			    	newColumn -= 2;
			    	++newRow;
			    }
			}
		}

		this.triGrid.setDrawSelector(false);
		if ((startColumn % 2) == 0) {
		    incTopLeftColumn(1);
		}
		
		// Orientation is read back from the grid at the possibly shifted corner rather than
		// carried over.
		this.pointingUp = this.triGrid.isPointingUp(this.topLeftColumn, this.topLeftRow);
		this.selection = newSelection;
		this.columns = newColumns;
		this.rows = newRows;
		trimSelection();
		center();
	}

	public void rotateAntiClockwise() { /* 90 degrees */
		if (this.state != State.GroupSelected){
			return;
		}

		int newColumns;
		int newRows;
		int newSelection[][];

		int newColumn;
		int newRow;
		int startRow;
		
		if (this.pointingUp) { /* points up */
			// For 2 columns and 2 rows pointing up this gives a 3x2 array with the first source
			// row starting at row 1.
			newColumns = this.columns / 2 + this.columns % 2 - 1;
			if (this.columns % 2 == 0) {
				newColumns += this.rows / 2 * 3 + this.rows % 2;
			} else {
				newColumns += (this.rows - 1) / 2 * 3 + (this.rows - 1) % 2 + 1;
			}
			newRows = this.columns/2 + this.rows/2 + this.rows % 2;
			newSelection = new int[newColumns][newRows];
			newColumn = 0;
			newRow = (this.columns - 1) / 2 + (this.columns - 1) % 2;
			startRow = newRow;
			// Each source row is laid along a path that steps right or up by parity. Later rows
			// start one or two columns further right, and every second one a row lower. In the 2x2
			// example row 0 fills [0][1],[0][0] and row 1 fills [1][1],[2][1].
			for (int row = 0; row < this.rows; ++row) {
				int targetColumn = newColumn;
				int targetRow = newRow;
				for (int column = 0; column < this.columns; ++column) {
					newSelection[targetColumn][targetRow] = this.selection[column][row];
					if ((column % 2 != 0) ^ (row % 2 == 0)) {
						--targetRow;
					} else {
						++targetColumn;
					}
				}

				if ((row % 2) == 0) {
					++newColumn;
				} else {
					newColumn += 2;
					++newRow;
				}
			}
		} else { /* points down */
			// Pointing down, the path steps up rather than right on the alternate parity, and the
			// first row starts at (columns-1)/2.
			newColumns = this.columns / 2;
			if (this.columns % 2 == 0) {
				newColumns += (this.rows - 1) / 2 * 3 + (this.rows - 1) % 2 + 1;
			} else {
				newColumns += this.rows / 2 * 3 + this.rows % 2;
			}
			newRows = this.columns / 2 + this.columns % 2 + this.rows / 2;
			newSelection = new int[newColumns][newRows];
			newColumn = 0;
			newRow = (this.columns - 1) / 2;
			startRow = newRow;
			for (int row = 0; row < this.rows; ++row) {
				int targetColumn = newColumn;
				int targetRow = newRow;
				for (int column = 0; column < this.columns; ++column) {
					newSelection[targetColumn][targetRow] = this.selection[column][row];
					if ((column % 2 != 0) ^ (row % 2 == 0)) {
						++targetColumn;
					} else {
						--targetRow;
					}
				}

				if ((row % 2) == 0) {
					newColumn += 2;
					++newRow;
				} else {
					++newColumn;
				}
			}
		}
		
		this.triGrid.setDrawSelector(false);
		
		// The corner shift here depends on the parity of the starting row, unlike the clockwise
		// case, which tests the starting column.
		if ((startRow % 2) == 0) {
		    incTopLeftColumn(1);
		}
		
		this.pointingUp = this.triGrid.isPointingUp(this.topLeftColumn, this.topLeftRow);
		this.selection = newSelection;
		this.columns = newColumns;
		this.rows = newRows;
		trimSelection();
		center();
	}

	public void selectAll() {
		// Any existing group is pasted back and dropped first, so the bounding box below sees only
		// states.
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
		
		// With no live cell the state stays None and nothing is selected.
		if (empty) {
			return;
		}
		
		this.topLeftColumn = this.triGrid.worldColumnToGridColumn(firstColumn);
		this.topLeftRow = this.triGrid.worldRowToGridRow(firstRow);
		this.pointingUp = this.triGrid.isPointingUp(this.topLeftColumn, this.topLeftRow);
		// The box is converted to grid coordinates, where it can wrap; a non-positive width is
		// wrapped by one world size, e.g. first 90 and last 9 in a world of 100 give 9-90+1 = -80,
		// then 20.
		this.columns = this.triGrid.worldColumnToGridColumn(lastColumn) - this.topLeftColumn + 1;
		if (this.columns <= 0) {
			this.columns += this.worldColumns;
		}
		this.rows = this.triGrid.worldRowToGridRow(lastRow) - this.topLeftRow + 1;
		if (this.rows <= 0) {
			this.rows += this.worldRows;
		}
		
		this.selection = new int[this.columns][this.rows];
		selectCells(this.cut);
		this.state = State.GroupSelected;
		this.triGrid.setDrawSelector(true);
		this.triGrid.repaint();
	}

	public void center() {
		// A group larger than the visible grid is left where it is.
		if ((this.state != State.GroupSelected) || (this.columns > this.triGrid.getGridColumns()) || (this.rows > this.triGrid.getGridRows())) {
			return;
		}

		this.triGrid.setDrawSelector(false);
		// Integer division centers with the extra cell on the right, e.g. 40 grid columns and a
		// 7-column group give corner column 16.
		this.topLeftColumn = (this.triGrid.getGridColumns() - this.columns ) / 2;
		this.topLeftRow = (this.triGrid.getGridRows() - this.rows) / 2;
		if (this.triGrid.isPointingUp (this.topLeftColumn, this.topLeftRow ) != this.pointingUp) {
			// Moving up one row makes the corner's orientation match the pattern's again;
			// decTopLeftRow wraps at the top edge.
			decTopLeftRow(1);
		}
		
		clearSelectedBits();
		markSelectedCells();
		this.triGrid.setDrawSelector(true);
		this.triGrid.repaint();
	}

	public void incTopLeftColumn(int amount) {
		// Wraps modulo the world width; amounts are expected to be non-negative.
		this.topLeftColumn = (this.topLeftColumn + amount) % this.worldColumns;
	}

	public void decTopLeftColumn(int amount) {
		// Adding worldColumns first keeps the result non-negative for amounts up to the world
		// width, e.g. column 0 minus 1 in a world of 100 gives 99.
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
			// The offsets 8, 11 and 15 skip the labels "#Rows = ", "#Columns = " and "#Orientation
			// = " written by writeHeader.
			this.rows = new Integer(from.readLine().substring(8).trim()).intValue();
			this.columns = new Integer(from.readLine().substring(11).trim()).intValue();
			if (from.readLine().substring(15).equals("Up")) {
				this.pointingUp  = true;
				this.topLeftRow = 0;
			} else {
				this.pointingUp  = false;
				// The starting row is chosen by orientation, and center then moves the group
				// anyway.
				this.topLeftRow = 1;
			}
		} catch( IOException e ) {
			// On a read failure the previous group is already gone, so the state stays None.
			e.printStackTrace();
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
			// Bodies of consecutive "#L " lines are joined; the first line without that prefix is
			// read and discarded.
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
		
		while (selection.length() > 0) {
			int run = 0;
			char c;
			
			// Leading digits form a run count, and a missing count means 1. '$' ends rows, '.'
			// skips empty cells, and any other character stores its offset from '@' run times,
			// e.g. "3A$.B" sets row 0 columns 0..2 to 1 and row 1 column 1 to 2.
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

	/**
	 * Writes the dimensions and orientation in the layout that readNewSelection parses by fixed
	 * offsets.
	 */
	public void writeHeader(PrintWriter to) {
		to.println("#Rows = " + this.rows);
		to.println("#Columns = " + this.columns);
		if (this.pointingUp) {
			to.println("#Orientation = Up");
		} else {
			to.println("#Orientation = Down");
		}
	}

	/**
	 * Run-length encodes row by row. Each cell is written as '@' plus its state, with '.' for
	 * zero, and trailing empty cells of a row are dropped. Empty rows only lengthen the pending
	 * '$' run, and runs carry across rows. E.g. a row 1,1,0,2,0 becomes "2A.B" followed by '$'.
	 */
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
			
			if (!empty) {
				for (int column = this.columns - 1; column >= 0; --column) {
					if (this.selection[column][row] > 0) {
						end = column;
						break;
					}
				}
				for (int column = 0; column <= end; ++column) {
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
						// Lines are flushed once their body reaches 67 characters, so a run is
						// never split across lines.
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
					// The end of a written row starts a pending '$' run that the next differing
					// cell writes out; the run pending after the last row is never appended.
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

	/**
	 * Does nothing unless a group is selected; the selection's size and array are handed to
	 * triangularCell.random.
	 */
	public void random() {
		if (this.state != State.GroupSelected){
			return;
		}
		this.triangularCell.random(this.columns, this.rows, this.selection);
	}
}
