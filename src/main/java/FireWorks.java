/*
 * Draws up to four firework bursts into a heat buffer and colours it with a palette that drifts
 * with the clock. Each render call rebuilds the palette and clears the buffer. It then lets every
 * Explosion either restart at a random point or stamp and move its nodes, and maps doubled heat to
 * ARGB. An Explosion owns 120 FireNodes flying outward, and each node owns 30 FireElements
 * trailing behind it. All levels draw from the one shared Random.
 */
import java.util.Random;

// 烟花类
public class FireWorks {
	private Random random;

	private static final int FIRES = 30; // 每个烟花点的火焰粒子数
	private static final int NODES = 120; // 烟花爆炸烟花点数
	private static final int NODE_RADIUS = 2; // 烟花点半径

	private static final int EXPS = 4; // 最大烟花数

	private static final int FIRELIFE = 20; // 单点火焰生命值
	private static final int NODELIFE = 100; // 烟花点生命值

	// 烟花集合
	private Explosion[] exps = new Explosion[EXPS];

	private int[] colors = new int[256];

	private int w, h; // 画面长度和宽度

	// 构造器
	public FireWorks( int w, int h ) {
		random = new Random( 0xcafebabe );

		this.w = w;
		this.h = h;

		for ( int i = 0; i < EXPS; i++ ) {
			exps[i] = new Explosion();
		}
	}

	// 旋转颜色表
	private void rotateColors() {
		long curTime = System.currentTimeMillis();

		// [0, 32): 从黑色到灰色
		for ( int i = 0; i < 32; i++ ) {
			int r = i << 16;
			int g = i << 8;
			int b = i;
			colors[i] = 0xff000000 | r | g | b;
		}

		// 第一中间色
		int r2 = ( int )( 0x48 + 0x47 * Math.cos( curTime / 740.0 ) );
		int g2 = ( int )( 0x48 + 0x47 * Math.sin( curTime / 630.0 ) );
		int b2 = ( int )( 0x48 - 0x47 * Math.cos( curTime / 810.0 ) );
		r2 &= 0xff;
		g2 &= 0xff;
		b2 &= 0xff;

		// [32, 128): 从灰色到第一中间色
		for ( int i = 32; i < 128; i++ ) {
			int r = i - 32;
			r = 32 + ( int )( r * ( r2 - 32 ) / 96.0 );
			r = r << 16;
			int g = i - 32;
			g = 32 + ( int )( g * ( g2 - 32 ) / 96.0 );
			g = g << 8;
			int b = i - 32;
			b = 32 + ( int )( b * ( b2 - 32 ) / 96.0 );
			colors[i] = 0xff000000 | r | g | b;
		}

		// 第二中间色
		int r0 = r2, g0 = g2, b0 = b2;
		r2 = ( int )( 0x8e + 0x47 * Math.cos( curTime / 340.0 ) );
		g2 = ( int )( 0x8e + 0x47 * Math.sin( curTime / 430.0 ) );
		b2 = ( int )( 0x8e - 0x47 * Math.cos( curTime / 910.0 ) );
		r2 &= 0xff;
		g2 &= 0xff;
		b2 &= 0xff;

		// [128, 192): 从第一中间色到第二中间色
		for ( int i = 128; i < 192; i++ ) {
			int r = ( int )( ( i - 128 ) * ( r2 - r0 ) / 64.0 ) + r0;
			r = r << 16;

			int g = ( int )( ( i - 128 ) * ( g2 - g0 ) / 64.0 ) + g0;
			g = g << 8;

			int b = ( int )( ( i - 128 ) * ( b2 - b0 ) / 64.0 ) + b0;

			colors[i] = 0xff000000 | r | g | b;
		}

		// [192, 256): 从第二中间色到白色
		r0 = r2;
		g0 = g2;
		b0 = b2;
		r2 = 255;
		g2 = 255;
		b2 = 255;
		for ( int i = 192; i < 256; i++ ) {
			int r = ( int )( ( i - 192 ) * ( r2 - r0 ) / 64.0 ) + r0;
			r = r << 16;

			int g = ( int )( ( i - 192 ) * ( g2 - g0 ) / 64.0 ) + g0;
			g = g << 8;

			int b = ( int )( ( i - 192 ) * ( b2 - b0 ) / 64.0 ) + b0;

			colors[i] = 0xff000000 | r | g | b;
		}
	}

	// 渲染烟花
	public final void render( int[] pixels ) {
		int size = w * h;

		rotateColors();

		// 清屏
		for ( int i = 0; i < size; i++ ) {
			pixels[i] = 0;
		}

		// 更新烟花集合
		for ( int i = 0; i < EXPS; i++ ) {
			exps[i].update( pixels );
		}

		// 缓冲区数据转换成颜色
		for ( int i = 0; i < size; i++ ) {
			int tmp = pixels[i] << 1;
			// Heat from all explosions is summed; doubled heat of 256 or more becomes white.
			pixels[i] = tmp >= 256 ? 0xffffffff : colors[tmp];
		}
	}

	// 单个烟花
	private class Explosion {
		public int state; // 烟花状态
		private int life; // 烟花寿命
		public static final int STATE_SLEEP = 0; // 休眠状态
		public static final int STATE_FIRE = 2; // 火焰状态

