/*
 * Holds a wrapping grid of byte cell states for a cellular automaton, shows a scrollable window of
 * it in a SquareGrid, and drives it from a toolbar, the mouse and the keyboard. step swaps the
 * cells and cellsCopy buffers and asks the current Rule for each new state, while getNeighbor
 * reads the previous generation from cellsCopy with wrap-around, so with 1000 rows row -1 maps to
 * (−1 + 1000) % 1000 = 999. A Selector holds a rectangular group that can be marked, moved,
 * flipped, rotated, randomized, written to or read from a pattern file, and a Patterns list lets
 * the keyboard page through files in the last used directory. Runs and analyses go on a second
 * thread kept in runThread; the volatile running and analyzing flags make the handlers refuse
 * edits while that thread steps the cells, and stopRunner clears its flag before waiting for the
 * thread to end. World and frame sizes live in static fields, so changing the world disposes the
 * frame and calls main again to build a fresh panel from them.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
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

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// ************************************* SquareCell ******************************************

public class SquareCell extends JPanel implements ActionListener, MouseListener, MouseMotionListener, KeyListener

  {
    /**
     * Replaced on each call of main; the constructor passes it to ColorSelector and Billiards, so
     * main must assign it before constructing the panel, as it does.
     */
    public static JFrame mainFrame;
    public static boolean isApplet = false;  // set by SquareCellApplet before it calls main

    /**
     * Frame size used by main for centering and sizing; setNewWorld copies the current frame size
     * here so the rebuilt frame keeps it.
     */
    private static int width = 1000;
    private static int height = 800;
    /**
     * Pixel size of one cell; the + and - keys change it, never below 2.
     */
    private static int cellSize = 20;
    /**
     * World size. These are static so they survive the rebuild done by makeNewSquareCell; each of
     * the two buffers is rows × columns bytes, so 1000 × 1000 gives about 1 MB per buffer.
     */
    private static int rows = 1000;
    private static int columns = 1000;

    /**
     * Set to the rule name read from a pattern file.
     */
    private static String selectedRule = "Billiards";

    /**
     * Builds the frame and its single SquareCell panel from the static fields; also called again
     * to rebuild after the world size changes.
     */
    public static void main (String [] args)
      {
        mainFrame = new JFrame("Square Cell");
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.add(new SquareCell());
        mainFrame.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the frame on the screen using the static size: a 1920 × 1080 screen with a 1000
        // × 800 frame gives location (460, 140).
        mainFrame.setLocation((screenSize.width - width)/2, (screenSize.height - height)/2);
        // Overrides the packed size, so the frame always opens at the stored width and height.
        mainFrame.setSize(new Dimension(width, height));
        mainFrame.setVisible(true);
      }

    /**
     * Display cell (row, column) shows world cell (row + rowOffset, column + columnOffset); both
     * offsets are kept between 0 and the world size minus the visible size, so drawDisplay never
     * indexes past the world.
     */
    private int rowOffset = 0;        // the offset of the displayed area within the world
    private int columnOffset = 0;
    /**
     * Current generation, indexed [row][column]; values above 0 count as live for population,
     * selection bounds and isClear.
     */
    private byte cells[][];           // the rectangular grid of cells
    /**
     * Holds the previous generation during and after step, which getNeighbor reads; the two arrays
     * swap roles on every step.
     */
    private byte cellsCopy[][];       // used to store neighbour states during a step
    /**
     * State written by a plain click; shift-click first advances it modulo the rule's number of
     * states.
     */
    private int currentState = 1;     // the current state of cells being marked

    /**
     * Built over the directory of the last file read or written; null until then, which the page
     * keys check before use.
     */
    private Patterns patterns;
    private int cycle = 0;            // the cycle number, displayed in status bar
    /**
     * Volatile because a second thread runs while it is true; stopRunner clears it and then waits
     * for that thread to end.
     */
    private volatile boolean running = false;  // true while the simulation runs
    /**
     * Pause between cycles while running; the + and - keys change it in steps of 10 and it never
     * goes below 0.
     */
    private int delay = 0;            // the 'time' delay between cycles
    /**
     * True while the analyzer thread runs; the button, mouse and key handlers block cell-changing
     * actions while it is set.
     */
    private volatile boolean analyzing = false;

    /**
     * Percent chance that random sets a cell: a cell is set when nextInt(100), which returns 0 to
     * 99, is below this, so 100 sets every cell and 0 none.
     */
    private int randomDensity = 100;
    /**
     * When true, random zeroes the whole target first; otherwise cells that are not picked keep
     * their old state.
     */
    private boolean randomClear = true;
    /**
     * When true, a picked cell gets a uniform state from 0 to getNoStates() − 1, including 0, so
     * fewer cells end up live than the density suggests: with 2 states and density 30 about 15%
     * become live. Otherwise picked cells get currentState.
     */
    private boolean randomAllStates = true;

    /**
     * Last directory used by a file chooser; it starts null, and JFileChooser treats null as the
     * user's default directory.
     */
    private File currentDirectory;

    private Rule rule;
    private SquareGrid display;
    private Selector selector;
    private ColorSelector colorSelector;
    private StatusBar statusBar;
    /**
     * Dialog for the world size; recreated on each setNewWorld call.
     */
    private NewWorld newWorld;
    /**
     * Recreated on each analyzePattern call and shown again by showAnalysisResults.
     */
    private Analyzer analyzer;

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

    /**
     * Used by both the runner and the analyzer; only one of them is started at a time because the
     * handlers check running and analyzing before starting either.
     */
    private Thread runThread;

