/*
 * Checks that Scroller's first frame copies the source unchanged. After 200 frames, more than 500
 * pixels must differ from the plain source colour.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ScrollerTest
{
	@Test
	public void textScrollsInOverTheSource()
	{
		int w = 320, h = 200;
		int[] src = new int[w * h];
		Arrays.fill(src, 0xFF102030);
		int[] out = new int[w * h];
		Scroller scroller = new Scroller(w, h, new int[w * h]);
		scroller.render(src, out);
		// No text shows on the first frame, so the output must equal the source exactly.
		assertArrayEquals(src, out);

		for (int frame = 1; frame < 200; frame++)
		{
			scroller.render(src, out);
		}
		int text = 0;
		for (int c : out)
		{
			if (c != 0xFF102030)
				text++;
		}
		assertTrue(text > 500);
	}
}