		public FireNode[] nodes = new FireNode[NODES]; // 烟花爆炸开始后的粒子群

		// 构造器
		public Explosion() {
			state = STATE_SLEEP;
			for ( int i = 0; i < NODES; i++ ) {
				nodes[i] = new FireNode();
			}
		}

		// 更新
		public void update( int[] pixels ) {
			// A sleeping explosion restarts at a random pixel in the call that finds it asleep but
			// draws nothing that frame, so after dying it is blank for exactly one frame.
			if ( state == STATE_SLEEP ) // 休眠中
			{

				// 新的起始点
				int x = random.nextInt( w );
				int y = random.nextInt( h );

				for ( int i = 0; i < NODES; i++ ) {
					// 随机爆炸方向
					double fi = random.nextInt( 120 ) * ( Math.PI / 60 );

					// 初始化节点
					nodes[i].init( x, y, fi );
				}
				state = STATE_FIRE;

				// The burst lasts 120 to 269 frames; nodes that fall asleep earlier are skipped by
				// heatUp and move until then.
				life = NODES + random.nextInt( 150 );
			} else {

				// 渲染节点
				for ( int i = 0; i < NODES; i++ ) {
					nodes[i].heatUp( pixels );
				}

				// 移动节点
				for ( int i = 0; i < NODES; i++ ) {
					final FireNode ni = nodes[i];
					if ( ni.state == FireNode.STATE_SLEEP ) {
						continue;
					}
					ni.move();
				}
				life--;

				// 变为休眠态
				if ( life <= 0 ) {
					state = STATE_SLEEP;
				}
			}
		}
	}

	// 单节点
	private class FireNode {
		public float x, y; // 当前位置
		public float dx, dy; // 移动速率
		public int life;
		public int state;
		public static final int STATE_SLEEP = 0; // 休眠状态
		public static final int STATE_FIRE = 2; // 火焰状态
		public static final int STATE_COOLING = 3; // 冷却状态

		private FireElement[] fires = new FireElement[FIRES]; // 火焰集合

		public FireNode() {
			state = STATE_SLEEP;
			for ( int i = 0; i < FIRES; i++ ) {
				fires[i] = new FireElement();
			}
		}

		// 初始化节点状态
		public final void init( int x, int y, double fi ) {
			this.x = x;
			this.y = y;
			// Speed is 0.3 to 2.29 pixels per frame. With drag of 0.98 per frame, total x travel
			// stays under 50 times the starting x speed.
			int r = 30 + random.nextInt( 200 );
			dx = ( float )( r * Math.cos( fi ) / 100 );
			dy = ( float )( r * Math.sin( fi ) / 100 );
			life = 70 + random.nextInt( 30 );

			for ( int i = 0; i < FIRES; i++ ) {
				fires[i].init( this.x, this.y );
			}

			state = STATE_FIRE;
		}

		// 移动节点
		public final void move() {
			// 生命结束时先进入冷却状态，再进入休眠状态
			if ( life <= 0 ) {
				if ( state == STATE_FIRE ) {
					state = STATE_COOLING;
					life = FIRELIFE;
				} else {
					state = STATE_SLEEP;
				}
			}
			x += dx;
			y += dy;
			dx *= 0.98;
			dy *= 0.98;
			// Screen y grows downward, so this acts as gravity and eventually turns rising nodes
			// into falling ones.
			dy += 0.012;
			life--;

			// 更新火焰状态
			for ( int i = 0; i < FIRES; i++ ) {
				// While burning, each expired element is re-seeded at the node's new position,
				// leaving a trail spread over about the last FIRELIFE frames.
				if ( fires[i].life <= 0 && state != STATE_COOLING ) {
					fires[i].init( x, y );
				} else {
					fires[i].life--;
				}
			}
		}

		// 渲染
		public void heatUp( int[] pixels ) {
			if ( state == STATE_SLEEP ) {
				return;
			}
			int maxHeat = 10;

			// 淡化贴图
			int[] mask = {
				9, 7, 6, 7, 9,
				7, 5, 3, 5, 7,
				6, 3, 0, 3, 6,
				7, 5, 3, 6, 7,
				9, 7, 6, 7, 9
			};

			// 渲染
			for ( int i = 0; i < FIRES; i++ ) {
				// Expired elements are skipped. Live ones get a 5x5 heat bump, clipped 2 pixels
				// from the edges.
				if ( fires[i].life <= 0 ) {
					continue;
				}
				final int x = ( int )fires[i].x;
				final int y = ( int )fires[i].y;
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
		}
	}

	// 单粒子
	private class FireElement {
		public float x, y; // 当前位置
		public int life; // 生命

		// 初始化
		public final void init( float x, float y ) {
			// d is below 2 and truncated, so each element lands within one whole pixel of the
			// point in x and y, keeping the point's fraction.
			double fi = random.nextFloat() * 2.0f * Math.PI; // 0-2Pi
			double d = random.nextFloat() * 2.0f; // 0-2
			this.x = ( int )( d * Math.cos( fi ) ) + x;
			this.y = ( int )( d * Math.sin( fi ) ) + y;
			life = random.nextInt( FIRELIFE );
		}
	}
}
