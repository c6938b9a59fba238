/*
 * Renders five FireWorks frames and checks that every pixel stays fully opaque while more than 100
 * differ from opaque black.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FireWorksTest
{
	@Test
	public void burstsLightOpaquePixels()
	{
		int w = 320, h = 200;
		FireWorks fw = new FireWorks(w, h);
		int[] out = new int[w * h];
		for (int frame = 0; frame < 5; frame++)
		{
			fw.render(out);
		}
		int lit = 0;
		for (int c : out)
		{
			assertEquals(0xFF, c >>> 24);
			if (c != 0xFF000000)
				lit++;
		}
		assertTrue(lit > 100);
	}
}
