/*
 * Two-state rule whose next state depends on which of the eight neighbours are set, not only on
 * how many. step packs the neighbours into an 8-bit index into ruleTable, whose 256 entries run
 * from 0 to 3 and hold one bit for an empty cell and one for a live cell. setDefault, setNewRule,
 * readRule and setRuleTable fill that table, and writeRule saves it in the form readRule parses.
 * setOptions and changeRule pass this rule to dialogs through setData, and call getData only when
 * the dialog reports a change.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
This class implements the Non-Totalistic transition rule.
*/
class NonTotalisticRule extends Rule
{
    // Constants : neighborhood and symmetry
    public static final int[][] neighborhood=
       {{0,0,0,0},{1,4,16,64},{2,8,32,128},{3,12,48,192},
         {5,20,80,65},{6,24,96,129},{9,36,144,66},{10,40,160,130},
         {17,68,17,68},{18,72,33,132},{34,136,34,136},{7,28,112,193},
         {11,44,176,194},{13,52,208,67},{14,56,224,131},{19,76,49,196},
         {21,84,81,69},{22,88,97,133},{25,100,145,70},{26,104,161,134},
         {35,140,50,200},{37,148,82,73},{38,152,98,137},{41,164,146,74},
         {42,168,162,138},{15,60,240,195},{23,92,113,197},{27,108,177,198},
         {29,116,209,71},{30,120,225,135},{39,156,114,201},{43,172,178,202},
         {45,180,210,75},{46,184,226,139},{51,204,51,204},{53,212,83,77},
         {54,216,99,141},{57,228,147,78},{58,232,163,142},{85,85,85,85},
         {86,89,101,149},{90,105,165,150},{102,153,102,153},{106,169,166,154},
         {170,170,170,170},{31,124,241,199},{47,188,242,203},{55,220,115,205},
         {59,236,179,206},{61,244,211,79},{62,248,227,143},{87,93,117,213},
         {91,109,181,214},{94,121,229,151},{103,157,118,217},{107,173,182,218},
         {110,185,230,155},{122,233,167,158},{171,174,186,234},{63,252,243,207},
         {95,125,245,215},{111,189,246,219},{119,221,119,221},{123,237,183,222},
         {126,249,231,159},{175,190,250,235},{187,238,187,238},{127,253,247,223},
         {191,254,251,239},{255,255,255,255}};
    /**
     * Each neighborhood row holds four table indices for one pattern turned a quarter at a time.
     * step numbers the neighbours round the cell, so a two-bit left rotation turns the pattern, as
     * in neighborhood[1] = {1,4,16,64}; symmetric patterns repeat, as in neighborhood[8] =
     * {17,68,17,68}. Each fullSymmetry pair names two neighborhood rows that the Full option makes
     * share states, and no row appears in two pairs.
     */
    private static final int[][] fullSymmetry=
        {{3,5},{6,9},{12,19},{13,17},{15,18},{20,22},{25,29},{26,28},
         {31,43},{32,41},{33,38},{34,42},{35,40},{46,57},{47,54},{48,56},
         {49,53},{59,64},{61,63}};

    // Variables
    private int ruleTable[];
    /**
     * With 30, setNewRule makes 256*30/100 = 76 draws under None and 70*30/100 = 21 draws
     * otherwise.
     */
    private int percentChange=30;
    private String symmetry="Full";
    /**
     * False lays the random entries over the current table instead of zeroing it first.
     */
    private boolean clearNewRule=true;

    public NonTotalisticRule(JFrame frame,SquareCell cell)
    {
        super(frame,cell);
        // Gives step a full table before any other call.
        setDefault();
    }

    public void setDefault() // generic rule
    {
        // One digit from 0 to 3 for each table index, 256 in all, taken from the front in index
        // order.
        String tmpString="0001011301131330011313301330300001131330133030001330300030000000011313301330300013303000300000001330300030000000300000000000000001131330133030001330300030000000133030003000000030000000000000001330300030000000300000000000000030000000000000000000000000000000";
        String str;

        // A new array is all zeros, so a character other than 0 to 3 leaves its entry at 0.
        ruleTable=new int[256];
        for(int i=0;i<256;i++)
        {
            str=tmpString.substring(0,1);
            tmpString=tmpString.substring(1);
            if(str.equals("0")) ruleTable[i]=0;
            else if(str.equals("1")) ruleTable[i]=1;
            else if(str.equals("2")) ruleTable[i]=2;
            else if(str.equals("3")) ruleTable[i]=3;
        }
    }

    public void setNewRule()
    {
        if(clearNewRule) // Testing if ruleTable should be initialized
        {
            for(int i=0;i<256;i++) ruleTable[i]=0;
        }
        //  Generating new rule
        Random random=new Random();

        if(symmetry.equals("None")) // no symmetry: any entry may change
        {
            // A draw may hit an index that was already drawn, so fewer entries than draws can
            // change. States come from 1 to 3, so no draw clears an entry.
            for(int i=0;i<256*percentChange/100;i++)
            {
                ruleTable[random.nextInt(256)]=random.nextInt(3)+1;
            }
        }
        if(! symmetry.equals("None")) //only full and rot
        {
            // Each draw writes one state to all four rotations of a pattern, so those four entries
            // agree.
            for(int i=0;i<70*percentChange/100;i++)
            {
                int pos=random.nextInt(70); // Choose neighborhood
                int state=random.nextInt(3)+1; // Next state

                for(int j=0;j<4;j++) //setting rot symmetries
                {
                    ruleTable[neighborhood[pos][j]]=state;
                }
            }
            if(symmetry.equals("Full"))
            {
                for(int i=0;i<19;i++)
                {
                    for(int j=0;j<4;j++) //setting full symmetries
                    {
                        // A nonzero entry in the first row is copied to the second, otherwise the
                        // first takes the second's value; either way the pair ends equal, position
                        // by position.
                        if(ruleTable[neighborhood[fullSymmetry[i][0]][j]]>0)
                            ruleTable[neighborhood[fullSymmetry[i][1]][j]]=ruleTable[neighborhood[fullSymmetry[i][0]][j]];
                        else ruleTable[neighborhood[fullSymmetry[i][0]][j]]=ruleTable[neighborhood[fullSymmetry[i][1]][j]];
                    }
                }
            }
        }
    }

