/**
 * Stand-in for an applet host, which no Java 17 runtime has: it does the host's part for
 * SquareCellApplet, creating the applet and calling init(), and no more.
 */
public class SquareCellAppletHost
  {
    public static void main (String [] args)
      { new SquareCellApplet().init(); }
  }
