/*
 * Renders ten Fire frames and checks that every pixel is opaque. Pixels farther than 100 from the
 * expected centre must be black, and more than 100 pixels inside it must be lit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FireTest
{
	@Test
	public void burnsAroundTheMovingCentre()
	{
		int w = 320, h = 200;
		Fire fire = new Fire(w, h, new int[w * h]);
		int[] out = new int[w * h];
		for (int frame = 0; frame < 10; frame++)
		{
			fire.render(out);
		}
		// The centre starts at (100, 100) and moves 3 pixels each way per frame.
		int cx = 130, cy = 130, burning = 0;
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int c = out[y * w + x];
				assertEquals(0xFF, c >>> 24);
				int dx = x - cx, dy = y - cy;
				// Squared distances avoid a square root; 100 * 100 = 10000 is the squared radius.
				if (dx * dx + dy * dy > 100 * 100)
					assertEquals(0xFF000000, c);
				else if (c != 0xFF000000)
					burning++;
			}
		}
		assertTrue(burning > 100);
	}
}
