/*
 * Setting row inflated from setting_list_item with a title, a right-hand image, a version
 * indicator and a body background, each changed through its own setter. The views are looked up
 * once at construction and reused by every setter, so getView always returns the same tree.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhongying.yuyinfanyi.R;

public class ListItemView extends SettingItemView {
	private Context context;
	private View view;
	private TextView titleView;
	private ImageView rightImage;
	private ImageView versionMessage;
	private TextView versionText;
	private RelativeLayout bodyLayout;

	public ListItemView(Context context) {
		this.context = context;
		inflateView();
	}

	private void inflateView() {
		view = LayoutInflater.from(context).inflate(R.layout.setting_list_item, null);
		versionText = (TextView) view.findViewById(R.id.item_version);
		titleView = (TextView) view.findViewById(R.id.item_text);
		rightImage = (ImageView) view.findViewById(R.id.right_image);
		bodyLayout = (RelativeLayout) view.findViewById(R.id.screen_item_body);
		versionMessage = (ImageView) view.findViewById(R.id.version_message);
	}

	@Override
	public View getView() {
		return view;
	}

	public void setTitle(CharSequence text) {
		titleView.setText(text);
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE; setRightImageVisibility
	 * takes the same.
	 */
	public void setVersionMessageVisibility(int visibility) {
		versionMessage.setVisibility(visibility);
	}
	
	public void setRightImageVisibility(int visibility){
		rightImage.setVisibility(visibility);
	}
	
	public void setRightImageResource(int resId){
		rightImage.setImageResource(resId);
	}
	/**
	 * Changes the background of the row body, not of the outer inflated view.
	 */
	public void setBodyBackgroundResource(int resId){
		bodyLayout.setBackgroundResource(resId);
	}
}
