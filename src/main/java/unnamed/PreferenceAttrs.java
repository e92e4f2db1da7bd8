package unnamed;

import com.zhongying.yuyinfanyi.R;

public class PreferenceAttrs {
	public static class StyleableAttrs {
		/** Indices 0 id, 1 title, 4 switch drawable, 5 target activity class. */
		public static final int[] PreferenceHeader = R.styleable.PreferenceHeader;
	}
}
