package com.zhongying.yuyinfanyi;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void homeListShowsTheGuideTip() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.record_list_view);
		// Row 0 is the list's hidden header.
		assertEquals(2, list.getAdapter().getCount());
		TextView tip = (TextView) list.getChildAt(1).findViewById(R.id.list_item_src);
		assertEquals(activity.getString(R.string.home_guide_tip), tip.getText().toString());
	}
}
