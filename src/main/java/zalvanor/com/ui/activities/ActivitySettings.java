/*
 * Builds the settings screen: it inserts a titled action bar above the layout, restores the scroll
 * position from an intent extra and shows how many puzzles remain. It loads theme flags from the
 * InOutSetting singleton into four radio buttons. It writes them back on every click and in
 * onPause. setSavedSettings has to run first because it assigns inOutSetting, which
 * getSettingsAndSave uses. showASetAnim reveals the settings items and slides them into place when
 * the application's animation flag is set. offsetItemHeight supplies the slide distances after
 * onCreate scales them to the screen.
 */
package zalvanor.com.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import zalvanor.com.KenKenApplication;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;
import zalvanor.com.ui.fragments.FragmentSettings;

public class ActivitySettings extends LifecycleHandlerActivity implements View.OnClickListener {

  /**
   * Replaced wholesale by the array loadSettings returns; only the four theme entries are read or
   * written here, and the other entries are saved back unchanged.
   */
  private boolean[] flags = new boolean[11];

  ImageView ivThemes;
  TextView tvPuzzles;

  ScrollView settingsScroll;
  RadioGroup rgThemes;
  RadioButton radioNewspaper;
  RadioButton radioOrange;
  RadioButton radioGreen;
  RadioButton radioBlue;
  RelativeLayout buyPuzzles;
  RelativeLayout regEmail;

  private TextView tvLeftASet;

  private InOutSetting inOutSetting;

  private final int animationTime = 300;

  /**
   * Slide distances for showASetAnim. Index 0 serves the themes icon, 1 the themes group and buy
   * row, and 2 the puzzles label and e-mail row. They are rescaled in place in onCreate.
   */
  int[] offsetItemHeight = {410, 300, 615};


  @Override
  public void onCreate(final Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    ThemeHelper.onActivityCreateSetTheme(this);

    setContentView(R.layout.activity_settings);

    ViewGroup rootViewGroup = findViewById(android.R.id.content);
    LayoutInflater inflater = getLayoutInflater();
    // Child 0 of the content frame is the root of activity_settings; adding at index 0 places the
    // action bar above everything else.
    rootViewGroup = (ViewGroup) rootViewGroup.getChildAt(0);
    rootViewGroup.addView(inflater.inflate(R.layout.action_bar_with_title, null), 0);

    TextView actionBarTitle = findViewById(R.id.tvTitleABWT);
    actionBarTitle.setText(getResources().getString(R.string.title_settings));
    ImageButton btnBack = findViewById(R.id.btnBackABWT);
    btnBack.setOnClickListener(this);


    DisplayMetrics metrics = getResources().getDisplayMetrics();
    for (int i = 0; i < 3; i++) {
      // Scales each offset by horizontal dpi over the 160 dpi baseline: with xdpi 320, 410 becomes
      // 820 pixels.
      offsetItemHeight[i] = Math.round((offsetItemHeight[i] * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)));
    }

