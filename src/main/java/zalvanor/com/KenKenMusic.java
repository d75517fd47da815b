/*
 * Plays the app's background music through one static MediaPlayer that switches between a looping
 * bundled track and a user-chosen list of audio files. Three flags track state: play (music was
 * started), customSongPlay (a custom song is playing right now) and customSongFirstTimePlay (no
 * custom song is loaded yet, so the next custom play must load a file rather than resume).
 * setPlayBtn must run before any method that updates the button, checkbox or context.
 * setCustomSongList must run before playCustomMusic, nextCustomSong or prevCustomSong read the
 * list.
 */
package zalvanor.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import zalvanor.com.ui.activities.ActivityMusicList;

/**
 * Class that help to work with background music
 */
public class KenKenMusic {
    /**
     * Replaced whenever the source changes, and the old player is released first.
     */
    private static MediaPlayer mPlayer;
    private static boolean play, customSongPlay, customSongFirstTimePlay = true;
    private static List<String> soundList;
    /**
     * Stays -1 until setCustomSongList is called, and while it does, playPauseCustomMusic opens
     * the music list instead of playing.
     */
    private static int currentSong = -1;

    /**
     * The lifecycle activity reads this flag to decide whether a custom song should resume when
     * the app returns.
     */
    public static boolean customSongPlayingNow;

    private static ImageButton playBtn;
    private static CheckBox cbKKplay;
    private static Context context;

    /**
     * The context is later cast to Activity in playPauseCustomMusic, so it must be an Activity.
     */
    public static void setPlayBtn (ImageButton playBtnSet, CheckBox cbKKPlaySet, Context contextSet) {
        playBtn = playBtnSet;
        cbKKplay = cbKKPlaySet;
        context = contextSet;
    }

    public static void playMusic (Context context) {
        // A custom song is being replaced, so the button goes back to its play icon.
        if (customSongPlay)
            playBtn.setImageResource(R.drawable.background_setting_img_btn_play);

        if (mPlayer != null)
            mPlayer.release();
        mPlayer = MediaPlayer.create(context, R.raw.backgroundmusic);
        mPlayer.setLooping(true);
        mPlayer.start();
        play = true;
        customSongPlay = false;
        customSongFirstTimePlay = true;
        mPlayer.setOnCompletionListener(null);
    }

    /**
     * The button toggles a playing custom song to paused, otherwise loads the current song on
     * first use or resumes it; with no list chosen it opens ActivityMusicList.
     */
    public static void playPauseCustomMusic () {
        if (currentSong != -1) {
            if (customSongPlay) {
                pauseMusic();
                customSongPlayingNow = false;
                playBtn.setImageResource(R.drawable.background_setting_img_btn_play);
            } else {
                playBtn.setImageResource(R.drawable.background_setting_img_btn_pause);
                customSongPlayingNow = true;
                if (customSongFirstTimePlay) {
                    playCustomMusic();
                    // Starting a custom song for the first time unchecks the built-in music
                    // checkbox.
                    cbKKplay.setChecked(false);
                } else {
                    resumeMusic();
                }
            }
        } else {
            context.startActivity(new Intent(context, ActivityMusicList.class));
            ((Activity)context).overridePendingTransition(
                    R.anim.icon_menu_slide_in_up, R.anim.icon_menu_slide_in_stay);
        }
    }

    public static void playCustomMusic () {
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = new MediaPlayer();
        mPlayer.setLooping(false);

        // currentSong indexes soundList directly, so an empty list makes get throw.
        File songFile = new File(soundList.get(currentSong));
        try (FileInputStream fis = new FileInputStream(songFile)) {
            mPlayer.setDataSource(fis.getFD());
            fis.close();
            mPlayer.prepare();
        } catch (IOException e) {
            // The song could not be loaded, so nothing plays and the next play loads it again.
            play = customSongPlay = false;
            customSongFirstTimePlay = true;
            return;
        }
        mPlayer.start();

        play = true;
        customSongPlay = true;
        customSongFirstTimePlay = false;

        // When a song ends, nextCustomSong advances with wraparound and loads the next file.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mP) {
                nextCustomSong();
            }
        });
    }

    public static void setCustomSongList (List<String> soundListSet) {
        soundList = soundListSet;
        // Only the index is reset to 0; nothing is loaded until playback is requested.
        currentSong = 0;
    }

    public static void nextCustomSong() {
        // Paused or bundled playback leaves the index unchanged, because only a playing custom
        // song can be skipped.
        if (isCustomPlay()) {
            // With 3 songs, index 2 wraps to 0.
            if (currentSong != soundList.size() - 1)
                currentSong ++;
            else
                currentSong = 0;
            playCustomMusic();
        }
    }

    public static void prevCustomSong() {
        if (isCustomPlay()) {
            // With 3 songs, index 0 wraps to 2.
            if (currentSong != 0)
                currentSong--;
            else
                currentSong = soundList.size() - 1;
            playCustomMusic();
        }
    }

    public static void stopMusic () {
        mPlayer.stop();
        play = false;
        customSongPlay = false;
        // Resetting this flag makes the next custom play reload the file instead of calling start
        // on a stopped player.
        customSongFirstTimePlay = true;
    }

    public static void pauseMusic () {
        mPlayer.pause();
        // play stays true, so resumeMusic can later tell that music was running.
        customSongPlay = false;
    }

    public static void resumeMusic () {
        mPlayer.start();
        // Only a loaded custom song restores the pause icon and its playing flag; the bundled
        // track simply restarts.
        if (play && isCustomSongLoaded()) {
            playBtn.setImageResource(R.drawable.background_setting_img_btn_pause);
            customSongPlay = true;
        }
    }

    public static boolean isPlay () {
        return play;
    }

    public static boolean isCustomPlay () {
        return customSongPlay;
    }

    public static boolean isCustomSongLoaded () {
        return !customSongFirstTimePlay;
    }

    public static void dispose() {
        mPlayer.release();
    }

}
