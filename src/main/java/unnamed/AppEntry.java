/*
 * Holds one app entry's name, icon, package name, size, label and selection flag, all set by the
 * single constructor. Only selected has a setter, but icon, packageName, selected and label are
 * public fields that callers can also change directly.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class AppEntry {
    private String name;
    public Drawable icon;
    public String packageName;
    public boolean selected;
    long size;
    public String label;

    public String getLabel() {
        return label;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getSize(){
        return size;
    }

	public AppEntry(String name,Drawable icon,String pName,long size,boolean selected,String label){
        this.name=name;
        this.icon=icon;
        this.packageName=pName;
        this.size=size;
        this.selected=selected;
        this.label=label;
	}

	public String getName() {
		return this.name;
	}

	public Drawable getIcon() {
		return this.icon;

	}
}