// ********************************************************************************************************************

    public SquareCell ()
      {
        // use the first installed look and feel
        UIManager.LookAndFeelInfo [] lookAndFeels = UIManager.getInstalledLookAndFeels();

        // A failure is printed and the default look and feel stays.
        try
          {
            UIManager.setLookAndFeel(lookAndFeels[0].getClassName());
            SwingUtilities.updateComponentTreeUI(this);
          }

        catch (Exception e)
          { e.printStackTrace(); }

        // Both buffers are made at the full world size so that swapping them in step keeps the
        // dimensions equal.
        cells = new byte [rows][columns];
        cellsCopy = new byte [rows][columns];

        // The selector is created before the display because SquareGrid takes it and the color
        // selector in its constructor.
        colorSelector = new ColorSelector(mainFrame, this, currentState);
        selector = new Selector(this);

        display = new SquareGrid(rows, columns, cellSize, selector, colorSelector);
        setBorder(BorderFactory.createLineBorder(Color.gray, 3));
        setLayout(new BorderLayout(3, 3));
        add(display, BorderLayout.CENTER);

        makeToolBar();
        add(toolBar,BorderLayout.NORTH);

        // The status bar gets both the world size and the visible size; paintComponent and
        // keyPressed update the visible size later as it changes.
        statusBar = new StatusBar(rows, columns, display.getRows(), display.getColumns());
        statusBar.setDisplayOffset(rowOffset, columnOffset);
        add(statusBar, BorderLayout.SOUTH);

        // Mouse events come from the grid itself, so its coordinate conversions give display rows
        // and columns; keys go to the panel, which must be focusable to receive them.
        display.addMouseListener(this);
        display.addMouseMotionListener(this);
        addKeyListener(this);
        setFocusable(true);


        // The starting rule is always Billiards; readFile replaces it with a fresh Billiards that
        // reads its settings from the file.
        rule = new Billiards(mainFrame, this);
      }

// ********************************************************************************************************************

    private void makeToolBar ()
      {
        // The bar must exist before any getNewButton call, because each call adds its button to
        // it; buttons and separators appear in call order.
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
        rotateClockwiseButton = getNewButton("Rotate+90", "rotate selection clockwise");
        rotateAntiClockwiseButton = getNewButton("Rotate-90", "rotate selection anti clockwise");
        selectAllButton = getNewButton("SelectAll", "select all live cells");
        centerButton = getNewButton("Center", "center selection");
        saveButton = getNewButton("SaveSelection", "write selection to file");
        selectionRandomButton = getNewButton("RandomSelection", "set selection to random states");
        // Starts with the Cut icon, matching what setCut(true) shows.
        moveCopyButton = getNewButton("Cut", "set selector to copy mode");
      }

    /**
     * Loads Resources/<name>.png relative to this class, so every name passed here needs a
     * matching image; this panel is the listener and actionPerformed tells buttons apart by
     * comparing the event source with these fields.
     */
    private JButton getNewButton (String name, String toolTip)
      {
        JButton button = new JButton(new ImageIcon(SquareCell.class.getResource("Resources/" + name + ".png")));
        button.setBackground(Color.LIGHT_GRAY);
        button.setToolTipText(toolTip);
        button.addActionListener(this);
        toolBar.add(button);
        return button;
      }

    /**
     * Centers a dialog over the main frame using the dialog's current size: a frame at (100, 50)
     * sized 1000 × 800 and a 400 × 300 dialog give (400, 300).
     */
    private void centerDialog (JDialog dialog)
      {
        Point location = mainFrame.getLocation();
        dialog.setLocation((int) location.getX() + (mainFrame.getWidth() - dialog.getWidth())/2, (int) location.getY() + (mainFrame.getHeight() - dialog.getHeight())/2);
      }

// ********************************************************************************************************************

    public void setNewWorld ()
      {
        // The dialog is built with the current size, and its result is read once setVisible
        // returns.
        newWorld = new NewWorld(mainFrame, rows, columns);
        centerDialog(newWorld);
        newWorld.setVisible(true);

        if (newWorld.hasChanged())
          {
            // Sizes go into the static fields because makeNewSquareCell builds a whole new panel
            // from them; the new panel allocates fresh, empty buffers, so the old cells are not
            // carried over.
            rows = newWorld.getRows();
            columns = newWorld.getColumns();
            width = mainFrame.getWidth();
            height = mainFrame.getHeight();
            makeNewSquareCell();
          }
      }

    /**
     * Disposes the current frame and calls main, which builds a new frame and panel from the
     * static fields.
     */
    private static void makeNewSquareCell ()
      {
        mainFrame.setVisible(false);
        mainFrame.dispose();
        main(null);
      }

    public ColorSelector getColorSelector ()
      { return colorSelector; }

