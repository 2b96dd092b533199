// Stand-in for the AdMob SDK, which can't be had here: the banner sizes the app picks from.
package unnamed;

public class vp {
    public static final vp c = new vp(320, 100);
    public static final vp e = new vp(300, 250);
    public static final vp g = new vp(320, 50);

    public final int width;
    public final int height;

    vp(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
