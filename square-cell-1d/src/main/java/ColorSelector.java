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

/**
 * The dialog keeps 27 colors: indices 0 to 24 are state colors, 25 is the grid color and 26 the
 * selector color. Saved files list them in this index order.
 */
public class ColorSelector extends JDialog implements ActionListener {
    // Constants: the number of colors, the number of states, the grid and
    // the color selection indicator.
    private final int noColors = 27;
    /**
     * Only indices below noStates count as states. The grid and selector indices sit just past
     * them, so noColors must stay noStates + 2.
     */
    private final int noStates = 25;
    private final int grid = 25;
    private final int selector = 26;

    // Instance variables: the parent frame, the square cell 1d environment, an
    // array of colors, the last directory used to load or save colors, an array
    // of color panels, a label with the name of the current color, the buttons.
    private JFrame owner;
    private SquareCell1D squareCell1D;
    private Color[] colors;
    private File currentDirectory;
    private ColorPanel[] colorPanels;
    private JLabel displayLabel;
    private JButton defaultButton, loadButton, saveButton;

    // Constructor for the color selector.
    public ColorSelector(JFrame owner, SquareCell1D squareCell1D, int currentState) {
        // Call the superclass' constuctor and keep a reference to the owner and
        // the square cell 1d environment.
        super(owner, "Color Selector", false);
        this.owner = owner;
        this.squareCell1D = squareCell1D;

        // Set the default colors and create the array of color panels.
        colors = new Color[noColors];
        // The array must be filled before the panels are built, because each panel is created with
        // colors[k].
        setDefaultColors();
        colorPanels = new ColorPanel[noColors];

        // Create a panel and a grid layout for the color panels and fill it with
        // the color panels while assigning their content.
        JPanel panel1 = new JPanel();
        // Three rows of nine hold exactly the 27 colors. GridLayout fills row by row, so panel k
        // shows colors[k].
        panel1.setLayout(new GridLayout(3, 9, 5, 5));
        for (int k = 0; k < noColors; k++) {
            colorPanels[k] = new ColorPanel(owner, this, colors[k], k);
            panel1.add(colorPanels[k]);
        }

        // Create a label to show the name of the current color and add it to a
        // panel.
        displayLabel = new JLabel("State " + currentState + " selected");
        JPanel panel2 = new JPanel();
        panel2.add(displayLabel);

        // Put the color panels and the label together, then create the buttons
        // and put them in a panel.
        JPanel panel3 = new JPanel();
        panel3.setLayout(new BorderLayout(0, 5));
        panel3.add(panel1, BorderLayout.NORTH);
        panel3.add(panel2, BorderLayout.SOUTH);
        defaultButton = new JButton("Default");
        defaultButton.addActionListener(this);
        loadButton = new JButton("Load");
        loadButton.addActionListener(this);
        saveButton = new JButton("Save");
        saveButton.addActionListener(this);
        JPanel panel4 = new JPanel();
        panel4.add(defaultButton);
        panel4.add(loadButton);
        panel4.add(saveButton);

        // Create a panel to hold all the above panels, give it a border, set its
        // layout manager, add the panels with color panels, label and buttons.
        JPanel panel5 = new JPanel();
        // A line border in the panel's own background color acts as a blank 15 pixel margin.
        panel5.setBorder(BorderFactory.createLineBorder(panel5.getBackground(), 15));
        panel5.setLayout(new BorderLayout(0, 10));
        panel5.add(panel3, BorderLayout.NORTH);
        panel5.add(panel4, BorderLayout.SOUTH);

        // Add the panel to the dialog and set its parameters.
        add(panel5);
        pack();
        setResizable(false);
        panel5.requestFocus();
    }

    // Method to set the default colors.
    private void setDefaultColors() {
        colors[0] = Color.black;
        colors[1] = Color.red;
        colors[2] = Color.green;
        colors[3] = Color.blue;
        colors[4] = Color.yellow;
        colors[5] = Color.cyan;
        colors[6] = Color.magenta;
        colors[7] = new Color(92, 36, 110);
        colors[8] = new Color(0, 99, 140);
        colors[9] = new Color(176, 196, 222); // Light Steel Blue
        colors[10] = new Color(115, 61, 26);
        colors[11] = new Color(189, 183, 107); // Dark Khaki
        colors[12] = new Color(205, 133, 63); // Peru
        colors[13] = new Color(47, 79, 79); // Dark Slate Gray
        colors[14] = new Color(255, 128, 0);
        colors[15] = new Color(255, 215, 0); // Gold
        colors[16] = new Color(184, 134, 11); // Dark Golden Rod
        colors[17] = new Color(0, 100, 0); // Dark Green
        colors[18] = new Color(173, 255, 47); // Green Yellow
        colors[19] = new Color(107, 142, 35); // Olive Drab
        colors[20] = new Color(0, 250, 154); // Medium Spring Green
        colors[21] = new Color(72, 209, 204); // Medium Turqouise
        colors[22] = new Color(0, 0, 128); // Navy
        colors[23] = new Color(132, 112, 255); // Light Slate Blue
        colors[24] = new Color(160, 32, 240); // Purple
        colors[25] = new Color(51, 51, 51);
        colors[26] = Color.white;
    }

