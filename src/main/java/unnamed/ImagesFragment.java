/*
 * Shows device images in three views: a list grouped by date, a grid of folders, and a grid of one
 * folder's images. Loading starts in onCreate through ImageLoadTask. Its UI-thread start builds
 * the date groups and shows a progress dialog, its worker step fills folderItems, and its end
 * calls onImagesLoaded to attach the date list. Selections are shared with other tabs through
 * MediaScanner.selectedPaths, which markSelectedItems and resetSelection copy onto the items'
 * selected flags. Static MediaScanner flags record which view was last open, so a recreated
 * fragment can restore it.
 */
package unnamed;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Image tab with three views: a date-grouped list (cameraList with imageAdapter), a grid of
 * folders, and a grid of one folder's images. The MediaScanner flags imagesLoaded,
 * cameraListShown and photoFolderOpen choose which view is shown when the tab is recreated.
 */
public class ImagesFragment extends Fragment {

    ListView cameraList;

    /**
     * Handed to CelebGridAdapter in buildGroups as the listener for cell taps. It reads the row
     * and column tags that the adapter puts on each cell and shows the tapped album's path in a
     * toast.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.row);
            int childPosition = (int) v.getTag(R.id.col);
            // The row tag picks the adapter's row items, getSectionForPosition picks the list
            // inside them, and the column tag then indexes the Album within that list.
            List<Object> rowItems = imageAdapter.getRowItems(position)
                    .get(imageAdapter.getSectionForPosition(position));
            // This only resets the select-all button and text to unchecked; no item's selected
            // flag changes.
            clearSelection();
            Album album = (Album)rowItems.get(childPosition);
            boolean selected = album.isSelected();

                    if(selected){
                        Toast.makeText(getActivity(), ""+album.getPath(), Toast.LENGTH_SHORT).show();

             }else{
                    Toast.makeText(getActivity(), "" +album.getPath() , Toast.LENGTH_SHORT).show();
                    }
        }
    };

    Button cameraButton;
    public RelativeLayout imageLayout;
    public GridView folderGrid,imageGrid;
    /**
     * Written on the worker thread by ImageLoadTask and null until that load assigns it;
     * reloadFolders retries while it is still null.
     */
    ArrayList<ImageItem> folderItems;
    public FolderAdapter folderAdapter;
    public CelebImageAdapter gridAdapter;

    /**
     * Static, and replaced by each loadFolderImages call; resetSelection reads it, so a folder
     * must have been opened first.
     */
    public static ArrayList<ImageItem> currentImages;

    Button folderButton,selectAllButton;
    TextView selectAllText;
    public ImagesFragment self;
    /**
     * Mirrors the select-all button's checked state for this instance; clearSelection and
     * resetSelection set it back to false.
     */
    private boolean allSelected=false;

    /**
     * Stores the page position under the key "position" in the fragment's arguments bundle.
     */
    public static ImagesFragment newInstance(int position) {
        ImagesFragment fragment = new ImagesFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);

        // The load starts before any view exists, but onPreExecute already uses getActivity and
        // getContext, which work because the fragment is attached by onCreate. The thread pool
        // executor lets it run alongside other AsyncTasks instead of queuing behind them on the
        // default serial executor.
        new ImageLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.celeb_images_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        self = this;
        // Views are looked up through the activity rather than this fragment's own view, so these
        // IDs must be unique among all layouts the activity holds.
        folderGrid = getActivity().findViewById(R.id.gv_folder);
        imageGrid =getActivity().findViewById(R.id.gv_folder_images);
        cameraList = getActivity().findViewById(R.id.lv_camera_images);
        cameraButton = getActivity().findViewById(R.id.btn_camera);
        folderButton = getActivity().findViewById(R.id.btn_folder);
        selectAllText=getActivity().findViewById(R.id.text_SelectAllImage);
        selectAllButton=getActivity().findViewById(R.id.check_boxSelectAllImage);
        imageLayout = getActivity().findViewById(R.id.relImage);

