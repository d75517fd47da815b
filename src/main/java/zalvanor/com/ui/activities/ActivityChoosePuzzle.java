/*
 * Shows the puzzles of one grid size, taken from the "size" intent extra, in five difficulty grids
 * and starts the one the user taps. onCreate adds a title bar, may show a rating dialog and a
 * popup, then starts LoadPuzzles. LoadPuzzles reads the puzzles from the repository off the main
 * thread and splits them by difficulty through sortPuzzles, leaving out solved or paused ones when
 * the settings ask for that. Back on the main thread it fills each non-empty grid through
 * setListElement. ListViewPuzzlesAdapter draws each row from its game state and operations, and
 * its click listener either opens a store dialog or launches ActivityPuzzleRun.
 */
package zalvanor.com.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zalvanor.com.ChoosePuzzleGameInfo;
import zalvanor.com.Constants.AdMob;
import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.Constants.GoogleAppAnalytics;
import zalvanor.com.KenKenApplication;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.PreferencesSettings.DialogSettings;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.PuzzleDB.Repository.Repo;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;
import zalvanor.com.ui.dialog.CustomBuyNewDialog;
import zalvanor.com.ui.dialog.CustomEnjoyDialog;
import zalvanor.com.ui.dialog.PopUpDialogSystem;
import zalvanor.com.ui.views.CustomGridView;

/**
 * Screen for one puzzle size; handles its own back button and store button through onClick.
 */
public class ActivityChoosePuzzle extends LifecycleHandlerActivity implements View.OnClickListener {

