/*
 * Shows on a button either the subscription days left or the count of played puzzles against the
 * maximum, both read from the InOutSetting singleton once the view has been inflated. Each
 * constructor stores its Context because onFinishInflate and getPlayedGamesText pass it to every
 * settings lookup.
 */
package zalvanor.com.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import zalvanor.com.PreferencesSettings.InOutSetting;
import zalvanor.com.R;

public class CustomPuzzleCountButton extends Button {

	private Context context;
	/**
	 * Keeps the constructor's context so onFinishInflate and getPlayedGamesText can read the stored
	 * settings.
	 */
	public CustomPuzzleCountButton(Context context) {
        super(context);
        this.context = context;
    }

    public CustomPuzzleCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomPuzzleCountButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A Button has no children, so this finds only the view itself, and only when it carries
        // the customPuzzleCountButton id.
        Button b = findViewById(R.id.customPuzzleCountButton);

        InOutSetting isg = InOutSetting.getInstance();
        int subscriptionDays = isg.getSubscriptionDaysLeft(context);

        // A positive day count takes priority; zero or a negative count falls through to the
        // puzzle count, so 0 days with 3 played and a maximum of 10 shows "3 / 10 puzzles".
        if (subscriptionDays > 0){
            b.setText(subscriptionDays + " days");

        }else{
            int maxPuzzles = isg.getMaxPuzzles(context);
            b.setText(this.getPlayedGamesText() + " / " + maxPuzzles + " puzzles");
        }
    }


    /**
     * Returns the stored played-game count as decimal text, for example 3 becomes "3".
     */
    public String getPlayedGamesText(){
        InOutSetting isg = InOutSetting.getInstance();
        int count = isg.getPlayedGamesCount(context);

        return String.valueOf(count);
    }

}
