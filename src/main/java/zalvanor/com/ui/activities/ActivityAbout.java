/*
 * Shows the about menu: onCreate applies the theme, sets the layout, starts a banner ad and
 * inserts a shared title bar above the content, then sends every button to onClick. onClick either
 * opens a sibling screen with a left-slide animation and finishes this one, or hands off to an
 * outside app through an intent, and then plays the click sound. Back navigation starts the main
 * screen explicitly instead of relying on the task stack. The ad view is resumed, paused and
 * destroyed along with the activity.
 */
package zalvanor.com.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import zalvanor.com.Constants.AdMob;
import zalvanor.com.KenKenApplication;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;

public class ActivityAbout extends LifecycleHandlerActivity implements View.OnClickListener {

    /**
     * Banner returned by the ad helper; kept so the lifecycle callbacks below can forward resume,
     * pause and destroy to it.
     */
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any theme it applies is in place when the layout
        // inflates.
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_about);

        adView = AdMob.getInstance().showBannerAD(ActivityAbout.this);

        // android.R.id.content is the frame that holds the layout just set; its first child is the
        // root of activity_about, which must be a ViewGroup for the cast to succeed.
        ViewGroup root = findViewById(android.R.id.content);
        ViewGroup topHandler = (ViewGroup) root.getChildAt(0);
        // Inflated with a null parent, so the bar's own root layout params are dropped and addView
        // gives it the parent's default params.
        View actionBar = getLayoutInflater().inflate(R.layout.action_bar_with_title, null);

        // Index 0 puts the bar ahead of the existing children, so it is drawn first (at the top in
        // a vertical layout).
        topHandler.addView(actionBar, 0);

        // The bar's views only become reachable through findViewById once addView has attached
        // them.
        TextView tvTitle = findViewById(R.id.tvTitleABWT);
        tvTitle.setText(getResources().getString(R.string.title_about));

        TextView tvVersion = findViewById(R.id.tvAdditionalABWT);
        tvVersion.setText(KenKenApplication.CURRENT_APP_VERSION);

        ImageButton btnBack = findViewById(R.id.btnBackABWT);
        btnBack.setOnClickListener(this);

        // Every button shares this activity as its listener; onClick tells them apart by view id.
        findViewById(R.id.btnHowToUseThisAppAF).setOnClickListener(this);
        findViewById(R.id.btnContactAF).setOnClickListener(this);
        findViewById(R.id.btnInviteFriendsAF).setOnClickListener(this);
        findViewById(R.id.btnWorldFromCreatorAF).setOnClickListener(this);
        findViewById(R.id.btnRulesAF).setOnClickListener(this);
        findViewById(R.id.btnCreditsAF).setOnClickListener(this);
        findViewById(R.id.btnOtherProductsAF).setOnClickListener(this);
        findViewById(R.id.btnBuyMorePuzzlesAF).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHowToUseThisAppAF:
                // Each sub-screen is started and this activity finished, so it leaves the back
                // stack; the sub-screens come back by starting ActivityAbout again.
                startActivity(new Intent(ActivityAbout.this, ActivityAboutHowto.class));
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                finish();
                break;
            case R.id.btnContactAF:
                // ACTION_SENDTO with a bare mailto: URI restricts handlers to email apps;
                // recipient, subject and body travel as extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@puzzles.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Android app inquiry");
                // The body includes the ANDROID_ID string read from secure settings for this
                // device.
                intent.putExtra(Intent.EXTRA_TEXT, "My KenKen APP_ID: " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

                // If no app can take the intent, startActivity throws ActivityNotFoundException
                // and a toast is shown instead; finish is not called, so this screen stays open.
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ActivityAbout.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnWorldFromCreatorAF:
                startActivity(new Intent(ActivityAbout.this, ActivityAboutWordFromCreator.class));
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                finish();
                break;
            case R.id.btnInviteFriendsAF:
                Intent emailIntentSharedWithFriend = new Intent(Intent.ACTION_SENDTO);
                emailIntentSharedWithFriend.setData(Uri.parse("mailto:"));
                emailIntentSharedWithFriend.putExtra(Intent.EXTRA_SUBJECT, "Something You Should Try");
                // Html.fromHtml turns the markup into styled text with paragraphs and a link; no
                // recipient is set, so the user picks one in the mail app.
                emailIntentSharedWithFriend.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>Hi,</p>" +

                        "<p>I've just downloaded a great new app called KenKen Classic --  it's terrific. " +
                        "The app lets you solve puzzles, kind of like Sudoku, but much, much better. " +
                        "I gotta tell you...once I learned how to play and started doing the puzzles, I couldn't stop. " +
                        " It's a great game, plus I feel like it keeps my brain active (which is always a good thing!).</p>" +

                        "<p>You really should check it out. You can download it at the <a href=\"https://play.google.com/store/apps/details?id=zalvanor.com\">Play Store</a>. " +
                        " (I apologize in advance if you get addicted.)</p>" +

                        "<p>Talk to you soon.</p>"));

                try {
                    startActivity(Intent.createChooser(emailIntentSharedWithFriend, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ActivityAbout.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnBackABWT:
                // The title-bar arrow behaves like the hardware back key: main screen, right-slide
                // animation, finish.
                startActivity(new Intent(ActivityAbout.this, MainActivity.class));
                overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
                finish();
                break;
            case R.id.btnRulesAF:
                Intent rules = new Intent(ActivityAbout.this, ActivityRules.class);
                // Unlike the other sub-screens, the rules screen receives a boolean extra under
                // KenKenApplication.TUTORIAL, set to false here.
                rules.putExtra(KenKenApplication.TUTORIAL, false);
                startActivity(rules);
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                finish();
                break;
            case R.id.btnCreditsAF:
                startActivity(new Intent(ActivityAbout.this, ActivityAboutCredits.class));
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                finish();
                break;
            case R.id.btnOtherProductsAF:
                // ACTION_VIEW on a web URI is handled by a browser; this activity is not finished
                // and no exception is caught here.
                Intent otherProductsIntent = new Intent(Intent.ACTION_VIEW);
                otherProductsIntent.setData(Uri.parse("https://www.amazon.com/KenKen-Puzzle-Company/e/B073ZJWG22&ref_=fsclp_pl_s_3"));
                startActivity(otherProductsIntent);
                break;
            case R.id.btnBuyMorePuzzlesAF:
                // The store opens on top without finish, so backing out of it returns to this
                // screen.
                startActivity(new Intent(this, ActivityStore.class));
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                break;
        }

        // Runs after every branch, including a view id that matches no case.
        Sound.soundClick();
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour so the main screen is started with the right-slide
        // animation.
        startActivity(new Intent(ActivityAbout.this, MainActivity.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null-checked because the ad helper's return value is not guaranteed here.
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity itself is torn down.
        adView.destroy();
        super.onDestroy();
    }
}
