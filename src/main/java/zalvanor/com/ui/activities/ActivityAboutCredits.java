/*
 * Shows the credits screen under the shared title bar, with a banner ad. The bar's arrow and the
 * hardware back key go through identical routing: if the launching intent carries a "fromMenu"
 * extra the user returns to the main screen, otherwise to the about screen. Either way this
 * activity finishes with a right-slide animation and a click sound.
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

public class ActivityAboutCredits extends LifecycleHandlerActivity implements View.OnClickListener {

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_credits);

        adView = AdMob.getInstance().showBannerAD(ActivityAboutCredits.this);

        ViewGroup root = findViewById(android.R.id.content);
        ViewGroup topHandler = (ViewGroup) root.getChildAt(0);
        View actionBar = getLayoutInflater().inflate(R.layout.action_bar_with_title, null);

        topHandler.addView(actionBar, 0);

        TextView tvTitle = findViewById(R.id.tvTitleABWT);
        // The title is a literal string here, not a string resource.
        tvTitle.setText("CREDITS");

        ((ImageButton) findViewById(R.id.btnBackABWT)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the presence of "fromMenu" is tested; its value is never read, so even an extra
        // holding false routes to MainActivity.
        if (!getIntent().hasExtra("fromMenu")) {
            startActivity(new Intent(ActivityAboutCredits.this, ActivityAbout.class));
        } else {
            startActivity(new Intent(ActivityAboutCredits.this, MainActivity.class));
        }

        // Called straight after startActivity so the transition applies to this launch.
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }

    @Override
    public void onBackPressed() {
        // Same routing as onClick; the two must be changed together.
        if (!getIntent().hasExtra("fromMenu")) {
            startActivity(new Intent(ActivityAboutCredits.this, ActivityAbout.class));
        } else {
            startActivity(new Intent(ActivityAboutCredits.this, MainActivity.class));
        }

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
        // The ad is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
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