    public void setOptions()
    {
        NonTotalisticOptionsDialog optionsDialog=new NonTotalisticOptionsDialog(mainFrame);

        optionsDialog.setData(this);
        centerDialog(optionsDialog);
        optionsDialog.setVisible(true);
        if(optionsDialog.hasChanged()) optionsDialog.getData(this);
    }

    public void changeRule()
    {
        if(symmetry.equals("None")) //no changing for None
            return;
        NonTotalisticDialog ntotDialog=new NonTotalisticDialog(mainFrame,this,squareCell);

        ntotDialog.setData(this);
        centerDialog(ntotDialog);
        ntotDialog.setVisible(true);
        if(ntotDialog.hasChanged()) ntotDialog.getData(this);
    }

    private void centerDialog(JDialog dialog)
    {
        Point p=mainFrame.getLocation();

        // Centres the dialog over the frame: a frame at (100,50) of 800x600 and a 200x100 dialog
        // give (400,300).
        dialog.setLocation((int)p.getX()+(mainFrame.getWidth()-dialog.getWidth())/2,
            (int)p.getY()+(mainFrame.getHeight()-dialog.getHeight())/2);
    }

    public void writeRule(PrintWriter out)
    {
        out.println("#Rule = Non Totalistic");
        String tableString="#RT ";
        for(int i=0;i<256;i++)
        {
            // Flushes at 64, 128 and 192, and the last println writes the rest: four lines of "#RT
            // " plus 64 digits, matching the four substring(4) calls in readRule.
            if(i%64==0&&i>0)
            {
                out.println(tableString);
                tableString="#RT ";
            }
            tableString=tableString+ruleTable[i];
        }
        out.println(tableString);
    }


    public void readRule(BufferedReader in)
    {
        try
        {
            // All four lines are read before ruleTable is replaced, so an IOException while
            // reading leaves the current table in place.
            String tableString=in.readLine().substring(4); //removing header
            tableString+=in.readLine().substring(4); //adding other rows
            tableString+=in.readLine().substring(4);
            tableString+=in.readLine().substring(4);

            ruleTable=new int[256];
            String str;
            for(int i=0;i<256;i++)
            {
                str=tableString.substring(0,1);  //getting digit
                tableString=tableString.substring(1); //removing digit
                if(str.equals("0")) ruleTable[i]=0;
                else if(str.equals("1")) ruleTable[i]=1;
                else if(str.equals("2")) ruleTable[i]=2;
                else if(str.equals("3")) ruleTable[i]=3;
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }


    public int step(int i, int j)
	{

        int value;
		// Bit 0 is (i+1,j+1) and the bits go round the cell to bit 7 at (i,j+1). With neighbours
		// of 0 or 1 the index is 0 to 255; for example, only (i+1,j) set gives 2.
		value=(squareCell.getNeighbor(i+1,j+1)
			+(squareCell.getNeighbor(i+1,j)<<1)
			+(squareCell.getNeighbor(i+1,j-1)<<2)
			+(squareCell.getNeighbor(i,j-1)<<3)
			+(squareCell.getNeighbor(i-1,j-1)<<4)
			+(squareCell.getNeighbor(i-1,j)<<5)
			+(squareCell.getNeighbor(i-1,j+1)<<6)
			+(squareCell.getNeighbor(i,j+1)<<7));
		// An empty cell takes bit 1 of the entry and a live cell takes bit 0. Entry 2 turns an
		// empty cell on and a live one off, while entry 3 makes or keeps the cell live.
		if(squareCell.getNeighbor(i,j)==0)
			return (ruleTable[value])>>1&1;
		else
			return (ruleTable[value])&1;
	}						// end step


    public void setRuleTable(int table[])
    {
        // Copies the first 256 values, so later edits to the caller's array don't reach the rule.
        ruleTable=new int[256];
        for(int i=0;i<256;i++)
        {
            ruleTable[i]=table[i];
        }
    }

    public int[] getRuleTable()
    {
        // Returns the table itself, so writes made by a caller change the rule directly.
        return (ruleTable);
    }

    public void setPercentChange(int percentChange)
    {
        this.percentChange=percentChange;
    }

    public int getPercentChange()
    {
        return(percentChange);
    }

    public void setClearNewRule(boolean clearNewRule)
    {
        this.clearNewRule=clearNewRule;
    }

    public boolean getClearNewRule()
    {
        return(clearNewRule);
    }

    public void setSymmetry(String symmetry)
    {
        this.symmetry=symmetry;
    }

    public String getSymmetry()
    {
        return(symmetry);
    }
    
    public int getNoStates()
    {
        return(2);
    }
}
