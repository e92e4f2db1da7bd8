/*
 * A template for manual test screens that shows a shared three-button layout. onCreate calls
 * prepareTest before the layout is set, binds all three buttons to this listener, then calls
 * onViewsReady. A click goes to the hook for the matching button; subclasses must supply the
 * first-button hook, while the second and third default to doing nothing.
 */
package com.iflytek.business.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zhongying.yuyinfanyi.R;

public abstract class BaseTestActivity extends Activity implements View.OnClickListener {
	
	protected  Button firstButton;
	protected  Button secondButton;
	protected  Button thirdButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prepareTest runs before setContentView, so a subclass must not look up views there.
		prepareTest();
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.test_activity);
		firstButton	 = (Button) findViewById(R.id.test_btn);
		firstButton.setOnClickListener(this);
		secondButton = (Button) findViewById(R.id.test_btn_1);
		secondButton.setOnClickListener(this);
		thirdButton = (Button) findViewById(R.id.test_btn_2);
		thirdButton.setOnClickListener(this);
		onViewsReady();
		
	}

	@Override
	public void onClick(View v) {
		if (v == firstButton) {
			onFirstButtonClick();
		} else if (v == secondButton) {
			onSecondButtonClick();
		} else if (v == thirdButton) {
			onThirdButtonClick();
		}
		
	}

	/**
	 * Default no-op, so a subclass that only uses the first button needs no override.
	 */
	public void onSecondButtonClick()
	{
		
	}
	
	public void onThirdButtonClick()
	{
		
	}
	protected abstract void prepareTest();

	protected abstract void onViewsReady();

	protected abstract void onFirstButtonClick();

}
