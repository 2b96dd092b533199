/*
 * Lists every MediaStore external image whose bucket display name equals the given folder, newest
 * first by DATE_TAKEN. Each one becomes an unselected ImageItem that carries only a path.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

public class BucketImageLoader {


	public static ArrayList<ImageItem> loadBucketImages(Context context,String folder) {
		ArrayList<ImageItem> images = new  ArrayList<ImageItem>();
		images.clear();
		ContentResolver cr = context.getContentResolver();
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor imageCursor = cr.query(uri, projection, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		int columnIndexData = imageCursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		int columnBucketDisplayName = imageCursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		String path="";
		while (imageCursor.moveToNext()) {

			// TextUtils.equals matches null against null, so a null folder returns the images that
			// have no bucket name. The filter runs over every row in Java rather than inside the
			// query.
			if(TextUtils.equals(imageCursor.getString(columnBucketDisplayName), folder)){
				path = imageCursor.getString(columnIndexData);

				ImageItem image = new  ImageItem();
				image.setPath(path);
				image.setSelected(false);
				images.add(image);

			}
		}
		imageCursor.close();

		return images;


	}
}
