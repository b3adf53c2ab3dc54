import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Drives the running HexagonalCell window as a user does: toolbar buttons, keys and mouse presses
 * go through the event thread, and modal dialogs are answered from the test thread.
 */
class Driver
  {
    static HexagonalCell cell;

    /** True from a pressLater until the action behind it has returned. */
    static volatile boolean pending;

    /** Starts the program on a small world with the given rule, as New World would leave it. */
    static void start (int columns, int rows, String rule) throws Exception
      {
        set(HexagonalCell.class, "columns", columns);
        set(HexagonalCell.class, "rows", rows);
        set(HexagonalCell.class, "selectedRule", rule);
        run(() -> HexagonalCell.main(null));
        attach();
      }

    /** Finds the panel of the current main frame, which New World replaces. */
    static void attach () throws Exception
      {
        waitFor(() -> onEdt(() -> HexagonalCell.mainFrame.isShowing()));
        cell = onEdt(() -> (HexagonalCell) HexagonalCell.mainFrame.getContentPane().getComponent(0));
        run(() -> { });
      }

    static <T> T onEdt (Callable<T> callable) throws Exception
      {
        Object [] result = new Object[1];
        Exception [] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try { result[0] = callable.call(); }
            catch (Exception e) { failure[0] = e; }
          });
        if (failure[0] != null)
          throw failure[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
      }

    static void run (Runnable runnable) throws Exception
      { SwingUtilities.invokeAndWait(runnable); }

    @SuppressWarnings("unchecked")
    static <T> T get (Object owner, String name) throws Exception
      {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner instanceof Class ? null : owner);
      }

    static void set (Object owner, String name, Object value) throws Exception
      {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner instanceof Class ? null : owner, value);
      }

    static int [][] cells () throws Exception
      { return get(cell, "cells"); }

    static Rule rule () throws Exception
      { return get(cell, "rule"); }

    static Selector selector () throws Exception
      { return get(cell, "selector"); }

    static HexGrid grid () throws Exception
      { return get(cell, "hexGrid"); }

    static String status () throws Exception
      {
        StatusBar statusBar = get(cell, "statusBar");
        return onEdt(() -> ((JLabel) statusBar.getComponent(0)).getText());
      }

    /** Presses a toolbar button and waits for what it does, unless it opens a modal dialog. */
    static void press (String button) throws Exception
      {
        JButton b = get(cell, button);
        run(b::doClick);
      }

    /** Presses a button whose action opens a modal dialog; returns at once. */
    static void pressLater (String button) throws Exception
      {
        JButton b = get(cell, button);
        pending = true;
        SwingUtilities.invokeLater(() -> {
            try { b.doClick(); }
            finally { pending = false; }
          });
      }

    /** Presses Ok or Cancel of a modal dialog and waits for the action that opened it to end. */
    static void close (Container dialog, String text) throws Exception
      {
        pressIn(dialog, text);
        waitFor(() -> !pending);
      }

    static void key (int keyCode) throws Exception
      { key(keyCode, 0); }

    static void key (int keyCode, int modifiers) throws Exception
      {
        run(() -> cell.dispatchEvent(new KeyEvent(cell, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
      }

    /** A mouse event of the given id on the centre of the display hexagon (column, row). */
    static void mouse (int id, int column, int row, int modifiers) throws Exception
      {
        HexGrid grid = grid();
        int width = get(grid, "cellWidth");
        int x = (Integer) get(grid, "xOffset") + (row % 2) * width / 2 + column * width + width / 2;
        int y = (Integer) get(grid, "yOffset") + row * (Integer) get(grid, "rowHeight") + (Integer) get(grid, "cellHeight") / 2;
        run(() -> grid.dispatchEvent(new MouseEvent(grid, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
      }

    static void click (int column, int row) throws Exception
      { mouse(MouseEvent.MOUSE_PRESSED, column, row, 0); }

    static void ctrlClick (int column, int row) throws Exception
      { mouse(MouseEvent.MOUSE_PRESSED, column, row, InputEvent.CTRL_DOWN_MASK); }

    /** Waits for a showing dialog with the title, or any modal dialog when title is null. */
    static JDialog dialog (String title) throws Exception
      {
        for (int i = 0; i < 200; i++)
          {
            JDialog found = onEdt(() -> {
                for (Window w : Window.getWindows())
                  if (w instanceof JDialog && w.isShowing() && (title == null ? ((Dialog) w).isModal() : title.equals(((Dialog) w).getTitle())))
                    return (JDialog) w;
                return null;
              });
            if (found != null)
              return found;
            Thread.sleep(50);
          }
        throw new AssertionError("no dialog " + title);
      }

    /** Presses Analyzer, waits for its results and returns their labels, each ended by ";". */
    static String analyze () throws Exception
      {
        pressLater("analyzerButton");
        JDialog d = dialog("Analyzer");
        String text = "";
        for (JLabel label : find(d, JLabel.class))
          text += label.getText() + ";";
        run(() -> d.setVisible(false));
        return text;
      }

    static <T extends Component> List<T> find (Container root, Class<T> type)
      {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents())
          {
            if (type.isInstance(c))
              found.add(type.cast(c));
            if (c instanceof Container)
              found.addAll(find((Container) c, type));
          }
        return found;
      }

    static void pressIn (Container root, String text) throws Exception
      {
        for (AbstractButton b : find(root, AbstractButton.class))
          if (text.equals(b.getText()))
            {
              run(b::doClick);
              return;
            }
        throw new AssertionError("no button " + text);
      }

    /** Answers the file chooser a button opened with the given file. */
    static void chooseFile (String button, File file) throws Exception
      {
        pressLater(button);
        JDialog d = dialog(null);
        JFileChooser chooser = find(d, JFileChooser.class).get(0);
        run(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
        waitFor(() -> !pending);
      }

    static void waitFor (Callable<Boolean> condition) throws Exception
      {
        for (int i = 0; i < 200; i++)
          {
            if (condition.call())
              return;
            Thread.sleep(50);
          }
        throw new AssertionError("condition not met");
      }

    static int population () throws Exception
      {
        int n = 0;
        for (int [] column : cells())
          for (int c : column)
            if ((c & Selector.stateMask) > 0)
              n++;
        return n;
      }
  }
