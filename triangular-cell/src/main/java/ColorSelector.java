/*
 * Holds a palette of 27 colors: slots 0 to 24 for cell states, 25 for the grid and 26 for the
 * selector, shown as a 3 by 9 grid of ColorPanel swatches in a non-modal dialog. Public setters
 * change a slot or the selected state and repaint triGrid so the change shows at once. The
 * Default, Load and Save buttons reset the palette, read it from a text file or write it to one,
 * one line per slot in the order of the array. Each swatch keeps its own background, so any bulk
 * change to the array must also be copied onto the panels.
 */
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

public class ColorSelector extends JDialog implements ActionListener
{
	/**
	 * noColors is the full palette size; noStates caps the slots getColor serves, and grid and
	 * selector are the two slots past the state colors.
	 */
	private final int noColors = 27;
	private final int noStates = 25;
	private final int grid = 25;
	private final int selector = 26;

	private JFrame owner;
	private TriangularCell triangularCell;
	private TriGrid triGrid;

	private Color[] colors;

	/**
	 * Written by setCurrentState, but getCurrentState and the label read the selected state from
	 * triGrid.
	 */
	private int currentState;

	/**
	 * Starts null, which makes JFileChooser open in the user's default directory; afterwards Load
	 * and Save both reopen where the last approved choice was made.
	 */
	private File currentDirectory;

	private ColorPanel[] colorPanels;

	private JLabel displayLabel;

	private JButton defaultButton, loadButton, saveButton;

