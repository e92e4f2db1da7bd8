/*
 * Settings screen built on the list base: onCreate creates the TTS player, builds the rows, hides
 * the title's right image and sets up update handling and page tracking. The speed and voice rows
 * write to SettingsStore under keys that speakWelcome reads back to play a sample phrase. The
 * version row runs an update check that opens a no-network, update, install or up-to-date screen
 * depending on network and download state, and any screen started for result that returns
 * RESULT_OK triggers history clearing on a worker thread. Resume and pause set screen orientation
 * and bracket analytics, page tracking and usage time.
 */
package com.iflytek.business.setting;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.base.skin.customView.XImageView;
import com.iflytek.business.history.HistoryRecordActivity;
import com.iflytek.business.suggestion.SuggestionActivity;
import com.iflytek.business.ui.dialog.InstallDialog;
import com.iflytek.business.ui.dialog.IsNewDialog;
import com.iflytek.business.ui.dialog.NoNetDialog;
import com.iflytek.business.ui.dialog.UpdateDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhongying.yuyinfanyi.R;

import unnamed.DownloadInfo;
import unnamed.DownloadManager;
import unnamed.EmptyItemView;
import unnamed.Gender;
import unnamed.HistoryStore;
import unnamed.ListItemView;
import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.PageTracker;
import unnamed.SeekBarItemView;
import unnamed.SettingItemView;
import unnamed.SettingsStore;
import unnamed.TtsParams;
import unnamed.TtsPlayer;
import unnamed.UpdateChecker;
import unnamed.UpdateInfo;
import unnamed.UpdateManager;
import unnamed.UsageTimer;

