import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A browser is a small window in HTML style from which SquareCell pattern files can be selected.
 */
public class Browser extends JDialog implements ActionListener, HyperlinkListener {

    /** URL of base page */
    private String basePage;

    /** URL of current page */
    private String currentPage;

    /** Vector of HTML history */
    private Vector<String> history;

    /** If something changed, then this flag is set */
    private boolean changed;

    /** Swing components... */
    private JEditorPane editorPane;
    private JScrollPane scrollPane;
    private JButton backButton;
    private JButton okButton;
    private JButton cancelButton;



    /**
     * Constructor.
     * @param frame Reference to parent frame.
     * @param width Width of window.
     * @param height Height of window.
     * @param basePage URL of base page.
     * @param currentPage URL of current page/file.
     */
    public Browser(JFrame frame, int width, int height, String basePage, String currentPage) {
        // Modal, so a caller's setVisible(true) blocks until Ok or Cancel hides the dialog.
        super(frame, "Browser", true);

        this.basePage = basePage;
        this.currentPage = currentPage;

        history = new Vector<String>();
        // The history always starts with the initial page, so Back never empties it.
        history.addElement(this.currentPage);

        editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(this);
        setPage(editorPane, this.currentPage);
        scrollPane = new JScrollPane(editorPane);

        backButton = new JButton("Back");
        backButton.addActionListener(this);
        backButton.setEnabled(false);

        JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel1.add(backButton);

        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        // Ok stays disabled until a link to a .sqc file is followed.
        okButton.setEnabled(false);

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel2.add(okButton);
        panel2.add(cancelButton);

        JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayout(1, 2));
        panel3.add(panel1);
        panel3.add(panel2);

        JPanel panel4 = new JPanel();
        // A line border in the panel's own colour acts as a 15-pixel margin.
        panel4.setBorder(BorderFactory.createLineBorder(panel4.getBackground(), 15));
        panel4.setLayout(new BorderLayout(0, 5));

        panel4.add(scrollPane, BorderLayout.CENTER);
        panel4.add(panel3, BorderLayout.SOUTH);

        add(panel4);

        pack();

        // Set after pack so the given size overrides the packed size.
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
     * @return True if something changed.
     */
    public boolean hasChanged() {
        return changed;
    }



    /**
     * Accessor.
     * @return The new page URL.
     */
    public String getCurrentPage() {
        return currentPage;
    }



    /**
     * Follows URL and enables Ok if a pattern file is selected.
     * @param event Reference to the initiating event.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only clicks count; hover enter and exit events are ignored.
        if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String str = event.getURL().toString();

            // Only the lengths are compared. A link shorter than the base page URL changes
            // nothing: no page, history or button update.
            if(str.length() < basePage.length()) {
                return;
            }

            // Ok is enabled only while the shown page is a .sqc file.
            if(str.endsWith(".sqc")) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
            currentPage = str;
            // Every followed link is appended, repeats included.
            history.addElement(str);
            backButton.setEnabled(true);
            setPage(editorPane, str);
        }
    }



    /**
     * Manages user interactions.
     * @param event Reference to the initiating event.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if(source == backButton) {
            // Drops the shown page, the last entry (an earlier visit to the same page stays),
            // then shows the entry now at the end.
            history.removeElementAt(history.size() - 1);
            currentPage = history.lastElement();
            setPage(editorPane, currentPage);
            // As when following a link, Ok is enabled only while the shown page is a .sqc file.
            okButton.setEnabled(currentPage.endsWith(".sqc"));

            // With only the initial page left there is nothing to go back to. Disabling Back keeps
            // lastElement from running on an empty vector.
            if(history.size() == 1) {
                backButton.setEnabled(false);
            }
        } else if(source == okButton) {
            setVisible(false);
            // Tells the caller to read getCurrentPage.
            changed = true;
        } else if(source == cancelButton) {
            setVisible(false);
            // currentPage may still hold the last followed link, so callers check hasChanged
            // first.
            changed = false;
        }
    }
}
