/*
 * Lists video folders and, when one is tapped, loads that folder's videos on a worker thread and
 * shows them in a second list with a select-all control. The flow runs from the folder tap through
 * VideoLoadTask: showProgress, then loadFolderVideos in the background, then showVideoFiles and
 * markSelectedVideos. The static instance lets other tabs reset inFolderView, and selections are
 * synced by matching each entry's getLabel value against MediaScanner.selectedPaths.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideosFragment extends Fragment {

    /**
     * Folder entries in adapter order, so a list position indexes this list directly.
     */
    ArrayList<FileEntry> videos;
    /**
     * Replaced by each folder load, along with videoListAdapter.
     */
    ArrayList<FileEntry> folderVideos;

    public RelativeLayout selectAllLayout;

    public static boolean active;
    public ListView videoList;
    public ListView folderList;
    /**
     * Set true by a folder tap or by selecting this page; other tabs set it false through
     * getInstance.
     */
    public boolean inFolderView =false;
    /**
     * The last instance to run onActivityCreated; null before that.
     */
    public static VideosFragment instance;

    FolderListAdapter folderAdapter;
    public VideoListAdapter videoListAdapter;
    ProgressBar progressBar;

    Button selectAllButton;
    boolean allSelected=false;
    TextView selectAllText;

    public static VideosFragment newInstance(int position) {
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.celeb_fragment_video, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        active = true;
        instance = this;
        folderList = getActivity().findViewById(R.id.lv_video_folder);
        videoList = getActivity().findViewById(R.id.lv_video_files);
        progressBar = getActivity().findViewById(R.id.pb_videos);
        // The folder scan runs on the UI thread each time the activity is created.
        videos = new ArrayList<>(MediaFileScanner.listVideoFolders(getActivity()));
        selectAllText=getActivity().findViewById(R.id.text_SelectAllVideo);
        selectAllButton=getActivity().findViewById(R.id.check_boxSelectAllVideo);
        selectAllLayout = getActivity().findViewById(R.id.selectAll);
        folderAdapter = new FolderListAdapter(getActivity(), videos);
        folderList.setAdapter(folderAdapter);



        // videoFolderOpen is set once a folder has been opened. On recreation the view goes
        // straight to the video list with the existing videoListAdapter.
        if(MediaScanner.videoFolderOpen){
                folderList.setVisibility(View.GONE);
                selectAllLayout.setVisibility(View.VISIBLE);
                videoList.setVisibility(View.VISIBLE);
                videoList.setAdapter(videoListAdapter);
            }

        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FileEntry entry = videos.get(position);
                inFolderView=true;

                MediaScanner.videoFolderOpen = true;

                VideoLoadTask task = new VideoLoadTask(entry, VideosFragment.this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // A new folder is loading, so the select-all control goes back to unchecked.
                allSelected = false;
                selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
                selectAllText.setText("Select All");
            }
        });

        if(allSelected){
            selectAllButton.setBackgroundResource(R.drawable.celeb_cbchk_blue);
            selectAllText.setText("Unselect All");

        }else{
            selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
            selectAllText.setText("Select All");
        }

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allSelected){
                    allSelected =false;
                    selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
                    // videoListAdapter only exists after a folder has been loaded.
                    videoListAdapter.deselectAll();

                    videoListAdapter.notifyDataSetChanged();
                    selectAllText.setText("Select All");
                }else{
                    allSelected =true;
                            selectAllButton.setBackgroundResource(R.drawable.celeb_cbchk_blue);
                    videoListAdapter.selectAll();

                    videoListAdapter.notifyDataSetChanged();
                    selectAllText.setText("Unselect All");
                }
            }
        });
    }

    /**
     * Static, holding only a weak reference, so the load does not keep a destroyed fragment alive;
     * each step skips its work when the fragment is gone.
     */
    static class VideoLoadTask extends AsyncTask<Void, Void, Void> {

        FileEntry folder;
        WeakReference<VideosFragment> fragmentRef;

        public VideoLoadTask(FileEntry item, VideosFragment fragment ) {
            folder = item;
            fragmentRef = new WeakReference<VideosFragment>(fragment);
        }

        @Override
        protected void onPreExecute() {
            VideosFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showProgress();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // loadFolderVideos, including creating the adapter, runs on the worker thread; the
            // adapter is attached in onPostExecute.
            VideosFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.loadFolderVideos(folder);
            }

            return null;
        }

        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            VideosFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showVideoFiles();
            }
        }

    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }



    /**
     * The entry's getType value is passed as the folder key for the video query. The result is
     * copied into a new list, which the new adapter is built on.
     */
    private void loadFolderVideos(FileEntry item) {
        folderVideos = new ArrayList<>(
                MediaFileScanner.listVideosIn(getActivity(), item.getType()));
        videoListAdapter = new VideoListAdapter(getActivity(), folderVideos,this);

    }

    /**
     * Runs on the UI thread after the load. It swaps the folder list for the video list, hides the
     * progress bar, then re-marks the selection when both selectedPaths and the adapter exist.
     */
    void showVideoFiles(){
        folderList.setVisibility(View.GONE);
        videoList.setVisibility(View.VISIBLE);
        selectAllLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        videoList.setAdapter(videoListAdapter);
        if(MediaScanner.selectedPaths!=null && videoListAdapter !=null){
            markSelectedVideos();
        }

    }

    /**
     * Clears every video, then selects those whose getLabel value appears in selectedPaths.
     */
    public void markSelectedVideos(){
        for (int i = 0; i< folderVideos.size(); i++) {
            folderVideos.get(i).setSelected(false);
        }
        for (int i=0;i< folderVideos.size();i++){
            for (int j=0;j<MediaScanner.selectedPaths.size();j++){
                if(MediaScanner.selectedPaths.get(j).equals(folderVideos.get(i).getLabel())){
                    folderVideos.get(i).setSelected(true);
                }
            }
        }
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null until some instance has run onActivityCreated.
     */
    public static VideosFragment getInstance(){
        return instance;
    }

    /**
     * Called by the pager when this page is selected. It sets inFolderView and clears
     * MediaScanner's photos and music tab flags.
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser)
    {
        super.setMenuVisibility(isVisibleToUser);
        if(isVisibleToUser == true)
        {
            //onPageSelected
            inFolderView = true;
            MediaScanner.photosTabSelected = false;
            MediaScanner.musicTabSelected = false;

        }
    }

    /**
     * Resets only the select-all button, label and flag; video selections are left as they are.
     */
    public void resetSelection(){
        allSelected=false;
        selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
        selectAllText.setText("Select All");

    }
}
