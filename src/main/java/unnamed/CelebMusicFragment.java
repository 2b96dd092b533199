/*
 * onCreate posts a LoadTask that shows a progress dialog, queries all songs off the main thread,
 * then binds AllSongAdapter and rebuilds checkmarks from selectedPaths. bindViews, run from
 * onActivityCreated, finds views through the activity and restores the last mode from the
 * MediaScanner flags. It also loads albums synchronously and wires the album button, the all-songs
 * button, the album rows and the select-all control. Each mode switch sets allSongsShown and
 * albumSongsShown before changing which list is visible, and the select-all handler reads
 * allSongsShown to choose an adapter. Select-all state is the instance field selectAll, which
 * resetSelectAll clears whenever a list is entered or a single row is tapped.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shows either the album list, one album's songs, or all songs. Picked songs are tracked as paths
 * in MediaScanner.selectedPaths. allSongs and albumSongs are static, so every instance shares
 * them.
 */
public class CelebMusicFragment extends Fragment {

    /**
     * Looked up through the activity, not this fragment's own view, so they resolve only once the
     * activity's layout contains the inflated fragment.
     */
    public ListView albumList, artistList, songList,playlistList;
    public RelativeLayout selectAllLayout;
    Button albumButton, allSongButton, selectAllButton;
    public AllSongAdapter allSongAdapter;
    ProgressDialog progressDialog;
    public SongAdapter songAdapter;
    MediaQuery query;
    public AlbumAdapter albumAdapter;
    ArrayList<AlbumItem> albums;

    /**
     * Static, so loading it in one instance replaces it for all; it stays null until loadAllSongs
     * runs.
     */
    public static ArrayList<AudioItem> allSongs;
    public static ArrayList<SongItem> albumSongs;
    /**
     * Set in bindViews; getSelf returns null before that.
     */
    public CelebMusicFragment self;
    TextView selectAllText;

