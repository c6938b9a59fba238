/*
 * Fills the buffer with opaque grey noise, four pixels per random int, each byte giving one
 * pixel's equal red, green and blue. The fixed seed repeats the sequence on every run.
 */
import java.util.Random;

public class WhiteNoise {
	
	private Random random;
		
 public WhiteNoise() {
	 this.random = new Random(898112531130l);
 }
	
 public void render(int pixels[]) {
	
   int alpha = 0xFF << 24;
   // Any pixels beyond a multiple of four stay unwritten.
   int len = pixels.length / 4;
   int idx = 0;
   for(int i=0; i < len; i++) {
    	int next = this.random.nextInt();
    	int base = next & 0xFF;
    	pixels[idx++] = alpha | (base << 16)
    		                   | (base << 8)
    		                   | base;
    	base = next & 0xFF00;
    	pixels[idx++] = alpha | (base << 8)
    			                   | base
    			                   | (base >>> 8);
      base = next & 0xFF0000;
      pixels[idx++] = alpha | base
                        | (base >>> 8)
                        | (base >>> 16);
      base = (next & 0xFF000000);
      // Unsigned shifts keep the top byte's sign bit out of lower channels.
      pixels[idx++] = alpha | (base >>> 8)
                        | (base >>> 16)
                        | (base >>> 24);
      
      
   }
	
 }

}
