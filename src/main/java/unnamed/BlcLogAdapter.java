/*
 * Builds operation and statistic log records and hands them to LogManager. appendOpLog fills an
 * OperationLog with the code, start and end times, result, client parameters, caller app and a
 * priority drawn from the OpCodes lists, then appends it. flushOpLog and flushStatLog ask
 * LogManager to flush. The single instance is built by the holder class on first access, using the
 * context stored by getInstance.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;

import java.util.Map;

public class BlcLogAdapter extends BaseOperationAdapter
{

    private LogManager     logManager;

    private static Context appContext;

    /**
     * appContext is set before the holder class is first touched, so the constructor sees it.
     * Later calls overwrite appContext, but the instance is built only once with the first one.
     */
    public static BlcLogAdapter getInstance(Context context)
    {
        appContext = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }
    
    private BlcLogAdapter()
    {
        init(appContext);
        logManager = LogManager.getInstance(appContext,config);
    }
    
    public void appendOpLog(String opCode, long startTime, String result, Map<String, String> clientParams, String callerApp)
    {
        if(opCode == null) {
            Log.d("BlcLogAdapter", "appendOpLog  | opCode is null") ; 
            return;
        }
        // The end time is taken now, so the record spans from the caller's startTime to this call.
        OperationLog log = createOpLog(appContext,opCode,startTime,System.currentTimeMillis(),result);
        if (clientParams != null && clientParams.size() > 0)
        {
            for (Map.Entry<String, String> entry : clientParams.entrySet())
            {
                String key = entry.getKey();
                String value = entry.getValue();
                log.addClientParam(key, value);
            }
        }

        log.setCallerApp(callerApp);
        log.setPriority(getPriority(opCode));
        Log.d("BlcLogAdapter", log.toString());
        logManager.append(log);
    }
    
    /**
     * 详见OpCodes类
     * clientParams 可以为null
     * result 可以为null
     * @param opCode
     * @param startTime
     * @param result
     * @param clientParams
     */
    public void appendOpLog(String opCode, long startTime, String result, Map<String, String> clientParams)
    {
        // Records are tagged with this package name as the caller app.
        appendOpLog(opCode, startTime, result, clientParams, "com.iflytek.translate");
    }

    public void appendStatLog(String code,int count){
        Log.d("BlcLogAdapter", "appendStatLog | code = " + code + " count = "+count);
        logManager.appendStat(code, count);
    }

    public void flushOpLog(){
        logManager.flushOp();
    }

    public void flushStatLog(){
        logManager.flushStat();
    }

    @Override
    public void onResult(int errorCode, OperationInfo result, long requestId, int requestType)
    {
    }

    @Override
    protected String getServiceUrl()
    {
        return ServerUrls.getLogUrl();
    }
    
    private OperationLog createOpLog(Context context,String opCode,long timeStart,long timeEnd,String result) {
    	OperationLog log=new OperationLog(context);
    	// appendOpLog already returns early on a null code, so this branch is not reached from
    	// there.
    	if(opCode==null){
    		log=null;
    	}else{
        	log.setOpCode(opCode);
        	if(result!=null){
        		log.setResult(result);
        	}        	
        	log.setStartTime(timeStart);
        	log.setEndTime(timeEnd);
        	// finish is called only after every field has been set.
        	log.finish();
    	}
    	return log;
    }
    
    /**
     * Example: a code listed in highCodes gives 5, one in lowCodes gives 1, and any other code
     * gives 3. highCodes is checked first, so a code listed in both gets 5.
     */
    private int getPriority(String opCode){
    	if(opCode==null){
    		opCode="";
    	}
    	for(String tmpCode:OpCodes.highCodes){
    		if(opCode.equals(tmpCode)){
    			return 5;
    		}
    	}
    	
    	for(String tmpCode:OpCodes.lowCodes){
    		if(opCode.equals(tmpCode)){
    			return 1;
    		}
    	}
    	
    	return 3;
    }

    static class SingletonHolder {
        /**
         * The JVM runs this initialiser once, on first access to INSTANCE, even when several
         * threads call at the same time.
         */
        static BlcLogAdapter INSTANCE = new BlcLogAdapter();
    }
}
