/*
 * Runs Rotor for 100 frames on an index-encoded source. After each frame it checks that every
 * output pixel is opaque and holds a valid source index.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RotorTest
{
	@Test
	public void showsOnlySourcePixels()
	{
		int w = 320, h = 200;
		int[] src = new int[w * h];
		for (int i = 0; i < src.length; i++)
		{
			src[i] = 0xFF000000 | i;
		}
		int[] out = new int[w * h];
		Rotor rotor = new Rotor(w, h);
		for (int frame = 0; frame < 100; frame++)
		{
			rotor.render(src, out);
			for (int c : out)
			{
				assertTrue(c >>> 24 == 0xFF && (c & 0xFFFFFF) < src.length);
			}
		}
	}
}
