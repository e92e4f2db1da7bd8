/*
 * Settings screen for speech output. It shows the headers from the settings XML, stores the speech
 * speed from a seek bar and marks the stored voice choice. The seek bar sits in a list row, so a
 * hierarchy listener connects each added row's bar to this fragment. Moving the bar saves the
 * speed at once, and letting go plays a sample sentence with the chosen voice and translation
 * mode. Item clicks are passed to SettingItemClickHandler.
 */
package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.zhongying.yuyinfanyi.R;

public class TtsSettingsFragment extends BaseSettingsFragment implements
        View.OnTouchListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    private TtsPlayer ttsPlayer;

    /**
     * The touch listener runs before the bar's own handling. On lifting the finger, this flag is
     * set just before onStopTrackingTouch reads and clears it.
     */
    private boolean seekPending;
    private SettingItemClickHandler clickHandler;
    private SettingsStore prefs = SettingsStore.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ttsPlayer = new TtsPlayer(getActivity());
        clickHandler = new SettingItemClickHandler(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // title
        setTitleText(getResources().getString(R.string.setting_title));
        setTitleButtonVisible(false);
        // listener
        getListView().setOnItemClickListener(this);
        // HeaderAdapter inflates the speed bar row; its bar is bound to this screen as the row is added.
        getListView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Rows without the bar give null and are skipped. The bar starts at the stored
                // speed, or 50 if none is stored. setProgress may fire onProgressChanged, which
                // only stores the same value again.
                SeekBar seekBar = (SeekBar) child.findViewById(R.id.speed_control_seekbar);
                if (seekBar != null) {
                    seekBar.setOnSeekBarChangeListener(TtsSettingsFragment.this);
                    seekBar.setOnTouchListener(TtsSettingsFragment.this);
                    seekBar.setProgress(prefs.getInt("com.iflytek.translateTTS_SPEED", 50));
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Headers were already loaded in onCreate, or again by super for a new view; this marks
        // the row that matches the stored role.
        updateVoiceSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void updateVoiceSelection() {
        final String role = prefs.getString("com.iflytek.translateTTS_ROLE_SEX", "Auto");
        for (HeaderItem item : getHeaders()) {
            if (item.getId() == R.id.setting_voice_n) {
                // Each of the three voice rows shows the selected mark only when the stored role
                // matches, ignoring case; other rows keep their image. With nothing stored, the
                // role is Auto.
                item.setSwitchRes(role.equalsIgnoreCase("Male") ? R.drawable.setting_item_selected: -1);
            } else if (item.getId() == R.id.setting_voice_nv) {
                item.setSwitchRes(role.equalsIgnoreCase("Female") ? R.drawable.setting_item_selected: -1);
            } else if(item.getId() == R.id.setting_voice_auto) {
                item.setSwitchRes(role.equalsIgnoreCase("Auto") ? R.drawable.setting_item_selected: -1);
            }
        }
    }

    @Override
    protected void initHeaders() {
        loadHeaders(R.xml.settings_headers);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The speed is stored on every change, whether it came from the user or from setProgress.
        prefs.putInt("com.iflytek.translateTTS_SPEED", progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekPending) {
            seekPending = false;
            speakWelcome();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the bar still handle the touch itself.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            seekPending = true;
        }
        return false;
    }

    void speakWelcome() {
        // A sample that is still playing is stopped first, so two samples never overlap.
        if (ttsPlayer.isSpeaking()) {
            ttsPlayer.stop();
        }

        // zh_en is used when no translation mode is stored.
        final String mode = prefs.getString("com.iflytek.translateTRANSLATE_MODE", "zh_en");
        // The sample takes the stored voice: male for "Male", female otherwise.
        Bundle params = TtsParams.build("Male".equalsIgnoreCase(prefs.getString("com.iflytek.translateTTS_ROLE_SEX", "Auto"))
                ? Gender.male : Gender.female, mode);
        String mTTSText = "欢迎使用语音翻译";
        ttsPlayer.speak(mTTSText, params, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickHandler != null) {
            clickHandler.onItemClick(parent, position);
        }
    }
}
