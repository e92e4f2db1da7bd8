/*
 * Reads integer settings from the speech flag string supplied by FlagProvider, written as
 * key:value pairs separated by semicolons. getFlagValue parses again only when the string differs
 * from the last one seen. It keeps the parsed map in static fields, guarded by the method's lock.
 */
package unnamed;

import com.iflytek.yd.util.StringUtil;

import java.util.HashMap;

public class SpeechFlagParser {
    private static String cachedFlag = null;
    private static HashMap<String, Integer> flagMap;
    
    public static int getAudioSource() {
        return getFlagValue("audio_source");
    }
    
    /**
     * Example: the flag "audio_source:6;x:2" gives 6 for audio_source. A key that is absent gives
     * -1, and so does any key if no flag has ever been parsed. A null flag keeps the previous map.
     */
    private static synchronized int getFlagValue(String key) {
        String speechFlag = FlagProvider.getSpeechFlag();
        int ret = -1;
        if(speechFlag != null && !speechFlag.equals(cachedFlag)) {
            cachedFlag = speechFlag;
            flagMap = parseFlags(cachedFlag);
        }
        if(flagMap != null) {
            Integer value = flagMap.get(key);
            if(value != null) {
                ret = value;
            }
        }
        Logger.d("SpeechFlagAdapter", key + "=" +ret);
        return ret;
    }
    
    private static HashMap<String, Integer> parseFlags(String flag) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        try {
            String[] items = flag.split(";");
            for(String s : items) {
                String[] values = s.split(":");
                // Items without a colon are skipped; in "a:1:2" only the 1 is used for key a.
                if(values.length >= 2) {
                    map.put(values[0], StringUtil.parseInt(values[1]));
                }
            }
            
        } catch (Exception e) {
           Logger.d("SpeechFlagAdapter", "", e);
        }
        
        return map;
    }
}
