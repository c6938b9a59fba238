/*
 * Checks that every Tunnel pixel near the frame centre is black and every other pixel is a texel
 * of the noise texture.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class TunnelTest
{
	@Test
	public void mapsTheTextureOutsideTheCutoff()
	{
		int w = 320, h = 200;
		int[] texture = new int[w * h];
		new Noise(w, h).render(texture);
		Tunnel tunnel = new Tunnel(w, h, new int[w * h], texture);
		Set<Integer> texels = new HashSet<Integer>();
		for (int c : texture)
		{
			texels.add(c);
		}
		int[] out = new int[w * h];
		tunnel.render(out);
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int dx = x - w / 2, dy = y - h / 2;
				int c = out[y * w + x];
				// The distance is truncated: dx = 6, dy = 3 gives sqrt(45) ≈ 6.7, which becomes 6,
				// below 7, so that pixel must be black.
				if ((int) Math.sqrt(dx * dx + dy * dy) < 7)
					assertEquals(0xFF000000, c);
				else
					assertTrue(texels.contains(c));
			}
		}
	}
}
