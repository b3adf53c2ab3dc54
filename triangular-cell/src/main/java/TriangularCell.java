/*
 * Runs an interactive cellular automaton on a wrapping grid of cells stored column-first as
 * int[columns][rows], with toolbar buttons, mouse and keys as the only controls. step keeps two
 * arrays and swaps them: cellsCopy holds the previous generation, which getCell reads, while the
 * Rule writes each new value into cells. Running and analysing happen on a background thread,
 * controlled by the volatile running and analyzing flags. Stopping clears the flag and then waits
 * for the thread to end. Grid size and rule choice are static, so a new world is made by disposing
 * the frame and calling main again.
 */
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

public class TriangularCell extends JPanel implements ActionListener, MouseListener, MouseMotionListener, KeyListener
{

	public static void main(String[] args)
	{
		// mainFrame must be assigned before the panel is built, because the constructor passes it
		// to ColorSelector and to the Rule.
		mainFrame = new JFrame("Triangular Cell");
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		mainFrame.add(new TriangularCell());
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the frame on the screen using the static width and height, which setNewWorld
		// refreshes from the old frame before a rebuild.
		mainFrame.setLocation((d.width - width) / 2, (d.height - height) / 2);
		mainFrame.setSize(width, height);
		mainFrame.setVisible(true);
	}

	/**
	 * These sizes are static so they survive makeNewTriangularCell; width and height are frame
	 * pixels, columns and rows are grid cells.
	 */
	private static int width = 1000;
	private static int height = 800;
	private static int columns = 1200;
	private static int rows = 1000;

	/**
	 * Decides which Rule class the constructor builds; a name other than the two it checks leaves
	 * rule null.
	 */
	private static String selectedRule = "Rule Table"; 
	
	public static JFrame mainFrame;

	// array of cells organized by columns
	private int[][] cells;
	//copy needed for generations
	private int[][] cellsCopy;

	private TriGrid triGrid;
	private ColorSelector colorSelector;
	private StatusBar statusBar;
	private Selector selector;
	private NewWorld newWorld;
	private Analyzer analyzer;

	// toolbar buttons
	private JToolBar toolBar;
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

	private Thread runThread;

	/**
	 * Volatile so that other threads calling isRunning see a change made on the event thread.
	 */
	private volatile boolean running = false;
	/**
	 * Raised or lowered in steps of 10 by the numeric-pad keys while running; the decrement only
	 * happens at 10 or more, so it never goes below 0.
	 */
	private int delay = 0;
	
	private volatile boolean analyzing = false;
	/**
	 * Generation counter shown in the status bar; reset by clear, startRunner and analyzePattern,
	 * and advanced once per step.
	 */
	private int cycle = 0;

	/**
	 * Starts null, which JFileChooser treats as its default directory; afterwards it remembers the
	 * folder last used for reading or writing.
	 */
	private File currentDirectory;
	private Rule rule;

	/**
	 * Percentage chance, compared against nextInt(100), that random sets a given cell.
	 */
	private int randomDensity = 50;
	private boolean randomClear = true;
	private boolean randomAll = true;
	/**
	 * Inclusive range of states that random writes; setRandomParameters keeps it inside the rule's
	 * state count.
	 */
	private int randomMinState = 0;
	private int randomMaxState = 0;

	/**
	 * Created whenever a pattern file is read or written, and used by Page Up, Page Down and Home
	 * to load neighbouring pattern files.
	 */
	private Patterns patterns;

