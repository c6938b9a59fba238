import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CassiniTest
{
	@Test
	public void ovalsFollowTheMovingPoints()
	{
		int w = 320, h = 200;
		Cassini cassini = new Cassini(w, h);
		int[] first = new int[w * h];
		cassini.render(first);
		// Each point lies on a pixel, where the product of distances is 0, so that pixel is black.
		int black = 0;
		for (int c : first)
		{
			if (c == 0xFF000000)
				black++;
		}
		assertTrue(black > 0 && black < first.length / 100);
		int[] second = new int[w * h];
		cassini.render(second);
		// The same instance renders again, and a different frame shows the points moved between
		// calls.
		assertFalse(Arrays.equals(first, second));
	}
}
