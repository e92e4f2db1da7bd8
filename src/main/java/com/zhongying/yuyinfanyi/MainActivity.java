/*
 * Home screen: onCreate inflates the home layout and hands its root to TranslateMainView, which
 * builds its views once; every resume calls show, and the options menu adds one always-visible
 * item that opens SettingActivity.
 */
package com.zhongying.yuyinfanyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.iflytek.business.setting.SettingActivity;

import unnamed.TranslateMainView;

/**
 * The home screen. Its action bar's 设置 item opens the settings screen.
 */
public class MainActivity extends Activity {
	private TranslateMainView mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = getLayoutInflater().inflate(R.layout.home, null);
		setContentView(root);
		// Created in onCreate because onResume, which always follows, uses it.
		mainView = new TranslateMainView(this, root);
		mainView.initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume builds the list with the guide tip; later ones keep its rows and place.
		mainView.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Giving the item an intent means no onOptionsItemSelected is needed; the platform starts
		// the intent when the item is picked.
		menu.add(R.string.setting_title).setIntent(new Intent(this, SettingActivity.class))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
}
