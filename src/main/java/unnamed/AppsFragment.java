/*
 * Shows the apps from MediaScanner.apps in a grid whose items can be selected one by one or all at
 * once. onCreate posts a LoadAppsTask to the main looper. Its onPreExecute shows a progress
 * dialog, its background step copies the app list and builds the adapter, and its onPostExecute
 * calls onAppsLoaded on the main thread. onAppsLoaded attaches the adapter, reapplies
 * MediaScanner.selectedPaths, dismisses the dialog and reveals the select-all toggle. The static
 * MediaScanner.appListLoaded flag tells onActivityCreated whether the adapter can be attached at
 * once or must wait for onAppsLoaded.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppsFragment extends Fragment {

    public AppsFragment current;
    public static boolean appsLoaded;
    /**
     * Stores the page index in the arguments bundle under "position", which the framework keeps
     * when it recreates the fragment.
     */
    public static AppsFragment newInstance(int page){
        AppsFragment appsFragment = new AppsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",page);
        appsFragment.setArguments(bundle);
        return appsFragment;
    }


    GridView appsGrid;
    ProgressDialog progressDialog;

    public AppListAdapter adapter;
    List<AppEntry> apps;

    TextView selectAllLabel;
    Button selectAllButton;
    /**
     * Kept on the instance rather than the view, so onActivityCreated can restore the toggle's
     * look when the view is rebuilt.
     */
    private boolean allSelected = false;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance has not loaded yet, whatever an earlier instance left in the flag.
        MediaScanner.appListLoaded = false;
        // The post makes the task start after onCreate returns. THREAD_POOL_EXECUTOR lets it run
        // alongside other AsyncTasks instead of queuing on the default serial executor.
        Handler handler = new Handler(getActivity().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new LoadAppsTask(AppsFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.celeb_fragment_apps, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        current = this;
        appsLoaded = true;
        // Views are looked up in the activity's hierarchy, not through getView(), so these IDs
        // must be unique across the whole activity.
        selectAllLabel = getActivity().findViewById(R.id.text_AppSelectAll);
        selectAllButton = getActivity().findViewById(R.id.checkbox_AppSelectAll);
        appsGrid = getActivity().findViewById(R.id.gridview_appslist);
        if (allSelected) {
            selectAllButton.setBackgroundResource(R.drawable.celeb_cbchk_blue);
            selectAllLabel.setText("UnSelect All");
        } else {
            selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
            selectAllLabel.setText("Select All");
        }

        // appListLoaded is static, cleared in onCreate and set by onAppsLoaded. Once this
        // instance's load has finished, the grid gets the adapter at once; otherwise onAppsLoaded
        // attaches it later.
        if (MediaScanner.appListLoaded) {
            appsGrid.setAdapter(adapter);
            selectAllButton.setVisibility(View.VISIBLE);
        }

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allSelected) {
                    allSelected = false;
                    selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
                    adapter.deselectAll();
                    adapter.notifyDataSetChanged();
                    selectAllLabel.setText("Select All");
                } else {
                    allSelected = true;
                    selectAllButton.setBackgroundResource(R.drawable.celeb_cbchk_blue);
                    adapter.selectAll();
                    adapter.notifyDataSetChanged();
                    selectAllLabel.setText("UnSelect All");
                }
            }
        });
    }

    /**
     * Called from onPreExecute on the main thread. onAppsLoaded later dismisses the dialog, which
     * is why it checks the field without a null test.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(getContext(), R.style.AppTheme);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setTitle("processing");
        progressDialog.setMessage("plz wait....");
        progressDialog.show();
    }

    /**
     * Runs on the main thread from onPostExecute and reads appsGrid and selectAllButton, so
     * onActivityCreated must already have assigned them. Setting the flag first lets any later
     * onActivityCreated attach the adapter directly.
     */
    private void onAppsLoaded() {
        MediaScanner.appListLoaded = true;
        appsGrid.setAdapter(adapter);

        // updateSelection walks apps and notifies the adapter, so it is skipped when loading
        // failed and left the adapter null.
        if (MediaScanner.selectedPaths != null && adapter != null) {
            updateSelection();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        selectAllButton.setVisibility(View.VISIBLE);
    }
    /**
     * Runs on a worker thread. The null checks keep an existing list and adapter from being
     * rebuilt. new ArrayList<>(null) throws, as does getContext() on a detached fragment. Either
     * exception is printed and swallowed, leaving apps or adapter null.
     */
    private void loadApps() {
        try
        {
            if(apps==null)
                apps = new ArrayList<>(MediaScanner.apps);
            if(adapter==null)
                adapter = new AppListAdapter(getContext().getApplicationContext(), apps, this);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * A static nested class holding the fragment only weakly, so the task keeps no strong
     * reference to it, and each step does nothing once the fragment has been collected.
     */
    static class LoadAppsTask extends AsyncTask {
        private WeakReference<AppsFragment> fragmentRef;

        public LoadAppsTask(AppsFragment fragment){
            this.fragmentRef = new WeakReference<>(fragment);
        }


        protected Void loadInBackground(Void... voids) {
            AppsFragment appsFragment = fragmentRef.get();
            if(appsFragment!=null){
                appsFragment.loadApps();
            }
            return null;
        }


        protected void onLoadFinished(Void events) {
            super.onPostExecute(events);
            AppsFragment appsFragment = fragmentRef.get();
            if(appsFragment!=null){
                appsFragment.onAppsLoaded();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // The cast works only because onCreate passes a Void[]. Any other array type would
            // throw ClassCastException here.
            return loadInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // o is always null because loadInBackground returns null, and casting null to Void
            // cannot fail.
            onLoadFinished((Void)o);
        }

        @Override
        protected void onPreExecute()
        {
            AppsFragment appsFragment = fragmentRef.get();
            if(appsFragment!=null){
                appsFragment.showProgress();
            }
        }
    }

    /**
     * Clears every flag first so that only current matches stay selected. Example: labels A, B, C
     * with selectedPaths [B] leaves only B selected.
     */
    public void updateSelection(){

        for(int i=0;i<apps.size();i++){
            apps.get(i).setSelected(false);
        }
        // Entries are matched by label, not by path, and each pair is compared, costing apps ×
        // selectedPaths checks. A duplicate in selectedPaths just sets the same flag twice.
        for(int i=0;i<apps.size();i++){
            for(int j=0;j<MediaScanner.selectedPaths.size();j++){
                if(MediaScanner.selectedPaths.get(j).equals(apps.get(i).getLabel())){
                    apps.get(i).setSelected(true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Resets only the toggle and its label. The selection flags held by the adapter are left
     * unchanged.
     */
    public void resetSelectAll(){
        allSelected = false;
        selectAllButton.setBackgroundResource(R.drawable.celeb_cbunchk_blue);
        selectAllLabel.setText("Select All");
    }


}
