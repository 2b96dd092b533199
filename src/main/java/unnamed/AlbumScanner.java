/*
 * Collects the paths of images whose bucket display name equals MediaScanner.cameraFolder, newest
 * first, into Album entries. It also fills the static allPaths and dateStrings lists, which stay
 * index-aligned: entry i of dateStrings is the formatted last-modified date of the file at entry i
 * of allPaths. Only one bucket name can pass the filter, so the returned list holds at most one
 * album.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reads camera-bucket images from MediaStore into Album entries. Each call lists its rows anew in
 * the static lists.
 */
public class AlbumScanner {

	public static boolean bucketFound = false;
	public static ArrayList<String> dateStrings  = new ArrayList<String>();
	public static ArrayList<String> allPaths = new ArrayList<String>();

	public static ArrayList<Album> loadAlbums(Context context) {
		ArrayList<Album> albums = new  ArrayList<Album>();
		albums.clear();
		// Both static lists are emptied first, so they reflect only the latest call. Readers must
		// call loadAlbums before using them.
		allPaths.clear();
		dateStrings.clear();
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
		int index=0;
		String path="";
		while (imageCursor.moveToNext()) {

			if(MediaScanner.cameraFolder.equals(imageCursor.getString(columnBucketDisplayName))){
				path = imageCursor.getString(columnIndexData);
				bucketFound=false;
				for(int i=0;i<albums.size();i++){
					if(albums.get(i).getName().equals(imageCursor.getString(columnBucketDisplayName))){
						bucketFound=true;
						index=i;
						break;
					}else{
						bucketFound=false;
					}
				}

				// Copies the album's existing paths into a new list and appends this path. Each
				// matched row therefore costs time in proportion to the paths gathered so far.
				if(bucketFound){
					ArrayList<String> temp = new ArrayList<String>();
					temp.addAll(albums.get(index).getImagePaths());
					temp.add(path);
					albums.get(index).setImagePaths(temp);

					allPaths.add(path);
					File fl = new File(path);
					// File.lastModified gives 0 for a missing file, which formats as the epoch
					// date. getDateInstance uses the default locale's date style.
					Date lastModDate = new Date(fl.lastModified());
					DateFormat formatter = SimpleDateFormat.getDateInstance();
					formatter.format(lastModDate);
					dateStrings.add(formatter.format(lastModDate));

				}else{
					ArrayList<String> temp = new ArrayList<String>();
					temp.add(path);
					allPaths.add(path);
				

					File fl = new File(path);
					Date lastModDate = new Date(fl.lastModified());
					DateFormat formatter = SimpleDateFormat.getDateInstance();

					formatter.format(lastModDate);
					dateStrings.add(formatter.format(lastModDate));
					Album tempAlbum = new  Album();
					tempAlbum.setName(imageCursor.getString(columnBucketDisplayName));
					tempAlbum.setImagePaths(temp);
					albums.add(tempAlbum);

					formatter.format(lastModDate);
				}

			}
		}
		if (!imageCursor.isClosed()) {
			imageCursor.close();
		}


		for (int i = 0; i < albums.size(); i++) {
			for (int j = 0; j <albums.get(i).getImagePaths().size(); j++) {
			}
		}

	return albums;

	
	}
}
