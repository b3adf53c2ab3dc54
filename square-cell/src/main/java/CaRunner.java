/**
 * Repeatedly calls step and drawDisplay on the shared SquareCell while it reports running,
 * sleeping getDelay milliseconds when positive; an interruption ends it.
 */
public class CaRunner implements Runnable {
	
	private SquareCell squareCell;
	
	public CaRunner(SquareCell squareCell) {
		this.squareCell = squareCell;
	}

	public void run() {
		int delay;
		
		try {
			while (squareCell.isRunning()) {
				squareCell.step();
				squareCell.drawDisplay();
				delay = squareCell.getDelay();
				if (delay > 0) Thread.sleep(delay);
			}
		} catch (InterruptedException e) { }
	}
	
}
