/*
 * Wraps a ContentResolver to read albums and songs from the external audio MediaStore tables.
 * Album rows become AlbumItem objects. Song rows go through the private querySongs, which builds
 * SongItem objects, and getAllSongs copies those into AudioItem objects. Each query asks for a
 * fixed projection with no sort order, so rows come back in the provider's default order.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaStore audio queries for the music tab. Every method closes its cursor, and a null cursor
 * gives an empty list.
 */
public class MediaQuery {

    private ContentResolver resolver;

    /**
     * Columns are looked up with getColumnIndex rather than by position, so reordering this array
     * does not change which value each field gets.
     */
    private static final String[] SONG_COLUMNS = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.DATA};

    public MediaQuery(ContentResolver resolver, Context context) {
        this.resolver = resolver;
    }

    /**
     * The selection is passed to the provider as is; null lists every album.
     */
    public List<AlbumItem> getAlbums(String selection) {
        List<AlbumItem> albums = new ArrayList<>();
        String[] projection = {
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS};
        // No sort order is given, so album order is whatever the provider returns.
        Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                projection, selection, null, null);
        if (cursor == null) {
            return albums;
        }
        try {
            // Every column looked up here is in the requested projection, so each index refers to
            // a returned column.
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Albums._ID);
            int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
            int countColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
            // A new cursor sits before the first row, so moveToNext both advances and ends the
            // loop once the rows run out, and an empty result gives an empty list.
            while (cursor.moveToNext()) {
                albums.add(new AlbumItem(cursor.getLong(idColumn),
                        cursor.getString(albumColumn),
                        cursor.getInt(countColumn)));
            }
        } finally {
            // Closed in finally, so an exception while reading rows still releases the cursor
            // before it propagates.
            cursor.close();
        }
        return albums;
    }

    /**
     * The album id goes in as a selection argument, not into the SQL text.
     */
    public List<SongItem> getAlbumSongs(long albumId) {
        // For example, albumId 12 becomes the selection "album_id = ?" with the argument "12",
        // which limits the query to that album's songs.
        return querySongs(MediaStore.Audio.Media.ALBUM_ID + " = ?", new String[]{String.valueOf(albumId)});
    }

    /**
     * Every song on external storage, each starting unselected.
     */
    public List<AudioItem> getAllSongs() {
        List<AudioItem> songs = new ArrayList<>();
        // A null selection and null arguments query every row of the audio table.
        for (SongItem song : querySongs(null, null)) {
            // Field values are copied one to one, and the selection flag is set to false, whatever
            // value the SongItem holds.
            songs.add(new AudioItem(song.id, song.title, song.album, song.artist, song.trackNumber, song.path, false));
        }
        return songs;
    }

    /**
     * Shared by both song queries, so the projection and the row-to-object mapping are defined in
     * one place.
     */
    private List<SongItem> querySongs(String selection, String[] selectionArgs) {
        List<SongItem> songs = new ArrayList<>();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_COLUMNS, selection, selectionArgs, null);
        if (cursor == null) {
            return songs;
        }
        try {
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int trackColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TRACK);
            int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            // The trailing false constructs each SongItem as unselected.
            while (cursor.moveToNext()) {
                songs.add(new SongItem(cursor.getLong(idColumn),
                        cursor.getString(titleColumn),
                        cursor.getString(albumColumn),
                        cursor.getString(artistColumn),
                        cursor.getInt(trackColumn),
                        cursor.getString(dataColumn),
                        false));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }
}
