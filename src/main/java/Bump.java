/*
 * Renders a coloured bump-mapping effect. A height map loaded from map.png is turned grey and
 * box-blurred, and a 256x256 radial light spot is precomputed. Each frame, every pixel uses the
 * height differences to its left and upper neighbours to shift where it samples that spot for each
 * of three moving lights. The summed light is then multiplied into the caller's texture, which
 * render reads by reference every frame.
 */
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

import javax.imageio.ImageIO;

public class Bump
{
	/**
	 * Row-major 256x256 spot with the row in the high byte; after the contrast curve and doubling
	 * it runs from 0 at the rim to 510 at the centre.
	 */
	private int light[];
	private int bumpmap[];
	private int texture[];
	private int softness = 1;
	private int w, h;

	private int[][] lightColors =
	{
		{ 255, 136, 0 },
		{ 0, 238, 255 },
		{ 128, 128, 128 }
	};
	private int[][][] curves =
	{
		{
			{2,40,425},   // factor, amplitude, phase
			{-1,40,425},
		},
		{
			{3,40,0},   // factor, amplitude, phase
			{-2,30,0},
			{5,10,0},
		},
		{
			{-5,40,0},    // factor, amplitude, phase
			{3,20,1000},
			{-4,10,1000},
		}
	};
	private int[][] lxy =
	{
		{0,0},
		{0,0},
		{0,0}
	};

	private void getImage(String filename, int[] data)
	{
		try
		{
			BufferedImage bi = ImageIO.read(getClass().getClassLoader().getResource(filename));
			PixelGrabber pg = new PixelGrabber(bi, 0, 0, w, h, data, 0, w);
			pg.grabPixels();
		} catch (Exception e)
		{
			throw new RuntimeException("Unable to open " + filename + ".");
		}
	}

	public Bump(int w, int h, int[] bumpmapBuffer, int texturemap[])
	{
		this.w = w;
		this.h = h;
		this.bumpmap = bumpmapBuffer;
		this.texture = texturemap;

		// The buffer passed in is filled with the map and converted in place, so the
		// caller's buffer is overwritten.
		getImage("map.png", bumpmap);

		light = new int[65536];
		initLight();
		initBumpmap();
	}

