/*
 * Overlays a waving, color-cycling text over an image. The constructor renders fixed text lines
 * once into the caller's text buffer as ARGB pixels and builds a palette. Each render copies src
 * to dst, rotates the palette and advances the scroll. It then paints every glyph pixel, shifted
 * sideways by a time-based sine, with a palette color picked by screen column.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Scroller {

  private int[] text;
  private int[] colors=new int[256];

  private int w, h;
  private int scroll=-200;

  public Scroller(int width, int height,int[] text) {
    // Fixed at 320×200 whatever the arguments, so text, src and dst need at least 64000 entries.
    w = 320;
    h = 200;
    this.text=text;
    getText();
    initColors();
  }

  private void getText() {
    for (int i=0; i<w*h; i++) { text[i]=0; }
    // Text is drawn white on a transparent image, so a nonzero pixel in text marks a glyph.
    BufferedImage inputimage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB );
    Graphics2D input = inputimage.createGraphics();
    input.setColor(new Color(255, 255, 255));
    input.setFont(new Font("Serif", Font.BOLD, 18));
    FontMetrics metrics = input.getFontMetrics();
    final int lineHeight = metrics.getHeight();

    String lines[] = new String[] {
      "Hyv\u00e4\u00e4 uutta vuotta","2005","","",
      "Toteutus:","Ville Virtanen","ville@mail.example"};
    int centreX = w>>1;
    for(int i=0; i<lines.length; i++) {
      final String line = lines[i];
      final int lineWidth = metrics.stringWidth(line);
      input.drawString( line , centreX - (lineWidth/2), 20 + lineHeight*i );
    }
    inputimage.getRGB(0, 0, w, h, text, 0, w);
  }

  private static final double sq( double d ) {
    return d*d;
  }
  private void initColors() {
    colors[0] = 0xff000000;
    int r, g, b;
    for (int i=1; i< 256; ++i) {
      r = 0xff & (int) (255.0 * sq(Math.sin((i<<4) * Math.PI / 256.0 )));
      g = 0xff & (int) (255.0 * sq(Math.sin(((i<<3) * Math.PI / 256.0)+1.212)));
      b = 0xff & (int) (255.0 * sq(Math.sin(((i<<2) * Math.PI / 256.0)+0.234)));
      colors[i] = 0xff000000 | r<<16 | g<<8 | b ;
    }
  }
  public void rotateColors() {
    // Index 0 rotates too, so no entry stays fixed.
    int c = colors[0];
    for (int i=0; i<255; i++) { colors[i]=colors[i+1]; }
    colors[255]=c;
  }


  public void render(int []src, int []dst) {
    scroll++;
    rotateColors();

    final int size_of_scroller = w*h;
    for (int i = 0; i < size_of_scroller; i++) dst[i] = src[i];

    final int time = (int)System.currentTimeMillis();

    for (int y=0; y<h; y++) {
      // Shifts each row sideways by up to ±30 pixels on a sine of row and time, making the text
      // wave.
      final int offset=(int)(30*Math.sin(2*y*2*Math.PI/h+time/1234.56));
      // scroll starts at -200, so rows are skipped until the text scrolls into view; the modulo then
      // repeats it every 200 frames.
      final int line=(y+scroll)%h;
      if (line<0) continue;
      for (int t=0, u=w*line; t<w; t++,u++) {        
        final int x = t+offset;
        if (x >= 0 && x < w && text[u+offset] != 0) {
          // Color follows the shifted column, giving vertical bands that drift as the palette
          // rotates.
          dst[w*y+t] = colors[(t+offset)&255];
        }
      }
    }



  }

}
