/*
 * Checks that every Plasma pixel is opaque with each colour channel in 1..143, and that a second
 * frame differs from the first.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PlasmaTest
{
	@Test
	public void fillsEveryPixelFromThePaletteAndMoves()
	{
		int w = 320, h = 200;
		Plasma plasma = new Plasma(w, h);
		int[] first = new int[w * h];
		plasma.render(first);
		for (int c : first)
		{
			// Palette entries are opaque with every channel in 1..143.
			assertTrue(c >>> 24 == 0xFF);
			// Shifts 0, 8 and 16 pick blue, green and red; the alpha byte is checked just above.
			for (int shift = 0; shift < 24; shift += 8)
			{
				int v = (c >> shift) & 255;
				assertTrue(v >= 1 && v <= 143);
			}
		}
		int[] second = new int[w * h];
		plasma.render(second);
		assertFalse(Arrays.equals(first, second));
	}
}
