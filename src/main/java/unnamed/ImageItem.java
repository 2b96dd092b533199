/*
 * Holds one image entry. BucketImageLoader and CelebImageAdapter use path and selected for a
 * single image, while AlbumCoverLoader and FolderAdapter use folderName and coverPath for a
 * bucket. The selected field is package-visible, and CelebImageAdapter also reads it directly.
 */
package unnamed;

public class ImageItem {

    String folderName;
    String coverPath;
    String path;
    boolean selected;

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
