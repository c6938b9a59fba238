/*
 * Feeds LookingGlass an index-encoded source and checks that each output pixel is an opaque copy
 * of some source pixel, with over 1000 taken from elsewhere.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LookingGlassTest
{
	@Test
	public void movesSourcePixelsOnly()
	{
		int w = 320, h = 200;
		int[] src = new int[w * h];
		for (int i = 0; i < src.length; i++)
		{
			src[i] = 0xFF000000 | i; // each pixel names its own index
		}
		int[] out = new int[w * h];
		new LookingGlass(w, h).render(src, out);

		int moved = 0;
		for (int i = 0; i < out.length; i++)
		{
			// The low 24 bits recover the source index; 320 * 200 = 64000 fits in them.
			int from = out[i] & 0xFFFFFF;
			assertTrue(out[i] >>> 24 == 0xFF && from < src.length);
			if (from != i)
				moved++;
		}
		assertTrue(moved > 1000);
	}
}