public class SettingActivity extends BaseSettingActivity implements View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    private XImageView titleImage;
    private SeekBarItemView speedSeekItem;
    private EmptyItemView speedItem;
    private EmptyItemView voiceItem;
    private EmptyItemView assistItem;
    private EmptyItemView spareItem;
    private ListItemView autoItem;
    private ListItemView maleItem;
    private ListItemView femaleItem;
    private ListItemView versionItem;
    private ListItemView historyItem;
    private ListItemView feedbackItem;
    private ListItemView systemItem;
    /**
     * Voice row currently showing the checkmark; stays null when the stored role is none of Male,
     * Female or Auto.
     */
    private ListItemView selectedItem;

    /**
     * Set when a touch on the seek bar ends and cleared when tracking stops, so one user drag
     * speaks the sample once.
     */
    private boolean speedDirty;
    private Dialog clearingDialog;
    private TtsPlayer ttsManager;

    private UpdateManager updateManager;
    private PageTracker pageTracker;
    /**
     * Singleton store also read by speakWelcome and onResume; keys are full strings such as
     * com.iflytek.translateTTS_SPEED.
     */
    private SettingsStore prefs = SettingsStore.getInstance();

    public void onCreate(Bundle savedInstanceState) {
        // Must come first: it builds the frame, title bar and list that createItems and titleBar
        // rely on.
        super.onCreate(savedInstanceState);
        ttsManager = new TtsPlayer(SettingActivity.this);
        setTitle("设置");
        createItems();
        // Only reachable after BaseActivity.onCreate has found the title bar.
        titleImage = titleBar.getRightImage();
        titleImage.setVisibility(View.INVISIBLE);

        updateManager = UpdateManager.getInstance(SettingActivity.this);
        initPageTracker();
    }

    /**
     * Order matters: rows must exist before they are configured, and be configured before the
     * adapter shows them.
     */
    private void createItems() {
        instantiateItems();
        configureItems();
        addItemsToList();
    }

    /**
     * The order of these calls is the order of rows on screen, with each header row placed above
     * its group.
     */
    private void addItemsToList() {
        addSettingItem(speedItem);
        addSettingItem(speedSeekItem);
        addSettingItem(voiceItem);
        addSettingItem(femaleItem);
        addSettingItem(maleItem);
        addSettingItem(autoItem);

        addSettingItem(assistItem);
        addSettingItem(historyItem);
        addSettingItem(versionItem);
        addSettingItem(feedbackItem);
    }

    private void configureItems() {
        speedItem.setTitle("播报速度");
        voiceItem.setTitle("播报声音");
        assistItem.setTitle("辅助功能");

        // The change listener saves the speed and the touch listener marks a user drag; both are
        // set before the progress below.
        speedSeekItem.getSeekBar().setOnSeekBarChangeListener(SettingActivity.this);
        speedSeekItem.getSeekBar().setOnTouchListener(SettingActivity.this);
        // Falls back to 50 when nothing is stored; with the listener already set, a changed
        // progress writes the same value back through onProgressChanged.
        speedSeekItem.getSeekBar().setProgress(
                prefs.getInt("com.iflytek.translateTTS_SPEED", 50));

        autoItem.setTitle("自动检测");
        maleItem.setTitle("男声");
        femaleItem.setTitle("女声");
        versionItem.setTitle("版本更新");
        // The check drawable is set on every voice row; only the stored choice is made visible
        // below.
        autoItem.setRightImageResource(R.drawable.setting_item_selected);
        autoItem.setBodyBackgroundResource(R.drawable.listitem_selector);
        maleItem.setRightImageResource(R.drawable.setting_item_selected);
        maleItem.setBodyBackgroundResource(R.drawable.listitem_selector);
        femaleItem.setRightImageResource(R.drawable.setting_item_selected);
        femaleItem.setBodyBackgroundResource(R.drawable.listitem_selector);
        versionItem.setRightImageResource(R.drawable.setting_list_arrow);
        versionItem.setRightImageVisibility(View.VISIBLE);
        versionItem.setBodyBackgroundResource(R.drawable.listitem_selector);

        historyItem.setRightImageResource(R.drawable.setting_list_arrow);
        historyItem.setRightImageVisibility(View.VISIBLE);
        historyItem.setBodyBackgroundResource(R.drawable.listitem_selector);
        historyItem.setTitle("历史记录");

        feedbackItem.setRightImageResource(R.drawable.setting_list_arrow);
        feedbackItem.setRightImageVisibility(View.VISIBLE);
        feedbackItem.setBodyBackgroundResource(R.drawable.listitem_selector);
        feedbackItem.setTitle("意见反馈");

        systemItem.setRightImageResource(R.drawable.setting_list_arrow);
        systemItem.setRightImageVisibility(View.VISIBLE);
        systemItem.setBodyBackgroundResource(R.drawable.listitem_selector);
        systemItem.setTitle("系统设置");

        // Defaults to Female when nothing is stored. For example a stored "Auto" shows the check
        // on autoItem and makes it selectedItem.
        String role = prefs.getString("com.iflytek.translateTTS_ROLE_SEX", "Female");
        if ("Male".equals(role)) {
            maleItem.setRightImageVisibility(View.VISIBLE);
            selectedItem = maleItem;
        } else if ("Female".equals(role)) {
            femaleItem.setRightImageVisibility(View.VISIBLE);
            selectedItem = femaleItem;
        } else if ("Auto".equals(role)) {
            autoItem.setRightImageVisibility(View.VISIBLE);
            selectedItem = autoItem;
        }

        UpdateChecker checker = UpdateChecker.getInstance(SettingActivity.this);
        // The version row shows its new-version marker when the checker already reports an update
        // on opening.
        if (checker.hasUpdate()) {
            versionItem.setVersionMessageVisibility(View.VISIBLE);
        }
    }

    /**
     * Each row is bound to this activity's context; must run before configureItems touches any
     * field.
     */
    private void instantiateItems() {
        speedSeekItem = new SeekBarItemView(SettingActivity.this);
        speedItem = new EmptyItemView(SettingActivity.this);
        voiceItem = new EmptyItemView(SettingActivity.this);
        assistItem = new EmptyItemView(SettingActivity.this);
        autoItem = new ListItemView(SettingActivity.this);
        maleItem = new ListItemView(SettingActivity.this);
        femaleItem = new ListItemView(SettingActivity.this);
        versionItem = new ListItemView(SettingActivity.this);
        historyItem = new ListItemView(SettingActivity.this);
        feedbackItem = new ListItemView(SettingActivity.this);
        spareItem = new EmptyItemView(SettingActivity.this);
        systemItem = new ListItemView(SettingActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are matched by identity against the fields, and only ListItemView rows react, so
        // the header and seek rows do nothing on click.
        SettingItemView item = (SettingItemView) settingList.getItemAtPosition(position);
        if (item instanceof ListItemView) {
            // The old check is hidden first unless the click is on the version, history or
            // feedback row, so the voice rows act as a single choice.
            if (selectedItem != null && item != versionItem && item != historyItem && item != feedbackItem)
                selectedItem.setRightImageVisibility(View.GONE);
            // Auto only stores the choice; male and female also play the sample so the new voice
            // is heard at once.
            if (item == autoItem) {
                prefs.putString("com.iflytek.translateTTS_ROLE_SEX", "Auto");
                autoItem.setRightImageVisibility(View.VISIBLE);
                selectedItem = autoItem;
            } else if (item == maleItem) {
                prefs.putString("com.iflytek.translateTTS_ROLE_SEX", "Male");
                maleItem.setRightImageVisibility(View.VISIBLE);
                selectedItem = maleItem;
                speakWelcome();
            } else if (item == femaleItem) {
                prefs.putString("com.iflytek.translateTTS_ROLE_SEX", "Female");
                femaleItem.setRightImageVisibility(View.VISIBLE);
                selectedItem = femaleItem;
                speakWelcome();
            } else if (item == versionItem) {
                Logger.d("dev_alpha", "点击versionitem");
                checkUpdate();
                updateManager.check();
            } else if (item == feedbackItem) {
                openSuggestion();
            } else if (item == systemItem) {
                openSystemSettings();
            } else if (item == historyItem) {
                openHistory();
            }
        }
    }

    private void openHistory() {
        Intent intent = new Intent(SettingActivity.this, HistoryRecordActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing history screen in the task instead of
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void openSuggestion() {
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this, SuggestionActivity.class);
        // The update manager is paused before leaving for the feedback screen.
        updateManager.pause();
        startActivity(intent);
    }

    private void openSystemSettings() {
        // The action given here is replaced by VIEW below; the explicit component decides which
        // screen opens.
        Intent intent = new Intent("/");
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings");
        intent.setComponent(cn);
        intent.setAction("android.intent.action.VIEW");
        startActivity(intent);
    }

    /**
     * Created in onCreate because onResume starts the tracker and onPause stops it.
     */
    private void initPageTracker() {
        pageTracker = new PageTracker(this);
        pageTracker.setListener(new PageTracker.Listener() {
        });
    }

    /**
     * Builds but does not show a non-cancelable dialog whose image animates and whose text is msg;
     * the caller shows and closes it.
     */
    public static Dialog showClearingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.clearing_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.clearing_dialog_animation);

        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return loadingDialog;
    }

    /**
     * Created on the main thread with the activity, so its messages run there; the clearing thread
     * posts 0x123 to get its toast shown on the UI thread.
     */
    Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x123:
                    showToast("已清空历史记录");
                    break;
                default:
                    break;
            }
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, and every screen here is started with code 0, so any of them
        // returning RESULT_OK leads to clearing.
        if (resultCode == RESULT_OK) {
            // 清空操作
            clearingDialog = showClearingDialog(this, "正在清空历史记录...");
            clearingDialog.show();

            // Clearing runs off the main thread; when it returns the dialog is cancelled and the
            // done message is posted.
            new Thread(new Runnable() {
                public void run() {
                    HistoryStore.getInstance(SettingActivity.this).clear();
                    clearingDialog.cancel();
                    messageHandler.sendEmptyMessage(0x123);
                }
            }).start();
        }
    }

    private void showToast(String text) {
        Toast t = Toast.makeText(this, text, Toast.LENGTH_SHORT);

        t.show();
    }

    /**
     * 版本更新检查
     */
    public void checkUpdate() {
        // Without a network only the no-network screen opens and the check stops there.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Intent intent = new Intent();
            intent.setClass(this, NoNetDialog.class);
            startActivityForResult(intent, 0);
            return;
        }
        // Starts a check on the shared checker, then reads its update state through the same
        // instance.
        UpdateChecker.getInstance(this).check(0, null, false);
        UpdateChecker checker = UpdateChecker.getInstance(this);
        if (checker.hasUpdate()) {
            UpdateInfo info = checker.getUpdateInfo();
            // The download state is looked up by the id of the pending update.
            int downloadStatus = DownloadManager.getInstance(this).getStatus(info.getId());
            // No record opens the update dialog. Failed, paused, 4 and 5 show an error toast
            // and restart the download. Finished opens the install dialog. Any other status does
            // nothing.
            switch (downloadStatus) {
                case DownloadManager.STATUS_NONE:
                    openUpdateDialog();
                    break;
                case DownloadManager.STATUS_FAILED:
                case DownloadManager.STATUS_PAUSED:
                case 4:
                case 5:
                    Toast.makeText(getApplicationContext(), "文件下载出错，请重新下载", Toast.LENGTH_SHORT).show();
                    DownloadInfo downinfo = DownloadManager.getInstance(this).getDownloadInfo(info.getId());
                    // With no download record only the toast appears and no download restarts.
                    if (downinfo != null) {
                        String url = downinfo.getUrl();
                        // Uses the application context, so the download is not tied to this
                        // screen.
                        DownloadManager.getInstance(getApplicationContext()).startDownload(url);
                    }
                    break;
                case DownloadManager.STATUS_FINISHED:
                    openInstallDialog();
                    break;
                default:
                    break;
            }
        } else {
            Logger.d("dev_alpha", "已经是最新版本");
            openIsNewDialog();
        }
    }

    private void openUpdateDialog() {
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this, UpdateDialog.class);
        // Marks that the update dialog was opened from settings.
        intent.putExtra("updatedialog_pop_from", "from_setting");
        startActivityForResult(intent, 0);
    }

    private void openInstallDialog() {
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this, InstallDialog.class);
        startActivityForResult(intent, 0);
    }

    private void openIsNewDialog() {
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this, IsNewDialog.class);
        startActivityForResult(intent, 0);
    }

    // /////////////////////////////滑块/////////////////////////////////////////////////
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change, whether by the user or by code, is saved at once as the raw progress value
        // without scaling.
        prefs.putInt("com.iflytek.translateTTS_SPEED", progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.d("dev_beta", "onStopTrackingTouch");
        // Only a drag that ended through onTouch speaks the sample, and the flag is cleared first
        // so it plays once.
        if (speedDirty == true) {
            speedDirty = false;
            speakWelcome();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch listener sees ACTION_UP before the seek bar's own handling ends tracking, so
        // the flag is already set when onStopTrackingTouch runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            speedDirty = true;
        }
        // Returning false lets the seek bar still handle the touch and move its thumb.
        return false;
    }

    private void speakWelcome() {
        // Stops any sample still playing so a new one starts at once instead of overlapping.
        if (ttsManager.isSpeaking()) {
            ttsManager.stop();
        }
        String mode = prefs.getString("com.iflytek.translateTRANSLATE_MODE", "zh_en");
        // The translate mode falls back to "zh_en" when it is not stored. The sample takes the
        // stored voice: male for "Male", female otherwise.
        Bundle params = TtsParams.build("Male".equalsIgnoreCase(prefs.getString("com.iflytek.translateTTS_ROLE_SEX", "Female"))
                ? Gender.male : Gender.female, mode);

        String mTTSText = "欢迎使用语音翻译";
        // Set after the builder, so these engine language and type values override whatever the
        // builder put in the bundle.
        params.putString("local_tts_engine_language", "local_tts_engine_language_zh");
        params.putString("local_tts_engine_type", "local_tts_engine_ze");
        // Speed is not passed here; whatever speed use happens inside the player or the builder.
        ttsManager.speak(mTTSText, params, null);
    }

    /****************************************************
     * 生命周期
     ****************************************************************/
    @Override
    public void onResume() {
        // Stored 0 (landscape) and 1 (portrait) are applied as they are. Any other value,
        // including the default, requests sensor-based orientation.
        int ori = SettingsStore.getInstance().getInt("com.iflytek.translateSCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (ori == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (ori == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Analytics resume is paired with the onPause call below.
        MobclickAgent.onResume(this);
        // Start time for the usage total added in onPause.
        resumeTime = System.currentTimeMillis();
        // Starts the tracker created in initPageTracker; stopped again in onPause.
        pageTracker.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Adds the time since the last onResume to a shared static total, so onResume must have
        // run to set resumeTime.
        UsageTimer.totalTime += System.currentTimeMillis() - resumeTime;
        MobclickAgent.onPause(this);
        pageTracker.stop();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Set in each onResume and read in the following onPause.
     */
    private long resumeTime;

    @Override
    protected void onDestroy() {
        // Stops a sample still playing so speech does not go on after the screen is gone.
        if (ttsManager.isSpeaking()) {
            ttsManager.stop();
        }
        super.onDestroy();
    }
}
