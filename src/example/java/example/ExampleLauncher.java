/*
 * Drives the example game end to end under Robolectric. GameHost.start brings up a local portal,
 * and the activity is built and resumed. The test then waits until the downloaded background is
 * drawn and the ad settings reveal the more-games button. It runs the push service that the
 * activity started, waits for the stored "register" flag, prints which known views and buttons are
 * showing, and saves the whole window as a PNG. The portal is stopped in the finally block
 * whatever fails.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.lorbemex.login.GCMIntentService;
import com.lorbemex.login.GameHost;
import com.lorbemex.login.PreferencesManager;
import com.lorbemex.login.UjetLoginActivity;
import com.lorbemex.login.Utilities;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import portal.PortalServer;

/** Starts the example game under Robolectric, as a device with the portal would (mvn test -Pexample). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExampleLauncher {
	/**
	 * Both tables pair a view id with its label and are read two slots at a time, so every even
	 * slot must hold an Integer for the casts below.
	 */
	private static final Object[] VIEWS = { 4097, "login view", 0x11001, "\"go to game\" view" };
	private static final Object[] BUTTONS = { 4098, "Facebook login", 4099, "Google+ login", 4100, "quick (guest) login",
			4104, "terms row (check box)", 4105, "Login", 8193, "sign-up link", 8195, "forgot password link",
			8197, "edit data link", 0x11004, "go to game", 0x11005, "bind account", 0x11003, "switch account" };

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PortalServer portal = GameHost.start(app, "example-device");
		portal.set("isSwitch", "1"); // ads on: the "more games" button shows when the ad settings arrive
		try {
			ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
			ViewGroup main = game.findViewById(Utilities.getItemID(game, "mainLayout"));
			// The logo is taken as the first child of mainLayout and the more-games button as its
			// last, so reordering that layout changes what the wait checks.
			View logo = main.getChildAt(0), moreGames = main.getChildAt(main.getChildCount() - 1);
			// The wait compares pixels with the saved file decoded through
			// UjetLoginActivity.decodeBmpFile, so it passes only once the logo shows the file that
			// was written here.
			File bg = new File(game.getFilesDir(), "app_example/example_bg");
			// the downloaded background is shown in place of the placeholder; the ad settings show "more games"
			GameHost.await(() -> moreGames.isShown() && bg.exists()
					&& ((BitmapDrawable) logo.getBackground()).getBitmap().sameAs(UjetLoginActivity.decodeBmpFile(bg, 1080, 1520)));
			// Under Robolectric a started service is only recorded. Building it from that intent
			// and delivering one start command (flags 0, start id 1) is what runs it, and its
			// effect is then observed through the "register" preference.
			Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			GameHost.await(() -> new PreferencesManager(game).getBooleanValue("register", false));

			for (int i = 0; i < VIEWS.length; i += 2) {
				View view = game.findViewById((Integer) VIEWS[i]);
				// Absent or hidden views are skipped. A button is listed only when it is found in
				// the shown view's own subtree and is itself shown.
				if (view == null || !view.isShown())
					continue;
				System.out.println("Showing: the " + VIEWS[i + 1] + " (id " + VIEWS[i] + "), buttons:");
				for (int j = 0; j < BUTTONS.length; j += 2)
					if (view.findViewById((Integer) BUTTONS[j]) != null && view.findViewById((Integer) BUTTONS[j]).isShown())
						System.out.println("  " + BUTTONS[j + 1] + " (id " + BUTTONS[j] + ")");
			}
			System.out.println("Ad settings: the ad switch is on, the \"more games\" button shows");
			System.out.println("Background: downloaded from the portal (" + new PreferencesManager(game).getStringValue("sdk_bg")
					+ ", " + bg.length() + " bytes) and shown in place of the placeholder");
			System.out.println("Push: registered with the portal as " + portal.pushInfo("example"));

			// NATIVE graphics mode makes draw produce real pixels. The qualifiers give 360 by 640
			// dp at xxhdpi, which is three pixels per dp.
			View screen = game.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The path is relative to the working directory. PNG is lossless, so the quality of
			// 100 has no effect.
			File png = new File("target/example-login.png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		} finally {
			portal.stop();
		}
	}
}
