import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Slo3dTest
{
	@Test
	public void drawsTheYearAroundTheCentre()
	{
		int w = 320, h = 200;
		int[] out = new int[w * h];
		new Slo3d(w, h).render(out);
		int drawn = 0;
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int c = out[y * w + x];
				// The year is about 190 by 60 units around the centre.
				if (Math.abs(x - w / 2) > 110 || Math.abs(y - h / 2) > 50)
					assertEquals(0xFF000000, c);
				else if (c != 0xFF000000)
					drawn++;
			}
		}
		// More than 3000 pixels inside the 220 by 100 box must be lit.
		assertTrue(drawn > 3000);
	}

	@Test
	public void aWiderScreenShowsTheSameYearShifted()
	{
		int[] narrow = new int[320 * 200];
		int[] wide = new int[640 * 200];
		new Slo3d(320, 200).render(narrow);
		new Slo3d(640, 200).render(wide);
		// The centre moves from x = 160 to x = 320, and the year fits in both.
		for (int y = 0; y < 200; y++)
		{
			for (int x = 0; x < 320; x++)
				assertEquals(narrow[y * 320 + x], wide[y * 640 + x + 160]);
		}
	}
}
