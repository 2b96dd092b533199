package unnamed;

/**
 * One album of the music tab: its MediaStore id, its title and how many songs it holds.
 */
public class AlbumItem {

    long id;
    String title;
    int songCount;

    public AlbumItem(long id, String title, int songCount) {
        this.id = id;
        this.title = title;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSongCount() {
        return songCount;
    }
}