	/**
	 * Must run only once per load, because it reads each value as packed RGB: a grey level of 200
	 * read again counts as blue 200 and drops to 22.
	 */
	public void initBumpmap()
	{
		// Make the bumpmap greyscale.
		int p = 0;
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int t = bumpmap[p];
				int red = (t >> 16) & 255;
				int green = (t >> 8) & 255;
				int blue = t & 255;
				bumpmap[p] = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
				p++;
			}
		}

		softenBumpMap();
	}

	private void softenBumpMap()
	{
		int[] bm2 = new int[w * h];
		for (int pass = 0; pass < softness; pass++)
		{
			for (int y = 1; y < h - 1; y++)
			{
				for (int x = 1; x < w - 1; x++)
				{
					int i = 0;
					i += bumpmap[(y - 1) * w + (x - 1)];
					i += bumpmap[(y) * w + (x - 1)];
					i += bumpmap[(y + 1) * w + (x - 1)];

					i += bumpmap[(y - 1) * w + (x)];
					i += bumpmap[(y) * w + (x)];
					i += bumpmap[(y + 1) * w + (x)];

					i += bumpmap[(y - 1) * w + (x + 1)];
					i += bumpmap[(y) * w + (x + 1)];
					i += bumpmap[(y + 1) * w + (x + 1)];
					i = i / 9;

					bm2[y * w + x] = i;
				}
			}

			// Border pixels lack a full 3x3 neighbourhood, so each pass copies them over
			// unblurred.
			for (int y = 0; y < h; y++)
			{
				bm2[y*w] = bumpmap[y*w];
				bm2[y*w + w - 1] = bumpmap[y*w + w - 1];
			}
			for (int x = 1; x < w - 1; x++)
			{
				bm2[x] = bumpmap[x];
				bm2[(h-1)*w + x] = bumpmap[(h-1)*w + x];
			}
			for (int i = 0, ic=bumpmap.length; i < ic; i++)
				bumpmap[i] = bm2[i];
		}
	}

	private void initLight()
	{
		for (int y = 0; y < 256; y++)
		{
			for (int x = 0; x < 256; x++)
			{
				int t = x - 128;
				int t2 = y - 128;
				// Brightness falls by 2 per unit of distance from (128,128), reaching 0 at a
				// radius of about 127.
				t2 = (int) (255.0 - 2.0 * Math.sqrt(t * t + t2
						* t2));
				if (t2 < 0)
				{
					t2 = 0;
				}
				light[(y << 8) + x] = t2;
			}

		}

		int[] lut = new int[256];
		int contrast = 64;
		// Below 191 the curve is i*i/191, so 190 maps to 189; from 191 up it lifts values to meet
		// 255 at 255.
		for (int i = 0; i < 255 - contrast; i++)
		{
			lut[i] = i * i / (255 - contrast);
		}
		for (int i = 255 - contrast; i < 256; i++)
		{
			lut[i] = i + (255 - i) * (i + contrast - 255) / contrast;
		}

		for (int i = 0; i < 65536; i++)
		{
			light[i] = lut[light[i]] << 1;
		}
	}

	private final int getLight(int x, int y)
	{

		// Offsets from the light are mirrored into the table: (0,0) maps to index 32896, the
		// centre, worth 510; anything outside -127..128 is unlit.
		if (x >= -127 && x <= 128 && y >= -127 && y <= 128)
		{
			return light[((128 - y) << 8) + 128 - x];
		}
		else
		{
			return 0;
		}
	}

	public void render(int[] data)
	{
		int a = w * h - 1;

		int t = (int) System.currentTimeMillis();

		int numlights = lightColors.length;
		// Store the light positions in integers.
		// 628.3185307179587 is 200 * PI.
		for (int ly = 0; ly < numlights; ly++)
		{
			float x = 0;
			float y = 0;
			for (int k = 0; k < curves[ly].length; k++)
			{
				x += curves[ly][k][1] * Math.cos(curves[ly][k][0] * t / 628.3185307179587 + curves[ly][k][2] * Math.PI / 1000.0);
				y += curves[ly][k][1] * Math.sin(curves[ly][k][0] * t / 628.3185307179587 + curves[ly][k][2] * Math.PI / 1000.0);
			}
			lxy[ly][0] = (w >> 1) + (((int) x) << 1);
			lxy[ly][1] = (h >> 1) + (int) y;
		}

		// Row 0 and column 0 have no upper or left neighbour, so the loop below skips them and
		// they are set to opaque black here.
		for (int i = 0; i < w; i++)
		{
			data[i] = 0xFF000000;
		}
		int l = 0;
		for (int i = 1; i < h; i++)
		{
			l += w;
			data[l] = 0xFF000000;
		}

		// ai starts at (1,1); the extra increment after each row skips the next row's column 0.
		int ai = w + 1;
		for (int y = 1; y < h; y++)
		{
			for (int x = 1 ; x < w; x++)
			{
				int height = bumpmap[ai];
				int bm1x = bumpmap[ai-1] - height;
				int bm1y = bumpmap[ai-w] - height;

				int rt = 0;
				int gt = 0;
				int bt = 0;
				for (int ly = 0; ly < numlights; ly++)
				{
					// Offsets are doubled before the lookup, so each spot covers about 64 pixels
					// around its light, and the slope terms shift the sample.
					int lightval = getLight((x - lxy[ly][0] + (bm1x)) << 1,
							(y - lxy[ly][1] + (bm1y)) << 1);
					if (lightval != 0)
					{
						rt += lightval * lightColors[ly][0];
						gt += lightval * lightColors[ly][1];
						bt += lightval * lightColors[ly][2];
					}
				}

				t = texture[ai];
				int red = (t >> 16) & 255;
				int green = (t >> 8) & 255;
				int blue = t & 255;

				// >>16 scales back: light 510 of colour 128 sums to 65280, and texture 200 then
				// yields 199; several lights can pass 255, hence the clamps.
				red = (red * rt) >> 16;
				green = (green * gt) >> 16;
				blue = (blue * bt) >> 16;

				if (red > 255) red = 255;
				if (green > 255) green = 255;
				if (blue > 255) blue = 255;

				data[ai] = (255 << 24) | (red << 16) | (green << 8) | (blue);
				ai++;
			}
			ai++;
		}
	}
}
