/*
 * Checks that Fractal's first frame draws something and that render eventually returns false. The
 * zoom is capped at 1000 steps so that an endless zoom fails instead of hanging.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FractalTest
{
	@Test
	public void zoomsUntilItsLastStep()
	{
		int w = 64, h = 40;
		Fractal fractal = new Fractal(w, h);
		int[] out = new int[w * h];
		assertTrue(fractal.render(out));
		int drawn = 0;
		for (int c : out)
		{
			if (c != 0xFF000000)
				drawn++;
		}
		assertTrue(drawn > 0);
		int steps = 1;
		while (fractal.render(out))
		{
			steps++;
			assertTrue("the zoom never ends", steps < 1000);
		}
	}
}
