/*
 * Shows the how-to-play screen with a banner ad and a single-arrow bar inserted at the top of its
 * layout. The arrow and the hardware back key both start the about screen, finish this one with a
 * right-slide animation and play a click sound, while the ad view follows resume, pause and
 * destroy.
 */
package zalvanor.com.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;

import zalvanor.com.Constants.AdMob;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;

public class ActivityAboutHowto extends LifecycleHandlerActivity implements View.OnClickListener {

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_how_to_play);

        adView = AdMob.getInstance().showBannerAD(ActivityAboutHowto.this);

        ViewGroup root = findViewById(android.R.id.content);
        ViewGroup topHandler = (ViewGroup) root.getChildAt(0);
        // This bar variant carries only an arrow, looked up below by the btnBackABLA id.
        View actionBar = getLayoutInflater().inflate(R.layout.action_bar_single_left_arrow, null);

        topHandler.addView(actionBar, 0);

        ImageButton btnBack = findViewById(R.id.btnBackABLA);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ActivityAbout finished itself when it opened this screen, so a fresh instance is started
        // rather than returned to.
        startActivity(new Intent(ActivityAboutHowto.this, ActivityAbout.class));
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
        // Paused before super.onPause, the reverse of the order used in onResume.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same path as the arrow in onClick, so both exits behave identically.
        startActivity(new Intent(ActivityAboutHowto.this, ActivityAbout.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }
}
