// This runs in a thread to update the grid after each
// CA step, delaying between steps as required

public class CaRunner implements Runnable
{
	private TriangularCell triangularCell;
	private TriGrid triGrid;

	public CaRunner(TriangularCell triangularCell, TriGrid triGrid)
	{
		this.triangularCell = triangularCell;
		this.triGrid = triGrid;
	}

	public void run()
	{
		int delay;
		try
		{
			// Checked once per step, so clearing it ends the thread after the current step.
			while (triangularCell.isRunning())
			{
				triangularCell.step(); // one step
				triGrid.repaint();
				delay = triangularCell.getDelay();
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
