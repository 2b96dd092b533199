package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An image that is already a Drawable, handed to ImageLoader.source.
 */
public class ImageSource {

    private Drawable drawable;

    private ImageSource(Drawable drawable) {
        this.drawable = drawable;
    }

    public static ImageSource of(Drawable drawable) {
        return new ImageSource(drawable);
    }

    Drawable getDrawable() {
        return drawable;
    }
}
