/*
 * Simulates a flame of particles that rise from a centre point bouncing around the frame. Each
 * render call clears the caller's w*h buffer and stamps a heat bump for every particle. It then
 * ages and moves the particles, respawning dead ones around the centre, blurs the heat with soften
 * through the soft buffer, and maps each heat value through a 256-entry palette to opaque ARGB.
 * The soft array given to the constructor is kept and overwritten every frame, so it needs at
 * least w*h ints.
 */
import java.util.Random;

public class Fire {
	private Random random;
	private static final int FIRES = 5000;
	private static final int MAXLIFE = 80;
	private float[] fireX = new float[FIRES]; // 火焰粒子坐标
	private float[] fireY = new float[FIRES];
	private float[] fireSpeedX = new float[FIRES]; // 火焰粒子速率
	private float[] fireSpeedY = new float[FIRES];
	private int[] fireLife = new int[FIRES]; // 火焰粒子生命值
	private int[] colors = new int[256]; // 火焰颜色
	private int w, h; // 画面长度和宽度
	private int softness = 2; // 柔化强度
	private int[] soft; // 柔化缓冲区

	private int fx = 100; // 火焰中心坐标
	private int fy = 100;
	private int fdx = 3; // 火焰中心坐标变化率
	private int fdy = 3;

	public Fire( int w, int h, int[] soft ) {
		this.w = w;
		this.h = h;
		random = new Random( -1091581346L );

		this.soft = soft;
		for ( int i = 0; i < this.soft.length; i++ ) {
			this.soft[i] = 0;
		}

		initFires();
		initColors();
	}

	private void soften( int[] src ) {
		int wm2 = w - 2;
		int hm1 = h - 1;
		int wm1 = w - 1;

		// Each pass writes the 3x3 box average of src into soft and then swaps the references;
		// this assigns the field. With softness 2, the second pass writes back into the caller's
		// array and the field ends on its own buffer again. Border rows and columns are never
		// written.
		for ( int pass = 0; pass < softness; pass++ ) {
			for ( int j = 1; j < hm1; j++ ) {
				int pos = j * w;
				for ( int i = 1; i < wm1; i++ ) {
					int sum = 0;
					// 取其周边9个点的平均值计算其颜色
					int k = pos - w + i - 1;
					sum += src[k++];
					sum += src[k++];
					sum += src[k];
					k += wm2;
					sum += src[k++];
					sum += src[k++];
					sum += src[k];
					k += wm2;
					sum += src[k++];
					sum += src[k++];
					sum += src[k];
					soft[pos + i] = sum / 9;
				}
			}

			// 交换源缓冲区和柔化缓冲区
			int[] tn = src;
			src = soft;
			soft = tn;
		}
	}

	// 初始化颜色表
	// [0, 32): 从黑色到灰色
	// [32, 128): 从灰色到红色
	// [128, 192): 从红色到黄色
	// [192, 256): 从黄色到白色

	private void initColors() {
		int r2 = 255, g2 = 0, b2 = 0; // 中间色

		// [0, 32): 从黑色到灰色
		for ( int i = 0; i < 32; i++ ) {
			int r = i << 16;
			int g = i << 8;
			int b = i;
			colors[i] = 0xff000000 | r | g | b;
		}

		// [32, 128): 从灰色到红色
		for ( int i = 32; i < 128; i++ ) {
			int r = i - 32;
			// At i = 127, red reaches 32 + (int)(95*223/96.0) = 252, while the same formula with
			// g2 = b2 = 0 takes green and blue from 32 down to 1.
			r = 32 + ( int )( r * ( r2 - 32 ) / 96.0 );
			r = r << 16;
			int g = i - 32;
			g = 32 + ( int )( g * ( g2 - 32 ) / 96.0 );
			g = g << 8;
			int b = i - 32;
			b = 32 + ( int )( b * ( b2 - 32 ) / 96.0 );
			colors[i] = 0xff000000 | r | g | b;
		}

		// [128, 192): 从红色到黄色
		int g0 = g2, b0 = b2;
		g2 = 255;
		b2 = 0;
		for ( int i = 128; i < 192; i++ ) {
			int r = 0xff0000;

			int g = i - 128;
			g = ( int )( g * ( g2 - g0 ) / 64.0 ) + g0;
			g = g << 8;

			int b = i - 128;
			b = ( int )( b * ( b2 - b0 ) / 64.0 ) + b0;

			colors[i] = 0xff000000 | r | g | b;
		}

		// [192, 256): 从黄色到白色
		b0 = b2;
		b2 = 255;
		for ( int i = 192; i < 256; i++ ) {
			int r = 0xff0000;

			int g = 0xff00;

			int b = i - 192;
			b = ( int )( b * ( b2 - b0 ) / 64.0 ) + b0;

			colors[i] = 0xff000000 | r | g | b;
		}
	}

