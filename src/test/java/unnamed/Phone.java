package unnamed;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The emulated phone for tests: MicroEmulator's default device started headless as its Headless
 * runner does, with the memory-card extension; platform requests are recorded.
 */
final class Phone
{
	static final Vector requests = new Vector();

	/**
	 * Starts the device with home as the user's folder, whose .microemulator/filesystem holds the
	 * memory card's roots; with midlet set, MainMidlet is started.
	 */
	static void start(File home, boolean midlet) throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		System.setProperty("user.home", home.getPath());
		EmulatorContext context = new EmulatorContext()
		{
			private final DisplayComponent component = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay display = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent()
			{
				return component;
			}

			public InputMethod getDeviceInputMethod()
			{
				return input;
			}

			public DeviceDisplay getDeviceDisplay()
			{
				return display;
			}

			public FontManager getDeviceFontManager()
			{
				return fonts;
			}

			public InputStream getResourceAsStream(String name)
			{
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			public boolean platformRequest(String url)
			{
				requests.addElement(url);
				return false;
			}
		};
		List params = new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--impl", "org.microemu.cldc.file.FileSystem"}));
		if (midlet)
			params.add("unnamed.MainMidlet");
		Common emulator = new Common(context);
		emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		emulator.initMIDlet(true);
	}

	/**
	 * Waits up to ten seconds for the condition.
	 */
	static void waitFor(java.util.concurrent.Callable condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!Boolean.TRUE.equals(condition.call()))
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/**
	 * Runs task on the device's event thread, as keys and paints are, and waits for it.
	 */
	static void onEventThread(Runnable task) throws Exception
	{
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		javax.microedition.lcdui.Display.getDisplay(MainMidlet.getMidlet()).callSerially(() -> {
			try
			{
				task.run();
			}
			finally
			{
				done.countDown();
			}
		});
		done.await();
	}
}
