/*
 * Lets the player pick a puzzle grid size from 3 to 9 and passes that size to the puzzle chooser.
 * onCreate adds the shared title bar to the layout and sends the seven size buttons to this
 * activity's onClick. The back and store buttons get their own listeners. Going back starts a new
 * MainActivity instead of relying on the task stack. The banner ad is resumed, paused and
 * destroyed along with the activity.
 */
package zalvanor.com.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import zalvanor.com.Constants.AdMob;
import zalvanor.com.Constants.GoogleAppAnalytics;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;

public class ActivityChoosePuzzleDifficulty extends LifecycleHandlerActivity implements View.OnClickListener {
	/**
	 * Banner returned by the ad helper in onCreate; the lifecycle methods below check it for null
	 * before using it.
	 */
	private AdView adView;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ThemeHelper.onActivityCreateSetTheme(this);
		setContentView(R.layout.activity_choose_puzzle_difficulty);
		adView = AdMob.getInstance().showBannerAD(this);
		
		// The layout's root is the first child of the system content frame. The title bar is added
		// at index 0 so it sits above the layout's own views, and it must be added before its
		// title and back button are looked up.
		ViewGroup contentView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		View actionBarLayout = getLayoutInflater().inflate(R.layout.action_bar_with_title, null);

		contentView.addView(actionBarLayout, 0);
		TextView tvTitle = findViewById(R.id.tvTitleABWT);
		tvTitle.setText("choose a puzzle");
		
		ImageButton btnBack = findViewById(R.id.btnBackABWT);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Starts a new MainActivity and finishes this one, so back always lands on the
				// main menu whatever is on the stack; the right-slide animations mark a backward
				// move.
				Intent i = new Intent(ActivityChoosePuzzleDifficulty.this, MainActivity.class); 
				startActivity(i); 
				overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
				finish();
				Sound.soundClick();
				
			}
		});
		
		Button btnPuzzle3 = findViewById(R.id.btnPuzzle3FCP);
		Button btnPuzzle4 = findViewById(R.id.btnPuzzle4FCP);
		Button btnPuzzle5 = findViewById(R.id.btnPuzzle5FCP);
		Button btnPuzzle6 = findViewById(R.id.btnPuzzle6FCP);
		Button btnPuzzle7 = findViewById(R.id.btnPuzzle7FCP);
		Button btnPuzzle8 = findViewById(R.id.btnPuzzle8FCP);
		Button btnPuzzle9 = findViewById(R.id.btnPuzzle9FCP);
		
		// All seven size buttons share onClick, which tells them apart by view id.
		btnPuzzle3.setOnClickListener(this);
		btnPuzzle4.setOnClickListener(this);
		btnPuzzle5.setOnClickListener(this);
		btnPuzzle6.setOnClickListener(this);
		btnPuzzle7.setOnClickListener(this);
		btnPuzzle8.setOnClickListener(this);
		btnPuzzle9.setOnClickListener(this);
		
		View btnKenKenStore = findViewById(R.id.btnKenKenStoreFCP);
		btnKenKenStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAppAnalytics.fireButtonClickEvent(ActivityChoosePuzzleDifficulty.this, "btn_get_more_choose_screen");
				// The store opens on top without finishing this screen, so leaving the store
				// returns here.
				Intent i = new Intent(ActivityChoosePuzzleDifficulty.this, ActivityStore.class); 
				startActivity(i); 
				overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
				Sound.soundClick();
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		// The "size" extra carries the grid side; for example, btnPuzzle5FCP starts
		// ActivityChoosePuzzle with size 5.
		Intent i = new Intent(ActivityChoosePuzzleDifficulty.this, ActivityChoosePuzzle.class);
		switch (v.getId()){
			case R.id.btnPuzzle3FCP:
				i.putExtra("size", 3);
				startActivity(i);
				break;
			case R.id.btnPuzzle4FCP:
				i.putExtra("size", 4);
				startActivity(i);
				break;
			case R.id.btnPuzzle5FCP:
				i.putExtra("size", 5);
				startActivity(i);
				break;
			case R.id.btnPuzzle6FCP:
				i.putExtra("size", 6);
				startActivity(i);
				break;
			case R.id.btnPuzzle7FCP:
				i.putExtra("size", 7);
				startActivity(i);
				break;
			case R.id.btnPuzzle8FCP:
				i.putExtra("size", 8);
				startActivity(i);
				break;
			case R.id.btnPuzzle9FCP:
				i.putExtra("size", 9);
				startActivity(i);
				break;
		}
		// Called right after startActivity so the left-slide animation applies to that transition;
		// this screen then finishes, so backing out of the puzzle chooser does not land here.
		overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
		finish();
		Sound.soundClick();
	}
	@Override
	public void onBackPressed() {
		// Same navigation as the title bar's back button.
		Intent i = new Intent(ActivityChoosePuzzleDifficulty.this, MainActivity.class); 
		startActivity(i); 
		overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
		finish();
		Sound.soundClick();
	}
	
	@Override
    protected void onResume() {
        // The ad resumes only after the activity itself has resumed.
        super.onResume();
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
