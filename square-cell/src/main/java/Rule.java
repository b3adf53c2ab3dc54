/*
 * Base for the cell rules: it holds the main frame and the SquareCell grid for subclasses and
 * gives every hook a do-nothing default, so a subclass overrides only what it uses.
 */
import java.io.BufferedReader;
import java.io.PrintWriter;

import javax.swing.JFrame;

/**
This class is the generic rules class
*/
abstract class Rule
{
    // Variables
    protected JFrame mainFrame;
    protected SquareCell squareCell;

    public Rule(JFrame frame,SquareCell cell)
    {
        this.mainFrame=frame;
        this.squareCell=cell;

    }

    public void setNewRule()
    {
    }

    public void setOptions()
    {
    }

    public void setDefault()
    {
    }

    public void changeRule()
    {
    }

    public void writeRule(PrintWriter out)
    {
    }

    public void readRule(BufferedReader in)
    {
    }

    /**
     * Returns 0, so a subclass that keeps this step empties every cell.
     */
    public int step(int i, int j)
    {
        return(0);
    }

    public int getNoStates()
    {
        return(0);
    }
}
