/*
 * Checks that WhiteNoise writes opaque grey pixels, with equal red, green and blue, and that two
 * successive renders differ.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class WhiteNoiseTest
{
	@Test
	public void opaqueGreyThatChanges()
	{
		WhiteNoise noise = new WhiteNoise();
		int[] first = new int[320 * 200];
		noise.render(first);
		for (int c : first)
		{
			assertEquals(0xFF, c >>> 24);
			assertEquals(c & 255, (c >> 8) & 255);
			assertEquals(c & 255, (c >> 16) & 255);
		}
		int[] second = new int[first.length];
		noise.render(second);
		assertFalse(Arrays.equals(first, second));
	}
}
