/*
 * Starts the app as the home screen would and saves a picture of its window. The activity class
 * comes at run time from the launch intent that the package manager builds from the manifest, so
 * the test follows whichever activity is declared there. Native graphics mode makes the decor view
 * render real pixels into the ARGB bitmap that is written out as a PNG.
 */
package com.eldavan.avolume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StatsServer;

/**
 * The app's start in its host: launches the MAIN/LAUNCHER activity as the home screen would, with
 * the version check pointed at the stats stand-in, and saves its window as target/launch.png.
 * Run: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		// Port 0 takes a free port. Code 1 with "1.0" gives the version check an answer that
		// starts no upgrade prompt.
		HttpServer server = StatsServer.start(0, 1, "1.0");
		System.setProperty("avol.srvURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/servlet/bp?c=checkVersion&app=avol");
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The unchecked cast rests on the launch intent naming an Activity subclass.
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		View window = activity.getWindow().getDecorView();
		// The decor view's size is known only after setup() has laid the window out. A zero width
		// or height would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The relative path is resolved against the working directory, and the target directory
		// must already exist.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + main.getName() + "; window saved as target/launch.png");
		server.stop(0);
	}
}
