/*
 * Holds a media entry's title, subtitle, label, icon, size and checked flag, along with four
 * public folder-name strings.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class MediaItem {

    String title, subtitle;
    long size;
    /**
     * These are public static but not final, so any code can reassign them.
     */
    public static String APPS_FOLDER = "apps";
    public static String CELEB_AUDIO_FOLDER = "celeb_audio";
    public static String VIDEO_FOLDER = "video";
    public static String PHOTO_FOLDER = "photo";


    /**
     * There is a getter but no setter, so only same-package code can fill the icon, through the
     * field.
     */
    Drawable icon;

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    String label;

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    boolean checked;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Size has a setter but no getter in this class, so it can only be read through the field by
     * same-package code.
     */
    public void setSize(long size) {
        this.size = size;
    }


    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