	// 初始化火焰粒子状态
	private void initFires() {

		int firepoint = w >> 1;
		for ( int i = 0; i < FIRES; i++ ) {
			fireX[i] = firepoint + random.nextInt( 50 ) - 25;
			fireY[i] = h >> 1;

			fireLife[i] = random.nextInt( MAXLIFE );
		}
	}

	public final void render( int[] pixels ) {
		int size = w * h;

		// 中心点运动
		fx += fdx;
		fy += fdy;
		// Reflects the centre off the edges: with w = 320, fx = 322 becomes 318 and fdx flips
		// sign.
		if ( fx > w ) {
			fx = 2 * w - fx;
			fdx = -fdx;
		} else if ( fx < 0 ) {
			fx = -fx;
			fdx = -fdx;
		}
		if ( fy > h ) {
			fy = 2 * h - fy;
			fdy = -fdy;
		} else if ( fy < 0 ) {
			fy = -fy;
			fdy = -fdy;
		}

		// 清空缓冲区，再将火焰粒子写入缓冲区
		for ( int i = 0; i < size; i++ ) {
			pixels[i] = 0;
		}
		int maxHeat = 10;

		// 淡化贴图
		int[] mask = {
			9, 7, 4, 7, 9,
			7, 5, 2, 5, 7,
			4, 2, 0, 2, 4,
			7, 5, 2, 5, 7,
			9, 7, 4, 7, 9
		};
		// Each particle adds maxHeat minus the mask value over a 5x5 square: 10 on its own pixel,
		// down to 1 at the corners. Particles within 2 pixels of an edge are not drawn.
		for ( int i = 0; i < FIRES; i++ ) {
			final int x = ( int )fireX[i];
			final int y = ( int )fireY[i];
			if ( x >= 2 && x < w - 2 && y >= 2 && y < h - 2 ) {
				int c = 0;
				for ( int oy = -2; oy < 3; oy++ ) {
					for ( int ox = -2; ox < 3; ox++ ) {
						int p = ( ( y + oy ) * w + ox + x );
						pixels[p] += maxHeat - mask[c++];
					}
				}
			}
		}

		// 下一代火焰状态
		for ( int i = 0; i < FIRES; i++ ) {
			if ( fireLife[i] <= 0 ) {
				fireLife[i] = random.nextInt( MAXLIFE );

				// 随机初始化速度和位置
				fireSpeedX[i] = random.nextFloat() * 3f - 1f;
				fireSpeedY[i] = -random.nextFloat() * 3f;
				int r = random.nextInt( 30 );
				double fi = random.nextFloat() * 2.0f * Math.PI;
				int mx = ( int )( r * Math.cos( fi ) );
				int my = ( int )( r * Math.sin( fi ) );
				fireX[i] = mx + fx;
				fireY[i] = my + fy;

			} else {

				// 探测碰撞，降低生命值
				int p = ( int )fireX[i] + w * ( int )fireY[i];
				if ( p < 0 ) {
					fireLife[i] -= 3;
				} else if ( p >= size ) {
					fireLife[i] -= 3;
				} else {
					if ( pixels[p] < MAXLIFE ) {
						fireLife[i]--;
					}

					fireLife[i]--;

					// 更新坐标
					fireX[i] += fireSpeedX[i];
					fireY[i] += fireSpeedY[i];
				}
			}
		}

		// 对火焰缓冲区进行数据柔化
		soften( pixels );

		// 将火焰缓冲区数据转换成颜色
		for ( int i = 0; i < size; i++ ) {
			// Heat is doubled before lookup, so 128 or more becomes pure white and 0 stays opaque
			// black.
			int tmp = pixels[i] << 1;
			pixels[i] = tmp >= 256 ? 0xffffffff : colors[tmp];
		}
	}
}