	public TriangularCell()
	{
		//try to set look and feel
	    UIManager.LookAndFeelInfo[] plafs = UIManager.getInstalledLookAndFeels();
		try
			{
				// Picks the first installed look and feel; any failure is only printed, and the
				// default look stays.
				UIManager.setLookAndFeel(plafs[0].getClassName());
				SwingUtilities.updateComponentTreeUI(this);
			}
		catch(Exception e)
			{
				e.printStackTrace();
			}

		// Both arrays must have the same shape, because step swaps them every generation.
		cells = new int[columns][rows];
		cellsCopy = new int[columns][rows];
		for(int i = 0; i < columns; i++)
		{
			for(int j = 0; j < rows; j++)
			{
				cells[i][j] = 0;
			}
		}

		statusBar = new StatusBar(columns, rows);
		// TriGrid and Selector receive the same cells array; after each step they must be handed
		// the swapped array through setCells.
		triGrid = new TriGrid(cells, columns, rows);
		colorSelector = new ColorSelector(mainFrame, this, triGrid);
		selector = new Selector(this, triGrid, cells, columns, rows);
		// Called only after the selector, status bar and colour selector exist, since the grid
		// needs references to all of them.
		triGrid.setComponents(this, selector, statusBar, colorSelector);

		setLayout(new BorderLayout(3, 3));
		makeToolBar();
		add(toolBar, BorderLayout.NORTH);
		add(triGrid, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);

		triGrid.addMouseListener(this);
		triGrid.addMouseMotionListener(this);
		addKeyListener(this);
		setFocusable(true); // make sure key presses are directed to us

		// make default rule
		if(selectedRule.equals("George Maydwell Rule"))
			rule = new GeorgeMaydwellRule(mainFrame, this);
		else if(selectedRule.equals("Rule Table"))
			rule = new RuleTableRule(mainFrame, this);
	}
    
