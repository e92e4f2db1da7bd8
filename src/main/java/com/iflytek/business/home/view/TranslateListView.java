/*
 * A ListView with a header holding a progress bar and tip text, added above the items and hidden
 * by a top padding of minus its own measured height. On every scroll-state change it records the
 * first visible position and the top of the first child, so callers can read them back through the
 * two getters. The refresh listener and the header fields are only stored.
 */
package com.iflytek.business.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zhongying.yuyinfanyi.R;

public class TranslateListView extends ListView implements AbsListView.OnScrollListener {
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout headerView;
	private ProgressBar headerProgress;
	private TextView headerTips;
	private int headerHeight, headerWidth;

	private int scrollThreshold;
	private boolean hasRefreshListener;
	private int firstVisibleItem;
	private int firstVisiblePos;
	private int firstChildTop;
	private RefreshListener refreshListener;
	private long lastRefreshTime = 0;
	
	private static int refreshDelay;
	
	static {
		refreshDelay = 2000;
	}

	public interface RefreshListener {
	}

	public TranslateListView(Context context) {
		super(context);
		this.context = context;
		initHeader();
	}

	public TranslateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHeader();
	}

	public int getFirstVisiblePos() {
		return firstVisiblePos;
	}

	public int getFirstChildTop() {
		return firstChildTop;
	}

	/**
	 * The header is measured before it has a parent so that its height is known. Padding it by
	 * -headerHeight pulls it fully above the list, and it is added as a non-selectable header.
	 */
	private void initHeader() {
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.head, null);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		headerTips = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		measureChild(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.invalidate();
		addHeaderView(headerView, null, false);

		setOnScrollListener(this);
		scrollThreshold = 3;
		hasRefreshListener = false;
	}

	private void measureChild(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is UNSPECIFIED, so an exact layout width is kept and any other width
		// is left unbounded.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive layout height is measured exactly; otherwise it is UNSPECIFIED, so the header
		// takes its content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// On an empty list getChildAt(0) is null and the top is recorded as 0.
		firstVisiblePos = getFirstVisiblePosition();
		View firstVisibleView = getChildAt(0);
		firstChildTop = firstVisibleView != null ? firstVisibleView.getTop() : 0;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the index is kept; the item counts are not stored.
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		hasRefreshListener = true;
	}
}
