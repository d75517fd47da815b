/*
 * Fades in the startup logo and tells the host activity when the fade ends. While the view is
 * built, the number of started games in the database is compared with the number saved in
 * preferences at the previous launch. When online, the difference and any queued values go to
 * GoogleAppAnalytics and the queue is cleared on a background thread. When offline, the difference
 * is queued as a PlayPuzzlesEntity row. The host must implement OnStartupLogoAnimationEnd, since
 * onAttach casts it to that type.
 */
package zalvanor.com.ui.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.sql.SQLException;
import java.util.List;

import zalvanor.com.Constants.GoogleAppAnalytics;
import zalvanor.com.KenKenApplication;
import zalvanor.com.PuzzleDB.Entity.PlayPuzzlesEntity;
import zalvanor.com.PuzzleDB.Repository.Repo;
import zalvanor.com.R;

public class FragmentStartupLogo extends Fragment implements Animation.AnimationListener {
    public interface OnStartupLogoAnimationEnd {
        void onStartupLogoAnimationEnd();
    }

    OnStartupLogoAnimationEnd callback;
    LinearLayout startupLogoScreen;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface causes a ClassCastException here.
        callback = (OnStartupLogoAnimationEnd) activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_startup_logo, container, false);
        startupLogoScreen = v.findViewById(R.id.startupLogoScreen);
        checkAmountPlayedGamesPerSession();
        return v;
    }

    private void checkAmountPlayedGamesPerSession() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Repo puzzleManager = ((KenKenApplication) getActivity().getApplication()).getPuzzleManager();
        if (puzzleManager != null) {
            long countFromDB = puzzleManager.repoPuzzleCellEntity.getStartedGamesCountInclude3x3();

            // Count stored at the last launch; with the default of 0, the first difference is the
            // whole database count.
            long savedCount = preferences.getLong("FINISHED_PUZZLES", 0);

            if (countFromDB != 0) {
                // For example, 12 in the database and 9 saved gives 3 games since the last launch.
                long newDifference = countFromDB - savedCount;
                if (((KenKenApplication) getActivity().getApplication()).isInternetConnection()) {
                    List<Integer> idList = puzzleManager.repoPlayPuzzlesEntity.getPlayPuzzles();
                    sendPlayedSavedGames(idList, puzzleManager);
                    GoogleAppAnalytics.firePuzzleAmountOneGame(getActivity(), newDifference);
                } else {
                    // The offline row keeps the difference in size and the database count in id;
                    // both long values are narrowed to int.
                    PlayPuzzlesEntity puzzlesEntity = new PlayPuzzlesEntity();
                    puzzlesEntity.setSize((int)newDifference);
                    puzzlesEntity.setTime(0);
                    puzzlesEntity.setId((int)countFromDB);
                    try {
                        puzzleManager.repoPlayPuzzlesEntity.getPlayPuzzlesDAO().create(puzzlesEntity);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs whenever the repository exists, even when the count is 0, and commit writes
            // synchronously.
            preferences.edit().putLong("FINISHED_PUZZLES", countFromDB).commit();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.start_fade_in);
        // With no animation, the fade never ends and the callback is never called.
        if (fadeInAnimation == null) return;

        fadeInAnimation.setAnimationListener(this);
        startupLogoScreen.startAnimation(fadeInAnimation);
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        callback.onStartupLogoAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    /**
     * On a separate thread, fires one analytics event per queued value and then clears the queue
     * table; an empty list or a null repo does nothing.
     */
    private void sendPlayedSavedGames(final List<Integer> list, final Repo repo) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (list.size() != 0) {
                    if (repo != null) {
                        for (int i = 0; i < list.size(); i++) {
                            GoogleAppAnalytics.firePuzzleAmountOneGame(getActivity(), list.get(i));
                        }
                        try {
                            repo.repoPlayPuzzlesEntity.clearPlayPuzzlesDao();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }
}
