/*
 * Builds the game's main menu screen and routes each tap to another screen. onCreateView inflates
 * the layout, finds and wires the buttons, and fills in the avatar icon and the user's name. It
 * may open the tutorial, shows the Continue button only when a saved game can be resumed, and runs
 * the entry animation once until it is reset. onClick then sends each button to its activity, and
 * most branches finish the host activity so the menu does not stay on the back stack. Process-wide
 * flags on KenKenApplication decide which one-time behaviours run again when the menu is rebuilt.
 */
package zalvanor.com.ui.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.LinkedList;
import java.util.List;

import zalvanor.com.Constants.GameStateManager;
import zalvanor.com.Constants.GoogleAppAnalytics;
import zalvanor.com.KenKenApplication;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.PuzzleDB.Repository.Repo;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.activities.ActivityAbout;
import zalvanor.com.ui.activities.ActivityAboutCredits;
import zalvanor.com.ui.activities.ActivityChoosePuzzleDifficulty;
import zalvanor.com.ui.activities.ActivityIconMenu;
import zalvanor.com.ui.activities.ActivityPuzzleRun;
import zalvanor.com.ui.activities.ActivityRules;
import zalvanor.com.ui.activities.ActivitySettings;
import zalvanor.com.ui.activities.ActivityStore;
import zalvanor.com.ui.activities.MainActivity;
import zalvanor.com.ui.views.CustomPuzzleCountButton;
import zalvanor.com.ui.views.SquareImageButton;

@SuppressWarnings("deprecation")
public class FragmentMenu extends Fragment implements View.OnClickListener {

	/**
	 * Built once in onCreateView and filled with puzzle extras only when Continue is tapped, so
	 * onClick depends on onCreateView having run first.
	 */
	private Intent intentPuzzleRun;
	private Button btnContinueMF;

	private Button btnPlayMF;

	private Button btnAboutMF;

	private Button btnSettingsMF;

	private SquareImageButton iconLogo;

	private SquareImageButton imgLikeMF;

	/**
	 * Holds the same view that onCreateView looks up again by layoutKenKenMF to attach the click
	 * listener.
	 */
	private RelativeLayout ibKenKenMF;

	private CustomPuzzleCountButton countButton;

	private TextView tvIconMF;

	/**
	 * Assigned only inside getIcon, which reads the default preferences rather than the named file
	 * that isFirstRunGame uses.
	 */
	private SharedPreferences sharedPreferences;

