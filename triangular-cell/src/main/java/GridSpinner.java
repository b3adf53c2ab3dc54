/*
 * A clickable text label that shows a caption followed by an integer and cycles that integer
 * within a fixed range on mouse presses. A plain press counts up, a shift-press counts down, and
 * each end of the range wraps to the other. Built with isLabel set, it shows only its caption and
 * ignores presses.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

//******************************************************************************
class GridSpinner extends JLabel implements MouseListener{
//******************************************************************************


  private String label;
  private int value;
  private int minimum;
  private int maximum;
  private boolean isLabel;
  private boolean adjust;


  //******************************************************************************
  public GridSpinner(int width, int height, String label, int value, int minimum, int maximum, boolean isLabel){
    this.label = label;
    this.value = value;
    this.minimum = minimum;
    this.maximum = maximum;
    this.isLabel = isLabel;
    addMouseListener(this);
    setPreferredSize(new Dimension(width, height));
    setFont(new Font("Monospaced", Font.PLAIN, 14));
    setHorizontalAlignment(CENTER);

    // Caption-only instances get no border and never show a number.
    if(isLabel){
      setText(label);
    }
    else{
      adjustText(value);
      setBorder(BorderFactory.createEtchedBorder());
    }
  }


  //******************************************************************************
  public int getValue(){ return value;}


  //******************************************************************************
  public void setValue(int value){
    this.value = value;

    adjustText(value);
  }


  //******************************************************************************
  private void adjustText(int number){
    // Pads between caption and number with one space always, one more for non-negative numbers to
    // take the place of a minus sign, and one more for magnitudes under 10. With the monospaced
    // font set in the constructor, values from -99 to 99 therefore end at the same column: for
    // caption "W", 5 becomes "W   5" and -12 becomes "W -12".
    String label = this.label;

    if(label != ""){
      label += " ";
      if(number >= 0) label += " ";
      if(Math.abs(number) < 10) label += " ";
    }
    setText(label + number);
  }


  //******************************************************************************
  public void mousePressed(MouseEvent even){
    if(isLabel) return;

    if(even.isShiftDown()){
      // A shift-press at the minimum wraps to the maximum; otherwise the value is decremented
      // before it is displayed.
      if(value == minimum){
        adjustText(maximum);
        value = maximum;
      }
      else adjustText(--value);
    }
    else{
      if(value == maximum){
        adjustText(minimum);
        value = minimum;
      }
      else adjustText(++value);
    }
  }

  //******************************************************************************
  public void mouseExited(MouseEvent even){}
  public void mouseClicked(MouseEvent even){}
  public void mouseEntered(MouseEvent even){}
  public void mouseReleased(MouseEvent even){}


//******************************************************************************
}// class GridSpinner ***********************************************************
//******************************************************************************
