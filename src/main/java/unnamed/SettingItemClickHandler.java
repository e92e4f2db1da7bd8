/*
 * Handles taps on the TTS settings list by each item's id: history, update and feedback open the
 * item's intent, while the three voice items save a voice role and refresh the fragment.
 */
package unnamed;

import android.widget.AdapterView;

import com.zhongying.yuyinfanyi.R;

import java.lang.ref.WeakReference;

public class SettingItemClickHandler {

	/**
	 * Held weakly so this handler does not keep the fragment alive.
	 */
	private WeakReference<TtsSettingsFragment>  callbackRef;

	public SettingItemClickHandler(TtsSettingsFragment fragment) {
		this.callbackRef = new WeakReference<TtsSettingsFragment>(fragment);
	}

	public void onItemClick(AdapterView<?> parent, int position) {
		HeaderItem settingItem = (HeaderItem) parent.getItemAtPosition(position);
		if (settingItem.getId() == R.id.setting_history) {
			openSettingItem(settingItem);
		} else if (settingItem.getId() == R.id.setting_voice_auto || settingItem.getId() == R.id.setting_voice_n  || settingItem.getId() == R.id.setting_voice_nv) {
			// Each of the three voice ids gives a role; for example setting_voice_nv stores Female
			// under the role key.
			String role = settingItem.getId() == R.id.setting_voice_n ? "Male" : settingItem.getId() == R.id.setting_voice_nv ? "Female" : "Auto";
			SettingsStore.getInstance().putString("com.iflytek.translateTTS_ROLE_SEX", role);
			callbackRef.get().updateVoiceSelection();
			// Male and female also speak the sample.
			if (!"Auto".equals(role)) {
				callbackRef.get().speakWelcome();
			}
		} else if (settingItem.getId() == R.id.settings_update) {
			openSettingItem(settingItem);
		}
		else if (settingItem.getId() == R.id.settings_feedback) {
			openSettingItem(settingItem);
		}

		// instanceof is false for null, so this also skips the refresh once the fragment has been
		// collected.
		if (callbackRef.get() instanceof TtsSettingsFragment) {
			callbackRef.get().notifyHeadersChanged();
		}
	}

	private void openSettingItem(HeaderItem settingItem){
		// Items with no intent are ignored.
		if (settingItem.intent != null) {
				callbackRef.get().startActivity(settingItem.intent);
		}
	}
}
