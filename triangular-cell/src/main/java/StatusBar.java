/*
 * Shows a one-line status as a single left-aligned label inside a panel, built by joining ten
 * string segments in a fixed order. Each setter formats its own segment, including its leading
 * separator, and then rebuilds the whole label text, so calls can come in any order. The remove
 * methods blank one segment, so that part vanishes from the line.
 */
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status line built from optional segments, each carrying its own leading separator spaces.
 */
public class StatusBar extends JPanel {
	/**
	 * Each field holds its segment fully formatted and ready to join, or an empty string while
	 * that segment is hidden.
	 */
	String cycle;
	String population;
	String worldSize;
	String gridSize;
	String gridOffset;
	String gridPosition;
	String tablePosition;
	String state;
	String speedDelay;
	String patternName;
	JLabel statusBarText;
	/**
	 * Cycle, population and world size are set first, and the other segments start empty.
	 */
	public StatusBar(int worldColumns, int worldRows) {
		// The label must exist before the setters below run, because each of them calls setText,
		// which writes to this label.
		this.statusBarText = new JLabel();
		
		// With world size 100x50 the label starts as "Cycle 0  Population 0  World 100x50".
		setCycle(0);
		setPopulation(0);
		setWorldSize(worldColumns, worldRows);
		// The remaining segments start as empty strings, not null, because joining a null field
		// would put the word "null" into the label.
		this.gridSize = "";
		this.gridOffset = "";
		this.gridPosition = "";
		this.tablePosition = "";
		this.state = "";
		this.speedDelay = "";
		this.patternName = "";
		setText();
		
		// The layout is set and the label added after its text is filled in.
		setLayout(new FlowLayout(FlowLayout.LEFT));
		this.add(this.statusBarText);
	}

	/**
	 * Every setter rebuilds the whole label, so segment order is fixed here.
	 */
	private void setText() {
		this.statusBarText.setText(this.cycle + this.population + this.worldSize + this.gridSize + this.gridOffset +
									  this.gridPosition + this.tablePosition + this.state + this.speedDelay + this.patternName);
	}
	public void setCycle(int cycle) {
		// The cycle segment has no leading spaces because it always comes first.
		this.cycle = "Cycle " + cycle;
		setText();
	}

	public void setPopulation(int population) {
		this.population = "  Population " + population;
		setText();
	}

	/**
	 * An empty segment hides that part of the status line without shifting the others' separators.
	 */
	public void removePopulation() {
		this.population = "";
		setText();
	}

	public void setWorldSize(int columns, int rows) {
		this.worldSize = "  World " + columns + "x" + rows;
		setText();
	}

	public void setGridSize(int columns, int rows) {
		this.gridSize = "  Display " + columns + "x" + rows;
		setText();
	}

	public void setGridOffset(int x, int y) {
		this.gridOffset = "  Offset " + x + "x" + y;
		setText();
	}

	public void setPosition(int worldCol, int worldRow, int gridCol, int gridRow) {
		// For example, world 10x4 and display 3x2 give "  Position World 10x4 Display 3x2".
		this.gridPosition = "  Position World " + worldCol + "x" + worldRow + " Display " + gridCol + "x" + gridRow;
		setText();
	}

	public void removePosition() {
		this.gridPosition = "";
		setText();
	}

	public void setTablePosition(int col, int row) {
		// This segment starts with one space, where the others start with two.
		this.tablePosition = " Table Position " + col + "x" + row;
		setText();
	}

	public void removeTablePosition() {
		this.tablePosition = "";
		setText();
	}

	public void setState(int state) {
		this.state = "  State " + state;
		setText();
	}

	public void removeState() {
		this.state = "";
		setText();
	}

	public void setSpeedDelay(int delay) {
		this.speedDelay = "  Delay " + delay;
		setText();
	}

	public void removeSpeedDelay() {
		this.speedDelay = "";
		setText();
	}

	public void setPatternName(String name) {
		this.patternName = "  Pattern " + name;
		setText();
	}

	public void removePatternName() {
		this.patternName = "";
		setText();
	}
}
