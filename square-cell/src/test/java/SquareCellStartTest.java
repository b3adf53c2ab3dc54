/*
 * Starts the program through the applet host and checks that Quit calls System.exit with status 0
 * without ending the test JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The applet start opens the same program, and Quit ends it. */
public class SquareCellStartTest extends Driver
  {
    @Test
    @SuppressWarnings("removal")
    public void appletStartOpensTheProgramAndQuitExits () throws Exception
      {
        SquareCellAppletHost.main(null);
        attach();
        assertTrue(SquareCell.isApplet);
        assertTrue(SquareCell.mainFrame.isShowing());
        assertEquals(1000, cells().length);

        // Stays -1 unless checkExit runs.
        int [] status = { -1 };
        // Allows every permission but records the exit code and turns the exit into a
        // SecurityException.
        System.setSecurityManager(new SecurityManager()
          {
            @Override
            public void checkPermission (java.security.Permission permission) { }

            @Override
            public void checkExit (int code)
              {
                status[0] = code;
                throw new SecurityException();
              }
          });
        // That exception comes back wrapped by invokeAndWait and is ignored; finally removes the
        // manager.
        try
          { press("quitButton"); }
        catch (java.lang.reflect.InvocationTargetException e) { }
        finally
          { System.setSecurityManager(null); }
        assertEquals(0, status[0]);
      }
  }
