/*
 * Base for setting rows; each subclass builds and returns its root View.
 */
package unnamed;

import android.view.View;

public abstract class SettingItemView {
	public abstract View getView();

}