	private void makeToolBar()
	{
		// toolBar must exist before getNewButton runs, and the order of these calls is the
		// left-to-right order on the bar.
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

	private JButton getNewButton(String name, String toolTip)
	{
		// The icon is loaded from Resources/<name>.png beside this class, so each button name
		// needs a matching image file.
		JButton button = new JButton(new ImageIcon(TriangularCell.class.getResource("Resources/" + name + ".png")));
		button.setBackground(Color.LIGHT_GRAY);
		button.setToolTipText(toolTip);
		button.addActionListener(this);
		toolBar.add(button);
		return button;
	}

	private void centerDialog(JDialog d)
	{
		Point p = mainFrame.getLocation();
		// Centres the dialog on the frame, so the dialog must already be sized; e.g. a frame at
		// (100, 50) sized 1000x800 and a 400x300 dialog gives (100 + 600/2, 50 + 500/2) = (400,
		// 300).
		d.setLocation((int)p.getX() + (mainFrame.getWidth() - d.getWidth()) / 2, 
			(int)p.getY() + (mainFrame.getHeight() - d.getHeight()) / 2);
	}

	public void setNewWorld()
	{
		newWorld = new NewWorld(mainFrame, columns, rows, selectedRule);
		centerDialog(newWorld);
		newWorld.setVisible(true);
		// hasChanged is read as soon as setVisible returns; if nothing changed, the current world
		// is kept.
		if(newWorld.hasChanged())
		{
			columns = newWorld.getColumns();
			rows = newWorld.getRows();
			selectedRule = newWorld.getSelectedRule();
			// Captures the current frame size so the rebuilt frame opens at the same size.
			width = mainFrame.getWidth();
			height = mainFrame.getHeight();
			makeNewTriangularCell();
		}
	}

	private static void makeNewTriangularCell()
	{
		// The whole panel is discarded, so cells, rule, selection and pattern list are not carried
		// into the new frame; main rebuilds everything from the static fields.
		mainFrame.setVisible(false);
		mainFrame.dispose();
		main(null);
	}

	public ColorSelector getColorSelector()
	{
		return colorSelector;
	}

	public StatusBar getStatusBar()
	{
		return statusBar;
	}

	public void clear()
	{
		// Removes any selection first so that clearOutside runs with no selection in place, then
		// resets the view offset, pattern name and cycle count.
		if(selector.getState() != Selector.State.None)
		{
			selector.remove();
		}
		selector.clearOutside();
		triGrid.resetOffset();
		statusBar.removePatternName();
		cycle = 0;
		statusBar.setCycle(cycle);
	}

	private boolean isClear()
	{
		for (int i = 0; i < columns; i++) {
	    	for (int j = 0; j < rows; j++) {
				// Compares the raw stored value, not the value masked with Selector.stateMask, so
				// any positive value counts as a live cell.
				if (cells[i][j] > 0) return false;
			}
		}
		return true;
	}

	private void analyzePattern()
	{
		analyzer = new Analyzer(mainFrame, this, triGrid, Selector.stateMask);
		// A true result from save stops the analysis before any thread is started or the button is
		// changed.
		if(analyzer.save(cells, columns, rows))
			return;
		analyzerButton.setIcon(new ImageIcon(TriangularCell.class.getResource("Resources/Stop.png")));
		analyzerButton.setToolTipText("stop the analyzer");
		cycle = 0;
		runThread = new Thread(analyzer);
		// The flag is set before the thread starts, so actionPerformed already blocks other
		// actions while the analyzer runs.
		analyzing = true;
		runThread.start();
	}

	public void showAnalysisResults()
	{
		// Resets the flag and the button, then shows the analyzer dialog centred on the frame.
		analyzing = false;
		analyzerButton.setIcon(new ImageIcon(TriangularCell.class.getResource("Resources/Analyzer.png")));
		analyzerButton.setToolTipText("show ship, oscillator or still life characteristics");

		centerDialog(analyzer);
		analyzer.setVisible(true);

		triGrid.repaint();
	}

	public boolean isAnalyzing()
	{
		return analyzing;
	}

	private void changeColors()
	{
		centerDialog(colorSelector);
		colorSelector.setVisible(true);
	}

	private void setCut(boolean cut)
	{
		// In cut mode the button shows the Cut icon with a tooltip offering copy mode, and copy
		// mode shows the reverse; the selector is told the same mode.
		if(cut)
		{
			moveCopyButton.setIcon(new ImageIcon(TriangularCell.class.getResource("Resources/Cut.png")));
			moveCopyButton.setToolTipText("set selector to copy mode");
			selector.setCut(true);
		}
		else
		{
			moveCopyButton.setIcon(new ImageIcon(TriangularCell.class.getResource("Resources/Copy.png")));
			moveCopyButton.setToolTipText("set selector to move mode");
			selector.setCut(false);
		}
	}

	private void readPattern()
	{
		File file = null;
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(currentDirectory);

		// Cancelling the chooser leaves the directory, the pattern list and the grid unchanged.
		if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			file = chooser.getSelectedFile();
			currentDirectory = chooser.getCurrentDirectory();
			// Rebuilt from the chosen folder and file name so the paging keys move from this file.
			patterns = new Patterns(currentDirectory, file.getName());
			readFile(file);
		}
	}

