/*
 * Receives one file per incoming stream and writes it under storeDir. onInput reads a first chunk
 * of up to 32768 bytes and parses its header lines into ApkInfo. It then checks free space, checks
 * that both the SHAREALL path and the final path stay inside their directories, and records the
 * path in the database. Next it either refreshes an existing file's time or writes the body bytes
 * found after the header, followed by the rest of the stream. Progress goes to the item builder
 * and to the activity's UI thread, and the callback gets onFileReady when a file is finished,
 * skipped as existing or refused for space.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_ReceivingActivityActual;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

/**
 * SocketReceiver hands each incoming stream to onInput; onOutput does nothing.
 */
public class FileReceiver implements SocketReceiver.Listener {

    private SocketReceiver connection;
    private String storeDir;
    private ReceiveCallback callback;
    private ReceiverItemBuilder progress;
    private Celeb_ReceivingActivityActual activity;
    private Context context = null;
    /**
     * Set true on entering onInput and back to false only after a body has been fully written and
     * closed.
     */
    private boolean receiving = false;
    private SmsDatabase storage;

    public Handler mainHandler;

    /**
     * Static and shared by every receiver. chunkBytesReceived is the running count of loop reads
     * for the current file, and the next onInput adds it to totalBytesReceived. For example, a
     * file whose loop read 4000 bytes adds 4000 when the following file starts.
     */
    public static long totalBytesReceived;
    public static long chunkBytesReceived;

