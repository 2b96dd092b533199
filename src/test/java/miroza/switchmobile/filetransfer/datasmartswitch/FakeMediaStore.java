/*
 * Stands in for the media content provider in Robolectric tests. Tests fill three static row lists
 * after install(). Each query chooses a list by URI path, keeps only the projected columns, and
 * filters by album_id only when the selection mentions it. Every write method does nothing.
 */
package miroza.switchmobile.filetransfer.datasmartswitch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media database for tests: rows of images, audio and albums served under the
 * "media" authority, in the columns each query asks for.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static so tests can add rows directly. They are shared by every instance and emptied only by
     * install().
     */
    public static final List<Map<String, Object>> images = new ArrayList<>();
    public static final List<Map<String, Object>> audio = new ArrayList<>();
    public static final List<Map<String, Object>> albums = new ArrayList<>();

    public static void install() {
        images.clear();
        audio.clear();
        albums.clear();
        // Registering under the "media" authority makes MediaStore URIs resolve to this provider.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /**
     * Arguments alternate key and value, so an odd count throws at i + 1. LinkedHashMap keeps the
     * key order, which becomes the column order when no projection is given.
     */
    public static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String path = uri.getPath();
        // The path picks the table. For example, /external/audio/albums contains "/albums" and
        // reads albums, while any other audio path reads audio.
        List<Map<String, Object>> rows = path.contains("/images/") ? images
                : path.contains("/albums") ? albums : audio;
        String[] columns = projection != null ? projection
                : rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            // Any selection that mentions album_id compares the row's value as a string with
            // args[0]. A Long 7 matches "7", and a row without the key becomes "null". Every other
            // selection is ignored.
            if (selection != null && selection.contains("album_id")
                    && !String.valueOf(row.get("album_id")).equals(args[0])) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A column missing from a row is returned as null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