    /**
     * One launch intent is built up front and reused; the size and puzzle data extras are only
     * filled in when a row is clicked.
     */
    private Intent intent; //set intent
    /**
     * These five lists are replaced by sortPuzzles during LoadPuzzles' background step and stay
     * null until then, so onPostExecute is the first safe place to read them.
     */
    private List<ChoosePuzzleGameInfo> easiestPuzzles; //list with level easiest
    private List<ChoosePuzzleGameInfo> easyPuzzles; //list with level easy
    private List<ChoosePuzzleGameInfo> normalPuzzles; //list with level normal
    private List<ChoosePuzzleGameInfo> hardPuzzles; //list with level hard
    private List<ChoosePuzzleGameInfo> expertPuzzles; //list with level expert
    /**
     * Side length of the grids shown, or 0 when the extra is missing; used for titles, the
     * repository query and the size-3 exemption from the puzzle limit.
     */
    private int puzzlesSize; //current puzzle size
    /**
     * Non-cancelable, so the user cannot reach the empty grids before onPostExecute dismisses it.
     */
    private ProgressDialog loadingDialog;
    private Repo puzzleManager;
    private CustomEnjoyDialog dialogEnjoy;
    private AdView adView;
    private PopUpDialogSystem popUpDialogSystem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the views inflated below pick up the chosen theme.
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_choose_puzzle);
        // The application's shared repository; every state lookup and data read on this screen
        // goes through it.
        puzzleManager = ((KenKenApplication) getApplication()).getPuzzleManager();
        adView = AdMob.getInstance().showBannerAD(this);

        // Runs before the puzzles are loaded, so an unlock made here is already in the states
        // LoadPuzzles reads.
        checkUnlockExpertLevels();

        intent = new Intent(this, ActivityPuzzleRun.class);
        puzzlesSize = getIntent().getIntExtra("size", 0);

        // The title bar is inflated by hand and inserted at index 0 of the layout's root view so
        // it sits above the content; this must happen before the title views are looked up below.
        ViewGroup myContent = this.findViewById(android.R.id.content);
        ViewGroup myTopContent = (ViewGroup) myContent.getChildAt(0);
        LayoutInflater inflater = getLayoutInflater();
        View myTop = inflater.inflate(R.layout.action_bar_with_title, null);
        myTopContent.addView(myTop, 0);

        TextView tvTitle = findViewById(R.id.tvTitleABWT);
        // For a size of 4 the title reads "4x4".
        tvTitle.setText(puzzlesSize + "x" + puzzlesSize);
        ((TextView) findViewById(R.id.tvAdditionalABWT)).setText(
                "New puzzles added automatically"
        );
        ((ImageButton) findViewById(R.id.btnBackABWT)).setOnClickListener(this);
        findViewById(R.id.customPuzzleCountButton).setOnClickListener(this);

        // Shown by LoadPuzzles.onPreExecute and dismissed in onPostExecute.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("KENerating puzzles");
        loadingDialog.setCancelable(false);

        // Both dialogs are shown over this screen before loading begins; each one decides for
        // itself whether it appears.
        showDialogWithRateApp();
        showDialogWithPuzzlesLeft();

        // Loading runs on a background thread so the database query does not block the UI.
        new LoadPuzzles().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is only resumed, paused or destroyed when showBannerAD returned one.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // The ad is paused before the superclass call, mirroring onResume, which resumes it after.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Unlocks expert puzzles only when the unlock flag is set and the ad status is 0, then clears
     * the flag so the unlock is not repeated on the next visit.
     */
    private void checkUnlockExpertLevels() {
        if (InOutSetting.getInstance().getUnlockExpertStatus(this) && InOutSetting.getInstance().getADStatus(this) == 0) {
            ((KenKenApplication) getApplication()).getPuzzleManager().repoPuzzleCellInfoEntity.unlockExpert();
            InOutSetting.getInstance().setUnlockExpertStatus(this, false);
        }
    }

    /**
     * Rebuilds all five lists from scratch, so calling it again never leaves puzzles from an
     * earlier load behind.
     */
    private void sortPuzzles(List<ChoosePuzzleGameInfo> puzzleList) {
        easiestPuzzles = new ArrayList<>();
        easyPuzzles = new ArrayList<>();
        normalPuzzles = new ArrayList<>();
        hardPuzzles = new ArrayList<>();
        expertPuzzles = new ArrayList<>();

        boolean hideSolved = InOutSetting.getInstance().getHideSolved(ActivityChoosePuzzle.this);
        boolean hidePaused = InOutSetting.getInstance().getHidePaused(ActivityChoosePuzzle.this);

        // The game state is read from the repository for each puzzle rather than taken from the
        // list entry, so a hide filter uses the stored state.
        for (int i = 0, size = puzzleList.size(); i < size; i++) {
            if ((
                    hideSolved && puzzleManager.repoPuzzleCellInfoEntity.getGameState(puzzleList.get(i).getGameID()) == GameStateManager.FINISHED_GAME) ||
                    (
                            hidePaused && puzzleManager.repoPuzzleCellInfoEntity.getGameState(puzzleList.get(i).getGameID()) == GameStateManager.STARTED_GAME
                    )
            ) {
                continue;
            }

            // Matching ignores case; "medium" goes into normalPuzzles, and a puzzle whose
            // difficulty matches none of the five words is dropped.
            if (puzzleList.get(i).getGameDifficulty().equalsIgnoreCase("easiest"))
                easiestPuzzles.add(puzzleList.get(i));
            if (puzzleList.get(i).getGameDifficulty().equalsIgnoreCase("easy"))
                easyPuzzles.add(puzzleList.get(i));
            if (puzzleList.get(i).getGameDifficulty().equalsIgnoreCase("medium"))
                normalPuzzles.add(puzzleList.get(i));
            if (puzzleList.get(i).getGameDifficulty().equalsIgnoreCase("hard"))
                hardPuzzles.add(puzzleList.get(i));
            if (puzzleList.get(i).getGameDifficulty().equalsIgnoreCase("expert"))
                expertPuzzles.add(puzzleList.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the store button are handled; any other view falls through to
        // the click sound.
        switch (v.getId()) {
            case R.id.btnBackABWT:
                // Back starts the difficulty screen explicitly and finishes this one, so it does
                // not depend on that screen still being in the back stack.
                startActivity(new Intent(this, ActivityChoosePuzzleDifficulty.class));
                overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
                finish();
                break;
            case R.id.customPuzzleCountButton:
                startActivity(new Intent(this, ActivityStore.class));
                overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                break;
        }
        // The click sound plays after either branch.
        Sound.soundClick();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same route and the same right-slide animation as the
        // on-screen back button.
        startActivity(new Intent(ActivityChoosePuzzle.this, ActivityChoosePuzzleDifficulty.class));
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        finish();
        Sound.soundClick();
    }

    /**
     * Each puzzle is wrapped in a map under the key "puzzle"; the "size" and "difficulty" keys
     * passed as from are not in those maps, so the row text is set by the adapter's getView
     * instead.
     */
    public void setListElement(List<ChoosePuzzleGameInfo> puzzleList, GridView gridView) {

        String from[] = {"size", "difficulty"};
        int to[] = {R.id.tvSizeCPL, R.id.tvDifficultyCPL};

        List<HashMap<String, ChoosePuzzleGameInfo>> listViewContent = new ArrayList<>();
        for (int i = 0; i < puzzleList.size(); i++) {
            HashMap<String, ChoosePuzzleGameInfo> map = new HashMap<>();
            map.put("puzzle", puzzleList.get(i));
            listViewContent.add(map);
        }

        gridView.setAdapter(new ListViewPuzzlesAdapter(this, listViewContent, R.layout.item_choose_puzzle, from, to));
    }

    /**
     * Adapter that binds a puzzle's size, difficulty, state icons and operation icons to a
     * reusable row view.
     */
    public class ListViewPuzzlesAdapter extends SimpleAdapter {
        Context context;
        List<HashMap<String, ChoosePuzzleGameInfo>> items;

        public ListViewPuzzlesAdapter(Context context, List<HashMap<String, ChoosePuzzleGameInfo>> items, int resource, String from[], int to[]) {
            super(context, items, resource, from, to);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: child views are looked up once per inflated row and
            // reused when the grid recycles it.
            ViewHolder viewholder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_choose_puzzle, null, true);

                viewholder = new ViewHolder();
                viewholder.txtSize = convertView.findViewById(R.id.tvSizeCPL);
                viewholder.txtDifficulty = convertView.findViewById(R.id.tvDifficultyCPL);
                viewholder.ivMain = convertView.findViewById(R.id.ivMainCPL);
                viewholder.ivAdd = convertView.findViewById(R.id.ivAddCPL);
                viewholder.ivSub = convertView.findViewById(R.id.ivSubCPL);
                viewholder.ivMul = convertView.findViewById(R.id.ivMultCPL);
                viewholder.ivDiv = convertView.findViewById(R.id.ivDivCPL);
                viewholder.ivPause = convertView.findViewById(R.id.choose_level_pause);
                viewholder.ivCheckmark = convertView.findViewById(R.id.choose_level_checkmark);
                viewholder.ivLockedGame = convertView.findViewById(R.id.ivLockedGame);
                viewholder.ivMainCPLContent = convertView.findViewById(R.id.ivMainCPLContent);
                // The row's original background color is saved so that a recycled row that was
                // shown as locked can be put back to it; the cast needs the layout's background to
                // be a plain color.
                viewholder.rowColor = ((ColorDrawable) viewholder.ivMain.getBackground()).getColor();

                convertView.setTag(viewholder);
                // One listener per inflated row; it reads the holder from the view's tag when
                // clicked, so a recycled row opens the puzzle it currently shows.
                convertView.setOnClickListener(new OnPuzzleItemClickListener());
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.txtSize.setText(puzzlesSize + "x" + puzzlesSize);
            viewholder.txtDifficulty.setText(items.get(position).get("puzzle").getGameDifficulty());
            viewholder.strOperations = items.get(position).get("puzzle").getGameOperations();

            int daysLeft = InOutSetting.getInstance().getSubscriptionDaysLeft(ActivityChoosePuzzle.this);
            int gameState = items.get(position).get("puzzle").getGameState();

            // While subscription days remain, a locked puzzle is drawn as not started; this only
            // changes the display, because the click listener checks the repository state again.
            if (daysLeft > 0 && gameState == GameStateManager.LOCKED_GAME) {
                gameState = GameStateManager.NOT_STARTED_GAME;
            }

            // A recycled row still shows the icons of the puzzle it showed before, so they are
            // cleared first.
            viewholder.ivPause.setVisibility(View.GONE);
            viewholder.ivCheckmark.setVisibility(View.GONE);
            viewholder.ivLockedGame.setVisibility(View.GONE);
            viewholder.ivMain.setBackgroundColor(viewholder.rowColor);
            viewholder.ivMain.setImageDrawable(null);
            // At most one state marker is shown: pause for started, checkmark for finished, lock
            // with an overlay color for locked, and the new badge for new; not started shows none.
            if (gameState == GameStateManager.STARTED_GAME) {
                viewholder.ivPause.setVisibility(View.VISIBLE);
            } else if (gameState == GameStateManager.FINISHED_GAME) {
                viewholder.ivCheckmark.setVisibility(View.VISIBLE);
            } else if (gameState == GameStateManager.LOCKED_GAME) {
                viewholder.ivMain.setBackgroundColor(Color.parseColor("#20000000"));
                viewholder.ivLockedGame.setVisibility(View.VISIBLE);
            } else if (gameState == GameStateManager.NEW_GAME) {
                viewholder.ivMain.setImageResource(R.drawable.choose_level_new);
            }

            // Called with the same operations string stored in the holder above.
            setOperationOnGrid(items.get(position).get("puzzle").getGameOperations(), viewholder);
            // The puzzle id is stored in the holder so the click listener can look up its state
            // and data.
            viewholder.id = items.get(position).get("puzzle").getGameID();

            return convertView;
        }

        /**
         * Hides all four operation icons, then shows one for each letter present. For "am", add
         * and multiply are shown. An empty string skips the loop and leaves all four hidden.
         */
        private void setOperationOnGrid(String operations, ViewHolder viewholder) {
            viewholder.ivAdd.setVisibility(View.GONE);
            viewholder.ivDiv.setVisibility(View.GONE);
            viewholder.ivMul.setVisibility(View.GONE);
            viewholder.ivSub.setVisibility(View.GONE);
            for (int i = 0; i < operations.length(); i++) {
                if (operations.indexOf("a") != -1) {
                    viewholder.ivAdd.setVisibility(View.VISIBLE);
                }
                if (operations.indexOf("d") != -1) {
                    viewholder.ivDiv.setVisibility(View.VISIBLE);
                }
                if (operations.indexOf("m") != -1) {
                    viewholder.ivMul.setVisibility(View.VISIBLE);
                }
                if (operations.indexOf("s") != -1) {
                    viewholder.ivSub.setVisibility(View.VISIBLE);
                }
            }
        }

        public class OnPuzzleItemClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                InOutSetting settings = InOutSetting.getInstance();
                int addActivityPlayedGames = InOutSetting.getInstance().getPlayedGamesCount(ListViewPuzzlesAdapter.this.context);
                int daysOfAD = settings.getMaxPuzzles(ActivityChoosePuzzle.this);
                ViewHolder viewholder = (ViewHolder) v.getTag();
                int daysLeft = settings.getSubscriptionDaysLeft(ListViewPuzzlesAdapter.this.context);

                // The state is read from the repository, not the row; a locked puzzle with no
                // subscription days left opens the expert-level dialog that leads to the store.
                if (puzzleManager.repoPuzzleCellInfoEntity.getGameState(viewholder.id) == GameStateManager.LOCKED_GAME && daysLeft == 0) {
                    final CustomBuyNewDialog customBuyNewDialog = new CustomBuyNewDialog(ActivityChoosePuzzle.this);
                    customBuyNewDialog.setCancelable(false);
                    customBuyNewDialog.setTitleMessage(R.string.dialog_expert_level_title);
                    customBuyNewDialog.setMessage(getResources().getString(R.string.dialog_expert_level_msg));
                    customBuyNewDialog.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customBuyNewDialog.dismiss();
                            startActivity(new Intent(ActivityChoosePuzzle.this, ActivityStore.class));
                            overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                        }
                    });
                    customBuyNewDialog.show();
                } else if (daysOfAD <= addActivityPlayedGames && puzzleManager.repoPuzzleCellInfoEntity.getGameState(viewholder.id) == GameStateManager.NOT_STARTED_GAME
                        && ActivityChoosePuzzle.this.puzzlesSize != 3 && daysLeft <= 0) {
                    // Reached when the played-game count has reached the getMaxPuzzles limit, the
                    // puzzle is not started, the size is not 3 and no subscription days remain.
                    // With a limit of 10, a count of 10 gives this dialog, while a count of 9 lets
                    // the puzzle open.
                    final CustomBuyNewDialog customBuyNewDialog = new CustomBuyNewDialog(ActivityChoosePuzzle.this);
                    customBuyNewDialog.setCancelable(false);
                    customBuyNewDialog.setTitleMessage(R.string.dialog_buy_new_puzzles_msg_title);
                    customBuyNewDialog.setMessage(getResources().getString(R.string.dialog_buy_new_puzzles_msg_text));
                    customBuyNewDialog.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customBuyNewDialog.dismiss();
                            startActivity(new Intent(ActivityChoosePuzzle.this, ActivityStore.class));
                            overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                        }
                    });
                    customBuyNewDialog.show();
                } else {
                    // Otherwise the puzzle is opened: the flag is set, the id saved and the
                    // puzzle's data passed on.
                    KenKenApplication.isSettingAnimationShowed = true;

                    // The puzzle's data is fetched by id and travels to ActivityPuzzleRun as the
                    // "puzzleStruct" extra, together with the size.
                    String puzzleStruct = puzzleManager.repoPuzzleCellInfoEntity.getData(viewholder.id);
                    InOutSetting.getInstance().setCurrentGameID(getApplicationContext(), viewholder.id);
                    intent.putExtra("size", puzzlesSize);
                    intent.putExtra("puzzleStruct", puzzleStruct);
                    GoogleAppAnalytics.fireLevelStartedEvent(ActivityChoosePuzzle.this, puzzlesSize, viewholder.txtDifficulty.getText().toString());
                    // Sends the played count plus one, counting the puzzle being started now.
                    GoogleAppAnalytics.fireLevelTypeEvent(ActivityChoosePuzzle.this, addActivityPlayedGames + 1);
                    KenKenApplication.increaseStartedPuzzleCount();
                    // The same size, difficulty and operations are reported as a "puzzle_started"
                    // event through the application.
                    Bundle bundle = new Bundle();
                    bundle.putInt("ps_size", puzzlesSize);
                    bundle.putString("ps_difficulty", viewholder.txtDifficulty.getText().toString());
                    bundle.putString("ps_operations", viewholder.strOperations);
                    ((KenKenApplication) getApplication()).FirebaseSendCustomEvent("puzzle_started", bundle);

                    startActivity(intent);
                    overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
                    // This screen is finished, so it is not left in the back stack under the
                    // puzzle.
                    finish();
                }
                Sound.soundClick();
                // Runs after every row click, whichever branch was taken, for all puzzles of the
                // current size.
                puzzleManager.repoPuzzleCellInfoEntity.changeStateNewPuzzles(puzzlesSize);
            }
        }
    }

    /**
     * Holds one row's child views and the data the click listener needs: the puzzle id, its
     * operations and the saved background color.
     */
    final class ViewHolder {
        public TextView txtSize;
        public TextView txtDifficulty;
        public String strOperations;
        public ImageView ivMain;
        public ImageView ivAdd;
        public ImageView ivSub;
        public ImageView ivMul;
        public ImageView ivDiv;
        public ImageView ivPause;
        public ImageView ivCheckmark;
        public ImageView ivLockedGame;
        public RelativeLayout ivMainCPLContent;
        public int rowColor;
        public int id;
    }

    /**
     * Opens the store page through an ACTION_VIEW intent, closes the dialog and records the app as
     * reviewed.
     */
    private View.OnClickListener dialogRateNowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=zalvanor.com"));
            startActivity(browserIntent);
            dialogEnjoy.dismiss();
            DialogSettings.getInstance().setReviewed(ActivityChoosePuzzle.this);
        }
    };

    /**
     * Shows the rating dialog only when DialogSettings allows it, then turns that state off so it
     * is not shown again until something sets it back.
     */
    public void showDialogWithRateApp() {
        if (DialogSettings.getInstance().showDialogState(this)) {
            dialogEnjoy = new CustomEnjoyDialog(this);
            dialogEnjoy.setCancelable(false);
            dialogEnjoy.setCancelBtnListener();
            dialogEnjoy.setRateNowBtnListener(dialogRateNowListener);
            dialogEnjoy.show();
            DialogSettings.getInstance().setDialogState(this, false);
        }
    }

    /**
     * The popup appears only when the subscription days left are exactly 0; a negative count does
     * not show it.
     */
    private void showDialogWithPuzzlesLeft() {
        int diffLeft = InOutSetting.getInstance().getSubscriptionDaysLeft(this);
        if (diffLeft == 0) {
            popUpDialogSystem = new PopUpDialogSystem(this);
            popUpDialogSystem.showPopUpDialog();
        }
    }

    /**
     * Loads and sorts the puzzles in the background, then fills the grids on the main thread.
     */
    public class LoadPuzzles extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Both the query and sortPuzzles run on the background thread; sortPuzzles also
                // makes a repository state lookup for every puzzle there.
                List<ChoosePuzzleGameInfo> puzzleList = puzzleManager.repoPuzzleCellInfoEntity.getPuzzleCellInfo(puzzlesSize);
                sortPuzzles(puzzleList);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            CustomGridView gvEasiest, gvEasy, gvNormal, gvHard, gvExpert;

            gvEasiest = findViewById(R.id.gvEasiestCP);
            gvEasy = findViewById(R.id.gvEasyCP);
            gvNormal = findViewById(R.id.gvMediumCP);
            gvHard = findViewById(R.id.gvHardCP);
            gvExpert = findViewById(R.id.gvExpertCP);

            // A header and its grid are made visible only when that difficulty has puzzles; an
            // empty difficulty leaves both untouched.
            if (!easiestPuzzles.isEmpty()) {
                setListElement(easiestPuzzles, gvEasiest);
                findViewById(R.id.tvEasiestCP).setVisibility(View.VISIBLE);
                gvEasiest.setVisibility(View.VISIBLE);
            }
            if (!easyPuzzles.isEmpty()) {
                setListElement(easyPuzzles, gvEasy);
                findViewById(R.id.tvEasyCP).setVisibility(View.VISIBLE);
                gvEasy.setVisibility(View.VISIBLE);
            }
            if (!normalPuzzles.isEmpty()) {
                setListElement(normalPuzzles, gvNormal);
                findViewById(R.id.tvMediumCP).setVisibility(View.VISIBLE);
                gvNormal.setVisibility(View.VISIBLE);
            }
            if (!hardPuzzles.isEmpty()) {
                setListElement(hardPuzzles, gvHard);
                findViewById(R.id.tvHardCP).setVisibility(View.VISIBLE);
                gvHard.setVisibility(View.VISIBLE);
            }
            if (!expertPuzzles.isEmpty()) {
                setListElement(expertPuzzles, gvExpert);
                findViewById(R.id.tvExpertCP).setVisibility(View.VISIBLE);
                gvExpert.setVisibility(View.VISIBLE);
            }

            // Dismissed only if still showing, so a dialog that is already gone is left alone.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            super.onPostExecute(result);
        }
    }
}
