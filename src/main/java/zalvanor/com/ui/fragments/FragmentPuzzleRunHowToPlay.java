/*
 * Builds the how-to-play screen for the puzzle game as a scrolling list of help sections, each
 * with a title, an optional first text, an optional image and an optional second text.
 * onCreateView inflates the layout and, when the host is ActivityPuzzleRun, adds a title bar with
 * a back button. It then calls setListElement, which fills a list of string maps and hands it to
 * the inner adapter. The host activity also decides whether a final rules section is appended, and
 * the back button returns the user to the game through that activity.
 */
package zalvanor.com.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.activities.ActivityPuzzleRun;

public class FragmentPuzzleRunHowToPlay extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView before setListElement runs, and setListElement needs it non-null to
     * attach the adapter.
     */
    ListView lvInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied; the root
        // must be a ViewGroup for the title bar to be inserted at index 0 below.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_puzzle_run_how_to_play, null);

        // Only this host gets the title bar and back button; other hosts show the list alone.
        if (getActivity() instanceof ActivityPuzzleRun) {
            ((ViewGroup)view).addView(getActivity().getLayoutInflater().inflate(R.layout.action_bar_right_arrow, null), 0);
            ((TextView)view.findViewById(R.id.tvTitleABRA)).setText(getResources().getString(R.string.how_to_play));
            ((ImageButton)view.findViewById(R.id.btnBackABRA)).setOnClickListener(this);
        }

        lvInfo = view.findViewById(R.id.lvHTP);
        setListElement();

        return view;
    }

    /**
     * Builds one map per help section, keyed by the names in from, and shows them in lvInfo, so it
     * must run after lvInfo is set. Values are strings, so drawable ids are stored as their
     * decimal text and parsed back by the adapter.
     */
    public void setListElement() {

        String[] from = {"title", "des1", "img", "des2"};
        // Each view id lines up by position with a key in from; the adapter's own getView does the
        // binding, so these arrays only feed the superclass constructor.
        int[] to = {R.id.tvTitleCInfo, R.id.tvDescriptionFirstCInfo, R.id.ivDescriptionCInfo, R.id.tvDescriptionSecondCInfo};

        List<HashMap<String, String>> items = new ArrayList<>();

        HashMap<String, String> item1 = new HashMap<>();
        item1.put("title", getResources().getString(R.string.how_to_play_title_description));
        item1.put("des1", getResources().getString(R.string.how_to_play_description));
        item1.put("des2", "");
        // Text-only sections store 0 in place of a drawable id; getView still parses it and passes
        // 0 to setImageResource, because the string "0" is not empty.
        item1.put("img", String.valueOf(0));
        items.add(item1);

        HashMap<String, String> item2 = new HashMap<>();
        item2.put("title", getResources().getString(R.string.how_to_play_title_start_game));
        item2.put("des1", getResources().getString(R.string.how_to_play_starting_game_first));
        item2.put("img", String.valueOf(R.drawable.how_to_play_starting_game));
        item2.put("des2", getResources().getString(R.string.how_to_play_starting_game_second));
        items.add(item2);

        HashMap<String, String> item3 = new HashMap<>();
        item3.put("title", getResources().getString(R.string.how_to_play_title_choose_puzzle));
        item3.put("des1", getResources().getString(R.string.how_to_play_choose_puzzle_first));
        item3.put("img", String.valueOf(R.drawable.how_to_play_choose_puzzle));
        item3.put("des2", getResources().getString(R.string.how_to_play_choose_puzzle_second));
        items.add(item3);

        HashMap<String, String> item4 = new HashMap<>();
        item4.put("title", getResources().getString(R.string.how_to_play_title_main_puzzle));
        item4.put("des1", getResources().getString(R.string.how_to_play_main_puzzle_screen));
        item4.put("des2", "");
        item4.put("img", String.valueOf(0));
        items.add(item4);

        // This section has no des1 key, so getView reads null for its first text.
        HashMap<String, String> item5 = new HashMap<>();
        item5.put("title", getResources().getString(R.string.how_to_play_title_using_upper_bar));
        item5.put("img", String.valueOf(R.drawable.how_to_play_using_upper_bar));
        item5.put("des2", getResources().getString(R.string.how_to_play_using_upper_bar));
        items.add(item5);

        HashMap<String, String> item6 = new HashMap<>();
        item6.put("title", getResources().getString(R.string.how_to_play_title_using_lower_bar));
        item6.put("des1", getResources().getString(R.string.how_to_play_using_lower_bar_first));
        item6.put("des2", getResources().getString(R.string.how_to_play_using_lower_bar_second));
        item6.put("img", String.valueOf(R.drawable.how_to_play_using_lower_bar));
        items.add(item6);

        HashMap<String, String> item7 = new HashMap<>();
        item7.put("title", getResources().getString(R.string.how_to_play_title_multiple_notes));
        item7.put("des1", getResources().getString(R.string.how_to_play_multiple_notes_first));
        item7.put("des2", getResources().getString(R.string.how_to_play_multiple_notes_second));
        item7.put("img", String.valueOf(R.drawable.how_to_play_entering_notes));
        items.add(item7);

        HashMap<String, String> item8 = new HashMap<>();
        item8.put("title", getResources().getString(R.string.how_to_play_title_zooming));
        item8.put("des1", getResources().getString(R.string.how_to_play_zooming_first));
        item8.put("des2", getResources().getString(R.string.how_to_play_zooming_second));
        item8.put("img", String.valueOf(R.drawable.how_to_play_zooming));
        items.add(item8);

        HashMap<String, String> item9 = new HashMap<>();
        item9.put("title", getResources().getString(R.string.how_to_play_title_settings));
        item9.put("des1", getResources().getString(R.string.how_to_play_settings));
        item9.put("des2", "");
        item9.put("img", String.valueOf(R.drawable.how_to_play_settings));
        items.add(item9);

        HashMap<String, String> item10 = new HashMap<>();
        item10.put("title", getResources().getString(R.string.how_to_play_title_finish_screen));
        item10.put("des1", getResources().getString(R.string.how_to_play_finish_screen));
        item10.put("des2", "");
        item10.put("img", String.valueOf(R.drawable.how_to_play_finish_screen));
        items.add(item10);

        // The rules section is appended only under ActivityPuzzleRun, giving 11 rows there and 10
        // elsewhere.
        if (getActivity() instanceof ActivityPuzzleRun) {
            HashMap<String, String> item11 = new HashMap<>();
            item11.put("title", getResources().getString(R.string.rules_title));
            item11.put("des1", getResources().getString(R.string.rules_description));
            item11.put("des2", "");
            item11.put("img", String.valueOf(0));
            items.add(item11);
        }

        ListViewInfoAdapter adapter = new ListViewInfoAdapter(getActivity(), items, R.layout.custom_info_layout, from, to);
        lvInfo.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The cast succeeds because this listener is attached only when the host is
        // ActivityPuzzleRun.
        if (v.getId() == R.id.btnBackABRA) {
            ((ActivityPuzzleRun)getActivity()).goToPuzzleRunGame();
        }

        // The click sound plays for every click routed here, whether or not the id matched.
        Sound.soundClick();
    }

    /**
     * Binds each map to a row by hand instead of through SimpleAdapter's key mapping, and keeps
     * its own reference to the list for position lookups.
     */
    public class ListViewInfoAdapter extends SimpleAdapter {

        Context context;
        List<HashMap<String, String>> items;

        public ListViewInfoAdapter(Context context, List<HashMap<String, String>> items, int resource, String[] from, int[] to) {
            super(context, items, resource, from, to);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so visibility set
            // below never carries over between positions; the image and second text stay as the
            // layout defines them unless shown here.
            View row = getActivity().getLayoutInflater().inflate(R.layout.custom_info_layout, null, true);

            TextView title = row.findViewById(R.id.tvTitleCInfo);
            TextView description_first = row.findViewById(R.id.tvDescriptionFirstCInfo);
            ImageView description_img = row.findViewById(R.id.ivDescriptionCInfo);
            TextView description_second = row.findViewById(R.id.tvDescriptionSecondCInfo);

            title.setText(items.get(position).get("title"));
            description_first.setText(items.get(position).get("des1"));

            // This tests for an empty string, not for zero; every image value built above is a
            // number string, so the image view is made visible on every row, and for example "0"
            // parses to 0.
            if (!items.get(position).get("img").isEmpty()) {
                description_img.setVisibility(View.VISIBLE);
                description_img.setImageResource(Integer.parseInt(items.get(position).get("img")));
            }

            // Rows whose des2 is an empty string, such as the first and fourth sections, keep the
            // second text as inflated.
            if (!items.get(position).get("des2").isEmpty()) {
                description_second.setVisibility(View.VISIBLE);
                description_second.setText(items.get(position).get("des2"));
            }

            return row;
        }
    }
}