// ********************************************************************************************************************
    
    public StatusBar getStatusBar ()
      { return statusBar; }

// ********************************************************************************************************************

    public void setCurrentState (int currentState)
      { this.currentState = currentState; }

// ********************************************************************************************************************

    public int getCurrentState ()
      { return currentState; }

// ********************************************************************************************************************

    public int getNoStates ()
      { return rule.getNoStates(); }

// ********************************************************************************************************************

    @Override
    public void paintComponent (Graphics gc)
      {
        // The grid is rebuilt on every paint because a window resize changes how many cells fit;
        // the status bar then gets the new visible size.
        super.paintComponent(gc);
        display.makeGrid();
        statusBar.setDisplaySize(display.getRows(), display.getColumns());

        // Clamps the offsets after a resize so the window stays inside the world: with 1000 rows,
        // 40 visible rows and rowOffset 980, rowOffset becomes 960.
        int limit;
        if (rowOffset > (limit = rows - display.getRows()))
          rowOffset = limit;
        if (columnOffset > (limit = columns - display.getColumns()))
          columnOffset = limit;
        drawDisplay();
      }

// ********************************************************************************************************************

    public int getNeighbor (int row, int column)
      { return cellsCopy[(row + rows) % rows][(column + columns) % columns]; }

// ********************************************************************************************************************

    public void step ()
      {
        // Swapping the array references instead of copying makes the old current generation the
        // neighbor source in cellsCopy; the other array is then fully overwritten, so its stale
        // contents never matter.
        byte cellsCopy [][] = this.cellsCopy;
        this.cellsCopy = this.cells;
        this.cells = cellsCopy;

        // Every cell is written from the rule's result cast to byte; neighbors come from the
        // swapped-in previous generation, so cells updated earlier in the loop do not affect later
        // ones.
        for (int i = 0; i < rows; i++)
          for (int j = 0; j < columns; j++)
            cells[i][j] = (byte) rule.step(i, j);

        // The cycle counter goes up by one per step and is shown in the status bar.
        statusBar.setCycle(++cycle);
      }

// ********************************************************************************************************************

    public byte [][] analyzerStep ()
      {
        // Returns the live array, not a copy: the returned array becomes cellsCopy on the next
        // step and is overwritten on the step after that.
        step();
        return cells;
      }

// ********************************************************************************************************************

    private void clear ()
      {
        // Resets the cycle count and zeroes every world cell; the selector is left as it is.
        cycle = 0;
        statusBar.setCycle(cycle);
        for (int i = 0; i < rows; i++)
          for (int j = 0; j < columns; j++)
            cells[i][j] = 0;
        drawDisplay();
      }

// ********************************************************************************************************************

    private boolean isClear ()
      {
        // Scans the whole grid without stopping early; any state above 0 makes the world count as
        // not empty.
        boolean empty = true;
        for (int i = 0; i < rows; i++)
          for (int j = 0; j < columns; j++)
            if (cells[i][j] > 0)
              empty = false;
        return empty;
      }

// ********************************************************************************************************************

    public void changeRandomOptions (JFrame mainFrame)
      {
        // The dialog is filled from this panel's current options and writes them back only if it
        // reports a change.
        RandomOptionsDialog randomOptionsDialog = new RandomOptionsDialog(mainFrame);
        randomOptionsDialog.setData(this);
        centerDialog(randomOptionsDialog);
        randomOptionsDialog.setVisible(true);
        if (randomOptionsDialog.hasChanged())
          randomOptionsDialog.getData(this);
      }

    public int getRandomDensity ()
      { return randomDensity; }

    public boolean getRandomClear ()
      { return randomClear; }

    public boolean getRandomAllStates ()
      { return randomAllStates; }

    public void setRandomDensity (int randomDensity)
      { this.randomDensity = randomDensity; }

    public void setRandomClear (boolean randomClear)
      { this.randomClear = randomClear; }

    public void setRandomAllStates (boolean randomAllStates)
      { this.randomAllStates = randomAllStates; }

    /**
     * Takes the grid and its size as arguments; every call in this panel passes the whole world.
     * Each cell is picked on its own with the randomDensity chance, so density 30 picks about 300
     * of every 1000 cells.
     */
    public void random (int rows, int columns, byte[][] cells)
      {
        Random random = new Random();
        if (randomClear)
          for (int i = 0; i < rows; i++)
            for (int j = 0; j < columns; j++)
              cells[i][j] = 0;
        
        // Picked cells get either a random state or currentState depending on randomAllStates.
        for (int i = 0; i < rows; i++)
          for (int j = 0; j < columns; j++)
            if (random.nextInt(100) < randomDensity)
              if (randomAllStates)
                cells[i][j] = (byte) random.nextInt(rule.getNoStates());
              else
                cells[i][j] = (byte) currentState;
        // Redraws so the new states and population appear.
        drawDisplay();
      }

