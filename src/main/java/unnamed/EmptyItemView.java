/*
 * Setting row that shows one line of text, inflated from setting_empty_item as soon as it is built
 * and handed out through getView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zhongying.yuyinfanyi.R;

public class EmptyItemView extends SettingItemView {
	private Context context;
	private View view;
	private TextView textView;

	public EmptyItemView(Context context) {
		this.context = context;
		inflateView();
	}

	private void inflateView() {
		// No parent is given here, so whoever takes the view from getView attaches it.
		view = LayoutInflater.from(context).inflate(R.layout.setting_empty_item, null);
		textView = (TextView) view.findViewById(R.id.empty_text);
	}

	@Override
	public View getView() {
		return view;
	}

	public void setTitle(CharSequence text) {
		textView.setText(text);
	}
}
