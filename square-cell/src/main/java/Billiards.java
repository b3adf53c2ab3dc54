import java.io.BufferedReader;
import java.io.PrintWriter;

import javax.swing.JFrame;

/**
 * Six states: 0 empty, 1 to 4 balls, 5 obstacle. Each ball state moves one diagonal step per
 * generation.
 */
class Billiards extends Rule
{
   public Billiards(JFrame mainFrame, SquareCell squareCell)
   {
      super(mainFrame, squareCell);
      
      this.mainFrame = mainFrame;
      this.squareCell = squareCell;
   }
   
   public void setNewRule()                                                       {}
   
   public void setOptions()                                                       {}
   
   public void setDefault()                                                       {}
   
   public void changeRule()                                                       {}
   
   public void writeRule(PrintWriter writer)                                      
   {
      writer.println("#Rule = Billiards");
   }
   
   public void readRule(BufferedReader reader)                                    {}

   public int step(int x, int y)
   
   {
      //get states of cells in neighborhood
  
      int tl = squareCell.getNeighbor(x-1, y-1);
      int tm = squareCell.getNeighbor(x, y-1);
      int tr = squareCell.getNeighbor(x+1, y-1);
      int ml = squareCell.getNeighbor(x-1, y);
      int mr = squareCell.getNeighbor(x+1, y);
      int bl = squareCell.getNeighbor(x-1, y+1);
      int bm = squareCell.getNeighbor(x, y+1);
      int br = squareCell.getNeighbor(x+1, y+1);
      int cur_st = squareCell.getNeighbor(x, y); 
      
      
      // Obstacles never change.
      if(cur_st == 5) //Obstacle
          return 5;
      // Conditions are tested in order and the first match wins, so moving a line changes which
      // ball takes a contested cell.
      if(cur_st == 0){ 
          // These neighbor pairs take priority over the single diagonal arrivals below. A 1 at the
          // upper right gives way when a 4 is at the lower right, which the br check then takes.
          if ( (mr == 1) && (bm == 3) ) return 4; //One ball able to move diagonally at a time with priority to balls
          else if ( (tm == 1) && (ml == 3) ) return 2;
          else if ( (tm == 2) && (mr == 4) ) return 1;
          else if ( (ml == 2) && (bm == 4) ) return 3;
          
          else if ( (tr == 1) && (br != 4) ) return 1; //If ball moves from the next cell then it stays in this cell
          else if ( (tl == 2) ) return 2;
          else if ( (bl == 3) ) return 3;
          else if ( (br == 4) ) return 4;
              
          else if ( (mr == 1) && (bm == 5) ) return 4; //Adjustment for moving diagonally while hitting a obstacle
          else if ( (tm == 1) && (ml == 5) ) return 2;
          
          else if ( (mr == 5) && (bm == 3) ) return 4;
          else if ( (ml == 3) && (tm == 5) ) return 2; 
          else if ( (tm == 2) && (mr == 5) ) return 1;
          else if ( (ml == 2) && (bm == 5) ) return 3;
          else if ( (mr == 4) && (tm == 5) ) return 1;
          else if ( (ml == 5) && (bm == 4) ) return 3;
      }
      
      if ( (cur_st == 1) && (ml == 5) && (bm == 5)) return 3; //If cell hitting obstacle then bounce
      else if ( (cur_st == 2) && (mr == 5) && (bm == 5) ) return 4;
      else if ( (cur_st == 3) && (mr == 5) && (tm == 5) ) return 1;
      else if ( (cur_st == 4) && (ml == 5) && (tm == 5) ) return 2;
      
      else if ( (cur_st == 1) && (bl ==5)  && ( (ml == 2) || (bm == 4) ) ) return 3; //If cell about to hits a obstacle and moving in a direction a moving cell is going
      else if ( (cur_st == 2) && (br ==5)  && ( (mr == 1) || (bm == 3) ) ) return 4;
      else if ( (cur_st == 3) && (tr ==5)  && ( (mr == 4) || (tm == 2) ) ) return 1;
      else if ( (cur_st == 4) && (tl ==5)  && ( (ml == 3) || (tm == 1) ) ) return 2;
      // A ball that matches no bounce rule leaves its cell; its new position comes from the
      // empty-cell rules at the destination. Empty cells that match nothing stay empty.
      return 0;
   }
   
   public int getNoStates()
   {
      return 6;
   }

}
