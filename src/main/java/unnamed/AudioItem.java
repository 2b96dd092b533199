package unnamed;

/**
 * One song of the all-songs list. selected is rebuilt from MediaScanner.selectedPaths, and the
 * constructor flag gives its initial value.
 */
public class AudioItem {

    public long id;
    public String title, album, artist, path;
    public int trackNumber;
    boolean selected;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public AudioItem(long id, String title, String album, String artist, int trackNumber, String path, boolean selected) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.trackNumber = trackNumber;
        this.path = path;
        this.selected = selected;
    }
}
