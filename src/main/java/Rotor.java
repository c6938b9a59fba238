/**
 * Each render copies src into dst rotated by one more step of a 256-step turn, using integer trig
 * scaled by 1024. Source coordinates that fall outside wrap around, so the image tiles.
 */
public class Rotor {
  private int [] sins = new int[256];
  private int [] coss = new int[256];
  private int alpha;

  private int w;
  private int h;
  
  public Rotor(int w, int h) {
    this.w = w;
    this.h = h;
    alpha = 0;
    initTrig();
  }
  
  private void initTrig() {
    for (int i = 0; i < 256; i++) {
      sins[i] = (int)(1024 * Math.sin(Math.PI * i / 128));
      coss[i] = (int)(1024 * Math.cos(Math.PI * i / 128));
    }
  }

  public void render(int [] src, int [] dst) {
    alpha++;
    alpha &= 0xff;

    int x, y, tx, ty;
    int i = 0;
    // Rows start at -h/2 - 50, so the pivot sits 50 rows below the image centre.
    int a = (-h>>1) - 50;
    int a0 = h + a;
    int b = -w>>1;
    int b0 = w + b;

    int cc = coss[alpha];
    int ss = sins[alpha];
    
    for (y = a; y < a0; y++) {
      for (x = b; x < b0; x++) {
        // calculate translated and rounded coordinates
        tx = (((cc * x) + (ss * y << 2)) >> 10) - b;
        ty = (((-ss * x) + (cc * y << 2)) >> 10) - a;
        // remap texture coordinates to inside texture surface
        if (tx < 0) 
          while (tx < 0) tx+=w;
        else if (tx >= w)
          while (tx >= w) tx-=w;
        if (ty < 0) 
          while (ty < 0) ty+=h;
        else if (ty >= h)
          while (ty >= h) ty-=h;
        dst[i++] = src[ty * w + tx];
      }
    }
  }

} // class Rotor
