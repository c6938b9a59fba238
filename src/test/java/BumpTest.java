import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BumpTest
{
	@Test
	public void lightsTheTextureUnderTheLights()
	{
		int w = 320, h = 200;
		int[] texture = new int[w * h];
		new Noise(w, h).render(texture);
		int[] out = new int[w * h];
		new Bump(w, h, new int[w * h], texture).render(out);

		// The first row and first column must stay black, so lit and dark pixels are counted only
		// from row 1 and column 1 on.
		for (int x = 0; x < w; x++)
		{
			assertEquals(0xFF000000, out[x]);
		}
		int lit = 0, dark = 0;
		for (int y = 0; y < h; y++)
		{
			assertEquals(0xFF000000, out[y * w]);
			for (int x = 1; y > 0 && x < w; x++)
			{
				if (out[y * w + x] == 0xFF000000)
					dark++;
				else
					lit++;
			}
		}
		// Three spots of about 64 pixels radius light part of the frame, not all of it.
		assertTrue(lit > 1000);
		assertTrue(dark > 1000);
	}
}
