/*
 * Plays a fixed sequence of pixel effects on an AWT canvas. Each scene renders into the screen
 * array, which a MemoryImageSource exposes as the canvas image, and nextFrame pushes it out. run
 * loops each scene until secTimer reports that its seconds are up or a key has set bSkip, usually
 * followed by a fade to black. The two work buffers pass from scene to scene as textures, tables
 * or snapshots, so each scene overwrites what the previous one left there. main chooses window or
 * full-screen mode, runs the show on the main thread and restores the display afterwards.
 */
import java.awt.Canvas;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

import javax.swing.JFrame;

// Main class.
public class Demo extends Canvas implements KeyListener
{

	private int buffer1[]; // Intermediate buffers, used in various parts of the
	// demo.
	private int buffer2[]; // Not used by any single module for long.
	private int screen[]; // The visible buffer (what is displayed on screen).

	private Image screenImage;
	private MemoryImageSource imageSource;

	private int w, h; // width and height of rendering canvas.
	/**
	 * Written by keyPressed on the AWT event thread and read by the loops on the main thread;
	 * volatile makes the write visible there.
	 */
	private volatile boolean bSkip;
	private Fader fader;

	public boolean bLongPlay;
	private long time;

	// Time difference variables.
	int tdiff = 0;
	/**
	 * Shared by sleep, startTimer and secTimer; the next sleep measures elapsed frame time from
	 * it.
	 */
	long last = 0;

	// Constructor.
	public Demo(int width, int height)
	{
		w = width;
		h = height;
		bLongPlay = false;
		buffer1 = new int[w * h]; // allocate buffers.
		buffer2 = new int[w * h];
		screen = new int[w * h];
		fader = new Fader();

		// Set up the image.
		imageSource = new MemoryImageSource(w, h, ColorModel.getRGBdefault(), screen, 0, w);
		// With full-buffer animation, each newPixels call re-reads the whole screen array, so
		// screen must stay the same array for the image's life.
		imageSource.setAnimated(true);
		imageSource.setFullBufferUpdates(true);
		screenImage = createImage(imageSource);
		addKeyListener(this);
	}

