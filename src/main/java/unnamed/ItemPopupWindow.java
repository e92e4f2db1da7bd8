/*
 * Popup menu that lays out one tappable text row per given string, with thin dividers between
 * rows, inside a fixed-width vertical layout. Taps come back through onClick, which passes the
 * row's id and text to the subclass's onItemSelected. Sizes are held in dp and converted to pixels
 * only while the content is built.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zhongying.yuyinfanyi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ItemPopupWindow extends PopupWindow implements
		View.OnClickListener {
	private List<String> items = new ArrayList<String>();
	private int itemHeight = 46;
	private int dividerHeight = 1;
	private int paddingStart = 5;
	private int paddingEnd = 5;
	private int popupWidth = 120;
	private int textColor = Color.rgb(102, 102, 102);

	protected Context context;
	protected ThemeManager themeManager;

	/**
	 * themeManager is assigned only after buildContent, so it is still null while the rows are
	 * built.
	 */
	public ItemPopupWindow(Context context, String[] items) {
		super(context);
		this.context = context;
		this.items = Arrays.asList(items);
		buildContent();
		themeManager = ThemeManager.getInstance(this.context);
	}

	private void buildContent() {
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ViewUtil.dipToPx(context,
						itemHeight));
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ViewUtil.dipToPx(context,
						dividerHeight));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		this.setContentView(layout);
		for (int i = 0; i < items.size(); i++) {
			TextView textView = new TextView(context);
			textView.setText(items.get(i));
			textView.setTextSize(18.0f);
			textView.setTextColor(textColor);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(this);
			// Ids start at 1, so the first string is reported as id 1 and the third as 3.
			textView.setId(i + 1);
			layout.addView(textView, itemParams);

			// add Divider
			if (i < items.size() - 1) {
				ImageView divider = new ImageView(context);
				divider.setBackgroundColor(Color.rgb(187, 187, 187));
				layout.addView(divider, dividerParams);
			}
		}
		layout.setPadding(ViewUtil.dipToPx(context, paddingStart), 0,
				ViewUtil.dipToPx(context, paddingEnd), 0);
		layout.measure(0, 0);
		this.setWidth(ViewUtil.dipToPx(context, popupWidth));
		// computeHeight is in dp and is scaled by 1.2 before conversion to pixels.
		this.setHeight(ViewUtil.dipToPx(context, computeHeight()*1.2));
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_bg_popupwindow));
	}

	/**
	 * Sums the row heights, one divider between each pair and 20 dp extra; for two items that is
	 * 46*2 + 1 + 20 = 113 dp, and for an empty array 0 - 1 + 20 = 19.
	 */
	private int computeHeight() {
		int height = itemHeight * items.size() + (items.size() - 1)
				* dividerHeight + 20;
		return height;
	}

	/**
	 * The only views given this listener are the TextView rows, so the cast always holds.
	 */
	@Override
	public void onClick(View view) {
		onItemSelected(view.getId(), ((TextView) view)
				.getText().toString());
	}

	protected abstract void onItemSelected(int id, String text);
}
