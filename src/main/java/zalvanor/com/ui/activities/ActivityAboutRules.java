/*
 * Shows a rules page: a single-arrow bar inserted at the top, a banner ad, and title and
 * description text filled from string resources. The arrow and the hardware back key both start
 * the about screen, finish this one with a right-slide animation and play a click sound. The ad
 * view follows the activity's resume, pause and destroy.
 */
package zalvanor.com.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import zalvanor.com.Constants.AdMob;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;

public class ActivityAboutRules extends LifecycleHandlerActivity implements View.OnClickListener {

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_about_rules);

        adView = AdMob.getInstance().showBannerAD(ActivityAboutRules.this);

        ViewGroup root = findViewById(android.R.id.content);
        ViewGroup topHandler = (ViewGroup) root.getChildAt(0);
        View actionBar = getLayoutInflater().inflate(R.layout.action_bar_single_left_arrow, null);

        // Index 0 places the bar before the layout's existing children.
        topHandler.addView(actionBar, 0);

        ImageButton imageButton = findViewById(R.id.btnBackABLA);
        imageButton.setOnClickListener(this);

        // setText with a resource id resolves the string from the current configuration's
        // resources.
        TextView tvTitle = findViewById(R.id.tvTitleCInfo);
        tvTitle.setText(R.string.rules_title);

        TextView tvDescription = findViewById(R.id.tvDescriptionFirstCInfo);
        tvDescription.setText(R.string.rules_description);
    }

    @Override
    public void onClick(View v) {
        // Starts a new about screen instead of popping back, then finishes this one so it leaves
        // the back stack.
        startActivity(new Intent(ActivityAboutRules.this, ActivityAbout.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }

    @Override
    public void onBackPressed() {
        // Same path as onClick, so both exits behave identically.
        startActivity(new Intent(ActivityAboutRules.this, ActivityAbout.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onPause() {
        // Paused before super.onPause, the reverse of the order in onResume.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }
}
