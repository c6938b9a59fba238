import java.util.Random;

// This module renders a visualization of the electromagnetic fields of
// some point charges.
// All magic numbers are lovingly hardcoded... :)
public class Electro
{
	private int colorTable[]; // A palette for the colors.

	private static final int LKM = 8; // number of moving charges.
	private int vx[]; // xpos
	private int vy[]; // ypos
	private int vdx[]; // delta x
	private int vdy[]; // delta y
	private int vq[]; // charge strength

	private int h, w;

	private Random random;

	public Electro(int wi, int he, int[] workingbuffer)
	{
		// Allocate values
		vx = new int[LKM];
		vy = new int[LKM];
		vdx = new int[LKM];
		vdy = new int[LKM];
		vq = new int[LKM];
		w = wi;
		h = he;
		random = new Random(0xbaddad);
		colorTable = workingbuffer;
		initQs();
		makeTables();
	}

	/**
	 * Charges are nonzero, from -2 to 2, so every point affects the field.
	 */
	private void initQs()
	{
		for (int i = 0; i < LKM; i++)
		{
			do
			{
				vq[i] = random.nextInt(5) - 2;
			} while (vq[i] == 0);
			vx[i] = random.nextInt(w);
			vy[i] = random.nextInt(h);
			vdx[i] = random.nextInt(13) - 6;
			vdy[i] = random.nextInt(13) - 6;
		}
	}

	// Returns a color of the rainbow for an angle from -PI to PI.
	private final int colorCircle(double angle)
	{
		int rainbow[] =
		{ 0xff0000, 0xffff00, 0x00ff00, 0x00ffff, 0x0000ff, 0xff00ff };
		double fixStep = Math.PI / 3;
		// Shifts the angle into 0..2PI; index 6 can only occur at exactly 2PI and wraps to red.
		angle = angle + Math.PI;
		if (angle < 0)
			angle = 0;
		int index = (int) (angle / fixStep);
		double t2 = angle / fixStep - index;
		if (index == 6)
			index = 0;

		int r = (rainbow[index] >> 16) & 0xff;
		int g = (rainbow[index] >> 8) & 0xff;
		int b = rainbow[index] & 0xff;
		index++;
		if (index >= 6)
		{
			index = 0;
		}
		int nr = (rainbow[index] >> 16) & 0xff;
		int ng = (rainbow[index] >> 8) & 0xff;
		int nb = rainbow[index] & 0xff;
		// Blends linearly toward the next hue of the six, by the fraction of the way through the
		// 60-degree sector.
		r = r + (int) ((nr - r) * t2);
		g = g + (int) ((ng - g) * t2);
		b = b + (int) ((nb - b) * t2);
		return 0xff000000 | (r << 16) | (g << 8) | b;
	}

	// Creates the color table.
	private void makeTables()
	{
		int x, y;
		int p = 0;
		int cx = w >> 1;
		int cy = h >> 1;

		// Loop through the entire screen.
		for (y = 0; y < h; y++)
		{
			// Gets the angle we are in, and translates that angle to a color.
			for (x = 0; x < w; x++)
			{
				double a = Math.atan2(y - cy, x - cx); // angle
				colorTable[p++] = colorCircle(a);
			}
		}
	}

	public void render(int[] data)
	{
		// Move the static charges a bit. In a way, this function is the main
		// routine.
		for (int i = 0; i < LKM; i++)
		{
			vx[i] += vdx[i];
			if (vx[i] < 0)
			{
				vx[i] = -vx[i];
				vdx[i] = -vdx[i];
			}
			else if (vx[i] >= w)
			{
				vx[i] = (w << 1) - vx[i] - 1;
				vdx[i] = -vdx[i];
			}
			vy[i] += vdy[i];
			if (vy[i] < 0)
			{
				vy[i] = -vy[i];
				vdy[i] = -vdy[i];
			}
			else if (vy[i] >= h)
			{
				vy[i] = (h << 1) - vy[i] - 1;
				vdy[i] = -vdy[i];
			}
		}
		// Use the colortables to draw the field.
		int p = 0;
		// Loop through the entire screen to calculate the charge field.
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				double nx = 0.0; // According to Coulombs law, the field
				// strength of a point charge falls off with the square of
				// the distance from that pointcharge.
				double ny = 0.0; // Because the field is a vector, it has both
				// direction and magnitude.

				// Loop through each static point charge, and find it's influence
				// on
				// this pixel. Add that influence to the field.
				for (int i = 0; i < LKM; i++)
				{
					int dx = x - vx[i];
					int dy = y - vy[i];
					int r = dx * dx + dy * dy;
					double ra = Math.sqrt(r);
					// This is q / r^1.5, giving a vector of length q / distance squared.
					double s = vq[i] / (r * ra);
					nx += (s * dx);
					ny += (s * dy);
				}

				// Scale the field vector so its larger component reaches 80 pixels.
				double ax = nx < 0.0 ? -nx : nx;
				double ay = ny < 0.0 ? -ny : ny;
				// The scaled vector stays within 80 pixels of the centre, so for 320x200 the
				// lookup stays inside the table.
				double px = 80.0 / (ay > ax ? ay : ax);

				int tex = (w >> 1) + (int) (px * nx);
				int tey = (h >> 1) + (int) (px * ny);
				data[p++] = colorTable[tex + tey * w];
			}
		}
	}
}
