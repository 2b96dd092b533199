/*
 * Lays out sectioned Album items as list rows, each either a section header or up to columns image
 * cells. getCount walks the sections and fills the lookup tables that getView, getItem and
 * getRowItems read, so it must run before them. Each image cell toggles its album's selection and
 * keeps shared static state in step: MediaScanner's selected paths, the send-button label on
 * Celeb_AllItemsActivity, and ApkInfo's selected byte total. selectAll and deselectAll apply the
 * same updates in bulk.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_AllItemsActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CelebGridAdapter extends ArrayAdapter {

	View.OnClickListener itemClickListener;
	LayoutInflater inflater;
	Context context;
	int columns;
	Map<String,String> headerTitles;

	ApkInfo selectionStats = new ApkInfo();

	/**All Strings: will Map each label which its sub-map which its List<Object>*/
	List<Map<String, List<Object>>> sections = new ArrayList<Map<String, List<Object>>>();
	/**
	 * Filled by getCount. headerPositions holds header row positions as strings. sectionStarts
	 * maps a section key to its header position. sectionRanges maps the key to "header,lastRow",
	 * with both ends inclusive.
	 */
	List<String> headerPositions = new ArrayList<String>();
	Map<String,String> sectionRanges = new LinkedHashMap<String,String>();
	Map<String, Integer> sectionStarts = new LinkedHashMap<String,Integer>();

	/**
	 * Held weakly so the adapter does not keep the fragment alive. The click handler checks get()
	 * for null before calling it.
	 */
	WeakReference<ImagesFragment> listenerRef;

	/**
	 * Returns the row map from getRowItems rather than a single Album, and null for a header
	 * position.
	 */
	@Override
	public Object getItem(int pos) {
		return getRowItems(pos);
	}

	/**Constructor*/
	public CelebGridAdapter(Context context,
							int rowLayoutResourceId,
							List<Map<String, List<Object>>> sections,
							Map<String,String> headerTitles,
							int columns,
							View.OnClickListener itemClickListener, ImagesFragment listener) {

		super(context, rowLayoutResourceId, sections);

		//Initialise Context and weak reference
		this.context = context;
		listenerRef = new WeakReference<ImagesFragment>(listener);

		//Initialise adapter data
		this.sections = sections;
		this.columns = columns;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemClickListener = itemClickListener;
		this.headerTitles = headerTitles;


	}

	/**Called for each row in list: will create appropriate  View type*/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(isHeaderPosition(position)){

			View headerView = inflater.inflate(R.layout.celeb_grid_header_view, null);

			((TextView) headerView.findViewById(R.id.headerText)).setText(getHeaderTitle(getSectionForPosition(position)));
			return headerView;
		}
		LinearLayout imageItemRow = (LinearLayout) inflater.inflate(R.layout.celeb_row_item, null);

		// data is this row's slice of at most columns albums from its section, as computed by
		// getRowItems.
		Map<String, List<Object>> rowItems = getRowItems(position);
		List<Object> data = rowItems.get(getSectionForPosition(position));

		// One cell per column; cells past the row's items stay invisible
		for(int i = 0; i < columns ; i++){

			FrameLayout cell = (FrameLayout) inflater.inflate(R.layout.celeb_grid_item, imageItemRow, false);

			if(i < data.size()){

				final Album item = (Album) data.get(i);

				if(cell != null){
					ImageView imageView = cell.findViewById(R.id.iv_pic);
					Button selectedButton = cell.findViewById(R.id.btn_selected_camimages);
					ImageLoader.with(context).asBitmap().load(item.getPath()).into(imageView);
					if(item.isSelected())
						selectedButton.setVisibility(View.VISIBLE);
					else
						selectedButton.setVisibility(View.GONE);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listenerRef.get() != null) {
								listenerRef.get().clearSelection();
							}
							// Toggling keeps selectedPaths, the send-button count and the selected
							// size moving together.
							if(item.isSelected()){
								item.setSelected(false);
								selectedButton.setVisibility(View.GONE);
								MediaScanner.selectedPaths.remove(item.getPath());
								Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
								ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() - new File(item.getPath()).length());
							}else{
								item.setSelected(true);
								selectedButton.setVisibility(View.VISIBLE);
								MediaScanner.selectedPaths.add(item.getPath());
								Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
								ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + new File(item.getPath()).length());
							}
						}
					});
					// Tags the cell with its row position and column index before attaching the
					// shared itemClickListener, which receives the cell as its view.
					cell.setTag(R.id.row,position);
					cell.setTag(R.id.col,i);

					cell.setOnClickListener(itemClickListener);
				}
			}else{
				if(cell != null) {
					cell.setVisibility(View.INVISIBLE);
					cell.setOnClickListener(null);
				}
			}

