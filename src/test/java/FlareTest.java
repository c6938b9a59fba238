import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FlareTest
{
	@Test
	public void lightsItsPathAndLeavesTheSidesBlack()
	{
		int w = 320, h = 200;
		int[] out = new int[w * h];
		new Flare(w, h).render(out);

		// The path keeps the flare centre within 80 pixels of the frame centre and its box reaches
		// 64 pixels further, so the outer columns are never touched.
		int lit = 0;
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int c = out[y * w + x];
				// 160 - 80 - 64 = 16, so columns 0..15 and 304..319 lie outside every box.
				if (x < 16 || x >= w - 16)
					assertEquals(0xFF000000, c);
				else if (c != 0xFF000000)
					lit++;
			}
		}
		assertTrue(lit > 1000);
	}
}
