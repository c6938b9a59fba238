/*
 * Animates eight points that drift and bounce off the screen edges with velocities from a fixed
 * seed. Each pixel is shaded by the product of its distances to all eight, so equal shades trace
 * curves of constant distance product.
 */
import java.util.Random;

public class Cassini
{
	private static final int LKM = 8;    // How many cassini ovals.
	private int x[];
	private int y[];
	private int dx[];
	private int dy[];
	private int h, w;
	private Random random;

	public Cassini(int wi, int he)
	{
		x = new int[LKM];
		y = new int[LKM];
		dx = new int[LKM];
		dy = new int[LKM];
		w = wi;
		h = he;
		random = new Random(0xdeadbeef);
		init();
	}

	private void init()
	{
		for (int i = 0; i < LKM; i++)
		{
			x[i] = random.nextInt(w);
			y[i] = random.nextInt(h);
			dx[i] = random.nextInt(13) - 6;
			dy[i] = random.nextInt(13) - 6;
		}
	}

	public void render(int[] data)
	{
		for (int i = 0; i < LKM; i++)
		{
			x[i] += dx[i];
			if (x[i] < 0)
			{
				x[i] = -x[i];
				dx[i] = -dx[i];
			} else if (x[i] >= w)
			{
				// Reflects past the far edge: with w=320, x=325 becomes 314 and the speed flips.
				x[i] = (w << 1) - x[i] - 1;
				dx[i] = -dx[i];

			}
			y[i] += dy[i];
			if (y[i] < 0)
			{
				y[i] = -y[i];
				dy[i] = -dy[i];
			} else if (y[i] >= h)
			{
				y[i] = (h << 1) - y[i] - 1;
				dy[i] = -dy[i];
			}
		}
		int p = 0;
		for (int y2 = 0; y2 < h; y2++)
		{
			for (int x2 = 0; x2 < w; x2++)
			{
				double r = 1.0;
				for (int i = 0; i < LKM; i++)
				{
					int xx = x2 - x[i];
					int yy = y2 - y[i];
					r = r * (xx * xx + yy * yy);
				}
				// Eight squared distances under a 16th root give their geometric mean; rg=10 packs
				// to red 40 and green 20, and larger values wrap into repeating bands.
				r = Math.pow(r, 1.0 / 16);
				int rg = (int) r;
				data[p++] = 0xFF000000 | (rg << 18) | (rg << 9);
			}
		}
	}

}
