/*
 * Runs a long-play Demo on its own thread and presses space every 20 milliseconds until the thread
 * ends or a minute passes. It then checks that the demo ended and threw nothing.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.event.KeyEvent;

import org.junit.Test;

public class DemoTest
{
	@Test(timeout = 90000)
	public void longPlayRunsEveryScene() throws Exception
	{
		// As main builds it, with --longplay: no scene ends on its clock, each waits for a key.
		final Demo demo = new Demo(320, 200);
		demo.bLongPlay = true;
		final Throwable[] failure = new Throwable[1];
		Thread player = new Thread()
		{
			public void run()
			{
				try
				{
					demo.run();
				} catch (Throwable t)
				{
					// JUnit does not see errors thrown on the player thread, so they are kept here
					// for the final assert.
					failure[0] = t;
				}
			}
		};
		// The thread is a daemon so that a demo still running past the deadline cannot keep the
		// JVM alive.
		player.setDaemon(true);
		player.start();
		KeyEvent space = new KeyEvent(demo, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ');
		long deadline = System.currentTimeMillis() + 60000;
		while (player.isAlive() && System.currentTimeMillis() < deadline)
		{
			demo.keyPressed(space);
			player.join(20);
		}
		assertFalse("the demo did not end on keys", player.isAlive());
		assertNull(String.valueOf(failure[0]), failure[0]);
	}
}
