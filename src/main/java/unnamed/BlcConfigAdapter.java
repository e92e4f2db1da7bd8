/*
 * Single process-wide holder of the run configuration fetched from the operation service. Creation
 * restores the cached uid and last fetch time, then hands the shared config to LogManager.
 * checkRunConfig starts at most one request at a time and only after a day has passed. onResult
 * matches the reply by request id, saves the new config with its uid and sid, and passes it to
 * LogManager.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import com.iflytek.blc.config.ConfigObserver;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.util.log.Logging;

import java.text.SimpleDateFormat;

public class BlcConfigAdapter extends BaseOperationAdapter implements ConfigObserver
{

    private static BlcConfigAdapter instance     = null;

    /**
     * Id of the request in flight, 0 when none. It lets onResult ignore other replies and keeps
     * checkRunConfig from starting a second request.
     */
    private long           pendingRequestId = 0;

    /**
     * Wall-clock milliseconds of the last fetch, restored from SettingsStore at creation and
     * written by saveRunConfig.
     */
    private long           lastGetConfigTime   = 0;

    private RunConfig      runConfig;
    
    private LogManager     logManager;

    private SettingsStore prefs;

    public static BlcConfigAdapter getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BlcConfigAdapter(context);
        }
        return instance;
    }

    private BlcConfigAdapter(Context context)
    {
        // init must run first, because it sets the config field that LogManager.getInstance
        // receives below.
        init(context);
        prefs = SettingsStore.getInstance();
        runConfig = new RunConfig();
        loadSavedConfig(runConfig);
        logManager = LogManager.getInstance(context.getApplicationContext(),config);
        initialize();
    }

    /**
     * Example: after a fetch at noon on day 0, a call at 11:00 on day 1 only logs, while a call at
     * 12:01 on day 1 sends a request unless one is still pending.
     */
    public void checkRunConfig()
    {
        // Fetches once a day has passed since the last successful fetch. Only saveRunConfig moves
        // that time, so a failed fetch is retried on the next call.
        if (System.currentTimeMillis() - lastGetConfigTime > DateUtils.DAY_IN_MILLIS)
        {
            if (pendingRequestId == 0)
            {
                pendingRequestId = operationRequester.getRunConfig();
            }
            else
            {
            	Logger.w("BlcConfigAdapter", "checkRunConfig is running.");
            }
        }
        else
        {
        	Logger.w("BlcConfigAdapter", "checkRunConfig not get. interval < ONE_DAY");
        	Logger.d("BlcConfigAdapter", "uid = " + runConfig.getUid());
        }
    }

    @Override
    public void onResult(int errorCode, OperationInfo result, long requestId, int requestType)
    {
        if (requestId == pendingRequestId)
        {
            pendingRequestId = 0;
            // A reply that is not a RunConfig is only logged. The pending id is still reset and
            // the fetch time is unchanged, so the next check asks again.
            if (result != null && result instanceof RunConfig)
            {
                Logger.d("BlcConfigAdapter", "mBlcListener getRunConfig success");
                runConfig = (RunConfig) result;
                saveRunConfig(runConfig);
                logManager.setRunConfig(runConfig);
            }
            else
            {
                Logger.e("BlcConfigAdapter", "mBlcListener getRunConfig error code=" + errorCode);
            }
        }
    }

    @Override
    protected String getServiceUrl()
    {
        return ServerUrls.getOssUrl();
    }

    private void loadSavedConfig(RunConfig config)
    {
    	final String uid = prefs.getString("com.iflytek.translateUID_CACHE");
        config.setUid(uid);
        lastGetConfigTime = prefs.getLong("com.iflytek.translateLAST_GET_CONFIG");
        // A saved time in the future, as after the clock was set back, would keep the one-day test
        // from passing. It is reset to now, so the next fetch waits one day.
        if (lastGetConfigTime > System.currentTimeMillis())
        {
            Logging.d("BlcConfigAdapter", "loadSaveRunconfig date error,reset to now.");
            lastGetConfigTime = System.currentTimeMillis();
        }
        
        if(Logging.isDebugLogging()) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastGetConfigTime);
            Logging.d("BlcConfigAdapter", "loadSaveRunconfig uid=" + uid + " time=" + time);
        }
    }

    private void saveRunConfig(RunConfig config)
    {
        lastGetConfigTime = System.currentTimeMillis();
        // The uid and sid go into the config object the requester was built with, so later
        // requests carry them; only the uid and time are persisted.
        this.config.getConfig().setUid(config.getUid());
        this.config.getConfig().setSid(config.getSid());
        prefs.putString("com.iflytek.translateUID_CACHE", config.getUid());
        prefs.putLong("com.iflytek.translateLAST_GET_CONFIG", lastGetConfigTime);
    }

    private void initialize()
    {
    }
}
