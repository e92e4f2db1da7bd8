/*
 * Shows every saved translation in a list: onCreate loads all rows from HistoryStore once and
 * hands that list to HistoryListAdapter, so rows saved later appear only when this screen is
 * created again.
 */
package com.iflytek.business.history;

import android.os.Bundle;
import android.widget.ListView;

import com.iflytek.business.setting.BaseActivity;
import com.zhongying.yuyinfanyi.R;

import unnamed.HistoryListAdapter;
import unnamed.HistoryStore;

/**
 * Lists the saved translations, newest first.
 */
public class HistoryRecordActivity extends BaseActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("历史记录");
		setContentView(R.layout.setting_base);
		ListView list = (ListView) findViewById(R.id.setting_list);
		list.setAdapter(new HistoryListAdapter(HistoryStore.getInstance(this).getAll(), this));
	}
}
