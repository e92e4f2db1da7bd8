/*
 * Builds a bare FrameLayout as the whole content view, gives it a fixed id and lets
 * FragmentMediator add a TtsSettingsFragment to it.
 */
package com.zhongying.yuyinfanyi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import unnamed.FragmentMediator;
import unnamed.TtsSettingsFragment;

/**
 * Hosts the fragment form of the settings in the container FragmentMediator adds to.
 */
public class SettingsFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		// This is the id FragmentMediator adds to, so it must be set before addFragment and must
		// stay in step with it.
		container.setId(1862992265);
		setContentView(container);
		new FragmentMediator().addFragment(this, new TtsSettingsFragment());
	}
}
