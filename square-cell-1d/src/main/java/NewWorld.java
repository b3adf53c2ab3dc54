/*
 * A modal dialog that collects a world size and a rule name. The constructor fills the two text
 * fields and the radio group from the values passed in. Every edit to either field reparses both
 * through setValues, and each radio click stores its rule name in selectedRule at once. Ok and
 * Cancel both hide the dialog and set changed, so the code that showed it can test hasChanged and
 * then read getRows, getColumns and getSelectedRule.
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

public class NewWorld extends JDialog implements ActionListener, DocumentListener
{
	/**
	 * These hold the last successfully parsed and clamped sizes. They start from the constructor
	 * arguments.
	 */
	private int rows, columns;
	/**
	 * Names stored here must match the radio button labels exactly, because the constructor
	 * compares against those strings.
	 */
	private String selectedRule;
	/**
	 * This is true only after Ok. Cancel resets it to false, and closing the window any other way
	 * leaves it unchanged.
	 */
	private boolean changed;

	private JLabel rowsLabel, columnsLabel;
	private JTextField rowsInput, columnsInput;
	private ButtonGroup ruleSelector;
	private JRadioButton binary1DButton;
	private JRadioButton ruleTable1DButton, ruleTable21DButton;
	private JRadioButton DavidEckButton;
	private JButton okButton, cancelButton;



	public NewWorld( JFrame parent, int rows, int columns, String selectedRule )
	{
		super( parent, "New World", true );

		this.rows = rows;
		this.columns = columns;
		this.selectedRule = selectedRule;

		// create all the components
		rowsLabel = new JLabel( "Rows" );
		columnsLabel = new JLabel( "Columns" );
		rowsInput = new JTextField( "" + rows, 4 );
		// Listening to each document makes setValues run on every typed or deleted character, not
		// only when Ok is pressed.
		rowsInput.getDocument().addDocumentListener( this );
		columnsInput = new JTextField( "" + columns, 4 );
		columnsInput.getDocument().addDocumentListener( this );

		// The ButtonGroup keeps at most one rule selected. If the passed selectedRule matches none
		// of the four labels, no button starts selected and the passed name stays in selectedRule
		// until a button is clicked.
		ruleSelector = new ButtonGroup();
		binary1DButton = new JRadioButton( "1D Binary" );
		binary1DButton.addActionListener( this );
		ruleSelector.add( binary1DButton );
		ruleTable1DButton = new JRadioButton( "1D Rule Table" );
		ruleTable1DButton.addActionListener( this );
		ruleSelector.add( ruleTable1DButton );
		ruleTable21DButton = new JRadioButton( "1D Rule Table 2" );
		ruleTable21DButton.addActionListener( this );
		ruleSelector.add( ruleTable21DButton );
		DavidEckButton = new JRadioButton( "David Eck" );
		DavidEckButton.addActionListener( this );
		ruleSelector.add( DavidEckButton );

		// select the radio button matching the rule passed in
		if ( selectedRule.equals( "1D Binary" ) )
			binary1DButton.setSelected( true );
		else if ( selectedRule.equals( "1D Rule Table" ) )
			ruleTable1DButton.setSelected( true );
		else if ( selectedRule.equals( "1D Rule Table 2" ) )
			ruleTable21DButton.setSelected( true );
		else if ( selectedRule.equals( "David Eck" ) )
			DavidEckButton.setSelected( true );

		okButton = new JButton( "Ok" );
		okButton.addActionListener( this );
		cancelButton = new JButton( "Cancel" );
		cancelButton.addActionListener( this );

		// assemble
		JPanel mainPanel = new JPanel();
		// A line border drawn in the panel's own background colour acts as a 15-pixel empty
		// margin.
		mainPanel.setBorder( BorderFactory.createLineBorder( mainPanel.getBackground(), 15 ) );

		// size panel
		JPanel sizePanel = new JPanel();
		// The 2x2 grid pairs each label with its field. Each field sits in its own JPanel so that
		// panel's flow layout keeps it at its 4-column preferred width instead of stretching it to
		// fill the grid cell.
		sizePanel.setLayout( new GridLayout( 2, 2, 5, 5 ) );
		JPanel rowsInputPanel = new JPanel();
		rowsInputPanel.add( rowsInput );
		JPanel columnsInputPanel = new JPanel();
		columnsInputPanel.add( columnsInput );
		sizePanel.add( rowsLabel );
		sizePanel.add( rowsInputPanel );
		sizePanel.add( columnsLabel );
		sizePanel.add( columnsInputPanel );
		sizePanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "World Size" ) );

		// rule selector panel
		JPanel ruleSelectorPanel = new JPanel();
		ruleSelectorPanel.setLayout( new GridLayout( 4, 1, 5, 5 ) );
		ruleSelectorPanel.add( binary1DButton );
		ruleSelectorPanel.add( ruleTable1DButton );
		ruleSelectorPanel.add( ruleTable21DButton );
		ruleSelectorPanel.add( DavidEckButton );
		ruleSelectorPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Rule Selector" ) );

		// fields panel
		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 10, 5 ) );
		fieldsPanel.add( sizePanel );
		fieldsPanel.add( ruleSelectorPanel );

		// button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );

		// put both halves on main panel
		mainPanel.setLayout( new BorderLayout( 0, 5 ) );
		mainPanel.add( fieldsPanel, BorderLayout.NORTH );
		mainPanel.add( buttonPanel, BorderLayout.SOUTH );

		getContentPane().add( mainPanel );
		// pack sizes the dialog to its components' preferred sizes before resizing is locked.
		pack();
		setResizable( false );

		// give keyboard focus to the main panel
		mainPanel.requestFocus();

		// changed starts false so that a dialog dismissed without Ok reports no change. setValues
		// then applies the clamps to the starting text, so passing rows 0 yields 1 and columns 5
		// yields 10.
		changed = false;
		setValues();
	}


	private void setValues()
	{
		try
		{
			// Both boxes are parsed on every edit. Text that is not a number aborts the parse and
			// keeps the previous values. If only the columns text is bad, the new rows value is
			// still kept, so each value is clamped as soon as it is read.
			rows = new Integer( rowsInput.getText().trim() ).intValue();
			if ( rows < 1 )
				rows = 1;
			columns = new Integer( columnsInput.getText().trim() ).intValue();
			// Columns have a floor of 10 and rows a floor of 1, with no upper bound. Text too
			// large for an int, such as "99999999999", throws and is caught like any other bad
			// text.
			if ( columns < 10 )
				columns = 10;
		}
		catch ( Exception exc )
		{ }
	}


	public int getRows()
	{
		return rows;
	}


	public int getColumns()
	{
		return columns;
	}


	public String getSelectedRule()
	{
		return selectedRule;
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

		// Radio clicks update selectedRule immediately, so a rule chosen and then cancelled stays
		// in selectedRule; only changed lets the caller tell the two outcomes apart.
		if ( source == binary1DButton )
			selectedRule = "1D Binary";
		else if ( source == ruleTable1DButton )
			selectedRule = "1D Rule Table";
		else if ( source == ruleTable21DButton )
			selectedRule = "1D Rule Table 2";
		else if ( source == DavidEckButton )
			selectedRule = "David Eck";
		else if ( source == okButton )
		{
			// Hiding a modal dialog makes its blocking setVisible(true) call return to the code
			// that showed it.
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
		// Insert and remove events cover typing, deleting and setText in a plain text field.
		// changedUpdate reports attribute changes only, which never alter the numbers.
		setValues();
	}


	public void removeUpdate( DocumentEvent e )
	{
		setValues();
	}


	public void changedUpdate( DocumentEvent e ) { }


}
