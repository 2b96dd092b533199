/*
 * Keeps a transfer's files as ReceiveItems, both in display order and keyed by file id, and serves
 * them to a list view. onFileReady, the ReceiveCallback method, switches the receiving screen to
 * its finished state on the UI thread. recycleView binds nothing, so rows show the layout exactly
 * as inflated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_ReceivingActivityActual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiveListAdapter extends BaseAdapter implements ReceiveCallback
{
	private List<ReceiveItem> items = new ArrayList<ReceiveItem>();

	/**
	 * Keyed by fileId; with duplicate ids the map keeps the last item while the list holds both.
	 */
	private HashMap<Long, ReceiveItem> itemsById = new HashMap<Long, ReceiveItem>();

	private Context context;

	private Celeb_ReceivingActivityActual activity;

	private boolean isSender;

	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}

	public ReceiveListAdapter(Context activity, List<ApkInfo> list, boolean sender)
	{
		try
		{
			isSender = sender;
			context = activity;
			loadItems(list);
			this.activity = new Celeb_ReceivingActivityActual();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void loadItems(List<ApkInfo> list)
	{
		try
		{
			// A null list empties both collections instead of failing.
			if (list != null)
			{
				items.clear();
				itemsById.clear();

				for (ApkInfo file : list)
				{
					// Each item starts idle with position 0; position is static, so every
					// construction overwrites the one value shared by all items.
					ReceiveItem item = new ReceiveItem(file, 0, TransmitState.TRANSMIT_IDLE);
					items.add(item);
					itemsById.put(file.fileId, item);
				}
			}
			else
			{
				items.clear();
				itemsById.clear();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getCount()
	{
		try
		{
			if (items != null)
			{
				return items.size();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public ReceiveItem getItemAt(int position)
	{
		try
		{
			if (items != null)
			{
				// An out-of-range position throws inside, is caught, and yields null instead.
				return items.get(position);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.celeb_program_list, viewgroup, false);
			recycleView(i, convertView);
		}
		else
		{
			recycleView(i, convertView);
		}
		return convertView;
	}

	private void recycleView(int i, View convertView)
	{}

	@Override
	public void onFileReady(final Celeb_ReceivingActivityActual activity, final ApkInfo fileInfo)
	{
		// The views belong to the activity passed in; runOnUiThread makes the changes run on the
		// UI thread whatever thread calls this.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				activity.totalSize.setVisibility(View.VISIBLE);
				// Shows the formatted total size, fills both progress bars to 100 and hides the
				// per-item name, size and progress views.
				activity.totalSize.setText(SizeFormatter.formatRecvUnit(fileInfo.totalSize, activity));
				activity.totalItemSize.setVisibility(View.VISIBLE);
				activity.itemSize.setVisibility(View.GONE);
				activity.sizeText.setVisibility(View.GONE);
				activity.receivedProgress.setProgress(100);
				activity.totalProgress.setProgress(100);
				activity.receivedProgress.setVisibility(View.GONE);
				activity.itemNameView.setVisibility(View.GONE);
				activity.sizeProgress.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Each state carries a numeric code from 0 to 3 in declaration order.
	 */
	public enum TransmitState
	{
		TRANSMIT_IDLE(0), TRANSMITTING(1), TRANSMIT_FINISHED(2), TRANSMIT_FAILED(3);

		TransmitState(int code)
		{
			this.code = code;
		}

		int code;
	}

	public static class ReceiveItem
	{
		public ReceiveItem(ApkInfo fileInfo, int pos, TransmitState initialState)
		{
			try
			{
				data = fileInfo;
				position = pos;
				state = initialState;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public ApkInfo data;

		public TransmitState state = TransmitState.TRANSMIT_IDLE;

		public static int position;
	}

}
