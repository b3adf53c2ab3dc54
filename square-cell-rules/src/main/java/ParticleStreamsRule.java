/*
 * Twelve-state rule in which states 1 to 4 are particles moving one cell per step (up, right, down
 * and left), and states from 5 up never change, with states 6 to 11 acting as gates on particles
 * arriving diagonally. step loads the nine cells into shared fields, moves particles, then tries
 * each gate through Gate. Gate reads those fields and leaves its output in v, so it is only valid
 * right after step has loaded them. The other methods do nothing beyond writeRule naming the rule.
 */
import java.io.BufferedReader;
import java.io.PrintWriter;

import javax.swing.JFrame;

/**
This class implements the Particle Streams transition rule.
*/

class ParticleStreamsRule extends Rule
{

    /**
     * Each gate code is a 4-bit truth table read by lookup; for example, XOR 6 is 0110.
     */
    final int G_AND=1;
    final int G_OR=7;
    final int G_XOR=6;
    final int G_NAND=14;
    final int G_NOR=8;
    final int G_XNOR=9;

    //neighborhood cells and gate result
    private int NW,N,NE,W,C,E,SW,S,SE,v;

    public ParticleStreamsRule(JFrame frame,SquareCell cell)
    {
        super(frame,cell);
    }

    public void setNewRule()
    {
    }

    public void setOptions()
    {
    }

    public void setDefault() //none
    {
    }

    public void changeRule() //none
    {
    }

    public void writeRule(PrintWriter out)
    {
        out.println("#Rule = Particle Streams");
    }

    public void readRule(BufferedReader in) //none
    {
    }

    private boolean Gate(int d,int gateCode)
    {
        // look for a gate cell d with incoming particles; the output is stored in v
        if (S==d&&(SW==2||SW==0)&&(SE==4||SE==0))
        {
            // This branch handles a gate below the cell, with inputs from SW and SE. The 0-or-1
            // result becomes particle 1, heading up and away from the gate, and the other branches
            // scale it to 2, 3 or 4.
            v=lookup(gateCode,SW,SE);
            return true;
        }
        else if(W==d&&(NW==3||NW==0)&&(SW==1||SW==0))
        {
            v=lookup(gateCode,NW,SW)*2;
            return true;
        }
        else if(N==d&&(NE==4||NE==0)&&(NW==2||NW==0))
        {
            v=lookup(gateCode,NE,NW)*3;
            return true;
        }
        else if(E==d&&(SE==1||SE==0)&&(NE==3||NE==0))
        {
            v=lookup(gateCode,SE,NE)*4;
            return true;
        }
        return false;
    }


    //                  table[gateCode][column from bit1 and bit2]
    private int lookup(int gateCode,int bit1,int bit2)
    {
        int table[][]={{0,0,0,0},{0,0,0,1},{0,0,1,0},{0,0,1,1},
        {0,1,0,0},{0,1,0,1},{0,1,1,0},{0,1,1,1},
        {1,0,0,0},{1,0,0,1},{1,0,1,0},{1,0,1,1},
        {1,1,0,0},{1,1,0,1},{1,1,1,0},{1,1,1,1}};
        int column;

        // Column is 2 for bit1 plus 1 for bit2, and the row is gateCode in binary. OR 7 (0111)
        // gives 0 only with no inputs, and NAND 14 (1110) gives 1 with no inputs.
        if(bit1==0) column=0;
        else column=2;
        if(bit2!=0) ++column;
        return (table[gateCode][column]);
    }

    public int step(int i, int j)                   // new state of cell
    {
        //get neighbor
        NW=squareCell.getNeighbor(i-1,j-1);
        N =squareCell.getNeighbor(i-1,j  );
        NE=squareCell.getNeighbor(i-1,j+1);
        W =squareCell.getNeighbor(i  ,j-1);
        C =squareCell.getNeighbor(i  ,j  );
        E =squareCell.getNeighbor(i  ,j+1);
        SW=squareCell.getNeighbor(i+1,j-1);
        S =squareCell.getNeighbor(i+1,j  );
        SE=squareCell.getNeighbor(i+1,j+1);
        if(C>=5) return C;      // gate cells never change

        // moving particles
        if((C==0||C==1)&&S==1&&E!=4) return 1;
        // Earlier tests win when particles meet. An empty cell takes 1 from below unless a 4 comes
        // from the right, then 2 from the left, 3 from above and 4 from the right. A particle cell
        // keeps its state while the same particle follows it.
        if((C==0||C==2)&&W==2) return 2;
        if((C==0||C==3)&&N==3) return 3;
        if((C==0||C==4)&&E==4) return 4;

        // gates
        if (Gate(6,G_XOR)) return v;
        // Gate states are tried from 6 to 11, and the first one found beside the cell decides,
        // with its output in v.
        if (Gate(7,G_OR)) return v;
        if (Gate(8,G_AND)) return v;
        if (Gate(9,G_NAND)) return v;
        if (Gate(10,G_NOR)) return v;
        if (Gate(11,G_XNOR)) return v;

        // A particle with nothing following empties as it moves on, and any other cell reaching
        // this point also becomes 0.
        if((C==1&&S==0)||(C==2&&W==0)||(C==3&&N==0)||(C==4&&E==0))
            return 0;

        return 0;
    }

    public int getNoStates()
    {
        // States 0 to 11.
        return(12);
    }
}
