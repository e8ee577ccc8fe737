package com.eltero.waytrkr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: WayTRKR on Robolectric's phone, opened as the launcher opens it, with a picture of
 * each tab written to target/screens. Run with: mvn -q test -Dtest=Launcher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Launcher extends AppHarness {
	@Test
	public void start() throws Exception {
		launch(ANDROID_ID);
		File dir = new File("target/screens");
		dir.mkdirs();
		String[] tabs = { "track", "gps", "log", "about" };
		for (int t = 0; t < tabs.length; t++) {
			app.getTabHost().getTabWidget().getChildTabViewAt(t).performClick();
			idle();
			View screen = app.getWindow().getDecorView();
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			File file = new File(dir, tabs[t] + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(file.getAbsolutePath());
		}
	}
}
