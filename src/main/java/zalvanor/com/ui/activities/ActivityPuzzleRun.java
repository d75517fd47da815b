/*
 * Runs one puzzle session: a three-page CustomViewPager holds a how-to-play page, the game
 * fragment and the settings fragment, and the activity forwards its number, note and tool buttons
 * to the game fragment. A static Handler reposts a Runnable every TICK_SIZE ms to advance
 * mTimerTick and write it to the static tvTimer. stopTimer and resumeTimer guard that loop with
 * isTimerStopped, and page selection and the pause/resume lifecycle call them. Page scrolling
 * slides the top and bottom menus out and in, and the green and red note boxes switch the game
 * fragment's PuzzleView mode and show or hide the note panel. The launch intent must carry the
 * size and puzzleStruct extras, and its fromMainMenu extra decides where back leads.
 */
package zalvanor.com.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.KenKenApplication;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.PuzzleDB.Repository.Repo;
import zalvanor.com.PuzzleModel.PuzzleView;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.puzzleConverter.PuzzleConverter;
import zalvanor.com.ui.ThemeHelper;
import zalvanor.com.ui.fragments.FragmentPuzzleRunGame;
import zalvanor.com.ui.fragments.FragmentPuzzleRunHowToPlay;
import zalvanor.com.ui.fragments.FragmentSettings;
import zalvanor.com.ui.views.CustomViewPager;

public class ActivityPuzzleRun extends LifecycleHandlerActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener {

    /**
     * Timer step in milliseconds: both the delay between runs of mTimerUpdate and the amount each
     * run adds to mTimerTick.
     */
    public static final int TICK_SIZE = 100;
    /**
     * Static and false when the class loads, so the first onCreate posts the timer loop itself;
     * afterwards only stopTimer and resumeTimer change it.
     */
    public static boolean isTimerStopped;

