/**
 * Renders a scrolling textured landscape. A height map and a noise texture, each w wide and 256
 * rows deep, are built once. Each render call advances a time-driven forward and sideways offset
 * into both maps. It then draws depth rows from near to far as vertical spans. A per-column fill
 * height hides anything behind what is already drawn, and rows fade darker with distance.
 */
public class Mountains {

  private int [] landscape;                                // landscape height profile
  /**
   * Holds, per column, how many pixels up from the bottom are filled; render resets it each frame.
   */
  private int [] zBuffer;                                // line z-buffer
  private int [] texture;                                // landscape texture
  private int h;
  private int w;
  private int depth;
  private double dz = 0;
  private double dx = 0;

  public Mountains(int width, int height) {
    w = width;
    h = height;
    depth = 256;

    landscape = new int [w * depth];
    texture = new int [w * depth];
    setTexture();
    zBuffer = new int[w];
    initLandscape();
  }

  // use noisemaker to generate random texture
  private void setTexture() {
    // Builds a half-size noise tile and mirrors it into all four quadrants, so the texture tiles
    // both ways as lookups wrap.
    final int tmp_w = w>>1;
    final int tmp_h = depth>>1;
    final int [] tmp = new int[tmp_w*tmp_h];
    
    Noise n = new Noise(tmp_w,tmp_h); 
    n.render(tmp);
    
    for (int j = 0; j < tmp_h; ++j) {
      for (int i = 0; i < tmp_w; ++i) {
        texture[j * w + i] = tmp[j*tmp_w + i];
        texture[j * w + w-i-1] = tmp[j*tmp_w + i];
        texture[(depth-j-1) * w + i] = tmp[j*tmp_w + i];
        texture[(depth-j-1) * w + w-i-1] = tmp[j*tmp_w + i];
      }      
    }
  }

  private void initLandscape() {
    for (int y = 0; y < depth; y++) {
     double t = 100*Math.cos(y*3*2*Math.PI/depth+0.345);
     double z = 43.982297150257104/(734+30*Math.cos(y*3*2*Math.PI/depth+0.345));
     
      for (int x = 0; x < w; x++) {
       landscape[y * w + x] = 10+(int) (t * Math.sin(3*y*2*Math.PI/(834+80*Math.cos(x*2*Math.PI/depth)))
           * Math.sin(x * z) * Math.sin(x*2*Math.PI/w));
      }
      
    }
  }

  // render landscape  
  public void render(int [] image) {
    final long msec = System.currentTimeMillis();
    // Forward speed swings between 3 and 7 rows per frame, and sideways drift between -4 and 4
    // columns, both driven by wall-clock time.
    dz += 3+Math.abs(4.0*Math.cos(2*msec*Math.PI/16000));
    dx += 4.0*Math.sin(2*msec*Math.PI/4667);
    if (dz >= depth) dz -= depth;
    if (dx >= w) dx -= w;
    else if (dx < 0) dx += w;
    // Lookups start at row dz, column dx and run linearly, wrapping at the end of the map.
    int mapIndex = (int)dz*w+(int)dx;
    final int size_of_image = w*h;
    for (int i = 0; i < size_of_image; i++) image[i] = 0xff000000;
    for (int i = 0; i < w; i++) zBuffer[i] = 0;
    final int size_of_horizon = w*depth;
    for (int y = 0; y < depth; y++) {
      for (int x = 0; x < w; x++, mapIndex++) {
        if (mapIndex >= size_of_horizon) mapIndex -= size_of_horizon;
        // y>>2 lifts farther rows; subtracting zBuffer leaves only the part rising above what this
        // column already shows.
        int th = landscape[mapIndex]+ (y>>2)-zBuffer[x];
        if (th > 0) {          
          int by = h-zBuffer[x]-1;
          zBuffer[x] += th;
          // zBuffer still grows, but a span reaching past the top row is skipped, not clipped.
          if (by < th) continue;          
          final int q = (by - th)*w + x;
          by = by*w + x;          
          int c_r, c_g, c_b;          
          // Darkens with distance: channel 200 gives 199 at y = 0 but 42 at y = 200.
          int t = 255 - y;
          int t2 = texture[mapIndex];
          c_r = ((t2>>16)&0xff)*t >> 8;
          c_g = ((t2>>8)&0xff)*t >> 8;
          c_b = (t2&0xff)*t >> 8;
          final int c = 0xff000000 | (c_r<<16) | (c_g<<8) | (c_b);
          for (int z = by; z > q; z -= w) {
            image[z] = c;
          }
        }
      }
    }
  }

} // class Mountains
