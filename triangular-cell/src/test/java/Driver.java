/*
 * Test helper that starts the program through its main, with static fields changed by reflection,
 * then works its window as a user would. Almost every Swing call is made on the event thread
 * through invokeAndWait, so the test thread blocks until the effect is done. Private state such as
 * the cell array, the rule and the grid geometry is read by reflection. Modal dialogs are the
 * exception: the button that opens one is clicked with invokeLater, and the test thread then polls
 * for the dialog and answers it. start must run first, since it sets the shared static cell that
 * the other helpers use.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the TriangularCell window as a user does: toolbar buttons, keys and mouse presses go in
 * on the event thread, and modal dialogs are answered from the test thread.
 */
class Driver {
    static TriangularCell cell;

    /** Starts the program from its main on a small world with the given rule. */
    static void start(int columns, int rows, String rule) throws Exception {
        set(TriangularCell.class, "columns", columns);
        set(TriangularCell.class, "rows", rows);
        set(TriangularCell.class, "selectedRule", rule);
        // Running main inside invokeAndWait means the frame exists before attach looks it up.
        SwingUtilities.invokeAndWait(() -> TriangularCell.main(null));
        attach();
    }

    static void attach() throws Exception {
        cell = onEdt(() -> (TriangularCell) TriangularCell.mainFrame.getContentPane().getComponent(0));
        TriGrid grid = get(cell, "triGrid");
        // Polls up to 100 times at 50 ms, about 5 s, until the grid reports a non-zero column
        // count. If that never happens, it returns anyway without failing.
        for (int i = 0; i < 100 && onEdt(grid::getGridColumns) == 0; i++)
            Thread.sleep(50);
    }

    static void stop() throws Exception {
        // Enter is sent only while the program reports that it is running.
        if (cell != null && cell.isRunning())
            key(KeyEvent.VK_ENTER, 0);
        for (Window w : Window.getWindows())
            run(w::dispose);
    }

    static <T> T onEdt(Callable<T> callable) throws Exception {
        // Single-element arrays let the lambda pass back its result or exception, because locals
        // it captures must be effectively final.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = callable.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // The callable's exception is rethrown on the test thread rather than being lost on the
        // event thread.
        if (failure[0] != null)
            throw failure[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    static void run(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) throws Exception {
        // A Class owner means a static field, so null is passed as the instance. getDeclaredField
        // searches only that exact class, not its superclasses.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner instanceof Class ? null : owner, value);
    }

    static int[][] cells() throws Exception {
        return get(cell, "cells");
    }

    static Rule rule() throws Exception {
        return get(cell, "rule");
    }

    static int population() throws Exception {
        int n = 0;
        // Only state bits count, not the selected flag: a value of 0x20 is not counted, while 0x21
        // is.
        for (int[] column : cells())
            for (int state : column)
                if ((state & Selector.stateMask) > 0)
                    n++;
        return n;
    }

    /** Presses a toolbar button and waits for what it does. */
    static void press(String button) throws Exception {
        JButton b = get(cell, button);
        run(b::doClick);
    }

    /** Presses a toolbar button that opens a modal dialog, and returns the dialog. */
    static JDialog pressForDialog(String button) throws Exception {
        JButton b = get(cell, button);
        // invokeLater is used because showing a modal dialog blocks inside doClick, so
        // invokeAndWait would not return until the dialog closed.
        SwingUtilities.invokeLater(b::doClick);
        return dialog();
    }

    static JDialog dialog() throws Exception {
        // Polls 200 times at 25 ms, about 5 s, for any showing modal JDialog, then fails.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal())
                    return (JDialog) w;
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog showed");
    }

    /** Clicks the button with this text inside a dialog, then lets the event queue settle. */
    static void click(Container in, String text) throws Exception {
        AbstractButton b = find(in, AbstractButton.class, text);
        run(b::doClick);
        // The empty invokeAndWait returns only after events queued by the click have been handled.
        run(() -> { });
    }

    static <T extends Component> T find(Container in, Class<T> type, String text) {
        for (Component c : in.getComponents()) {
            // A null text matches any component of the type. Otherwise only an AbstractButton
            // whose text is equal matches. The search is depth-first.
            if (type.isInstance(c) && (text == null || text.equals(c instanceof AbstractButton
                    ? ((AbstractButton) c).getText() : null)))
                return type.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, type, text);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static void type(JTextComponent field, String text) throws Exception {
        run(() -> field.setText(text));
    }

    static void key(int code, int modifiers) throws Exception {
        // Only a KEY_PRESSED event is sent, straight to the cell, without going through keyboard
        // focus.
        run(() -> cell.dispatchEvent(new KeyEvent(cell, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /** A mouse event at the middle of the grid cell in display column and row. */
    static void mouse(int id, int column, int row, int modifiers) throws Exception {
        TriGrid grid = get(cell, "triGrid");
        // Columns are spaced half a cellWidth apart. For example, xOffset 0, cellWidth 20 and
        // column 3 give 30+10 = 40; yOffset 0, cellHeight 16 and row 2 give 32+8 = 40.
        int x = (int) get(grid, "xOffset") + column * (int) get(grid, "cellWidth") / 2 + (int) get(grid, "cellWidth") / 2;
        int y = (int) get(grid, "yOffset") + row * (int) get(grid, "cellHeight") + (int) get(grid, "cellHeight") / 2;
        press(grid, id, x, y, modifiers);
    }

    static void press(Component on, int id, int x, int y, int modifiers) throws Exception {
        run(() -> on.dispatchEvent(new MouseEvent(on, id, System.currentTimeMillis(), modifiers, x, y, 1, false,
                MouseEvent.BUTTON1)));
    }

    static void click(int column, int row, int modifiers) throws Exception {
        // Only a press is sent, with no release and no click event.
        mouse(MouseEvent.MOUSE_PRESSED, column, row, modifiers);
    }

    static void ctrlClick(int column, int row) throws Exception {
        click(column, row, InputEvent.CTRL_DOWN_MASK);
    }

    /** Answers the showing file chooser with this file. */
    static void choose(File file) throws Exception {
        JDialog d = dialog();
        JFileChooser chooser = find(d.getContentPane(), JFileChooser.class, null);
        // Approving the selection on the event thread closes the chooser as the approve button
        // would.
        run(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        waitHidden(d);
    }

    static void waitHidden(Window w) throws Exception {
        // Waits up to about 5 s for the window to hide, then lets the event queue settle.
        for (int i = 0; i < 200 && w.isShowing(); i++)
            Thread.sleep(25);
        run(() -> { });
    }
}
