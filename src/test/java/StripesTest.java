/*
 * Checks that Noise output depends only on its seed, and that Fader.render crossfades from one
 * noise buffer to another in exactly 64 calls, ending on the second buffer.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class StripesTest
{
	/**
	 * Builds a small 64 by 40 noise frame from the given seed.
	 */
	private static int[] noise(long seed)
	{
		int[] buf = new int[64 * 40];
		Noise n = new Noise(64, 40);
		n.init(seed);
		n.render(buf);
		return buf;
	}

	@Test
	public void noiseFollowsItsSeed()
	{
		assertArrayEquals(noise(0x5EED), noise(0x5EED));
		assertFalse(Arrays.equals(noise(0x5EED), noise(0x5EEE)));
	}

	@Test
	public void crossfadeEndsOnTheSecondBuffer()
	{
		int[] b1 = noise(1), b2 = noise(2), dst = new int[b1.length];
		Fader fader = new Fader();
		fader.restart();
		// The count starts at 1 so that the final call, which returns false, is counted too.
		int steps = 1;
		while (fader.render(b1, b2, dst))
		{
			steps++;
		}
		assertEquals(64, steps);
		assertArrayEquals(b2, dst);
	}
}
