/**
 * Renders a rotating, scrolling tunnel by mapping each screen pixel through precomputed angle and
 * distance tables into a wrapping texture. The constructor fills the caller's angle array and its
 * own distance array, then blends the texture's side edges so horizontal wraparound shows no seam.
 * Each render call advances rotation and scroll, then looks up one texel per pixel.
 */
public class Tunnel {

   private int[] texture;
   private int[] atan;
   private int[] sqrt;
   private int h;
   private int w;
   private int rot = 0;
   private int radd = 0;
   private int rd = 1;
   private int move = 0;

   public Tunnel(int w, int h, int[] atan, int[] texture) {
      this.w = w;
      this.h = h;
      this.atan = atan;
      this.sqrt = new int[this.w * this.h];
      makeTables();
      this.texture = texture;
      fadeSides();
   }

   private void makeTables() {
      // precompute angle and distance from the centre for every pixel
      int y0 = -(this.h >> 1);
      int y1 = this.h - (this.h >> 1);
      int x0 = -(this.w >> 1);
      int x1 = this.w - (this.w >> 1);

      int index = 0;
      int y2 = y0 * y0;

      for (int y = y0; y < y1; y++) {
         int x2 = x0 * x0;
         for (int x = x0; x < x1; x++) {
            double angle = Math.atan2(y, x);
            // Maps atan2's range of -PI to PI onto 0 to 2w; straight right of centre gives w, and
            // render wraps the value into 0 to w-1.
            this.atan[index] = (int) ((angle / Math.PI + 1) * this.w);
            this.sqrt[index] = (int) Math.sqrt(x2 + y2);
            index++;
            // Updates x squared incrementally, since (x+1)^2 = x^2 + 2x + 1; for example, x=-3
            // takes 9 to 4.
            x2 += (x << 1) + 1;
         }
         y2 += (y << 1) + 1;
      }

   }

   private void fadeSides() {
      // fade sides together so we don't see a
      // break in the texture when we wrap around
      // we fade a 20 pixel section along the border

      for (int j = 0; j < this.h; j++) {
         // Samples 10 pixels in from each edge and interpolates over 20 columns, from w-10 round
         // into column 9.
         int left = this.texture[(j * this.w) + this.w - 10];
         int right = this.texture[(j * this.w) + 10];
         int r0 = (left >> 16) & 0xFF;
         int r1 = (right >> 16) & 0xFF;
         int g0 = (left >> 8) & 0xFF;
         int g1 = (right >> 8) & 0xFF;
         int b0 = left & 0xFF;
         int b1 = right & 0xFF;
         double rd = (r1 - r0) / 20.0;
         double gd = (g1 - g0) / 20.0;
         double bd = (b1 - b0) / 20.0;
      
         for (int i = 0; i < 20; i++) {
            this.texture[(j * this.w) + (this.w - 10 + i) % this.w] = 0xFF000000 | ((int) (r0 + (i * rd)) << 16) | ((int) (g0 + (i * gd)) << 8) |(int) (b0 + (i * bd));                        
         }
      }

   }

   public void render(int pixels[]) {

      int i;
      int radius;
      int angle;
      int tx;
      int ty;
      int wh = this.h << 1;
      int cutoff = 7;

      // The speed is radd in sixteenths, so radd 32 turns by 2 columns per frame.
      this.rot += (this.radd >> 4);
      if (this.rot >= this.w)
         this.rot -= this.w;
      else if (this.rot < 0)
         this.rot += this.w;
      this.radd += this.rd;
      // Reverses the acceleration once radd passes 256 either way, so speed swings within about 16
      // columns per frame.
      if (this.radd > 256 || this.radd < -256) {
         this.rd = -rd;
      }
      this.move -= 7; 
      if(this.move < 0) {
         this.move += wh; 
      }
      
      int len = this.w * this.h;

      for (i = 0; i < len; i++) {

         angle = this.atan[i];
         radius = this.sqrt[i];
         if (radius < cutoff) {
            pixels[i] = 0xFF000000;
         } else {

            tx = angle + this.rot;                      
            if (tx < 0) do tx += this.w; while(tx<0);
            else if (tx >= this.w) do tx -= this.w; while (tx>=this.w);
            ty = (radius - cutoff + this.move) % wh;
            if(ty<0) do ty += wh; while(ty<0);
            else if (ty >= wh) do ty -= wh; while (ty >= wh);
            // Mirrors the second half of the 2h period; with h=100, ty=100 reads row 99.
            if(ty>=this.h) ty = wh - ty - 1;   
            pixels[i] = this.texture[(ty * this.w) + tx];
         }
      }

   }

}
