import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MatoTest
{
	@Test
	public void paintsTrailsOverTheSource()
	{
		int w = 320, h = 200;
		// As in Demo, the trail buffer still holds the tunnel's noise, whose values are negative.
		int[] trail = new int[w * h];
		new Noise(w, h).render(trail);
		int[] src = new int[w * h];
		Arrays.fill(src, 0x00123456); // no palette colour: the palette is opaque
		int[] out = new int[w * h];
		Mato mato = new Mato(w, h, trail);
		// After twenty frames some trail cells must have turned positive.
		for (int frame = 0; frame < 20; frame++)
		{
			mato.render(src, out);
		}
		int painted = 0, empty = 0;
		for (int i = 0; i < out.length; i++)
		{
			// Only positive trail cells are painted, and the negative noise values leave the
			// source pixel unchanged.
			if (trail[i] > 0)
			{
				assertNotEquals(src[i], out[i]);
				painted++;
			} else
			{
				assertEquals(src[i], out[i]);
				empty++;
			}
		}
		assertTrue(painted > 0 && empty > 0);
	}
}
