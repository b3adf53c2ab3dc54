import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

// ColorSelector is a dialog used to select the colors of the states, the grid and the selector.

public class ColorSelector extends JDialog implements ActionListener 
{
    // Define no of colors.
    private final int noColors = 27;

    // Number of state colors, and the indices of the grid and selector colors.
    private final int noStates = 25;   
    /**
     * grid equals noStates, so state colors occupy indices 0..24, followed by the grid color and
     * then the selector color.
     */
    private final int grid = 25;
    private final int selector = 26; 
    
    // Current frame.
    private JFrame owner;
    private SquareCell squareCell;
    
    // Color table.
    private Color[] colors;
    
    // Current directory for file selection.
    private File currentDirectory;

    // Color panels.
    private ColorPanel[] colorPanels;
     
    // Identifiers for color panels.
    private JLabel displayLabel;
    
    // Buttons used to set colors.
    private JButton defaultButton;
    private JButton loadButton;
    private JButton saveButton;
    
    // Constructor.
    public ColorSelector(JFrame pframe, SquareCell psquareCell, int pstate)
    {
        // Non-modal, so the dialog can stay open while the user works in the main frame.
        super(pframe, "Color Selector", false);
	
	owner = pframe;
	squareCell = psquareCell;
	
	// Default colors.
	colors = new Color[noColors];
	setDefaultColors();
	
	// Set all color panels.
	colorPanels = new ColorPanel[noColors];
	JPanel colorPanel = new JPanel();
	// 3 rows of 9 hold exactly the 27 panels, in index order.
	colorPanel.setLayout(new GridLayout(3, 9, 5, 5));
	for (int i = 0; i < noColors; i++)
	{
	    colorPanels[i] = new ColorPanel(owner, this, colors[i], i);
	    colorPanel.add(colorPanels[i]);
	}
	
	// Set state identifier.
	displayLabel = new JLabel("State " + pstate + " selected");
	JPanel displayLabelPanel = new JPanel();
	displayLabelPanel.add(displayLabel);
        
        // Panel displaying color panels and state identifier.
	JPanel topPanel = new JPanel();
	topPanel.setLayout(new BorderLayout(0, 5));
	topPanel.add(colorPanel, BorderLayout.NORTH);
	topPanel.add(displayLabelPanel, BorderLayout.SOUTH);
	
	// Create buttons used to manipulate colors.
	defaultButton = new JButton("Default");
	defaultButton.addActionListener(this);
	loadButton = new JButton("Load");
	loadButton.addActionListener(this);
	saveButton = new JButton("Save");
	saveButton.addActionListener(this);
	
	// Panel displaying buttons.
	JPanel buttonPanel = new JPanel();
	buttonPanel.add(defaultButton);
	buttonPanel.add(loadButton);
	buttonPanel.add(saveButton);
	
	// Outer panel of the dialog.
	JPanel cpOuterPanel = new JPanel();
        cpOuterPanel.setBorder(BorderFactory.createLineBorder(cpOuterPanel.getBackground(), 15));
	cpOuterPanel.setLayout(new BorderLayout(0, 10));
	cpOuterPanel.add(topPanel, BorderLayout.NORTH);
	cpOuterPanel.add(buttonPanel, BorderLayout.SOUTH);
	
        // Add outer panel to the dialog and pack it.
        add(cpOuterPanel);
        pack();
        setResizable(false);
        cpOuterPanel.requestFocus(); 
    }
    
    private void setDefaultColors()
    {
        colors[0] = Color.black;
	colors[1] = Color.red;
	colors[2] = Color.green;
	colors[3] = Color.blue;

	colors[4] = Color.yellow;
	colors[5] = Color.cyan;
	colors[6] = Color.magenta;
	colors[7] = new Color(92, 36, 110);

	colors[8] = new Color(0, 99, 140);
	colors[9] = new Color(176, 196, 222);
	colors[10] = new Color(115, 61, 26);
	colors[11] = new Color(189, 183, 107);

	colors[12] = new Color(205, 133, 63);
	colors[13] = new Color(47, 79, 79);
	colors[14] = new Color(255, 128, 0);
	colors[15] = new Color(255, 215, 0);

	colors[16] = new Color(184, 134, 11);
	colors[17] = new Color(0, 100, 0);
	colors[18] = new Color(173, 255, 47);
	colors[19] = new Color(107, 142, 35);

	colors[20] = new Color(0, 250, 154);
	colors[21] = new Color(72, 209, 204);
	colors[22] = new Color(0, 0, 128);
	colors[23] = new Color(132, 112, 255);

	colors[24] = new Color(160, 32, 240);
	colors[25] = new Color(51, 51, 51);
	colors[26] = new Color(102, 102, 102);
    }
    
