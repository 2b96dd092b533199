// Stand-in for the material tabs library, which isn't served: one tab of a MaterialTabHost.
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Holds a tab's icon, listener and the position its host assigns; both setters return the tab for
 * chaining.
 */
public class TabInfo {
    private Drawable icon;
    private TabSelectionListener listener;
    private int position;

    public TabInfo setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public Drawable getIcon() {
        return icon;
    }

    public TabInfo setTabListener(TabSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public TabSelectionListener getTabListener() {
        return listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
