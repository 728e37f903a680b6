/*
 * Runs the application's main loop on its own thread. A single static instance holds the shared
 * screen manager and request manager. start hands the display and canvas to the screen manager and
 * then launches the loop. Each pass updates the screen state, requests a repaint and sleeps so
 * that a pass takes at least 80 ms.
 */
package unnamed;

import com.taltevel.plaf.me.GameCanvas;
import com.taltevel.plaf.me.MainMIDlet;

import javax.microedition.lcdui.Display;

public final
class GameEngine implements Runnable
{

	private static GraphicsAdapter graphicsAdapter = ThemeFactory.createLookAndFeel();

	public static GraphicsAdapter getGraphicsAdapter()
	{
		return GameEngine.graphicsAdapter;
	}

	private GameCanvas               canvas;

	private static GameEngine        instance   = new GameEngine();

	public static GameEngine getInstance()
	{
		return GameEngine.instance;
	}

	/**
	 * This field has no initializer, so the value the constructor stores while the instance field
	 * above is created is not overwritten later during class initialization.
	 */
	private static RequestManager    dataManager;

	private GameEngine()
	{
		super();
		GameEngine.dataManager = RequestManager.getInstance();
		this.screenManager = Screen.getInstance();
	}

	private boolean  stopped;

	/**
	 * The thread is started last, so its first pass already sees canvas and screenManager set. For
	 * example, a pass whose update and repaint take 30 ms then sleeps 50 ms.
	 */
	public final void start(GameCanvas c, Display display)
	{
		this.stopped = false;
		this.canvas = c;
		this.screenManager.start(display, this.canvas);
		new Thread(this).start();
	}

	private Screen screenManager;

	public final Screen getScreenManager()
	{
		return this.screenManager;
	}

	public static RequestManager getDataManager()
	{
		return GameEngine.dataManager;
	}

	public final void run()
	{
		while (true)
			try
			{
				final long startTicks = System.currentTimeMillis();

				// handle timing
				Tracker.beginFrame();

                // update application logic
                this.screenManager.update();

				// end of timing segment
				Tracker.endFrame();

				// request screen repaint
				this.canvas.repaint();

				// sleeps out the rest of the 80 ms frame when
				// update and draw finished early, capping the
				// frame rate of the engine.
				long elapsed;
				if ((elapsed = System.currentTimeMillis() - startTicks) < 80L) Thread.sleep(80L - elapsed);

			}
			catch (Exception exception)
			{
				// An exception ends only the current pass and skips its sleep; the loop carries on
				// with the next pass.
				System.out.println(exception.getMessage());
			}

	}

	public final static void exit()
	{
		MainMIDlet.instance.quit();
	}

}
