import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * HexagonalCell - Display a hexagonal cellular automata
 */
public class HexagonalCell extends JPanel implements ActionListener,
                                                     MouseListener,
                                                     MouseMotionListener,
                                                     KeyListener {
	// Run program
	public static void main(String[] args) {
		// mainFrame must be assigned before the constructor runs, because the rule and the colour
		// selector are given it there.
		mainFrame = new JFrame("Hexagonal Cell");
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.add(new HexagonalCell());
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		mainFrame.setLocation(
			(screenSize.width - width) / 2,
			(screenSize.height - height) / 2);
		mainFrame.setSize(width, height);
		mainFrame.setVisible(true);
	}

	// World size and rule, kept when a new world is created
	private static int width = 1000;
	private static int height = 800;
	private static int columns = 1200;
	private static int rows = 1000;
	private static String selectedRule = "Rule Table";

	public static JFrame mainFrame;
	private int[][] cells;
	private int[][] cellsCopy;
	private HexGrid hexGrid;
	private ColorSelector colorSelector;
	private StatusBar statusBar;
	private Selector selector;
	private NewWorld newWorld;
	private Analyzer analyzer;
	private JToolBar toolBar;
	// Buttons
	private JButton quitButton;
	private JButton setNewWorldButton;
	private JButton openFileButton;
	private JButton saveFileButton;
	private JButton newRuleButton;
	private JButton runStopButton;
	private JButton stepButton;
	private JButton clearButton;
	private JButton randomButton;
	private JButton randomOptionsButton;
	private JButton analyzerButton;
	private JButton rulesButton;
	private JButton ruleOptionsButton;
	private JButton changeColorsButton;
	private JButton clearInsideButton;
	private JButton clearOutsideButton;
	private JButton flipXButton;
	private JButton flipYButton;
	private JButton rotateClockwiseButton;
	private JButton rotateAntiClockwiseButton;
	private JButton selectAllButton;
	private JButton centerButton;
	private JButton saveButton;
	private JButton selectionRandomButton;
	private JButton moveCopyButton;
	// Run Stop 
	private Thread runThread;
	private volatile boolean running = false;
	private int delay = 0;
	private volatile boolean analyzing = false;
	private int cycle = 0;
	// Read/Write pattern files
	private File currentDirectory;
	private Rule rule;
	// Random - Life properties
	private int randomDensity = 50;  	// Live cell density as a percentage
	private boolean randomClear = true;	// Clear existing cells before randomizing
	private boolean randomAll = true; 	// Use all states in Random
	private int randomMinState = 0;
	private int randomMaxState = 0;
	// Previous patterns read
	private Patterns patterns;
	
	/**
	 * Initialize the system
	 */
	public HexagonalCell() {
		// Get Look and Feel for this system
		UIManager.LookAndFeelInfo[] lfs = UIManager.getInstalledLookAndFeels();
		try {
			// Uses the first installed look and feel. A failure is only printed, and the default
			// stays in place.
			UIManager.setLookAndFeel(lfs[0].getClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clear the cell buffer
		cells = new int[columns][rows];
		// The second buffer has the same size, so step can swap the two buffers.
		cellsCopy = new int[columns][rows];
		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				cells[x][y] = 0;
			}
		}

		statusBar = new StatusBar(columns, rows);
		// This creates the hexGrid display itself
		hexGrid = new HexGrid(cells, columns, rows);
		colorSelector = new ColorSelector(mainFrame, this, hexGrid);
		// Create the selector
		selector = new Selector(this, hexGrid, cells, columns, rows);
		
		// Set the components that HexGrid refers to
		hexGrid.setComponents(this, selector, statusBar, colorSelector);

		setLayout(new BorderLayout(3, 3));

		makeToolBar();
		add(toolBar, BorderLayout.NORTH);
		add(hexGrid, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);

		// Register with the HexGrid for mouse events
		hexGrid.addMouseListener(this);
		hexGrid.addMouseMotionListener(this);

		addKeyListener(this);
		setFocusable(true);

		if (selectedRule.equals("Frank Buss Rule")) {
			rule = new FrankBussRule(mainFrame, this);
		} else if (selectedRule.equals("Paul Callahan Rule")) {
			rule = new PaulCallahanRule(mainFrame, this);
		} else if (selectedRule.equals("George Maydwell Rule")) {
			rule = new GeorgeMaydwellRule(mainFrame, this);
		} else if (selectedRule.equals("Rule Table")) {
			rule = new RuleTableRule(mainFrame, this);
		}
	}

	/**
	 * Create the toolbar buttons
	 */
	private void makeToolBar() {
		toolBar = new JToolBar();

		quitButton = getNewButton("Quit", "quit application");

		toolBar.addSeparator();
		setNewWorldButton = getNewButton("NewWorld", "set cellular automata parameters");
		
		toolBar.addSeparator();
		openFileButton = getNewButton("OpenFile", "read pattern from file to selection");
		saveFileButton = getNewButton("SaveFile", "write pattern to file");

		toolBar.addSeparator();
		newRuleButton = getNewButton("NewRule", "test new random rule");

		toolBar.addSeparator();
		runStopButton = getNewButton("Run", "run the simulation");
		stepButton = getNewButton("Step", "step the simulation");

		toolBar.addSeparator();
		clearButton = getNewButton("Clear", "clear world");

		toolBar.addSeparator();
		randomButton = getNewButton("Random", "set world to random states");
		randomOptionsButton = getNewButton("RandomOptions", "change random options");

		toolBar.addSeparator();
		analyzerButton = getNewButton("Analyzer", "show ship, oscillator or still life characteristics");

		toolBar.addSeparator();
		rulesButton = getNewButton("Rules", "change rule");
		ruleOptionsButton = getNewButton("RuleOptions", "change rule options");

		toolBar.addSeparator();
		changeColorsButton = getNewButton("ChangeColors", "change state colors");

		toolBar.addSeparator();
		clearInsideButton = getNewButton("ClearInside", "clear inside selection");
		clearOutsideButton = getNewButton("ClearOutside", "clear outside selection");
		flipXButton = getNewButton("FlipX", "flip selection about X axis");
		flipYButton = getNewButton("FlipY", "flip selection about Y axis");
		rotateClockwiseButton = getNewButton("Rotate+60", "rotate selection clockwise");
		rotateAntiClockwiseButton = getNewButton("Rotate-60", "rotate selection anti clockwise");
		selectAllButton = getNewButton("SelectAll", "select all live cells");
		centerButton = getNewButton("Center", "center selection");
		saveButton = getNewButton("SaveSelection", "write selection to file");
		selectionRandomButton = getNewButton("RandomSelection", "set selection to random states");
		moveCopyButton = getNewButton("Cut", "set selector to copy mode");
	}		
		
	/**
	 * Add a button to the toolbar
	 *
	 * @param name The button name
	 * @param toolTip The button tool tip
	 * @return The new button
	 */
	private JButton getNewButton(String name, String toolTip) {
		// The icon is loaded from Resources/<name>.png next to the class, so each button name
		// needs a matching image.
		JButton button = new JButton(new ImageIcon(HexagonalCell.class.getResource("Resources/" + name + ".png")));
		button.setBackground(Color.LIGHT_GRAY);
		button.setToolTipText(toolTip);
		button.addActionListener(this);
		toolBar.add(button);
		return button;
	}
		
	/**
	 * Centre a dialog to the main frame
	 *
	 * @param dialog The dialog
	 */
	private void centerDialog(JDialog dialog) {
		Point location = mainFrame.getLocation();
		dialog.setLocation(
			(int)location.getX() + (mainFrame.getWidth() - dialog.getWidth()) / 2,
			(int)location.getY() + (mainFrame.getHeight() - dialog.getHeight()) / 2);
	}
		
	/**
	 * Set the number of columns, rows and rule
	 */
	public void setNewWorld() {
		newWorld = new NewWorld(mainFrame, columns, rows, selectedRule);
		centerDialog(newWorld);
		newWorld.setVisible(true);
		if (newWorld.hasChanged()) {
			columns = newWorld.getColumns();
			rows = newWorld.getRows();
			selectedRule = newWorld.getSelectedRule();
			// The current frame size is kept so the rebuilt frame opens at the same size.
			width = mainFrame.getWidth();
			height = mainFrame.getHeight();
			makeNewHexagonalCell();
		}
	}				
	
	/**
	 * Make a new hexagonal cell world by hiding the old World and then create a new one
	 */
	private static void makeNewHexagonalCell() {
		mainFrame.setVisible(false);
		mainFrame.dispose();
		main(null);
	}

	/**
	 * Get the colour selector
	 *
	 * @return The colour selector
	 */
	public ColorSelector getColorSelector() {
		return colorSelector;
	}
	
	/**
	 * Return the status bar
	 *
	 * @return The status bar
	 */
	public StatusBar getStatusBar() {
		return statusBar;
	}
		
	/**
	 * Remove any selection and clear the whole world
	 */
	public void clear() {
		// Remove the selection
		if (selector.getState() != Selector.State.None) {
			selector.remove();
		}
		// Remove all the cells
		selector.clearOutside();
		// Set the offset to 0, 0
		hexGrid.resetOffset();
		statusBar.removePatternName();
		cycle = 0;
		statusBar.setCycle(cycle);
	}

	/**
	 * Determine if all live cells have been cleared
	 *
	 * @return true if all cells are clear
	 */
	private boolean isClear() {
		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				// Any positive raw value counts as live; the state mask is not applied here.
				if (cells[x][y] > 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Start pattern analysis in a separate thread
	 */
	private void analyzePattern() {
		analyzer = new Analyzer(mainFrame, this, hexGrid, Selector.stateMask);
		// When save returns true the analysis is not started and the button keeps its analyzer
		// icon.
		if (analyzer.save(cells, columns, rows)) {
			return;
		}
		analyzerButton.setIcon(new ImageIcon(HexagonalCell.class.getResource("Resources/Stop.png")));
		analyzerButton.setToolTipText("stop the analyzer");
		cycle = 0;
		runThread = new Thread(analyzer);
		// Set before the thread starts; clearing it later is how the analyzer button stops the
		// analysis.
		analyzing = true;
		runThread.start();
	}

	/**
	 * Show the results of the analysis
	 */
	public void showAnalysisResults() {
		analyzing = false;
		analyzerButton.setIcon(new ImageIcon(HexagonalCell.class.getResource("Resources/Analyzer.png")));
		analyzerButton.setToolTipText("show ship, oscillator or still life characteristics");
		centerDialog(analyzer);
		analyzer.setVisible(true);
		hexGrid.repaint();
	}

	/**
	 * Return if the analyzer is active
	 *
	 * @return true if the pattern is being analyzed
	 */
	public boolean isAnalyzing() {
		return analyzing;
	}
	
	/**
	 * Set colours for each state
	 */
	private void changeColors() {
		centerDialog(colorSelector);
		colorSelector.setVisible(true);
	}

	/**
	 * Set selector to cut or copy mode
	 */
	private void setCut(boolean cut) {
		if (cut) {
			// The icon shows the current mode and the tooltip shows the mode a click switches to.
			moveCopyButton.setIcon(new ImageIcon(HexagonalCell.class.getResource("Resources/Cut.png")));
			moveCopyButton.setToolTipText("set selector to copy mode");
			selector.setCut(true);
		} else {
			moveCopyButton.setIcon(new ImageIcon(HexagonalCell.class.getResource("Resources/Copy.png")));
			moveCopyButton.setToolTipText("set selector to move mode");
			selector.setCut(false);
		}
	}

	/**
	 * Display a Open file dialog and read the file into the selected cells<br>
	 * The first line of the file gives the rule for the pattern. The rule is replaced by it
	 * and the pattern is read into the selection.
	 */
	private void readPattern() {
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(currentDirectory);

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			currentDirectory = chooser.getCurrentDirectory();
			// Remembers the directory and file so PgUp, PgDn and Home can step through the
			// patterns.
			patterns = new Patterns(currentDirectory, file.getName());
			readFile(file);
		}
	}

	/**
	 * Read a pattern file
	 *
	 * @param file The file to be read
	 */
	private void readFile(File file) {
		// The reader is closed however the read ends; an empty file or a short first line is
		// treated like a read error.
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line = reader.readLine();
			// The first eight characters of the first line are skipped and the rest must exactly
			// match one of the rule names below.
			String patternRule = line.substring(8);
			
			// Create the correct rule
			if (patternRule.equals("Rule Table")) {
				rule = new RuleTableRule(mainFrame, this);
				rule.readRule(reader);
				selectedRule = patternRule;
			} else if (patternRule.equals("Frank Buss Rule")) {
				rule = new FrankBussRule(mainFrame, this);
				selectedRule = patternRule;
			} else if (patternRule.equals("Paul Callahan Rule")) {
				rule = new PaulCallahanRule(mainFrame, this);
				selectedRule = patternRule;
			} else if (patternRule.equals("George Maydwell Rule")) {
				rule = new GeorgeMaydwellRule(mainFrame, this);
				rule.readRule(reader);
				selectedRule = patternRule;
			} else {
				// If unknown, leave HexagonalCell as it is
				reader.close();
				return;
			}
			selector.readNewSelection(reader);
			
			reader.close();
			
			statusBar.setPatternName(file.getName());
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Display a Save file dialog and write the selection to a file
	 */
	private void writePattern() {
		// Only a fixed group selection can be written.
		if (selector.getState() != Selector.State.GroupSelected) {
			return;
		}

		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(currentDirectory);

		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				File file = chooser.getSelectedFile();
				currentDirectory = chooser.getCurrentDirectory();
				PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file))); 
				// Rule, header and selection are written in the order readFile expects them.
				rule.writeRule(writer);
				selector.writeHeader(writer);
				selector.writeSelection(writer);
				writer.close();
				// Switches pattern browsing to the directory of the file just saved.
				patterns = new Patterns(currentDirectory, file.getName());
				statusBar.setPatternName(file.getName());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called from the various rules to obtain the number of states for the rule
	 *
	 * @return The number of possible states
	 */
	public int getNoStates() {
		return rule.getNoStates();
	}

	/**
	 * Returns the cell status at the given co-ordinates. Co-ordinates off the edge of the
	 * world wrap around
	 *
	 * @param x The x co-ordinate
	 * @param y The y co-ordinate
	 * @return The cell contents masked with the state mask
	 */
	public int getCell(int x, int y) {
		// Coordinates wrap, so rules can read neighbours across the edges. Adding the size first
		// keeps the index non-negative for offsets down to minus the size: with 1200 columns, x =
		// -1 gives 1199 and x = 1200 gives 0. It reads cellsCopy, the previous generation, not the
		// one being built.
		return cellsCopy[(x + columns) % columns][(y + rows) % rows] & Selector.stateMask;
	}

	/**
	 * Calculate the next generation
	 */
	public void step() {
		// Swap the buffers instead of allocating new ones
		int[][] temp = cellsCopy;
		cellsCopy = cells;
		cells = temp;
		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				cells[x][y] = rule.step(x, y);
			}
		}
		// The selector and grid keep their own reference to the array. Since the buffers alternate
		// each step, they must be given the new one or they would show and edit the old
		// generation.
		selector.setCells(cells);
		hexGrid.setCells(cells);
		statusBar.setCycle(++cycle);
	}

	/**
	 * Calculate the new generation for the Analyzer
	 *
	 * @return The new cells
	 */
	public int[][] analyzerStep() {
		// The returned array is one of two buffers that alternate, so its contents are overwritten
		// two steps later. A caller that keeps a generation must copy it.
		step();
		return cells;
	}

	/**
	 * Set the parameters by choosing from all states or min and max
	 */
	private void setRandomParameters() {
		if (randomAll) {
			randomMinState = 0;
			randomMaxState = rule.getNoStates() - 1;
		} else {
			int noStates = rule.getNoStates();
			// Clamp the maximum to the rule's top state, then keep the minimum no higher than the
			// maximum. With 4 states, a maximum of 6 and a minimum of 5, both become 3.
			if (randomMaxState > noStates - 1) {
				randomMaxState = noStates - 1;
			}
			if (randomMinState > randomMaxState) {
				randomMinState = randomMaxState;
			}
		}
	}

	/**
	 * Enter the random cell options
	 *
	 * @param mainFrame The parent Frame for the Dialog
	 */
	public void changeRandomOptions(JFrame mainFrame) {
		setRandomParameters();
		RandomOptionsDialog randomOptions = new RandomOptionsDialog(mainFrame, this);
		randomOptions.setData(this);
		centerDialog(randomOptions);
		randomOptions.setVisible(true);
		if (randomOptions.hasChanged()) {
			randomOptions.getData(this);
		}
	}

	public int getRandomDensity() {
		return randomDensity;
	}

	public boolean getRandomClear() {
		return randomClear;
	}

	public boolean getRandomAll() {
		return randomAll;
	}

	public int getRandomMinState() {
		return randomMinState;
	}

	public int getRandomMaxState() {
		return randomMaxState;
	}

	public void setRandomDensity(int density) {
		randomDensity = density;
	}		

	public void setRandomClear(boolean clear) {
		randomClear  = clear;
	}

	public void setRandomAll(boolean all) {
		randomAll  = all;
	}

	public void setRandomMinState(int state) {
		randomMinState = state;
	}

	public void setRandomMaxState(int state) {
		randomMaxState = state;
	}

	/**
	 * Set a random cell arrangement in the given buffer
	 *
	 * @param columns The number of columns to randomize
	 * @param rows The number of rows to randomize
	 * @param cells The buffer to randomize
	 */
	public void random(int columns, int rows, int[][] cells) {
		// columns, rows and cells hide the fields of the same name, so any buffer of at least this
		// size can be randomized.
		Random random = new Random();
		if (randomClear) {
			for (int x = 0; x < columns; x++) {
				for (int y = 0; y < rows; y++) {
					cells[x][y] = 0;
				}
			}
		}
		// Clamping here keeps randomMaxState within the current rule's states and the nextInt
		// bound at least 1.
		setRandomParameters();
		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				// The density is a percentage: with 50, about half the cells are set. The state
				// range is inclusive, so a minimum of 1 and a maximum of 3 gives nextInt(3) + 1,
				// which is 1 to 3. When randomClear is false, cells that are not chosen keep their
				// old value.
				if (random.nextInt(100) < randomDensity) {
					cells[x][y] = random.nextInt(randomMaxState - randomMinState + 1) + randomMinState;
				}
			}
		}
		hexGrid.repaint();
	}

	/**
	 * Wait for the running thread to end
	 */
	private void waitForThreadToEnd() {
		// Polls every 50 ms until the thread ends, so the thread must first be told to stop by
		// clearing running or analyzing. Interrupts are ignored and the wait continues. The caller
		// is blocked for the whole wait.
		while (runThread.isAlive()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Start the program running the CaRunner thread with the current speed
	 */
	private void startRunner() {
		runStopButton.setIcon(new ImageIcon(HexagonalCell.class.getResource("Resources/Stop.png")));
		runStopButton.setToolTipText("stop the simulation");
		// Each run restarts the cycle count at 0.
		cycle = 0;
		statusBar.setCycle(cycle);
		statusBar.setSpeedDelay(delay);
		statusBar.removePopulation();
		CaRunner runner = new CaRunner(this, hexGrid);
		runThread = new Thread(runner);
		// Set before the thread starts so it is already true when the runner begins.
		running = true;
		runThread.start();
	}

	/**
	 * Stop the CaRunner thread that is running the simulation
	 */
	private void stopRunner() {
		// Cleared before waiting so the runner thread can see it and finish; otherwise the wait
		// below would never end.
		running = false;
		waitForThreadToEnd();
		statusBar.removeSpeedDelay();
		runStopButton.setIcon(new ImageIcon(HexagonalCell.class.getResource("Resources/Run.png")));
		runStopButton.setToolTipText("run the simulation");
		hexGrid.repaint();
	}

	/**
	 * Returns true if HexagonalCell is running the CaRunner thread
	 *
	 * @return Is running the CaRunner thread
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Returns current speed for the CaRunner thread
	 *
	 * @return The speed delay
	 */
	public int getDelay() {
		return delay;
	}

	// ---------------------------------------------------------------------------------------------
	// Interface methods
	// ---------------------------------------------------------------------------------------------

	/**
	 * Called when a toolbar button is pressed
	 *
	 * @param event Contains the button pressed
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		
		if (source == quitButton) {
			System.exit(0);
		}

		// While analyzing, only the analyzer button (to stop) and Quit do anything. While running,
		// only run/stop, new rule and random act; the runner is stopped first so it is not
		// stepping the cells while they are changed.
		if (analyzing) {
			if (source == analyzerButton) {
				analyzing = false;
				waitForThreadToEnd();
				analyzerButton.setIcon(new ImageIcon(HexagonalCell.class.getResource("Resources/Analyzer.png")));
				analyzerButton.setToolTipText("show ship, oscillator or still life characteristics");
			}
		} else if (running) {
			if (source == runStopButton || source == newRuleButton || source == randomButton) {
				stopRunner();
			}
			if (source == newRuleButton) {
				rule.setNewRule();
				random(columns, rows, cells);
				startRunner();
			} else if (source == randomButton) {
				random(columns, rows, cells);
				startRunner();
			}
		} else {
			// Toolbar buttons
			if (source == runStopButton) {
				startRunner();
			} else if (source == newRuleButton) {
				rule.setNewRule();
				random(columns, rows, cells);
				startRunner();
			} else if (source == setNewWorldButton) {
				setNewWorld();
			} else if (source == openFileButton) {
				readPattern();
			} else if (source == saveFileButton) {
				// Check for an empty space
				if (!isClear() && selector.getState() == Selector.State.None) {
					// Select all and save
					selector.selectAll();
					writePattern();
					// Restore cells and deselect
					selector.restoreCells();
					selector.remove();
				}
			} else if (source == stepButton) {
				step();
				hexGrid.repaint();
			} else if (source == randomButton) {
				random(columns, rows, cells);
			} else if (source == randomOptionsButton) {
				changeRandomOptions(mainFrame);
			} else if (source == clearButton) {
				clear();
			} else if (source == analyzerButton) {
				analyzePattern();
			} else if (source == changeColorsButton) {
				changeColors();
			} else if (source == rulesButton) {
				rule.changeRule();
			} else if (source == ruleOptionsButton) {
				rule.setOptions();
			} else if (source == clearInsideButton) {
				if (selector.getState() == Selector.State.GroupSelected) {
					selector.remove();
				}
			} else if (source == clearOutsideButton) {
				if (selector.getState() == Selector.State.GroupSelected) {
					selector.clearOutside();
				}
			} else if (source == flipXButton) {
				selector.flipX();
			} else if (source == flipYButton) {
				selector.flipY();
			} else if (source == rotateClockwiseButton) {
				selector.rotateClockwise();
			} else if (source == rotateAntiClockwiseButton) {
				selector.rotateAntiClockwise();
			} else if (source == selectAllButton) {
				selector.selectAll();
				setCut(true);
			} else if (source == centerButton) {
				selector.center();
			} else if (source == saveButton) {
				writePattern();
			} else if (source == selectionRandomButton) {
				selector.random();
			} else if (source == moveCopyButton) {
				if (selector.getCut()) {
					setCut(false);
				} else {
					setCut(true);
				}
			}
		}
		// Return focus to HexagonalCell in order to receive key events
		requestFocus();
	}

	/**
	 * Called from the HexGrid on mouse down
	 *
	 * @param event The mouse event
	 */
	public void mousePressed(MouseEvent event) {
		// Editing and selecting are ignored while the simulation or the analyzer runs.
		if (running || analyzing) {
			return;
		}
		
		// Control-clicks cycle the selection: mark the top-left, then fix the group, then restore
		// the cells and drop it. Plain clicks edit cells only when there is no selection.
		if (event.isControlDown()) {
			if (selector.getState() == Selector.State.None) {
				// Start selection
				selector.setTopLeft(event.getX(), event.getY());
			} else if (selector.getState() == Selector.State.TopLeftMarked) {
				// Save selection
				selector.save(event.getX(), event.getY());
				// Change to selection cutting mode
				setCut(true);
			} else if (selector.getState() == Selector.State.GroupSelected) {
				// Remove selection
				selector.restoreCells();
				selector.remove();
			}
		} else if (selector.getState() == Selector.State.None) {
			// If the Shift key down then change the state otherwise just change the cell being edited
			if (event.isShiftDown()) {
				// The state is changed before the cell is set, so the clicked cell gets the new
				// state.
				hexGrid.changeCurrentState();
				colorSelector.showCurrentState();
			}		
			hexGrid.setCellState(event.getX(), event.getY());
		}
	}

	/**
	 * Called from the HexGrid on mouse dragged
	 *
	 * @param event The mouse event
	 */
	public void mouseDragged(MouseEvent event) {
		if (selector.getState() == Selector.State.GroupSelected) {
			// The displayed position follows the mouse only when the selection actually moved.
			if (selector.move(event.getX(), event.getY())) {
				hexGrid.setPosition(event.getX(), event.getY());
			}
		}
	}

	/**
	 * Called from the HexGrid on mouse moved inside the drawing area.
	 * Passes the mouse position to the hexGrid.
	 *
	 * @param event The mouse event
	 */
	public void mouseMoved(MouseEvent event) {
		hexGrid.setPosition(event.getX(), event.getY());
	}

	// Unimplemented

	public void mouseExited(MouseEvent event) {
	};

	public void mouseClicked(MouseEvent event) {
	};

	public void mouseEntered(MouseEvent event) {
	};

	public void mouseReleased(MouseEvent event) {
	};

	/**
	 * Keyboard commands - if running then only commands Enter = Stop, N = New rule, R = Random,
	 * + = Faster and - = Slower<br>
	 * <p/>
	 * if stopped<br>
	 * <br>
	 * Left Arrow, Right Arrow, Up Arrow and Down Arrow = Pan<br>
	 * + = Zoom in<br>
	 * - =  Zoom out<br>
	 * Enter = Run<br>
	 * Space = Step<br>
	 * PgUp = Previous pattern<br>
	 * PgDn = Next pattern<br>
	 * Home = Current pattern<br>
	 * N = New rule<br>
	 * R = Random<br>
	 *
	 * @param event Contains the key pressed
	 */
	public void keyPressed(KeyEvent event) {
		int keyCode = event.getKeyCode();
		
		if (running) {
			if (keyCode == KeyEvent.VK_ENTER) {
				stopRunner();
			} else if (keyCode == KeyEvent.VK_N) {
				stopRunner();
				rule.setNewRule();
				random(columns, rows, cells);
				startRunner();
			} else if (keyCode == KeyEvent.VK_R) {
				stopRunner();
				random(columns, rows, cells);
				startRunner();
			} else {
				// The delay changes in steps of 10 and, starting at 0, never goes below 0. There
				// is no upper limit.
				if (keyCode == KeyEvent.VK_ADD) {
					if (delay >= 10) {
						delay -= 10;
					}
				} else if (keyCode == KeyEvent.VK_SUBTRACT) {
					delay += 10;
				}
				statusBar.setSpeedDelay(delay);				
			}
			return;
		}

		if (keyCode == KeyEvent.VK_ENTER) {
			// Enter does not start a run while the analyzer is active.
			if (!analyzing) {
				startRunner();
			}
			return;
		}

		// Space, N, R and the pattern keys do not change the cells while the analyzer steps them.
		if (keyCode == KeyEvent.VK_SPACE && !analyzing) {
			step();
			hexGrid.repaint();
			return;
		}

		if (keyCode == KeyEvent.VK_N && !analyzing) {
			rule.setNewRule();
			random(columns, rows, cells);
			startRunner();
		} else if (keyCode == KeyEvent.VK_R && !analyzing) {
			random(columns, rows, cells);
		}

		// Calculate if big pan
		int pan = event.isShiftDown() ? 20 : 1;

		if (keyCode == KeyEvent.VK_LEFT) {
			hexGrid.decColumnOffset(pan);
		} else if (keyCode == KeyEvent.VK_RIGHT) {
			hexGrid.incColumnOffset(pan);
		}

		pan = event.isShiftDown() ? 20 : 2;

		if (keyCode == KeyEvent.VK_UP) {
			hexGrid.decRowOffset(pan);
		} else if (keyCode == KeyEvent.VK_DOWN) {
			hexGrid.incRowOffset(pan);
		} else if (keyCode == KeyEvent.VK_ADD) {
			hexGrid.zoomIn();
		} else if (keyCode == KeyEvent.VK_SUBTRACT) {
			hexGrid.zoomOut();
		} else if (keyCode == KeyEvent.VK_PAGE_UP) {
			// patterns is null until a file has been opened or saved.
			if (!analyzing && patterns != null && patterns.getNumberPatterns() > 0) {
				// The world is cleared first, so the pattern is read into an empty world with the
				// offset and cycle reset.
				clear();
				readFile(patterns.getPrevious());
			}
		} else if (keyCode == KeyEvent.VK_PAGE_DOWN) {
			if (!analyzing && patterns != null && patterns.getNumberPatterns() > 0) {
				clear();
				readFile(patterns.getNext());
			}
		} else if (keyCode == KeyEvent.VK_HOME) {
			if (!analyzing && patterns != null && patterns.getNumberPatterns() > 0) {
				clear();
				readFile(patterns.getCurrent());
			}
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}
}
