/*
 * Runs the login screen in portrait under the app id "example", and prints to standard output
 * whenever the base login activity hands over the game activity or the player's id, name and
 * credits.
 */
package example;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.lorbemex.login.UjetLoginActivity;
import com.lorbemex.login.UjetUser;

/** An example game: the game's part of the login screen, in portrait. */
public class ExampleGameActivity extends UjetLoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate, so the base class sets up its screen
		// with portrait already in force.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getAppID() {
		return "example";
	}

	@Override
	public void playGame(Activity activity) {
		System.out.println("playGame: " + activity.getClass().getName());
	}

	@Override
	public void onUjetUserInformation(UjetUser.User user) {
		System.out.println("user: id " + user.UserId + ", name " + user.UserName + ", credits " + user.UserCredits);
	}
}
