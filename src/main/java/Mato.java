/*
 * Animates 15 blobs that wander over a source image and leave lasting colored trails. The
 * constructor starts every blob at the centre with a random speed, heading and palette index, then
 * builds a 256-entry palette. Each render call does four things in order. It rotates the palette.
 * It moves each blob. It stamps each blob's 8×8 disc of palette indices into the shared trail
 * buffer. It then composites that buffer over the source. Trails build up across frames and
 * shimmer as the palette turns.
 */
import java.util.Random;

public class Mato {
  /**
   * Nothing here clears it, so each stamp stays until the caller resets it; 0 means no trail.
   */
  private int[] buf;                  // trail buffer of color indices
  private Random random;

  private static final int MATOS = 15;// number of critters
  
  private float[] matoX = new float[MATOS];
  private float[] matoY = new float[MATOS];

  private float[] matoSpeedX = new float[MATOS];
  private float[] matoSpeedY = new float[MATOS];

  private float[] matoHeading = new float[MATOS];

  private int[] matoColor = new int[MATOS];
  private int   [] colors = new int[256];

  private int w;
  private int h;


  public Mato(int w, int h, int[] buf) {
    this.w = w;
    this.h = h;
    // Fixed seed, so starting headings, colors and the wander pattern repeat every run.
    random = new Random(61936);
    this.buf = buf;
    initMatos();
    initColors();
  }

  private static final double sq(double d) { return d * d; }


  private void initColors() {
    colors[0] = 0xff000000;
    for (int i = 1; i < 256; i++) {
      int r, g, b;
      // Each channel is 255·sin² of a phase; e.g. i = 1 gives red 9, since sin²(π/16) ≈ 0.038.
      r = 0xff & (int) (255.0 * sq(Math.sin((i << 4) * Math.PI / 256.0)));
      g = 0xff & (int) (255.0 * sq(Math.sin((i << 3) * Math.PI / 256.0 + 1.212)));
      b = 0xff & (int) (255.0 * sq(Math.sin((i << 4) * Math.PI / 256.0 + 2.234)));
      colors[i] = 0xff000000 | (r << 16) | (g << 8) | b;
    }
  }


  /**
   * Shifts entries 1..255 down one with wraparound and leaves index 0 alone, so a trail pixel's
   * shown color changes each frame while its stored index stays put.
   */
  private void rotateColors() {
    int c = colors[1];
    for (int i = 1; i < 255; i++) colors[i] = colors[i + 1];
    colors[255] = c;
  }


  private void initMatos() {
    for (int i = 0; i < MATOS; i++) {
      matoX[i] = w >> 1;
      matoY[i] = h >> 1;
      
      matoSpeedX[i] = 2 * random.nextFloat();
      matoSpeedY[i] = 2 * random.nextFloat();

      matoHeading[i] = (float) (2 * Math.PI * random.nextFloat());

      matoColor[i] = random.nextInt(255);
    }
  }


  public final void render(final int [] src, final int []dest) {

    final int size = w*h;

    rotateColors();

    int[] mato = new int[]
    {0,0,1,1,1,1,0,0,
     0,1,1,1,1,1,1,0,
     1,1,1,1,1,1,1,1,
     1,1,1,1,1,1,1,1,
     1,1,1,1,1,1,1,1,
     1,1,1,1,1,1,1,1,
     0,1,1,1,1,1,1,0,
     0,0,1,1,1,1,0,0};

    for (int i = 0; i < MATOS; i++) {
      int x = (int)matoX[i];
      int y = (int)matoY[i];
      
      // Random walk of at most ±0.2 radians per frame.
      matoHeading[i] += 0.4 * (random.nextFloat() - 0.5);

      double vx = matoSpeedX[i];
      double vy = matoSpeedY[i];
      
      vx += Math.cos(matoHeading[i]);
      vy += Math.sin(matoHeading[i]);
      
      // Adds the unit heading vector to the old velocity, then rescales to length 2, so speed
      // stays 2 pixels per frame and direction turns gradually; e.g. (2,0) with heading π/2
      // becomes (2,1), then about (1.79,0.89).
      double vl = Math.sqrt(vx * vx + vy * vy);
      
      matoSpeedX[i] = (float)(2 * vx / vl);
      matoSpeedY[i] = (float)(2 * vy / vl);
      
      matoX[i] += matoSpeedX[i];
      matoY[i] += matoSpeedY[i];
      
      // One add or subtract suffices because a step is at most 2 pixels.
      if (matoX[i] < 0) {
        matoX[i] += w;
      } else if (matoX[i] >= w) {
        matoX[i] -= w;
      }
      if (matoY[i] < 0) {
        matoY[i] += h;
      } else if (matoY[i] >= h) {
        matoY[i] -= h;
      }
      
      // Cycles 1..254 and never 0, so stamped pixels always show a palette color.
      matoColor[i]++;
      if (matoColor[i] >= 255) matoColor[i] = 1;
      
      // p walks the mask row by row; the disc covers offsets -4..3 and is clipped, not wrapped, at
      // the edges.
      int p = 0;
      
      for (int dy = -4; dy < 4; dy++) {
        for (int dx = -4; dx < 4; dx++) {
          if (mato[p++] != 0) {
            if (y + dy >= 0 && y + dy < h) {
              if (x + dx >= 0 && x + dx < w) {
                buf[(y + dy) * w + x + dx] = matoColor[i];
              }
            }
          }
        }
      }
    }
    
    // src, dest and buf need at least w*h entries.
    for (int i = 0; i < size; i++) {
      if (buf[i] > 0) {
        dest[i] = colors[buf[i]];
      } else {
        dest[i] = src[i];
      }
    }
  }
}
