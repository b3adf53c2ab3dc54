/*
 * Starts the SquareCell1D program on the Swing event thread and keeps its main component in a
 * static field. Other helpers read and write that component's private fields by reflection.
 * Button, key and mouse actions go through invokeAndWait, so each one returns only after the event
 * thread has handled it. pressLater uses invokeLater instead, so a modal dialog can open while the
 * test thread finds it with dialog and closes it with answer. start or attach must run first,
 * because they set cell.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Drives the running SquareCell1D window the way a user does: toolbar buttons, keys and mouse
 * presses are delivered on the event thread, and modal dialogs are answered from the test thread.
 */
class Driver
  {
    /**
     * Set by attach and read by every helper that works on the component, so it is null until
     * start or attach has run.
     */
    static SquareCell1D cell;

    static void start () throws Exception
      {
        SwingUtilities.invokeAndWait(() -> SquareCell1D.main(null));
        attach();
      }

    static void attach () throws Exception
      {
        // The component is taken as the first child of the main frame's content pane, and is read
        // on the event thread.
        cell = onEdt(() -> (SquareCell1D) SquareCell1D.mainFrame.getContentPane().getComponent(0));
        // The empty task runs only after the events already queued, so anything main posted with
        // invokeLater has finished before the test goes on.
        SwingUtilities.invokeAndWait(() -> { });
      }

    static <T> T onEdt (Callable<T> callable) throws Exception
      {
        // One-element arrays carry the result and any exception out of the lambda, because
        // invokeAndWait takes a Runnable that cannot return a value or throw a checked exception.
        // The exception is then rethrown on the calling thread.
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
        // A Class argument means a static field: that class is searched and null is passed as the
        // instance. getDeclaredField finds only fields declared on that exact class, not inherited
        // ones.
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

    static byte [][] cells () throws Exception
      { return get(cell, "cells"); }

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
        // doClick on a button that opens a modal dialog does not return until the dialog closes,
        // so invokeAndWait here would block the test thread.
        SwingUtilities.invokeLater(b::doClick);
      }

    static void key (int keyCode) throws Exception
      { key(keyCode, 0); }

    static void key (int keyCode, int modifiers) throws Exception
      {
        run(() -> cell.dispatchEvent(new KeyEvent(cell, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
      }

    /** A mouse event of the given id on the centre of a display cell. */
    static void mouse (int id, int row, int column, int modifiers) throws Exception
      {
        SquareGrid display = get(cell, "display");
        // For example, leftBorder 10, cellSize 8 and column 3 give x = 10 + 24 + 4 = 38, the
        // middle of that cell.
        int size = get(SquareCell1D.class, "cellSize");
        int x = (Integer) get(display, "leftBorder") + column * size + size / 2;
        int y = (Integer) get(display, "topBorder") + row * size + size / 2;
        run(() -> display.dispatchEvent(new MouseEvent(display, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
      }

    static void click (int row, int column, int modifiers) throws Exception
      { mouse(MouseEvent.MOUSE_PRESSED, row, column, modifiers); }

    static void ctrlClick (int row, int column) throws Exception
      { click(row, column, InputEvent.CTRL_DOWN_MASK); }

    /** Waits for a showing dialog with the title, or any modal dialog when title is null. */
    static JDialog dialog (String title) throws Exception
      {
        // Polls up to 200 times, 50 ms apart, which is about ten seconds before failing. Each
        // search of the windows runs on the event thread.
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

    static <T extends Component> List<T> find (Container root, Class<T> type)
      {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents())
          {
            if (type.isInstance(c))
              found.add(type.cast(c));
            // A matching container is both added and searched, so nested matches are included too.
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
              // Only the first button with matching text is clicked.
              run(b::doClick);
              return;
            }
        throw new AssertionError("no button " + text);
      }

    /** Presses Ok or Cancel of a modal dialog and waits until the caller has read it. */
    static void answer (JDialog dialog, String text) throws Exception
      {
        pressIn(dialog, text);
        // Once the dialog is hidden, the empty task lets the code that opened it continue and read
        // its values before the test checks them.
        waitFor(() -> !dialog.isShowing());
        run(() -> { });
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

    static int population (byte [][] cells)
      {
        int n = 0;
        // Only positive cell values count, so zero and negative bytes are left out.
        for (byte [] row : cells)
          for (byte b : row)
            if (b > 0)
              n++;
        return n;
      }
  }
