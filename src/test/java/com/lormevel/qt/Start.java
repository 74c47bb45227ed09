package com.lormevel.qt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.Backend;

import com.lormevel.qt.ui.AppInit;
import com.lormevel.qt.utils.VolleyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part, as Android would play it under Robolectric: starts the backend stand-in with
 * its data file, points the server setting at it, then runs commons.App and the launcher
 * ui.AppInit, starting each activity and service the app asks for until the home feed shows.
 * A picture of each screen, on a tall screen so that the home feed shows below its banners, goes to
 * target/screens/. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1400dp")
public class Start {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start(Integer.getInteger("qt.port", 8099), null);
		try {
			VolleyUtils.setServer(backend.baseUrl());
			launch(true);
		} finally {
			backend.stop();
		}
	}

	/**
	 * Runs the launcher and each activity it leads to, with a picture of each when asked; answers
	 * the last one, once it has settled.
	 */
	static Activity launch(boolean pictures) throws Exception {
		Activity activity = Robolectric.buildActivity(AppInit.class).setup().get();
		if (pictures) shot(activity, "AppInit");
		Intent next;
		while ((next = nextStarted()) != null) {
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			idle(2000);
			if (pictures) shot(activity, activity.getClass().getSimpleName());
		}
		return activity;
	}

	/** Waits up to 5 s for the next activity the app starts, starting the services it asks for meanwhile. */
	static Intent nextStarted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class), service).create().startCommand(0, 1);
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(50);
		}
		return null;
	}

	static void idle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	static void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
