/*
 * Single process-wide instance that keeps the first context passed to getInstance. init accepts
 * the service paths and identifiers but only logs that the service flag is off; it stores nothing.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class BlcServiceInitializer {
    private Context context;
    
    private static BlcServiceInitializer instance = null;
    
    public static BlcServiceInitializer getInstance(Context context) {
        if(instance == null) {
            instance = new BlcServiceInitializer(context);
        }
        return instance;
    }
    
    private BlcServiceInitializer(Context context) {
        this.context = context;
    }
    
    public void init(String blcDataFilePath, String aid, String downfrom, String version, String ossUrl, String logUrl, String noticeUrl){
        Log.d("BlcServiceUtil", "initBlcService | BLC_SDK_FLAG = false");
    }
}
