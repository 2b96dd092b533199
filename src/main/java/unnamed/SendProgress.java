package unnamed;

import android.content.Context;
import android.view.View;

import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_SenderActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Sending counterpart of FileReceiver. Each item goes over its own SocketSender connection: a
 * header block of "key: value" lines with MediaColumns' keys, a blank line, then the file's bytes.
 * The connection is closed after each file, which tells the receiver the body has ended.
 */
public class SendProgress {

    // Read by the sending thread, cleared by the activity on back press.
    public static volatile boolean running;
    /**
     * The sum of all items' sizes in the current transfer.
     */
    public static long bytesTotal;
    /**
     * The bytes of the files fully sent so far in the current transfer. Only changed on the UI
     * thread, in order with the progress updates that read it.
     */
    public static long totalBytesSent;

    private static final int BUFFER_SIZE = 32768;
    // Progress is posted to the UI at most this often, and once more at the end of each file.
    private static final long PROGRESS_INTERVAL_MS = 100;

    /**
     * Returns at once and sends the items one after another on a background thread.
     */
    public void start(final Context ctx, final String host, List<ApkInfo> items, final Celeb_SenderActivity activity) {
        // A copy, because the activity clears its list on back press.
        final List<ApkInfo> sendItems = new ArrayList<>(items);
        long total = 0;
        for (ApkInfo item : sendItems) {
            total += item.fileSize;
        }
        bytesTotal = total;
        totalBytesSent = 0;
        running = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                sendAll(ctx, host, sendItems, activity);
            }
        }).start();
    }

    private void sendAll(final Context ctx, String host, List<ApkInfo> items, final Celeb_SenderActivity activity) {
        try {
            for (final ApkInfo item : items) {
                // Cleared by the activity's back press.
                if (!running) {
                    break;
                }

                InputStream input;
                try {
                    input = new FileInputStream(new File(item.path));
                } catch (Exception e) {
                    // Skipped before connecting, so the receiver gets no empty file; the index
                    // still moves past it.
                    e.printStackTrace();
                    countDone(activity, 0);
                    continue;
                }

                SocketSender sender = new SocketSender(host);
                if (!SocketSender.connected) {
                    // The receiver cannot be reached, so the remaining items are not tried.
                    closeQuietly(input);
                    break;
                }

                // Listed as sent only once the connection is made.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.itemBuilder.updateSenderView(ctx, item, activity);
                    }
                });

                sendFile(ctx, sender, item, input, activity);
                sender.disconnect();
                closeQuietly(input);

                countDone(activity, item.fileSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        running = false;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.btnsend != null) {
                    activity.btnsend.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void countDone(final Celeb_SenderActivity activity, final long size) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalBytesSent += size;
                // The activity's index counts the files sent or skipped, so a later connection
                // report starts no second send of the same items.
                activity.index++;
            }
        });
    }

    // Writes the header and body through the sender's own writer thread and waits for it.
    private void sendFile(final Context ctx, SocketSender sender, final ApkInfo item, final InputStream input,
                          final Celeb_SenderActivity activity) {
        final CountDownLatch done = new CountDownLatch(1);
        final String header = buildHeader(item);

        sender.send(new SocketSender.StreamWriter() {
            @Override
            public void write(OutputStream outputStream) {
                try {
                    // The receiver parses the header from its first read, so it goes in one
                    // write before any body bytes.
                    outputStream.write(header.getBytes("UTF-8"));
                    outputStream.flush();

                    byte[] buffer = new byte[BUFFER_SIZE];
                    long sent = 0;
                    long lastPost = 0;
                    int n;
                    while (running && (n = input.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, n);
                        sent += n;

                        long now = System.currentTimeMillis();
                        if (now - lastPost >= PROGRESS_INTERVAL_MS || sent >= item.fileSize) {
                            lastPost = now;
                            postProgress(ctx, item, sent, activity);
                        }
                    }
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    done.countDown();
                }
            }
        });

        try {
            done.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private String buildHeader(ApkInfo item) {
        MediaColumns columns = new MediaColumns();
        StringBuilder header = new StringBuilder();
        header.append(columns.idColumn).append(": ").append(item.fileId).append("\r\n");
        header.append(columns.dataColumn).append(": ").append(item.path).append("\r\n");
        header.append(columns.titleColumn).append(": ").append(item.displayName).append("\r\n");
        header.append(columns.sizeColumn).append(": ").append(item.fileSize).append("\r\n");
        header.append(columns.totalSizeColumn).append(": ").append(bytesTotal).append("\r\n");
        header.append("\r\n");
        return header.toString();
    }

    private void postProgress(final Context ctx, final ApkInfo item, final long sent, final Celeb_SenderActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.itemBuilder.onSendProgress(ctx, item, sent, item.fileSize, activity);
                activity.itemBuilder.updateProgressText(activity, item, sent, bytesTotal);
            }
        });
    }

    private void closeQuietly(InputStream input) {
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
