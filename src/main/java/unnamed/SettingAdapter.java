/*
 * Backs a settings list with a growing list of SettingItemView rows; each row supplies its own
 * view, so convertView is never reused.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each settings row's own prebuilt view, in the order the rows were added.
 */
public class SettingAdapter extends BaseAdapter {
	private final List<SettingItemView> items = new ArrayList<SettingItemView>();

	public void add(SettingItemView item) {
		items.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SettingItemView getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because rows are only appended through add and never
		// removed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView();
	}
}