    // Write colors to file.
    private void writeColors()
    {
    	// Writes one line per color in the form "r = R, g = G, b = B". This is the format
    	// readColors parses, so the two must change together.
    	int r, g, b;
    	JFileChooser fc = new JFileChooser();
	fc.setCurrentDirectory(currentDirectory);
	int ev = fc.showSaveDialog(this);
	if (ev == JFileChooser.APPROVE_OPTION) 
	{
	    try
	    {
	    	File outputFile = fc.getSelectedFile();
	    	// Remembered so the next load or save chooser opens in the same folder. It starts as
	    	// null, which makes JFileChooser open in its default directory.
	    	currentDirectory = fc.getCurrentDirectory();
	    	PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)));
		for (int i = 0; i < noColors; i++)
		{
		    r = colors[i].getRed();
		    g = colors[i].getGreen();
		    b = colors[i].getBlue();
	            out.println("r = " + r + ", g = " + g + ", b = " + b);
		}       
	        out.close();
            } catch (IOException e) { e.printStackTrace(); }
	}
    }
    
    // Read colors from file.
    private void readColors()
    {
    	int r, g, b;
    	JFileChooser fc = new JFileChooser();
	fc.setCurrentDirectory(currentDirectory);
	int ev = fc.showOpenDialog(this);
	if (ev == JFileChooser.APPROVE_OPTION) 
	{
	    BufferedReader in = null;
            try
	    {
    	       File inputFile = fc.getSelectedFile();
	       currentDirectory = fc.getCurrentDirectory();
	       in = new BufferedReader(new FileReader(inputFile));
	       for (int i = 0; i < noColors; i++)
	       {
		    String s = in.readLine();
		    int s1 = s.indexOf(", g = ");
	            // For "r = 12, g = 3, b = 40", substring(4, s1) yields "12". temp then becomes "g
	            // = 3, b = 40", and the same steps yield 3 and then 40.
	            r = (new Integer(s.substring(4, s1).trim())).intValue();
		    String temp = s.substring(s.indexOf("g = "));
		    s1 = temp.indexOf(", b = ");
		    g = (new Integer(temp.substring(4, s1).trim())).intValue();
		    temp = temp.substring(temp.indexOf("b = "));
		    b = (new Integer(temp.substring(4).trim())).intValue();
		    // A component outside 0..255 makes the Color constructor throw. A file with fewer than
		    // 27 lines makes s null. Either is caught below like a read error, and colors read
		    // before the failure stay applied.
		    colors[i] = new Color(r, g, b);

		    // The table and the panel backgrounds are updated together so the swatches match what
		    // is drawn.
		    colorPanels[i].setBackground(colors[i]);
	       }
               squareCell.drawDisplay();		
	   } catch (IOException | RuntimeException e) { e.printStackTrace(); }	
	   // The file is closed whether or not it was read to the end.
	   finally { try { if (in != null) in.close(); } catch (IOException e) { } }
	}
    }
    
    // Return the color value associated with the number passed as a parameter.
    public Color getColor(int i) 
    { 
    	// Only state indices 0..24 are served. Any other value, including the grid and selector
    	// indices, gets black.
    	if (i >= 0 && i < noStates) return(colors[i]);
    	else return(Color.black);
    }
    
    // Return the current grid color.
    public Color getGridColor() { return(colors[grid]); }
    
    // Return the current color selector color.
    public Color getSelectorColor() { return(colors[selector]); }
                
    // Set color.
    public void setColor(Color color, int i) 
    { 
        // i is not checked and must be 0..26. The panel background is not updated here.
        colors[i] = color; 
        squareCell.drawDisplay();
    } 
    
    // Set the current state number corresponding to a color to be edited.
    public void setCurrentState(int state) 
    { 
        // States at or above the current count are ignored, so the selection never exceeds what
        // the cell grid uses.
        if (state < squareCell.getNoStates())
        {
            squareCell.setCurrentState(state);
	    setIdentifier(state);
        }
    }
    
    // Set the identifier for cell color being changed.
    public void setIdentifier(int n)
    {
	String cell;
    	if (n == grid) cell = "Grid";
    	else if (n == selector) cell = "Selector";
       	else cell = "State " + n;
	// Produces e.g. "State 3 color    State 1 selected".
	displayLabel.setText(cell + " color" + "    State " + squareCell.getCurrentState() + " selected");
    }
    
    public void hideIdentifier()
    {
	displayLabel.setText("State " + squareCell.getCurrentState() + " selected");
    }
    
    // Show current state, hides any color identifiers.
    public void showCurrentState()
    {
	hideIdentifier();
    }
      
    // ---------------------------------------------------------
    // Methods implementing the ActionListener interface.
    public void actionPerformed(ActionEvent e)            
    {
    	Object source = e.getSource();
	if (source == defaultButton) 
	{
	    setDefaultColors();
	    // Panel backgrounds are reset along with the table, because the panels hold their own
	    // color.
	    for (int i = 0; i < noColors; i++) colorPanels[i].setBackground(colors[i]);
	    squareCell.drawDisplay();
	}
	else if (source == loadButton) readColors();
	else if (source == saveButton) writeColors();
    }
}
