/*
 * Fades an all-white frame to black with Fader.fadeout and checks that it takes exactly 32 calls.
 * It then checks that restart begins a new fade from the source.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class FaderTest
{
	@Test
	public void fadesToBlackAndRestarts()
	{
		int[] src = new int[320 * 200];
		Arrays.fill(src, 0xFFFFFFFF);
		int[] dst = new int[src.length];
		Fader fader = new Fader();
		fader.restart();
		// The count starts at 1 because the last call, which returns false, also counts as a step.
		int steps = 1;
		while (fader.fadeout(src, dst))
		{
			steps++;
		}
		assertEquals(32, steps);
		for (int c : dst)
		{
			assertEquals(0xFF000000, c);
		}

		fader.restart();
		assertTrue(fader.fadeout(src, dst));
		assertNotEquals(0xFF000000, dst[0]);
	}
}