// all items (Rows containing columns) are added to the result view
			imageItemRow.addView(cell);

		}

		return imageItemRow;
	}

	/**
	 * Each non-empty section adds one header row plus ceil(size/columns) item rows; an empty
	 * section adds nothing and gets no table entries. Example with columns 3 and sections A (7
	 * items), B (0) and C (2): A gets header 0, rows 1 to 3 and range "0,3"; B is skipped; C gets
	 * header 4, row 5 and range "4,5"; the count is 6.
	 */
	@Override
	public int getCount() {

		int position = 0;
		for(Map<String, List<Object>> item:sections){
			for(String section: item.keySet()){
				//Count number of items in this section
				List<Object> sectionItems = item.get(section);

				int sectionRowCount;
				if(sectionItems.size() % columns == 0)
					sectionRowCount = sectionItems.size()/columns;
				else
					sectionRowCount = sectionItems.size()/columns +1;
				//Only add a header row if section has items
				if(sectionRowCount > 0){
					headerPositions.add(String.valueOf(position));
					sectionStarts.put(section,position);
					sectionRanges.put(section, position+ "," +(position+sectionRowCount));
					position++;
				}

				position = position + sectionRowCount;
			}

		}
		return position;
	}

	/**Finds the rowItems for a given position: iterates through sections, in order (using List<Object)*/
	public Map<String, List<Object>> getRowItems(int position) {
		// Returns a one-entry map from the section key to that row's slice. It returns null for a
		// header position or when no section map holds the key.
		Map<String, List<Object>> result = new HashMap<String, List<Object>>();
		if(!isHeaderPosition(position)){

			String section = getSectionForPosition(position);

			//Find the first list whose key is the correct section
			List<Object> rows = null;
			for(Map<String, List<Object>> item:sections){
				if(item.containsKey(section)){
					rows = item.get(section);
					break;
				}
			}
			if(rows != null){
				// Continuing the getCount example, position 3 lies in A, which starts at 0, so it
				// is relative row 2. iStart is 6 and iFinal is capped at 7, giving the single item
				// at index 6. The slice is a subList view backed by the section's own list.
				int start = getSectionStart(section) + 1; //add 1 to ignore label row
				int sectionRelativePosition = position - start;
				int iStart = sectionRelativePosition * columns;
				int iFinal = (iStart + columns < rows.size())
						? iStart + columns
						:rows.size();
				result.put(section,rows.subList(iStart, iFinal));
				return result;
			}

			return null;
		}
		return null;
	}
	/** Figures out which section a position belongs to, by iterating through section-ranges*/



	public String getSectionForPosition(int pos){

		// Scans the ranges in insertion order and returns the first whose inclusive bounds contain
		// pos, so a header position maps to its own section. A position outside every range gives
		// "Unknown".
		for(String section: sectionRanges.keySet()){
			String[] range = sectionRanges.get(section).split(",");
			int start = Integer.valueOf(range[0]);
			int end = Integer.valueOf(range[1]);
			if(pos >= start && pos <= end){
				return section;
			}
		}
		return "Unknown";
	}

	public int getSectionStart(String section){
		return sectionStarts.get(section);

	}



	/**Identifies if a given position is a header  */
	public boolean isHeaderPosition(int position){
		// headerPositions stores strings, so the position is converted before the lookup.
		return headerPositions.contains(String.valueOf(position));

	}

	private String getHeaderTitle(String header){

		// Without a title map, the raw section key is shown.
		if(headerTitles != null)
			return headerTitles.get(header);
		return header;

	}


	/**
	 * Only albums not yet selected are added, so an already selected album is never counted twice
	 * in the size total or the path list. The send-button label is rewritten after each addition.
	 */
	public void selectAll() {
		for (Map<String, List<Object>> item : sections) {
			for (String section : item.keySet()) {
				List<Object> sectionItems = item.get(section);

				for (int lcv = 0; lcv < sectionItems.size(); lcv++) {
					final Album album = (Album) sectionItems.get(lcv);
					if (!album.isSelected()) {
						MediaScanner.selectedPaths.add(album.getPath());
						Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
						ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() + new File(album.getPath()).length());
						album.setSelected(true);
					}
				}
			}
		}

	}

	/**
	 * Mirrors selectAll: only selected albums are subtracted from the size total and removed from
	 * selectedPaths, which keeps the two in step.
	 */
	public void deselectAll() {
		for (Map<String, List<Object>> item : sections) {
			for (String section : item.keySet()) {
				List<Object> sectionItems = item.get(section);

				for (int lcv = 0; lcv < sectionItems.size(); lcv++) {
					final Album album = (Album) sectionItems.get(lcv);
					if (album.isSelected()) {
						ApkInfo.setSelectedSize(ApkInfo.getSelectedSize() - new File(album.getPath()).length());
						MediaScanner.selectedPaths.remove(album.getPath());
						Celeb_AllItemsActivity.sendButton.setText("Send Files  (" + MediaScanner.selectedPaths.size() + ")");
						album.setSelected(false);
					}
				}

			}
		}
	}



	}