    /**
     * The whole body sits in one catch that only prints the trace. An empty or uncreatable
     * storeDir is therefore reported but still yields a receiver, whose connection and database
     * were opened before the check.
     */
    public FileReceiver(Context context, String storeDir, ReceiveCallback callback, Celeb_ReceivingActivityActual activity) {

        try {
            this.context = context;
            this.activity = activity;
            this.connection = new SocketReceiver(this);
            this.storeDir = storeDir;
            this.callback = callback;
            storage = new SmsDatabase(context);
            storage.open();
            progress = new ReceiverItemBuilder();

            mainHandler = new Handler(Looper.getMainLooper());

            // Cleared on construction; onInput sets it again only for the entry carrying one fixed
            // name.
            Celeb_ReceivingActivityActual.transferring = false;

            if (TextUtils.isEmpty(storeDir)) {
                throw new IllegalArgumentException("storeDir must be valid");
            }
            File destinationDir = new File(storeDir);
            // mkdirs returns false when the directory already exists, so isDirectory is also
            // tested. Only a path that can neither be created nor found as a directory is refused.
            if (!destinationDir.mkdirs() && !destinationDir.isDirectory()) {
                throw new IllegalArgumentException("storeDir must be valid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Reads "key: value" header lines up to the first empty line
    private ApkInfo readHeader(final BufferedReader bufferedInput) {

        Properties prop = new Properties();
        try {

            String line = bufferedInput.readLine();
            while (line != null && line.trim().length() > 0) {

                // The line is split at its first colon, so "a: b:c" stores key "a" with value
                // "b:c". Keys are trimmed and lower-cased, lines without a colon are skipped, and
                // a repeated key overwrites the earlier value. A read error ends parsing, but
                // ApkInfo is still built from whatever was read.
                int p = line.indexOf(':');
                if (p >= 0) {
                    prop.put(line.substring(0, p).trim().toLowerCase(), line.substring(p + 1).trim());
                }
                line = bufferedInput.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ApkInfo(prop, context);
    }

    @Override
    public void onOutput(OutputStream outputStream) {

    }

    @Override
    public void onInput(InputStream inputStream) {

        // Folds in the previous file's loop count before this file begins. The current file's
        // bytes reach the total only when a later onInput runs.
        totalBytesReceived += chunkBytesReceived;

        receiving = true;

        // One buffer serves both purposes: the header must end inside this first read, and the
        // same array is reused for every body read.
        byte[] headerBuffer = new byte[32768];
        int firstReadCount;
        FileOutputStream fos = null;
        try {
            firstReadCount = inputStream.read(headerBuffer, 0, 32768);
            // An empty read or end of stream shows a toast and returns. Nothing is written and the
            // callback is not told.
            if (firstReadCount <= 0) {
                Toast.makeText(context,"Memory Full...Not Enough Space Available", Toast.LENGTH_SHORT).show();
                return;
            }

            // The header is parsed from a copy limited to the bytes already read, so the reader's
            // own buffering cannot pull body bytes from the socket. The body offset is found
            // separately in the raw buffer.
            InputStream headerInput = new ByteArrayInputStream(headerBuffer, 0, firstReadCount);
            ApkInfo apkInfo = readHeader(new BufferedReader(new InputStreamReader(headerInput)));

            activity.fileName = apkInfo.displayName ;

            // Free space is measured on the activity's external files directory, while the body is
            // written under storeDir.
            File storePath = new File(activity.getExternalFilesDir(null).toString());

            long freeSpace = storePath.getFreeSpace();

            long targetSpace = apkInfo.fileSize;

            // When space is short, a toast and a dialog are queued on the UI thread; confirming
            // the dialog finishes the activity. onFileReady is still called, and the method
            // returns without reading the body.
            if(freeSpace < targetSpace)
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,"Memory Full.............''''Not Enough Space Available", Toast.LENGTH_SHORT).show();

                        new AlertDialogBuilder(activity,1)
                                .setTitle("Memory Full...")
                                .setMessage("Not Enough Space Available!")
                                .setOnConfirm(new AlertDialogBuilder.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(AlertDialogBuilder dialog) {
                                        dialog.dismiss();
                                        activity.finish();
                                    }
                                }).show();
                    }
                });

                callback.onFileReady(activity, apkInfo);

                return;
            }

            // The containment check rejects names that resolve outside SHAREALL.
            String path = Environment.getExternalStorageDirectory() + "/SHAREALL/" + apkInfo.displayName;
            File shareDir = new File(Environment.getExternalStorageDirectory(), "SHAREALL");
            if (!isInsideDir(shareDir, new File(path))) {
                throw new IOException("Invalid file name: " + apkInfo.displayName);
            }
            // The receive view is built on the UI thread before any body bytes are written.
            if (callback != null) {
                final ApkInfo info = apkInfo;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progress.updateReceiverView(activity, info);
                    }
                });
            }

            String actualFilename = apkInfo.displayName;

            // Invalid characters are removed from the trimmed name, while actualFilename keeps the
            // raw name for the base.apk test.
            String displayName = FileUtils.replaceInvalidChars(apkInfo.displayName.trim(), "");
            // An incoming base.apk is renamed after selectedName, when that is known.
            if (actualFilename.equalsIgnoreCase("base.apk") && Celeb_ReceivingActivityActual.selectedName != null) {
                displayName = Celeb_ReceivingActivityActual.selectedName + ".apk";
            }
            final String fullPath;

            // Joins storeDir and the name with exactly one separator. For example, "/x/" and "/x"
            // with "a.apk" both give "/x/a.apk".
            if (storeDir.endsWith(File.separator)) {
                fullPath = storeDir + displayName;
            } else {
                fullPath = storeDir + File.separatorChar + displayName;
            }

            // The same canonical test against storeDir refuses names such as "../b" that resolve
            // elsewhere. The IOException goes to the outer catch.
            if (!isInsideDir(new File(storeDir), new File(fullPath))) {
                throw new IOException("Invalid file name: " + displayName);
            }

            // An existing row for this path is updated, otherwise one is inserted. This happens
            // before the existence check, so a skipped file is recorded too.
            if(storage.containsText(fullPath))
            {

                storeFile(true, fullPath, apkInfo.displayName ,"1234" , apkInfo.fileSize);
            }
            else
            {

                storeFile(false, fullPath, apkInfo.displayName ,"1234" , apkInfo.fileSize);
            }

            // A file already at fullPath is not rewritten. Its time is refreshed, and a toast and
            // onFileReady run on the UI thread. The rest of the stream is not read.
            if(new File(fullPath).exists())
            {

                touchFile(fullPath);
                final ApkInfo info = apkInfo;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,"File already exist .",Toast.LENGTH_SHORT).show();
                        callback.onFileReady(activity, info);
                    }
                });

                return;
            }

            int bodyOffset = FileUtils.findHeaderEnd(headerBuffer, 0);
            // A header without its closing blank line in the first read is refused before the
            // file is created.
            if (bodyOffset < 0) {
                throw new IOException("Header end not found");
            }

            // findHeaderEnd gives the body offset in the first read. For example, firstReadCount =
            // 1000 with the body starting at 120 writes 880 bytes first. An offset at or past
            // firstReadCount writes nothing.
            int size = bodyOffset < firstReadCount ? firstReadCount - bodyOffset : 0;

            fos = new FileOutputStream(FileUtils.uniqueFileName(fullPath));

            fos.write(headerBuffer, bodyOffset, size);
            fos.flush();

            long bytesRead = 0L;
            int count;
            // Reads until end of stream. bytesRead counts only these reads, so the body bytes from
            // the first chunk are left out of progress and totalBytes. For example, 880
            // first-chunk bytes plus 4000 loop bytes report 4000.
            while ((count = inputStream.read(headerBuffer)) > 0) {
                bytesRead += count;
                fos.write(headerBuffer, 0, count);

                // Progress is reported twice per read: on this thread against fileSize, and posted
                // to the UI thread against totalSize. The final copy of bytesRead gives each post
                // its own value.
                if (callback != null) {
                    chunkBytesReceived = bytesRead;
                    progress.onReceiveProgress(activity, apkInfo, bytesRead, apkInfo.fileSize);

                    final ApkInfo info = apkInfo;
                    final long received = bytesRead;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.updateReceiveProgress(activity, info, received, info.totalSize);
                        }
                    });
                }
            }

            // Only a stream read to its end adds to the activity's total and fires onFileReady.
            // The file and both streams are closed after that.
            activity.totalBytes += bytesRead;
            callback.onFileReady(activity, apkInfo);

            fos.flush();
            fos.close();
            headerInput.close();
            inputStream.close();

            receiving = false;

            // The entry with this fixed name sets the shared transferring flag that the
            // constructor cleared; both the try and the catch set it.
            if(activity.fileName.equalsIgnoreCase("zHelo"))
            {
                try {
                    Celeb_ReceivingActivityActual.transferring = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Celeb_ReceivingActivityActual.transferring = true;
                }
            }

        } catch (Exception e) {
            // On any failure the open output is closed, the same name test may set transferring,
            // and the trace is printed. onFileReady is not called on this path.
            try {
                if (fos != null) fos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if(activity.fileName.equalsIgnoreCase("zHelo")){
                try {
                    Celeb_ReceivingActivityActual.transferring = true;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Celeb_ReceivingActivityActual.transferring = true;
                }
            }

            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. The trailing separator
     * added to the base stops a sibling such as /a/bc from matching base /a/b, and the base itself
     * does not count as inside.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Update or insert is chosen by the caller, from its containsText lookup.
     */
    private void storeFile(boolean recordExists, String path, String name, String extension, long size)
    {
        if(recordExists)
        {
            storage.updateRecord(path, name, extension, size);
        }
        else {
            storage.insertRecord(path, name, extension, size);
        }
    }

    // Grows the file by one byte and shrinks it back to refresh its modification time
    private void touchFile(String path)
    {
        File file = new File(path);

        try {
            // Opening in "rw" mode needs write access. Any failure here, or in the length changes,
            // only prints a trace.
            RandomAccessFile r = new RandomAccessFile(file, "rw");
            try {
                long len = r.length();
                r.setLength(len + 1);
                r.setLength(len);
                r.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the database and stops the connection, then drops the references. onInput uses
     * activity, progress and storage, so this receiver must not take another stream after release.
     */
    public void release() {

        this.activity = null;
        this.progress = null;
        storage.close();
        this.connection.stop();

        this.connection = null;
        this.callback = null;
        this.context = null;

        try {
            this.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
