/*
 * Keeps nine text parts and shows them joined in a fixed order in one left-aligned label. Each
 * setter formats its part, with two leading spaces as a separator for every part except the cycle,
 * and rebuilds the label text at once. The remove methods blank a part so it drops out of the
 * line.
 */
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  This class extends JPanel to show a single line of status text
 *  that is updated dynamically.
 */
public class StatusBar
	extends JPanel
{
	/**
	 * Each part holds its formatted text, or an empty string when hidden.
	 */
	String cycle;
	String population;
	String worldSize;
	String displaySize;
	String displayOffset;
	String speedDelay;
	String cursorLocation;
	String currentState;
	String patternName;
	JLabel statusBarText = new JLabel();
  // Constructor.
	public StatusBar( int worldRows, int worldColumns, int displayRows, int displayColumns )
	{
		cycle = "";
		setPopulation( 0 );
		setWorldSize( worldRows, worldColumns );
		setDisplaySize( displayRows, displayColumns );
		displayOffset = "";
		speedDelay = "";
		cursorLocation = "";
		currentState = "";
		patternName = "";
		// The setters above ran while the later parts were still null, so the text is set again.
		setText();
		// Left alignment keeps the text anchored at the panel's left edge as its length changes.
		setLayout( new FlowLayout( FlowLayout.LEFT ) );
		add( statusBarText );
	}
  // Set the StatusBar text.
	private void setText()
	{
		statusBarText.setText( cycle + population + worldSize + displaySize
		+ displayOffset + speedDelay + cursorLocation + currentState
		+ patternName );
	}
  //  Setter methods for each StatusBar element.
  //  The corresponding text is updated when each setter method is called.
  public void setCycle( Rule rule, int cycle )
	{
    // Cyclic and Margolus rules also show their own cycle value after a comma, e.g. "Cycle 12, 3".
    if ( rule instanceof CyclicRule )
     	this.cycle = "Cycle " + cycle + ", " + ( (CyclicRule)rule).getCycle();
    else if ( rule instanceof MargolusRule )
     	this.cycle = "Cycle " + cycle + ", " + ( (MargolusRule)rule).getCycle();
    else
    	this.cycle = "Cycle " + cycle;
    setText();
  }

  public void setPopulation( int population )
	{
    this.population = "  Population " + population;
    setText();
  }

  public void removePopulation()
	{
    this.population = "";
    setText();
  }

  public void setWorldSize( int noRows, int noCols )
	{
    // Sizes and locations show columns before rows, e.g. 100 rows by 200 columns reads "World
    // 200x100".
    worldSize = "  World " + noCols + "x" + noRows;
    setText();
  }

  public void setDisplaySize( int noRows, int noCols )
	{
    displaySize = "  Display " + noCols + "x" + noRows;
    setText();
  }

  public void setDisplayOffset( int yOffset, int xOffset )
	{
    // Takes y before x but shows x first, matching the width-by-height order of the other parts.
    displayOffset = "  Offset " + xOffset + "x" + yOffset;
    setText();
  }

  public void setSpeedDelay( int speedDelay )
	{
    this.speedDelay = "  Delay " + speedDelay;
    setText();
  }

  public void removeSpeedDelay()
	{
    speedDelay = "";
    setText();
  }

  public void setCursorLocation( int row, int col )
	{
    cursorLocation = "  Location " + col + "x" + row;
    setText();
  }

  public void removeCursorLocation()
	{
    cursorLocation = "";
    setText();
  }

  public void setCurrentState( int currentState )
	{
    this.currentState = "  State " + currentState;
    setText();
  }

  public void removeCurrentState()
	{
    currentState = "";
    setText();
  }

  public void setPatternName( String patternName )
	{
    this.patternName = "  Pattern " + patternName;
    setText();
  }

  public void removePatternName()
	{
    this.patternName = "";
    setText();
  }
}
