/*
 * Shows a tip screen with two buttons: one only closes it, the other also stores a preference flag
 * set to false before closing.
 */
package zalvanor.com.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;

public class ActivityDidYouKnow extends LifecycleHandlerActivity implements View.OnClickListener{

	/**
	 * Preference file name and key must match whatever code reads the first-run flag; changing
	 * either value here breaks that link.
	 */
	private final String PREFERENCES_NAME = "setting_data";
	private String firstRunGame = "first_run_game";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ThemeHelper.onActivityCreateSetTheme(this);
		setContentView(R.layout.activity_did_you_know);
		
		Button btnDontShowAgain = findViewById(R.id.btnDontShowAgain);
		btnDontShowAgain.setOnClickListener(this);
		
		Button btnGotIt = findViewById(R.id.btnGotIt);
		btnGotIt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.btnDontShowAgain:
				saveFirstRunGame();
				break;
			case R.id.btnGotIt:
				finish();
				break;
		}
		// Plays for both buttons; no other view is registered with this listener.
		Sound.soundClick();
	}

	private void saveFirstRunGame()
	{
		//Save First Run Game
		SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		@SuppressWarnings("deprecation")
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Writes false under first_run_game and commits synchronously before finishing, so the
		// flag is on disk by the time the next screen reads it.
		editor.putBoolean(firstRunGame, false);
		editor.commit();
		finish();
	}
}