        // imagesLoaded only becomes true after the first load ends in onImagesLoaded. After that,
        // cameraListShown restores the date list, photoFolderOpen restores one folder's grid, and
        // otherwise the folder grid is shown.
        if (MediaScanner.imagesLoaded) {
            if (MediaScanner.cameraListShown) {
                hideAllLists();
                cameraList.setVisibility(View.VISIBLE);
                cameraList.setAdapter(imageAdapter);
            } else if (MediaScanner.photoFolderOpen) {
                hideAllLists();
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.setAdapter(gridAdapter);

            } else {
                hideAllLists();
                folderGrid.setVisibility(View.VISIBLE);
                folderGrid.setAdapter(folderAdapter);
            }

        }


        // Brings the button and label into line with allSelected, which lives only as long as this
        // fragment instance.
        if (allSelected) {
            selectAllButton.setBackgroundResource(R.drawable.celeb_cbchk_blue);
            selectAllText.setText("Unselect All");

        } else {
            selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
            selectAllText.setText("Select All");
        }

        // Select-all acts on whichever list is visible. It does nothing while the folder grid is
        // shown, updates the date list when cameraList is shown, and otherwise updates the folder
        // image grid, whose gridAdapter is set by loadFolderImages.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allSelected) {
                    allSelected = false;
                    selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
                    if(!folderGrid.isShown()){

                        if (cameraList.isShown()) {
                            imageAdapter.deselectAll();
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            gridAdapter.deselectAll();
                            gridAdapter.notifyDataSetChanged();
                        }

                    }

