/*
 * Lets the user pick one of seventeen menu icons and stores the choice in the default shared
 * preferences. Each icon button carries its drawable resource id as a view tag, and a single
 * onClick handles them together with the down-arrow back button. Picking an icon, tapping back, or
 * pressing the system back key all start a new MainActivity and finish this screen with a
 * slide-down exit. Only an icon tap saves anything. The banner ad follows the activity's resume,
 * pause and destroy.
 */
package zalvanor.com.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;

import zalvanor.com.Constants.AdMob;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;

/**
 * Choose icon
 */
public class ActivityIconMenu extends LifecycleHandlerActivity implements View.OnClickListener{

	/**
	 * Banner from the ad helper; the lifecycle methods check it for null.
	 */
	private AdView adView;
	/**
	 * Reassigned on every saveIcon call rather than once in onCreate.
	 */
	private SharedPreferences sharedPreferences;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.onActivityCreateSetTheme(this);
		setContentView(R.layout.activity_icon_menu);
        adView = AdMob.getInstance().showBannerAD(this);

		// The down-arrow bar becomes the first child of the layout root and has to be added before
		// its back button is looked up.
		ViewGroup contentView = (ViewGroup)					
				((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

View actionBarLayout = getLayoutInflater().inflate(R.layout.action_bar_single_down_arrow, null);

contentView.addView(actionBarLayout, 0);

ImageButton btnBack = findViewById(R.id.btnBackABDA);
btnBack.setOnClickListener(this);

		// The tag holds the drawable id that saveIcon stores; for example, tapping btnIcon3 saves
		// R.drawable.icon_menu_pic3. One variable is reused for all seventeen buttons.
		View btnIcon = findViewById(R.id.btnIcon1);
		btnIcon.setTag(R.drawable.icon_menu_pic1);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon2);
		btnIcon.setTag(R.drawable.icon_menu_pic2);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon3);
		btnIcon.setTag(R.drawable.icon_menu_pic3);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon4);
		btnIcon.setTag(R.drawable.icon_menu_pic4);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon5);
		btnIcon.setTag(R.drawable.icon_menu_pic5);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon6);
		btnIcon.setTag(R.drawable.icon_menu_pic6);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon7);
		btnIcon.setTag(R.drawable.icon_menu_pic7);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon8);
		btnIcon.setTag(R.drawable.icon_menu_pic8);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon9);
		btnIcon.setTag(R.drawable.icon_menu_pic9);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon10);
		btnIcon.setTag(R.drawable.icon_menu_pic10);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon11);
		btnIcon.setTag(R.drawable.icon_menu_pic11);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon12);
		btnIcon.setTag(R.drawable.icon_menu_pic12);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon13);
		btnIcon.setTag(R.drawable.icon_menu_pic13);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon14);
		btnIcon.setTag(R.drawable.icon_menu_pic14);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon15);
		btnIcon.setTag(R.drawable.icon_menu_pic15);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon16);
		btnIcon.setTag(R.drawable.icon_menu_pic16);
		btnIcon.setOnClickListener(this);
		
		btnIcon = findViewById(R.id.btnIcon17);
		btnIcon.setTag(R.drawable.icon_menu_pic17);
		btnIcon.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v)
	{
		// The back arrow has no Integer tag, so it must be handled before the cast in the else
		// branch.
		if (v.getId() == R.id.btnBackABDA)
		{
			Intent i = new Intent(ActivityIconMenu.this, MainActivity.class); 
			startActivity(i);
			// Enter animation 0 gives MainActivity no animation; only this screen slides down.
			overridePendingTransition(0, R.anim.icon_menu_slide_in_down);
			finish();
		}
		else
		{
			// The cast needs an Integer tag. Every icon registered in onCreate has one, so any new
			// icon button needs setTag before setOnClickListener.
			saveIcon((Integer)v.getTag());
			Intent i = new Intent(ActivityIconMenu.this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(0, R.anim.icon_menu_slide_in_down);
			finish();
		}
		Sound.soundClick();
	}

	/**
	 * Stores the drawable id under key iconInt, replacing any earlier pick. commit writes
	 * synchronously, so the value is saved before MainActivity is started.
	 */
	public void saveIcon(int iconInt)
	{
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		@SuppressWarnings("deprecation")
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("iconInt", iconInt);
		editor.commit();
	}
	
	@Override
	public void onBackPressed() {
		// Same navigation as the back arrow, without saving an icon.
		Intent i = new Intent(ActivityIconMenu.this, MainActivity.class); 
		startActivity(i);
		overridePendingTransition(0, R.anim.icon_menu_slide_in_down);
		finish();
		Sound.soundClick();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // The ad resumes only after the activity itself has resumed.
        if(adView != null)
        {
            adView.resume();
            
        }
    }
	
	@Override
	protected void onPause() {
		// The ad pauses before the activity does, mirroring onResume.
		if(adView != null)
		{
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
    protected void onDestroy() {
        // The ad view is released before the activity is torn down.
        if(adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }
	
}
