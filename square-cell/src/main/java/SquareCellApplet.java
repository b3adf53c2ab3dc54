/*
 * Starts SquareCell from an applet by setting its static applet flag, then calling main with no
 * arguments.
 */
import javax.swing.JApplet;

/**
 * SquareCell applet.
 */
public class SquareCellApplet extends JApplet {

    @Override
    public void init() {
        new SquareCell();

        SquareCell.isApplet = true;
        SquareCell.main(null);
   }
}
