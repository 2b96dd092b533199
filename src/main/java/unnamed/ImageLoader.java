package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.io.File;
import java.util.Locale;

/**
 * Loads a thumbnail into an ImageView. Each with() call starts a new request, the chained calls
 * fill it in, and into() decodes on the calling thread. A source that cannot be read leaves the
 * view as it was.
 */
public class ImageLoader {

    private static final String FILE_PREFIX = "file://";
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".mkv", ".3gp", ".webm", ".avi"};

    private Context context;
    private String path;
    private byte[] bytes;
    private ImageSource source;
    private float thumbnail = 1f;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * A bitmap request; decoding is the same either way.
     */
    public ImageLoader asBitmap() {
        return this;
    }

    /**
     * A file path, with or without a "file://" prefix.
     */
    public ImageLoader load(String path) {
        this.path = path;
        this.bytes = null;
        return this;
    }

    /**
     * Encoded image bytes, e.g. a PNG.
     */
    public ImageLoader load(byte[] bytes) {
        this.bytes = bytes;
        this.path = null;
        return this;
    }

    /**
     * A drawable source is shown as it is and wins over anything passed to load.
     */
    public ImageLoader source(ImageSource source) {
        this.source = source;
        return this;
    }

    /**
     * Scale factor for the decoded image, e.g. 0.1f for a tenth of each side. Values of 1 or
     * more, or of 0 or less, decode at full size.
     */
    public ImageLoader thumbnail(float factor) {
        this.thumbnail = factor;
        return this;
    }

    public void into(ImageView view) {
        if (view == null) {
            return;
        }
        try {
            if (source != null && source.getDrawable() != null) {
                view.setImageDrawable(source.getDrawable());
                return;
            }
            Bitmap bitmap = null;
            if (bytes != null) {
                if (bytes.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions());
                }
            } else if (path != null) {
                bitmap = loadPath(path);
            }
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap loadPath(String path) {
        String filePath = path.startsWith(FILE_PREFIX) ? path.substring(FILE_PREFIX.length()) : path;
        if (filePath.isEmpty()) {
            return null;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        if (isVideo(filePath)) {
            return videoFrame(filePath);
        }
        return BitmapFactory.decodeFile(filePath, decodeOptions());
    }

    private Bitmap videoFrame(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isVideo(String filePath) {
        String name = filePath.toLowerCase(Locale.ROOT);
        for (String extension : VIDEO_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * inSampleSize is 1/factor rounded, then down to a power of two, e.g. 0.1f gives 8 and 0.3f
     * gives 2.
     */
    private BitmapFactory.Options decodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        if (thumbnail > 0f && thumbnail < 1f) {
            int wanted = Math.max(1, Math.round(1f / thumbnail));
            sample = Integer.highestOneBit(wanted);
        }
        options.inSampleSize = sample;
        return options;
    }
}
