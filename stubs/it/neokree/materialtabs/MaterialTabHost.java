// Stand-in for the material tabs library, which isn't served: a horizontal strip of icon tabs.
// Tapping a tab tells its listener; the selected tab is drawn opaque, the others faded.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabInfo;

/**
 * Shows tabs as equal-width icons in a row; a tap tells the tab's listener it was reselected, or
 * the previous tab's listener that it was unselected and then this one that it was selected;
 * setSelectedNavigationItem calls no listener.
 */
public class MaterialTabHost extends LinearLayout {
    private final List<TabInfo> tabs = new ArrayList<>();
    private int selected = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public TabInfo newTab() {
        return new TabInfo();
    }

    public void addTab(final TabInfo tab) {
        tab.setPosition(tabs.size());
        tabs.add(tab);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(tab.getIcon());
        icon.setAlpha(0.5f);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.getPosition() == selected) {
                    tab.getTabListener().onTabReselected(tab);
                    return;
                }
                if (selected >= 0) {
                    TabInfo previous = tabs.get(selected);
                    previous.getTabListener().onTabUnselected(previous);
                }
                setSelectedNavigationItem(tab.getPosition());
                tab.getTabListener().onTabSelected(tab);
            }
        });
        addView(icon, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