// ********************************************************************************************************************

    private void selectAll ()
      {
        // An existing selection is written back into the world and dropped first, so its cells
        // count in the bounds scan and an empty world keeps no group whose cells are gone.
        if (selector.getState() == Selector.State.GroupSelected)
          {
            // restore needs the world size and offsets to put the group's cells back at its place
            // in the world.
            selector.restore(rows, columns, rowOffset, columnOffset, cells);
            selector.setState(Selector.State.None);
            display.setSelected(false);
          }
        // The bounds start at the opposite extremes so the first live cell sets all four. An empty
        // world selects nothing.
        int minRow = rows;
        int minColumn = columns;
        int maxRow = 0;
        int maxColumn = 0;
        boolean empty = true;
        for (int i = 0; i < rows; i++)
          for (int j = 0; j < columns; j++)
            if (cells[i][j] > 0)
              {
                empty = false;
                if (i < minRow)
                  minRow = i;
                if (i > maxRow)
                  maxRow = i;
                if (j < minColumn)
                  minColumn = j;
                if (j > maxColumn)
                  maxColumn = j;
              }
        if (!empty)
          {
            // The selector works in display coordinates, so world bounds are shifted by the
            // offsets: live cells in rows 10 to 20 with rowOffset 5 give top row 5 and bottom row
            // 15, and the values are negative for live cells above or left of the view.
            selector.setTopLeft(minRow - rowOffset, minColumn - columnOffset);
            // The bottom-right corner is passed to save together with the offsets and the world,
            // which the selector takes the group's cells from.
            selector.save(maxRow - rowOffset, maxColumn - columnOffset, rowOffset, columnOffset, cells);
            selector.setState(Selector.State.GroupSelected);
            display.setSelected(true);
            drawDisplay();
          }
      }

// ********************************************************************************************************************

    private void center ()
      {
        // Only moves a group that fits in the view: with 40 × 50 visible cells and a 10 × 20 group
        // the top-left goes to (15, 15).
        if ((selector.getState() == Selector.State.GroupSelected) && (selector.getRows() <= display.getRows()) && (selector.getColumns() <= display.getColumns()))
          {
            int i = (display.getRows() - selector.getRows())/2;
            int j = (display.getColumns() - selector.getColumns())/2;
            selector.move(i, j);
            drawDisplay();
          }
      }

// ********************************************************************************************************************

    private void analyzePattern ()
      {
        // A true result from save leaves the analyzer unstarted and the button unchanged.
        analyzer = new Analyzer(mainFrame, this);
        if (analyzer.save(cells, rows, columns))
          return;
        // The analyzer button becomes the stop button; actionPerformed clears analyzing and waits
        // for the thread when it is pressed again.
        analyzerButton.setIcon(new ImageIcon(SquareCell.class.getResource("Resources/Stop.png")));
        analyzerButton.setToolTipText("stop the analyzer");
        cycle = 0;
        runThread = new Thread(analyzer);
        // Set before the thread starts so the handlers already refuse edits when the analyzer
        // begins stepping.
        analyzing = true;
        runThread.start();
      }

// ********************************************************************************************************************

    public void showAnalysisResults ()
      {
        // Ends the analyzing mode, restores the analyzer button and shows the analyzer dialog with
        // its results.
        analyzing = false;
        analyzerButton.setIcon(new ImageIcon(SquareCell.class.getResource("Resources/Analyzer.png")));
        analyzerButton.setToolTipText("show ship, oscillator or still life characteristics");
        centerDialog(analyzer);
        analyzer.setVisible(true);
        drawDisplay();
      }

    public boolean isAnalyzing ()
      { return analyzing; }

// ********************************************************************************************************************

    private void changeColors ()
      {
        centerDialog(colorSelector);
        colorSelector.setVisible(true);
      }