	public ColorSelector(JFrame parent, TriangularCell triangularCell, TriGrid triGrid)
	{
		super(parent, "Color Selector", false);
		this.owner= parent;
		this.triangularCell = triangularCell;
		this.triGrid = triGrid;

		colors = new Color[noColors];
		setDefaultColors();

		colorPanels = new ColorPanel[noColors];

		JPanel colorsPanel = new JPanel();
		colorsPanel.setLayout(new GridLayout(3, 9, 5, 5));
		for (int i = 0; i < noColors; i++)
		{
			// Each swatch is given its slot index so it can name the palette entry it stands for.
			colorPanels[i] = new ColorPanel(owner, this, colors[i], i);
			colorsPanel.add(colorPanels[i]);
		}

		displayLabel = new JLabel("State " + triGrid.getCurrentState() + " selected");
		JPanel displayPanel = new JPanel();
		displayPanel.add(displayLabel);

		JPanel colorsAndDisplayPanel = new JPanel();
		colorsAndDisplayPanel.setLayout(new BorderLayout(0, 5));
		colorsAndDisplayPanel.add(colorsPanel, BorderLayout.NORTH);
		colorsAndDisplayPanel.add(displayPanel, BorderLayout.SOUTH);

		defaultButton = new JButton("Default");
		defaultButton.addActionListener(this);

		loadButton = new JButton("Load");
		loadButton.addActionListener(this);

		saveButton = new JButton("Save");
		saveButton.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(defaultButton);
		buttonPanel.add(loadButton);
		buttonPanel.add(saveButton);

		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(BorderFactory.createLineBorder(contentPanel.getBackground(), 15));
		contentPanel.setLayout(new BorderLayout(0, 10));
		contentPanel.add(colorsAndDisplayPanel, BorderLayout.NORTH);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(contentPanel);

		pack();
		setResizable(false);

		contentPanel.requestFocus();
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

	/**
	 * Writes lines such as "r = 255, g = 0, b = 0", the exact form readColors parses. Nothing is
	 * written if the dialog is cancelled.
	 */
	private void writeColors()
	{
		int r, g, b;
		PrintWriter out;
		int returnVal;

		JFileChooser jfc = new JFileChooser();
		jfc.setCurrentDirectory(currentDirectory);
		returnVal = jfc.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				File file = jfc.getSelectedFile();
				currentDirectory = jfc.getCurrentDirectory();
				out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
				for (int i = 0; i < noColors; i++)
				{
					r = colors[i].getRed();
					g = colors[i].getGreen();
					b = colors[i].getBlue();
					out.println("r = " + r + ", g = " + g + ", b = " + b);
				}
				out.close();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * Each line is cut at fixed markers: for "r = 255, g = 0, b = 0" the text between index 4 and
	 * ", g = " gives 255, the rest from "g = " gives 0 the same way, and the text after "b = "
	 * gives 0. A short file makes readLine return null, and a bad number or a component outside 0
	 * to 255 also throws. These runtime exceptions are caught, so the slots read before the
	 * failure stay applied while the grid repaint is skipped.
	 */
	private void readColors()
	{
		int r, g, b, i, j;
		String s;
		BufferedReader reader;
		int returnVal;

		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(currentDirectory);
		returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			reader = null;
			try
			{
				File file = chooser.getSelectedFile();
				currentDirectory = chooser.getCurrentDirectory();
				reader = new BufferedReader(new FileReader(file));
				for (i = 0; i < noColors; i++)
				{
					s = reader.readLine();
					j = s.indexOf(", g = ");
					r = new Integer(s.substring(4, j));
					s = s.substring(s.indexOf("g = "));
					j = s.indexOf(", b = ");
					g = new Integer(s.substring(4, j));
					s = s.substring(s.indexOf("b = "));
					b = new Integer(s.substring(4));
					colors[i] = new Color(r, g, b);
					// Keeps the swatch matching the loaded color.
					colorPanels[i].setBackground(colors[i]);
				}
				triGrid.repaint();
			}
			catch (IOException | RuntimeException ioe)
			{
				ioe.printStackTrace();
			}
			finally
			{
				// Closing is done in finally so the file is released even when parsing fails part
				// way through.
				try
				{
					if (reader != null)
						reader.close();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}
	}

	/**
	 * Any state outside 0 to 24 gets black, so the grid and selector slots are never returned from
	 * here.
	 */
	public Color getColor(int state)
	{
		if ((state >= 0) && (state < noStates))
			return colors[state];
		else
			return Color.black;
	}

	public Color getGridColor()
	{
		return colors[grid];
	}

	public Color getSelectorColor()
	{
		return colors[selector];
	}

	/**
	 * index must lie in 0 to 26, or the array store throws.
	 */
	public void setColor(Color color, int index)
	{
		colors[index] = color;
		triGrid.repaint();
	}

	/**
	 * States not below the cell's current state count are ignored, so picking a swatch past the
	 * rule's states changes nothing.
	 */
	public void setCurrentState(int state)
	{
		if (state < triangularCell.getNoStates())
		{
			triGrid.setCurrentState(state);
			currentState = state;
			setIdentifier(state);
		}
	}

	public int getCurrentState()
	{
		return triGrid.getCurrentState();
	}

	/**
	 * Names the slot along with the selected state; index 25 with state 3 selected shows "Grid
	 * color    State 3 selected".
	 */
	public void setIdentifier(int index)
	{
		String s;
		if (index == grid) s = "Grid";
		else if (index == selector) s = "Selector";
		else s = "State " + index;
		displayLabel.setText(s + " color    State " + triGrid.getCurrentState() + " selected");
	}

	public void hideIdentifier()
	{
		displayLabel.setText("State " + triGrid.getCurrentState() + " selected");
	}

	public void showCurrentState()
	{
		hideIdentifier();
	}

	public void actionPerformed(ActionEvent e)
	{
		int i;
		Object source = e.getSource();
		if (source == defaultButton)
		{
			// Resetting the array alone would leave the swatches showing the old colors, hence the
			// loop that follows.
			setDefaultColors();
			for (i = 0; i < noColors; i++)
				colorPanels[i].setBackground(colors[i]);
			triGrid.repaint();
		}

		else if (source == loadButton)
			readColors();

		else if (source == saveButton)
			writeColors();
	}
}
