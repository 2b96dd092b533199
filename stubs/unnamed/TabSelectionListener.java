// Stand-in for the material tabs library, which isn't served: what a tab tells its listener.
package unnamed;

public interface TabSelectionListener {
    void onTabSelected(TabInfo tab);

    void onTabReselected(TabInfo tab);

    void onTabUnselected(TabInfo tab);
}
