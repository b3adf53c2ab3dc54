// This runs in a thread to update the grid after each
// CA step, delaying between steps as required

public class CaRunner implements Runnable
{
	private HexagonalCell hexagonalCell;
	private HexGrid hexGrid;

	public CaRunner(HexagonalCell hexagonalCell, HexGrid hexGrid)
	{
		this.hexagonalCell = hexagonalCell;
		this.hexGrid = hexGrid;
	}

	public void run()
	{
		int delay;
		try
		{
			// Checked once per step, so clearing it ends the thread after the current step.
			while (hexagonalCell.isRunning())
			{
				hexagonalCell.step(); // one step
				hexGrid.repaint();
				delay = hexagonalCell.getDelay();
				// A delay of 0 or less runs steps back to back.
				if (delay > 0)
					Thread.sleep(delay);
			}
		}
		catch (InterruptedException e)
		{
		}
	}
}
