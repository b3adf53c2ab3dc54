/*
 * Runs a two-state block automaton: the grid is split into 2x2 blocks, and each block's four bits
 * select one of 16 replacement blocks in ruleTable. Successive step calls alternate between blocks
 * aligned at even rows and columns and blocks shifted one cell down and right, with cycle
 * recording which comes next. The table can be randomised, edited through MargolusDialog, or saved
 * and loaded as sixteen hex digits along with the cycle and selector parity.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

class MargolusRule extends Rule {
	private SquareCell squareCell;
	private MargolusDialog margolusDialog;
	/**
	 * Indexed by pattern (0 to 15), then by row and column inside the replacement block.
	 */
	private int ruleTable[][][];
	private int cycle = 0;
	private int topLeftRow;
	private int topLeftColumn;
	
	public MargolusRule(JFrame mainFrame, SquareCell squareCell) {
		super(mainFrame, squareCell);
		this.squareCell = squareCell;
		ruleTable = new int[16][2][2];
	}

	public void setNewRule() {
		// Each of the 16 patterns gets a random replacement block from 0 to 15, decoded with the
		// same bit order as fromHex.
		Random random = new Random();
		for(int i=0; i<16; i++) {
			int j = random.nextInt(16);
			ruleTable[i][0][0] = (j >> 3) & 1;
			ruleTable[i][0][1] = (j >> 2) & 1;
			ruleTable[i][1][0] = (j >> 1) & 1;
			ruleTable[i][1][1] = j & 1;
		}
	}

	public void setOptions() { }
	public void setDefault() { }
	
	public void changeRule() {
		// A fresh dialog is built on each call, and the current table is copied into it before it
		// is shown. setVisible blocks because the dialog is modal, and the edits are copied back
		// only if Ok was pressed.
		margolusDialog = new MargolusDialog(mainFrame, this, squareCell);
		setData();
		centerDialog(margolusDialog);
		margolusDialog.setVisible(true);
		if (margolusDialog.hasChanged())
			getData() ;
	}

	private void centerDialog(JDialog dialog) {
		Point parentLocation = mainFrame.getLocation();
		// Example: a frame at (100,50) sized 800x600 and a dialog sized 300x200 place the dialog
		// at (350,250).
		dialog.setLocation(
			(int)parentLocation.getX() + (mainFrame.getWidth() - dialog.getWidth())/2,
			(int)parentLocation.getY() + (mainFrame.getHeight() - dialog.getHeight())/2);
	}

	private void getData() {
		for (int k=0; k<16; k++) {
			for (int i=0; i<2; i++) {
				for (int j=0; j<2; j++) {
					ruleTable[k][i][j] = margolusDialog.getData(k,i,j);
				}
			}
		}
	}

	private void setData() {
		for (int k=0; k<16; k++) {
			for (int i=0; i<2; i++) {
				for (int j=0; j<2; j++) {
					margolusDialog.setData(k,i,j,ruleTable[k][i][j]);
				}
			}
		}
	}

	public void writeRule(PrintWriter bwr) {
		bwr.println("#Rule = Margolus");
		bwr.println("#Cycle = " + cycle);
		Selector selector = squareCell.getSelector();
		bwr.println("#TopLeftRow = " + (selector.getTopLeftRow() & 1));
		bwr.println("#TopLeftColumn = " + (selector.getTopLeftColumn() & 1));
		String line = "#RT ";
		for(int i=0; i<16; i++) {
			// Example: a replacement block of 1 0 over 1 1 packs to 8+0+2+1 = 11 and is written as
			// "b".
			int j = 8*ruleTable[i][0][0] + 4*ruleTable[i][0][1] +
				2*ruleTable[i][1][0] + ruleTable[i][1][1];
			line = line + Integer.toHexString(j);
		}
		bwr.println(line);		
	}
	
	public void readRule(BufferedReader br) {
		try {
			String line = br.readLine();
			// The lines must follow writeRule's order. The offsets 9, 14 and 17 skip "#Cycle = ",
			// "#TopLeftRow = " and "#TopLeftColumn = ", and the i-th hex digit sits at offset i+4,
			// just after "#RT ".
			cycle = (new Integer(line.substring(9).trim())).intValue();
			line = br.readLine();
			topLeftRow = (new Integer(line.substring(14).trim())).intValue();
			line = br.readLine();
			topLeftColumn = (new Integer(line.substring(17).trim())).intValue();
			line = br.readLine();
			for(int i=0; i<16; i++)
				fromHex(i, line.substring(i+4,i+5));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void fromHex(int i, String hexString) {
		int j = Integer.parseInt(hexString,16);
		ruleTable[i][0][0] = (j >> 3) & 1;
		ruleTable[i][0][1] = (j >> 2) & 1;
		ruleTable[i][1][0] = (j >> 1) & 1;
		ruleTable[i][1][1] = j & 1;
	}
		
	public void step(byte[][] grid, int numRows, int numColumns) {
		int k;
		if (cycle == 0) {
			// numRows and numColumns must be even here, because i+1 and j+1 are read without
			// wrapping. Cells must hold 0 or 1 so that k stays within 0 to 15.
			for(int i=0; i<numRows; i=i+2)
				for(int j=0; j<numColumns; j=j+2) {
					k = 8*grid[i][j] + 4*grid[i][j+1]
						+ 2*grid[i+1][j] + grid[i+1][j+1];
					grid[i][j]     = (byte) ruleTable[k][0][0];
					grid[i][j+1]   = (byte) ruleTable[k][0][1];
					grid[i+1][j]   = (byte) ruleTable[k][1][0];
					grid[i+1][j+1] = (byte) ruleTable[k][1][1];
				}
		} else {
			// odd cycle: blocks are shifted by one cell and wrap around the edges
			for(int i=1; i<numRows; i=i+2)
				for(int j=1; j<numColumns; j=j+2) {
					// The last block row and column wrap to index 0. With 4 rows, the block at i =
					// 3 uses rows 3 and 0.
					k = 8*grid[i][j] + 4*grid[i][(j+1) % numColumns]
						+ 2*grid[(i+1) % numRows][j]
						+ grid[(i+1) % numRows][(j+1) % numColumns];
					grid[i][j]     = (byte) ruleTable[k][0][0];
					grid[i][(j+1) % numColumns]   = (byte) ruleTable[k][0][1];
					grid[(i+1) % numRows][j]   = (byte) ruleTable[k][1][0];
					grid[(i+1) % numRows][(j+1) % numColumns] = (byte) ruleTable[k][1][1];
				}
		}
		// Toggles the partition, so the next call uses the other block alignment.
		cycle = (cycle + 1) % 2;
	}

	public int getNoStates() {return 2;}
	public int getCycle() {return cycle;}
	public void setCycle(int cycle) {this.cycle = cycle;}
	public int getTopLeftRow() {return topLeftRow;}
	public int getTopLeftColumn() {return topLeftColumn;}
}
