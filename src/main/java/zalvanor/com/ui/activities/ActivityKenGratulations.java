/*
 * Shows the screen after a puzzle is solved: it reads the size, win time, puzzle id and reveal
 * count from the launching intent, shows the formatted time and checks it against the stored best
 * time for that size and level. It also sends a "puzzle_finished" analytics event and, when
 * online, uploads the result through PuzzlesServer. An entrance animation runs on four views, and
 * when the bottom block's animation ends, the rating and subscription pop-ups, a full-screen ad
 * and the Next Puzzle button appear. The Facebook share path runs from onClick through
 * SocialAuthAdapter into ResponseListener and MessageListener, which share adapter, currProvider,
 * dialogSocial and loadingDialog; the Twitter button uses a plain-text share intent instead.
 */
package zalvanor.com.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import zalvanor.com.Constants.AdMob;
import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.Constants.GoogleAppAnalytics;
import zalvanor.com.Constants.LevelSizes;
import zalvanor.com.KenKenApplication;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.PreferencesSettings.DialogSettings;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.PuzzleDB.Entity.BestTimeEntity;
import zalvanor.com.PuzzleDB.Repository.Repo;
import zalvanor.com.PuzzlesServer;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;
import zalvanor.com.ui.dialog.CustomBuyNewDialog;
import zalvanor.com.ui.dialog.CustomEnjoyDialog;
import zalvanor.com.ui.dialog.CustomSocialDialog;
import zalvanor.com.ui.dialog.PopUpDialogSystem;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class ActivityKenGratulations extends LifecycleHandlerActivity implements View.OnClickListener {

    /**
     * Set to the Facebook provider name when authorization starts; ResponseListener compares
     * against it to pick the post text and which provider to re-authorize after logout.
     */
    private String currProvider;
    /**
     * Created in ResponseListener.onComplete and read back by its post and logout listeners, so it
     * is only non-null after a successful authorization.
     */
    private CustomSocialDialog dialogSocial;
    /**
     * Replaced with a new adapter on each Facebook button tap; the same instance later posts the
     * status and signs out.
     */
    private SocialAuthAdapter adapter;
    /**
     * Stays null until the Facebook button is pressed; dismissLoading checks for null, while the
     * listener callbacks only run after it has been created.
     */
    private ProgressDialog loadingDialog;

    private PopUpDialogSystem popUpDialogSystem;
    /**
     * Built by showDialogWithRateApp and dismissed by dialogRateNowListener.
     */
    private CustomEnjoyDialog dialogEnjoy;

    private TextView tvTimeResultKGF;
    /**
     * The formatted time text shown on screen, reused in both share messages so they match the
     * display.
     */
    private String puzzleTime;
    private Repo puzzleManager;
    /**
     * Hidden in onCreate and made visible only when the entrance animation finishes.
     */
    private Button _btnNextPuzzle;
    /**
     * Holds only the intent that starts the next puzzle; other branches use local intents.
     */
    private Intent intent;

    /**
     * Kept so the lifecycle methods below can resume, pause and destroy the banner, each only when
     * it is non-null.
     */
    private AdView adView;

    /**
     * Opens the Play Store listing, closes the rating dialog and records the review through
     * DialogSettings.
     */
    private View.OnClickListener dialogRateNowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=zalvanor.com"));
            startActivity(intent);
            dialogEnjoy.dismiss();
            DialogSettings.getInstance().setReviewed(ActivityKenGratulations.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, the point at which a theme must be set for the inflated
        // views to use it.
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_kenken_gratulations);

        adView = AdMob.getInstance().showBannerAD(this);

        puzzleManager = ((KenKenApplication) getApplication()).getPuzzleManager();

        ImageButton imgBtnBack = findViewById(R.id.btnBackABWT);
        imgBtnBack.setOnClickListener(this);

        tvTimeResultKGF = findViewById(R.id.tvTimeResultKGF);

        // The winTime extra decides which text is shown; without it the placeholder time is shown
        // and later stored in puzzleTime for sharing.
        if (this.getIntent().hasExtra("winTime")) {
            String time = convertTime(getCurrentGameTime());
            tvTimeResultKGF.setText(time);
            puzzleTime = time;
        } else {
            tvTimeResultKGF.setText("00:00:00.00");
            puzzleTime = "00:00:00.00";
        }

        TextView tvAchivment = findViewById(R.id.achievements);

        // Any reveal skips the best-time check entirely, so only solves without reveals can create
        // or change a record.
        int reveals = getIntent().getIntExtra("randomReveals", 0);
        if (reveals > 0) {
            tvAchivment.setText(getResources().getString(R.string.you_have_used_reveals)
                    + " " + reveals + " " + getResources().getString(R.string.reveals_to_solve));
        } else {
            try {
                // Best times are stored per pair of size and level, and sizeLevel is only the
                // display label for the size.
                int size = getCurrentGameSize();
                String level = puzzleManager.repoPuzzleCellInfoEntity.getLevel(getGameID());
                String sizeLevel = LevelSizes.getPuzzleSize().get(getCurrentGameSize());
                long time = getCurrentGameTime();
                BestTimeEntity bestTimeEntity = puzzleManager.repoBestTimeEntity.getBestTime(size, level);
                long bestTime;
                // On the first solve for this size and level, a row is created with Long.MAX_VALUE
                // so any real time counts as better; the else branch below then overwrites it at
                // once with the current time.
                if (bestTimeEntity == null) {
                    bestTimeEntity = new BestTimeEntity();
                    bestTimeEntity.setLevel(level);
                    bestTimeEntity.setSize(size);
                    bestTimeEntity.setTime(Long.MAX_VALUE);
                    puzzleManager.repoBestTimeEntity.getBestTimeDAO().create(bestTimeEntity);
                    bestTime = Long.MAX_VALUE;
                } else {
                    bestTime = bestTimeEntity.getTime();
                }
                // A tie counts as a new best. For example, with 95,000 ms stored, a 90,000 or
                // 95,000 ms solve updates the row, while 100,000 ms only shows the stored time.
                if (time > bestTime) {
                    tvAchivment.setText(getResources().getString(R.string.your_personal_best) + "\n" + sizeLevel + " " + level + " is " + convertTime(bestTime));
                } else {
                    bestTimeEntity.setTime(time);
                    puzzleManager.repoBestTimeEntity.getBestTimeDAO().update(bestTimeEntity);
                    tvAchivment.setText(getResources().getString(R.string.your_personal_best) + "\n" + sizeLevel + " " + level);
                }
            } catch (SQLException e) {

                // A database failure is only logged, so the achievement text keeps whatever the
                // layout defines.
                e.printStackTrace();
            }
        }

        //firebase
        Bundle bundle = new Bundle();
        // Seconds are truncated by integer division, so 125,999 ms is reported as 125. Difficulty
        // and operations are queried again here, outside the try above.
        bundle.putInt("pf_size", getCurrentGameSize());
        bundle.putInt("pf_seconds", (int) (getCurrentGameTime() / 1000));
        bundle.putInt("pf_reveals", reveals);
        bundle.putString("pf_difficulty", puzzleManager.repoPuzzleCellInfoEntity.getLevel(getGameID()));
        bundle.putString("pf_operations", puzzleManager.repoPuzzleCellInfoEntity.getOperations(getGameID()));
        ((KenKenApplication) getApplication()).FirebaseSendCustomEvent("puzzle_finished", bundle);

        _btnNextPuzzle = findViewById(R.id.btnNextPuzzle);
        _btnNextPuzzle.setOnClickListener(this);
        // Hidden until KenGratAnimListener.onAnimationEnd shows it, so the next puzzle cannot be
        // started while the dialogs and ad are still being set up.
        _btnNextPuzzle.setVisibility(View.GONE);

        findViewById(R.id.btnNextPuzzle).setOnClickListener(this);
        findViewById(R.id.imgPostResultKGF).setOnClickListener(this);
        findViewById(R.id.imgTwitResultKGF).setOnClickListener(this);

        // Opens the store with the left-slide transition, the same one used for the next-puzzle
        // path.
        findViewById(R.id.imgGetPuzzlesKGF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleAppAnalytics.fireButtonClickEvent(ActivityKenGratulations.this, "btn_get_more_gratulation_screen");
                Intent intent = new Intent(ActivityKenGratulations.this, ActivityStore.class);
                startActivity(intent);
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                Sound.soundClick();
            }
        });

        // The result goes to the server only when a connection is reported; there is no retry here
        // if it is offline.
        if (((KenKenApplication) getApplication()).isInternetConnection()) {
            getPuzzleAction();
        }

        // Fills the header and share hints from the current post state; afterShare calls it again
        // after a successful post.
        setBadgesAndGameCount();

        // Started last so that all views exist and the listeners are set before the animation end
        // callback can fire.
        showKenGratAnimation();
    }

    /**
     * Wraps this puzzle's id and win time as a single two-element row of a two-dimensional array,
     * the form PuzzlesServer takes, and hands it off with startThread.
     */
    public void getPuzzleAction() {
        PuzzlesServer puzzleServer = new PuzzlesServer(
                KenKenApplication.getServerHandler(),
                getApplicationContext(),
                new long[][]{{getGameID(), getCurrentGameTime()}}
        );
        puzzleServer.startThread();
    }

    /**
     * Attached only to the bottom social block's animation, which ends at 500 ms (200 offset plus
     * 300 duration), together with the button and grid animations.
     */
    public class KenGratAnimListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The rating dialog, subscription pop-up and full-screen ad are all requested here in
            // sequence, so more than one can appear together.
            showDialogWithRateApp();
            showDialogWithPuzzlesLeft();
            Log.d("vegi", "**** onAnimationEnd ***");
            AdMob.getInstance().showFullAD(getApplicationContext(), ActivityKenGratulations.this);
            _btnNextPuzzle.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Offsets plus durations give end times of 250 ms for the main layout and 500 ms for the
     * button, grid and social block; only the social block has the listener that ends the
     * sequence.
     */
    public void showKenGratAnimation() {
        Animation kenGratulationsAnimLeft = AnimationUtils.loadAnimation(this,
                R.anim.startup_left);
        kenGratulationsAnimLeft.setStartOffset(50);
        kenGratulationsAnimLeft.setDuration(200);

        View kengratView = findViewById(R.id.llMainLayoutKGF);
        kengratView.startAnimation(kenGratulationsAnimLeft);

        Animation kenGratulationsAnimButton = AnimationUtils.loadAnimation(this,
                R.anim.startup_left);
        kenGratulationsAnimButton.setStartOffset(70);
        kenGratulationsAnimButton.setDuration(430);

        View kengratButton = findViewById(R.id.btnNextPuzzle);
        kengratButton.startAnimation(kenGratulationsAnimButton);

        Animation kenGratulationsAnimGrid = AnimationUtils.loadAnimation(this,
                R.anim.startup_alpha);
        kenGratulationsAnimGrid.setStartOffset(200);
        kenGratulationsAnimGrid.setDuration(300);

        View kengratGridView = findViewById(R.id.includeKGF);
        kengratGridView.startAnimation(kenGratulationsAnimGrid);

        Animation kenGratulationsAnimSocial = AnimationUtils.loadAnimation(this,
                R.anim.startup_alpha);
        kenGratulationsAnimSocial.setStartOffset(200);
        kenGratulationsAnimSocial.setAnimationListener(new KenGratAnimListener());
        kenGratulationsAnimSocial.setDuration(300);

        View kengratSocialView = findViewById(R.id.layoutBottomKGF);
        kengratSocialView.startAnimation(kenGratulationsAnimSocial);
    }

    public void showDialogWithRateApp() {
        // The dialog is shown only while DialogSettings reports the flag as set, and the flag is
        // cleared right after, so it does not show again on later wins unless something sets it
        // back.
        if (DialogSettings.getInstance().showDialogState(this)) {
            dialogEnjoy = new CustomEnjoyDialog(this);
            // Not cancelable, so it closes only through its own cancel or rate button.
            dialogEnjoy.setCancelable(false);
            dialogEnjoy.setCancelBtnListener();
            dialogEnjoy.setRateNowBtnListener(dialogRateNowListener);
            dialogEnjoy.show();
            DialogSettings.getInstance().setDialogState(this, false);
        }
    }

    private void showDialogWithPuzzlesLeft() {
        // The pop-up appears only when exactly zero subscription days remain.
        if (InOutSetting.getInstance().getSubscriptionDaysLeft(this) == 0) {
            popUpDialogSystem = new PopUpDialogSystem(this);
            popUpDialogSystem.showPopUpDialog();
        }
    }

    /**
     * Called from MessageListener when the post succeeded but the server-reward path was not
     * taken; it refreshes the header, shows the success toast and hides the spinner.
     */
    public void afterShare() {
        setBadgesAndGameCount();
        postToast("POST", "SUCCESS");
        dismissLoading();
    }

    /**
     * Null-safe, because it can run from MessageListener before or after the dialog has been
     * dismissed elsewhere.
     */
    public void dismissLoading() {
        if (loadingDialog == null) {
            return;
        } else if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setBadgesAndGameCount() {

        InOutSetting settings = InOutSetting.getInstance();
        // If either the Facebook or the Twitter post state is false, both labels are hidden and
        // the hint asks for sharing on both.
        if (!settings.getFBPostState(this) || !settings.getTwitterPostState(this)) {

            findViewById(R.id.tvFacebookKGF).setVisibility(View.GONE);
            findViewById(R.id.tvTwitterKGF).setVisibility(View.GONE);

            TextView hint = findViewById(R.id.tvHintKGF);
            hint.setText("Ken-gratulations! Share your result on Facebook and Twitter!");
        }

        Button btnPuzzlesCount = findViewById(R.id.customPuzzleCountButton);
        TextView tvGameType = findViewById(R.id.tvTitleABWT);
        // The screen title copies the text of the puzzle count button, so it reflects whatever
        // that button shows at this moment.
        tvGameType.setText(btnPuzzlesCount.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // Sound.soundClick at the end runs after every case, the default included.
        switch (v.getId()) {
            // Going back returns to puzzle selection for the same size and finishes this screen,
            // the same as onBackPressed.
            case R.id.btnBackABWT: {
                Intent intent = new Intent(this, ActivityChoosePuzzle.class);
                intent.putExtra("size", getCurrentGameSize());
                startActivity(intent);
                overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
                finish();
                break;
            }
            case R.id.btnNextPuzzle:
                try {
                    InOutSetting settings = InOutSetting.getInstance();
                    int playedGames = InOutSetting.getInstance().getPlayedGamesCount(this);
                    int maxPuzzlesNumber = settings.getMaxPuzzles(this);
                    int daysLeft = settings.getSubscriptionDaysLeft(this);

                    int size = getCurrentGameSize();
                    int id = getGameID();
                    String level = puzzleManager.repoPuzzleCellInfoEntity.getLevel(getGameID());

                    // A negative id means no next puzzle exists for this size, which leads to the
                    // selection screen in the else branch below.
                    int nextPuzzleId = puzzleManager.repoPuzzleCellInfoEntity.getNextPuzzleID(id, null, size);

                    if (nextPuzzleId >= 0) {
                        int gameState = puzzleManager.repoPuzzleCellInfoEntity.getGameState(nextPuzzleId);
                        // The buy dialog blocks only when all four hold: the played-games limit is
                        // reached, the next puzzle is not started, size is not 3 and no
                        // subscription days remain. A next puzzle already in progress bypasses the
                        // limit.
                        if (maxPuzzlesNumber <= playedGames && gameState == GameStateManager.NOT_STARTED_GAME && size != 3 && daysLeft == 0) {
                            final CustomBuyNewDialog buyNewDialog = new CustomBuyNewDialog(this);
                            buyNewDialog.setCancelable(false);
                            buyNewDialog.setTitleMessage(R.string.dialog_buy_new_puzzles_msg_title);
                            buyNewDialog.setMessage(getResources().getString(R.string.dialog_buy_new_puzzles_msg_text));
                            buyNewDialog.setOkBtnListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    buyNewDialog.dismiss();
                                    Intent intent = new Intent(ActivityKenGratulations.this, ActivityStore.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                                }
                            });
                            buyNewDialog.show();
                        } else {
                            // The next puzzle's id is saved both through InOutSetting and under
                            // currentGameId in default preferences before the run screen starts.
                            KenKenApplication.isSettingAnimationShowed = true;
                            String puzzleStruct = puzzleManager.repoPuzzleCellInfoEntity.getData(nextPuzzleId);
                            intent = new Intent(this, ActivityPuzzleRun.class);

                            InOutSetting.getInstance().setCurrentGameID(this, nextPuzzleId);

                            saveCurrentGameID(nextPuzzleId);

                            intent.putExtra("size", size);
                            intent.putExtra("puzzleStruct", puzzleStruct);
                            GoogleAppAnalytics.fireNextLevelEvent(this, size, level);
                            GoogleAppAnalytics.fireLevelTypeEvent(this, playedGames);
                            KenKenApplication.increaseStartedPuzzleCount();
                            startActivity(intent);
                            overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(this, ActivityChoosePuzzle.class);
                        intent.putExtra("size", size);
                        startActivity(intent);
                        finish();
                    }
                } catch (SQLException e1) {
                    // On a database error it is logged and the screen stays open with nothing
                    // started.
                    e1.printStackTrace();
                }
                break;

            case R.id.imgPostResultKGF:
                GoogleAppAnalytics.fireButtonClickEvent(this, "btn_share_facebook");
                // The spinner cannot be cancelled by the user; ResponseListener or MessageListener
                // must dismiss it.
                loadingDialog = ProgressDialog.show(this, "", "Loading. Please wait...",
                        true);
                loadingDialog.setCancelable(false);

                // Each tap replaces the adapter and listener; authorization results arrive in
                // ResponseListener.
                adapter = new SocialAuthAdapter(new ResponseListener(this));
                adapter.authorize(this, SocialAuthAdapter.Provider.FACEBOOK);
                currProvider = SocialAuthAdapter.Provider.FACEBOOK.toString();
                break;
            case R.id.imgTwitResultKGF:
                GoogleAppAnalytics.fireButtonClickEvent(this, "btn_share_twitter");

                // The share text combines size, level, the displayed time and the store link, and
                // is handed to any app that accepts plain text.
                String localLevel = puzzleManager.repoPuzzleCellInfoEntity.getLevel(getGameID());
                int reveals = getIntent().getIntExtra("randomReveals", 0);
                int localSize = getCurrentGameSize();
                String sharingText = "I've completed " + localSize + "x" + localSize + " " + localLevel + " KenKen puzzle in " + puzzleTime
                        + ". https://play.google.com/store/apps/details?id=zalvanor.com";

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingText);
                sharingIntent.setType("text/plain");

                // If no app can take the ACTION_SEND intent, the exception is only logged and
                // nothing is shown to the user.
                try {
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
        Sound.soundClick();
    }

    /**
     * Toasts are posted through runOnUiThread because social callbacks may arrive off the main
     * thread. A LOGIN action with any result other than FAILED shows nothing.
     */
    public void postToast(final String action, final String result) {
        if (action.equals("LOGIN")) {

            if (result.equals("FAILED")) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ActivityKenGratulations.this,
                                "Login failed. Please check your internet connection or try again later",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {

            if (result.equals("SUCCESS")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ActivityKenGratulations.this, "Posted successfully",
                                Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ActivityKenGratulations.this,
                                "Error while posting or post already exist. Please try again later",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

    }

    /**
     * Receives authorization callbacks for the Facebook flow and, on success, offers an editable
     * post dialog.
     */
    final class ResponseListener implements DialogListener {

        private Context context;
        private String postMessage = null;

        public void onBack() {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        public ResponseListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Bundle values) {

            String localLevel = puzzleManager.repoPuzzleCellInfoEntity.getLevel(getGameID());
            int reveals = getIntent().getIntExtra("randomReveals", 0);
            int localSize = getCurrentGameSize();

            dialogSocial = new CustomSocialDialog(context);
            dialogSocial.setCancelable(false);
            dialogSocial.setCancelBtnListener();
            dialogSocial.setPostListener(btnPostListener);
            dialogSocial.setLogoutListener(btnLogoutListener);

            if (currProvider.equals(SocialAuthAdapter.Provider.FACEBOOK.toString())) {
                postMessage = "I've just completed " + localSize + "x" + localSize + " " + localLevel + " KenKen puzzle in " + puzzleTime
                        + ". I was using " + reveals + " reveals to achieve this. Can you beat this?";
            } else {
                postMessage = "I've completed " + localSize + "x" + localSize + " " + localLevel + " KenKen puzzle in " + puzzleTime
                        + ".";
            }

            dialogSocial.setText(postMessage);
            dialogSocial.show();

            // The spinner shown at button press is dismissed only after the post dialog is on
            // screen.
            loadingDialog.dismiss();

        }

        @Override
        public void onError(SocialAuthError error) {
            // Only the exact message "Message Not Posted" is treated as a post failure; every
            // other error is reported as a login failure.
            if (error.getMessage().equals("Message Not Posted")) {
                postToast("POST", "FAILED");
            } else {
                postToast("LOGIN", "FAILED");
            }

            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onCancel() {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        /**
         * Posts whatever text the user left in the dialog, with the store link appended;
         * MessageListener handles the response and hides the spinner shown here.
         */
        private View.OnClickListener btnPostListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String postText = dialogSocial.getText();

                loadingDialog.show();
                adapter.updateStatus(
                        postText + " https://play.google.com/store/apps/details?id=zalvanor.com",
                        new MessageListener(), false);

                dialogSocial.dismiss();
            }
        };

        /**
         * Signs out of the current provider and immediately starts authorization again for the
         * same one, which leads back to onComplete and a fresh post dialog.
         */
        private View.OnClickListener btnLogoutListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                adapter.signOut(ActivityKenGratulations.this, currProvider);

                if (currProvider.equals(SocialAuthAdapter.Provider.FACEBOOK.toString())) {
                    adapter.authorize(ActivityKenGratulations.this, SocialAuthAdapter.Provider.FACEBOOK);
                } else {
                    adapter.authorize(ActivityKenGratulations.this, SocialAuthAdapter.Provider.TWITTER);
                }

                dialogSocial.dismiss();
                loadingDialog.show();

            }
        };
    }

    /**
     * Handles the result of the status update started by btnPostListener.
     */
    private final class MessageListener implements SocialAuthListener<Integer> {

        @Override
        public void onExecute(String providername, Integer statusCode) {

            // Statuses 200, 201 and 204 count as success; any other code shows the post failure
            // toast.
            if (statusCode == 200 || statusCode == 201 || statusCode == 204) {
                InOutSetting settings = InOutSetting.getInstance();
                // When both post states are already true, a successful post notifies the server
                // with the tag "twitter" or "fb" for the matching provider name; otherwise
                // afterShare refreshes the screen.
                if (settings.getFBPostState(ActivityKenGratulations.this)
                        && settings.getTwitterPostState(ActivityKenGratulations.this)) {
                    if (providername.equals("twitter")) {

                        PuzzlesServer puzzleServer = new PuzzlesServer(
                                KenKenApplication.getServerHandler(),
                                ActivityKenGratulations.this,
                                "twitter"
                        );
                        puzzleServer.startThread();
                    }

                    if (providername.equals("facebook")) {

                        PuzzlesServer puzzleServer = new PuzzlesServer(
                                KenKenApplication.getServerHandler(),
                                ActivityKenGratulations.this,
                                "fb"
                        );
                        puzzleServer.startThread();
                    }
                } else {
                    afterShare();
                }

            } else {
                postToast("POST", "FAILED");
            }
            // Runs on every path, and a second call after afterShare does nothing because the
            // dialog is no longer showing.
            dismissLoading();
        }

        @Override
        public void onError(SocialAuthError msgError) {
            postToast("POST", "FAILED");
            dismissLoading();
        }

    }

    /**
     * Back always leads to puzzle selection for this size instead of the previous screen, and
     * finishes this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ActivityChoosePuzzle.class);
        intent.putExtra("size", getCurrentGameSize());
        startActivity(intent);
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }

    private void saveCurrentGameID(int nextPuzzleID) {
        SharedPreferences.Editor e = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        e.putInt("currentGameId", nextPuzzleID);
        // commit writes the value synchronously before the next puzzle activity starts; its
        // boolean result is ignored.
        e.commit();
    }

    /**
     * Defaults when an extra is missing are size 0, time 0 and puzzle id -1.
     */
    public int getCurrentGameSize() {
        return getIntent().getIntExtra("size", 0);
    }

    public long getCurrentGameTime() {
        return getIntent().getLongExtra("winTime", 0);
    }

    public int getGameID() {
        return getIntent().getIntExtra("idPuzzle", -1);
    }

    /**
     * Formats a duration in milliseconds as hours, minutes, seconds and hundredths. GMT keeps the
     * local zone offset out of the hour field, and HH wraps after 24 hours. "SSS" prints all
     * three millisecond digits, so the last character is cut off. For
     * example, 3,723,450 ms becomes 01:02:03.450 and then 01:02:03.45.
     */
    public String convertTime(long timeInMillis) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss.SSS");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeString = df.format(new Date(timeInMillis));
        return timeString.substring(0, timeString.length() - 1);
    }

    /**
     * The banner follows the activity lifecycle: it resumes after super.onResume and is paused or
     * destroyed before the matching super call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