                    selectAllText.setText("Select All");
                } else {
                    allSelected = true;
                    selectAllButton.setBackgroundResource(R.drawable.celeb_cbchk_blue);
                    
                    if(!folderGrid.isShown()){

                        if (cameraList.isShown()) {
                            imageAdapter.selectAll();
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            gridAdapter.selectAll();
                            gridAdapter.notifyDataSetChanged();
                        }

                    }

                    selectAllText.setText("Unselect All");
                }
            }
        });

        folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting photoFolderOpen makes a later recreation reopen the image grid instead of
                // the folder grid.
                MediaScanner.photoFolderOpen = true;
                MediaScanner.photosTabSelected = true;


                // The folder's getFolderName value is passed as the bucket path. loadFolderImages
                // then replaces currentImages and gridAdapter.
                String folderPath = folderItems.get(position).getFolderName();
                loadFolderImages(folderPath);

                folderGrid.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                cameraList.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
                // This must come after loadFolderImages, because it re-marks the newly loaded
                // currentImages from selectedPaths and refreshes the new gridAdapter.
                resetSelection();


            }
        });

        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags makes a later recreation fall through to the folder grid.
                MediaScanner.cameraListShown = false;
                MediaScanner.photoFolderOpen = false;
                reloadFolders();

            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // progressDialog is created by showProgress during the first load in onCreate.
                // Tapping here dismisses it if that load is still running.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MediaScanner.cameraListShown = true;

                folderGrid.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                cameraList.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.GONE);
                // Selection marks are refreshed from selectedPaths before the list is shown again.
                markSelectedItems();
                cameraList.setAdapter(imageAdapter);

            }
        });
        // A request is made only when neither storage permission is granted and the rationale is
        // not due for both. The empty branch requests nothing. Code 100 matches the case in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    ) {

            } else {
                //ask for permission
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        100);

            }
        }
    }

    /**
     * When the folders have not been loaded yet, this starts another load and calls itself again
     * 1000 ms later. The cycle repeats every second until a load has set folderItems, and every
     * pass builds a fresh adapter from the current folderItems.
     */
    public void reloadFolders() {
        // Each call builds a new adapter from whatever folderItems holds at that moment and hides
        // the image container.
        folderAdapter = new FolderAdapter(getActivity(), folderItems);
        folderGrid.setAdapter(folderAdapter);
        cameraList.setVisibility(View.GONE);
        imageGrid.setVisibility(View.GONE);
        folderGrid.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        // Once the adapter has at least one folder, any progress dialog from a load still in
        // progress is closed.
        if (folderAdapter.getCount()>0) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }else if (folderItems == null) {

            // The new task's onPreExecute also rebuilds the date groups and replaces the progress
            // dialog.
            new ImageLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // retry once the folders have been loaded
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadFolders();
                }
            }, 1000);
        }

    }

    /**
     * Static, holding only a weak reference, so a pending load does not keep a destroyed fragment
     * alive; each step skips its work when the fragment is gone.
     */
    static class ImageLoadTask extends AsyncTask<Void, Void, Void> {

        WeakReference<ImagesFragment> fragmentRef;

        ImageLoadTask(ImagesFragment fragment) {
            this.fragmentRef = new WeakReference<ImagesFragment>(fragment);
        }

        @Override
        protected void onPreExecute() {
            try {
                ImagesFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // Runs on the UI thread. It builds unselected Albums and a new imageAdapter
                    // before onImagesLoaded attaches that adapter.
                    fragment.buildGroups(false);
                    fragment.showProgress();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ImagesFragment fragment = fragmentRef.get();
                // A non-empty MediaScanner.imageFolders is used as the folder list directly. Only
                // an empty one triggers a load of album covers, which are copied into a new list.
                if (fragment != null && !MediaScanner.imageFolders.isEmpty()) {
                    fragment.folderItems = MediaScanner.imageFolders;
                }
                if (MediaScanner.imageFolders.isEmpty() ) {
                    AlbumCoverLoader loader = new AlbumCoverLoader();
                    List<ImageItem> folders = loader.loadAlbumCovers(fragment.getActivity());
                    fragment.folderItems = new ArrayList<>(folders);
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }



        protected void onPostExecute(Void param) {
            super.onPostExecute(param);


            try {
                ImagesFragment fragment = fragmentRef.get();
                if (fragment != null) {

                    fragment.onImagesLoaded();

                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds one single-key map per distinct date string, in order of first appearance, listing an
     * Album for every path with that date. For example, dates [A, B, A] with paths [p0, p1, p2]
     * give [{A: [p0, p2]}, {B: [p1]}]. dateStrings must be at least as long as allPaths because
     * the two are read by the same index. groups is replaced on each call, while seenKeys keeps
     * its entries, mapping each date to itself. The nested scan costs paths squared comparisons.
     */
    public void buildGroups(boolean selected){


        // Dates already turned into a group; contains is a linear search.
        List<String> group = new ArrayList<>();
        group.clear();
        groups = new ArrayList<>();
             for (int i=0;i<AlbumScanner.allPaths.size();i++){
            if (!group.contains(AlbumScanner.dateStrings.get(i))) {
                Map<String, List<Object>> map = new HashMap<>();
                    List<Object> model = new ArrayList<>();
                    group.add(AlbumScanner.dateStrings.get(i));
                    seenKeys.put(AlbumScanner.dateStrings.get(i), AlbumScanner.dateStrings.get(i));
                 for (int j=0;j<AlbumScanner.allPaths.size();j++) {

                     if (AlbumScanner.dateStrings.get(i).equals(AlbumScanner.dateStrings.get(j))) {
                        model.add(new Album(AlbumScanner.allPaths.get(j),selected));
                     }
                 }
                    map.put(AlbumScanner.dateStrings.get(i), model);
                    groups.add(map);

            }
        }

            // The new adapter reads groups and seenKeys and passes cell taps to itemClickListener.
            imageAdapter = new CelebGridAdapter(getActivity(), R.layout.celeb_list_item, groups,seenKeys,3, itemClickListener,this);
    }
    Map<String,String> seenKeys = new HashMap<>();
    public CelebGridAdapter imageAdapter;
    List<Map<String, List<Object>>> groups = new ArrayList<>();


    /**
     * Resets the select-all state, copies the bucket's images into a new currentImages list, and
     * attaches a new grid adapter built on it.
     */
    public  void loadFolderImages(String path){
        clearSelection();
        currentImages = new ArrayList<>(BucketImageLoader.loadBucketImages(getActivity(), path));
        gridAdapter = new CelebImageAdapter(getActivity(),currentImages,this);
        imageGrid.setAdapter(gridAdapter);
    }

    /**
     * Null until showProgress runs; the camera button and onImagesLoaded dereference it, relying
     * on the load started in onCreate.
     */
    public ProgressDialog progressDialog;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);

        switch (requestCode) {
            case 100:
                // Each denied entry shows its own toast, so denying both permissions shows the
                // message twice.
                for (int grantResult : grantResults) {
                    if (grantResults.length > 0
                            && grantResult == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        Toast.makeText(getActivity(), "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    }
                }
        }
    }

    /**
     * Setting imagesLoaded here makes later onActivityCreated calls restore the last view instead
     * of the default layout.
     */
    private void onImagesLoaded() {
        progressDialog.dismiss();
        MediaScanner.imagesLoaded = true;
        // The adapter is set even when the date list is hidden, so it is ready when the camera
        // button shows the list.
        cameraList.setAdapter(imageAdapter);
        markSelectedItems();

    }

    /**
     * The window background is transparent, and the dialog can be cancelled with back or an
     * outside tap. Cancelling only closes the dialog and does not stop the load.
     */
    private void showProgress() {
        // The dialog of an earlier load that still runs is dismissed before the field takes the
        // new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getContext(),R.style.AppTheme);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setTitle("processing");
        progressDialog.setMessage("plz wait....");
        progressDialog.show();

    }

    /**
     * First clears every Album, then marks those whose path is in the shared selectedPaths list,
     * so the list always mirrors selections made in any tab.
     */
    public void markSelectedItems() {
        for (Map<String, List<Object>> map : groups) {
            for (String key : map.keySet()) {
                List<Object> imageList = map.get(key);
                for (int i = 0; i < imageList.size(); i++) {
                    ((Album) imageList.get(i)).setSelected(false);
                }
            }
        }
        for(Map<String, List<Object>> map: groups) {
            for (String key : map.keySet()) {
                currentGroup = map.get(key);
                for (int j = 0; j < currentGroup.size(); j++) {
                    Album album = (Album) currentGroup.get(j);
                    // Each Album is compared against every entry in selectedPaths, so the cost is
                    // albums times selected paths.
                    for (int i = 0; i < MediaScanner.selectedPaths.size(); i++) {
                        if (album.getPath().equals(MediaScanner.selectedPaths.get(i))) {
                            album.setSelected(true);
                        }
                    }
                }
            }
        }
        imageAdapter.notifyDataSetChanged();

    }
    /**
     * Used only as the loop variable in markSelectedItems.
     */
    private List currentGroup;

    /**
     * Resets select-all to unchecked, then re-marks the current folder's images whose path is in
     * selectedPaths. It needs currentImages and gridAdapter from loadFolderImages.
     */
    public void resetSelection(){
        allSelected=false;
        selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
        selectAllText.setText("Select All");
        for(int i=0;i<currentImages.size();i++){
            currentImages.get(i).setSelected(false);
        }
        for (int j=0;j<currentImages.size();j++){
            for (int i=0;i<MediaScanner.selectedPaths.size();i++){
                if(MediaScanner.selectedPaths.get(i).equals(currentImages.get(j).getPath())){
                    currentImages.get(j).setSelected(true);
                }
            }
        }
        gridAdapter.notifyDataSetChanged();

    }
    public ImagesFragment getSelf(){

        return self;
    }

    /**
     * Callers then make exactly one of the three lists visible; the image container itself stays
     * visible.
     */
    public void hideAllLists(){
        cameraList.setVisibility(View.GONE);
        folderGrid.setVisibility(View.GONE);
        imageGrid.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Called by the pager when this page becomes primary. It marks the photos tab and clears the
     * music flag. It also clears inFolderView through VideosFragment's static instance, which
     * exists only after that fragment's onActivityCreated has run.
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser)
    {
        super.setMenuVisibility(isVisibleToUser);
        if(isVisibleToUser == true)
        {
            //onPageSelected
            VideosFragment instance = VideosFragment.getInstance();
            instance.inFolderView = false;
            MediaScanner.photosTabSelected = true;
            MediaScanner.musicTabSelected = false;

        }
    }
    /**
     * Changes only the button, label and allSelected; item selections are left as they are.
     */
    public void clearSelection(){
        allSelected = false;
        selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
        selectAllText.setText("Select All");
    }
}
