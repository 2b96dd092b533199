package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Properties;

/**
 * Static selectedSize and selectedCount are shared by all instances.
 */
public class ApkInfo {
	public long fileId;
	public long fileSize;
	public String path;
	public String displayName;
	public Bitmap thumbnail;
	public long totalSize;
	public static long selectedSize;
	public static int selectedCount;
	/**
	 * File-based instances take ids in construction order, starting at 0.
	 */
	static int nextId = 0;

	public ApkInfo() {
	}

	public ApkInfo(File file, Context context) {
	this.fileId = ApkInfo.nextId++;
	this.fileSize = file.length();
	this.path = file.getAbsolutePath();

		// Only a file named exactly "base.apk" gets its display name from the package label.
		if (file.getName().equals("base.apk")) {
			this.displayName = resolveDisplayName(file, context);
		} else {
			this.displayName = file.getName();
		}
		this.thumbnail = null;
		}

		/**
		* Convenience constructor for ApkInfo class
		*/
		public ApkInfo(Properties properties, Context context) {
		// MediaColumns supplies the property keys.
		MediaColumns mediaColumns = new MediaColumns();
		try {
		// A missing or non-integer value leaves the field at 0. The id is parsed as int, the size
		// as long.
		this.fileId = Integer.parseInt(properties.getProperty(mediaColumns.idColumn));
		} catch (NumberFormatException ex) {
		ex.printStackTrace();
		}
		try {
		this.fileSize = Long.parseLong(properties.getProperty(mediaColumns.sizeColumn));
		} catch (NumberFormatException ex) {
		ex.printStackTrace();
		}
		this.path = properties.getProperty(mediaColumns.dataColumn);
		this.displayName = properties.getProperty(mediaColumns.titleColumn);
		// Throws on a missing or non-numeric total size.
		this.totalSize = Long.parseLong(properties.getProperty(mediaColumns.totalSizeColumn));
		}

		public String resolveDisplayName(File file, Context context) {
		String apkFilePath = file.getAbsolutePath();
		PackageManager packageManager = context.getPackageManager();
		// getPackageArchiveInfo returns null when the archive cannot be parsed; the file keeps its
		// own name then.
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFilePath, 0);
		if (packageInfo == null) {
			return file.getName();
		}
		// Pointing both source dirs at the archive lets loadLabel read its resources.
		packageInfo.applicationInfo.sourceDir = apkFilePath;
		packageInfo.applicationInfo.publicSourceDir = apkFilePath;
		return packageInfo.applicationInfo.loadLabel(packageManager) + ".apk";
	}

	public static long getSelectedSize() {
		return ApkInfo.selectedSize;
	}


	public static void setSelectedSize(long selectedSize) {
		ApkInfo.selectedSize = selectedSize;
	}

	public static int getSelectedCount() {
		return ApkInfo.selectedCount;
	}

	public static void setSelectedCount(int selectedCount) {
		ApkInfo.selectedCount = selectedCount;
	}

}
