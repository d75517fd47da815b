/*
 * Shows the app's on/off settings as check boxes, next to controls for the music player.
 * onCreateView binds the views, loads the flag array from the InOutSetting singleton into the
 * boxes and converts the slide offsets to pixels. Toggling one of six boxes writes its flag and
 * saves the whole array at once. The sound-effect and music boxes act on Sound and KenKenMusic
 * directly, and their flags are copied from the boxes only in onPause. showSettingAnimation
 * reveals the rows, sliding them in only while a KenKenApplication flag is set. Inside
 * ActivityPuzzleRun, an action bar with a back button is added above the content.
 */
package zalvanor.com.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import zalvanor.com.KenKenApplication;
import zalvanor.com.KenKenMusic;
import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.activities.ActivityMusicList;
import zalvanor.com.ui.activities.ActivityPuzzleRun;
import zalvanor.com.ui.activities.ActivitySettings;

public class FragmentSettings extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener{
	/**
	 * Indexed by the InOutSetting constants; onCreateView replaces this array with the one
	 * loadSettings returns, so the initial length of 12 holds only until then.
	 */
	private boolean[] flags = new boolean[12];
	CheckBox checkBoxSoundEffect;
	CheckBox checkBoxPlayKKMusic;
	CheckBox checkBoxPadMode;
	CheckBox checkBoxAutoNote;
	CheckBox checkBoxTripleTap;
	CheckBox checkBoxShowInvalid;
	CheckBox checkBoxHideSolved;
	CheckBox checkBoxHidePaused;
	ImageButton imgbtnSettingPrev;
	ImageButton imgbtnSettingPlay;
	ImageButton imgbtnSettingNext;
	ImageButton imgbtnSettingOpen;
	ImageView ivPadMode;
	ImageView ivOtherSett;
	TextView tvPadMode;
	RelativeLayout layoutPlayer;
	RelativeLayout layoutOther;
	private InOutSetting inOutSetting;
	ScrollView scrollView;
	/**
	 * Duration in milliseconds shared by every intro animation.
	 */
	private final int animationTime =300;
	/**
	 * Slide distances for the intro animation in dp. onCreateView converts them to pixels into
	 * offsetItemHeight.
	 */
	private static final int[] OFFSET_ITEM_HEIGHT_DP = { 50, 100, 155, 205, 300 };
	/**
	 * Pixel form of OFFSET_ITEM_HEIGHT_DP, index for index; it stays all zeros until onCreateView
	 * runs, so showSettingAnimation must come after it.
	 */
	int[] offsetItemHeight = new int[OFFSET_ITEM_HEIGHT_DP.length];
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_setting, container,
				false);

		// Only the puzzle-run host gets the title bar, inserted at index 0 so it sits above the
		// settings; the btnBackABWT case in onClick casts to ActivityPuzzleRun, and that cast
		// holds because the button exists only here.
		if (getActivity() instanceof ActivityPuzzleRun) {
			View inflatedLayout = getActivity().getLayoutInflater().inflate(
					R.layout.action_bar_with_title, null, false);
			ViewGroup parent = (ViewGroup) view;
			parent.addView(inflatedLayout, 0);

			TextView tvTitle = view.findViewById(R.id.tvTitleABWT);
			tvTitle.setText(getResources().getString(
					R.string.title_settings));
			ImageButton imgBtnBack = view
					.findViewById(R.id.btnBackABWT);
			imgBtnBack.setOnClickListener(this);
		}

		checkBoxSoundEffect = view
				.findViewById(R.id.chckBoxSettingSound_effet);
		checkBoxPlayKKMusic = view
				.findViewById(R.id.chckBoxSettingPlay_music);
		checkBoxPadMode = view
				.findViewById(R.id.chckBoxSettingPad_mode);
		checkBoxAutoNote = view
				.findViewById(R.id.chckBoxSettingAuto_notes);
		checkBoxTripleTap = view
				.findViewById(R.id.chckBoxSettingTriple_tap);
		checkBoxShowInvalid = view
				.findViewById(R.id.chckBoxSettingShow_invalid);
		checkBoxHideSolved = view
				.findViewById(R.id.chckBoxSettingHide_solved);
		checkBoxHidePaused = view
				.findViewById(R.id.chckBoxSettingHide_paused);
		tvPadMode = view.findViewById(R.id.tvPadModeSett);

		// These six boxes get both listeners: onCheckedChanged stores and saves the flag, and
		// onClick falls to its default case and only plays the click sound.
		checkBoxTripleTap.setOnCheckedChangeListener(this);
		checkBoxAutoNote.setOnCheckedChangeListener(this);
		checkBoxPadMode.setOnCheckedChangeListener(this);
		checkBoxShowInvalid.setOnCheckedChangeListener(this);
		checkBoxHideSolved.setOnCheckedChangeListener(this);
		checkBoxHidePaused.setOnCheckedChangeListener(this);

		checkBoxTripleTap.setOnClickListener(this);
		checkBoxAutoNote.setOnClickListener(this);
		checkBoxPadMode.setOnClickListener(this);
		checkBoxShowInvalid.setOnClickListener(this);
		checkBoxHideSolved.setOnClickListener(this);
		checkBoxHidePaused.setOnClickListener(this);

		imgbtnSettingPrev = view
				.findViewById(R.id.imgBtnPrev);
		imgbtnSettingPlay = view
				.findViewById(R.id.imgBtnPlay);
		imgbtnSettingNext = view
				.findViewById(R.id.imgBtnNext);
		imgbtnSettingOpen = view
				.findViewById(R.id.imgBtnOpen);

		ivPadMode = view
				.findViewById(R.id.imageSettingPad_mode);
		ivOtherSett = view.findViewById(R.id.imageSettingOther);
		layoutPlayer = view.findViewById(R.id.layoutPlayerSet);
		layoutOther = view.findViewById(R.id.layoutOtherSet);
		scrollView = view.findViewById(R.id.scrollView);

		// The music and sound-effect boxes get only the click listener, so onCheckedChanged never
		// records their flags.
		checkBoxPlayKKMusic.setOnClickListener(this);
		checkBoxSoundEffect.setOnClickListener(this);
		imgbtnSettingPrev.setOnClickListener(this);
		imgbtnSettingPlay.setOnClickListener(this);
		imgbtnSettingNext.setOnClickListener(this);
		imgbtnSettingOpen.setOnClickListener(this);
		// Shows the pause icon when custom music is already playing, before the button is handed
		// to KenKenMusic.
		if (KenKenMusic.isCustomPlay()) {
			imgbtnSettingPlay
					.setImageResource(R.drawable.background_setting_img_btn_pause);
		}
		KenKenMusic.setPlayBtn(imgbtnSettingPlay, checkBoxPlayKKMusic,
				getActivity());
		inOutSetting = InOutSetting.getInstance();
		// Must come before setCheckBox, which reads flags; since the listeners are already
		// attached, setChecked fires onCheckedChanged for any box whose state changes, and that
		// saves the loaded values again.
		flags = inOutSetting.loadSettings(getActivity());
		setCheckBox();
		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		
		// scale the offsets from dp to pixels
		// For example, at 320 dpi, 50 dp becomes round(50 * 2) = 100 px.
		for (int i = 0; i < offsetItemHeight.length; i++) {
			// The same offsets keep the same physical size on screens of any density.
			offsetItemHeight[i] = Math.round(OFFSET_ITEM_HEIGHT_DP[i] * metrics.density);
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// getCheckBox copies all eight boxes, which is the only place the sound-effect and music
		// flags are taken from the UI before saving.
		inOutSetting = InOutSetting.getInstance();
		getCheckBox();
		inOutSetting.saveSettings(getActivity(), flags);
	}

	/**
	 * Pushes the eight flags into their boxes, each looked up by its InOutSetting index.
	 */
	public void setCheckBox() {

		checkBoxSoundEffect.setChecked(flags[inOutSetting.SOUND_EFFECT]);
		checkBoxPlayKKMusic.setChecked(flags[inOutSetting.PLAY_KENKEN_MUSIC]);
		checkBoxPadMode.setChecked(flags[inOutSetting.PAD_MODE]);
		checkBoxAutoNote.setChecked(flags[inOutSetting.AUTO_NOTES]);
		checkBoxTripleTap.setChecked(flags[inOutSetting.TRIPLE_TAP_FOR_NOTES]);
		checkBoxShowInvalid
				.setChecked(flags[inOutSetting.SHOW_INVALID]);
		checkBoxHideSolved.setChecked(flags[inOutSetting.HIDE_SOLVED_PUZZLES]);
		checkBoxHidePaused.setChecked(flags[inOutSetting.HIDE_PAUSED_PUZZLES]);
	}

	/**
	 * Reverse of setCheckBox: reads each box back into its slot in flags.
	 */
	public void getCheckBox() {

		flags[inOutSetting.SOUND_EFFECT] = checkBoxSoundEffect.isChecked();
		flags[inOutSetting.PLAY_KENKEN_MUSIC] = checkBoxPlayKKMusic.isChecked();
		flags[inOutSetting.PAD_MODE] = checkBoxPadMode.isChecked();
		flags[inOutSetting.AUTO_NOTES] = checkBoxAutoNote.isChecked();
		flags[inOutSetting.TRIPLE_TAP_FOR_NOTES] = checkBoxTripleTap.isChecked();
		flags[inOutSetting.SHOW_INVALID] = checkBoxShowInvalid
				.isChecked();
		flags[inOutSetting.HIDE_SOLVED_PUZZLES] = checkBoxHideSolved.isChecked();
		flags[inOutSetting.HIDE_PAUSED_PUZZLES] = checkBoxHidePaused.isChecked();
	}

	/**
	 * While the application flag is set, waits 500 ms, then makes the rows visible and slides them
	 * in, and clears the flag so that later calls take the else branch and just show the rows at
	 * once. Both paths ask an ActivitySettings host to run showASetAnim.
	 */
	public void showSettingAnimation() {
		if (KenKenApplication.isSettingAnimationShowed) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					FragmentActivity act = getActivity();
					if (act instanceof ActivitySettings) {
						((ActivitySettings) act).showASetAnim();
					}
					checkBoxSoundEffect.setVisibility(View.VISIBLE);
					checkBoxPlayKKMusic.setVisibility(View.VISIBLE);
					layoutPlayer.setVisibility(View.VISIBLE);
					checkBoxPadMode.setVisibility(View.VISIBLE);
					layoutOther.setVisibility(View.VISIBLE);
					tvPadMode.setVisibility(View.VISIBLE);
					// Each TranslateAnimation starts the view the given distance above its place
					// and moves it down to 0; at density 2 the pad-mode image starts 155 dp = 310
					// px higher.
					TranslateAnimation anim = new TranslateAnimation(0, 0,
							-offsetItemHeight[2], 0);
					anim.setDuration(animationTime);
					ivPadMode.startAnimation(anim);

					TranslateAnimation anim2 = new TranslateAnimation(0, 0,
							-offsetItemHeight[3], 0);
					anim2.setDuration(animationTime);
					ivOtherSett.startAnimation(anim2);

					// One alpha animation is reused alone on layoutPlayer and inside each set
					// below; AnimationSet(true) makes the children share the set's interpolator,
					// and the set's setDuration applies the same 300 ms to both children.
					Animation animation = AnimationUtils.loadAnimation(
							getActivity(), R.anim.startup_alpha);
					animation.setDuration(animationTime);

					layoutPlayer.startAnimation(animation);

					TranslateAnimation anim1 = new TranslateAnimation(0, 0,
							-offsetItemHeight[0], 0);
					AnimationSet animSet1 = new AnimationSet(true);
					animSet1.addAnimation(animation);
					animSet1.addAnimation(anim1);
					animSet1.setDuration(animationTime);
					checkBoxSoundEffect.startAnimation(animSet1);

					TranslateAnimation anim2_1 = new TranslateAnimation(0, 0,
							-offsetItemHeight[1], 0);
					AnimationSet animSet2 = new AnimationSet(true);
					animSet2.addAnimation(animation);
					animSet2.addAnimation(anim2_1);
					animSet2.setDuration(animationTime);
					checkBoxPlayKKMusic.startAnimation(animSet2);

					TranslateAnimation anim3 = new TranslateAnimation(0, 0,
							-offsetItemHeight[2], 0);
					AnimationSet animSet3 = new AnimationSet(true);
					animSet3.addAnimation(animation);
					animSet3.addAnimation(anim3);
					animSet3.setDuration(animationTime);
					checkBoxPadMode.startAnimation(animSet3);

					TranslateAnimation anim3_1 = new TranslateAnimation(0, 0,
							-offsetItemHeight[2], 0);
					AnimationSet animSet3_1 = new AnimationSet(true);
					animSet3_1.addAnimation(animation);
					animSet3_1.addAnimation(anim3_1);
					animSet3_1.setDuration(animationTime);
					tvPadMode.startAnimation(animSet3_1);

					TranslateAnimation anim4 = new TranslateAnimation(0, 0,
							-offsetItemHeight[4], 0);
					AnimationSet animSet4 = new AnimationSet(true);
					animSet4.addAnimation(animation);
					animSet4.addAnimation(anim4);
					animSet4.setDuration(animationTime);
					layoutOther.startAnimation(animSet4);
					
					// Cleared only after all animations have started, so the delayed path runs
					// once per time the flag is set to true.
					KenKenApplication.isSettingAnimationShowed = false;
				}
			}, 500);
		} else {
			FragmentActivity act = getActivity();
			if (act instanceof ActivitySettings) {
				((ActivitySettings) act).showASetAnim();
			}
			checkBoxSoundEffect.setVisibility(View.VISIBLE);
			checkBoxPlayKKMusic.setVisibility(View.VISIBLE);
			layoutPlayer.setVisibility(View.VISIBLE);
			checkBoxPadMode.setVisibility(View.VISIBLE);
			layoutOther.setVisibility(View.VISIBLE);
			tvPadMode.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// After whichever case runs, the click sound below plays.
		switch (v.getId()) {
		case R.id.chckBoxSettingSound_effet:
			// Applies the new sound-effect state at once; its flag is saved in onPause.
			Sound.setSoundEffect(checkBoxSoundEffect.isChecked());

			break;
		case R.id.chckBoxSettingPlay_music:
			// Turning music on starts playback; turning it off stops and then disposes the player.
			if (checkBoxPlayKKMusic.isChecked()) {
				KenKenMusic.playMusic(getActivity());
			} else {
				KenKenMusic.stopMusic();
				KenKenMusic.dispose();
			}
			break;
		case R.id.imgBtnPrev:
			// After changing track, the play button switches to the pause icon if custom music is
			// now playing.
			KenKenMusic.prevCustomSong();
			if (KenKenMusic.isCustomPlay()) {
				imgbtnSettingPlay
						.setImageResource(R.drawable.background_setting_img_btn_pause);
			}
			break;
		case R.id.imgBtnPlay:
			KenKenMusic.playPauseCustomMusic();
			break;
		case R.id.imgBtnNext:
			KenKenMusic.nextCustomSong();
			if (KenKenMusic.isCustomPlay()) {
				imgbtnSettingPlay
						.setImageResource(R.drawable.background_setting_img_btn_pause);
			}
			break;
		case R.id.imgBtnOpen:
			Intent intent = new Intent(getActivity(),
					ActivityMusicList.class);
			startActivity(intent);

			// Called right after startActivity so the slide-up transition applies to that launch.
			getActivity().overridePendingTransition(
					R.anim.icon_menu_slide_in_up,
					R.anim.icon_menu_slide_in_stay);
			break;
		case R.id.btnBackABWT:

			((ActivityPuzzleRun) getActivity()).goToPuzzleRunGame();
			break;
		default:
			break;
		}

		// Runs for every click, including the six setting boxes that have no case of their own.
		Sound.soundClick();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Stores the flag for the box that changed, then saves the whole array, so each toggle is
		// kept even if onPause never runs.
		switch (buttonView.getId()) {
		case R.id.chckBoxSettingTriple_tap:
			flags[inOutSetting.TRIPLE_TAP_FOR_NOTES] = isChecked;
			break;
		case R.id.chckBoxSettingAuto_notes:
			flags[inOutSetting.AUTO_NOTES] = isChecked;
			break;
		case R.id.chckBoxSettingPad_mode:
			flags[inOutSetting.PAD_MODE] = isChecked;
			break;
		case R.id.chckBoxSettingShow_invalid:
			flags[inOutSetting.SHOW_INVALID] = isChecked;
			break;
		case R.id.chckBoxSettingHide_solved:
			flags[inOutSetting.HIDE_SOLVED_PUZZLES] = isChecked;
			break;
		case R.id.chckBoxSettingHide_paused:
			flags[inOutSetting.HIDE_PAUSED_PUZZLES] = isChecked;
			break;
		default:
			break;
		}
		
		inOutSetting.saveSettings(getActivity(), flags);
	}
}
