/*
 * Shows a fixed message screen with a banner ad. Its back bar is already part of the layout rather
 * than inserted at run time. The arrow and the hardware back key both start the about screen and
 * finish this one.
 */
package zalvanor.com.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdView;

import zalvanor.com.Constants.AdMob;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;

public class ActivityAboutWordFromCreator extends LifecycleHandlerActivity implements View.OnClickListener {

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_about_word_from_creator);

        adView = AdMob.getInstance().showBannerAD(ActivityAboutWordFromCreator.this);

        // The back button is looked up inside the abWFC view, which limits the search to that
        // bar's subtree.
        findViewById(R.id.abWFC).findViewById(R.id.btnBackABLA).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starts the about screen again, then finishes this one with the right-slide animation.
        startActivity(new Intent(ActivityAboutWordFromCreator.this, ActivityAbout.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ActivityAboutWordFromCreator.this, ActivityAbout.class));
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
        // Paused before super.onPause, mirroring the resume order.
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