// ********************************************************************************************************************

    private void readPattern ()
      {
        // The chooser opens in the last used directory; a cancelled dialog changes nothing.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(currentDirectory);
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
          {
            File file = fileChooser.getSelectedFile();
            currentDirectory = fileChooser.getCurrentDirectory();
            // The directory and chosen name are kept so the Page Up, Page Down and Home keys can
            // move through this directory's files.
            patterns = new Patterns(currentDirectory, file.getName());
            readFile(file);
          }
      }

    private void readFile (File file)
      {
        // The reader is closed on every path. A file that is empty or whose header lines are short
        // or not numbers is dropped like a read error.
        try (BufferedReader br = new BufferedReader(new FileReader(file)))
          {
            // The first line must start with an eight-character prefix followed by the rule name;
            // any name other than Billiards ends the read without a message.
            String rule = br.readLine().substring(8);
            if (!rule.equals("Billiards"))
              {
                br.close();
                return;
              }
            // The new rule reads its own settings from the following lines, so the reader must
            // stand just past the name line; the rule is replaced even if the size check below
            // later drops the pattern.
            this.rule = new Billiards(mainFrame, this);
            this.rule.readRule(br);
            selectedRule = rule;
            // The prefixes match what writePattern prints: "#Rows = " is 8 characters and
            // "#Columns = " is 11, so "#Rows = 12" gives 12.
            int thisRows = new Integer(br.readLine().substring(8).trim()).intValue();
            int thisColumns = new Integer(br.readLine().substring(11).trim()).intValue();
            // A pattern larger than the world is dropped without a message.
            if ((thisRows > rows) || (thisColumns > columns))
              {
                br.close();
                return;
              }
            // The group is placed at the view's top-left with its bottom-right at size minus one,
            // so a 12 × 7 pattern spans display rows 0 to 11 and columns 0 to 6, before
            // readSelection fills it.
            selector.setTopLeft(0, 0);
            selector.makeNewSelector(thisRows - 1, thisColumns - 1, rowOffset, columnOffset);
            selector.setState(Selector.State.GroupSelected);
            display.setSelected(true);
            selector.readSelection(br);
            br.close();
            // center moves the group to the middle of the view only if it fits.
            center();
            drawDisplay();
            statusBar.setPatternName(file.getName());
          }
        catch (IOException | RuntimeException e)
          { e.printStackTrace(); }
      }

// ********************************************************************************************************************

    private void writePattern ()
      {
        // Writing needs a selected group; without one nothing happens.
        if (selector.getState() != Selector.State.GroupSelected)
          return;
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(currentDirectory);
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
          {
            try
              {
                File file = fileChooser.getSelectedFile();
                currentDirectory = fileChooser.getCurrentDirectory();
                // The output order is the rule's lines, then the row and column counts, then the
                // group's cells, which is the order readFile reads back.
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                rule.writeRule(pw);
                pw.println("#Rows = " + selector.getRows());
                pw.println("#Columns = " + selector.getColumns());
                selector.writeSelection(pw);
                pw.close();
                // Patterns is rebuilt so paging starts from the file just written.
                patterns = new Patterns(currentDirectory, file.getName());
                statusBar.setPatternName(file.getName());
              }
            catch (IOException e0)
              { e0.printStackTrace(); }
          }
      }
              
// ********************************************************************************************************************

    public void drawDisplay ()
      {
        // The population is recounted over the whole world only when not running; startRunner
        // removes it from the status bar and stopRunner redraws to show it again.
        if (!running)
          {
            int population = 0;
            for (int i = 0; i < rows; i++)
              for (int j = 0; j < columns; j++)
                if (cells[i][j] > 0)
                  population++;
            statusBar.setPopulation(population);
          }
        // Copies the visible window into the display through the offsets, which must already be
        // clamped to the world.
        for (int row = 0; row < display.getRows(); row++)
          for (int column = 0; column < display.getColumns(); column++)
            display.setState(row, column, cells[row + rowOffset][column + columnOffset]);
        display.repaint();
      }

// ********************************************************************************************************************

    private void setCut (boolean cut)
      {
        // The icon shows the current mode and the tooltip tells what a click will switch to; cut
        // mode shows Cut and offers copy mode.
        if (cut)
          {
            moveCopyButton.setIcon(new ImageIcon(SquareCell.class.getResource("Resources/Cut.png")));
            moveCopyButton.setToolTipText("set selector to copy mode");
            selector.setCut(true);
          }
        else
          {
            moveCopyButton.setIcon(new ImageIcon(SquareCell.class.getResource("Resources/Copy.png")));
            moveCopyButton.setToolTipText("set selector to move mode");
            selector.setCut(false);
          }
      }

// ********************************************************************************************************************

    private void waitForThreadToEnd ()
      {
        // Polls every 50 ms until the thread ends, which depends on the thread seeing running or
        // analyzing cleared first; interruptions are ignored, and the calling event handler, and
        // so the interface, waits the whole time.
        while (runThread.isAlive())
          {
            try { Thread.sleep(50); }
            catch (InterruptedException e) { }
          }
      }

// ********************************************************************************************************************

    private void startRunner ()
      {
        // The run button becomes the stop button; cycle is reset and the delay shown, and the
        // population is removed because drawDisplay does not recount it while running.
        runStopButton.setIcon(new ImageIcon(SquareCell.class.getResource("Resources/Stop.png")));
        runStopButton.setToolTipText("stop the simulation");
        cycle = 0;
        statusBar.setCycle(cycle);
        statusBar.setSpeedDelay(delay);
        statusBar.removePopulation();
        CaRunner runner = new CaRunner(this);
        runThread = new Thread(runner);
        // Set before start so the new thread sees running as true from its first check.
        running = true;
        runThread.start();
      }

