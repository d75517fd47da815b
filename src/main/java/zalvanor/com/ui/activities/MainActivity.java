/*
 * Picks the first fragment from a static application flag, so the startup logo appears only while
 * that flag is false and the menu appears otherwise. When the logo's animation ends, the menu
 * replaces it, and puzzle sanitation starts if there is a connection. The consent update started
 * in onCreate reports back to this activity. The ad permission is passed to AdMob right away, and
 * again after any consent form closes.
 */
package zalvanor.com.ui.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import zalvanor.com.Constants.AdMob;
import zalvanor.com.KenKenApplication;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.PuzzleSanitation;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;
import zalvanor.com.ui.fragments.FragmentMenu;
import zalvanor.com.ui.fragments.FragmentStartupLogo;

// Gathers the user's ad consent through the UMP SDK and hosts the startup logo / menu fragments.
public class MainActivity extends LifecycleHandlerActivity implements
        FragmentStartupLogo.OnStartupLogoAnimationEnd, ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener {

    /**
     * Only set by addBanner, so it stays null until that runs; each lifecycle hook checks it.
     */
    private AdView adView;

    /**
     * Kept so the consent form callback can read canRequestAds after the update.
     */
    private ConsentInformation consentInformation;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KenKenApplication.setDefaultFont(this);

        Sound.init(this);

        Fragment fragment;

        if (!KenKenApplication.isStartupAnimationShowed) {
            // The saved theme is applied to ThemeHelper only on the logo path, before
            // onActivityCreateSetTheme runs below.
            ThemeHelper.setTheme(InOutSetting.getInstance().getThemeInt(this)); // Apply the saved theme before the startup logo
            fragment = new FragmentStartupLogo();
        } else {
            fragment = new FragmentMenu();
        }

        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_main);

        // Set tag for under age of consent. Here false means users are not under age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // This activity receives both the success and the failure callbacks, and the update
        // completes later, so canRequestAds below reflects consent stored from earlier runs.
        consentInformation.requestConsentInfoUpdate(this, params, this, this);

        FragmentManager fragMgr = getSupportFragmentManager();
        FragmentTransaction ft = fragMgr.beginTransaction();
        // After a recreation the container already holds the restored fragment.
        if (savedInstanceState == null)
            ft.add(R.id.fragment_container, fragment);
        ft.commit();

        // Check the ConsentInformation instance before making any ad requests.
        boolean canShowAds = consentInformation.canRequestAds();
        Log.i("KenKen", "*** Can show ads (OnCreate): "+canShowAds);
        // AdMob gets this value now and may get a newer one in onConsentInfoUpdateSuccess.
        AdMob.getInstance().setCanShowAds(canShowAds);
    }

    //code for switching logo and menu.
    @Override
    public void onStartupLogoAnimationEnd() {
        FragmentMenu fragment = new FragmentMenu();

        FragmentManager fragMgr = getSupportFragmentManager();
        FragmentTransaction ft = fragMgr.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);

        // commitAllowingStateLoss lets the swap happen even if the animation ends after the state
        // was saved, where commit would throw.
        ft.commitAllowingStateLoss();

        // Without a connection, neither sanitation nor the application handler is started on this
        // path.
        if (((KenKenApplication) getApplication()).isInternetConnection()) {
            startPuzzleSanitationTask();
            KenKenApplication.setHandler();
        }
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // The consent information state was updated.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this,
                (FormError formError) -> {
                    // Consent has been gathered
                    if(formError != null) Log.w("KenKen", String.format("%s: %s",
                            formError.getErrorCode(), formError.getMessage()));
                    Log.w("KenKen", "*** Consent has been gathered. ***");

                    // Read again after the form closes, whether or not it reported an error.
                    boolean canShowAds = consentInformation.canRequestAds();
                    AdMob.getInstance().setCanShowAds(canShowAds);
                });
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // Handle the error.
        Log.w("KenKen", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    public void addBanner() {
        // Public entry point that creates the banner; the view is kept so onResume, onPause and
        // onDestroy can manage it.
        adView = AdMob.getInstance().showBannerAD(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null)
            adView.resume();
    }

    @Override
    public void onPause() {
        if(adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    private void startPuzzleSanitationTask() {
        // A new PuzzleSanitation is built for each call.
        new PuzzleSanitation(this).executePuzzleSanitation();
    }
}
