// Stand-in for the AdMob SDK, which can't be had here: the banner sizes the app picks from.
package unnamed;

public class AdSize {
    public static final AdSize c = new AdSize();
    public static final AdSize e = new AdSize();
    public static final AdSize g = new AdSize();
}
