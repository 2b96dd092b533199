/*
 * Mirrors the receiving side for the sender. updateSenderView() shows the sending views and
 * totals, then looks up the label and icon of the installed app named in the sent file's path. It
 * copies MediaScanner.scannedItems into its own static items list, and addFileItem() appends a row
 * for the file being sent, picking its icon by extension. Rows are de-duplicated on the name
 * stored as package name, tracked through duplicateFound, which refreshList() also clears. Each
 * add rebuilds the list adapter on the UI thread, and two methods turn byte counts into per-file
 * and overall progress.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_SenderActivity;

import java.io.File;
import java.util.ArrayList;

public class SenderItemBuilder {

    /**
     * Static, and no method here clears it, so rows gathered during one send remain for later
     * calls.
     */
    public static ArrayList<AppEntry2> items = new ArrayList<>();

    FileListAdapter adapter;

    /**
     * The duplicate scans set this flag. It is cleared at the start of updateSenderView(), after
     * each scanned item, and by every refreshList() call, so each check starts clear.
     */
    boolean duplicateFound = false;

    // shows the sending views and adds the sent item to the list

    public void updateSenderView(Context ctx, ApkInfo item, Celeb_SenderActivity activity) {
        duplicateFound = false;
        activity.rippleBackground.setVisibility(View.GONE);
        activity.mainLayout.setVisibility(View.VISIBLE);
        activity.receivedProgress.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.totalProgress.setVisibility(View.VISIBLE);
        activity.sendingMegabytes.setText(R.string.mbsent);
        activity.sendingMegabytes.setVisibility(View.VISIBLE);
        activity.totalSumSizetv.setVisibility(View.VISIBLE);
        activity.totalItemSizetv.setVisibility(View.VISIBLE);
        // Both total texts come from ApkInfo's selected-size value rather than from this item.
        activity.totalItemSizetv.setText(SizeFormatter.formatSizeAll(ApkInfo.selectedSize, ctx));
        activity.totalSumSizetv.setText(SizeFormatter.formatUnit(ApkInfo.getSelectedSize(), ctx));
        // A path with fewer than four parts throws ArrayIndexOutOfBoundsException, which the outer
        // catch handles. The item name and size texts and the app lookup are then left undone.
        try {
            // parts[0] is empty because the path begins with "/". For
            // "/data/app/com.example-1/base.apk", parts[3] is "com.example-1" and nameParts[0]
            // is "com.example".
            String[] parts = item.path.split("/");
            String name = parts[3];
            String[] nameParts = name.split("-");
            activity.sizeProgressTxt.setText(Formatter.formatFileSize(ctx, item.fileSize));
            activity.itemNameText.setText(item.displayName);
            String appPackageName = nameParts[0];
            PackageManager mgr = ctx.getPackageManager();
            try {
                // The label goes into a static field and the icon into an activity field, and
                // addFileItem() reads both. If the package is not installed here, both keep
                // whatever they held.
                Celeb_SenderActivity.defaultName =
                        (String) mgr.getApplicationLabel(
                                mgr.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA));
                activity.icon = ctx.getPackageManager().getApplicationIcon(nameParts[0]);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Each scanned entry is copied field by field into a new AppEntry2 and added unless a
            // row with the same package name exists. The flag is cleared after each entry, so one
            // duplicate does not block the entries after it.
            if (!MediaScanner.scannedItems.isEmpty()) {
                for (AppEntry2 scannedItem : MediaScanner.scannedItems) {
                    AppEntry2 anItem = new AppEntry2();
                    anItem.setLabel(scannedItem.getLabel());
                    anItem.setPackageName(scannedItem.getPackageName());
                    anItem.setVersion(scannedItem.getVersion());
                    anItem.setIcon(scannedItem.getIcon());
                    for (AppEntry2 li : items) {
                        if (li.getPackageName().equals(anItem.getPackageName())) {
                            duplicateFound = true;
                        }
                    }
                    if (!duplicateFound) {
                        items.add(anItem);
                        refreshList(ctx, activity);
                        duplicateFound = false;
                    }
                    duplicateFound = false;
                }
                duplicateFound = false;
            }
            String extension = FileUtils.extension(item.path);
            // This call sits inside the try block, so exceptions thrown in addFileItem() are also
            // caught and printed here.
            addFileItem(extension, item, ctx, 100,activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onSendProgress(Context ctx, ApkInfo item, long sent, long total, Celeb_SenderActivity activity) {
        try {
            // Uses the same integer percentage as the receiver: 300 of 1200 bytes gives 25. A
            // total of 0 throws, and the exception is caught.
            activity.getActivity().receivedProgress.setProgress((int) (sent * 100L / total));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the entry with the greatest lastModified(), directories included, or null for an
     * empty or unreadable folder. The comparison is strict, so a tie keeps the entry that comes
     * first in the listFiles() array, whose order is unspecified.
     */
    private File findLatestFile(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }

        File latestFile = files[0];
        for (int i = 1; i < files.length; i++) {
            if (latestFile.lastModified() < files[i].lastModified()) {
                latestFile = files[i];
            }
        }
        return latestFile;
    }


    private void addFileItem(String extension, ApkInfo item, Context ctx, int numFiles, Celeb_SenderActivity activity) {
        String filePath = Environment.getExternalStorageDirectory() + "/SHAREALL"; // folder path
        if (extension.equalsIgnoreCase("apk")) {
            // When the installed-app lookup succeeded, the row is named with that app's label.
            // Otherwise the label and icon come from the newest entry in the SHAREALL folder.
            if (activity.icon != null || Celeb_SenderActivity.defaultName != null) {
                AppEntry2 fileItem = new AppEntry2();
                fileItem.setLabel(Formatter.formatFileSize(ctx, item.fileSize));
                fileItem.setPackageName(Celeb_SenderActivity.defaultName);
                fileItem.setVersion(item.path);
                fileItem.setIcon(activity.icon);
                for (AppEntry2 li : items) {
                    if (li.getPackageName().equals(fileItem.getPackageName())) {
                        duplicateFound = true;
                    }
                }
                if (!duplicateFound) {
                    items.add(fileItem);
                    refreshList(ctx, activity);
                    duplicateFound = false;
                }
            } else {
                // findLatestFile() may return null, and getPackageArchiveInfo() returns null for a
                // file it can't parse. Either case throws on first use; updateSenderView() catches
                // the exception, and no row is added.
                File latestFile = findLatestFile(filePath);
                String apkPath = latestFile.getPath();
                PackageManager pm = ctx.getPackageManager();
                PackageInfo pack = pm.getPackageArchiveInfo(apkPath, 0);
                // Both source paths must name the APK so that loadIcon and loadLabel read its
                // resources.
                pack.applicationInfo.sourceDir = apkPath;
                pack.applicationInfo.publicSourceDir = apkPath;
                activity.defaultIcon = pack.applicationInfo.loadIcon(pm);
                String label = (String) pack.applicationInfo.loadLabel(pm);

                // label and icon of the newest apk in the folder

                AppEntry2 fileItem = new AppEntry2();
                fileItem.setLabel(Formatter.formatFileSize(ctx, item.fileSize));
                fileItem.setPackageName(label);
                fileItem.setVersion(item.path);
                fileItem.setIcon(activity.defaultIcon);
                for (AppEntry2 li : items) {
                    if (li.getPackageName().equals(fileItem.getPackageName())) {
                        duplicateFound = true;
                    }
                }
                if (!duplicateFound) {
                    items.add(fileItem);
                    refreshList(ctx, activity);
                    duplicateFound = false;
                }
            }

            // Cleared after each APK, so the next item's lookup starts empty.
            activity.icon = null;
            Celeb_SenderActivity.defaultName = null;

        } else if (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("jpg")) {
            AppEntry2 fileItem = new AppEntry2();
            fileItem.setLabel(Formatter.formatFileSize(ctx, item.fileSize));
            fileItem.setPackageName(item.displayName);
            fileItem.setIcon(ctx.getResources().getDrawable(R.drawable.celeb_ic_gallery));
            // Non-APK rows keep the sender's own item.path, whereas the receiver points its rows
            // into SHAREALL.
            fileItem.setVersion(item.path);
            for (AppEntry2 li : items) {
                if (li.getPackageName().equals(fileItem.getPackageName())) {
                    duplicateFound = true;
                }
            }
            if (!duplicateFound) {
                items.add(fileItem);
                refreshList(ctx, activity);
                duplicateFound = false;
            }
        } else if (extension.equalsIgnoreCase("aac") || extension.equalsIgnoreCase("flac") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("mid") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("xmf") || extension.equalsIgnoreCase("wav")) {
            AppEntry2 fileItem = new AppEntry2();
            fileItem.setLabel(Formatter.formatFileSize(ctx, item.fileSize));
            fileItem.setPackageName(item.displayName);
            fileItem.setVersion(item.path);
            fileItem.setIcon(ctx.getResources().getDrawable(R.drawable.celeb_audio));

            for (AppEntry2 li : items) {
                if (li.getPackageName().equals(fileItem.getPackageName())) {
                    duplicateFound = true;
                }
            }
            if (!duplicateFound) {
                items.add(fileItem);
                refreshList(ctx, activity);
                duplicateFound = false;
            }
        } else if (extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("webm") || extension.equalsIgnoreCase("mkv")) {
            AppEntry2 fileItem = new AppEntry2();
            fileItem.setLabel(Formatter.formatFileSize(ctx, item.fileSize));
            fileItem.setPackageName(item.displayName);
            fileItem.setIcon(ctx.getResources().getDrawable(R.drawable.celeb_audio_list_icon));
            fileItem.setVersion(item.path);
            for (AppEntry2 li : items) {
                if (li.getPackageName().equals(fileItem.getPackageName())) {
                    duplicateFound = true;
                }
            }
            if (!duplicateFound) {
                items.add(fileItem);
                refreshList(ctx, activity);
                duplicateFound = false;
            }
        }
    }

    private void refreshList(Context ctx, Celeb_SenderActivity activity) {
        // The flag is cleared on the caller's thread before posting, so it is already false when
        // addFileItem() or the scanned-item loop carries on.
        duplicateFound = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh adapter over the shared items list is made on each call and set on the
                // list view on the UI thread.
                adapter = new FileListAdapter(ctx, items);
                activity.listView.setAdapter(adapter);
            }
        });
    }

    public void updateProgressText(Celeb_SenderActivity ac, ApkInfo item, long currentBytes, long totalSize) {
        // totalSize is the overall total. For example, 1,572,864 bytes sent gives "1.5" MB, and the
        // percentage uses integer division. The format follows the default locale, so the decimal
        // mark may be a comma.
        if (totalSize > 0) {
            try {
                // Adds the current file's bytes to the running total held in SendProgress. Nothing
                // in this method resets that total when 100% is reached.
                long totalBytesSent = SendProgress.totalBytesSent + currentBytes;
                int totalProgressPercentage = (int) ((totalBytesSent * 100L) / totalSize);
                ac.totalProgress.setProgress(totalProgressPercentage);
                double megabytesSent = totalBytesSent / Math.pow(1024, 2);
                String formattedProgress = String.format("%.1f", megabytesSent);
                ac.itemsize.setText(formattedProgress);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
