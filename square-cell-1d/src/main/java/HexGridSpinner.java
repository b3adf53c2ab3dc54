/*
 * A label that works as a click-driven counter. Each mouse press steps an integer value through
 * the closed range minimum to maximum and wraps at either end, and the label shows the value in
 * lower-case hexadecimal. Holding Shift reverses the direction.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

class HexGridSpinner extends JLabel implements MouseListener
{
	/**
	 * The range is fixed at construction. Wrapping only happens when value exactly equals an end,
	 * so value is expected to start inside the range.
	 */
	private int value, minimum, maximum;


	public HexGridSpinner( int width, int height, int value, int minimum, int maximum )
	{
		super();
		this.value = value;
		this.minimum = minimum;
		this.maximum = maximum;
		this.addMouseListener( this );
		setPreferredSize( new Dimension( width, height ) );
		setFont( new Font( "Monospaced", Font.PLAIN, 14 ) );
		setHorizontalAlignment( CENTER );
		setBorder( BorderFactory.createEtchedBorder() );
		setSpinnerText( value );
	}


	// set label text
	private void setSpinnerText( int number )
	{
		// Disabling blanks the text but keeps value, so re-enabling shows the number again.
		if ( isEnabled() )
			setText( Integer.toHexString( number ) );
		else
			setText( "" );
	}


	public void setSpinnerEnabled( boolean enabled )
	{
		setEnabled( enabled );
		setSpinnerText( value );
	}


	// MODIFY
	//========

	// get value
	public int getValue()
	{
		return value;
	}


	// set value
	public void setValue( int value )
	{
		// The value is not clamped to the range here.
		this.value = value;
		setSpinnerText( value );
	}


	// MOUSE LISTENER STUFF
	//----------------------

	// mousePressed
	public void mousePressed( MouseEvent e )
	{
		if ( e.isShiftDown() )
		{
			// With minimum 0 and maximum 15, a Shift-press at 0 jumps to 15 and shows "f". Any
			// other Shift-press drops the value by one.
			if ( value == minimum )
			{
				value = maximum;
				setSpinnerText( maximum );
			}
			else
				setSpinnerText( --value );
		}
		else
		{
			// For example, at 15 with maximum 15 a plain press wraps to minimum 0, shown as "0".
			// Otherwise the value rises by one.
			if ( value == maximum )
			{
				value = minimum;
				setSpinnerText( minimum );
			}
			else
				setSpinnerText( ++value );
		}
	}


	// EMPTY METHODS
	//---------------

	// this class must include all the methods below to satisfy
	// the interface but it doesn't do anything for them
	public void mouseExited( MouseEvent e ) { }
	public void mouseClicked( MouseEvent e ) { }
	public void mouseEntered( MouseEvent e ) { }
	public void mouseReleased( MouseEvent e ) { }


}
