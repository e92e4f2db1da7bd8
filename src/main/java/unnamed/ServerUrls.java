/*
 * Static lookup of the service addresses the adapters use. Some getters return the private fields
 * and others return literals directly, so changing a field affects only getAuthUrl, getOssUrlField
 * and getLogUrlField.
 */
package unnamed;

public class ServerUrls
{
    private static String ossUrl = "http://ossp.example/do";
    
    private static String logUrl = "http://log.example/uplog";
    
    private static String noticeUrl   = "http://notice.example/do.aspx";
    
    private static String authUrl = "http://auth.example/Auth/do.aspx";
    
    /**
     * BlcConfigAdapter and BlcFeedbackAdapter use this as their service address; BlcLogAdapter
     * uses getLogUrl.
     */
    public static String getOssUrl()
    {
        return "http://ossp.example/do";
    }
    
    public static String getLogUrl()
    {
        return "http://log.example/uplog";
    }
    
    public static String getAuthUrl()
    {
        return authUrl;
    }

    public static String getDevUrl()
    {
        return "http://dev.example/VocAsit.htm";
    }

    public static String getUyghurUrl()
    {
        return "http://uyghur.example/index.htm";
    }

    public static String getRecommendUrl()
    {
        return "http://203.0.113.10/betacode/Recommend.aspx";
    }

    public static String getServerUrl()
    {
        return "http://203.0.113.11:8087/VoiceAssistantServer/do?c=";
    }
    
    public static String getNoticeUrl()
    {
        return "http://notice.example/do.aspx";
    }
    
    public static String getOssUrlField()
    {
        return ossUrl;
    }
    
    public static String getLogUrlField()
    {
        return logUrl;
    }
}