    /**
     * Elapsed play time in milliseconds, shared across activity instances because it is static;
     * onPause hands it to the game fragment.
     */
    public static long mTimerTick;
    public static final Handler mTimer = new Handler();
    /**
     * Each run adds TICK_SIZE to the tick, shows the new time and posts itself again, so it
     * repeats about every 100 ms until stopTimer removes it from mTimer.
     */
    public static final Runnable mTimerUpdate = new Runnable() {
        @Override
        public void run() {
            mTimerTick += TICK_SIZE;
            try {
                tvTimer.setText(getCurrentTime(mTimerTick));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mTimer.postDelayed(mTimerUpdate, TICK_SIZE);
        }
    };

    /**
     * Board side length taken from the "size" extra; it sets how many number buttons show and how
     * the square field is sized.
     */
    private int ROW_COUNT;
    /**
     * Static so the static mTimerUpdate can reach it; onDestroy sets it back to null so the field
     * stops holding the destroyed activity's view.
     */
    private static TextView tvTimer;
    private CustomViewPager viewPager = null;

    /**
     * Default instances that the pager adapter hands out; onCreate replaces them with the
     * fragments the FragmentManager restored after a recreation.
     */
    private FragmentPuzzleRunGame fPuzzleRunGame = new FragmentPuzzleRunGame();
    private FragmentSettings fSettings = new FragmentSettings();

    /**
     * True once the menus have been shown and false once hidden; the show and hide methods check
     * it so each slide runs once per change instead of on every scroll callback.
     */
    private boolean isPageChanged = false;

    /**
     * Formats a millisecond count as hours, minutes and seconds of a GMT clock, so no local offset
     * is added; 3,723,000 ms gives "01:03:43", and since HH is hour of day, 25 hours (90,000,000
     * ms) gives "01:00:00".
     */
    public static String getCurrentTime(long currentTime) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date(currentTime));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick it up.
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_puzzle_run_view_pager);

        final LinearLayout topLayout = findViewById(R.id.topGameMenu);
        final LinearLayout bottomLayout = findViewById(R.id.bottomGameMenu);

        topLayout.setOnTouchListener(this);
        bottomLayout.setOnTouchListener(this);

        // Sizes the puzzle field once the menus have been measured, since getMeasuredHeight is 0
        // before the first layout pass; by the time this fires, onCreate has already read
        // ROW_COUNT further down.
        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes the sizing run only on the first layout pass.
                topLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int puzzleFieldTopPadding;
                LinearLayout panelNote = findViewById(R.id.panelNote);
                Button addAllCandidatesBtn = findViewById(R.id.addAllNumberNote);
                Button removeAllCandidatesBtn = findViewById(R.id.removeAllNumberNote);

                addAllCandidatesBtn.setOnClickListener(ActivityPuzzleRun.this);
                removeAllCandidatesBtn.setOnClickListener(ActivityPuzzleRun.this);

                int topLayoutHeight = topLayout.getMeasuredHeight();
                int bottomLayoutHeight = bottomLayout.getMeasuredHeight();
                WindowManager wm = (WindowManager) ActivityPuzzleRun.this.getSystemService(Context.WINDOW_SERVICE);
                int screenHeight = wm.getDefaultDisplay().getHeight();
                // round the screen width down to a multiple of ROW_COUNT
                int puzzleSquareSizePx = wm.getDefaultDisplay().getWidth() / ROW_COUNT * ROW_COUNT;
                // Height left between the two menus; for a 1920 px screen with a 200 px top menu
                // and a 300 px bottom menu this is 1420.
                int availableHeight = screenHeight - topLayoutHeight - bottomLayoutHeight;

                // The field is padded by the part of the top menu the note panel does not cover,
                // e.g. a 200 px menu and a 120 px panel give 80 px.
                puzzleFieldTopPadding = (topLayoutHeight - panelNote.getMeasuredHeight());
                findViewById(R.id.puzzleField).setPadding(0, puzzleFieldTopPadding, 0, 0);

                int topGameMenuMargin = 0;
                // With a 1080 px width and ROW_COUNT 7 the square is 1080 / 7 * 7 = 1078 px;
                // against 1420 px of space the note panel gets a bottom margin of (1420 - 1078) /
                // 2 = 171 px, centring the field, while a square taller than the space gets no
                // margin.
                if (puzzleSquareSizePx < availableHeight) {
                    //center puzzle field
                    topGameMenuMargin = (availableHeight - puzzleSquareSizePx) / 2;
                }
                LinearLayout.LayoutParams panelNoteParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                panelNoteParams.setMargins(0, 0, 0, topGameMenuMargin);
                panelNote.setLayoutParams(panelNoteParams);
            }
        });

        final List<ImageButton> numberList = new ArrayList<>();
        numberList.add(findViewById(R.id.btn1RGS));
        numberList.add(findViewById(R.id.btn2RGS));
        numberList.add(findViewById(R.id.btn3RGS));
        numberList.add(findViewById(R.id.btn4RGS));
        numberList.add(findViewById(R.id.btn5RGS));
        numberList.add(findViewById(R.id.btn6RGS));
        numberList.add(findViewById(R.id.btn7RGS));
        numberList.add(findViewById(R.id.btn8RGS));
        numberList.add(findViewById(R.id.btn9RGS));

        // Each button sends its 1-based place in numberList as text, so the fourth button (index
        // 3) sends "4" to the game fragment.
        for (ImageButton imgBnt : numberList) {
            imgBnt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!numberList.contains(v)) return;
                    String cellValue = String.valueOf(numberList.indexOf(v) + 1);
                    fPuzzleRunGame.numberClickListener(cellValue);
                }
            });
        }
        Bundle mExtras = getIntent().getExtras();
        ROW_COUNT = mExtras.getInt("size");
        String structure = mExtras.getString("puzzleStruct");

        // The structure string from the extras is parsed before the fragments are set up or given
        // the row count.
        PuzzleConverter.parse(structure);

        // show the number buttons needed for this puzzle size
        for (int i = 2; i < ROW_COUNT; i++) {
            numberList.get(i).setVisibility(View.VISIBLE);
        }

        // After a recreation the pager shows the fragments the FragmentManager restored, so this
        // activity's calls go to those.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentPuzzleRunGame)
                fPuzzleRunGame = (FragmentPuzzleRunGame) fragment;
            else if (fragment instanceof FragmentSettings)
                fSettings = (FragmentSettings) fragment;
        }
        // Must come after the restored fragment is picked up so the row count reaches the fragment
        // the pager actually shows.
        fPuzzleRunGame.setRowCount(ROW_COUNT);
        ImageButton btnPuzzleRunOptions = findViewById(R.id.btnPuzzleRunOptions);
        ImageButton btnReloadRGS = findViewById(R.id.btnReloadRGS);
        ImageButton btnClearRGS = findViewById(R.id.btnClearRGS);
        ImageButton btnRedoRGS = findViewById(R.id.btnRedoRGS);
        ImageButton btnUndoRGS = findViewById(R.id.btnUndoRGS);
        ImageButton btnPuzzleRunBack = findViewById(R.id.btnPuzzleRunBack);
        ImageButton btnPuzzleRunEye = findViewById(R.id.btnPuzzleRunEye);
        ImageButton btnRandom = findViewById(R.id.btnRandom);

        btnPuzzleRunOptions.setOnClickListener(this);
        btnClearRGS.setOnClickListener(this);
        btnRedoRGS.setOnClickListener(this);
        btnUndoRGS.setOnClickListener(this);
        btnReloadRGS.setOnClickListener(this);
        btnPuzzleRunBack.setOnClickListener(this);
        btnPuzzleRunEye.setOnClickListener(this);
        btnRandom.setOnClickListener(this);

        CheckBox btnGreenNoteRGS = findViewById(R.id.btnGreenNoteRGS);
        CheckBox btnRedNoteRGS = findViewById(R.id.btnRedNoteRGS);

        btnGreenNoteRGS.setOnCheckedChangeListener(this);
        btnRedNoteRGS.setOnCheckedChangeListener(this);

        /**Configure the Timer for Game**/
        tvTimer = findViewById(R.id.tvTimer);

        //restart timer from saved time
        if (!isTimerStopped && !isGameFinished()) {
            // The first run posts here because the flag starts false, unless the game is already
            // finished. Afterwards, onPause sets it to true, and only resumeTimer posts again.
            mTimer.postDelayed(mTimerUpdate, TICK_SIZE);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.layout_viewPager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps all three pages alive from any position, so the game and settings
        // fragments are not torn down while the user is on another page.
        viewPager.setOffscreenPageLimit(2);
    }

    public void goToPuzzleRunGame() {
        // Page indices match the adapter: 0 how-to-play, 1 game, 2 settings.
        viewPager.setCurrentItem(1);
    }

    public void goToPuzzleRunOptions() {
        viewPager.setCurrentItem(2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start, including a return from another screen, lands on the game page rather than
        // the last page viewed.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPuzzleRunOptions:
                goToPuzzleRunOptions();
                break;
            case R.id.btnPuzzleRunBack:
                onBackPressed();
                break;
            // Reload first clears both note boxes, which runs onCheckedChanged and puts the game
            // fragment back in GAME_MODE, then falls through to pass the reload id on to the
            // fragment.
            case R.id.btnReloadRGS:
                // turn off Green or Red mode if its turned on
                CheckBox GreenBox = findViewById(R.id.btnGreenNoteRGS);
                GreenBox.setChecked(false);
                CheckBox RedBox = findViewById(R.id.btnRedNoteRGS);
                RedBox.setChecked(false);
                // hide candidate panel if its visible
                LinearLayout panelNoteCheck = findViewById(R.id.panelNote);
                if (panelNoteCheck.getVisibility() == View.VISIBLE)
                    hideAnimationPanelNote();
            case R.id.btnClearRGS:
            case R.id.btnUndoRGS:
            case R.id.btnRedoRGS:
            case R.id.btnPuzzleRunEye:
            case R.id.btnRandom:
                // The game fragment decides what each tool does from the clicked view id.
                fPuzzleRunGame.functionalityListener(view.getId());
                break;
            case R.id.addAllNumberNote:
            case R.id.removeAllNumberNote:
                fPuzzleRunGame.functionalityListener(view.getId());
                break;
            default:
                break;
        }
        // Runs after every branch, so each click on a button wired to this listener plays the
        // click sound.
        Sound.soundClick();
    }

    /**
     * Hides the top and bottom panels while the pager
     * scrolls away from the game page and shows them
     * again when it is back on it
     **/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge: past 21% of a swipe from the game page toward
        // settings, anywhere from 22% into a swipe toward how-to-play, or when settled on
        // settings, the menus hide; all other states, such as resting on the game page (position
        // 1, offset 0), show them.
        if (positionOffset > 0.21 && position == 1) {
            hideAnimationTopBottomPanels();
            isPageChanged = false;
        }//when in first page
        else if (positionOffset < 0.78 && position == 0) {
            hideAnimationTopBottomPanels();
            isPageChanged = false;
        } else if (positionOffset == 0 && position == 2) {
            hideAnimationTopBottomPanels();
            isPageChanged = false;
        } else {
            showAnimationTopBottomPanels();
            isPageChanged = true;
        }
    }

    /**
     * Resumes the timer on the game page
     * and stops it on the other pages
     **/
    @Override
    public void onPageSelected(int position) {
        // Only the game page runs the clock; leaving it for either other page stops it, and a
        // finished game never restarts it.
        if (position == 1) {
            if (!isGameFinished()) {
                resumeTimer();
            }
        } else {
            if (position == 2) {
                // The settings animation plays only when the application-wide flag is set.
                if (KenKenApplication.isSettingAnimationShowed) {
                    fSettings.showSettingAnimation();
                }
            }
            stopTimer();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger is down or moving on a menu, CustomViewPager paging is off so the gesture
        // cannot turn the page; lifting, leaving or cancelling turns it back on.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            //disable scrolling between pages for pager view
            viewPager.setPagingEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //enable scrolling between pages for pager view
            viewPager.setPagingEnabled(true);
        }
        // Returning true consumes the event on the menu layout.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckBox btnGreenNoteRGS = findViewById(R.id.btnGreenNoteRGS);
        CheckBox btnRedNoteRGS = findViewById(R.id.btnRedNoteRGS);
        // Toggling a note box while a note mode is active switches back to solving mode
        if ((buttonView == btnGreenNoteRGS || buttonView == btnRedNoteRGS) && fPuzzleRunGame.getModePuzzleView() != PuzzleView.GAME_MODE) {
            fPuzzleRunGame.setModePuzzleView(PuzzleView.GAME_MODE);
            btnRedNoteRGS.setChecked(false);
            btnGreenNoteRGS.setChecked(false);
            hideAnimationPanelNote();
            Sound.soundClick();
        } else {
            Sound.soundClick();
            if (buttonView == btnRedNoteRGS) {
                if (isChecked) {
                    showAnimationPanelNote();
                    // set impossible mode for a candidate
                    fPuzzleRunGame.setModePuzzleView(PuzzleView.RED_NOTE_MODE);
                } else
                    fPuzzleRunGame.setModePuzzleView(PuzzleView.GAME_MODE);
            } else if (buttonView == btnGreenNoteRGS) {
                if (isChecked) {
                    showAnimationPanelNote();
                    // set possible mode for a candidate
                    fPuzzleRunGame.setModePuzzleView(PuzzleView.GREEN_NOTE_MODE);
                    // turn solving mode or Reset mode
                } else
                    fPuzzleRunGame.setModePuzzleView(PuzzleView.GAME_MODE);
            }
        }
    }

    /**
     * Runs only while the menus count as hidden; the top menu uses a different slide when a note
     * box is checked, since the note panel is then on screen.
     */
    public void showAnimationTopBottomPanels() {
        final LinearLayout bntGameLine = findViewById(R.id.bottomGameMenu);
        LinearLayout topLine = findViewById(R.id.topGameMenu);
        if (!isPageChanged) {
            CheckBox btnGreenNoteRGS = findViewById(R.id.btnGreenNoteRGS);
            CheckBox btnRedNoteRGS = findViewById(R.id.btnRedNoteRGS);
            if (!btnRedNoteRGS.isChecked() && !btnGreenNoteRGS.isChecked())
                topLine.setAnimation(AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_in_down));
            else
                topLine.startAnimation(AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_show_timer));
            bntGameLine.setAnimation(AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_in_up));
            topLine.setVisibility(View.VISIBLE);
            bntGameLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the top menu aside and shows the note panel, whose text and colour say whether red
     * (impossible) or green (possible) candidates are being marked; the top buttons are disabled
     * meanwhile so only the note actions stay usable.
     */
    public void showAnimationPanelNote() {
        final LinearLayout panelNote = findViewById(R.id.panelNote);
        final LinearLayout topLinePuzzleRun = findViewById(R.id.topGameMenu);
        TextView tvPanelNoteDescription = panelNote.findViewById(R.id.panelNoteDescription);

        Animation topLineAnim = AnimationUtils.loadAnimation(ActivityPuzzleRun.this, R.anim.puzzle_run_slide_show_panelnote);
        topLineAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The top menu layout is disabled only once its slide has finished.
                topLinePuzzleRun.setEnabled(false);
            }
        });
        topLinePuzzleRun.startAnimation(topLineAnim);

        panelNote.setVisibility(View.VISIBLE);
        tvPanelNoteDescription.setVisibility(View.VISIBLE);

        ImageButton btnPuzzleRunBack = findViewById(R.id.btnPuzzleRunBack);
        ImageButton btnPuzzleRunEye = findViewById(R.id.btnPuzzleRunEye);
        ImageButton btnRandom = findViewById(R.id.btnRandom);
        ImageButton btnPuzzleRunOptions = findViewById(R.id.btnPuzzleRunOptions);

        CheckBox btnRedNoteRGS = findViewById(R.id.btnRedNoteRGS);
        Button btnSetAllNote = findViewById(R.id.addAllNumberNote);
        Button btnRemoveAllNote = findViewById(R.id.removeAllNumberNote);

        // disable all top button
        btnPuzzleRunBack.setEnabled(false);
        btnPuzzleRunEye.setEnabled(false);
        btnRandom.setEnabled(false);
        btnPuzzleRunOptions.setEnabled(false);

        // set text message when Red or Green mode is active
        if (btnRedNoteRGS.isChecked()) {
            tvPanelNoteDescription.setText(getResources().getText(R.string.text_note_panel_impossible));
            tvPanelNoteDescription.setBackgroundResource(R.drawable.text_panelnote_background_red);
        } else {
            tvPanelNoteDescription.setText(getResources().getText(R.string.text_note_panel_possible));
            tvPanelNoteDescription.setBackgroundResource(R.drawable.text_panelnote_background_green);
        }

        // set animation for Text, Set All, Clear All buttons
        tvPanelNoteDescription.startAnimation(AnimationUtils.loadAnimation(this, R.anim.show_text_panelnote));
        btnSetAllNote.startAnimation(AnimationUtils.loadAnimation(this, R.anim.show_button_panelnote_left));
        btnRemoveAllNote.startAnimation(AnimationUtils.loadAnimation(this, R.anim.show_button_panelnote_right));
    }

    /**
     * Reverses showAnimationPanelNote: the top buttons are enabled at once, but the panel goes
     * INVISIBLE only when the top menu slide ends, so it stays on screen during the animation.
     */
    public void hideAnimationPanelNote() {
        final LinearLayout panelNote = findViewById(R.id.panelNote);
        final LinearLayout topLinePuzzleRun = findViewById(R.id.topGameMenu);
        Animation topLineAnim = AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_hide_panelnote);

        findViewById(R.id.panelNoteDescription).setVisibility(View.INVISIBLE);

        ImageButton btnPuzzleRunBack = findViewById(R.id.btnPuzzleRunBack);
        ImageButton btnPuzzleRunEye = findViewById(R.id.btnPuzzleRunEye);
        ImageButton btnRandom = findViewById(R.id.btnRandom);
        ImageButton btnPuzzleRunOptions = findViewById(R.id.btnPuzzleRunOptions);

        Button btnSetAllNote = findViewById(R.id.addAllNumberNote);
        Button btnRemoveAllNote = findViewById(R.id.removeAllNumberNote);

        // Enable all top button
        btnPuzzleRunBack.setEnabled(true);
        btnPuzzleRunEye.setEnabled(true);
        btnRandom.setEnabled(true);
        btnPuzzleRunOptions.setEnabled(true);

        // when animation started we set hiding animation for Set All, for Clear All buttons
        topLineAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The Set All and Clear All buttons start their hide animations together with the
                // top menu slide.
                btnSetAllNote.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_button_panelnote_left));
                btnRemoveAllNote.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_button_panelnote_right));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                panelNote.setVisibility(View.INVISIBLE);
                topLinePuzzleRun.setEnabled(true);
            }
        });
        topLinePuzzleRun.startAnimation(topLineAnim);
    }

    /**
     * Mirror of showAnimationTopBottomPanels: runs only while the menus count as shown, and picks
     * the top slide by whether a note box is checked.
     */
    public void hideAnimationTopBottomPanels() {
        final LinearLayout bntGameLine = findViewById(R.id.bottomGameMenu);
        LinearLayout topLine = findViewById(R.id.topGameMenu);

        if (isPageChanged) {
            CheckBox btnRedNoteRGS = findViewById(R.id.btnRedNoteRGS);
            CheckBox btnGreenNoteRGS = findViewById(R.id.btnGreenNoteRGS);
            if (!btnRedNoteRGS.isChecked() && !btnGreenNoteRGS.isChecked())
                topLine.startAnimation(AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_in_down_hide));
            else
                topLine.startAnimation(AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_hide_timer));
            bntGameLine.setAnimation(AnimationUtils.loadAnimation(this, R.anim.puzzle_run_slide_in_up_hide));
            topLine.setVisibility(View.INVISIBLE);
            bntGameLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The flag makes repeated calls harmless: only the first call after a resume removes the
     * pending run.
     */
    public static void stopTimer() {
        if (mTimer != null && !isTimerStopped) {
            mTimer.removeCallbacks(mTimerUpdate);
            isTimerStopped = true;
        }
    }

    /**
     * Posts the loop only when it is stopped, so resuming twice does not run two chains and double
     * the clock speed.
     */
    public static void resumeTimer() {
        if (mTimer != null && isTimerStopped) {
            mTimer.postDelayed(mTimerUpdate, TICK_SIZE);
            isTimerStopped = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: coming back to a running game restarts the clock, a finished one
        // stays stopped.
        if (!isGameFinished()) {
            resumeTimer();
        }
    }

    @Override
    protected void onPause() {
        // The tick is handed to the game fragment before the clock stops, so the fragment gets the
        // time up to this pause.
        fPuzzleRunGame.setCurrentGameTimer(mTimerTick);
        stopTimer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        tvTimer = null;
        super.onDestroy();
    }

    /**
     * Asks the repository for the state stored for the game ID saved in InOutSetting; only
     * FINISHED_GAME counts as finished.
     */
    public boolean isGameFinished() {
        final Repo puzzleManager = ((KenKenApplication) getApplication()).getPuzzleManager();
        int gameId = InOutSetting.getInstance().getCurrentGameID(this);
        return puzzleManager.repoPuzzleCellInfoEntity.getGameState(gameId) == GameStateManager.FINISHED_GAME;
    }

    @Override
    public void onBackPressed() {
        Bundle mExtras = getIntent().getExtras();
        // Opened from the main menu, back returns there; otherwise it opens the puzzle chooser and
        // passes the current size back as its "size" extra.
        if (mExtras.getBoolean("fromMainMenu")) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Intent intent = new Intent(this, ActivityChoosePuzzle.class);
            intent.putExtra("size", ROW_COUNT);
            startActivity(intent);
        }
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        // finish removes this activity so back does not return to the puzzle.
        finish();
    }

    /**
     * Page 0 builds a new how-to-play fragment on each request, while pages 1 and 2 return the
     * activity's fields, which is why onCreate must point those fields at restored fragments.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FragmentPuzzleRunHowToPlay();
                case 1:
                    return fPuzzleRunGame;
                case 2:
                    return fSettings;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at three pages, so the null default in getItem is not reached through the
            // pager.
            return 3;
        }
    }

    /**
     * The activity drives the game fragment through calls of these shapes: functionalityListener
     * gets a clicked view id, numberClickListener a digit string from "1" to "9",
     * setModePuzzleView a PuzzleView mode constant and setCurrentGameTimer the elapsed
     * milliseconds.
     */
    public interface FragmentGameListener {

        void functionalityListener(int index);

        void setRowCount(int rowCount);

        void setCurrentGameTimer(long timer);

        void numberClickListener(String userInput);

        void setModePuzzleView(int modeNote);
    }
}
