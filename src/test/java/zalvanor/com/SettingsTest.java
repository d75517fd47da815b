/*
 * Checks the settings screen and the music list under Robolectric: what the user ticks or picks
 * must reach InOutSetting and show again on a fresh screen. Each test builds ActivitySettings with
 * an ActivityController, clicks its views, tears it down or follows the intent it starts, then
 * reads the stored values or rebuilds the screen. KenKenMusic keeps its player, play flags and
 * current song in static state shared by all tests, so stopCustomMusic runs after each one. The
 * static song file links the music-list test to SongProvider, and it must be written before the
 * provider is first queried.
 */
package zalvanor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.ui.activities.ActivityMusicList;
import zalvanor.com.ui.activities.ActivitySettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * Set only by musicListShowsStoreSongAndAddPlaysIt, before SongProvider is registered. The
     * provider reads it on every query.
     */
    private static File song;

    /** The media store holding one song, at the path of a real file. */
    public static class SongProvider extends ContentProvider {
        /**
         * Returning true reports the provider as ready once Robolectric has created it.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection, arguments and sort order, and always returns the
         * same single row. Any audio query therefore sees exactly one song, whose DATA column is
         * the path of a file that exists on disk.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.ArtistColumns.ARTIST});
            cursor.addRow(new Object[] {"Morning Song", song.getPath(), "The Band"});
            return cursor;
        }
        /**
         * The type and write methods do nothing, because the tests only read from this store.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Playback and the chosen song are static in KenKenMusic and would carry into the next test.
     * stopMusic is called only while something plays, and currentSong is written back to -1 by
     * reflection.
     */
    @After
    public void stopCustomMusic() {
        if (KenKenMusic.isPlay()) KenKenMusic.stopMusic();
        ReflectionHelpers.setStaticField(KenKenMusic.class, "currentSong", -1);
    }

    @Test
    public void checkBoxIsSavedAndReadBack() {
        // Runs before any settings screen exists, so it reads the value InOutSetting returns when
        // nothing has been stored yet.
        assertTrue("pad mode is on before anything is saved, as the screen shows it", InOutSetting.getInstance().getPadMode(app()));
        // setup() runs the activity through create, start and resume, so the check boxes already
        // show the loaded values.
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        CheckBox hideSolved = controller.get().findViewById(R.id.chckBoxSettingHide_solved);
        CheckBox autoNotes = controller.get().findViewById(R.id.chckBoxSettingAuto_notes);
        assertFalse(hideSolved.isChecked());
        assertTrue(autoNotes.isChecked());
        // Each click flips one box: hide-solved goes from off to on, and auto-notes from on to
        // off.
        hideSolved.performClick();
        autoNotes.performClick();
        // The stored values are read only after the full teardown, so the asserts hold whether the
        // screen saves on each click or when it closes.
        controller.pause().stop().destroy();

        assertTrue(InOutSetting.getInstance().getHideSolved(app()));
        assertFalse(InOutSetting.getInstance().getAutoNotes(app()));
        // A second, new instance must load the flipped values rather than the defaults seen at
        // first.
        ActivitySettings again = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.chckBoxSettingHide_solved)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.chckBoxSettingAuto_notes)).isChecked());
    }

    @Test
    public void themeRadioRestartsInThatTheme() {
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        // Orange is the theme checked when no theme has been saved.
        assertTrue(((RadioButton) controller.get().findViewById(R.id.radioOrange)).isChecked());
        // Picking another theme must save it and restart the screen: the next started activity is
        // ActivitySettings itself, and the current one is finishing.
        controller.get().findViewById(R.id.radioGreen).performClick();

        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), restart.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Green is stored as theme number 2.
        assertEquals(2, InOutSetting.getInstance().getThemeInt(app()));

        // The new screen is built from the captured restart intent, as the system would launch it.
        // It must apply KenKenTheme_Green and check only the green button.
        ActivitySettings again = Robolectric.buildActivity(ActivitySettings.class, restart).setup().get();
        assertEquals(R.style.KenKenTheme_Green, (int) shadowOf(again).callGetThemeResId());
        assertTrue(((RadioButton) again.findViewById(R.id.radioGreen)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.radioOrange)).isChecked());
    }

    @Test
    public void aSongThatCannotBeReadPlaysNothing() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // The path points into the cache directory at a file the test never creates, so there is
        // nothing for the player to open.
        KenKenMusic.setCustomSongList(Collections.singletonList(new File(app().getCacheDir(), "gone.mp3").getPath()));
        // Pressing play must then leave both the custom-music and the normal-music flags off.
        settings.findViewById(R.id.imgBtnPlay).performClick();
        assertFalse(KenKenMusic.isCustomPlay());
        assertFalse(KenKenMusic.isPlay());
    }

    @Test
    public void musicListShowsStoreSongAndAddPlaysIt() throws Exception {
        // Only the file's existence at the path the provider reports matters here. The three bytes
        // just make the file non-empty.
        song = File.createTempFile("song", ".mp3");
        song.deleteOnExit();
        Files.write(song.toPath(), new byte[] {1, 2, 3});
        // Registers SongProvider under the media store authority, so the music list's store
        // queries reach it.
        Robolectric.setupContentProvider(SongProvider.class, MediaStore.AUTHORITY);

        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // The open button must start ActivityMusicList. Its intent is then reused to build that
        // screen.
        settings.findViewById(R.id.imgBtnOpen).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityMusicList.class.getName(), open.getComponent().getClassName());

        ActivityMusicList list = Robolectric.buildActivity(ActivityMusicList.class, open).setup().get();
        // The list asks for storage read access when it starts. The test grants the permission and
        // reports the grant back with the same permission array, as the system would after the
        // dialog.
        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        list.onRequestPermissionsResult(101, asked, new int[] {PackageManager.PERMISSION_GRANTED});

        ListView songs = list.findViewById(R.id.listViewSongs);
        // Robolectric's ListView creates no child rows until populateItems lays them out, so
        // getChildAt(0) only works after this call.
        shadowOf(songs).populateItems();
        assertTrue(shownTexts(list).contains("Morning Song"));
        // Selects the one song; Add must then close the list and start the song on KenKenMusic's
        // static player.
        songs.getChildAt(0).performClick();
        list.findViewById(R.id.btnAddML).performClick();

        assertTrue(list.isFinishing());
        // The player is read by reflection. It must be playing with the custom flag on, while the
        // settings screen's play-music box is left unticked.
        MediaPlayer player = ReflectionHelpers.getStaticField(KenKenMusic.class, "mPlayer");
        assertTrue(player.isPlaying());
        assertTrue(KenKenMusic.isCustomPlay());
        assertFalse(((CheckBox) settings.findViewById(R.id.chckBoxSettingPlay_music)).isChecked());
    }
}
