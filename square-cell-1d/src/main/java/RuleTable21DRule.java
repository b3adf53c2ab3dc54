/*
 * Implements a one-dimensional cellular rule driven by a lookup table indexed by a cell's own
 * state and a weighted count of its neighbours. step reads a 5x5 window made of the cell's row and
 * the four rows before it, two columns either side. It sums each neighbour's state weight times
 * its position weight, then returns ruleTable[state][count] and marks useTable. random fills the
 * table according to newRuleOption and percentChange. setOptions resizes the table after the
 * options dialog, and changeRule edits it through RuleTable21DDialog. writeRule and readRule save
 * and load it as "#"-prefixed text lines. Every loop is bounded by noStates and noCounts, so the
 * tables must be reallocated whenever either changes.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

class RuleTable21DRule extends Rule
{

   /**
    * Always 16 slots whatever noStates is, so changing the state count leaves this array's size
    * alone. Only slots below noStates are written to files.
    */
   private static final int noStateWeights = 16;
   private static final int neighborRows = 5;
   private static final int neighborColumns = 5;
   private int noStates;
   private int noCounts;
   private int percentChange = 60;

   private String newRuleOption = "Random";
   private boolean clearNewRule = true;
   /**
    * stateWeights maps a cell state to its contribution to the count. neighborWeights is a 5x5
    * mask by window row and column. ruleTable[state][count] gives the next state. useTable marks
    * the entries step has looked up since the last clearUseTable.
    */
   private int[] stateWeights;
   private int[][] neighborWeights;
   private int[][] ruleTable;
   private int[][] useTable;
   private boolean randomInitialization = true;

   public RuleTable21DRule(JFrame parent, SquareCell1D cell)
   {
      super(parent, cell);
      setDefault();
   }

   /**
    * Sizes ruleTable and useTable from the current noStates and noCounts, so those must be set
    * first; Java zero-fills every new array.
    */
   private void makeArrays()
   {
      stateWeights = new int[noStateWeights];
      neighborWeights = new int[neighborRows][neighborColumns];
      ruleTable = new int[noStates][noCounts];
      useTable = new int[noStates][noCounts];
   }

   /**
    * Gives state 1 a weight of 1 and every other state 0, and puts weight 1 only in window row 2.
    * The count is then the number of state-1 cells among the five cells at row - 2, columns column
    * - 2 to column + 2. For example, three such cells give count 3, which always fits within the
    * default 9 counts.
    */
   private void setWeights()
   {
      int state, row, column;

      for(state = 0; state < noStateWeights; state++)
      {
         stateWeights[state] = 0;
      }

      stateWeights[1] = 1;

      for(row = 0; row < neighborRows; row++)
      {
         for(column = 0; column < neighborColumns; column++)
         {
            if (row == 2)
            {
               neighborWeights[row][column] = 1;
            }
            else
            {
               neighborWeights[row][column] = 0;
            }
         }
      }
   }

   /**
    * Resets to 2 states, 9 counts, fresh arrays, default weights and an all-zero table. Runs from
    * the constructor and after a failed readRule, and leaves percentChange, newRuleOption,
    * clearNewRule and randomInitialization as they were.
    */
   public void setDefault()
   {
      int state, count;

      noStates = 2;
      noCounts = 9;
      makeArrays();
      setWeights();

      for(state = 0; state < noStates; state++)
      {
         for(count = 0; count < noCounts; count++)
         {
            ruleTable[state][count] = 0;
         }
      }
   }

   public void changeRule()
   {
      // Any state weight that the dialog's getData does not write back ends up 0, because the
      // weights are replaced with a zeroed array just before that call.
      RuleTable21DDialog dialog = new RuleTable21DDialog(mainFrame, this, squareCell1D);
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
    * Centres the dialog over the main frame from both current sizes. For example, a frame at x 100
    * and 800 wide with a 200-wide dialog gives x = 100 + (800 - 200) / 2 = 400.
    */
   private void centerDialog(JDialog dialog)
   {
      Point point = mainFrame.getLocation();
      dialog.setLocation(((int)point.getX() +
         (mainFrame.getWidth() - dialog.getWidth())/2),
         ((int)point.getY() +
         (mainFrame.getHeight() - dialog.getHeight())/2));
   }

   /**
    * Called at the start of random, so useTable afterwards shows only lookups made under the new
    * table.
    */
   private void clearUseTable()
   {
      int state, count;

      for(state = 0; state < noStates; state++)
      {
         for(count = 0; count < noCounts; count++)
         {
            useTable[state][count] = 0;
         }
      }
   }

   /**
    * Regenerates the table in place and returns the pattern choice from the options dialog: true
    * for Random, false for Point.
    */
   public boolean setNewRule()
   {
      random(ruleTable);
      return randomInitialization;
   }

   public void random(int[][] table)
   {
      int state, count, i, column, row;

      clearUseTable();

      if (clearNewRule)
      {
         for(state = 0; state < noStates; state++)
         {
            for(count = 0; count < noCounts; count++)
            {
               table[state][count] = 0;
            }
         }
      }

      Random rand = new Random();

      if (newRuleOption.equals("Random"))
      {
         // Makes noStates*noCounts*percentChange/100 - 1 writes at random positions; positions can
         // repeat, so fewer distinct entries may change. With 2 states, 9 counts and 60%, 1080 /
         // 100 = 10, so the loop runs 9 times.
         for(i = 1; i < noStates*noCounts*percentChange/100; i++)
         {
            row = rand.nextInt(noStates);
            column = rand.nextInt(noCounts);
            table[row][column] = rand.nextInt(noStates);
         }
      }
      else if (newRuleOption.equals("Generations") ||
         newRuleOption.equals("Modified Generations"))
      {
         // Chains each state from 1 to noStates - 2 to state + 1 at every count. Row 0 and the
         // last state's row keep their cleared or previous values, and with 2 states this loop
         // does nothing.
         for(state = 1; state < noStates - 1; state++)
         {
            for(count = 0; count < noCounts; count++)
            {
               table[state][count] = state + 1;
            }
         }

         if (newRuleOption.equals("Generations"))
         {
            // Writes only rows 0 and 1, setting random entries to 1 and overwriting any state + 1
            // chain value in row 1. With 9 counts and 60%, 2*9*60/100 = 10 gives 9 writes.
            for(i = 1; i < 2*noCounts*percentChange/100; i++)
            {
               row = rand.nextInt(2);
               column = rand.nextInt(noCounts);
               table[row][column] = 1;
            }
         }
         else
         {
            // Modified Generations keeps the chain built above, then scatters random states over
            // the whole table as Random mode does.
            for(i = 1; i < noStates*noCounts*percentChange/100; i++)
            {
               row = rand.nextInt(noStates);
               column = rand.nextInt(noCounts);
               table[row][column] = rand.nextInt(noStates);
            }
         }
      }
   }

   /**
    * Changes apply only on OK. A size change reallocates ruleTable and useTable all zero, so the
    * old table entries are lost, while neighbour weights are kept.
    */
   public void setOptions()
   {
      int oldStates = noStates;
      int oldCounts = noCounts;

      RuleTable21DOptionsDialog dialog = new RuleTable21DOptionsDialog(mainFrame);
      dialog.setData(this);
      centerDialog(dialog);
      dialog.setVisible(true);

      if (dialog.hasChanged())
      {
         dialog.getData(this);

         if ((noStates != oldStates) || (noCounts != oldCounts))
         {
            if (noStates != oldStates)
            {
               int state;
               // Zeroes every weight slot from the new state count up to 16, so states dropped by
               // a shrink no longer add to any count.
               for(state = noStates; state < noStateWeights; state++)
               {
                  stateWeights[state] = 0;
               }
            }
            ruleTable = new int[noStates][noCounts];
            useTable = new int[noStates][noCounts];
         }
         // Cells and the paint state may hold states the rule no longer has, so the world is
         // cleared and painting goes back to state 1.
         if (noStates < oldStates)
         {
            squareCell1D.clear();
            if (squareCell1D.getCurrentState() >= noStates)
               squareCell1D.getColorSelector().setCurrentState(1);
         }
      }
   }

   /**
    * Writes three header lines, one #SW line with noStates weights, five #NW lines, then noStates
    * #RT lines of noCounts values. The substring trims the trailing comma, so the default rule
    * writes "#SW 0,1".
    */
   public void writeRule(PrintWriter p)
   {
      int state, row, column, count;

      p.println("#Rule = 1D Rule Table 2");
      p.println("#States = " + noStates);
      p.println("#Counts = " + noCounts);

      String line = "#SW ";
      for(state = 0; state < noStates; state++)
         line += stateWeights[state] + ",";
      p.println(line.substring(0, line.lastIndexOf(",")));

      for(row = 0; row < neighborRows; row++)
      {
         line = "#NW ";
         for(column = 0; column < neighborColumns; column++)
            line += neighborWeights[row][column] + ",";
         p.println(line.substring(0, line.lastIndexOf(",")));
      }

      for(state = 0; state < noStates; state++)
      {
         line = "#RT ";
         for(count = 0; count < noCounts; count++)
            line += ruleTable[state][count] + ",";
         p.println(line.substring(0, line.lastIndexOf(",")));
      }
   }

   public void readRule(BufferedReader b)
   {
      int state, count, column, row;
      String[] aLine;

      try
      {
         // The first line read must be the #States line, so the caller has to consume the #Rule
         // line that writeRule emits first. substring(10) skips the 10-character prefixes "#States
         // = " and "#Counts = ".
         noStates = (new Integer(b.readLine().substring(10).trim()) ).intValue();
         noCounts = (new Integer(b.readLine().substring(10).trim()) ).intValue();

         ruleTable = new int[noStates][noCounts];
         useTable = new int[noStates][noCounts];

         // Weights are zeroed first so the slots beyond the file's state count are 0. A #States
         // value above 16 makes the loop below index past the array, and the catch then restores
         // the default rule.
         for(state = 0; state < noStateWeights; state++)
            stateWeights[state] = 0;

         // substring(3) drops the "#SW", "#NW" or "#RT" tag; trim removes the space left after it.
         aLine = b.readLine().substring(3).split(",");
         for(state = 0; state < noStates; state++)
            stateWeights[state] = (new Integer(aLine[state].trim()) ).intValue();

         for(row = 0; row < neighborRows; row++)
         {
            aLine = b.readLine().substring(3).split(",");
            for(column = 0; column < neighborColumns; column++)
               neighborWeights[row][column] = (new Integer(aLine[column].trim()) ).intValue();
         }

         for(state = 0; state < noStates; state++)
         {
            aLine = b.readLine().substring(3).split(",");
            for(count = 0; count < noCounts; count++)
                ruleTable[state][count] = (new Integer(aLine[count].trim()) ).intValue();
         }
      }
      catch (IOException | RuntimeException e)
      {
         // A read that fails partway leaves the default rule, not a half loaded one.
         e.printStackTrace();
         setDefault();
      }
   }

   // Returns the state of the cell at row, column in the next generation.
   public int step(int row, int column)
   {
      // Offset (0, 0) is the cell itself; the same value is reused for the window's centre entry
      // at [4][2] and as the table row.
      int state = squareCell1D.getNeighbor(row, column);
      // With the default weights, only the five terms using neighborWeights[2] are non-zero, and
      // each adds 1 for a state-1 cell.
      int countNeighbor =
         stateWeights[squareCell1D.getNeighbor(row - 4, column - 2)]*neighborWeights[0][0] +
         stateWeights[squareCell1D.getNeighbor(row - 4, column - 1)]*neighborWeights[0][1] +
         stateWeights[squareCell1D.getNeighbor(row - 4, column)]*neighborWeights[0][2] +
         stateWeights[squareCell1D.getNeighbor(row - 4, column + 1)]*neighborWeights[0][3] +
         stateWeights[squareCell1D.getNeighbor(row - 4, column + 2)]*neighborWeights[0][4] +
         stateWeights[squareCell1D.getNeighbor(row - 3, column - 2)]*neighborWeights[1][0] +
         stateWeights[squareCell1D.getNeighbor(row - 3, column - 1)]*neighborWeights[1][1] +
         stateWeights[squareCell1D.getNeighbor(row - 3, column)]*neighborWeights[1][2] +
         stateWeights[squareCell1D.getNeighbor(row - 3, column + 1)]*neighborWeights[1][3] +
         stateWeights[squareCell1D.getNeighbor(row - 3, column + 2)]*neighborWeights[1][4] +
         stateWeights[squareCell1D.getNeighbor(row - 2, column - 2)]*neighborWeights[2][0] +
         stateWeights[squareCell1D.getNeighbor(row - 2, column - 1)]*neighborWeights[2][1] +
         stateWeights[squareCell1D.getNeighbor(row - 2, column)]*neighborWeights[2][2] +
         stateWeights[squareCell1D.getNeighbor(row - 2, column + 1)]*neighborWeights[2][3] +
         stateWeights[squareCell1D.getNeighbor(row - 2, column + 2)]*neighborWeights[2][4] +
         stateWeights[squareCell1D.getNeighbor(row - 1, column - 2)]*neighborWeights[3][0] +
         stateWeights[squareCell1D.getNeighbor(row - 1, column - 1)]*neighborWeights[3][1] +
         stateWeights[squareCell1D.getNeighbor(row - 1, column)]*neighborWeights[3][2] +
         stateWeights[squareCell1D.getNeighbor(row - 1, column + 1)]*neighborWeights[3][3] +
         stateWeights[squareCell1D.getNeighbor(row - 1, column + 2)]*neighborWeights[3][4] +
         stateWeights[squareCell1D.getNeighbor(row, column - 2)]*neighborWeights[4][0] +
         stateWeights[squareCell1D.getNeighbor(row, column - 1)]*neighborWeights[4][1] +
         stateWeights[state]*neighborWeights[4][2] +
         stateWeights[squareCell1D.getNeighbor(row, column + 1)]*neighborWeights[4][3] +
         stateWeights[squareCell1D.getNeighbor(row, column + 2)]*neighborWeights[4][4];

      // Out-of-range counts, for example negative ones produced by negative weights set through
      // the setters, yield state 0 and leave useTable unmarked.
      if ((countNeighbor < 0) || (countNeighbor >= noCounts))
         return 0;
      else
      {
         useTable[state][countNeighbor] = 1;
         return ruleTable[state][countNeighbor];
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
    * These accessors index the arrays directly, so indices must lie within 16, 5x5 or noStates x
    * noCounts.
    */
   public int getStateWeight(int state)
   {
      return stateWeights[state];
   }

   public int getNeighborWeight(int row, int column)
   {
      return neighborWeights[row][column];
   }

   public int getRuleTableValue(int state, int count)
   {
      return ruleTable[state][count];
   }

   public int getUseTableValue(int state, int count)
   {
      return useTable[state][count];
   }

   /**
    * setNoStates and setNoCounts only store the sizes. The tables are reallocated by setOptions
    * after getData, so calling these alone leaves the arrays at their old size.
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

   public void setStateWeight(int state, int stateWeight)
   {
      stateWeights[state] = stateWeight;
   }

   public void setNeighborWeight(int row, int column, int neighborWeight)
   {
      neighborWeights[row][column] = neighborWeight;
   }

   public void setRuleTableValue(int state, int count, int ruleTableValue)
   {
      ruleTable[state][count] = ruleTableValue;
   }

   public void setUseTableValue(int state, int count, int useTableValue)
   {
      useTable[state][count] = useTableValue;
   }

   /**
    * True means the options dialog's Random pattern choice and false means Point; setNewRule
    * returns this flag.
    */
   public boolean getRandomInitialization()
   {
      return randomInitialization;
   }

   public void setRandomInitialization(boolean randomInitialization)
   {
      this.randomInitialization = randomInitialization;
   }
}