	public void paint(Graphics g)
	{
		g.drawImage(screenImage, 0, 0, this);
	}
	/**
	 * Canvas's default update clears the area before painting; calling paint directly skips that
	 * clear between frames.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public void keyPressed(KeyEvent e)
	{
		// Escape ends the VM at once, so main's finally block does not run; any other key ends
		// only the current scene.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			System.exit(0);
		} else
		{
			bSkip = true;
		}
	}

	public void keyReleased(KeyEvent e)
	{}

	public void keyTyped(KeyEvent e)
	{}

	public void render()
	{
	}

	public void nextFrame()
	{
		// Push the new pixels to the image, to display exactly one frame.
		imageSource.newPixels(0, 0, w, h);
	}

	// Sleep the given time, minus the time the last frame took.
	private final void sleep(int i)
	{
		// tdiff is the time since secTimer or the last sleep, so frame time already spent shortens
		// the sleep.
		tdiff = (int) (System.currentTimeMillis() - last);
		// With i=15 and 9 ms since last, it sleeps 6 ms; a frame slower than i skips the sleep.
		int s = i - tdiff;
		if (s > 0)
		{
			try
			{
				Thread.sleep(s);
			} catch (Exception e)
			{}
		}
		last = System.currentTimeMillis();
	}

	private void startTimer()
	{
		bSkip = false;
		time = System.currentTimeMillis();
		last = time;
	}

	// Only use this for controlling the length of a scene, not to sleep.
	private boolean secTimer(int i)
	{
		// For example, secTimer(10) stays true for 10000 ms after startTimer, forever under long
		// play, and turns false after any key press.
		long ti = System.currentTimeMillis();
		last = ti;
		// we exit on seconds parameter. promoted to ms.
		// time field is set when we enter a scene.
		return ((ti - time < (i * 1000) || bLongPlay) && !bSkip);
	}

	private void copyFromTo(int[] fb, int[] tb)
	{
		for (int i = 0, ic = tb.length; i < ic; i++)
		{
			tb[i] = fb[i];
		}
	}

	private void fadeout()
	{

		// The fader writes into screen, so the frame is first saved into buffer1, overwriting it;
		// at 32 of 1024 per step, the 32nd step reaches black and ends the loop.
		copyFromTo(screen, buffer1);
		fader.restart();

		while (fader.fadeout(buffer1, screen))
		{
			nextFrame();
			sleep(10);
		}
	}

	public void run()
	{
		//Intro
		new Noise(w, h).render(buffer1);
		System.gc();
		// buffer2 receives the map image, and buffer1, just filled with noise, serves as the
		// texture.
		Bump bumps = new Bump(w, h, buffer2, buffer1);
		startTimer();
		while (secTimer(6))
		{
			bumps.render(screen);
			nextFrame();
			sleep(15);
		}
		fadeout();

		System.gc();
		Flare flare = new Flare(w, h);
		startTimer();
		while (secTimer(10))
		{
			flare.render(screen);
			nextFrame();
			sleep(10);
		}
		fadeout();

		System.gc();

		// Stripes
		Noise noiseGen = new Noise(w, h);
		noiseGen.init(0x5EED);
		noiseGen.render(buffer1);
		noiseGen.render(buffer2);
		fader.restart();
		startTimer();
		while (secTimer(7))
		{
			// Each step blends 16/1024 further, so a crossfade takes 64 steps; once complete, the
			// target becomes the source and buffer2 gets fresh noise.
			if (fader.render(buffer1, buffer2, screen))
			{
				nextFrame();
				sleep(20);
			} else
			{
				nextFrame();
				//Swap buffers
				int[] t = buffer1;
				buffer1 = buffer2;
				buffer2 = t;
				// Fill buffer2 with new noise.
				noiseGen.render(buffer2);
				fader.restart();
			}
		}

		System.gc();
		copyFromTo(screen, buffer1);
		LookingGlass lg = new LookingGlass(w, h);
		startTimer();

		while (secTimer(10))
		{
			lg.render(buffer1, screen);
			nextFrame();
			sleep(20);
		}
		fadeout();

		// Plasma
		System.gc();
		Plasma plasma = new Plasma(w, h);
		startTimer();
		while (secTimer(10))
		{
			plasma.render(screen);
			nextFrame();
			sleep(15);
		}
		fadeout();

		// CassiniOvals
		System.gc();
		Cassini cassini = new Cassini(w, h);
		startTimer();
		// The Cassini and Electro loops never call sleep, so they run as fast as rendering allows.
		while (secTimer(10))
		{
			cassini.render(screen);
			nextFrame();
		}
		fadeout();

		// Electro, created next, keeps buffer1 as its colour table and fills it.
		System.gc();

		// Electromagnetic field:
		Electro electro = new Electro(w, h, buffer1);
		startTimer();
		while (secTimer(10))
		{
			electro.render(screen);
			nextFrame();
		}
		fadeout();

		//Mountains
		System.gc();
		Mountains mountains = new Mountains(w, h);
		startTimer();
		while (secTimer(15))
		{
			mountains.render(screen);
			nextFrame();
			sleep(20);
		}
		fadeout();

		// Tunnel
		System.gc();
		new Noise(w, h).render(buffer2);
		noiseGen = null;
		System.gc();
		// No fade follows, so Mato, which keeps buffer2, starts from a copy of the tunnel's last
		// frame.
		Tunnel tunnel = new Tunnel(w, h, buffer1, buffer2);
		startTimer();
		while (secTimer(15))
		{
			tunnel.render(screen);
			nextFrame();
			sleep(15);
		}
		System.gc();

		// Mato
		Mato mato = new Mato(w, h, buffer2);
		copyFromTo(screen, buffer1);
		startTimer();
		while (secTimer(10))
		{
			mato.render(buffer1, screen);
			nextFrame();
			sleep(20);
		}
		mato = null;
		fadeout();

		// Fractal
		System.gc();
		Fractal fractal = new Fractal(w, h);
		startTimer();
		// This scene also ends as soon as the fractal's render returns false.
		while (secTimer(15) && fractal.render(screen))
		{
			nextFrame();
		}
		fadeout();

		// Fire
		System.gc();
		Fire fire = new Fire(w, h, buffer1);
		startTimer();
		while (secTimer(10))
		{
			fire.render(screen);
			nextFrame();
			sleep(15);
		}
		fire = null;
		fadeout();

		// 3D-Rotor
		System.gc();
		Rotor rotor = new Rotor(w, h);
		startTimer();
		while (secTimer(10))
		{
			rotor.render(buffer1, screen);
			nextFrame();
			sleep(15);
		}
		fadeout();
		// Fireworks
		System.gc();
		FireWorks fw = new FireWorks(w, h);
		startTimer();
		while (secTimer(15))
		{
			fw.render(screen);
			nextFrame();
			sleep(20);
		}
		fadeout();

		System.gc();
		Slo3d slo = new Slo3d(w, h);
		startTimer();
		while (secTimer(20))
		{
			slo.render(screen);
			nextFrame();
			sleep(15);
		}

		// The same slo object keeps rendering, now into buffer1, and the scroller composites from
		// it onto screen.
		Scroller scroller = new Scroller(w, h, buffer2);
		startTimer();
		while (secTimer(15))
		{
			slo.render(buffer1);
			scroller.render(buffer1, screen);
			nextFrame();
			sleep(15);
		}
		scroller = null;
		slo = null;
		fadeout();

		// White noise
		System.gc();
		WhiteNoise noise = new WhiteNoise();
		startTimer();
		while (secTimer(3))
		{
			noise.render(screen);
			nextFrame();
			sleep(20);
		}
	}

	// Main function.
	public static void main(String[] args)
	{
		// Full-screen mode searches for a display mode of exactly this size at 32-bit depth.
		int w = 320;
		int h = 200;
		Demo demo = new Demo(w, h);

		boolean bFullscreen = true;
		// Command line parameters.
		for (int i = 0; i < args.length; i++)
		{
			if ("--window".equals(args[i]))
			{
				bFullscreen = false;
			}
			if ("--longplay".equals(args[i]))
			{
				demo.bLongPlay = true;
			}
		}

		JFrame jf = new JFrame("MegaMix 2005");
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		if (bFullscreen)
		{
			jf.setSize(w, h);
		} else
		{
			jf.setSize(w + 8, h + 27);
		}
		jf.getContentPane().add(demo);

		DisplayMode displayModes[] = null;
		GraphicsDevice device = null;
		try
		{
			if (bFullscreen)
			{
				GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();

				device = env.getDefaultScreenDevice();
				displayModes = device.getDisplayModes();

				// Without a matching mode, the frame opens as an ordinary decorated window.
				for (int i = 0; i < displayModes.length; i++)
				{
					if (displayModes[i].getWidth() == w && displayModes[i].getHeight() == h && displayModes[i].getBitDepth() == 32)
					{
						jf.setUndecorated(true);
						device.setFullScreenWindow(jf);
						device.setDisplayMode(displayModes[i]);
						try
						{
							Robot robot = new Robot();
							// Moves the pointer to the bottom-right corner; failure to create a
							// Robot is ignored.
							robot.mouseMove(w, h);
						} catch (Exception e)
						{}

						break;
					}
				}
			}

			jf.show();
			demo.requestFocus();
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			// run blocks until the last scene ends; the finally block then disposes the frame and
			// leaves full-screen mode.
			demo.run();

		} finally
		{
			jf.dispose();
			if (bFullscreen)
			{
				device.setFullScreenWindow(null);
			}
		}
		System.exit(0);
	}
}
