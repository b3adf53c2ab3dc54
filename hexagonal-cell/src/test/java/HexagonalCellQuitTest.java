/*
 * Checks that Quit ends the program with exit status 0 while the test JVM keeps running. A
 * security manager that allows every permission records the code passed to System.exit and refuses
 * the exit by throwing. Since press runs the click through invokeAndWait, that throw comes back
 * wrapped in an InvocationTargetException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

import org.junit.Test;

/** Quit ends the program with status 0; the exit is caught so the test JVM lives on. */
public class HexagonalCellQuitTest extends Driver
  {
    @SuppressWarnings("removal")
    @Test
    public void quitExitsWithStatusZero () throws Exception
      {
        start(60, 40, "Rule Table");
        int [] status = { -1 };
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission (Permission permission) { }

            @Override
            public void checkExit (int code)
              {
                status[0] = code;
                throw new SecurityException("exit " + code);
              }
          });
        try
          {
            press("quitButton");
            fail("Quit did not exit");
          }
        catch (InvocationTargetException e)
          {
            assertEquals(SecurityException.class, e.getCause().getClass());
          }
        finally
          {
            // Removed in finally, so later tests in the same JVM run without it.
            System.setSecurityManager(null);
          }
        assertEquals(0, status[0]);
      }
  }
