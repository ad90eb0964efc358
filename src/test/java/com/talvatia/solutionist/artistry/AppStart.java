package com.talvatia.solutionist.artistry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talvatia.solutionist.artistry.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would (launcher intent, permissions and overlay granted), follows it to
 * the home screen and writes a picture of that screen to target/home.png. Not part of the test
 * run: `mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		Activity main = MainActivityTest.launch(null);
		Intent home = shadowOf(main).getNextStartedActivity();
		Class<? extends Activity> homeClass = Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(homeClass, home).setup().get();
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/home.png");
		FileOutputStream fos = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("Home screen " + homeClass.getSimpleName() + " written to " + out.getAbsolutePath());
	}
}
