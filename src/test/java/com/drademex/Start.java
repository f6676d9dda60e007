/*
 * Reads the launcher activity from the package manager's launch intent, so the test follows
 * whatever activity the manifest names. The activity is taken through setup, its window is drawn
 * onto a bitmap of the same size, and that bitmap is saved as a PNG. Native graphics mode is
 * needed so the picture holds real pixels.
 */
package com.drademex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: launches the activity that the manifest names as launcher and
 * saves a PNG of its window. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws a ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View window = activity.getWindow().getDecorView();
		// The decor view must already be laid out by setup; a width or height of zero would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The path is relative to the working directory, which is where the test was run from.
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start: " + launcher.getSimpleName() + " saved to " + png);
	}
}
