/*
 * Shows total and free space for the volumes holding the app's internal and external files
 * directories, and opens a file chooser when the storage row is tapped. Each picked file is
 * resolved to a path and added to the shared selection state: the static files list, ApkInfo's
 * count and size, and MediaScanner.selectedPaths. The activity's send button label is then
 * updated. When the activity is created, the fragment marks itself active and clears the photos
 * and music tab flags and VideosFragment's inFolderView.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_AllItemsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageFragment extends Fragment{
    TextView availSdcardText,totalSdcardText,totalPhoneText,availPhoneText;
    LinearLayout storageLayout;
    public static boolean active;
    /**
     * Static, so it keeps growing across picks and instances; selectedFiles is assigned this same
     * list object.
     */
    public static List<File> files = new ArrayList<>();
    static List<File> selectedFiles = new ArrayList<>();

    /**
     * Stores the page position under the key "position" in the new fragment's arguments.
     */
    public StorageFragment newInstance(int position) {
        StorageFragment fragment = new StorageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.celeb_fragment_file, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getInstance returns a value only after VideosFragment's onActivityCreated has run.
        VideosFragment instance = VideosFragment.getInstance();
        instance.inFolderView = false;
        MediaScanner.photosTabSelected = false;
        MediaScanner.musicTabSelected = false;

        active = true;
        // A missing view or external files directory ends this block with the exception printed,
        // leaving some labels unset.
        try {

            initViews();

            showStorageInfo();


        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        storageLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                openFilePicker();
            }
        });

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 554 is the request code used by openFilePicker.
        if (requestCode == 554 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Several picked files come as clip data, with no single Uri.
                ClipData clip = data.getClipData();
                // Without clip data the loop runs once and reads data.getData(); with clip data it
                // runs once per item. For example, three picked files give three passes.
                for (int i = 0; i < (clip == null ? 1 : clip.getItemCount()); i++) {
                    Uri selectedFile = clip == null ? data.getData() : clip.getItemAt(i).getUri();
                    // Each file has its own try, so one bad Uri does not stop the rest. A failure
                    // part-way through a pass keeps the updates made before it.
                    try {
                        File file = new File(getPathFromUri(selectedFile)); //create path from uri
                        files.add(file);
                        selectedFiles = files;
                        ApkInfo.setSelectedCount(ApkInfo.getSelectedCount() + 1);
                        // File.length returns 0 for a path that does not exist, so such a file
                        // adds a count but no size.
                        long length = new File(file.getAbsolutePath()).length();
                        ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() +length );
                       MediaScanner.selectedPaths.add(getPathFromUri(selectedFile));
                        // The label counts every entry in selectedPaths, including those from
                        // other tabs. For example, 2 earlier entries plus this one gives
                        // "Send Files  (3)".
                        Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a GET_CONTENT intent for any MIME type, limited to openable content, with
     * multi-select on API 18 and up. A second intent uses a custom pick action with the same
     * options.
     */
    private void openFilePicker() {
        Intent sIntent = new Intent(Intent.ACTION_GET_CONTENT);
        sIntent.setType("*/*");
        sIntent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent sSECIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        sSECIntent.putExtra("CONTENT_TYPE", "*/*");
        sSECIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sSECIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooserIntent;
        // If some activity handles the custom action, the chooser is built on it, with the generic
        // intent added as an extra initial choice; otherwise only the generic intent is offered.
        if (getActivity().getPackageManager().resolveActivity(sSECIntent, 0) != null) {
            chooserIntent = Intent.createChooser(sSECIntent, "Open file");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { sIntent });
        } else {
            chooserIntent = Intent.createChooser(sIntent, "Open file");
        }

        try {
            startActivityForResult(chooserIntent, 554);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries the content resolver for the Uri. A null cursor falls back to the Uri's own path;
     * otherwise the first row's DATA column is returned. The cursor is closed in finally on both
     * the return and exception paths.
     */
    private String getPathFromUri(Uri selectedFile) {
        Cursor cursor = getContext().getContentResolver().query(selectedFile, null, null, null, null);
        if (cursor == null) {
            return selectedFile.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
    }


    /**
     * Finds views through this fragment's own view, which exists once onCreateView has returned.
     */
    void initViews(){
        availSdcardText = getView().findViewById(R.id.txt_availSdcard);
        totalSdcardText = getView().findViewById(R.id.txt_totalSdcard);
        totalPhoneText= getView().findViewById(R.id.txt_totalphone);
        availPhoneText = getView().findViewById(R.id.txt_availphone);
        storageLayout = getView().findViewById(R.id.liner_storage);

    }

    /**
     * File.getTotalSpace and getFreeSpace measure the whole volume holding each directory, not the
     * directory's own contents. A null external files directory throws at toString, which the
     * caller's catch handles.
     */
    void showStorageInfo(){

        long iBytesTotal =
                new File(getActivity().getFilesDir().getAbsoluteFile().toString()).getTotalSpace();

        long eBytesTotal =
                new File(getActivity().getExternalFilesDir(null).toString()).getTotalSpace();

        long iBytesAvail =
                new File(getActivity().getFilesDir().getAbsoluteFile().toString()).getFreeSpace();

        long eBytesAvail =
                new File(getActivity().getExternalFilesDir(null).toString()).getFreeSpace();

        totalPhoneText.setText(String.format("Total  = %s",
                AppSizeFormatter.formatSize(getActivity(), iBytesTotal)));
        totalSdcardText.setText(String.format("Total  = %s",
                AppSizeFormatter.formatSize(getActivity(), eBytesTotal)));
        availPhoneText.setText(String.format("Available = %s",
                AppSizeFormatter.formatSize(getActivity(), iBytesAvail)));
        availSdcardText.setText(String.format("Available = %s",
                AppSizeFormatter.formatSize(getActivity(), eBytesAvail)));


    }

}