    /**
     * Stores the position under the "position" argument key.
     */
    public static CelebMusicFragment newInstance(int position){
        CelebMusicFragment fragment = new CelebMusicFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance shows all songs, whatever mode an earlier instance left in the flag.
        MediaScanner.allSongsShown = true;
        // Starts the fragment marked as not visible to the user.
        setUserVisibleHint (false);
        // Posting to the main looper starts the task after the current lifecycle callback returns.
        // onPreExecute runs on the thread that calls executeOnExecutor, which here is the main
        // thread, so the dialog is built there.
        Handler handler = new Handler(getActivity().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoadTask task = new LoadTask(CelebMusicFragment.this);
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // queuing behind them on the serial default.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return  inflater.inflate(R.layout.celeb_activity_music2, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }


    boolean selectAll = false;

    /**
     * Runs from onActivityCreated, after the fragment's view is in the activity, which the
     * getActivity().findViewById lookups require.
     */
    private void bindViews() {
        albumList = getActivity().findViewById(R.id.lv_album);
        artistList = getActivity().findViewById(R.id.lv_artist);
        songList = getActivity().findViewById(R.id.lv_songs);
        playlistList = getActivity().findViewById(R.id.lv_playlist);
        allSongButton = getActivity().findViewById(R.id.btn_allsong);
        albumButton = getActivity().findViewById(R.id.btn_album);
        selectAllLayout = getActivity().findViewById(R.id.selectAllMusic);
        selectAllText = getActivity().findViewById(R.id.text_SelectAllMus);
        selectAllButton = getActivity().findViewById(R.id.check_boxSelectAllMuc);
        self = this;

        // songsLoaded is set once all songs have loaded. When the view is rebuilt after that, the
        // flags restore the last mode: allSongsShown means all songs, albumSongsShown means one
        // album's songs, and otherwise the album list.
        if(MediaScanner.songsLoaded){
            // This restore path only sets the adapter and visibility; it does not reset select-all
            // or rebuild checkmarks.
            if(MediaScanner.allSongsShown){
                hideAllLists();
                songList.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.VISIBLE);
                songList.setAdapter(allSongAdapter);
            }else if (MediaScanner.albumSongsShown){
                MediaScanner.musicTabSelected = true;
                hideAllLists();
                songList.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.VISIBLE);
                songList.setAdapter(songAdapter);
            }else{
                hideAllLists();
                albumList.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.GONE);
                albumList.setAdapter(albumAdapter);
            }
        }

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags makes a later rebuild show the album list.
                MediaScanner.albumSongsShown = false;
                MediaScanner.allSongsShown = false;
                showAlbumList();
            }
        });

        allSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaScanner.albumSongsShown = false;
                MediaScanner.allSongsShown = true;
                showAllSongs();
            }
        });

        // Albums are queried on the main thread each time the views are bound, unlike all songs,
        // which load in LoadTask.
        query = new MediaQuery(getActivity().getContentResolver(), getActivity());
        albums = new ArrayList<>(query.getAlbums(null));
            albumAdapter = new AlbumAdapter(getActivity(), albums);
            albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MediaScanner.albumSongsShown = true;
                MediaScanner.allSongsShown = false;
                MediaScanner.musicTabSelected = true;
                // albumSongs is static and replaced on each album tap, and a new SongAdapter is
                // built over it.
                albumSongs = new ArrayList<>(query.getAlbumSongs(albums.get(i).getId()));
                songAdapter = new SongAdapter(getActivity(), albumSongs, CelebMusicFragment.this);
                songList.setAdapter(songAdapter);
                hideAllLists();
                songList.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.VISIBLE);
                // The new list starts with select-all cleared. Its checkmarks then come from the
                // paths already in selectedPaths.
                resetSelectAll();
                refreshAlbumSelection();
            }
        });

        // Restores the control's look from selectAll, so rebinding the views of the same instance
        // keeps what the user last chose.
        if(selectAll){
            selectAllButton.setBackgroundResource(R.drawable.celeb_cbchk_blue);
            selectAllText.setText("Unselect All");
        }else{
            selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
            selectAllText.setText("Select All");

        }

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The unchecked background is set first, and only the select branch switches it
                // back to checked.
                selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
                if (selectAll){
                    // Adapters are touched only while the song list is visible. allSongsShown
                    // decides which adapter is currently bound.
                    if (songList.isShown()){
                        selectAll = false;
                        if (MediaScanner.allSongsShown){
                            allSongAdapter.deselectAll();
                            allSongAdapter.notifyDataSetChanged();
                        }else {
                            songAdapter.deselectAll();
                            songAdapter.notifyDataSetChanged();
                        }
                    }
                    selectAllText.setText("Select All");
                }else {
                    selectAll = true;
                    selectAllButton.setBackgroundResource(R.drawable.celeb_cbchk_blue);
                    if(songList.isShown()){
                        selectAll = true;
                        if (MediaScanner.allSongsShown){
                            allSongAdapter.selectAll();
                            allSongAdapter.notifyDataSetChanged();
                        }else {
                            songAdapter.selectAll();
                            songAdapter.notifyDataSetChanged();
                        }
                    }
                    selectAllText.setText("Unselect All");
                }
            }
        });
    }

    /**
     * Resets only the control and its text; no song loses its selection.
     */
    public void resetSelectAll(){
        selectAll = false;
        selectAllText.setText("Select All");
        selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
    }

    /**
     * The album list keeps the adapter set in bindViews, and the album data is not reloaded.
     */
    public void showAlbumList() {
        hideAllLists();
        albumList.setVisibility(View.VISIBLE);
        selectAllLayout.setVisibility(View.GONE);
    }

    public void showAllSongs() {
        // Select-all is reset and checkmarks are rebuilt from selectedPaths each time this view is
        // entered.
        songList.setAdapter(allSongAdapter);
        hideAllLists();
        songList.setVisibility(View.VISIBLE);
        selectAllLayout.setVisibility(View.VISIBLE);
        resetSelectAll();
        refreshAllSongSelection();
    }

    /**
     * Also hides the select-all bar; callers showing a song list turn it back on.
     */
    public void hideAllLists() {
        albumList.setVisibility(View.GONE);
        artistList.setVisibility(View.GONE);
        songList.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.GONE);
        playlistList.setVisibility(View.GONE);
    }


    // Marks the album songs whose paths are already in the selected list
    public void refreshAlbumSelection(){
        // Every mark is cleared first, so songs whose paths left selectedPaths elsewhere lose
        // their mark. The cost is songs × paths, e.g. 200 × 50 = 10,000 comparisons.
        for (int i = 0 ; i< albumSongs.size() ; i++){
            albumSongs.get(i).setSelected(false);
        }

        for (int i = 0;i<albumSongs.size() ; i++){
            for(int j = 0 ;j<MediaScanner.selectedPaths.size();j++){
                if (MediaScanner.selectedPaths.get(j).equals(albumSongs.get(i).getPath())){
                    albumSongs.get(i).setSelected(true);
                }
            }
        }
        // Needs songAdapter to be set, which the album row click does before calling this.
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Works the same way as refreshAlbumSelection, but over the static allSongs list.
     */
    public void refreshAllSongSelection(){
        for (int i = 0 ; i< allSongs.size() ; i++){
            allSongs.get(i).setSelected(false);
        }

        for (int i = 0;i<allSongs.size() ; i++){
            for(int j = 0 ;j<MediaScanner.selectedPaths.size();j++){
                if (MediaScanner.selectedPaths.get(j).equals(allSongs.get(i).getPath())){
                    allSongs.get(i).setSelected(true);
                }
            }
        }

        allSongAdapter.notifyDataSetChanged();
    }
    /**
     * The task is static and holds the fragment weakly, so a fragment that is gone can be
     * collected. Each step then finds get() null and does nothing.
     */
    static class LoadTask extends AsyncTask<Void, Void, Void> {
        WeakReference<CelebMusicFragment> fragmentRef;
        LoadTask(CelebMusicFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            if(fragmentRef.get() != null) {
                fragmentRef.get().showProgress();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadData(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onDataLoaded(aVoid);
        }

        /**
         * Runs on the background thread from doInBackground.
         */
        protected Void loadData(Void... params) {
            if(fragmentRef.get() != null) {
                fragmentRef.get().loadAllSongs();
            }
            return null;
        }

        /**
         * AsyncTask's own onPostExecute does nothing, so the super call has no effect. The work is
         * handing off to onAllSongsLoaded on the main thread.
         */
        protected void onDataLoaded(Void results) {
            super.onPostExecute(results);
            if(fragmentRef.get() != null) {
                fragmentRef.get().onAllSongsLoaded();
            }
        }
    }

    /**
     * Runs on the background thread; it replaces both query and the static allSongs.
     */
    private void loadAllSongs() {
        query = new MediaQuery(getActivity().getContentResolver(), getActivity());
        allSongs = new ArrayList<>(query.getAllSongs());
    }

    /**
     * songsLoaded lets later view rebuilds restore the saved mode. The adapter is set on songList
     * even while another list is visible, and checkmarks are then rebuilt from selectedPaths.
     */
    private void onAllSongsLoaded() {
        MediaScanner.songsLoaded = true;
        allSongAdapter = new AllSongAdapter(getActivity(), allSongs, this);
        songList.setAdapter(allSongAdapter);
        // progressDialog was created in onPreExecute, before this step runs.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        refreshAllSongSelection();
    }

    private void showProgress() {
        // Uses the app theme with a transparent window background.
        progressDialog = new ProgressDialog(getContext(), R.style.AppTheme);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setTitle("processing");
        progressDialog.setMessage("plz wait....");
        progressDialog.show();
    }

    public CelebMusicFragment getSelf() {
        return self;
    }


    /**
     * Runs whenever this fragment's menu visibility turns on, e.g. when a pager makes it the
     * current page. It sets the shared tab flags and resets the videos folder view.
     */
    @Override
    public void setMenuVisibility(boolean menuVisibile) {
        super.setMenuVisibility(menuVisibile);
        if (menuVisibile) {
            // Each time this page becomes visible, the music tab is marked selected and the photos
            // tab is marked unselected.
            VideosFragment.getInstance().inFolderView = false;
            MediaScanner.photosTabSelected = false;
            MediaScanner.musicTabSelected = true;
        }
    }

}
