// This thing fades out or between two buffers. It maintains its
// own state info.
// Remember to make all buffers the same size or things
// go horribly wrong :-)

public class Fader
{
	private int blend = 0;

	public Fader()
	{}

	public void restart()
	{
		blend = 0;
	}

	// Fade to black.
	public boolean fadeout(int[] b1, int[] b2)
	{
		// The length of b2 drives the loop, so b1 must be at least that long.
		int w = b2.length;
		// With steps of 32 the fade reaches black after 32 calls; b is a 10-bit scale from 992
		// down to 0.
		blend += 32;
		int b = 1024 - blend;
		for (int i = 0; i < w; i++)
		{
			int t = b1[i];
			int red = (t >> 16) & 255;
			int green = (t >> 8) & 255;
			int blue = t & 255;
			b2[i] = (255 << 24) | ((b * red) >> 10) << 16 | ((b * green) >> 10) << 8 | ((b * blue) >> 10);
		}
		if (blend >= 1024)
			return false;
		return true;
	}

	// This one renders the fade between the sources.
	public boolean render(int[] b1, int[] b2, int[] dst)
	{
		int w = dst.length;
		// With steps of 16 the crossfade takes 64 calls; at blend = 1024 the result equals b2.
		blend += 16;
		for (int i = 0; i < w; i++)
		{
			int t = b1[i];
			int red = (t >> 16) & 255;
			int green = (t >> 8) & 255;
			int blue = t & 255;
			int b = b2[i];
			int tr = (b >> 16) & 255;
			int tg = (b >> 8) & 255;
			int tb = b & 255;
			dst[i] = (255 << 24) | (red + ((blend * (tr - red)) >> 10)) << 16 | (green + ((blend * (tg - green)) >> 10)) << 8 | (blue + ((blend * (tb - blue)) >> 10));
		}
		if (blend >= 1024)
			return false;
		return true;
	}
}
