/**
 * Runs the automaton on its own thread, stepping and redrawing while the owner reports running and
 * sleeping the owner's delay between steps; an interruption ends the loop.
 */
public class CaRunner implements Runnable {
	
	private SquareCell1D squareCell1D;
	
	public CaRunner(SquareCell1D squareCell1D) {
		this.squareCell1D = squareCell1D;
	}

	public void run() {
		int delay;
		
		try {
			while (squareCell1D.isRunning()) {
				squareCell1D.step();
				squareCell1D.drawDisplay();
				delay = squareCell1D.getDelay();
				if (delay > 0) Thread.sleep(delay);
			}
		} catch (InterruptedException e) { }
	}
	
}