    // Method to write the color data to a file with PrintWriter.
    private void writeColors() {
        // Create a file chooser. Set its current directory to the last accessed
        // directory. If the user dismisses the dialog with anything other than its
        // Save button, return without saving anything.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(currentDirectory);
        // Cancelling or closing the chooser leaves the file and currentDirectory untouched.
        if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;

        try {
            // Get the file and current directory from the file chooser. Create a
            // PrintWriter for convenience, then loop through the colors, getting
            // their RGB components which are written to the file.
            File file = fileChooser.getSelectedFile();
            currentDirectory = fileChooser.getCurrentDirectory();
            // Each color is written as one line of the form "r = R, g = G, b = B". readColors
            // parses exactly this layout, so both methods must change together.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            for (int k = 0; k < noColors; k++) {
                int r = colors[k].getRed();
                int g = colors[k].getGreen();
                int b = colors[k].getBlue();
                pw.println("r = " + r + ", g = " + g + ", b = " + b);
            }
            // PrintWriter records write errors instead of throwing them. The catch below only sees
            // failures to open the file.
            pw.close();
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }

    // Method to read the color data from a file with BufferedReader.
    private void readColors() {
        // Create a file chooser. Set its current directory to the last accessed
        // directory. If the user dismisses the dialog with anything other than its
        // Open button, return without reading anything.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(currentDirectory);
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;

        BufferedReader br = null;
        try {
            // Get the file and current directory from the file chooser. Create a
            // BufferedReader for convenience, then loop through the colors, reading
            // the next line (containing the next color) into a string. Extract the
            // red, green and blue components and create the color. Update the already
            // displayed color panels and redraw the square cell 1d display.
            File file = fileChooser.getSelectedFile();
            // currentDirectory is updated only after an approved choice, so the next chooser opens
            // where this one ended.
            currentDirectory = fileChooser.getCurrentDirectory();
            br = new BufferedReader(new FileReader(file));
            for (int k = 0; k < noColors; k++) {
                // Worked example: for "r = 12, g = 34, b = 56", substring(4, l1) gives "12". The
                // text then becomes "g = 34, b = 56" and yields "34", then "b = 56" yields "56".
                String lt = br.readLine();
                int l1 = lt.indexOf(", g = "); // The red component ends at index l1.
                int r = new Integer(lt.substring(4, l1));
                lt = lt.substring(lt.indexOf("g = "));
                l1 = lt.indexOf(", b = ");
                int g = new Integer(lt.substring(4, l1));
                lt = lt.substring(lt.indexOf("b = "));
                int b = new Integer(lt.substring(4));
                colors[k] = new Color(r, g, b);
                // The panels keep their own background, so each one must be updated in place to
                // match the loaded color.
                colorPanels[k].setBackground(colors[k]);
            }
            // The display is redrawn once, after all 27 colors are loaded.
            squareCell1D.drawDisplay();
        } catch(IOException | RuntimeException ex) {
            // A short file or a line out of the saved layout stops the load like a read error.
            ex.printStackTrace();
        } finally {
            if (br != null) try { br.close(); } catch(IOException ex) { }
        }
    }

    // Method to return the desired color.
    public Color getColor(int index) {
        // Only state indices 0 to 24 are served here. The grid index, the selector index and
        // anything out of range give black.
        if (index < 0 || index >= noStates) return Color.black;
        return colors[index];
    }

    // Methods to return the grid and the selector colors.
    public Color getGridColor() {
        return colors[grid];
    }

    public Color getSelectorColor() {
        return colors[selector];
    }

    // Method to set the color at the specified index and redraw square cell 1d.
    public void setColor(Color c, int index) {
        // The index must be within 0 to 26, since it is used unchecked. Only the array changes
        // here, not the panel's background.
        colors[index] = c;
        squareCell1D.drawDisplay();
    }

    // Method to set the current state for the square cell 1d environment and to
    // show it in the label.
    public void setCurrentState(int state) {
        // States at or above the environment's state count are ignored and leave the label
        // unchanged.
        if (state < squareCell1D.getNoStates()) {
            // The state must be stored before setIdentifier runs, because the label reads the
            // current state back from squareCell1D.
            squareCell1D.setCurrentState(state);
            setIdentifier(state);
        }
    }

    // Method to set an identifier in the label, based on the integer that is
    // passed to the method (which is the current color or state).
    public void setIdentifier(int id) {
        String msg;
        // Ids 25 and 26 get names and every other id is shown as a state. Example: id 3 with state
        // 1 current gives "State 3 color    State 1 selected".
        if (id == grid)
            msg = "Grid";
        else if (id == selector)
            msg = "Selector";
        else
            msg = "State " + id;
        displayLabel.setText(msg + " color" + "    State " + squareCell1D.getCurrentState() + " selected");
    }

    // Method to erase the identifier from the label.
    public void hideIdentifier() {
        displayLabel.setText("State " + squareCell1D.getCurrentState() + " selected");
    }

    // Method to show only the current state in the label by calling hideIdentifier.
    public void showCurrentState() {
        hideIdentifier();
    }

    // Event handler for default, load and save buttons.
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        if (source == defaultButton) {
            setDefaultColors();
            // setDefaultColors only refills the array, so every panel must be repainted with its
            // restored color.
            for (int k = 0; k < noColors; k++) colorPanels[k].setBackground(colors[k]);
            squareCell1D.drawDisplay();
        } else if (source == loadButton) {
            readColors();
        } else if (source == saveButton) {
            writeColors();
        }
    }
}
