package com.zhongying.yuyinfanyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import unnamed.TranslateMainView;

/**
 * The home screen.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = getLayoutInflater().inflate(R.layout.home, null);
		setContentView(root);
		TranslateMainView mainView = new TranslateMainView(this, root);
		mainView.initViews();
		mainView.show();
	}
}
