import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * One swatch per color index: a click selects that state, and a shift-click opens a chooser to
 * recolor it.
 */
class ColorPanel extends JPanel implements MouseListener
{
   private final int size = 40;          //size of color panels

   private JFrame owner;                 //owner frame

   private ColorSelector colorSelector;  //color selector dialog window
   private int index;                    //index into color array for color of panel

   public ColorPanel(JFrame owner, ColorSelector colorSelector, Color color, int index)
   {
   //set locals
      this.owner = owner;
      this.colorSelector = colorSelector;      
      this.index = index;
      
    //set color and size of panel
      setBackground(color);
      addMouseListener(this);
      setPreferredSize(new Dimension(size, size));
   }   
   
   /**
    * setCurrentState ignores indices at or above the rule's state count, so the grid and selector
    * swatches can only be recolored.
    */
   public void mousePressed(MouseEvent e) 
   {
      if (e.isShiftDown())
      {
      //user has shift clicked on panel - enter change of color mode
         Color color = JColorChooser.showDialog(owner, "Color Selector", getBackground());
         
         // Null means the chooser was cancelled, so the old color is kept.
         if (color != null)
         {
            setBackground(color);
            colorSelector.setColor(color, index);
         }
      }
      else //user has just clicked on panel - set state to that of color panel
      colorSelector.setCurrentState(index);
   }
   
   public void mouseEntered(MouseEvent e)
   {
      colorSelector.setIdentifier(index);
   }
   
   public void mouseExited(MouseEvent e)
   {
      colorSelector.hideIdentifier();
   }

   public void mouseClicked(MouseEvent e)                               {}   
   public void mouseReleased(MouseEvent e)                              {}
}
