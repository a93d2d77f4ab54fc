package com.ralberio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralberio.activity.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

// The app's start in its host (not a test: the plain test run does not pick it up).
// mvn -q test -Dtest=AppStart : starts the replacement server, launches SplashScreen, follows it to the
// main screen, prints the texts that screen shows and writes target/main-screen.png.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

	/**
	 * Fifty rounds of idling with 40 ms pauses give about 2 s for background loads to land before
	 * the texts and the picture are taken.
	 */
	@Test
	public void start() throws Exception {
		System.out.println("Ralberio server: " + server.url());
		MainTabActivity main = startApp();
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(40);
		}
		View root = main.getWindow().getDecorView();
		System.out.println("---- main screen ----");
		System.out.print(texts(root));
		// The decor view's laid-out size follows from the qualifiers: 360x640 dp at xhdpi (2x) is
		// 720x1280 pixels.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- picture: " + png.getAbsolutePath());
	}
}
