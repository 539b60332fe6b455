/*
 * Starts the app the way a launcher would and reports its first screen, as a console check rather
 * than an assertion. start finds the launcher activity through the package manager, builds it
 * through Robolectric's full lifecycle, and gives the stub server two seconds to answer. It then
 * prints every visible non-empty text in the window's view tree through printTexts and draws the
 * window into a PNG. The PNG step may fail on machines without native graphics, and that only
 * prints a message.
 */
package com.torridor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the application class and the launcher activity from the manifest, under Robolectric,
 * with shop.server pointing at stubs/server. Prints the texts on the first screen and saves target/start.png.
 */
@RunWith(ShopRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher entry is looked up rather than named, so the test follows whatever activity
		// the manifest marks as the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("application " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName());
		// The class name from the launch intent is loaded by reflection, which is why the cast to
		// an Activity class is unchecked; setup() runs create, start and resume.
		Activity activity = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
		// There is no view to wait for, so the condition is two seconds of wall time, which lets
		// the server's first answers reach the screen before anything is read.
		long settled = System.currentTimeMillis() + 2000;
		ShopServer.await(() -> System.currentTimeMillis() > settled);
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Drawing and compressing need graphics support that may be missing, so any Throwable here
		// only prints and never fails the test.
		try {
			// Uses the decor view's laid-out size, so the image matches the window the activity
			// was given.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved target/start.png");
		} catch (Throwable t) {
			System.out.println("no PNG on this machine: " + t);
		}
	}

	/**
	 * Walks the tree depth first in child order, so the texts print in layout order.
	 */
	private static void printTexts(View view) {
		// A hidden or gone view ends the walk for its whole subtree, so texts inside a hidden
		// container are never printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