// ********************************************************************************************************************

    private void stopRunner ()
      {
        // The flag must drop before waiting, or waitForThreadToEnd would poll a thread that never
        // ends.
        running = false;
        waitForThreadToEnd();
        statusBar.removeSpeedDelay();
        runStopButton.setIcon(new ImageIcon(SquareCell.class.getResource("Resources/Run.png")));
        runStopButton.setToolTipText("run the simulation");
        // Redraws with running false so the population is counted again.
        drawDisplay();
      }

// ********************************************************************************************************************

    public boolean isRunning ()
      { return running; }

    public int getDelay ()
      { return delay; }

// ********************************************************************************************************************
 
    @Override
    public void actionPerformed (ActionEvent a)
      {
        // Quit works in every mode. While analyzing, only the analyzer button acts, stopping the
        // thread without showing results; while running, only Run/Stop, New Rule and Random act.
        Object o = a.getSource();
        if (o == quitButton)
          System.exit(0);
        if (analyzing)
          {
            if (o == analyzerButton)
              {
                analyzing = false;
                waitForThreadToEnd();
                analyzerButton.setIcon(new ImageIcon(SquareCell.class.getResource("Resources/Analyzer.png")));
                analyzerButton.setToolTipText("show ship, oscillator or still life characteristics");
              }
          }
        else if (running)
          {
            // New Rule and Random stop the runner before changing the cells, so random never
            // writes cells while the runner thread steps them, and then start it again.
            if (o == runStopButton)
              stopRunner();
            else if (o == newRuleButton)
              stopRunner();
            else if (o == randomButton)
              stopRunner();
            if (o == newRuleButton)
              {
                rule.setNewRule();
                random(rows, columns, cells);
                startRunner();
              }
            else if (o == randomButton)
              {
                random(rows, columns, cells);
                startRunner();
              }
          }
        else
          {
            if (o == runStopButton)
              startRunner();
            else if (o == newRuleButton)
              {
                rule.setNewRule();
                random(rows, columns, cells);
                startRunner();
              }
            else if (o == setNewWorldButton)
              setNewWorld();
            else if (o == openFileButton)
              readPattern();
            else if (o == saveFileButton)
              {
                // Saving an empty world does nothing. Otherwise every live cell is selected,
                // written, and then put back into the world with the selection dropped.
                if (!isClear())
                  {
                    selectAll();
                    writePattern();
                    selector.setState(Selector.State.None);
                    display.setSelected(false);
                    selector.restore(rows, columns, rowOffset, columnOffset, cells);
                    drawDisplay();
                  }
              }
            else if (o == stepButton)
              {
                step();
                drawDisplay();
              }
            else if (o == randomButton)
              random(rows, columns, cells);
            else if (o == randomOptionsButton)
              changeRandomOptions(mainFrame);
            else if (o == clearButton)
              {
                // Clear drops any selection and the pattern name as well as zeroing the world.
                selector.resetSelector();
                display.setSelected(false);
                statusBar.removePatternName();
                clear();
              }
            else if (o == analyzerButton)
              analyzePattern();
            else if (o == changeColorsButton)
              changeColors();
            else if (o == rulesButton)
              rule.changeRule();
            else if (o == ruleOptionsButton)
              rule.setOptions();
            else if (o == clearInsideButton)
              {
                // The selector clears its group and resets, so nothing is left selected.
                selector.clear();
                selector.resetSelector();
                display.setSelected(false);
                drawDisplay();
              }
            else if (o == clearOutsideButton)
              {
                // Only with a group selected: clear zeroes every world cell, while the group,
                // which restore later writes back, is kept by the selector.
                if (selector.getState() == Selector.State.GroupSelected)
                  clear();
              }
            else if (o == flipXButton)
              {
                selector.flipX();
                drawDisplay();
              }
            else if (o == flipYButton)
              {
                selector.flipY();
                drawDisplay();
              }
            else if (o == rotateClockwiseButton)
              {
                selector.rotateClockwise();
                drawDisplay();
              }
            else if (o == rotateAntiClockwiseButton)
              {
                selector.rotateAntiClockwise();
                drawDisplay();
              }
            else if (o == selectAllButton)
              {
                // After selecting all live cells the selector is put in cut mode.
                selectAll();
                setCut(true);
              }
            else if (o == centerButton)
              center();
            else if (o == saveButton)
              writePattern();
            else if (o == selectionRandomButton)
              {
                selector.random();
                drawDisplay();
              }
            else if (o == moveCopyButton)
              if (selector.getCut())
                setCut(false);
              else
                setCut(true); 
          }
        // Buttons take the focus when clicked; taking it back keeps the keyboard commands working.
        requestFocus();
      }

