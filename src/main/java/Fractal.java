/**
 * Zooms into a Julia set for c = -0.5 + 0.56i, one frame per render call. Each call shrinks the
 * view span s by 3% around a fixed point and raises the iteration count by 2 every 41 calls. Each
 * pixel is coloured by how close its last iterate is to the origin, through a
 * black-red-yellow-white map. render returns false without drawing once s falls below 1e-11,
 * roughly 850 calls in.
 */
public class Fractal {
	private int[] colorMap=new int[256];

	// 画面宽度和高度
	private int w, h;
	private double s=2.0;

	// 递归深度
	private int recdepth = 18;

	// 迭代计数
	private int counter = 0;

	// 偏移量
	private final double dx = -0.5350850079702555;
	private final double dy = -0.2385409529157399;

	public Fractal( int w, int h ) {
		this.w = w;
		this.h = h;

		initColorMap();
	}

	private void initColorMap() {
		// 红色部分(从黑色到红色)

		int r1 = 0, g1 = 0, b1 = 0;
		int r2 = 255, g2 = 0, b2 = 0; // 目标颜色
		for(int i=0; i<128; i++ )
		{
			int r, g, b;
			
			r = (int)(i*(r2-r1)/128.0)+r1;
			r = r << 16;
			
			g = (int)(i*(g2-g1)/128.0)+g1;
			g = g << 8;
			
			b = (int)(i*(b2-b1)/128.0)+b1;
	
			colorMap[i]= 0xff000000 | r | g | b; 
		}

		// 黄色(从红色到黄色)
		r1 = 255; g1 = 0; b1 = 0;
		r2 = 255; g2 = 255; b2 = 0;
		for( int i=128; i<192; i++ )
		{
			int r, g, b;			
			
			r = 0xff0000; 
			
			g = (int)((i-128)*(g2-g1)/64.) + g1;
			g = g << 8;				 
			
			b = (int)((i-128)*(b2-b1)/64.) + b1;
			
			colorMap[i] = 0xff000000 | r | g | b; 
		}
		
		// 白色(从黄色到白色)
		r1 = 255; g1 = 255; b1 = 0;
		r2 = 255; g2 = 255; b2 = 255;
		for( int i=192; i<256; i++ )
		{
			int r, g, b;			
		
			r = 0xff0000;
			
			g = 0xff00;				 
			
			b = (int)((i-192)*(b2-b1)/64.) + b1;
			
			colorMap[i] = 0xff000000 | r | g | b; 
		}
	}

	public boolean render(int[] pixels) {
		int p = 0;

		double cre = -0.5;
		double cim = 0.56;

		s *= 0.97;

		double dyy = s / h;

		double dxx = s / w;

		double y = dy - s / 2;

		// s is already reduced when this test fails, so the stopping call still shrinks the state.
		if (s < 0.00000000001) {
			return false;
		}
		counter++;

		if (counter > 40) {
			counter = 0;
			recdepth += 2;
		}

		int rd0 = recdepth >> 1;

		for (int j = 0; j < h; j++) {
			double x = dx - s / 2;
			for (int i = 0; i < w; i++) {
				double z0 = x;
				double z1 = y;

				int k;

				// 迭代
				
				// 每轮展开四次迭代，前一半迭代深度先快速排除发散的点
				for (k = recdepth; k > rd0; ) {
					double z0z0 = z0 * z0 - z1 * z1 + cre;
					double z1z1 = 2 * z1 * z0 + cim;

					z0 = z0z0;
					z1 = z1z1;

					z0z0 = z0 * z0 - z1 * z1 + cre;
					z1z1 = 2 * z1 * z0 + cim;

					z0 = z0z0;
					z1 = z1z1;

					z0z0 = z0 * z0 - z1 * z1 + cre;
					z1z1 = 2 * z1 * z0 + cim;

					z0 = z0z0;
					z1 = z1z1;

					z0z0 = z0 * z0 - z1 * z1 + cre;
					z1z1 = 2 * z1 * z0 + cim;

					z0 = z0z0;
					z1 = z1z1;

					k -= 4;
				}

				// Only the real part is tested; points beyond ±3 after the first part are drawn
				// black without finishing.
				if (z0 < -3 || z0 > 3) {
					pixels[p++] = 0xff000000;
					x += dxx;
					continue;
				}

				for (; k > 0;) {
					double z0z0 = z0 * z0 - z1 * z1 + cre;
					double z1z1 = 2 * z1 * z0 + cim;

					z0 = z0z0;
					z1 = z1z1;

					z0z0 = z0 * z0 - z1 * z1 + cre;
					z1z1 = 2 * z1 * z0 + cim;

					z0 = z0z0;
					z1 = z1z1;
					k -= 2;
				}

				// NaN arises once values overflow; such points are black like escaped ones.
				if (z0 < -1 || z0 > 1 || Double.isNaN(z0)) {
					pixels[p++] = 0xff000000;
					x += dxx;
					continue;
				}

				double zm = z0 * z0 + z1 * z1;

				// |z| = 0 gives index 255 (white), |z| = 0.5 gives 128 (red), and |z| of 1 or more
				// gives black.
				int zi = 255 - (int)(Math.sqrt(zm)*255.);
				if(zi>255) zi=255;
				if(zi<0) zi=0;
				
				pixels[p++] = colorMap[zi];

				x += dxx;
			}

			y += dyy;
		}
		
		return true;
	}
}
