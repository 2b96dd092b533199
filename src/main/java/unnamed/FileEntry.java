/*
 * Holds a file's path, name, type, label, subtitle, byte size and selection flag, with plain
 * getters and setters that store values unchecked. Strings start as null, size as 0 and selected
 * as false until they are set.
 */
package unnamed;

public class FileEntry {

    String path;
    String name;
    String type;
    boolean selected;
    String label;
    String subtitle;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Declared mid-class and package-private, so same-package code can also read it directly
     * rather than through getSize.
     */
    long size;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
