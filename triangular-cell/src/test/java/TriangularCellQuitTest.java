import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

import org.junit.Test;

/**
 * Quit ends the program with status 0; a security manager catches the exit so the test JVM lives.
 */
public class TriangularCellQuitTest {
    @Test
    @SuppressWarnings("removal")
    public void quitExitsWithStatusZero() throws Exception {
        Driver.start(20, 20, "Rule Table");
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            Driver.press("quitButton");
        } catch (InvocationTargetException e) {
            // the caught exit
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
    }
}
