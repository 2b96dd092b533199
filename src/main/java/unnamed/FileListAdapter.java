/*
 * Backs a list view with the entries of a shared static list. The constructor replaces that list,
 * and getView fills each row's three text views and thumbnail from the entry at its position. A
 * tap on the row's layout picks a viewer by the extension of the entry's version string, which is
 * used as a file path. Because the list is static, constructing a second adapter changes the data
 * the first one shows.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter
{
	/**
	 * Static, so every instance reads whichever list the latest constructor stored; the caller's
	 * list object itself is kept.
	 */
	public static List<AppEntry2> files = new ArrayList<AppEntry2>();
	static ArrayList<unnamed.AppEntry> entries;
	Context context;
	private LayoutInflater inflater;
	private Intent intent;

	
	public FileListAdapter(Context ctx, List<AppEntry2> filelist)
	{
		context = ctx;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		files = filelist;
		entries = new ArrayList<unnamed.AppEntry>();
	}

	@Override
	public int getCount()
	{
		return files.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the entry; code needing the entry reads files directly.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Inflates a row and caches its child views in a ViewHolder tag once; recycled rows reuse
		// the tag and skip the findViewById lookups.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.celeb_program_list, parent, false);
			holder.nameText = convertView.findViewById(R.id.textView1);
			holder.progress = convertView.findViewById(R.id.received_progress_lv);
			holder.sizeText = convertView.findViewById(R.id.textView2);
			holder.dateText = convertView.findViewById(R.id.textView3);
			holder.thumbnail = convertView.findViewById(R.id.imageView1);			
			holder.itemLayout = convertView.findViewById(R.id.linear_items);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The row's name, size and date slots show the entry's package name, label and version
		// respectively.
		holder.nameText.setText(files.get(position).getPackageName());
		holder.sizeText.setText(files.get(position).getLabel());
		holder.dateText.setText(files.get(position).getVersion());
		
		// Loads the entry's icon as the image source into the thumbnail with a 0.1 thumbnail
		// factor.
		ImageLoader
		.with(context)
		.load("")
		.source(ImageSource.of( files.get(position).getIcon()))
		.thumbnail(0.1f).into(holder.thumbnail);

		// A fresh listener is set on every bind, so a recycled row opens the entry at its current
		// position.
		holder.itemLayout.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v)
			{				
					
					// The version string serves as the path; for example a path ending in song.MP3
					// yields extension MP3, which reaches the audio branch because comparisons
					// ignore case.
					String type = FileUtils.extension(files.get(position).getVersion());
					File file = new File(files.get(position).getVersion());
					if(type.equalsIgnoreCase("apk")){
						Intent intent = new Intent();
						intent.setData(Uri.fromFile(file)); 
						context.startActivity(intent);
					}
					else
					if(type.equalsIgnoreCase("aac")||type.equalsIgnoreCase("flac")||type.equalsIgnoreCase("ogg")||type.equalsIgnoreCase("mid")||type.equalsIgnoreCase("mp3")||type.equalsIgnoreCase("xmf")||type.equalsIgnoreCase("wav")){
						Intent intent = new Intent();  
						intent.setAction(android.content.Intent.ACTION_VIEW);
										 
						// Wildcard MIME types let the system offer any app that handles that kind
						// of media.
						intent.setDataAndType(Uri.fromFile(file),"audio/*");
										 
						context.startActivity(intent);
					}
					else if(type.equalsIgnoreCase("jpeg")||type.equalsIgnoreCase("jpg")||type.equalsIgnoreCase("png")){
						 intent = new Intent(); 
										 
							 intent.setAction(android.content.Intent.ACTION_VIEW); 
										 
							 intent.setDataAndType(Uri.fromFile(file),"image/*"); 
										 
						 context.startActivity(intent);
					}
					else if(type.equalsIgnoreCase("avi")||type.equalsIgnoreCase("mp4")||type.equalsIgnoreCase("3gp")){
						
						 intent = new Intent(); 
										 
						 intent.setAction(android.content.Intent.ACTION_VIEW); 
										 
						 intent.setDataAndType(Uri.fromFile(file),"video/*"); 
										 
						 context.startActivity(intent);
					}				
			}});

		return convertView;
	}

	/**
	 * Caches one row's child views so rebinding a recycled row needs no lookups.
	 */
	static class ViewHolder
	{
		TextView nameText, sizeText, dateText;
		ProgressBar progress;
		ImageView thumbnail;
		LinearLayout itemLayout;
	}
}
