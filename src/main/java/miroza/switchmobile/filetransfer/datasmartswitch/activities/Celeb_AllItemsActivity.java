/*
 * Lets the user pick files across five tab pages (videos, photos, apps, music, storage) and a
 * search list over all scanned items, then hands the chosen paths to the sender screen. The
 * selection and the view flags live in static fields of MediaScanner, which this activity and the
 * fragments both read and write. onCreate resets those flags and the selection counters, then
 * builds the list, tabs and send button in that order, because setupListView finds the pager that
 * setupTabs uses. Back navigation checks the flags to close the search or an open folder first,
 * and only clears the selection and leaves when none is open. Opening the search copies the
 * selection onto the list's check marks, and closing it pushes the selection back into whichever
 * fragment view is showing.
 */
package miroza.switchmobile.filetransfer.datasmartswitch.activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

import it.neokree.materialtabs.MaterialTabHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AllItemsAdapter;
import unnamed.AlbumCoverLoader;
import unnamed.AlbumScanner;
import unnamed.ApkInfo;
import unnamed.AppsFragment;
import unnamed.CelebMusicFragment;
import unnamed.ImagesFragment;
import unnamed.MediaFileScanner;
import unnamed.MediaScanner;
import unnamed.StorageFragment;
import unnamed.TabInfo;
import unnamed.TabSelectionListener;
import unnamed.VideosFragment;

/**
 * Hosts five media tabs and a searchable list of all scanned items. The selection lives in the
 * static MediaScanner.selectedPaths, and the send button hands it on to Celeb_SenderActivity.
 */
public class Celeb_AllItemsActivity extends AppCompatActivity implements TabSelectionListener {
    /**
     * Its label shows the selection count as "Send Files  (n )", rewritten each time the search
     * closes.
     */
    public static Button sendButton;
    ImagesFragment photosFragment;
    VideosFragment videoFragment;
    /**
     * Static, so its contents remain after this activity finishes. It is rebuilt from
     * selectedPaths on every send.
     */
    public static List<File> selectedFiles = new ArrayList<>();
    MaterialTabHost tabHost;
    CelebMusicFragment musicFragment;
    AppsFragment appsFragment;
    ListView allDataListView;
    AllItemsAdapter listAdapter;
    SearchView searchView;

    /**
     * Set to true just before the sender screen is started; nothing in this class sets it back to
     * false.
     */
    public static boolean launchingSender;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager pager;

