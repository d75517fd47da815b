/*
 * Shows a four-page rules pager that doubles as a first-run tutorial when the launching intent's
 * tutorial extra is true. In tutorial mode, onPageSelected reshapes the skip button and the "don't
 * show again" checkbox as pages change. onClick then relies on that button text to pick between
 * starting a puzzle and logging a skip. Any click stores the first-run preference from the
 * checkbox and closes the screen. Outside tutorial mode, back returns to the about screen; in
 * tutorial mode, back does nothing.
 */
package zalvanor.com.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import zalvanor.com.Constants.GoogleAppAnalytics;
import zalvanor.com.KenKenApplication;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;
import zalvanor.com.ui.fragments.FragmentRules1;
import zalvanor.com.ui.fragments.FragmentRules2;
import zalvanor.com.ui.fragments.FragmentRules3;
import zalvanor.com.ui.fragments.FragmentRules4;

public class ActivityRules extends LifecycleHandlerActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
  private ViewPager mRulesViewPager = null;
  private CirclePageIndicator mCircleIndicator;
  private boolean isTutorial;
  private Button mBtnSkipRules;
  private CheckBox mCbDontShowAgain;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ThemeHelper.onActivityCreateSetTheme(this);
    setContentView(R.layout.activity_rules);

    // Read once here and fixed for the activity's life; SetViews, onPageSelected and onBackPressed
    // all branch on it, so it must be set before SetViews runs.
    isTutorial = getIntent().getExtras().getBoolean(KenKenApplication.TUTORIAL);
    SetViews();


  }

  private void SetViews() {
    final RulesViewPagerAdapter rulesViewPagerAdapter = new RulesViewPagerAdapter(getSupportFragmentManager());
    mRulesViewPager = findViewById(R.id.vpRules);
    mRulesViewPager.setAdapter(rulesViewPagerAdapter);
    // The pager and its circle indicator both report to this activity, so page changes reach
    // onPageSelected.
    mRulesViewPager.setOnPageChangeListener(this);

    mCircleIndicator = findViewById(R.id.cpiRules);
    mCircleIndicator.setViewPager(mRulesViewPager);
    mCircleIndicator.setOnPageChangeListener(this);
    mCircleIndicator.setStrokeWidth(2.0f);

    mBtnSkipRules = findViewById(R.id.btnSkipRules);
    mBtnSkipRules.setOnClickListener(this);
    mCbDontShowAgain = findViewById(R.id.cb_dont_show_again);

    // GONE removes the button from the layout, while INVISIBLE keeps the checkbox's space so the
    // layout does not shift.
    if (isTutorial) {
      mBtnSkipRules.setVisibility(View.VISIBLE);
      mCbDontShowAgain.setVisibility(View.VISIBLE);
    } else {
      mBtnSkipRules.setVisibility(View.GONE);
      mCbDontShowAgain.setVisibility(View.INVISIBLE);
    }
  }


  @Override
  public void onClick(View target) {
    switch (target.getId()) {
      case R.id.btnSkipRules: {
        // Compares against the label onPageSelected sets on the last page, so the text itself
        // records whether the user reached the end.
        if (mBtnSkipRules.getText().equals(getResources().getString(R.string.play_menu_btn_text))) {
          GoogleAppAnalytics.fireButtonClickEvent(this, "btn_play_at_end_tutorial");
          startActivity(new Intent(ActivityRules.this, ActivityChoosePuzzleDifficulty.class));
          overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
        } else {
          // Page index is 0-based, so skipping from the second page (index 1) logs
          // "btn_skip_and_play_2".
          GoogleAppAnalytics.fireButtonClickEvent(this, "btn_skip_and_play_" + (mRulesViewPager.getCurrentItem() + 1));
        }

      }
      break;
    }

    // Runs after the switch for every click: with the box checked, the first-run flag becomes
    // false; unchecked, it stays true.
    SharedPreferences sp = getSharedPreferences(KenKenApplication.PREFERENCES_NAME, MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putBoolean(KenKenApplication.SPFIRST_RUN, !mCbDontShowAgain.isChecked());
    ed.apply();
    finish();
  }

  @Override
  public void onBackPressed() {
    // super is not called, so in tutorial mode the back key is swallowed and the user must leave
    // through the button.
    if (!isTutorial) {
      startActivity(new Intent(ActivityRules.this, ActivityAbout.class));
      overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
      finish();
      Sound.soundClick();
    }
  }

  @Override
  public void onPageScrolled(int i, float v, int i2) {

  }

  @Override
  public void onPageSelected(int i) {
    if (isTutorial) {
      // The checkbox shows only on the first and last pages (0 and 3); pages 1 and 2 hide it.
      if (i > 0 && i < 3) {
        mCbDontShowAgain.setVisibility(View.INVISIBLE);
      } else {
        mCbDontShowAgain.setVisibility(View.VISIBLE);
      }
      // Page 3 is the last of the four, so there the button turns into a large, unpadded play
      // button; earlier pages restore the small skip style.
      if (i > 2) {
        mBtnSkipRules.setTextSize(30);
        mBtnSkipRules.setPadding(0, 0, 0, 0);
        mBtnSkipRules.setText(getResources().getString(R.string.play_menu_btn_text));
      } else {
        mBtnSkipRules.setTextSize(15);
        mBtnSkipRules.setPadding(15, 15, 15, 15);
        mBtnSkipRules.setText(getResources().getString(R.string.skip_tutorial));
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int i) {

  }

  class RulesViewPagerAdapter extends FragmentStatePagerAdapter {

    public RulesViewPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // The pager asks only for positions below getCount, so positions 0 to 3 each map to one
      // rules fragment in order.
      switch (position) {
        case 0: {
          return new FragmentRules1();
        }
        case 1: {
          return new FragmentRules2();
        }
        case 2: {
          return new FragmentRules3();
        }
        case 3: {
          return new FragmentRules4();
        }
      }
      return null;
    }

    @Override
    public int getCount() {
      return 4;
    }
  }
}
