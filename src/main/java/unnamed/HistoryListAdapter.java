/*
 * Adapter for the history list: each row reuses a recycled home_list_item view when ListView
 * offers one, otherwise inflates one, and fills its two text views from the item at that position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.business.history.entities.HistoryTranslateInfo;
import com.zhongying.yuyinfanyi.R;

import java.util.List;

/**
 * One row per translation: the source text above its translation. Reads the list it is given, so changes
 * show after notifyDataSetChanged.
 */
public class HistoryListAdapter extends BaseAdapter {
	private final List<HistoryTranslateInfo> items;
	private final Context context;

	public HistoryListAdapter(List<HistoryTranslateInfo> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public HistoryTranslateInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the database id, so an item's id changes when rows before it
		// are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the row's layout params and
			// leaves adding the view to ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.home_list_item, parent, false);
		}
		HistoryTranslateInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.list_item_src)).setText(info.getSrc_content());
		((TextView) convertView.findViewById(R.id.list_item_target)).setText(info.getTarget_content());
		return convertView;
	}
}