    /**
     * Assigned this in onCreate.
     */
    public Celeb_AllItemsActivity currentActivity;
    RelativeLayout menuLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.celeb_activity_all_items);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        currentActivity = this;
        // sendButton is static and is set back to null in onDestroy, unless a newer instance has
        // already taken it.
        sendButton = findViewById(R.id.btnMorph1);

        // Clears the folder and loaded flags a previous instance may have left, so the back and
        // search-close handlers do not act on a folder view that this instance never opened.
        resetFlags();
        // Only the counters are zeroed here; selectedPaths itself is left as it stands.
        ApkInfo.setSelectedCount(0);
        ApkInfo.setSelectedSize(0);
        // Must run before setupTabs, because setupListView is where pager is found.
        setupListView();
        setupTabs();
        // Needs sendButton, which was found a few lines above.
        setupSendButton();
        initPlaceholder();
    }

    @Override
    public void onTabSelected(TabInfo tab) {
        // Tab positions and pager pages use the same order, 0 to 4, so the index maps across
        // directly.
        pager.setCurrentItem(tab.getPosition());
    }

    /**
     * Positions 0 to 4 follow the page order of TabPagerAdapter; any other position gets no icon.
     */
    private Drawable getTabIcon(int position) {
        switch (position) {
            case 0:
                return ContextCompat.getDrawable(getBaseContext(), R.drawable.celeb_video_camera);
            case 1:
                return ContextCompat.getDrawable(getBaseContext(), R.drawable.celeb_photos);
            case 2:
                return ContextCompat.getDrawable(getBaseContext(), R.drawable.celeb_apk);
            case 3:
                return ContextCompat.getDrawable(getBaseContext(), R.drawable.celeb_music);
            case 4:
                return ContextCompat.getDrawable(getBaseContext(), R.drawable.celeb_file_tabs_icon);
            default:
                return null;
        }
    }

    @Override
    public void onTabReselected(TabInfo tab) {
    }

    @Override
    public void onTabUnselected(TabInfo tab) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        //restart bucketfound flag
        AlbumScanner.bucketFound=false;
        // searchOpen is set when the search bar opens and cleared when it closes.
        if (MediaScanner.searchOpen) { //searching has been pressed
            // The bar may already be collapsed, in which case only the flag is cleared.
            if (!searchView.isIconified()) {
                //close the search bar
                searchView.setIconified(true);
            }
            MediaScanner.searchOpen = false;
        }
        //one of the fragments may show a folder's content
        else if (VideosFragment.getInstance().inFolderView || MediaScanner.photosTabSelected || MediaScanner.musicTabSelected) {
            //video back
            if (VideosFragment.getInstance().inFolderView && MediaScanner.videoFolderOpen) {
                VideosFragment.getInstance().videoList.setVisibility(View.GONE);
                VideosFragment.getInstance().folderList.setVisibility(View.VISIBLE);
                VideosFragment.getInstance().selectAllLayout.setVisibility(View.GONE);
                MediaScanner.videoFolderOpen = false;
                VideosFragment.getInstance().inFolderView = false;
            }
            //photo back
            else if (MediaScanner.photoFolderOpen && MediaScanner.photosTabSelected) {
                // If any part of the photos fragment is null, the exception is printed and the two
                // flags below stay set, so the next back press tries this branch again.
                try {
                    photosFragment.getSelf().imageGrid.setVisibility(View.GONE);
                    photosFragment.getSelf().folderGrid.setVisibility(View.VISIBLE);
                    if (photosFragment.getSelf().progressDialog.isShowing()) {
                        photosFragment.getSelf().progressDialog.dismiss();
                    }
                    photosFragment.getSelf().imageLayout.setVisibility(View.GONE);
                    // Putting the folder adapter back makes the grid list folders again instead of
                    // the images of the folder just left.
                    photosFragment.getSelf().folderGrid.setAdapter(photosFragment.folderAdapter);
                    MediaScanner.photoFolderOpen = false;
                    MediaScanner.photosTabSelected = false;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            //music back
            else if (MediaScanner.albumSongsShown && MediaScanner.musicTabSelected) {
                musicFragment.getSelf().songList.setVisibility(View.GONE);
                musicFragment.getSelf().albumList.setVisibility(View.VISIBLE);
                musicFragment.getSelf().selectAllLayout.setVisibility(View.GONE);
                MediaScanner.albumSongsShown = false;
                MediaScanner.musicTabSelected = false;
            } else {
                // A tab flag was set but no folder view was open, so back behaves as a plain exit.
                clearSelection();
                super.onBackPressed();
            }
        } else {
            clearSelection();
            super.onBackPressed();
        }
    }

    /**
     * Copies the selection into selectedFiles, clears the selection, and opens Celeb_SenderActivity
     * after 2 seconds unless the screen was left meanwhile. An empty selection shows a toast but
     * does not stop the send. While MediaFileScanner.sendingAgain is set, the activity finishes at
     * once, with no sender and the selection kept.
     */
    private void sendSelectedFiles(Button sendButton) {
        try {
            selectedFiles.clear();
            collectSelectedFiles();
            if (selectedFiles.isEmpty()) {
                Toast.makeText(getApplicationContext(), "No file is selected", Toast.LENGTH_SHORT).show();
            }

            if (MediaFileScanner.sendingAgain) {
                finish();
                return;
            }

            // Cleared before the wait so the sender does not start with a stale album lookup flag.
            AlbumScanner.bucketFound=false;

            // Runs after the paths are copied into selectedFiles, so the files to send survive the
            // clear.
            clearSelection();

            // The delay runs on the main thread, so the start of the sender below happens on the
            // UI thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may have backed out of this screen during the wait.
                    if (isFinishing()) return;
                    final Intent intent = new Intent(getBaseContext(), Celeb_SenderActivity.class);
                    launchingSender = true;
                    intent.putExtra("user", "celeb_sender");
                    startActivity(intent);
                    // Finishing here means leaving the sender does not return to this selection
                    // screen.
                    finish();
                }
            }, 2000);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.celeb_menu_main, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();

        // Connects the search view to this activity's searchable configuration from the
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // this is your adapter that will be filtered
                listAdapter.filter(newText);
                // Each change to the query brings the search list into view, even if it was hidden
                // when the bar closed.
                allDataListView.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only filters; the list's visibility is left to onQueryTextChange.
                listAdapter.filter(query);
                return true;
            }
        };


        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                MediaScanner.searchOpen = false;
                // Shown as the size of selectedPaths, the selection the search list may have
                // changed.
                sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + " )");

                // Each tab is refreshed only once its data has loaded, so a fragment that has not
                // built its lists is not touched.
                if (MediaScanner.appListLoaded) {
                    if (MediaScanner.selectedPaths != null) {
                        if (appsFragment != null) {
                            appsFragment.updateSelection();
                        }
                    }
                }
                if (MediaScanner.songsLoaded) {
                    if (MediaScanner.selectedPaths != null) {
                        // allSongsShown and albumSongsShown pick which music list gets its checks
                        // refreshed; if both are false, none is.
                        if (MediaScanner.allSongsShown && musicFragment.getSelf().allSongAdapter != null) {
                            musicFragment.getSelf().refreshAllSongSelection();
                        } else if (MediaScanner.albumSongsShown && musicFragment.getSelf().songAdapter != null) {
                            musicFragment.getSelf().refreshAlbumSelection();
                        }
                    }
                }
                if (MediaScanner.imagesLoaded) {
                    if (MediaScanner.selectedPaths != null) {
                        // cameraListShown takes precedence over an open photo folder.
                        if (MediaScanner.cameraListShown && photosFragment.imageAdapter != null) {
                            photosFragment.markSelectedItems();
                        } else if (MediaScanner.photoFolderOpen && photosFragment.imageGrid != null) {
                            photosFragment.resetSelection();
                        }
                    }
                }

                // The video tab is refreshed only while a video folder is open.
                if (MediaScanner.videoFolderOpen) {
                    if (MediaScanner.selectedPaths != null) {
                        if (videoFragment.videoListAdapter != null) {
                            VideosFragment.getInstance().markSelectedVideos();
                        }
                    }
                }

                // Swaps the search list back for the normal menu layout. Returning false lets
                // SearchView go on with its own close behavior of clearing the query and
                // collapsing.
                allDataListView.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaScanner.searchOpen = true;
                if (MediaScanner.selectedPaths != null) {
                    // Marks the list items before it is redrawn, so checks made in the tabs show
                    // up in the search results.
                    syncSelectedItems();
                    listAdapter.notifyDataSetChanged();
                    menuLayout.setVisibility(View.GONE);
                }
            }
        });

        searchView.setOnQueryTextListener(listener);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clears every check, then checks each item whose subtitle equals a selected path. Example:
     * subtitles /a, /b and /c with selectedPaths holding only /b leaves just /b checked; a path
     * listed twice only checks its item twice. The cost is items times paths comparisons.
     */
    public void syncSelectedItems() {
        for (int i = 0; i < MediaScanner.mediaItems.size(); i++) {
            MediaScanner.mediaItems.get(i).setChecked(false);
        }
        for (int i = 0; i < MediaScanner.mediaItems.size(); i++) {
            for (int j = 0; j < MediaScanner.selectedPaths.size(); j++) {
                if (MediaScanner.selectedPaths.get(j).equals(MediaScanner.mediaItems.get(i).getSubtitle())) {
                    MediaScanner.mediaItems.get(i).setChecked(true);
                }
            }
        }
    }

    /**
     * Appends without clearing, so the caller clears selectedFiles first. A null selectedPaths
     * adds nothing.
     */
    public void collectSelectedFiles() {
        if (MediaScanner.selectedPaths != null) {
            for (int i = 0; i < MediaScanner.selectedPaths.size(); i++) {
                selectedFiles.add(new File(MediaScanner.selectedPaths.get(i)));
            }
        }
    }

    //clear all selected items
    public void clearSelection() {
        for (int i = 0; i < MediaScanner.selectedPaths.size(); i++) {
            MediaScanner.selectedPaths.remove(i);
        }

        // Resets the album-cover lookup flag along with the selection.
        AlbumCoverLoader.bucketFound = false;
        // The final clear() on the next lines leaves selectedPaths empty whatever the loop above
        // removed.
        MediaScanner.cameraListShown = true;
        MediaScanner.allSongsShown=true;
        MediaScanner.selectedPaths.clear();
    }

    /**
     * With no scanned items (null or empty), after 1.5 s a progress dialog appears and the
     * activity restarts itself; only a null list leaves the search without an adapter. pager and
     * menuLayout are found here in every case.
     */
    public void setupListView() {
        allDataListView = findViewById(R.id.lv_alldata);
        // The null and empty cases both lead to a restart after 1.5 s.
        if(MediaScanner.mediaItems==null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProgressAndRestart();
                }
            },1500);
        }else if(MediaScanner.mediaItems.isEmpty()){
            // The search list works on the shared list, which the running scan goes on filling.
            listAdapter = new AllItemsAdapter(this, MediaScanner.mediaItems);
            allDataListView.setAdapter(listAdapter);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProgressAndRestart();
                }
            },1500);
        } else {
            listAdapter = new AllItemsAdapter(this, MediaScanner.mediaItems);
            allDataListView.setAdapter(listAdapter);
        }
        // Found whatever state the list is in, since setupTabs and onResume use pager
        // unconditionally.
        pager = findViewById(R.id.pager);
        menuLayout = findViewById(R.id.rel_menu);
    }

    /**
     * Does nothing if the activity is already finishing. After 4 s it relaunches this activity
     * with the same intent and finishes this one, so setupListView checks mediaItems again.
     * Cancelling the dialog does not stop the restart; leaving the screen does.
     */
    private void showProgressAndRestart() {
        if (!isFinishing()) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // A transparent window background leaves only the dialog's own content drawn.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setTitle("processing");
            progressDialog.setMessage("plz wait....");
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    progressDialog.dismiss();
                    // Restarting with getIntent() keeps the same extras, so the new instance
                    // starts exactly as this one did.
                    startActivity(getIntent());
                    finish();
                }
            }, 4000);
        }
    }

    /**
     * Leaves searchOpen, the tab-selected flags, the list-shown flags and appListLoaded as they
     * were.
     */
    public void resetFlags() {
        MediaScanner.videoFolderOpen = false;
        MediaScanner.photoFolderOpen = false;
        MediaScanner.albumSongsShown = false;
        MediaScanner.songsLoaded = false;
        MediaScanner.imagesLoaded = false;
    }

    public void setupTabs() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive. Starting from page 2, as onResume
        // sets, that covers pages 0 to 4, all five tabs.
        pager.setOffscreenPageLimit(2);
        tabHost = this.findViewById(R.id.tabHost);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //material behaviour
                tabHost.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // insert all tabs from pagerAdapter data
        for (int i = 0; i < adapter.getCount(); i++) {
            tabHost.addTab(
                    tabHost.newTab()
                            .setIcon(getTabIcon(i))
                            .setTabListener(this)
            );
        }

    }

    @Override
    protected void onResume() {
        // Every resume, including coming back from another screen, moves the pager to page 2, the
        // apps page.
        pager.setCurrentItem(2);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Compared with this instance's own view, so a newer instance's button stays in place.
        if (sendButton == findViewById(R.id.btnMorph1)) sendButton = null;
        super.onDestroy();
    }

    private void setupSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectedFiles(sendButton);
            }
        });
    }

    /**
     * Page order must match getTabIcon. FragmentPagerAdapter calls getItem only for pages that
     * have no fragment in the FragmentManager yet, so instantiateItem also assigns the fields to
     * fragments restored after a recreation.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must equal the number of cases in getItem and in getTabIcon.
         */
        int pageCount = 5;

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            switch (position) {
                case 0:
                    videoFragment = videoFragment.newInstance(position);
                    return videoFragment;
                case 1:
                    photosFragment = photosFragment.newInstance(position);
                    return photosFragment;
                case 2:
                    appsFragment = AppsFragment.newInstance(position);
                    return appsFragment;
                case 3:
                    musicFragment = CelebMusicFragment.newInstance(position);
                    return musicFragment;
                case 4:
                    // The storage fragment is not kept in a field, since nothing in this activity
                    // refreshes it.
                    StorageFragment tab = new StorageFragment();
                    return tab.newInstance(position);
            }
            // Not reached for positions below getCount, because each of 0 to 4 returns above.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof VideosFragment) videoFragment = (VideosFragment) item;
            else if (item instanceof ImagesFragment) photosFragment = (ImagesFragment) item;
            else if (item instanceof AppsFragment) appsFragment = (AppsFragment) item;
            else if (item instanceof CelebMusicFragment) musicFragment = (CelebMusicFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

    }

    private void initPlaceholder() {
    }


}
