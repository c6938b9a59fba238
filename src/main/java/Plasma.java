/**
 * Draws an animated plasma by summing two precomputed interference fields and mapping the sum
 * through a palette that shifts each frame. The constructor sizes both byte fields to three times
 * the larger screen side and fills them once from 256-entry sine and cosine tables. render
 * advances time, rebuilds the palette and moves two sampling windows on circles at different
 * speeds. It then writes w*h ARGB pixels into buf.
 */
public class Plasma {

  private byte[][] buffer1;
  private byte[][] buffer2;

  private int h;
  private int w;
  private int s;
  private int time;
  private int[] palette;
  
  public Plasma(int w, int h) {    
    this.w = w;
    this.h = h;
    time = 3000;
    s = this.w>this.h?this.w:this.h;
    // Buffers are 3s square so the sample windows stay inside them. Window centres lie within s/6
    // of 1.5s, and scaled offsets reach at most s, so indices stay within s/3 to 8s/3.
    buffer1 = new byte [3*s][3*s];
    buffer2 = new byte [3*s][3*s];
    palette = new int[256];
    initBuffers();
  }

  private void initBuffers() {

    final int width = 3*s;
    final int height = 3*s;

    double [] sin = new double[256];
    double [] cos = new double[256];

    for (int i = 0; i < 256; i++) {
      sin[i] = Math.sin(i * Math.PI / 128.0);
      cos[i] = Math.cos(i * Math.PI / 128.0);
    }

    for (int y = 0; y < height; y++) {
      double a = sin[0xff & (int) ((y << 8) / 376.99111843077515)];
      
      for (int x = 0; x < width; x++) {
        double b = cos[0xff & (int) ((x << 8) / 464.9557127312894)];

        double cx = cos[0xff & (int) (((x<<8) / (2 * Math.PI * (30 + 5 * a))))];
        double cy = sin[0xff & (int) (((y<<8) / (2 * Math.PI * (40 + 10 * b))))];

        // Values are 64 ± 63, i.e. 1..127, so the sum of both fields, 2..254, always indexes the
        // palette.
        buffer1[x][y] = (byte) (64.0 + 63.0 * cy * cx);
      }
    }

    for (int j = 0; j < height; j++) {
      double a = sin[0xff & (int) ((j << 8) / (100 * Math.PI))];
      double b = sin[0xff & (int) ((j << 8) / (-284.9613032365158))];

      for (int i = 0; i < width; i++) {
        double c = cos[0xff & (int) ((i << 8) / (2 * Math.PI * (64.2 + 3 * a)))];
        buffer2[i][j] = (byte) (64.0 + 63.0 * b * c);
      }
    }

  }


  public boolean render(int []buf) {

    time++;

    final int size = w * h;

    for (int i = 0; i < 256; i++) {

      // Channels range 1..143, and each phase drifts at its own rate with time.
      int r = (int)(72 + 71 * Math.cos((i * Math.PI / 128.0 + time/74.0)));
      int g = (int)(72 + 71 * Math.sin((i * Math.PI / 128.0 + time/63.0)));
      int b = (int)(72 - 71 * Math.cos((i * Math.PI / 128.0 + time/81.0)));

      palette[i] = 0xff000000 | (r<<16) | (g << 8) | b;
    }
    
    int rad = s/6;
    int offx0 = (int)((3*s)/2 + rad*Math.cos((4.357*time*Math.PI/360.0))); 
    int offy0 = (int)((3*s)/2 + rad*Math.sin((4.357*time*Math.PI/360.0)));
    
    int offy = (int)((3*s)/2 + rad*Math.sin((-1.7*time*Math.PI/360.0)));
    int offx = (int)((3*s)/2 + rad*Math.cos((-1.7*time*Math.PI/360.0)));
    // z and z0 scale the sampling steps, so over time the pattern zooms, mirrors and shears.
    double z = Math.cos(time*Math.PI/360.0);
    double z0 = Math.sin(time*Math.PI/360.0);
    
    int p = 0;
    for (int j = 0; j < h; j++) {
      for (int i = 0; i < w; i++) {
      
        byte b0 = buffer1[offy0 + (int)(j*z0)][offx0+(int)(i*z)];
        byte b1 = buffer2[offx + (int)(j*z)][offy+(int)(i*z0)];
        int x = b0 + b1;
        buf[p++] = palette[x];
      } 
    }
    
    return true;
  }
}
