/*
 * Turns each received file into a row in the receiver's list and drives its progress views.
 * updateReceiverView() swaps the waiting animation for the progress views. It then looks up an
 * installed app's label and icon from the file path, storing them in static fields of the
 * receiving activity. Next, addFileItem() picks an icon by file extension and builds an AppEntry2
 * whose path points into the SHAREALL folder. The row is appended to the static items list unless
 * an entry with the same name is already there, and the list view gets a fresh adapter on the UI
 * thread. The two progress methods turn byte counts into percentages for the per-file and overall
 * bars.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_ReceivingActivityActual;

import java.io.File;
import java.util.ArrayList;

public class ReceiverItemBuilder {
    private FileListAdapter adapter;
    /**
     * The duplicate checks in addFileItem() set this flag, and it is cleared only at the start of
     * updateReceiverView(), so it covers one received item.
     */
    boolean duplicateFound = false;
    /**
     * Static, so rows from earlier transfers stay in the list; no method of this class clears it.
     */
    public static ArrayList<AppEntry2> items = new ArrayList<>();

    public void updateReceiverView(Celeb_ReceivingActivityActual ctx, ApkInfo item) {
        duplicateFound = false;
        ctx.getActivity().rippleBackground.startRippleAnimation();
        ctx.getActivity().rippleBackground.setVisibility(View.GONE);
        ctx.getActivity().toolbar.setVisibility(View.VISIBLE);
        ctx.getActivity().receivedProgress.setVisibility(View.VISIBLE);
        ctx.getActivity().layoutRoot.setBackgroundResource(0);
        ctx.getActivity().totalProgress.setVisibility(View.VISIBLE);
        ctx.getActivity().sizeText.setText(R.string.mb_received);
        ctx.getActivity().sizeText.setVisibility(View.VISIBLE);
        ctx.getActivity().itemSize.setVisibility(View.VISIBLE);
        ctx.getActivity().totalSize.setVisibility(View.VISIBLE);
        ctx.getActivity().totalItemSize.setVisibility(View.VISIBLE);
        ctx.getActivity().listView.setVisibility(View.VISIBLE);
        ctx.itemNameView.setVisibility(View.VISIBLE);
        ctx.sizeProgress.setVisibility(View.VISIBLE);
        // Two size texts are derived from item.totalSize, one for each of the two total-size
        // views.
        String selectedSizeString = SizeFormatter.formatSizeAll(item.totalSize, ctx);
        ctx.getActivity().totalItemSize.setText(selectedSizeString);
        String sizeText = SizeFormatter.formatUnit(item.totalSize, ctx);
        ctx.getActivity().totalSize.setText(sizeText);
        // For "/data/app/com.example-1/base.apk", parts is ["", "data", "app", "com.example-1",
        // "base.apk"], so parts[3] split on "-" gives the package name "com.example". A path with
        // three parts or fewer skips the name and size texts and the app lookup.
        String[] parts = item.path.split("/");
        if (parts.length > 3) {
            String[] nameParts = parts[3].split("-");
            ctx.sizeProgress.setText(Formatter.formatFileSize(ctx, item.fileSize));
            ctx.itemNameView.setText(item.displayName);
            String packageName = nameParts[0];
            PackageManager mgr = ctx.getPackageManager();
            try {
                // The label and icon go into the activity's static fields for addFileItem() to
                // use. If no package of that name is installed, the exception is printed and the
                // fields keep whatever they held.
                Celeb_ReceivingActivityActual.selectedName =
                        (String) mgr.getApplicationLabel(
                                mgr.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
                Celeb_ReceivingActivityActual.icon = ctx.getPackageManager().getApplicationIcon(nameParts[0]);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The extension decides which branch of addFileItem() builds the row. An extension outside
        // the listed groups adds no row.
        String extension = FileUtils.extension(item.path);
        addFileItem(extension, item, ctx, 100);
    }

    public void onReceiveProgress(Celeb_ReceivingActivityActual ctx, ApkInfo item, long seen, long total) {
        try {
            // The percentage uses integer division, so 512 of 2048 bytes gives 25. A total of 0
            // throws ArithmeticException, which is caught and printed, leaving the bar unchanged.
            ctx.receivedProgress.setProgress((int) (seen * 100L / total));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshList(Celeb_ReceivingActivityActual ctx) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter over the shared items list is built on every refresh, and setting
                // it on the list view redraws all rows.
                adapter = new FileListAdapter(ctx, items);
                ctx.listView.setAdapter(adapter);
            }
        });
    }


    public void updateReceiveProgress(Celeb_ReceivingActivityActual ac, ApkInfo item, long currentBytes, long totalSize) {
        if (totalSize > 0) {
            // Overall progress adds the current file's bytes to FileReceiver's running total. For
            // example, 3,000,000 bytes received before plus 1,194,304 of the current file, against
            // a total of 4,194,304, gives 100, and the text shows 4.0.
            int totalProgressPercentage = (int) ((FileReceiver.totalBytesReceived + currentBytes) * 100 / totalSize);
            ac.totalProgress.setProgress(totalProgressPercentage);
            // "%.1f" follows the default locale, so the decimal mark may be a comma.
            String formattedProgress = String.format("%.1f", (FileReceiver.totalBytesReceived + currentBytes) / Math.pow(1024, 2));
            ac.itemSize.setText(" " + formattedProgress);

            // At or above 100%, both FileReceiver counters are reset to 0 so the next transfer
            // counts from zero, and the bar is pinned at 100.
            if ((FileReceiver.totalBytesReceived + currentBytes) * 100 / totalSize >= 100.0) {
                FileReceiver.totalBytesReceived = 0;
                FileReceiver.chunkBytesReceived = 0;
                ac.totalProgress.setProgress(100);
            }
        }
    }

    private void addFileItem(String extension, ApkInfo item, Celeb_ReceivingActivityActual ctx, int numFiles) {
        String fileName = item.displayName;
        // Each row stores this folder plus the display name as its path, not item.path.
        String filePath = Environment.getExternalStorageDirectory() + "/SHAREALL"; // folder path
        if (extension.equalsIgnoreCase("apk")) {
            // If either static was filled by updateReceiverView(), the installed app's icon is
            // reused. Otherwise the saved APK file itself is parsed for a label and icon.
            if (Celeb_ReceivingActivityActual.icon != null || Celeb_ReceivingActivityActual.selectedName != null) {
                AppEntry2 fileItem = new AppEntry2();
                fileItem.setLabel(Formatter.formatFileSize(ctx, item.fileSize));
                fileItem.setIcon(Celeb_ReceivingActivityActual.icon);
                fileItem.setPackageName(item.displayName);
                fileItem.setVersion(filePath + "/" + fileName);
                // Rows are matched on the value stored as package name, here the display name. Any
                // match keeps the new row out.
                for (AppEntry2 li : items) {
                    if (li.getPackageName().equals(fileItem.getPackageName())) {
                        duplicateFound = true;
                    }
                }
                if (!duplicateFound) {
                    items.add(fileItem);
                    refreshList(ctx);
                }
            } else {
                String[] parts = item.path.split("/");
                PackageManager pm = ctx.getPackageManager();
                Drawable icon = null;
                String selectedName = null;
                try {
                    File tempFile = new File(filePath + "/" + fileName);
                    String path = tempFile.getAbsolutePath();
                    // getPackageArchiveInfo reads the manifest from the APK file, and sourceDir
                    // and publicSourceDir must point at that file for getApplicationLabel and
                    // loadIcon to reach its resources. If the file can't be parsed, the call
                    // returns null and the next line throws. The catch then leaves both statics
                    // null, so the row falls back to the launcher icon below.
                    PackageInfo pki = pm.getPackageArchiveInfo(path, 0);
                    pki.applicationInfo.sourceDir = path;
                    pki.applicationInfo.publicSourceDir = path;
                    CharSequence label = pm.getApplicationLabel(pki.applicationInfo);
                    Drawable drawable = pki.applicationInfo.loadIcon(pm);
                    selectedName = label.toString();
                    icon = drawable;
                    Celeb_ReceivingActivityActual.selectedName = selectedName;
                    Celeb_ReceivingActivityActual.icon = icon;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppEntry2 fileItem = new AppEntry2();
                fileItem.setLabel(Formatter.formatFileSize(ctx, item.fileSize));
                if (Celeb_ReceivingActivityActual.icon == null) {
                    fileItem.setIcon(ctx.getResources().getDrawable(R.mipmap.ic_launcher_foreground));
                } else {
                    fileItem.setIcon(Celeb_ReceivingActivityActual.icon);
                }

                fileItem.setPackageName(item.displayName);
                fileItem.setVersion(filePath + "/" + fileName);
                for (AppEntry2 li : items) {
                    if (li.getPackageName().equals(fileItem.getPackageName())) {
                        duplicateFound = true;
                    }
                }
                if (!duplicateFound) {
                    items.add(fileItem);
                    refreshList(ctx);
                }
            }
            // Both statics are cleared after each APK, so the next item does not pick up this
            // app's label or icon.
            Celeb_ReceivingActivityActual.icon = null;
            Celeb_ReceivingActivityActual.selectedName = null;
        } else if (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("jpg")) {
            AppEntry2 fileItem = new AppEntry2();
            fileItem.setLabel(Formatter.formatFileSize(ctx, item.fileSize));
            fileItem.setPackageName(item.displayName);
            fileItem.setIcon(ctx.getResources().getDrawable(R.drawable.celeb_image_icon));
            fileItem.setVersion(filePath + "/" + fileName);
            for (AppEntry2 li : items) {
                if (li.getPackageName().equals(fileItem.getPackageName())) {
                    duplicateFound = true;
                }
            }
            if (!duplicateFound) {
                items.add(fileItem);
                refreshList(ctx);
            }
        } else if (extension.equalsIgnoreCase("aac") || extension.equalsIgnoreCase("flac") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("mid") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("xmf") || extension.equalsIgnoreCase("wav")) {
            AppEntry2 fileItem = new AppEntry2();
            fileItem.setLabel(Formatter.formatFileSize(ctx, item.fileSize));
            fileItem.setPackageName(item.displayName);
            fileItem.setVersion(filePath + "/" + fileName);
            fileItem.setIcon(ctx.getResources().getDrawable(R.drawable.celeb_audio));
            for (AppEntry2 li : items) {
                if (li.getPackageName().equals(fileItem.getPackageName())) {
                    duplicateFound = true;
                }
            }
            if (!duplicateFound) {
                items.add(fileItem);
                refreshList(ctx);
            }
        } else if (extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("webm") || extension.equalsIgnoreCase("mkv")) {
            AppEntry2 fileItem = new AppEntry2();
            fileItem.setLabel(Formatter.formatFileSize(ctx, item.fileSize));
            fileItem.setPackageName(item.displayName);
            fileItem.setIcon(ctx.getResources().getDrawable(R.drawable.celeb_audio_list_icon));
            fileItem.setVersion(filePath + "/" + fileName);
            for (AppEntry2 li : items) {
                if (li.getPackageName().equals(fileItem.getPackageName())) {
                    duplicateFound = true;
                }
            }
            if (!duplicateFound) {
                items.add(fileItem);
                refreshList(ctx);
            }
        }
    }
}
