/*
 * Holds state for the whole process: static flags that screens set and read, the one Repo built on
 * demand, and a main-thread Handler for server replies. setHandler must run before
 * getServerHandler returns anything but null, and the activity-context field is what lets that
 * handler reach the result screen. It also checks connectivity and can replace the default
 * typeface by reflection.
 */
package zalvanor.com;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import zalvanor.com.Constants.AppVersion;
import zalvanor.com.PuzzleDB.Repository.Repo;
import zalvanor.com.ui.activities.ActivityKenGratulations;

/**
 * The application: process-wide flags, the one puzzle repository and the handler that receives
 * the puzzle server's replies.
 */
public class KenKenApplication extends Application {

    public static final String CURRENT_APP_VERSION = AppVersion.CURRENT;
    public static final String PREFERENCES_NAME = "setting_data";
    public static final String SPFIRST_RUN = "first_run";
    public static final String TUTORIAL = "tutorial";
    private static final String DEFAULT_FONT = "fonts/DejaVuSans.ttf";

    /**
     * Set by screens elsewhere; the server handler acts only when it holds an
     * ActivityKenGratulations.
     */
    public static Context activityContext;
    public static boolean isStartupAnimationShowed = false;
    public static boolean isMenuAnimationShowed = false;
    public static boolean isSettingAnimationShowed = false;
    public static boolean showTutorial = true;

    /**
     * Plain static flags with no locking; the last resumed or paused call wins.
     */
    private static boolean activityVisible;
    private static boolean wasHidden;
    private static int startedPuzzleCount;
    private static Handler serverHandler;

    private Repo puzzleManager;

    /**
     * Built on the first call and returned after that, so every caller shares one Repo for this
     * application.
     */
    public Repo getPuzzleManager() {
        if (puzzleManager == null) {
            puzzleManager = new Repo(this);
        }
        return puzzleManager;
    }

    /**
     * False when the service is missing, there is no active network, or that network is not
     * connected.
     */
    public boolean isInternetConnection() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Only writes the name and bundle to the debug log; nothing is sent anywhere.
     */
    public void FirebaseSendCustomEvent(String name, Bundle bundle) {
        Log.d("Analytics", name + " " + bundle);
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static boolean getWasHidden() {
        return wasHidden;
    }

    public static void setWasHidden(boolean hidden) {
        wasHidden = hidden;
    }

    public static void increaseStartedPuzzleCount() {
        startedPuzzleCount++;
    }

    public static Handler getServerHandler() {
        return serverHandler;
    }

    /**
     * Replies of PuzzlesServer: a social claim (3) completes the share of the result screen; the
     * others, the started-game sync (2) among them, are only logged.
     */
    public static void setHandler() {
        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts;
        // a second call replaces the handler.
        serverHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.d("PuzzlesServer", msg.what + ": " + msg.obj);
                // The instanceof test also covers a null context, so a claim reply while another
                // screen is current is only logged.
                if (msg.what == 3 && activityContext instanceof ActivityKenGratulations) {
                    ((ActivityKenGratulations) activityContext).afterShare();
                }
            }
        };
    }

    /**
     * Makes the bundled font the typeface of text that names no font of its own.
     */
    @SuppressWarnings("unchecked")
    public static void setDefaultFont(Context context) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT);
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            // The platform map is copied, the sans-serif entry is replaced in the copy, and the
            // copy is written back into the static field.
            Map<String, Typeface> fonts = new HashMap<>((Map<String, Typeface>) field.get(null));
            fonts.put("sans-serif", font);
            field.set(null, fonts);
            Method setDefault = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
            setDefault.setAccessible(true);
            // The map change covers lookups of sans-serif by name; this call covers the default
            // typeface.
            setDefault.invoke(null, font);
        } catch (Exception e) {
            Log.w("KenKenApplication", "default font not set", e);
        }
    }
}
