import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A file selector is a small window that permits selection of a file for loading/saving.
 * List of directory is scrollable, but file name input is not.
 */
public class FileSelector extends JDialog implements ActionListener {

    /** Set if the dialog was closed with Ok */
    private boolean changed;

    /** Swing components... */
    private JEditorPane editorPane = new JEditorPane();
    private JScrollPane scrollPane;
    private JLabel fileNameLabel;
    private JTextField fileNameInput;
    private JButton okButton;
    private JButton cancelButton;


    /**
     * Constructor.
     * @param frame Reference to parent frame.
     * @param width Width of window.
     * @param height Height of window.
     * @param page URL of page.
     */
    public FileSelector(JFrame frame, int width, int height, String page) {
        // Modal, so a caller's setVisible(true) blocks until Ok or Cancel is pressed.
        super(frame, "Browser", true);

        // Build components...

        editorPane.setEditable(false);
        // A load failure is only printed. The list stays empty, but a name can still be typed.
        setPage(editorPane, page);
        scrollPane = new JScrollPane(editorPane);

        fileNameLabel = new JLabel("File Name");
        fileNameInput = new JTextField("", 10);

        okButton = new JButton("Ok");
        okButton.addActionListener(this);

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        // Arrange components in panels...

        JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel1.add(fileNameLabel);
        panel1.add(fileNameInput);
        // The empty title leaves just an etched frame around the name row.
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));

        JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel2.add(okButton);
        panel2.add(cancelButton);

        JPanel panel3 = new JPanel();
        // Two rows with 5-pixel gaps: the name row above the buttons.
        panel3.setLayout(new GridLayout(2, 1, 5, 5));
        panel3.add(panel1);
        panel3.add(panel2);

        JPanel panel4 = new JPanel();
        // A border in the background colour gives a 15-pixel margin.
        panel4.setBorder(BorderFactory.createLineBorder(panel4.getBackground(), 15));
        panel4.setLayout(new BorderLayout(0, 5));

        panel4.add(scrollPane, BorderLayout.CENTER);
        panel4.add(panel3, BorderLayout.SOUTH);

        // Finish up...

        add(panel4);

        pack();

        // Set after pack so the given size wins.
        setSize(width, height);
        setResizable(false);

        panel4.requestFocus();

        // Closing by the title bar fires no action, so this value stands unless Ok is used.
        changed = false;
    }



    /**
     * Loads a page into the editor pane, printing any IO error.
     * @param pane An editor pane.
     * @param page The URL of page to download and display in the editor pane.
     */
    private void setPage(JEditorPane pane, String page) {
        try {
            pane.setPage(page);
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Accessor.
     * @return The filename of the file to be opened.
     */
    public String getFileName() {
        // Returned as typed and may be empty. Only meaningful when hasChanged is true.
        return fileNameInput.getText();
    }



    /**
     * Accessor.
     * @return True if something changed.
     */
    public boolean hasChanged() {
        return changed;
    }



    /**
     * Manages user interactions.
     * @param event Reference to the initiating event.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if(source == okButton) {
            setVisible(false);
            changed = true;
        } else if(source == cancelButton) {
            setVisible(false);
            changed = false;
        }
    }
}
