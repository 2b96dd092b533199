// Stand-in for the AdMob SDK, which can't be had here: the banner sizes the app picks from.
package unnamed;

public class vp {
    public static final vp c = new vp();
    public static final vp e = new vp();
    public static final vp g = new vp();
}
