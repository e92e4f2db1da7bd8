/*
 * Setting row that holds a single seek bar, inflated from setting_seekbar_item on construction;
 * getSeekBar exposes it so the owner can set progress and attach its own listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.zhongying.yuyinfanyi.R;

public class SeekBarItemView extends SettingItemView {
	private Context context;
	private View view;
	private SeekBar seekBar;

	public SeekBarItemView(Context context) {
		this.context = context;
		inflateView();
	}

	private void inflateView() {
		view = LayoutInflater.from(context).inflate(R.layout.setting_seekbar_item, null);
		seekBar = (SeekBar) view.findViewById(R.id.speed_control_seekbar);
	}

	@Override
	public View getView() {
		return view;
	}
	
	public SeekBar getSeekBar(){
		return seekBar;
	}
}
