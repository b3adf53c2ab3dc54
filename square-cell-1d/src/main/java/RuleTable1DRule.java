/*
 * Holds a weighted-count rule for a one-dimensional cellular automaton and computes each cell's
 * next state from it. step multiplies each neighbor's state weight by its neighbor weight over the
 * 25 cells from s-12 to s+12 on the cell's line and adds these up. It then looks the sum up in
 * ruleTable under the cell's own state and marks that entry in useTable. The tables are sized from
 * noStates and noCounts, so setDefault, setOptions and readRule reallocate them whenever those
 * sizes change. The dialogs read and write the rule through the getters and setters, and writeRule
 * and readRule save and load it as '#' lines.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

class RuleTable1DRule extends Rule
{
  /**
   * Fixed length of stateWeights, whatever noStates is; readRule and setOptions zero the entries
   * at index noStates and above.
   */
  private static final int noStateWeights = 16;
  private static final int neighborRows = 5;
  private static final int neighborColumns = 5;

  private int noStates;
  /**
   * Number of columns in the rule and use tables; step only looks up a weighted sum c when 0 <= c
   * < noCounts.
   */
  private int noCounts;

  /**
   * Sets how many random writes random makes: with 2 states and 9 counts, 60 gives (2*9*60)/100 =
   * 10, and since the loops start at 1 they run 9 times.
   */
  private int percentChange = 60;
  /**
   * random matches this by string to "Random", "Generations" or "Modified Generations"; any other
   * value leaves the table only cleared, or unchanged.
   */
  private String newRuleOption = "Random";
  /**
   * When true, random zeroes the whole table before its random writes; when false the writes land
   * on top of the current entries.
   */
  private boolean clearNewRule = true;
  private int[] stateWeights;
  private int[][] neighborWeights;
  private int[][] ruleTable;
  /**
   * step sets an entry to 1 each time it looks that entry up, and random clears all of them, so it
   * shows which rule entries the world has reached since the last randomizing.
   */
  private int[][] useTable;

  /**
   * Only stored and handed back, through setNewRule and the getter.
   */
  private boolean randomInitialization = true;


  public RuleTable1DRule(JFrame mainFrame, SquareCell1D squareCell1D)
  {
    super(mainFrame, squareCell1D);
    // Sizes and fills every array before any dialog or file touches the rule.
    setDefault();
  }


  /**
   * Allocates fresh zeroed arrays at the current noStates and noCounts and drops earlier contents,
   * so the sizes must be set before the call.
   */
  private void makeArrays()
  {
    stateWeights = new int[noStateWeights];
    neighborWeights = new int[neighborRows][neighborColumns];
    ruleTable = new int[noStates][noCounts];
    useTable = new int[noStates][noCounts];
  }


  /**
   * The default weights make c a plain count. Only state 1 weighs 1, and only neighbor row 2
   * (offsets -2 to +2, the cell itself included) is 1, so c is how many of those five cells are in
   * state 1, from 0 to 5.
   */
  private void setWeights()
  {
    // Set the state weights to totalistic
    for (int k = 0; k < noStateWeights; k++)
    {
      stateWeights[k] = 0;
    }
    stateWeights[1] = 1;

    // Set the neighbor weights to totalistic
    for (int i = 0; i < neighborRows; i++)
    {
      for (int j = 0; j < neighborColumns; j++)
      {
        if (i == 2)
        {
          neighborWeights[i][j] = 1;
        }
        else
        {
          neighborWeights[i][j] = 0;
        }
      }
    }
  }


  /**
   * Resets to two states and nine counts with the counting weights and an all-zero table, so every
   * cell steps to state 0 until the table is edited; readRule also falls back on it.
   */
  public void setDefault()
  {
    noStates = 2;
    noCounts = 9;
    makeArrays();
    setWeights();

    // Set the rule table to 0
    for (int i = 0; i < noStates; i++)
    {
      for (int s = 0; s < noCounts; s++)
      {
        ruleTable[i][s] = 0;
      }
    }
  }


  /**
   * Copies the dialog's values back only if it reports a change; stateWeights is replaced by a
   * zeroed array first, so any weight the dialog does not write back is 0.
   */
  public void changeRule()
  {
    RuleTable1DDialog dialog = new RuleTable1DDialog(mainFrame, this, squareCell1D);
    dialog.setData(this);
    centerDialog(dialog);
    dialog.setVisible(true);
    if (dialog.hasChanged())
    {
      stateWeights = new int[noStateWeights];
      dialog.getData(this);
    }
  }


  /**
    Centers the dialog box in the frame
  */
  private void centerDialog(JDialog dialog)
  {
    // Example: a frame at (100, 50) sized 800x600 and a dialog sized 400x300 put the dialog at
    // (300, 200); a dialog larger than the frame gets a position left of or above it.
    Point p = mainFrame.getLocation();
    dialog.setLocation((int) (p.getX()) + (mainFrame.getWidth() - dialog.getWidth()) / 2,
        (int) (p.getY()) + (mainFrame.getHeight() - dialog.getHeight()) / 2);
  }


  private void clearUseTable()
  {
    for (int i = 0; i < noStates; i++)
    {
      for (int s = 0; s < noCounts; s++)
      {
        useTable[i][s] = 0;
      }
    }
  }


  /**
   * Randomizes the live rule table with the current options and hands randomInitialization to the
   * caller.
   */
  public boolean setNewRule()
  {
    random(ruleTable);
    return randomInitialization;
  }


  /**
   * Fills table, which must be at least noStates by noCounts, according to newRuleOption.
   * Positions are drawn with repeats allowed, so fewer entries may change than the loop count, and
   * a write may store the value already there.
   */
  public void random(int[][] table)
  {
    // Use marks describe the table as it was before, so they are dropped whichever table is
    // randomized.
    clearUseTable();
    if (clearNewRule)
    {
      for (int i = 0; i < noStates; i++)
      {
        for (int s = 0; s < noCounts; s++)
        {
          table[i][s] = 0;
        }
      }
    }

    Random random = new Random();
    if (newRuleOption.equals("Random"))
    {
      for (int i = 1; i < (noStates * noCounts * percentChange)/100; i++)
      {
        int row = random.nextInt(noStates);
        int column = random.nextInt(noCounts);
        table[row][column] = random.nextInt(noStates);
      }
    }
    else if (newRuleOption.equals("Generations") || newRuleOption.equals("Modified Generations"))
    {
      // For each state i from 1 to noStates-2, every count maps to i+1, so such cells advance one
      // state per step; the last state's row is not touched here. With 2 states the loop does
      // nothing.
      for (int i = 1; i < noStates-1; i++)
      {
        for (int s = 0; s < noCounts; s++)
        {
          table[i][s] = i + 1;
        }
      }

      int row;
      int column;
      if (newRuleOption.equals("Generations"))
      {
        // Hits only rows 0 and 1 and only writes 1, overwriting the advance to 2 where it lands on
        // row 1. The count uses 2 rather than noStates, e.g. (2*9*60)/100 = 10 gives 9 writes.
        for (int i = 1; i < (2 * noCounts * percentChange)/100; i++)
        {
          row = random.nextInt(2);
          column = random.nextInt(noCounts);
          table[row][column] = 1;
        }
      }
      else
      {
        // The same random writes as the "Random" option, applied after the advance rows, so they
        // may overwrite them.
        for (int i = 1; i < (noStates * noCounts * percentChange)/100; i++)
        {
          row = random.nextInt(noStates);
          column = random.nextInt(noCounts);
          table[row][column] = random.nextInt(noStates);
        }
      }
    }
  }


  /**
   * Lets the options dialog change the sizes and options, then repairs what depends on the sizes.
   * If either size changed, both tables are replaced by zeroed ones, so every entry is lost even
   * when only one size changed.
   */
  public void setOptions()
  {
    int oldNoStates = noStates;
    int oldNoCounts = noCounts;

    RuleTable1DOptionsDialog dialog = new RuleTable1DOptionsDialog(mainFrame);
    dialog.setData(this);
    centerDialog(dialog);
    dialog.setVisible(true);

    if (dialog.hasChanged())
    {
      dialog.getData(this);

      if (!((noStates == oldNoStates) && (noCounts == oldNoCounts)))
      {
        if (noStates != oldNoStates)
        {
          // Keeps only the first noStates weights nonzero, which are the only ones writeRule
          // saves.
          for (int i = noStates; i < noStateWeights; i++)
          {
            stateWeights[i] = 0;
          }
        }

        ruleTable = new int[noStates][noCounts];
        useTable = new int[noStates][noCounts];
      }
      // Cells and the paint state may hold states the rule no longer has, so the world is
      // cleared and painting goes back to state 1.
      if (noStates < oldNoStates)
      {
        squareCell1D.clear();
        if (squareCell1D.getCurrentState() >= noStates)
          squareCell1D.getColorSelector().setCurrentState(1);
      }
    }
  }


  /**
   * Writes in the order readRule expects after the #Rule line: the sizes, one #SW line of noStates
   * weights, five #NW lines, then one #RT line per state. Cutting at the last comma drops the
   * trailing one; with the defaults this gives "#SW 0,1", "#NW 1,1,1,1,1" for row 2 and "#RT
   * 0,0,0,0,0,0,0,0,0".
   */
  public void writeRule(PrintWriter pw)
  {
    pw.println("#Rule = 1D Rule Table");
    pw.println("#States = " + noStates);
    pw.println("#Counts = " + noCounts);

    String line = "#SW ";
    for (int i = 0; i < noStates; i++)
    {
      line += stateWeights[i] + ",";
    }
    pw.println(line.substring(0, line.lastIndexOf(",")));

    for (int i = 0; i < neighborRows; i++)
    {
      line = "#NW ";
      for (int j = 0; j < neighborColumns; j++)
      {
        line += neighborWeights[i][j] + ",";
      }
      pw.println(line.substring(0, line.lastIndexOf(",")));
    }

    for (int i = 0; i < noStates; i++)
    {
      line = "#RT ";
      for (int s = 0; s < noCounts; s++)
      {
        line += ruleTable[i][s] + ",";
      }
      pw.println(line.substring(0, line.lastIndexOf(",")));
    }
  }


  /**
   * This expects the "#Rule" line to be consumed already, because it starts at "#States". Each
   * prefix is cut by length, so the line must match exactly. A read that fails partway leaves the
   * default rule, not a half loaded one.
   */
  public void readRule(BufferedReader br)
  {
    try
    {
      noStates = (new Integer(br.readLine().substring("#States = ".length()).trim())).intValue();
      noCounts = (new Integer(br.readLine().substring("#Counts = ".length()).trim())).intValue();
      // A file with more than 16 states overruns stateWeights in the #SW loop below, and a
      // negative size fails here; both end in the catch block.
      ruleTable = new int[noStates][noCounts];
      useTable = new int[noStates][noCounts];

      // Zeroing first means that after a load, states at noStates and above weigh 0.
      for (int k = 0; k < noStateWeights; k++)
      {
        stateWeights[k] = 0;
      }

      // Cutting off the prefix leaves a leading space, which trim removes. Extra values on a line
      // are ignored, while too few throw an index error and reach the catch block.
      String[] sa = br.readLine().substring("#SW".length()).split(",");
      for (int i = 0; i < noStates; i++)
      {
        stateWeights[i] = (new Integer(sa[i].trim())).intValue();
      }

      for (int i = 0; i < neighborRows; i++)
      {
        sa = br.readLine().substring("#NW".length()).split(",");

        for (int j = 0; j < neighborColumns; j++)
        {
          neighborWeights[i][j] = (new Integer(sa[j].trim())).intValue();
        }
      }

      for (int i = 0; i < noStates; i++)
      {
        sa = br.readLine().substring("#RT".length()).split(",");

        for (int s = 0; s < noCounts; s++)
        {
          ruleTable[i][s] = (new Integer(sa[s].trim())).intValue();
        }
      }
    }
    catch(IOException | RuntimeException e)
    {
      e.printStackTrace();
      setDefault();
    }
  }


  /**
   * The weights lie along the cell's own line: weight [r][j] reads (i, s + 5(r - 2) + j - 2). For
   * example, [0][0] reads (i, s-12) and [4][4] reads (i, s+12).
   */
  public int step(int i, int s)
  {
    // n is the cell's own state and picks the table row; the weighted sum c picks the column.
    // Example with the default weights: if the cells at s-2..s+2 hold 1,0,1,1,0, then c = 3 and
    // the cell takes ruleTable[n][3].
    int n = squareCell1D.getNeighbor(i, s);

    int c = stateWeights[squareCell1D.getNeighbor(i, s-12)] * neighborWeights[0][0]
          + stateWeights[squareCell1D.getNeighbor(i, s-11)] * neighborWeights[0][1]
          + stateWeights[squareCell1D.getNeighbor(i, s-10)] * neighborWeights[0][2]
          + stateWeights[squareCell1D.getNeighbor(i, s-9)] * neighborWeights[0][3]
          + stateWeights[squareCell1D.getNeighbor(i, s-8)] * neighborWeights[0][4]
          + stateWeights[squareCell1D.getNeighbor(i, s-7)] * neighborWeights[1][0]
          + stateWeights[squareCell1D.getNeighbor(i, s-6)] * neighborWeights[1][1]
          + stateWeights[squareCell1D.getNeighbor(i, s-5)] * neighborWeights[1][2]
          + stateWeights[squareCell1D.getNeighbor(i, s-4)] * neighborWeights[1][3]
          + stateWeights[squareCell1D.getNeighbor(i, s-3)] * neighborWeights[1][4]
          + stateWeights[squareCell1D.getNeighbor(i, s-2)] * neighborWeights[2][0]
          + stateWeights[squareCell1D.getNeighbor(i, s-1)] * neighborWeights[2][1]
          + stateWeights[n] * neighborWeights[2][2]
          + stateWeights[squareCell1D.getNeighbor(i, s+1)] * neighborWeights[2][3]
          + stateWeights[squareCell1D.getNeighbor(i, s+2)] * neighborWeights[2][4]
          + stateWeights[squareCell1D.getNeighbor(i, s+3)] * neighborWeights[3][0]
          + stateWeights[squareCell1D.getNeighbor(i, s+4)] * neighborWeights[3][1]
          + stateWeights[squareCell1D.getNeighbor(i, s+5)] * neighborWeights[3][2]
          + stateWeights[squareCell1D.getNeighbor(i, s+6)] * neighborWeights[3][3]
          + stateWeights[squareCell1D.getNeighbor(i, s+7)] * neighborWeights[3][4]
          + stateWeights[squareCell1D.getNeighbor(i, s+8)] * neighborWeights[4][0]
          + stateWeights[squareCell1D.getNeighbor(i, s+9)] * neighborWeights[4][1]
          + stateWeights[squareCell1D.getNeighbor(i, s+10)] * neighborWeights[4][2]
          + stateWeights[squareCell1D.getNeighbor(i, s+11)] * neighborWeights[4][3]
          + stateWeights[squareCell1D.getNeighbor(i, s+12)] * neighborWeights[4][4];

    // A sum outside 0..noCounts-1 can come from large or negative weights; it sends the cell to
    // state 0 and records no use.
    if ((c < 0) || (c >= noCounts))
    {
      return 0;
    }
    else
    {
      useTable[n][c] = 1;
      return ruleTable[n][c];
    }
  }


  public int getNoStates()
  {
    return noStates;
  }


  public int getNoCounts()
  {
    return noCounts;
  }


  public int getPercentChange()
  {
    return percentChange;
  }


  public String getNewRuleOption()
  {
    return newRuleOption;
  }


  public boolean getClearNewRule()
  {
    return clearNewRule;
  }


  /**
   * row is a state index from 0 to 15 and is not limited to noStates.
   */
  public int getStateWeight(int row)
  {
    return stateWeights[row];
  }


  public int getNeighborWeight(int row, int column)
  {
    return neighborWeights[row][column];
  }


  public int getRuleTableValue(int state, int counts)
  {
    return ruleTable[state][counts];
  }


  public int getUseTableValue(int state, int counts)
  {
    return useTable[state][counts];
  }


  /**
   * Only stores the value: the arrays keep their old size until setOptions reallocates them after
   * the dialog's getData, so calling it anywhere else leaves the tables out of step with noStates.
   */
  public void setNoStates(int noStates)
  {
    this.noStates = noStates;
  }


  public void setNoCounts(int noCounts)
  {
    this.noCounts = noCounts;
  }


  public void setPercentChange(int percentChange)
  {
    this.percentChange = percentChange;
  }


  public void setNewRuleOption(String newRuleOption)
  {
    this.newRuleOption = newRuleOption;
  }


  public void setClearNewRule(boolean clearNewRule)
  {
    this.clearNewRule = clearNewRule;
  }


  public void setStateWeight(int row, int stateWeight)
  {
    stateWeights[row] = stateWeight;
  }


  public void setNeighborWeight(int row, int column, int neighborWeight)
  {
    neighborWeights[row][column] = neighborWeight;
  }


  public void setRuleTableValue(int state, int counts, int value)
  {
    ruleTable[state][counts] = value;
  }


  public void setUseTableValue(int state, int counts, int value)
  {
    useTable[state][counts] = value;
  }


  public boolean getRandomInitialization()
  {
    return randomInitialization;
  }


  public void setRandomInitialization(boolean value)
  {
    randomInitialization = value;
  }
}
