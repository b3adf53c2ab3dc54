/*
 * A modal dialog for three random-fill settings held by SquareCell1D: a percentage density, clear
 * versus overlay, and all states versus a single state. setData copies the settings into the
 * controls, the user edits them, and Ok or Cancel hides the dialog and sets changed. getData then
 * writes the settings back. Density is reparsed and clamped to 1..100 on each edit of its text
 * field, while getData takes the two choices from the radio buttons' selection state at the moment
 * it runs.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RandomOptionsDialog extends JDialog implements ActionListener, DocumentListener
{
	private boolean clear, allStates;
	private int density;
	private boolean changed;

	private JLabel densityLabel = new JLabel( "% Density" );
	/**
	 * This initializer runs before the constructor body, while density is still 0, so the field
	 * first shows "0" until setData replaces it.
	 */
	private JTextField densityInput = new JTextField( "" + density, 3 );
	private ButtonGroup initOptionSelector;
	private JRadioButton clearButton, overlayButton;
	private ButtonGroup noStatesSelector;
	private JRadioButton allStatesButton, singleStateButton;
	private JButton okButton, cancelButton;

	public RandomOptionsDialog( JFrame parent )
	{
		super( parent, "Random", true );

		// The listener is attached after the field already holds its initial text, so that "0" is
		// never parsed. From here on, each keystroke runs setValues.
		densityInput.getDocument().addDocumentListener( this );

		initOptionSelector = new ButtonGroup();
		clearButton = new JRadioButton( "Clear" );
		clearButton.addActionListener( this );
		initOptionSelector.add( clearButton );
		overlayButton = new JRadioButton( "Overlay" );
		overlayButton.addActionListener( this );
		initOptionSelector.add( overlayButton );
		// Clear and All States are the defaults until setData selects from the model.
		clearButton.setSelected( true );

		noStatesSelector = new ButtonGroup();
		allStatesButton = new JRadioButton( "All States" );
		allStatesButton.addActionListener( this );
		noStatesSelector.add( allStatesButton );
		singleStateButton = new JRadioButton( "Single State" );
		singleStateButton.addActionListener( this );
		noStatesSelector.add( singleStateButton );
		allStatesButton.setSelected( true );

		okButton = new JButton( "Ok" );
		okButton.addActionListener( this );
		cancelButton = new JButton( "Cancel" );
		cancelButton.addActionListener( this );

		// assemble
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder( BorderFactory.createLineBorder( mainPanel.getBackground(), 15 ) );

		// density panel
		JPanel densityPanel = new JPanel();
		densityPanel.setLayout( new GridLayout( 1, 2, 5, 5 ) );
		JPanel densityInputPanel = new JPanel();
		densityInputPanel.add( densityInput );
		densityPanel.add( densityLabel );
		densityPanel.add( densityInputPanel );
		// An empty title gives an etched frame that matches the other titled groups but has no
		// caption.
		densityPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "" ) );

		// init option selector panel
		JPanel initOptionPanel = new JPanel();
		initOptionPanel.setLayout( new GridLayout( 2, 1, 5, 5 ) );
		initOptionPanel.add( clearButton );
		initOptionPanel.add( overlayButton );
		initOptionPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Initialization Option" ) );

		// no states panel
		JPanel noStatesPanel = new JPanel();
		noStatesPanel.setLayout( new GridLayout( 2, 1, 5, 5 ) );
		noStatesPanel.add( allStatesButton );
		noStatesPanel.add( singleStateButton );
		noStatesPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "No States" ) );

		// random options panel
		JPanel randomOptionsPanel = new JPanel();
		// Both option groups are stacked in one column between the density row and the buttons.
		randomOptionsPanel.setLayout( new GridLayout( 2, 1, 5, 5 ) );
		randomOptionsPanel.add( initOptionPanel );
		randomOptionsPanel.add( noStatesPanel );

		// button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );

		// put all parts on main panel
		mainPanel.setLayout( new BorderLayout( 0, 5 ) );
		mainPanel.add( densityPanel, BorderLayout.NORTH );
		mainPanel.add( randomOptionsPanel, BorderLayout.CENTER );
		mainPanel.add( buttonPanel, BorderLayout.SOUTH );

		getContentPane().add( mainPanel );
		pack();
		setResizable( false );

		// give keyboard focus to the main panel
		mainPanel.requestFocus();

		changed = false;
	}


	private void setValues()
	{
		try
		{
			// Empty or non-numeric text throws and is swallowed, leaving density at its last good
			// value. For example, "150" yields 100, "0" yields 1, and "abc" keeps the previous
			// number.
			density = new Integer( densityInput.getText().trim() ).intValue();

			if ( density < 1 )
				density = 1;
			if ( density > 100 )
				density = 100;
		}
		catch ( Exception exc )
		{ }
	}


	public void setData( SquareCell1D squareCell1D )
	{
		density = squareCell1D.getRandomDensity();
		// setText fires remove and insert document events, so setValues reparses and clamps this
		// value too. A stored density of 0 would therefore come back as 1.
		densityInput.setText( "" + density );

		if ( squareCell1D.getRandomClear() )
			clearButton.setSelected( true );
		else
			overlayButton.setSelected( true );

		if ( squareCell1D.getRandomAllStates() )
			allStatesButton.setSelected( true );
		else
			singleStateButton.setSelected( true );
	}



	public void getData( SquareCell1D squareCell1D )
	{
		// Every setting is written unconditionally, so a caller that wants Cancel to discard edits
		// has to test hasChanged before calling this.
		squareCell1D.setRandomDensity( density );

		// The choices come from the buttons' current selection, which reflects both setData and
		// any clicks since.
		if ( clearButton.isSelected() )
			squareCell1D.setRandomClear( true );
		else
			squareCell1D.setRandomClear( false );

		if ( allStatesButton.isSelected() )
			squareCell1D.setRandomAllStates( true );
		else
			squareCell1D.setRandomAllStates( false );
	}


	public boolean hasChanged()
	{
		return changed;
	}


	// ACTION HANDLING
	//-----------------

	public void actionPerformed( ActionEvent e )
	{
		Object source = e.getSource();

		if ( source == clearButton )
			clear = true;
		else if ( source == overlayButton )
			clear = false;
		else if ( source == allStatesButton )
			allStates = true;
		else if ( source == singleStateButton )
			allStates = false;
		else if ( source == okButton )
		{
			// Hiding the modal dialog returns control to the code that called setVisible(true).
			setVisible( false );
			changed = true;
		}
		else if ( source == cancelButton )
		{
			setVisible( false );
			changed = false;
		}
	}


	// DOCUMENT HANDLING
	//-------------------

	public void insertUpdate( DocumentEvent e )
	{
		// Typing, deleting and setText all arrive through insert and remove events.
		setValues();
	}


	public void removeUpdate( DocumentEvent e )
	{
		setValues();
	}


	public void changedUpdate( DocumentEvent e ) { }


}
