/*
 * Checks that a Mountains frame leaves the top row black and fills more than half of the bottom
 * row, and that it changes between two renders.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MountainsTest
{
	@Test
	public void landscapeRisesFromTheBottomAndMoves()
	{
		int w = 320, h = 200;
		Mountains mountains = new Mountains(w, h);
		int[] first = new int[w * h];
		mountains.render(first);
		int ground = 0;
		for (int x = 0; x < w; x++)
		{
			assertEquals(0xFF000000, first[x]);
			if (first[(h - 1) * w + x] != 0xFF000000)
				ground++;
		}
		// For a 320-wide frame, more than w / 2 = 160 bottom columns must be ground.
		assertTrue(ground > w / 2);
		int[] second = new int[w * h];
		mountains.render(second);
		assertFalse(Arrays.equals(first, second));
	}
}
