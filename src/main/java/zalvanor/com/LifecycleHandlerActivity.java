package zalvanor.com;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import zalvanor.com.Constants.GoogleAppAnalytics;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.ui.ThemeHelper;
import zalvanor.com.ui.activities.MainActivity;

/**
 * An activity that handles the lifecycle of all the components of the application,
 * including the background music.
 */
public abstract class LifecycleHandlerActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored globally so that code without an activity reference uses the most recently
		// created activity.
		KenKenApplication.activityContext = this;

		// Record Google App Analytics - screen usage
		GoogleAppAnalytics.fireScreenEvent(this);
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Switch to MainActivity to choose the theme if none is selected
        if (ThemeHelper.sTheme == 0) {
			// A theme value of 0 means none is chosen; the process exits after launching
			// MainActivity.
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			System.exit(1);
        }
        
        KenKenApplication.activityResumed();

        // Returning after the app was hidden
        if (KenKenApplication.getWasHidden()) {
            KenKenApplication.setWasHidden(false);
    		KenKenApplication.activityContext = this;
    		
            // Check if internet connection is up and re-assign handler accordingly
            if (((KenKenApplication) getApplication()).isInternetConnection())
                KenKenApplication.setHandler();
            
            // Resumes the bundled track, or a custom song that was playing when the app was
            // hidden. A custom song the user paused stays paused.
            if (KenKenMusic.isPlay() && !KenKenMusic.isCustomSongLoaded())
            	KenKenMusic.resumeMusic();
            else if (KenKenMusic.isPlay() && KenKenMusic.customSongPlayingNow)
                KenKenMusic.resumeMusic();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        KenKenApplication.activityPaused();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Starts the bundled track only when the setting is on and nothing is playing, so
    	// switching activities does not restart it.
    	if (InOutSetting.getInstance().getPlayMusic(this) && !KenKenMusic.isPlay())
    		KenKenMusic.playMusic(LifecycleHandlerActivity.this);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Pauses only when no activity is visible, meaning the app went to the background rather
    	// than moving between its own screens.
    	if (!KenKenApplication.isActivityVisible()) {
            KenKenApplication.setWasHidden(true);
            if (KenKenMusic.isPlay())
            	KenKenMusic.pauseMusic();
    	}
    }

}
