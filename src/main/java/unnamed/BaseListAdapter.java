/*
 * Adapts a list of setting entries for a list view and sorts each row into one of three view types
 * by the resource id of its HeaderItem.
 */
package unnamed;

import android.widget.BaseAdapter;

import com.zhongying.yuyinfanyi.R;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> items;

	public BaseListAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemViewType(int position) {
		return getHeaderType((HeaderItem) getItem(position));
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps section to 0, speed_bar to 1 and every other id to 2, which keeps each type below the
	 * count of 3 that getViewTypeCount reports.
	 */
	protected int getHeaderType(HeaderItem header) {
		return header.getId() == R.id.section ? 0 : (header
				.getId() == R.id.speed_bar ? 1 : 2);
	}
}
