/*
 * Shows a web page inside a WebView under a single-arrow bar, with no banner ad. The view is set
 * up to fit the page to the screen, allow pinch zoom without on-screen zoom buttons, run
 * JavaScript and let the layout background show through. The arrow and the hardware back key both
 * start the about screen and finish this one.
 */
package zalvanor.com.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;

public class ActivityAboutOtherProducts extends LifecycleHandlerActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_about_other_products);

        ViewGroup root = findViewById(android.R.id.content);
        ViewGroup topHandler = (ViewGroup) root.getChildAt(0);
        View actionBar = getLayoutInflater().inflate(R.layout.action_bar_single_left_arrow, null);

        topHandler.addView(actionBar, 0);

        ImageButton btnBack = findViewById(R.id.btnBackABLA);
        btnBack.setOnClickListener(this);

        final WebView other = findViewById(R.id.wvOhterProducts);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        other.setWebViewClient(new WebViewClient());
        other.loadUrl("http://bit.ly/1W9skh0");
        // Built-in zoom enables pinch gestures; the on-screen buttons it would add are switched
        // off further down, leaving gestures only.
        other.getSettings().setBuiltInZoomControls(true);

        other.getSettings().setSupportZoom(true);
        // Wide viewport together with overview mode lays the page out at its own width and then
        // scales it down to fit the screen.
        other.getSettings().setUseWideViewPort(true);
        other.getSettings().setLoadWithOverviewMode(true);

        other.getSettings().setJavaScriptEnabled(true);
        // Transparent so the layout's background shows behind the page.
        other.setBackgroundColor(Color.TRANSPARENT);

        // The Runnable is run immediately on this thread, so its effect is the same as calling
        // setDisplayZoomControls(false) directly.
        Runnable hideZoomButtons = new Runnable() {
            @Override
            public void run() {
                other.getSettings().setDisplayZoomControls(false);
            }
        };
        hideZoomButtons.run();
    }

    @Override
    public void onClick(View v) {
        // Returns to the about screen, which was finished when it launched its sub-screens.
        startActivity(new Intent(ActivityAboutOtherProducts.this, ActivityAbout.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ActivityAboutOtherProducts.this, ActivityAbout.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }
}
