/*
 * Plain holder for an app's icon, label, version string and package name, each with a getter and a
 * setter that store values unchecked.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class AppEntry2 {
    Drawable icon;
    String label;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * These fields are declared after the accessors and are package-private, so same-package code
     * can also read them directly.
     */
    String packageName;
    String version;
}
