/*
 * Builds one ImageItem per MediaStore external image bucket. Each item gets the bucket's display
 * name as its folder name and one image path as its cover, which are the two fields FolderAdapter
 * reads.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

public class AlbumCoverLoader {

	public static boolean bucketFound = false;

	public ArrayList<ImageItem> loadAlbumCovers(Context context) {
		ArrayList<ImageItem> albums = new  ArrayList<ImageItem>();
		albums.clear();
		ContentResolver cr = context.getContentResolver();
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		// Rows come newest first by DATE_TAKEN, so the first row seen for a bucket supplies the
		// cover path, and that is the bucket's most recent image.
		Cursor imageCursor = cr.query(uri, projection, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		int columnIndexData = imageCursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		int columnBucketDisplayName = imageCursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		String path="";
		while (imageCursor.moveToNext()) {

			path = imageCursor.getString(columnIndexData);
			ImageItem tempAlbum = new  ImageItem();
			// bucketFound is a static field shared by every caller. It is reset for each row and
			// set only when an earlier entry already carries this bucket name, so the lookup is a
			// linear scan over the buckets found so far.
			bucketFound=false;
			for(int i=0;i<albums.size();i++){
				// TextUtils.equals treats two nulls as equal, so all rows without a bucket name
				// fall into one entry whose folder name is null.
				if(TextUtils.equals(albums.get(i).getFolderName(), imageCursor.getString(columnBucketDisplayName))){
					bucketFound=true;
					break;
				}else{
					bucketFound=false;
				}
			}

			if (!bucketFound) {

				tempAlbum.setFolderName(imageCursor.getString(columnBucketDisplayName));
				tempAlbum.setCoverPath(path);
				albums.add(tempAlbum);

			}

		}
		imageCursor.close();
		return albums;


	}
}
