// Stand-in for the Umeng analytics service, which is not rebuilt here: page resume and pause are not reported.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
