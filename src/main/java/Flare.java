/*
 * Renders a glowing spot that chases its own trail over a black screen. Each call builds a 128x128
 * flare in fl by scaling a rotated red image with a mask image rotated at another rate. It then
 * stamps that flare eight times along a looping path, adding colour channels onto the frame with
 * saturation at 255. Both images are loaded once as class-path resources and read as 128x128
 * grids.
 */
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.IOException;

import javax.imageio.ImageIO;

// 光斑
public class Flare {

	// 图像
	private int[] fl, light, lmask;

	// 宽度和高度
	private int w, h;

	// 初始化
	public Flare( int w, int h ) {
		this.w = w;
		this.h = h;
		fl = new int[128 * 128];
		// 读取图像和掩码
		light = getImage( "rednova.png" );
		lmask = getImage( "whitenova.png" );
	}

	// 加载图像
	public int[] getImage( String name ) {
		Image img = null;
		try {
			img = ImageIO.read( getClass().getClassLoader().getResource( name ) );
		} catch ( IOException ex ) {
			// A read failure becomes an unchecked exception naming the resource.
			throw new RuntimeException( "Unable to find " + name + "." );
		}

		int width = img.getWidth( null );
		int height = img.getHeight( null );

		int[] pixels = new int[width * height];

		PixelGrabber pg = new PixelGrabber( img, 0, 0, width, height, pixels, 0, width );
		try {
			pg.grabPixels();
		} catch ( InterruptedException e ) {
		}

		return pixels;
	}

	private final int getLight( int i, int j, int[] ma ) {
		if ( i < -63 || i > 64 || j < -63 || j > 64 ) {
			return 0;
		} else {
			// Shift binds looser than subtraction, giving (64 - j) * 128 + 64 - i: the image is
			// read flipped on both axes, so (64, 64) reads index 0 and (-63, -63) reads 16383.
			// Offsets outside [-63, 64] read as black.
			return ma[( 64 - j << 7 ) + 64 - i];
		}
	}

	public void render( int[] pixels ) {
		int s = pixels.length;

		// 计算旋转参数
		int t = ( int )System.currentTimeMillis();
		// Cosine and sine in 10-bit fixed point: the mask turns once every 2 seconds, the red
		// image the other way once every 6.666 seconds.
		int xAnim1 = ( int )( 1024 * Math.cos( t * Math.PI / 1000 ) );
		int yAnim1 = ( int )( 1024 * Math.sin( t * Math.PI / 1000 ) );
		int xAnim2 = ( int )( 1024 * Math.cos( -t * Math.PI / 3333 ) );
		int yAnim2 = ( int )( 1024 * Math.sin( -t * Math.PI / 3333 ) );
		for ( int i = 0; i < s; i++ ) {
			pixels[i] = 0xff000000;
		}

		// 合成和生成高光斑图像
		for ( int j = -63; j < 64; j++ ) {
			for ( int i = -63; i < 64; i++ ) {
				int u = ( xAnim2 * i + yAnim2 * j ) >> 10;
				int v = ( -yAnim2 * i + xAnim2 * j ) >> 10;
				int mr = getLight( u, v, light );

				u = ( xAnim1 * i + yAnim1 * j ) >> 10;
				v = ( -yAnim1 * i + xAnim1 * j ) >> 10;

				int ms = getLight( u, v, lmask ) & 0xff;
				int rm = ( ( mr >> 16 ) & 0xff );
				int gr = ( ( mr >> 8 ) & 0xff );
				int bl = ( mr & 0xff );

				// The mask's low byte scales each red-image channel: 255 keeps nearly full
				// brightness, 0 gives black.
				int r = rm * ms >> 8;
				int g = gr * ms >> 8;
				int b = bl * ms >> 8;
				if ( r > 255 ) {
					r = 255;
				}
				if ( g > 255 ) {
					g = 255;
				}
				if ( b > 255 ) {
					b = 255;
				}

				fl[( j + 63 << 7 ) + i + 63] = 0xff000000 | r << 16 | g << 8 | b;
			}
		}

		// 光斑轨迹参数：频率、半径、相位
		int[][] params = {
			{
				2, 40, 0
			},
			{
				-1, 40, 0
			},
		};

		// 画光斑
		for ( int time = t - 1500; time < t; time += 200 ) {
			float px = 0f;
			float py = 0f;
			for ( int i = 0; i < params.length; i++ ) {
				// 628.3185307179587 = 200 * PI
				px += params[i][1] * Math.cos( params[i][0] * time / 628.3185307179587 + params[i][2] * Math.PI / 1000 );
				py += params[i][1] * Math.sin( params[i][0] * time / 628.3185307179587 + params[i][2] * Math.PI / 1000 );
			}

			// 在pixels的[xs,ys]-[xe,ye]区域画高光斑
			int xc = ( w >> 1 ) + ( int )px;
			int yc = ( h >> 1 ) + ( int )py;
			int ys = yc - 64;
			int ye = yc + 64;
			if ( ys < 0 ) {
				ys = 0;
			}
			if ( ye > h ) {
				ye = h;
			}
			// The 128x128 box is clipped to the frame, so a stamp can partly leave the screen.
			int xs = xc - 64;
			int xe = xc + 64;
			if ( xs < 0 ) {
				xs = 0;
			}
			if ( xe > w ) {
				xe = w;
			}

			for ( int y = ys; y < ye; y++ ) {
				int dy = y - yc;
				int offs = w * y;
				for ( int x = xs; x < xe; x++ ) {
					int dx = x - xc;
					
					int mr = getLight( dx, dy, fl );
					int rm = ( ( mr >> 16 ) & 0xff );
					int gr = ( ( mr >> 8 ) & 0xff );
					int bl = ( mr & 0xff );
					int pos = offs + x;
					// Adding onto earlier stamps makes overlapping parts of the trail brighten
					// toward white.
					int r = rm + ( ( pixels[pos] >> 16 ) & 0xff );
					int g = gr + ( ( pixels[pos] >> 8 ) & 0xff );
					int b = bl + ( pixels[pos] & 0xff );
					if ( r > 255 ) {
						r = 255;
					}
					if ( g > 255 ) {
						g = 255;
					}
					if ( b > 255 ) {
						b = 255;
					}
					
					pixels[ pos ] = 0xff000000 | r << 16 | g << 8 | b;

				}
			}
		}
	}
}
