/*
 * Bends a source image through eight moving magnifying lenses. Each render call moves the lenses
 * and copies spixels into dpixels. For every pixel it then sums the displacement of each lens
 * within 63 pixels and reads the source at the shifted spot; both arrays hold w*h pixels by rows.
 */
import java.util.Random;

public class LookingGlass {

	private int[] lookingGlass;

	// 画面大小
	private int w, h;

	// 透镜个数
	private static final int GLASSES = 8;

	// 位置和运动状态
	private int[] cx = new int[GLASSES];
	private int[] cy = new int[GLASSES];
	private int[] dx = new int[GLASSES];
	private int[] dy = new int[GLASSES];

	// 构造器
	public LookingGlass(int w, int h) {

		this.w = w;
		this.h = h;

		// 分配透镜数据空间
		lookingGlass = new int[128 * 128 * 4];

		initLookingGlass();

		initGlasses();

	}

	private void initGlasses() {
		// 固定随机种子，使每次运行的结果相同
		Random r = new Random(0xf00);

		for (int i = 0; i < GLASSES; i++) {
			// 随机初始化透镜的位置和初速度
			cx[i] = r.nextInt(w);
			cy[i] = r.nextInt(h);

			dx[i] = r.nextInt(9) - 4;
			dy[i] = r.nextInt(9) - 4;
		}
	}

	private void initLookingGlass() {
		// 初始化透镜数据
		for (int i = 0; i < 256; i++) {
			for (int j = 0; j < 256; j++) {
				int ox = i - 128;
				int oy = j - 128;
				int d2 = (int) (2 * Math.sqrt(ox * ox + oy * oy));
				if (d2 > 256) {
					d2 = 256;
				}

				lookingGlass[(j << 8) + i] = d2;
			}
		}

	}

	public final void render(int[] spixels, int[] dpixels) {

		// 更新透镜位置
		for (int n = 0; n < GLASSES; n++) {
			cx[n] += dx[n];
			cy[n] += dy[n];
			// Only the direction flips, so a lens can sit a step outside the frame before turning
			// back.
			if (cx[n] < 0 || cx[n] >= w) {
				dx[n] = -dx[n];
			}
			if (cy[n] < 0 || cy[n] >= h) {
				dy[n] = -dy[n];
			}
		}

		// 将源数据复制到显示缓冲区
		System.arraycopy(spixels, 0, dpixels, 0, dpixels.length);

		// 画透镜
		int dpos = 0;

		for (int y = 0; y < h; y++) {

			for (int x = 0; x < w; x++) {

				int ddx = 0, ddy = 0;

				// 累加各透镜造成的偏移
				for (int g = 0; g < GLASSES; g++) {
					int dxg = cx[g] - x;
					if (dxg < -63 || dxg >= 63) {
						continue;
					}
					int dyg = cy[g] - y;
					if (dyg < -63 || dyg >= 63) {
						continue;
					}

					// Offsets are doubled into the table, so d is four times the distance, capped
					// at 256. Example: 32 pixels left of a lens, d = 128 and ddx = 16 - 32 = -16,
					// so the source is read halfway to the centre. Where d reaches 256 the shift
					// is 0.
					int d = lookingGlass[((128 + (dyg << 1)) << 8) + (128 + (dxg << 1))];
					ddy += ((d * dyg) >> 8) - dyg;
					ddx += ((d * dxg) >> 8) - dxg;
				}

				// Pixels whose shifted source lies outside the frame keep the copied original.
				if ((y - ddy) >= 0 && (y - ddy) < h && (x - ddx) >= 0 && (x - ddx) < w) {
					dpixels[dpos] = spixels[(y - ddy) * w + (x - ddx)];
				}

				dpos++;
			}
		}

	}
}
