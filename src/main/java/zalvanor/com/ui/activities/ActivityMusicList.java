/*
 * Lets the user tick songs from the device's music library and hands their file paths to
 * KenKenMusic as a custom playlist. onCreate checks or requests storage read permission, and once
 * it is granted initArtistList queries the MediaStore. That query fills three parallel lists
 * (title, artist, path) and a checkedSounds flag array of the same length. Row clicks and checkbox
 * clicks both flip the flag at the row's position, and the add button collects the paths whose
 * flag is set, so all four collections must stay aligned by index.
 */
package zalvanor.com.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import zalvanor.com.KenKenMusic;
import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;

public class ActivityMusicList extends LifecycleHandlerActivity
{
    private ListView musicListView;
    /**
     * Kept open after initArtistList reads it and closed in onDestroy.
     */
    private Cursor mCursor = null;
    /**
     * Index i of artistNames, songsNames and songPaths describes the same song, matching list
     * position i.
     */
    private List<String> artistNames;
    private List<String> songPaths;

    private List<String> songsNames;
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 101;
    /**
     * One flag per listed song, created only when the query returns at least one row.
     */
    private boolean[] checkedSounds;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_music_list);
        musicListView = findViewById(R.id.listViewSongs);

        findViewById(R.id.btnAddML).setOnClickListener(new OnAddMusicClickListener());
        findViewById(R.id.btnBackABDA).setOnClickListener(new OnCancelMusicClickListener());
        findViewById(R.id.tvPermissionNotGranted).setOnClickListener(new OnPermissionAccesClickListener());
        // Before API 23, storage permission is granted at install time, so the list loads straight
        // away.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                initArtistList();
            } else {
                // The answer arrives in onRequestPermissionsResult, which loads the list if access
                // was granted.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }else{
            initArtistList();
        }

    }

    private void initArtistList()
    {
        Uri song = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Keeps only entries flagged as music, so audio that is not flagged as music is left out
        // of the list.
        String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0";
        artistNames = new ArrayList<>();
        songsNames = new ArrayList<>();
        songPaths = new ArrayList<>();
        // A null projection returns every column, and the loop below picks the ones it needs by
        // name.
        mCursor = getContentResolver().query(song, null, selection, null,null);
        String artistName, songName, songPath;
        // A null cursor or zero rows shows the empty message and hides the add button, so no
        // selection can be submitted.
        if (mCursor != null && mCursor.getCount() > 0) {
            //  move to first row
            if (mCursor.moveToFirst()) {

                do {
                    //  get columns
                    songName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                    // DATA holds the file path; it is what OnAddMusicClickListener passes on to
                    // the player.
                    songPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    artistName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST));

                    //  add to lists
                    artistNames.add(artistName);
                    songsNames.add(songName);
                    songPaths.add(songPath);
                }
                while (mCursor.moveToNext());
            }
            setListElement(musicListView, songsNames, artistNames);
            // Sized from songsNames so each list position has exactly one flag, all starting
            // unchecked.
            checkedSounds = new boolean[songsNames.size()];
            Arrays.fill(checkedSounds, false);
        }
        else {
            findViewById(R.id.tvEmptySongList).setVisibility(View.VISIBLE);
            findViewById(R.id.btnAddML).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only one permission is requested under this code, so grantResults[0] is its result.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Undoes the views shown by an earlier denial before loading the list.
                    findViewById(R.id.tvPermissionNotGranted).setVisibility(View.GONE);
                    findViewById(R.id.btnAddML).setVisibility(View.VISIBLE);
                    initArtistList();
                }
                else {
                    // The not-granted text stays clickable, and OnPermissionAccesClickListener
                    // asks for the permission again.
                    findViewById(R.id.tvPermissionNotGranted).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnAddML).setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    private void setListElement(ListView songList, List<String> titles, List<String> artistes)
    {
        // The keys "song" and "artist" must match those put into each row map below, though
        // getView fills the text views itself.
        String[] from = new String[] {"song","artist"};
        int[] to = new int[] {R.id.txtSongNameListItem,R.id.txtArtistListItem};
        List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < titles.size(); i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("song", titles.get(i));
            hm.put("artist",  artistes.get(i));
            listdata.add(hm);
        }
        ListViewMusicAdapter adapterMyList = new ListViewMusicAdapter(this, listdata
                , R.layout.item_music_list, from, to);

        songList.setAdapter(adapterMyList);
    }

    /**
     * Caches a row's views. id stores the row's current position, which the row click listener
     * reads.
     */
    final class ViewHolder {
        public TextView txtSong;
        public TextView txtArtist;
        public int id;
        public CheckBox cbAdded;
    }

    public class ListViewMusicAdapter  extends SimpleAdapter {
        Context context;
        List<HashMap<String, String>> items;

        public ListViewMusicAdapter(Context context, List<HashMap<String, String>> items,
                                    int resource, String[] from,
                                    int[] to) {

            super(context, items, resource, from, to);
            this.context=context;
            this.items=items;
        }

        // create or reuse a row view for each song referenced by the Adapter
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Listeners are attached only when a row is first inflated. A recycled row keeps them,
            // and they find the song through the tag and id that are refreshed on every bind
            // below.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.item_music_list, parent, false);
                holder = new ViewHolder();

                holder.txtSong = convertView.findViewById(R.id.txtSongNameListItem);
                holder.txtArtist = convertView.findViewById(R.id.txtArtistListItem);
                holder.cbAdded = convertView.findViewById(R.id.CBAddedToList);
                convertView.setTag(holder);
                convertView.setOnClickListener(new OnMusicListItemClickListener() );
                holder.cbAdded.setOnClickListener( new OnMusicListCheckBoxClickListener() );
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtSong.setText(items.get(position).get("song"));
            holder.txtArtist.setText(items.get(position).get("artist"));
            // Restores the tick from checkedSounds; otherwise a recycled row would show the state
            // of whichever song used it before.
            holder.cbAdded.setChecked( checkedSounds[position] );
            // The checkbox listener parses this tag back into the index of checkedSounds.
            holder.cbAdded.setTag( position );
            holder.id = position;

            TypedArray a;
			// Alternates row backgrounds from theme attributes, for example position 3 gives 3 % 2
			// = 1 and uses the odd background.
			if(position % 2 == 0)// even
                a = obtainStyledAttributes(new int[] { R.attr.background_settings_btn_even});
			else
                a = obtainStyledAttributes(new int[] { R.attr.background_settings_btn_odd});

			// Resolves the drawable resource that the current theme assigns to the attribute,
			// falling back to 0.
			int bg = a.getResourceId(0, 0);
			a.recycle();
            convertView.setBackgroundDrawable(getResources().getDrawable(bg));
            return convertView;
        }
    }

    public class OnMusicListCheckBoxClickListener implements View.OnClickListener {
        public void onClick(View v) {
            CheckBox cb = (CheckBox)v;
            // The click has already toggled the box, so its new state is copied into the flag at
            // the tagged position.
            if( cb.isChecked() ) checkedSounds[Integer.parseInt( v.getTag().toString() )] = true;
            else checkedSounds[Integer.parseInt( v.getTag().toString() )] = false;
            Sound.soundClick();
        }
    }

    public class OnMusicListItemClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The row's tag is its ViewHolder. Flag and checkbox are flipped together so the
            // stored state and the display stay in step.
            ViewHolder holder = (ViewHolder) v.getTag();
            if( holder.cbAdded.isChecked() ){
                checkedSounds[holder.id] = false;
                holder.cbAdded.setChecked(false);
            }
            else {
                checkedSounds[holder.id] = true;
                CheckBox cb = (v.findViewById(R.id.CBAddedToList));
                cb.setChecked(true);
            }
            Sound.soundClick();
        }
    }

    public class OnAddMusicClickListener implements View.OnClickListener {
        public void onClick(View v) {
            List<String> path = new ArrayList<String>();
            int i = 0;
            // Collects paths in list order, for example flags {false, true, true} give the paths
            // of songs 1 and 2.
            while(i < checkedSounds.length){
                if(checkedSounds[i]) path.add(songPaths.get(i));
                i++;
            }

            // With nothing ticked, the activity stays open and only the click sound plays.
            if( ! path.isEmpty() ){
                KenKenMusic.setCustomSongList(path);
                // A custom song that is already loaded is stopped and released before the new list
                // is played.
                if(KenKenMusic.isCustomSongLoaded()){
                    KenKenMusic.stopMusic();
                    KenKenMusic.dispose();
                }
                finish();
                // Slides the screen down on close, the same exit animation used by cancel and
                // back.
                overridePendingTransition(R.anim.icon_menu_slide_in_stay, R.anim.icon_menu_slide_in_down );
                KenKenMusic.playPauseCustomMusic();
            }
            Sound.soundClick();
        }
    }

    public class OnCancelMusicClickListener implements View.OnClickListener {
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.icon_menu_slide_in_stay, R.anim.icon_menu_slide_in_down );
            Sound.soundClick();
        }
    }

    /**
     * On versions below API 23 a click does nothing, since permission is already held there.
     */
    public class OnPermissionAccesClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Closes the screen like the cancel button, with the same animation and click sound.
        finish();
        overridePendingTransition(R.anim.icon_menu_slide_in_stay,R.anim.icon_menu_slide_in_down);
        Sound.soundClick();
    }
}
