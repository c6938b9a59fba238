/*
 * Makes a color noise texture from random straight lines. Each pass starts a w×h layer at 128.
 * Across 250 iterations it draws two random lines and nudges pixels up or down by 6 on one side of
 * them. render runs three such passes on the advancing random state, one per color channel, clamps
 * each and packs them into opaque ARGB pixels. The generator starts from a fixed seed, and init
 * can reseed it to replay a sequence.
 */
import java.util.Random;

public class Noise {

  private int [] buffer2;
  private int [] buffer3;

  private int h;
  private int w;
  private static final int addition=3;
  private Random random;
 
  public Noise(int width, int height) {
    w = width;  
    h = height;
    buffer2 = new int[w * h];
    buffer3 = new int[w * h];
    random = new Random(263932849348074L);
  }

  public void init(long seed) {
    random.setSeed(seed);
  }

  private void noiseup(final int[] buf) {    
    int a;
    int b;

    // After 250 iterations of ±6, values can range far beyond 0..255; render clamps them.
    final int size = w*h;
    for (int i = 0; i < size; i++) {
      buf[i] = 128;
    }

    double rx, ry, sx, cx, sy, cy, dx, dy;
  
    // The diagonal l bounds each line's offset to ±l/2.
    final double l = Math.sqrt(w*w+h*h);
    for (int i = 0; i < 250; i++) {
      // two random lines with random angles and offsets
      rx = (random.nextFloat() * 2 * Math.PI);
      sx = Math.sin(rx);
      cx = Math.cos(rx);
      dx = (random.nextFloat() * l - l/2.0);

      ry = (random.nextFloat() * 2 * Math.PI);
      sy = Math.sin(ry);
      cy = Math.cos(ry);
      dy = (random.nextFloat() * l - l/2.0);
      
      // per-row step and start position of each line, 12-bit fixed point
      final int a_step = (int)(-4096.0 * cx / sx);
      // Each line is where x·sin + y·cos equals its offset, so its crossing in row y is (offset −
      // y·cos)/sin. E.g. sin 0.5, cos 0.5, offset 10 gives x = 20 at row 0 and 19 at row 1.
      a = (int)(4096.0 * dx / sx);
      final int b_step = (int)(-4096.0 * cy / sy);
      b = (int)(4096.0 * dy / sy);

      // These signs pick the branch below. When they match, spans left and right of both crossings
      // change in opposite directions. When they differ, only the span between the crossings
      // changes.
      int a_sign = (sx<0.0)?-1:1;
      int b_sign = (sy<0.0)?-1:1;

      // Backs off one step so the first increment in the loop lands on row 0.
      a -= a_step;
      b -= b_step;

      // ap is the running pixel index; every branch advances it by exactly w per row, keeping rows
      // aligned.
      int ap = 0;

      for(int y = 0; y < h; y++) {
        
        a += a_step;
        b += b_step;
        
        int ax = a >> 12;
        int bx = b >> 12;
        
        // Clamping to 0..w keeps every span inside the row.
        ax=(ax> w)?w:(ax<0)?0:ax;
        bx=(bx> w)?w:(bx<0)?0:bx;
          
        if (a_sign < 0) {
          if (b_sign < 0) {
            if (ax < bx) {
              for (int x=0; x<ax; x++,ap++) buf[ap] += 2*addition;
              ap += (bx-ax);
              for(int x=bx; x<w; x++,ap++) buf[ap] -= 2*addition;
            }
            else {
              for (int x=0; x<bx; x++,ap++) buf[ap] += 2*addition;
              ap += (ax-bx);
              for(int x=ax; x<w; x++,ap++) buf[ap] -= 2*addition;
            }
          }
          else {
            if (ax < bx) {
              ap += ax;
              for (int x=ax; x< bx; x++,ap++) buf[ap] -= 2*addition;
              ap += (w-bx);
            }
            else {
              ap += bx;
              for(int x=bx; x<ax; x++,ap++) buf[ap] += 2*addition;
              ap += (w-ax);
            }
          }
        } 
        else {
          if (b_sign > 0) {
            if (ax < bx) {
              for(int x=0; x<ax; x++,ap++) buf[ap] -= 2*addition;
              ap += (bx-ax);
              for(int x=bx; x<w; x++,ap++) buf[ap] += 2*addition;
            }
            else {
              for (int x=0; x<bx; x++,ap++) buf[ap] -= 2*addition;
              ap += (ax-bx);
              for(int x=ax; x<w; x++,ap++) buf[ap] += 2*addition;
            }
          }
          else {
              if (ax < bx) {
                ap += ax;
                for (int x=ax; x< bx; x++,ap++) buf[ap] += 2*addition;
                ap += (w-bx);
              }
              else {
                ap += bx;
                for(int x=bx; x<ax; x++,ap++) buf[ap] -= 2*addition;
                ap += (w-ax);
              }
            }
        }
      }
    }
  }

  /**
   * buf should hold exactly w*h entries. noiseup fills w*h, and the packing loop runs over
   * buf.length against the w*h-sized layers. buf becomes the low byte, buffer2 the middle and
   * buffer3 the high byte; the method always returns true.
   */
  public boolean render(int[] buf) {
    int r=0, g=0, b=0;
    noiseup(buf);
    noiseup(buffer2);
    noiseup(buffer3);
    final int length = buf.length;
    for(int i = 0; i < length; i++) {
      r=buf[i];
      if (r < 0) r = 0;
      else if (r > 255) r=255;
      g=buffer2[i];
      if (g < 0) g = 0;
      else if (g > 255) g=255;
      b=buffer3[i];
      if (b < 0) b = 0;
      else if (b > 255) b=255;
      buf[i]=0xff000000 | b << 16 | g << 8 | r;
    }
    return true;
  }
} //Noise
