/*
 * Finds videos on external storage by name ending (.mp4, .mkv, .3gp, .webm, compared in lower
 * case). listVideoFolders looks one level below the storage root and reports each folder holding
 * at least one such file, with its count from countVideosIn. listVideosIn then lists the videos of
 * one folder for selection. Only a folder's direct children are counted or listed.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaFileScanner 
{ 
	public static boolean sendingAgain = false;
	
	public static ArrayList<unnamed.FileEntry> listVideoFolders(Context ctx) 
	{ 
		File storageFolder = new File(Environment.getExternalStorageDirectory().toString());
		
		ArrayList<unnamed.FileEntry> folders = new ArrayList<unnamed.FileEntry>();
		
		File[] f = storageFolder.listFiles();
		
		// f is null when the root can't be listed, which ends the loop with an empty result.
		for (int i = 0; f != null && i < f.length; i++) 
		{ 
			File directory = new File(storageFolder, f[i].getName()); 
			
			File[] vidfiles = directory.listFiles(); 
			
			if (vidfiles != null)
			{ 
				for (int j = 0; j < vidfiles.length; j++) 
				{ 
					FileEntry entry = new FileEntry();
					
					// The first matching file marks the folder, and break stops scanning it, so
					// each folder is added at most once.
					if (vidfiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mp4") || vidfiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mkv") || vidfiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".3gp") || vidfiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".webm"))
					{ 					
						// Fields hold folder data here: a folder Movies with 3 videos gives name
						// "Movies", path "3" (the count as text) and type set to the folder's
						// absolute path.
						entry.setName(f[i].getName());
						entry.setPath(String.valueOf(countVideosIn(f[i].getAbsolutePath())));
						entry.setType(f[i].getAbsolutePath());
						folders.add(entry);
						break;
					} 
				}
			} 
		} 
		return folders; 
	}

	public static int countVideosIn(String folderPath) 
	{ 
		int count = 0; 
		
		File videoFolder = new File(folderPath);
		
		File[] vidFiles = videoFolder.listFiles();
		
		if (vidFiles != null)
		{ 
			for (int j = 0; j < vidFiles.length; j++) 
			{ 
				if (vidFiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mp4") || vidFiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mkv") || vidFiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".3gp") || vidFiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".webm"))
				{ 
					count++; 
				} 
				// Subfolders are visited but their counts are discarded, so the result covers only
				// direct children.
				if (vidFiles[j].isDirectory()) 
				{ 
					@SuppressWarnings("unused")
					int tmpCount = countVideosIn(vidFiles[j].getAbsolutePath()); 
				} 
			} 
		} 
		return count; 
	} 
	
	public static ArrayList<unnamed.FileEntry> listVideosIn(Context ctx, String folderPath) 
	{ 
		File videoFolder = new File(folderPath);

		ArrayList<unnamed.FileEntry> lfiles = new ArrayList<unnamed.FileEntry>();
		
		File[] vidFiles = videoFolder.listFiles();
		
		// A folder that can't be listed yields an empty list.
		for (int j = 0; vidFiles != null && j < vidFiles.length; j++) 
		{ 
			FileEntry entry = new FileEntry();
			
			if (vidFiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mp4") || vidFiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mkv") || vidFiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".3gp") || vidFiles[j].getName().toLowerCase(Locale.getDefault()).endsWith(".webm"))
			{ 
				// Here the subtitle holds the file name and the label the absolute path; every
				// entry starts unselected.
				entry.setSubtitle(vidFiles[j].getName());
				entry.setSize(vidFiles[j].length());
				entry.setLabel(vidFiles[j].getAbsolutePath());
				entry.setSelected(false);
				lfiles.add(entry);
			}
		}
		return lfiles; 
	} 
}