	private void readFile(File file)
	{
		try(BufferedReader reader = new BufferedReader(new FileReader(file)))
		{
			// The first line must carry an 8-character prefix followed by the rule name; a shorter
			// line or an empty file throws, and the exception is caught below.
			String ruleName = reader.readLine().substring(8);
			if(ruleName.equals("Rule Table"))
			{
				rule = new RuleTableRule(mainFrame, this);
				rule.readRule(reader);
				selectedRule = ruleName;
			}
			else if(ruleName.equals("George Maydwell Rule"))
			{
				rule = new GeorgeMaydwellRule(mainFrame, this);
				rule.readRule(reader);
				selectedRule = ruleName;
			}
			else
			{
				reader.close();
				return;
			}
			// The selection is read from the same stream right after the rule data, so the file
			// must hold rule data first.
			selector.readNewSelection(reader);
			reader.close();
			statusBar.setPatternName(file.getName());
		}
		catch(IOException | RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	private void writePattern()
	{
		// Works only when a group is selected; writing goes through the selector's chosen group.
		if(selector.getState() != Selector.State.GroupSelected)
		{
			return;
		}
		
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(currentDirectory);

		if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				File file = chooser.getSelectedFile();
				currentDirectory = chooser.getCurrentDirectory();
				PrintWriter writer = new PrintWriter(new BufferedWriter(
					new FileWriter(file)));
				// Writes the rule data first and the selection after it, which is the order
				// readFile reads back.
				rule.writeRule(writer);
				selector.writeHeader(writer);
				selector.writeSelection(writer);
				writer.close();
				patterns = new Patterns(currentDirectory, file.getName());
				statusBar.setPatternName(file.getName());
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public int getNoStates()
	{
		return rule.getNoStates();
	}

	/**
	 * Returns a neighbour from the previous generation, masked to its state bits.
	 */
	public int getCell(int c, int r)
	{
		// wrap around the edges
		// careful with remainder operator - if negative, remainder is negative
		c += columns;
		c %= columns;

		r += rows;
		r %= rows;

		return (cellsCopy[c][r] & Selector.stateMask);
	}

	public void step()
	{
		//rule is responsible for all details of the algorithm
		int[][] tmp = cellsCopy;
		cellsCopy = cells;
		cells = tmp;

		// array of cells organized by columns
		for (int i = 0; i < columns; i++) {
	    	for (int j = 0; j < rows; j++) {
				cells[i][j] = rule.step(i, j);
			}
		}

		// The swap changed which array object is current, so both views must be pointed at it
		// again.
		selector.setCells(cells);
		triGrid.setCells(cells);
		cycle++;
		statusBar.setCycle(cycle);
	}

	/**
	 * Returns the live array, not a copy: one step later it becomes cellsCopy, and the step after
	 * that overwrites it.
	 */
	public int[][] analyzerStep()
	{
		step();
		return cells;
	}

	/**
	 * Keeps the random state range valid for the current rule. With randomAll it spans every
	 * state; otherwise it is clamped. For example, with 4 states, min 5 and max 6 become max 3 and
	 * min 3.
	 */
	private void setRandomParameters()
	{
		if(randomAll)
		{
			randomMinState = 0;
			randomMaxState = rule.getNoStates() - 1;
		}
		else
		{
			int noStates = rule.getNoStates();
			if(randomMaxState > noStates - 1)
			{
				randomMaxState = noStates - 1;
			}
			if(randomMinState > randomMaxState)
			{
				randomMinState = randomMaxState;
			}
		}
	}

	public void changeRandomOptions(JFrame parent)
	{
		// Clamping before the dialog opens means it shows a range that is valid for the current
		// rule.
		setRandomParameters();
		RandomOptionsDialog ro = new RandomOptionsDialog(parent, this);
		ro.setData(this);
		centerDialog(ro);
		ro.setVisible(true);
		if(ro.hasChanged())
		{
			// Values are copied back only when the dialog reports a change; the dialog is disposed
			// either way.
			ro.getData(this);
		}
		ro.dispose();
	}

	public int getRandomDensity()
	{
		return randomDensity;
	}

	public boolean getRandomClear()
	{
		return randomClear;
	}

	public boolean getRandomAll()
	{
		return randomAll;
	}

	public int getRandomMinState()
	{
		return randomMinState;
	}

	public int getRandomMaxState()
	{
		return randomMaxState;
	}

	public void setRandomDensity(int randomDensity)
	{
		this.randomDensity = randomDensity;
	}

	public void setRandomClear(boolean randomClear)
	{
		this.randomClear = randomClear;
	}

	public void setRandomAll(boolean randomAll)
	{
		this.randomAll = randomAll;
	}

	public void setRandomMinState(int randomMinState)
	{
		this.randomMinState = randomMinState;
	}

	public void setRandomMaxState(int randomMaxState)
	{
		this.randomMaxState = randomMaxState;
	}

	/**
	 * Fills the given array rather than always using cells. With randomClear off, cells that miss
	 * the density test keep their old values.
	 */
	public void random(int columns, int rows, int[][] c)
	{
		Random r = new Random();

		if(randomClear)
		{
			for(int i = 0; i < columns; i++)
			{
				for(int j = 0; j < rows; j++)
				{
					c[i][j] = 0;
				}
			}
		}

		// Clamping first guarantees max >= min, so the bound passed to nextInt is at least 1.
		setRandomParameters();
		for(int i = 0; i < columns; i++)
		{
			for(int j = 0; j < rows; j++)
			{
				// With density 50 each cell has a 50% chance; a chosen cell gets a value uniform
				// in [min, max], e.g. min 1 and max 3 give nextInt(3) + 1, that is 1, 2 or 3.
				if(r.nextInt(100) < randomDensity)
				{
					c[i][j] = r.nextInt(
						randomMaxState - randomMinState + 1) + randomMinState;
				}
			}
		}
		triGrid.repaint();
	}

	/**
	 * Blocks the calling thread, checking every 50 ms until runThread ends; interrupts are
	 * ignored, so the thread must stop on its own after its flag is cleared.
	 */
	private void waitForThreadToEnd()
	{
		while(runThread.isAlive())
		{
			try
			{
				Thread.sleep(50);
			}
			catch(InterruptedException e)
			{}
		}
	}
	
	private void startRunner()
	{
		runStopButton.setIcon(new ImageIcon(TriangularCell.class.getResource("Resources/Stop.png")));
		runStopButton.setToolTipText("stop the simulation");
		cycle = 0;
		statusBar.setCycle(cycle);
		statusBar.setSpeedDelay(delay);
		statusBar.removePopulation();
		CaRunner runner = new CaRunner(this, triGrid);
		runThread = new Thread(runner);
		// The flag is set before start so that the runner sees true from its first check.
		running = true;
		runThread.start();
	}

	private void stopRunner()
	{
		// The flag is cleared first and the wait follows, so the grid is not changed by the runner
		// once this returns.
		running = false;
		waitForThreadToEnd();
		statusBar.removeSpeedDelay();
		runStopButton.setIcon(new ImageIcon(TriangularCell.class.getResource("Resources/Run.png")));
		runStopButton.setToolTipText("run the simulation");
		triGrid.repaint();
	}

	public boolean isRunning()
	{
		return running;
	}

	public int getDelay()
	{
		return delay;
	}

	/**
	 * Dispatches on the button pressed. While analysing, only the analyzer button (to stop it) and
	 * Quit work. While running, only Run/Stop, New Rule, Random and Quit work. Otherwise every
	 * button acts.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();

		if(source == quitButton)
		{
			System.exit(0);
		}

		if(analyzing)
		{
			// only allow stopping of analyzer
			if(source == analyzerButton)
			{
				analyzing = false;
				waitForThreadToEnd();
				analyzerButton.setIcon(new ImageIcon(TriangularCell.class.getResource("Resources/Analyzer.png")));
				analyzerButton.setToolTipText("show ship, oscillator or still life characteristics");
			}
		}
		else if(running)
		{
			// These buttons stop the runner first; New Rule and Random then change the grid and
			// start it again, while Run/Stop just leaves it stopped.
			if(source == runStopButton || source == newRuleButton || source == randomButton)
			{
				stopRunner();
			}
			if(source == newRuleButton)
			{
				rule.setNewRule();
				random(columns, rows, cells);
				startRunner();
			}
			else if(source == randomButton)
			{
				random(columns, rows, cells);
				startRunner();
			}
		}
		else // not analyzing or running
		{
			if(source == runStopButton)
			{
				startRunner();
			}
			else if(source == newRuleButton)
			{
				rule.setNewRule();
				random(columns, rows, cells);
				startRunner();
			}
			else if(source == setNewWorldButton)
			{
				setNewWorld();
			}
			else if(source == openFileButton)
			{
				readPattern();
			}
			else if(source == saveFileButton)
			{
				// Save file acts only on a non-empty grid with no selection: it selects
				// everything, writes it, then restores the cells and drops the temporary
				// selection.
				if(!isClear())
				{
					if(selector.getState() == Selector.State.None)
					{
						selector.selectAll();
						writePattern();
						selector.restoreCells();
						selector.remove();
					}
				}
			}
			else if(source == stepButton)
			{
				step();
				triGrid.repaint();
			}
			else if(source == randomButton)
			{
				random(columns, rows, cells);
			}
			else if(source == randomOptionsButton)
			{
				changeRandomOptions(mainFrame);
			}
			else if(source == clearButton)
			{
				clear();
			}
			else if(source == analyzerButton)
			{
				analyzePattern();
			}
			else if(source == changeColorsButton)
			{
				changeColors();
			}
			else if(source == rulesButton)
			{
				rule.changeRule();
			}
			else if(source == ruleOptionsButton)
			{
				rule.setOptions();
			}
			else if(source == clearInsideButton)
			{
				if(selector.getState() == Selector.State.GroupSelected)
				{
					selector.remove();
				}
			}
			else if(source == clearOutsideButton)
			{
				if(selector.getState() == Selector.State.GroupSelected)
				{
					selector.clearOutside();
				}
			}
			else if(source == flipXButton)
			{
				selector.flipX();
			}
			else if(source == flipYButton)
			{
				selector.flipY();
			}
			else if(source == rotateClockwiseButton)
			{
				selector.rotateClockwise();
			}
			else if(source == rotateAntiClockwiseButton)
			{
				selector.rotateAntiClockwise();
			}
			else if(source == selectAllButton)
			{
				selector.selectAll();
				setCut(true);
			}
			else if(source == centerButton)
			{
				selector.center();
			}
			else if(source == saveButton)
			{
				writePattern();
			}
			else if(source == selectionRandomButton)
			{
				selector.random();
			}
			else if(source == moveCopyButton)
			{
				if(selector.getCut())
				{
					setCut(false);
				}
				else
				{
					setCut(true);
				}
			}
		}

		// Gives keyboard focus back to the panel, since pressing a button moves focus to that
		// button and key events would stop arriving.
		requestFocus();
	}

	/**
	 * Ignored while running or analyzing. A Ctrl-click marks the top-left corner, a second
	 * Ctrl-click completes the group in cut mode, and a third releases it. Plain clicks paint only
	 * when nothing is selected, and Shift first advances the current state.
	 */
	public void mousePressed(MouseEvent event)
	{
		if(running || analyzing)
		{
			return;
		}

		if(event.isControlDown())
		{
			if(selector.getState() == Selector.State.None)
			{
				selector.setTopLeft(event.getX(), event.getY());
			}
			else if(selector.getState() == Selector.State.TopLeftMarked)
			{
				selector.save(event.getX(), event.getY());
				setCut(true);
			}
			else if(selector.getState() == Selector.State.GroupSelected)
			{
				selector.restoreCells();
				selector.remove();
			}
		}
		else
		{
			if(selector.getState() == Selector.State.None)
			{
				// should state be changed?
				if(event.isShiftDown())
				{
					triGrid.changeCurrentState();
					colorSelector.showCurrentState();
				}
				triGrid.setCellState(event.getX(), event.getY());
			}
		}
	}

	/**
	 * Dragging moves a selected group; the position display follows only when move returns true.
	 */
	public void mouseDragged(MouseEvent event)
	{
		if(selector.getState() == Selector.State.GroupSelected)
		{
			if(selector.move(event.getX(), event.getY()))
			{
				triGrid.setPosition(event.getX(), event.getY());
			}
		}
	}

	public void mouseMoved(MouseEvent event)
	{
		// Updates the position display on every mouse move, whatever mode is active.
		triGrid.setPosition(event.getX(), event.getY());
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseReleased(MouseEvent event)
	{
	}

	public void keyPressed(KeyEvent event)
	{
		// While running, Enter stops, N and R restart with a new rule or a new random fill, and
		// the numeric-pad keys change the delay. When stopped, Enter, Space, N and R run, step or
		// randomise unless analysing; arrows pan, numeric-pad keys zoom and page keys browse
		// patterns.
		int code = event.getKeyCode();
		boolean shift = event.isShiftDown();   //check for shift

		if(running)  ////////////////////////////////// running
		{
			if(code == KeyEvent.VK_ENTER)
			{
				stopRunner();
				return;
			}
			else if(code == KeyEvent.VK_N)
			{
				stopRunner();
				rule.setNewRule();
				random(columns, rows, cells);
				startRunner();
				return;
			}
			else if(code == KeyEvent.VK_R)
			{
				stopRunner();
				random(columns, rows, cells);
				startRunner();
				return;
			}
			else if(code == KeyEvent.VK_ADD) // + key (numeric pad)
			{
				if(delay >= 10)
				{
					delay -= 10;
				}
			}
			else if(code == KeyEvent.VK_SUBTRACT) // - key (numeric pad)
			{
				delay += 10;
			}
			// Reached by every other key pressed while running, which only refreshes the displayed
			// delay.
			statusBar.setSpeedDelay(delay);
		}
		else ////////////////////////////////////// stopped
		{
			if(code == KeyEvent.VK_ENTER)
			{
				if(!analyzing)
				{
					startRunner();
				}
			}
			else if(code == KeyEvent.VK_SPACE && !analyzing)
			{
				// Returns early so that Space does not fall through to the panning and zoom checks
				// below.
				step();
				triGrid.repaint();
				return;
			}
			else if(code == KeyEvent.VK_N && !analyzing)
			{
				rule.setNewRule();
				random(columns, rows, cells);
				startRunner();
			}
			else if(code == KeyEvent.VK_R && !analyzing)
			{
				random(columns, rows, cells);
			}
			// Panning moves 2 cells per key press, or 20 with Shift held; panning and zoom still
			// work while analysing.
			int n = 2;    //modification amount
			if(shift)
			{
				n *= 10;  //make modification larger
			}

			if(code == KeyEvent.VK_LEFT)
			{
				triGrid.decColumnOffset(n);
			}
			else if(code == KeyEvent.VK_RIGHT)
			{
				triGrid.incColumnOffset(n);
			}
			else if(code == KeyEvent.VK_UP)
			{
				triGrid.decRowOffset(n);
			}
			else if(code == KeyEvent.VK_DOWN)
			{
				triGrid.incRowOffset(n);
			}
			else if(code == KeyEvent.VK_ADD) // + key (numeric pad)
			{
				triGrid.zoomIn();
			}
			else if(code == KeyEvent.VK_SUBTRACT) // - key (numeric pad)
			{
				triGrid.zoomOut();
			}
			else if(code == KeyEvent.VK_PAGE_UP)
			{
				if(patterns != null && patterns.getNumberPatterns() > 0 && !analyzing)
				{
					// The grid is cleared before loading, so the loaded pattern replaces the
					// current world instead of mixing with it.
					clear();
					readFile(patterns.getPrevious());
				}
			}
			else if(code == KeyEvent.VK_PAGE_DOWN)
			{
				if(patterns != null && patterns.getNumberPatterns() > 0 && !analyzing)
				{
					clear();
					readFile(patterns.getNext());
				}
			}
			else if(code == KeyEvent.VK_HOME)
			{
				if(patterns != null && patterns.getNumberPatterns() > 0 && !analyzing)
				{
					clear();
					readFile(patterns.getCurrent());
				}
			}
		}
	}

	public void keyReleased(KeyEvent event)
	{
	}

	public void keyTyped(KeyEvent event)
	{
	}

}