    // Requires the first fragment held by the fragment manager to already have its view at this
    // point, or these lookups fail.
    getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.ivThemesASet).setVisibility(View.VISIBLE);
    getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tvPuzzlesAset).setVisibility(View.VISIBLE);

    radioNewspaper = findViewById(R.id.radioNewspaper);
    radioOrange = findViewById(R.id.radioOrange);
    radioGreen = findViewById(R.id.radioGreen);
    radioBlue = findViewById(R.id.radioBlue);

    settingsScroll = findViewById(R.id.svSet);
    ViewTreeObserver vto = settingsScroll.getViewTreeObserver();
    // Restores the scroll position once after the first layout pass
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        settingsScroll.scrollTo(0, ActivitySettings.this.getIntent().getIntExtra("scrollPos", 0));
        // Removed after one call so later layout passes do not keep snapping the scroll back to
        // the saved position; without the extra it scrolls to 0.
        settingsScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    });

    tvPuzzles = findViewById(R.id.tvPuzzlesAset);
    ivThemes = findViewById(R.id.ivThemesASet);
    buyPuzzles = findViewById(R.id.layoutPuzzlesBuyASet);
    regEmail = findViewById(R.id.layoutRegisterEmailASet);

    rgThemes = findViewById(R.id.rgThemesASet);
    tvLeftASet = findViewById(R.id.tvLeftASet);
    // Shows the remaining count followed by a suffix string, e.g. "38" plus the allowed-games
    // text.
    tvLeftASet.setText(getCountOfPuzzleLeft() + getResources().getString(R.string.settings_game_allowed));

    radioNewspaper.setOnClickListener(this);
    radioOrange.setOnClickListener(this);
    radioGreen.setOnClickListener(this);
    radioBlue.setOnClickListener(this);
    buyPuzzles.setOnClickListener(this);
    regEmail.setOnClickListener(this);
    setSavedSettings();

    FragmentSettings fragment = (FragmentSettings) getSupportFragmentManager().getFragments().get(0);
    fragment.showSettingAnimation();
  }

  public String getCountOfPuzzleLeft() {
    int playedGames = InOutSetting.getInstance().getPlayedGamesCount(this);
    long maxPuzzles = InOutSetting.getInstance().getMaxPuzzles(this);
    // No clamping: 50 allowed with 12 played gives "38", but 12 allowed with 15 played gives "-3".
    maxPuzzles = maxPuzzles - playedGames;
    return String.valueOf(maxPuzzles);
  }

  public void showASetAnim() {
    // Both branches make the same eight views visible; the flag only decides whether they also
    // slide down into place over 300 ms.
    if (KenKenApplication.isSettingAnimationShowed) {
      buyPuzzles.setVisibility(View.VISIBLE);
      regEmail.setVisibility(View.VISIBLE);
      radioBlue.setVisibility(View.VISIBLE);
      radioGreen.setVisibility(View.VISIBLE);
      radioNewspaper.setVisibility(View.VISIBLE);
      radioOrange.setVisibility(View.VISIBLE);
      ivThemes.setVisibility(View.VISIBLE);
      tvPuzzles.setVisibility(View.VISIBLE);

      Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.startup_alpha);
      alphaAnimation.setDuration(animationTime);

      // Each slide starts the view its scaled offset above its final position and ends at its
      // laid-out position.
      Animation themesSlide = new TranslateAnimation(0, 0, -offsetItemHeight[0], 0);
      themesSlide.setDuration(animationTime);
      themesSlide.setFillAfter(true);
      ivThemes.startAnimation(themesSlide);

      Animation puzzlesSlide = new TranslateAnimation(0, 0, -offsetItemHeight[2], 0);
      puzzlesSlide.setDuration(animationTime);
      puzzlesSlide.setFillAfter(true);
      tvPuzzles.startAnimation(puzzlesSlide);

      TranslateAnimation themesGroupSlide = new TranslateAnimation(0, 0, -offsetItemHeight[1], 0);
      // The one fade instance is shared by three sets; each set's setDuration overrides its
      // children's durations, so fade and slide run together.
      AnimationSet themesGroupSet = new AnimationSet(true);
      themesGroupSet.addAnimation(alphaAnimation);
      themesGroupSet.addAnimation(themesGroupSlide);
      themesGroupSet.setDuration(animationTime);
      rgThemes.startAnimation(themesGroupSet);

      TranslateAnimation buyPuzzlesSlide = new TranslateAnimation(0, 0, -offsetItemHeight[1], 0);
      AnimationSet buyPuzzlesSet = new AnimationSet(true);
      buyPuzzlesSet.addAnimation(alphaAnimation);
      buyPuzzlesSet.addAnimation(buyPuzzlesSlide);
      buyPuzzlesSet.setDuration(animationTime);
      buyPuzzles.startAnimation(buyPuzzlesSet);

      TranslateAnimation regEmailSlide = new TranslateAnimation(0, 0, -offsetItemHeight[2], 0);
      AnimationSet regEmailSet = new AnimationSet(true);
      regEmailSet.addAnimation(alphaAnimation);
      regEmailSet.addAnimation(regEmailSlide);
      regEmailSet.setDuration(animationTime);
      regEmail.startAnimation(regEmailSet);

    } else {

      buyPuzzles.setVisibility(View.VISIBLE);
      regEmail.setVisibility(View.VISIBLE);
      radioBlue.setVisibility(View.VISIBLE);
      radioGreen.setVisibility(View.VISIBLE);
      radioNewspaper.setVisibility(View.VISIBLE);
      radioOrange.setVisibility(View.VISIBLE);
      ivThemes.setVisibility(View.VISIBLE);
      tvPuzzles.setVisibility(View.VISIBLE);

    }
  }

  public void setSavedSettings() {

    inOutSetting = InOutSetting.getInstance();
    // Assigns inOutSetting, which getSettingsAndSave dereferences; onCreate calls this before any
    // click or pause can save.
    flags = inOutSetting.loadSettings(this);

    radioNewspaper.setChecked(flags[inOutSetting.NEWSPAPER]);
    radioOrange.setChecked(flags[inOutSetting.ORANGE]);
    radioGreen.setChecked(flags[inOutSetting.GREEN]);
    radioBlue.setChecked(flags[inOutSetting.BLUE]);

  }

  /**
   * Copies only the four radio states into the loaded array, then persists the whole array.
   */
  public void getSettingsAndSave() {

    flags[inOutSetting.NEWSPAPER] = radioNewspaper.isChecked();
    flags[inOutSetting.ORANGE] = radioOrange.isChecked();
    flags[inOutSetting.GREEN] = radioGreen.isChecked();
    flags[inOutSetting.BLUE] = radioBlue.isChecked();

    inOutSetting.saveSettings(this, flags);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Saving on pause keeps the theme choice even when the user leaves without using a button.
    getSettingsAndSave();
  }


  @Override
  public void onClick(View target) {
    Intent intent;
    // Stores the current scroll offset in this activity's own intent under the key the layout
    // listener in onCreate reads.
    getIntent().putExtra("scrollPos", settingsScroll.getScrollY());
    switch (target.getId()) {
      case R.id.btnBackABWT: {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        this.finish();
      }
      break;

      case R.id.layoutPuzzlesBuyASet: {

        intent = new Intent(this, ActivityStore.class);
        startActivity(intent);
        overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
        break;
      }
      case R.id.layoutRegisterEmailASet: {
        intent = new Intent(this, ActivityEmailRegistration.class);
        startActivity(intent);
        overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
        break;
      }
      case R.id.radioNewspaper:
      case R.id.radioOrange:
      case R.id.radioGreen:
      case R.id.radioBlue:
        // All four theme radios take the same call; which theme is selected reaches storage
        // through getSettingsAndSave below.
        ThemeHelper.changeToTheme(this, 4);
        break;
      default:
        break;
    }

    // Runs for every click, including back: finish() does not end this method, so settings are
    // still saved and the click sound plays.
    getSettingsAndSave();
    Sound.soundClick();
  }

  @Override
  public void onBackPressed() {
    // super is not called; back always reopens the main screen with the same right-slide
    // transition as the action-bar back button.
    startActivity(new Intent(this, MainActivity.class));
    overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
    this.finish();
    Sound.soundClick();
  }
}
