// Stand-in for the AdMob SDK, which can't be had here: an ad request, with nothing in it.
package unnamed;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