// ********************************************************************************************************************

    @Override
    public void mouseClicked (MouseEvent m)
      { }

    @Override
    public void mouseEntered (MouseEvent m)
      { }

    @Override
    public void mouseExited (MouseEvent m)
      {
        // Leaving the grid clears the cursor location and state from the status bar.
        statusBar.removeCursorLocation();
        statusBar.removeCurrentState();
      }

    @Override
    public void mousePressed (MouseEvent m)
      {
        // Clicks change the cells, so they are ignored while the runner or analyzer thread steps
        // them.
        if (running || analyzing)
          return;

        // Negative values mean the pointer is outside the drawn grid, and the click is ignored.
        int row = display.yCoordToRowNumber(m.getY());
        int column = display.xCoordToColumnNumber(m.getX());

        if ((row < 0) || (column < 0))
          return;

        // Ctrl-clicks step the selector through None, TopLeftMarked and GroupSelected and back to
        // None: the first marks the top-left, the second saves the group with this cell as its
        // bottom-right, and the third writes the group back into the world.
        if (m.isControlDown())
          {
            if (selector.getState() == Selector.State.None)
              {
                selector.setState(Selector.State.TopLeftMarked);
                display.setSelected(true);
                selector.setTopLeft(row, column);
                drawDisplay();
              }
            else if (selector.getState() == Selector.State.TopLeftMarked)
              {
                selector.setState(Selector.State.GroupSelected);
                selector.save(row, column, rowOffset, columnOffset, cells);
                setCut(true);
                drawDisplay();
              }
            else if (selector.getState() == Selector.State.GroupSelected)
              {
                selector.setState(Selector.State.None);
                display.setSelected(false);
                selector.restore(rows, columns, rowOffset, columnOffset, cells);
                drawDisplay();
              }
          }
        else
          if (selector.getState() == Selector.State.None)
            {
              if (m.isShiftDown())
                {
                  currentState = (currentState + 1) % rule.getNoStates();
                  colorSelector.showCurrentState();
                }
              // Both the display and the world are written so the change shows at once and
              // survives the next drawDisplay.
              display.setState(row, column, currentState);
              cells[row + rowOffset][column + columnOffset] = (byte) currentState;
              statusBar.setCurrentState(display.getState(row, column));
              drawDisplay();
            }
      }

    @Override
    public void mouseReleased (MouseEvent m)
      { }

// ********************************************************************************************************************

    @Override
    public void mouseDragged (MouseEvent m)
      {
        // Dragging moves a selected group only when not running and with no shift or control key.
        if (running || (selector.getState() != Selector.State.GroupSelected) || m.isShiftDown() || m.isControlDown())
          return;

        int row = display.yCoordToRowNumber(m.getY());
        int column = display.xCoordToColumnNumber(m.getX());

        if ((row < 0) || (column < 0))
          return;

        // Clamps the group's top-left so the group stays inside the world: with 1000 rows, a
        // 10-row group and rowOffset 0, the top row is at most 990, so the group ends at row 999.
        int limit = rows - selector.getRows() - rowOffset;
        if (row > limit)
          row = limit;
        limit = columns - selector.getColumns() - columnOffset;
        if (column > limit)
          column = limit;

        selector.move(row, column);
        statusBar.removeCurrentState();
        // The status bar shows world coordinates, the display position plus the offsets.
        statusBar.setCursorLocation(row + rowOffset, column + columnOffset);
        drawDisplay(); 
      }

    @Override
    public void mouseMoved (MouseEvent m)
      {
        // Shows the world coordinates and state of the cell under the pointer, or clears both
        // outside the grid.
        int row = display.yCoordToRowNumber(m.getY());
        int column = display.xCoordToColumnNumber(m.getX());

        if ((row < 0) || (column < 0))
          {
            statusBar.removeCursorLocation();
            statusBar.removeCurrentState();
            return;
          }
        statusBar.setCursorLocation(row + rowOffset, column + columnOffset);
        statusBar.setCurrentState(display.getState(row, column));
      }

