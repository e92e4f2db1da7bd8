/*
 * Turns the base frame into a settings list: onCreate loads a list layout into the body, attaches
 * a new SettingAdapter and registers the subclass as the item click listener, which is why
 * subclasses supply onItemClick.
 */
package com.iflytek.business.setting;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zhongying.yuyinfanyi.R;

import unnamed.SettingAdapter;
import unnamed.SettingItemView;

public abstract class BaseSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    protected ListView settingList;
    private SettingAdapter settingAdapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_base);
        settingList = (ListView) findViewById(R.id.setting_list);
        settingAdapter = new SettingAdapter();
        settingList.setAdapter(settingAdapter);
        settingList.setOnItemClickListener(this);
    }

    /**
     * Works only after onCreate has created the adapter; rows show in the order added.
     */
    public void addSettingItem(SettingItemView item) {
        settingAdapter.add(item);
    }
}