	private LinearLayout bottomLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_menu, null);

		intentPuzzleRun = new Intent(getActivity(), ActivityPuzzleRun.class);
		// add the banner once the layout has been laid out
		ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
		// The listener removes itself on its first callback, so addBanner runs once per inflated
		// view rather than on every layout pass. The null check covers a fragment that is no
		// longer attached, and the cast requires the host to be MainActivity.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (getActivity() != null) {
					((MainActivity) getActivity()).addBanner();
				}
			}
		});
		bottomLayout = view.findViewById(R.id.layoutBottomMF);

		ibKenKenMF = view.findViewById(R.id.layoutKenKenMF);
		countButton = view.findViewById(R.id.customPuzzleCountButton);
		btnPlayMF = view.findViewById(R.id.btnPlayMF);
		btnContinueMF = view.findViewById(R.id.btnContinueMF);
		btnAboutMF = view.findViewById(R.id.btnAboutMF);
		btnSettingsMF = view.findViewById(R.id.btnSettingsMF);
		iconLogo = view.findViewById(R.id.imgIconMF);
		tvIconMF = view.findViewById(R.id.tvIconMF);
		imgLikeMF = view.findViewById(R.id.imgLikeMF);
		btnAboutMF.setOnClickListener(this);
		btnContinueMF.setOnClickListener(this);
		btnPlayMF.setOnClickListener(this);
		countButton.setOnClickListener(this);
		view.findViewById(R.id.imgGetPuzzlesMF).setOnClickListener(this);
		imgLikeMF.setOnClickListener(this);
		view.findViewById(R.id.layoutKenKenMF).setOnClickListener(this);
		btnSettingsMF.setOnClickListener(this);
		iconLogo.setOnClickListener(this);

		// getIcon returns a drawable resource id stored in preferences, not an index.
		iconLogo.setImageResource(getIcon());

		String str = getUserName();
		// getUserName can return null or an empty string, and either one leaves the layout's
		// default text unchanged; for example, "abc" is shown as "Abc".
		if (str != null && str.length() > 0) {
			char newChar = str.substring(0, 1).toUpperCase().charAt(0);
			tvIconMF.setText(newChar + str.substring(1));
		}

		// The first-run preference counts as true when it is missing. Clearing the static
		// showTutorial flag stops the tutorial from reopening during this process, because this
		// class never writes the preference.
		if (isFirstRunGame() && KenKenApplication.showTutorial) {
			KenKenApplication.showTutorial = false;
			Intent intentRules = new Intent(getActivity(), ActivityRules.class);
			intentRules.putExtra(KenKenApplication.TUTORIAL, true);
			getActivity().startActivity(intentRules);
		}

		// Runs on every creation, so Continue reflects the stored game each time the menu is
		// rebuilt.
		continueGame();

		// Both flags are set before the animation starts. The Continue branch of onClick resets
		// isMenuAnimationShowed to false, which makes the animation play again the next time the
		// menu is created.
		if (!KenKenApplication.isMenuAnimationShowed) {
			KenKenApplication.isStartupAnimationShowed = true;
			KenKenApplication.isMenuAnimationShowed = true;
			showStartupAnim();
		}
		return view;
	}

	/**
	 * Takes the first account of type "com.google" and returns the text before its first '@'. An
	 * address like "abc@def" yields "abc", one starting with '@' yields an empty string, and
	 * having no accounts yields null.
	 */
	public String getUserName() {
		AccountManager manager = AccountManager.get(getActivity());
		Account[] accounts = manager.getAccountsByType("com.google");
		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts) {
			possibleEmails.add(account.name);
		}

		if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
			String email = possibleEmails.get(0);
			String[] parts = email.split("@");

			// split always returns at least one element, so this test passes whenever the list
			// holds an address.
			if (parts.length > 0 && parts[0] != null) {
				return parts[0];
			}
		}
		return null;
	}

	private void continueGame() {
		long startedGamesCount = ((KenKenApplication) (getActivity().getApplication())).getPuzzleManager().repoPuzzleCellInfoEntity.getStartedGamesCount();
		int currentGameID = InOutSetting.getInstance().getCurrentGameID(getActivity().getApplicationContext());
		// The state is looked up for whatever id InOutSetting currently holds, even if no game has
		// ever started.
		int gameState = ((KenKenApplication) (getActivity().getApplication())).getPuzzleManager().repoPuzzleCellInfoEntity.getGameState(currentGameID);
		// Shown only when a started game exists and the current game is still STARTED_GAME;
		// otherwise the layout's own visibility stands.
		if (startedGamesCount > 0 && gameState == GameStateManager.STARTED_GAME)
			btnContinueMF.setVisibility(View.VISIBLE);

	}

	/**
	 * Reads KenKenApplication's private preferences file and falls back to true when the first-run
	 * key has never been written.
	 */
	private boolean isFirstRunGame() {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(KenKenApplication.PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(KenKenApplication.SPFIRST_RUN, true);
	}

	/**
	 * Each view slides or fades in over 250 ms after its own delay. The logo strip starts at 250
	 * ms, Play and Continue at 500, About at 530, the count button and Settings at 800, and the
	 * bottom bar fades in at 1100, so the sequence ends near 1350 ms.
	 */
	private void showStartupAnim() {
		Animation animStartLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_left);
		animStartLeft.setStartOffset(250);
		animStartLeft.setDuration(250);
		ibKenKenMF.startAnimation(animStartLeft);

		Animation animStartLeft2 = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_left);
		animStartLeft2.setStartOffset(800);
		animStartLeft2.setDuration(250);
		countButton.startAnimation(animStartLeft2);

		Animation animStartRight = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_right);
		animStartRight.setStartOffset(500);
		animStartRight.setDuration(250);
		btnPlayMF.startAnimation(animStartRight);

		Animation animStartRight2 = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_right);
		animStartRight2.setStartOffset(500);
		animStartRight2.setDuration(250);
		btnContinueMF.startAnimation(animStartRight2);

		Animation animStartLeft2_30 = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_left);
		animStartLeft2_30.setStartOffset(530);
		animStartLeft2_30.setDuration(250);
		btnAboutMF.startAnimation(animStartLeft2_30);

		Animation animStartLeft2_55 = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_left);
		animStartLeft2_55.setStartOffset(800);
		animStartLeft2_55.setDuration(250);
		btnSettingsMF.startAnimation(animStartLeft2_55);

		Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.startup_alpha);
		animAlpha.setStartOffset(1100);
		animAlpha.setDuration(250);
		bottomLayout.startAnimation(animAlpha);

	}

	/**
	 * Every case that starts a screen logs an analytics event first, except the logo-strip case.
	 * Only the like and store cases leave the host activity running, so returning from them lands
	 * back on this menu.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgIconMF:
			GoogleAppAnalytics.fireButtonClickEvent(getActivity(), "btn_avatar");
			Intent intIconMenu = new Intent(getActivity(), ActivityIconMenu.class);
			startActivity(intIconMenu);
			// The transition override must follow startActivity to apply to this launch; finishing
			// afterwards keeps the menu off the back stack.
			getActivity().overridePendingTransition(R.anim.icon_menu_slide_in_up, R.anim.icon_menu_slide_in_stay);
			getActivity().finish();
			break;

		case R.id.layoutKenKenMF:
			// The "fromMenu" extra tells the credits screen that it was opened from this menu.
			Intent intsCredits = new Intent(getActivity(), ActivityAboutCredits.class)
					.putExtra("fromMenu", true);
			startActivity(intsCredits);
			getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
			getActivity().finish();
			break;

		case R.id.imgLikeMF:
			GoogleAppAnalytics.fireButtonClickEvent(getActivity(),"btn_like");
			// Opens a fixed web page through ACTION_VIEW, so whichever app handles the URL shows
			// it.
			Intent intFB = new Intent(Intent.ACTION_VIEW);
			intFB.setData(Uri.parse("https://www.facebook.com/ExampleGamePage"));
			startActivity(intFB);
			break;

		// Both the puzzle count button and the get-puzzles image fall through to the same store
		// launch.
		case R.id.customPuzzleCountButton:
		case R.id.imgGetPuzzlesMF:
			GoogleAppAnalytics.fireButtonClickEvent(getActivity(),"get_more_home_screen");
			Intent intStore = new Intent(getActivity(), ActivityStore.class);
			startActivity(intStore);
			getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
			break;

		case R.id.btnPlayMF:
			GoogleAppAnalytics.fireButtonClickEvent(getActivity(),"btn_play");

			Intent intentChoosePuzzle = new Intent(getActivity(), ActivityChoosePuzzleDifficulty.class);
			startActivity(intentChoosePuzzle);
			getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
			getActivity().finish();
			break;

		case R.id.btnContinueMF:
			GoogleAppAnalytics.fireButtonClickEvent(getActivity(),"btn_continue");
			// Size and board data are both read for the current game id, so they describe the same
			// saved puzzle.
			Repo manager = ((KenKenApplication) (getActivity().getApplication())).getPuzzleManager();
			int currentGameID = InOutSetting.getInstance().getCurrentGameID(getActivity().getApplicationContext());

			int puzzleSize = manager.repoPuzzleCellInfoEntity.getSizeByGameID(currentGameID);

			String puzzleStr = manager.repoPuzzleCellInfoEntity.getData(currentGameID);

			intentPuzzleRun.putExtra("size", puzzleSize);
			intentPuzzleRun.putExtra("puzzleStruct", puzzleStr);
			intentPuzzleRun.putExtra("fromMainMenu", true);

			KenKenApplication.isSettingAnimationShowed = true;
			KenKenApplication.isMenuAnimationShowed = false;
			// The started-puzzle counter is bumped before the run screen launches, counting a
			// resumed game as a start.
			KenKenApplication.increaseStartedPuzzleCount();
			startActivity(intentPuzzleRun);
			getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
			getActivity().finish();
			break;

		case R.id.btnAboutMF:
			GoogleAppAnalytics.fireButtonClickEvent(getActivity(),"btn_about");
			Intent intentAbout = new Intent(getActivity(), ActivityAbout.class);
			startActivity(intentAbout);
			getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
			getActivity().finish();
			break;

		case R.id.btnSettingsMF:
			GoogleAppAnalytics.fireButtonClickEvent(getActivity(),"btn_settings");
			// Sets the same flag that the Continue branch sets before launching its screen.
			KenKenApplication.isSettingAnimationShowed = true;
			Intent intentSettings = new Intent(getActivity(), ActivitySettings.class);
			startActivity(intentSettings);
			getActivity().overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
			getActivity().finish();
			break;

		default:
			break;
		}
		// play click sound
		Sound.soundClick();
	}

	/**
	 * Reads the "iconInt" key from the default preferences, defaulting to icon_menu_pic1, and
	 * returns that resource id.
	 */
	public int getIcon() {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int i = sharedPreferences.getInt("iconInt", R.drawable.icon_menu_pic1);
		sharedPreferences.edit().clear();
		sharedPreferences.edit().commit();
		return i;
	}
}