// ********************************************************************************************************************

    @Override
    public void keyTyped(KeyEvent k)
      { }

    @Override
    public void keyPressed(KeyEvent k)
      {
        // While running, only Enter, N, R, + and − act, and the return skips the offset and size
        // update at the end.
        int keyCode = k.getKeyCode();
        if (running)
          {
            if (keyCode == KeyEvent.VK_ENTER)
              stopRunner();
            else
              if (keyCode == KeyEvent.VK_N)
                {
                  stopRunner();
                  rule.setNewRule();
                  random(rows, columns, cells);
                  startRunner();
                }
              else if (keyCode == KeyEvent.VK_R)
                {
                  stopRunner();
                  random(rows, columns, cells);
                  startRunner();
                }
              else if (keyCode == KeyEvent.VK_ADD) // speed up
                {
                  // The delay only changes in steps of 10 from 0, so this check keeps it from
                  // going below 0.
                  if (delay >= 10)
                    delay -= 10;
                  statusBar.setSpeedDelay(delay);
                }
              else if (keyCode == KeyEvent.VK_SUBTRACT) // slow down
                {
                  delay += 10;
                  statusBar.setSpeedDelay(delay);
                }
            return;
          }
        else
          {
            // Shift makes each arrow scroll 25 cells instead of 1.
            int offset = (k.isShiftDown() ? 25 : 1);
            if (keyCode == KeyEvent.VK_ENTER)
              {
                if (!analyzing)
                  startRunner();
              }
            // Like Enter, the keys that step or change the cells do nothing while the analyzer
            // thread steps them.
            else if ((keyCode == KeyEvent.VK_SPACE) && !analyzing) // step
              {
                step();
                drawDisplay();
              }
            else if ((keyCode == KeyEvent.VK_N) && !analyzing)
              {
                rule.setNewRule();
                random(rows, columns, cells);
                startRunner();
              }
            else if ((keyCode == KeyEvent.VK_R) && !analyzing)
              {
                random(rows, columns, cells);
              }
            else
              if (keyCode == KeyEvent.VK_LEFT) // go left
                {
                  // The step is cut so the offset stops at 0: columnOffset 10 with shift moves 10,
                  // not 25. The selector moves the other way in display coordinates so the group
                  // keeps its place in the world.
                  if (columnOffset > 0)
                    {
                      if (columnOffset < offset)
                        offset = columnOffset;
                      columnOffset -= offset;
                      if (selector.getState() != Selector.State.None)
                        selector.moveRight(offset);
                      drawDisplay();
                    }
                }
              else if (keyCode == KeyEvent.VK_RIGHT) // go right
                {
                  // With 1000 columns and 50 visible, the limit is 950; columnOffset 940 with
                  // shift moves 10, not 25.
                  int limit = columns - display.getColumns();
                  if (columnOffset < limit)
                    {
                      if ((columnOffset + offset) > limit)
                        offset = limit - columnOffset;
                      columnOffset += offset;
                      if (selector.getState() != Selector.State.None)
                        selector.moveLeft(offset);
                      drawDisplay();
                    }
                }
              else if (keyCode == KeyEvent.VK_UP) // go up
                {
                  // Same as left scrolling, for rows.
                  if (rowOffset > 0)
                    {
                      if (rowOffset < offset)
                        offset = rowOffset;
                      rowOffset -= offset;
                      if (selector.getState() != Selector.State.None)
                        selector.moveDown(offset);
                      drawDisplay();
                    }
                }
              else if (keyCode == KeyEvent.VK_DOWN) // go down
                {
                  // Same as right scrolling, for rows, limited by the visible row count.
                  int limit = rows - display.getRows();
                  if (rowOffset < limit)
                    {
                      if ((rowOffset + offset) > limit)
                        offset = limit - rowOffset;
                      rowOffset += offset;
                      if (selector.getState() != Selector.State.None)
                        selector.moveUp(offset);
                      drawDisplay();
                    }
                }
              else if (keyCode == KeyEvent.VK_ADD) // increase cell size
                {
                  // Larger cells fit fewer rows and columns, so the offsets cannot go past the
                  // world and need no clamp here.
                  cellSize += 1;
                  display.setSquareSize(cellSize);
                  drawDisplay();
                }
              else if (keyCode == KeyEvent.VK_SUBTRACT) // decrease cell size
                {
                  // Smaller cells fit more rows and columns, so the offsets are clamped again with
                  // the display's new counts before drawing.
                  if (cellSize > 2)
                    cellSize -= 1;
                  display.setSquareSize(cellSize);
                  int limit;
                  if (rowOffset > (limit = rows - display.getRows()))
                    rowOffset = limit;
                  if (columnOffset > (limit = columns - display.getColumns()))
                    columnOffset = limit;
                  drawDisplay();
                }
              else if ((keyCode == KeyEvent.VK_PAGE_UP) && !analyzing)
                {
                  // Page Up clears the world and loads the previous file in the current pattern
                  // directory.
                  if (patterns != null)
                    if (patterns.getNumberPatterns() > 0)
                    {
                      clear();
                      readFile(patterns.getPrevious());
                    }
                }
              else if ((keyCode == KeyEvent.VK_PAGE_DOWN) && !analyzing)
                {
                  // Page Down clears the world and loads the next file.
                  if (patterns != null)
                    if (patterns.getNumberPatterns() > 0)
                    {
                      clear();
                      readFile(patterns.getNext());
                    }
                }
              else if ((keyCode == KeyEvent.VK_HOME) && !analyzing)
                {
                  // Home clears the world and reloads the current file.
                  if (patterns != null)
                    if (patterns.getNumberPatterns() > 0)
                    {
                      clear();
                      readFile(patterns.getCurrent());
                    }
                }
              }
        // Reported after every key handled while not running, since scrolling and zooming change
        // the offsets and the visible size.
        statusBar.setDisplayOffset(rowOffset, columnOffset);
        statusBar.setDisplaySize(display.getRows(), display.getColumns());
      }

    @Override
    public void keyReleased(KeyEvent k)
      { }

// ********************************************************************************************************************

  }
