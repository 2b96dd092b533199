/*
 * Album holds one of two shapes: a bucket, with a name and a list of image paths that AlbumScanner
 * fills through the setters, or a single image, with a path and a selected flag that
 * CelebGridAdapter reads and toggles. The path has no setter, so only the two-argument constructor
 * sets it.
 */
package unnamed;

import java.util.ArrayList;

public class Album{

    String path;
    boolean selected;
    String name;
    ArrayList<String> imagePaths ;


    public Album() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public Album(
                  String path,boolean selected
    ) {

        this.path = path;
        this.selected = selected;

    }

    public String getPath() {
        return path;
    }



    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
