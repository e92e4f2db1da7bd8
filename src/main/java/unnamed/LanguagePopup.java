/*
 * Language-choice popup that forwards the text of the tapped row to a listener; the row id is
 * ignored, and taps do nothing until setCallback supplies one.
 */
package unnamed;

import android.content.Context;

public class LanguagePopup extends ItemPopupWindow {
	
	private LanguageSelectListener callback;
	public LanguagePopup(Context context, String[] items) {
		super(context, items);
	}

	@Override
	protected void onItemSelected(int id, String text) {
		if(callback != null){
			callback.onLanguageSelected(text);
		}
	}
	
	public void setCallback(LanguageSelectListener callback){
		this.callback = callback;
	}
	
	public static interface LanguageSelectListener{
		void onLanguageSelected(String text);
	}

}
