/*
 * Drives one speech recognition session at a time, feeding recorded audio through voice-activity
 * detection into an MSC recognizer and a gender detector and reporting back to a
 * RecognitionListener. Public control calls only enqueue Messages. RecognizerThread takes them in
 * order and runs start, stop, abort and restart one after another. PcmRecorder chunks arrive in
 * onRecordData, are queued for VadThread, checked for end points and passed on by feedAudio. MSC
 * and gender callbacks are posted to CallbackHandler on its own looper thread, which calls the
 * listener. Session progress is tracked in status, which setStatus guards, and final results
 * collect in resultList until a self-abort posts the finish message.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iflytek.base.speech.interfaces.ViaAsrResult;
import com.iflytek.yd.speech.msc.factory.MscFactory;
import com.iflytek.yd.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.speech.msc.interfaces.IMscRecognizer;
import com.iflytek.yd.speech.msc.interfaces.MscType;
import com.iflytek.yd.speech.vad.VadCheck;
import com.iflytek.yd.speech.vad.VadData;
import com.iflytek.yd.speech.vad.VadFileLog;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;
import com.iflytek.yd.util.system.ConnectionManager;
import com.iflytek.yd.util.thread.BaseThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The instance is also the RecognizerCallback handed to each new PcmRecorder in handleStart, which
 * is how recorded chunks reach onRecordData.
 */
public class SpeechRecognizer implements RecognizerControl, RecognizerCallback {
	/**
	 * Message.obj holds one object, so the start intent and listener travel together; handleStart
	 * unpacks them.
	 */
	class StartArgs{
		final public  Intent intent;
		final public  RecognitionListener listener;
		public StartArgs(Intent intent, RecognitionListener listener) {
			this.intent = intent;
			this.listener = listener;
		}
	}
	
	/**
	 * Runs on the RecognizerMsgThread looper, so listener callbacks posted by the MSC listener,
	 * the gender listener and RecognizerThread are made off the recording and VAD threads. Volume
	 * updates and start-time errors are not posted; they are reported directly from the thread
	 * that finds them.
	 */
	final class CallbackHandler extends Handler 
    {
		public CallbackHandler(Looper looper) {
			super(looper);
		}
        @Override
        public void handleMessage(Message msg) {
            // The casts depend on the sender: MSC result messages carry the raw byte[] result and
            // gender messages carry a Gender.
            switch (msg.what){
            case MSG_CB_SELF_ERROR:
            	notifySelfError(msg.arg1);
            	break;
            case MSG_CB_SELF_FINISH:
            	notifyFinish();
            	break;
            case MSG_CB_MSC_ALLRESULT:
            	onMscResult((byte[])msg.obj, true);
            	break;
            case MSG_CB_MSC_PARTRESULT:
            	onMscResult((byte[])msg.obj, false);
            	break;
            case MSG_CB_MSC_ERROR:
            	onMscError(msg.arg1);
            	break;
			case MSG_CB_SPEECH_BEGIN:
				notifyBeginOfSpeech();
				break;
			case MSG_CB_SPEECH_END:
				notifyEndOfSpeech();
				break;
			case MSG_CB_GENDER_RESULT:
				notifyGender((Gender)msg.obj);
				break;
			case MSG_CB_RECORD_PROGRESS:
				notifyProgress(msg.arg1);
				break;
            default:
            	LoggingTime.e(TAG, "mCallbackHandler error msg:" + msg);
                break;
            }
        }
        
    }
	/**
	 * Serializes control commands: each Message is taken in FIFO order and handled to completion,
	 * so a start queued behind an abort sees the status that abort left.
	 */
	class RecognizerThread extends BaseThread {
		LinkedBlockingQueue<Message> messageQueue = new LinkedBlockingQueue<Message>();

		private RecognizerThread() {
		}

		/** 入队消息 */
		private void enqueue(Message m) {
			messageQueue.add(m);
		}
		
		/* (non-Javadoc)
		 * @see com.iflytek.yd.util.thread.BaseThread#threadProc()
		 */
		@Override
		protected void threadProc() {
			// take() blocks until a command arrives; an interrupt is only logged and the loop
			// waits again while running is set.
			while (running) {
				try {
					Message m = messageQueue.take();
					dispatch(m);
				} catch (InterruptedException e1) {
					LoggingTime.d(TAG, "InterruptedException");
				}
			}
		}
		
		
		private void dispatch(Message m){
			switch(m.what){
			case MSG_RECOGNIZER_START:
				handleStart(m);
				break;
			case MSG_RECOGNIZER_STOP:
				handleStop(m);
				break;
			case MSG_RECOGNIZER_ABORT:
				handleAbort(m);
				break;
			case MSG_RECOGNIZER_RESTART:
				restartRecognize(m);
				break;
			default:
				LoggingTime.e(TAG, "processMessage error "+m.what);
			break;
				
			}
			
		}
		
		/**
		 * Allowed only from Recording, since setStatus accepts Restarting only from there. It ends
		 * the current MSC session and opens a new "sms" session while the recorder keeps running.
		 * Because Restarting is neither EndRecord nor WaitResult, VadThread keeps running VAD and
		 * feeding audio during the restart.
		 */
		private void restartRecognize(Message m){
			Logging.d("wei-msc", "current state is "+status.toString());
			LoggingTime.resetTime();
			LoggingTime.d("wei-msc", "abort recognize begin");
			if(setStatus(RecoStatus.Restarting)){
				mscRecognizer.abortRecognize(0);
				LoggingTime.d("wei-msc", "abort recognize end , waiting stop");
				int wait_time = 0;
				
				// Polls in 50 ms steps. After 40 sleeps wait_time is 2000 and the loop continues;
				// the 41st gives 2050 and breaks, so the wait ends near 2 s whether or not the
				// engine is idle. An interrupted sleep adds nothing to wait_time.
				while (!mscRecognizer.isIdle())
				{
					try
					{
						Thread.sleep(50);
						wait_time += 50;
						if (wait_time <= 2000)
						{
							LoggingTime.i(TAG, "mMsc.abort wait.... ");
							continue;
						}
						
					}catch (InterruptedException e1){
						e1.printStackTrace();
						continue;
					}
					break;
				}
				LoggingTime.d("wei-msc", "msc stop end .....");
				
				// The new session uses the live recorder's rate; if handleStop has already nulled
				// the recorder, 16000 is used.
				int sampleRate = 0;
				if(null!=pcmRecorder){
					LoggingTime.e(TAG, "sample rate is "+sampleRate);
					sampleRate = pcmRecorder.getSampleRate();
				}else {
					sampleRate = 16000;
				}
				// Drops results kept from the aborted session so that a later notifyFinish reports
				// only the new one.
				clearResults();
				mscRecognizer.beginRecognize("sms", "sms",
							sampleRate, recognizeMode, MscType.sms);
				setStatus(RecoStatus.Recording);
				Logging.d("wei-msc", "current state is "+status.toString());
				LoggingTime.d("wei-msc", "msc restart over ....");			
			}
			
		}
		
		private void handleStart(Message m){
			LoggingTime.resetTime();
			// Lets feedAudio emit its trace only for the first chunk of this session.
			firstAudioPending = true;
			SpeechTrace.reset(SpeechTrace.Category.ISR);
			SpeechTrace.start(SpeechTrace.Category.ISR);
			StartArgs args = (StartArgs)m.obj;
			Intent intent = args.intent;
			RecognitionListener listener = args.listener;

			
			// A start while busy is not queued for later: the new listener gets 800009, a stop is
			// queued for the listener that owns the running session, and this request is dropped.
			if (status != RecoStatus.Idle)
			{
				if (listener != null)
					notifyError(listener, 800009);
				LoggingTime.e(TAG, "onStartReco but old is runing. mCurrentListener="+currentListener);
				stopRecognize(currentListener);
				return;
			}
			SpeechTrace.trace(TAG,"onStartReco status change over",SpeechTrace.Category.ISR);
			
			if (intent == null)
			{
				notifyError(listener, 800018);
				return;
			}
			
			// Stored in the engineType field further down, where it is only passed to checkEngine.
			int engineType = intent.getIntExtra("engine_type", 16);
			
			// These local values, not the vadBeginTimeout and vadEndTimeout fields, are what reach
			// vadCheck below.
			int tempVadBegin, tempVadEnd;
			tempVadBegin = 5000;
			tempVadEnd = Integer.MAX_VALUE;
			
			connectionManager = new ConnectionManager(context);
			// The network check comes before any status change, so this failure leaves status Idle
			// and needs no cleanup.
			if (!connectionManager.isNetworkAvailable())
			{
				notifyError(listener, 800008);
				return;
			}
			
			LoggingTime.d(TAG, "onStartReco begin");
			SpeechTrace.trace(TAG,"onStartReco param set over",SpeechTrace.Category.ISR);
			// From here on, each failure path has to bring status back to Idle, either directly or
			// through an abort, or later starts are refused with 800009.
			setStatus(RecoStatus.BeginRecord);
			currentListener = listener;
			
			if (pcmRecorder != null)
				pcmRecorder.stop();
			
			try
			{
				pcmRecorder = new PcmRecorder(context);
				pcmRecorder.setCallback(instance);
			}
			catch (Exception e1)
			{
				pcmRecorder = null;
			}


			// Idle is accepted from BeginRecord. Error 800011 goes through CallbackHandler to
			// notifySelfError, which also clears currentListener.
			if (pcmRecorder == null)
			{
				setStatus(RecoStatus.Idle);
				mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CB_SELF_ERROR, 800011,0));
				return;
			}
			LoggingTime.d(TAG, "onStartReco create PcmRecorder ok");
			SpeechTrace.trace(TAG,"onStartReco create PcmRecorder ok",SpeechTrace.Category.ISR);
			
			// Resetting both codes means notifyFinish sees only errors raised during this session.
			SpeechRecognizer.this.engineType = engineType;
			localErrorCode = 0;
			mscErrorCode = 0;
			
			clearResults();
			vadCheck.setEndPointParam(tempVadEnd);
			vadCheck.setBeginPointParam(tempVadBegin);
			vadCheck.setSpeechTimeout(recordTimeout);
			// Clears audio still queued from an earlier session and the VAD state before new
			// chunks arrive.
			vadThread.reset();
			vadCheck.setEarlyStartEnable();
			LoggingTime.d(TAG, "onStartReco engine=" + SpeechRecognizer.this.engineType + " RecordTimeout=" + recordTimeout +
						" vadEnd=" + tempVadEnd + " vadBegin="+ tempVadBegin);
			SpeechTrace.trace(TAG,"onStartReco Vad setparam over",SpeechTrace.Category.ISR);


			// The scene doubles as the grammar when web_grammar is missing or empty.
			String msc_type = intent.getStringExtra("web_scene");
			String msc_grammar = intent.getStringExtra("web_grammar");
			if (msc_grammar == null || msc_grammar.length() == 0)
				msc_grammar = msc_type;
			LoggingTime.d(TAG, "onStartReco msc_type="+msc_type+" msc_grammar="+msc_grammar);
			speechParamConfig.setAction(null);

			// The MSC session is opened before recording starts, so the first chunks have a
			// session to go to.
			mscRecognizer.beginRecognize(msc_type, msc_grammar,
					pcmRecorder.getSampleRate(), recognizeMode, MscType.sms);
			
			// Detection runs only when the stored setting equals "Auto", ignoring case; the
			// default "Female" turns it off. The flag also decides whether stop and abort touch
			// the detector.
			genderDetectEnabled = SettingsStore.getInstance().getString("com.iflytek.translateTTS_ROLE_SEX", "Female").equalsIgnoreCase("Auto");
			Log.e("GenderDetector", "startDetector = "+genderDetectEnabled);
			if(genderDetectEnabled){
				genderDetector.startDetect();
			}
			
			SpeechTrace.trace(TAG,"onStartReco msc beginRecognize over",SpeechTrace.Category.ISR);
			LoggingTime.d(TAG, "onStartReco startRecording ");
			pcmRecorder.startRecording();			
			// Recording is set before the check below. If recording did not start, both codes
			// become 800001 and abortSelf queues an abort with arg1 = 1. It runs after this
			// handler returns and posts the finish, so the listener gets onError(800001).
			setStatus(RecoStatus.Recording);
			SpeechTrace.trace(TAG,"onStartReco pcmRecorder start recording over",SpeechTrace.Category.ISR);
			if (pcmRecorder.isRecording())
			{
				LoggingTime.d(TAG, "onStartReco startRecording ok");
				mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CB_SPEECH_BEGIN));
			}
			else {
				LoggingTime.d(TAG, "onStartReco startRecording faild");
				localErrorCode = 800001;
				mscErrorCode = 800001;
				abortSelf();
			}
			SpeechTrace.trace(TAG,"onStartReco onStartReco over",SpeechTrace.Category.ISR);
			LoggingTime.d(TAG, "onStartReco end");
			

		
		}
		
		/**
		 * Handles a stop from the caller, from VAD end-point detection or from the record timeout.
		 */
		private void handleStop(Message m){
			if(genderDetectEnabled){
				genderDetector.stopDetect();
			}
			RecognitionListener listener = (RecognitionListener)m.obj;
			// A stop from a listener other than the current one is ignored. When no listener is
			// current, any stop is accepted.
			if (currentListener != null && currentListener != listener)
			{
				LoggingTime.e(TAG, "onStopReco error listner:"+listener+" != Current:"+currentListener);
				return;
			}

			// A repeated stop after WaitResult only logs, so MSC stopRecognize is not sent twice.
			if (status == RecoStatus.Idle || status == RecoStatus.WaitResult)
			{
				LoggingTime.e(TAG, "onStopReco  but is not runing.");
			}
			else {
				LoggingTime.d(TAG, "onStopReco begin");
				// EndRecord is accepted only from Recording. From BeginRecord or Restarting the
				// recorder is left running and only the MSC stop below runs.
				if (setStatus(RecoStatus.EndRecord))
				{
					pcmRecorder.stop();
					pcmRecorder = null;
					
					VadFileLog.close();
					if (!checkEngine(engineType))
					{
						// WaitResult makes processAudio skip VAD and flush the queued audio.
						// SPEECH_END tells the listener that capture ended.
						setStatus(RecoStatus.WaitResult);
						Log.d("SpeechView", "setStatus(RecoStatus.WaitResult)");
						mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CB_SPEECH_END));
					}
					else {
						setStatus(RecoStatus.WaitResult);
						Log.d("SpeechView", "setStatus(RecoStatus.WaitResult)");
						mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CB_SPEECH_END));
					}
				}
				
				// Ends the audio input to MSC; the final result then comes back through onResult
				// with lastResult set and is handled by onMscResult in WaitResult.
				mscRecognizer.stopRecognize();
				LoggingTime.d(TAG, "onStopReco end");
			}
		}
		
		private void handleAbort(Message m){
			if (RecoStatus.Idle == status)
			{
				LoggingTime.e(TAG, "onAbortReco but not runing.");
				return;
			}
			
			RecognitionListener listener = (RecognitionListener)m.obj;
			if (currentListener != null && currentListener != listener)
			{
				LoggingTime.e(TAG, "onAbortReco error listner:"+listener+" != Current:"+currentListener);
				return;
			}
			LoggingTime.d(TAG, "onAbortReco begin");
			
			
			// arg1 is 1 only when abortSelf queued the abort. Only then is the finish posted, so
			// the listener gets results or an error; an abortRecognize call gets no final
			// callback. The post happens before the MSC wait below, so notifyFinish may run on the
			// callback thread while this method continues.
			if (m.arg1 == 1)
			{
				mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CB_SELF_FINISH));
			}
			
			// Only a session still recording has its recorder stopped here; it passes through
			// EndRecord to WaitResult so that the Idle step below applies.
			if(RecoStatus.Recording == status)
			{
				if(setStatus(RecoStatus.EndRecord))
				{
					pcmRecorder.stop();
					pcmRecorder = null;
					
					VadFileLog.close();
					
					setStatus(RecoStatus.WaitResult);
				}
			}
			// Same bounded wait as in restartRecognize: 50 ms polls, ending after about 2050 ms
			// even if MSC never becomes idle.
			mscRecognizer.abortRecognize(0);

			int wait_time = 0;
			
			while (!mscRecognizer.isIdle())
			{
				try
				{
					Thread.sleep(50);
					wait_time += 50;
					if (wait_time <= 2000)
					{
						LoggingTime.i(TAG, "mMsc.abort wait.... ");
						continue;
					}
					
				}catch (InterruptedException e1){
					e1.printStackTrace();
					continue;
				}
				break;
			}
				
			// Only a session in WaitResult returns to Idle here; a session in any other status
			// keeps it.
			if(RecoStatus.WaitResult == status)
			{
				setStatus(RecoStatus.Idle);
			}
			
			LoggingTime.d(TAG, "onAbortReco end");
			if(genderDetectEnabled){
				genderDetector.abortDetect();
			}
			
		}
	}
	/**
	 * 音频 VAD 检测线程
	 */
	class VadThread extends BaseThread{
		/**
		 * Holds copies of recorded chunks in arrival order until VAD processes them.
		 */
		LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<byte[]>();
		VadData vadData = new VadData();
		
		private VadThread() {
		}
		
		/**
		 * 原始音频进队
		 * @param byData 音频数据
		 * @param nLen 有效长度
		 * @return 是否成功
		 */
		public boolean enqueue(byte[] byData, int nLen) {
			// Copies the first nLen bytes, so the queued chunk no longer depends on the caller's
			// buffer after return. An nLen larger than byData.length throws from arraycopy.
			byte[] data = new byte[nLen];
			System.arraycopy(byData, 0, data, 0, nLen);
			return audioQueue.add(data);

		}
		
		private void reset(){
			audioQueue.clear();
			vadCheck.reset();
		}
		/* (non-Javadoc)
		 * @see com.iflytek.yd.util.thread.BaseThread#threadProc()
		 */
		@Override
		protected void threadProc() {
			setPriority(Thread.MAX_PRIORITY);
			while (running) {
				byte[] byData;
				try {
					byData = audioQueue.take();
				} catch (InterruptedException e1) {
					LoggingTime.w(TAG, "VADThread queueAudioData.take() error", e1);
					sleep(5000);
					continue;
				}
				if (byData == null) {
					continue;
				}
				// The backlog size is used only for logging when chunks pile up behind processing.
				int size = audioQueue.size();
				if(size >0){
					LoggingTime.i(TAG, "VADThread take data size."+audioQueue.size());
				}
				processAudio(byData, byData.length);
			}
		};

		void processAudio(byte[] byteData, int len) {
			/*
			 * 录音已结束：不再做端点检测，直接送入当前及队列中剩余的音频
			 */
			if (status == RecoStatus.EndRecord || status == RecoStatus.WaitResult) {
				// Once capture has ended, VAD is skipped. The current chunk and everything still
				// queued go straight to MSC in one pass, so the tail audio arrives before the
				// final result. The drain stops early only if the thread stops running.
				feedAudio(byteData,byteData.length);
				while (running) {
					byte[] queuedData = audioQueue.poll();
					if (queuedData == null) {
						break;
					}
					feedAudio(queuedData,queuedData.length);
				}

				return;
			}

			/*
			 * 录音中：进行 VAD 端点检测
			 */
			boolean bError = false;
			// checkVAD fills vadData and fixFetchData turns it into a status code. Per the logs,
			// 10 means no data and 8 an end point. Because checkEngine returns false here, both
			// codes queue a stop for the current listener rather than resetting VAD.
			vadCheck.checkVAD(byteData, byteData.length, vadData);
			vadData.status = vadCheck.fixFetchData(vadData);
			switch (vadData.status) {
			case 10:
				LoggingTime.d(TAG, "vadCheckData ERROR_NO_DATA");
				if (!checkEngine(engineType)){
					stopRecognize(currentListener);
				}
				else {
					vadCheck.reset();
				}
				break;

			case 8:
				LoggingTime.e(TAG, "vadCheckData  get endpoint or front point");
				if (!checkEngine(engineType))
					stopRecognize(currentListener);
				else {
					vadCheck.reset();
				}
				break;

			}
			// The chunk is reported and fed even when a stop was just queued; the stop runs later
			// on RecognizerThread, and then the status change sends later chunks down the flush
			// path.
			if (!bError) {
				// Runs on VadThread, not through CallbackHandler.
				notifyVolume(vadData.volumeLevel);
				feedAudio(byteData, byteData.length);
			}
		}
	}
	
    /**
     * MSG_RECOGNIZER_* values go to RecognizerThread's queue and MSG_CB_* values go to
     * CallbackHandler; each group's dispatch switch needs its values distinct.
     */
    static private final int MSG_RECOGNIZER_START = 1;
    static private final int MSG_RECOGNIZER_STOP = 2;
    static private final int MSG_RECOGNIZER_ABORT = 3;
    static private final int MSG_RECOGNIZER_RESTART = 4;
    static private final int MSG_CB_SELF_ERROR = 11;
    static private final int MSG_CB_MSC_PARTRESULT = 13;
    static private final int MSG_CB_MSC_ALLRESULT = 12;
    static private final int MSG_CB_MSC_ERROR = 16;
    static private final int MSG_CB_SELF_FINISH = 19;
    static private final int MSG_CB_SPEECH_BEGIN = 20;
    static private final int MSG_CB_SPEECH_END = 21;
    static private final int MSG_CB_GENDER_RESULT = 23;
    static private final int MSG_CB_RECORD_PROGRESS = 24;

    /**
     * The most recently created recognizer. createInstance replaces it without stopping the
     * threads of the previous one.
     */
    private static SpeechRecognizer instance;
    
	private final static String TAG = "SPEECH_SpeechRecognizer";
	private Context context;
	private RecognizerConfig speechConfig = null;
	private PcmRecorder pcmRecorder;

	private GenderDetector genderDetector;
	private RecognizerThread recognizerThread;
	private IMscRecognizer mscRecognizer;
	private VadCheck vadCheck;
	private Looper looper;
	private CallbackHandler mCallbackHandler;
	private SpeechParamConfig speechParamConfig;
	private VadThread vadThread;
	private ResultParser resultParser;
	private ConnectionManager connectionManager;
	
	/**
	 * The allowed transitions are enforced in setStatus; a normal session runs Idle, BeginRecord,
	 * Recording, EndRecord, WaitResult, Idle.
	 */
	enum RecoStatus {
		Idle, BeginRecord, Recording,Restarting, EndRecord, WaitResult
	}
	
	private RecoStatus status = RecoStatus.Idle;
	private int recognizeMode = 0; 
	private int vadBeginTimeout = 5000;
	private int vadEndTimeout = Integer.MAX_VALUE;
	/**
	 * Compared against the time passed to onRecordData, and passed to vadCheck as its speech
	 * timeout at each start.
	 */
	private int recordTimeout = 30000;
	private int engineType = 0;
	private RecognitionListener currentListener;
	private int localErrorCode = 0;
	private int mscErrorCode = 0;
	private List<ViaAsrResult> resultList = new ArrayList<ViaAsrResult>();
	/**
	 * Set in handleStart and cleared by the first feedAudio call of the session.
	 */
	private boolean firstAudioPending = false;
	private boolean genderDetectEnabled;
	
	/**
	 * Starts the recognizer, callback and VAD threads, and wires the MSC and gender listeners to
	 * this object. A failed VAD initialize is only logged, and construction continues.
	 */
	private SpeechRecognizer(Context context, RecognizerConfig speechConfig) {
		this.context = context;
		this.speechConfig = speechConfig;

		recognizerThread = new RecognizerThread();
		recognizerThread.setPriority(Thread.MAX_PRIORITY);
		recognizerThread.setName("RecognizerThread");
		recognizerThread.start();

		mscRecognizer = MscFactory.createMscRecognizer(context, mscListener, speechConfig.getAppId(),
				speechConfig.getMscParams());
		vadCheck = VadCheck.createVadCheck();
		if (!vadCheck.initialize())
			LoggingTime.e(TAG, "SpeechRecognizer create but not initialize mVad.");
		// The HandlerThread's looper backs CallbackHandler, so all posted callbacks run in order
		// on one thread.
		HandlerThread t = new HandlerThread("RecognizerMsgThread", 5);
		t.start();
		looper = t.getLooper();
		mCallbackHandler = new CallbackHandler(looper);

		vadThread = new VadThread();
		vadThread.setPriority(Thread.MAX_PRIORITY);
		vadThread.setName("VadThread");
		vadThread.start();
		resultParser = new ViaAsrResultParser();
		speechParamConfig = SpeechParamConfig.getInstance(context);
		genderDetector = GenderDetector.getInstance();
		genderDetector.setListener(genderListener);
	}

	public static SpeechRecognizer createInstance(Context context, RecognizerConfig speechConfig) {
		instance = new SpeechRecognizer(context, speechConfig);
		return instance;
	}
	
	/**
	 * Throws until createInstance has run at least once.
	 */
	public static SpeechRecognizer getInstance(){
		if(null==instance){
			throw new NullPointerException("Please createInstance first");
		}
		
		return instance;
		
	}
	
	public void initialize(String appId, int timeout){
		mscRecognizer.initialize(appId, timeout);
		
	}
	
	public void reinitialize(){
		mscRecognizer.reinitialize();
	}

	/**
	 * Returns at once; the outcome reaches the listener later from RecognizerThread or
	 * CallbackHandler.
	 */
	@Override
	public void startRecognize(Intent intent, RecognitionListener listener) {
		Message msg = new Message();
		msg.what = MSG_RECOGNIZER_START;
		msg.obj = new StartArgs(intent, listener);
		recognizerThread.enqueue(msg);
		
	}

	@Override
	public void stopRecognize(RecognitionListener listener) {
		Message msg = new Message();
		msg.what = MSG_RECOGNIZER_STOP;
		msg.obj =listener;
		recognizerThread.enqueue(msg);
	}

	@Override
	public void abortRecognize(RecognitionListener listener) {
		Log.d("SpeechView", "abortRecognize");
		Message msg = new Message();
		msg.what = MSG_RECOGNIZER_ABORT;
		msg.obj =listener;
		msg.arg1 = 0;
		recognizerThread.enqueue(msg);
	}

	/**
	 * The listener argument is not checked. Restarting and EndRecord count as not running, and
	 * status is read without the lock that getStatus takes.
	 */
	@Override
	public boolean isRunning(RecognitionListener listener) {
        boolean isRuning = false;
        if (status == RecoStatus.BeginRecord
                || status == RecoStatus.Recording
                || status == RecoStatus.WaitResult)
        {
            isRuning = true;
        }
        return isRuning;
    }

	/**
	 * Runs on the caller's thread, not RecognizerThread. Without a network it reports 800008 and
	 * sends nothing; otherwise it replaces currentListener, which onSearchResult clears after
	 * answering.
	 */
	@Override
	public void searchText(Intent intent, RecognitionListener listener) {
		
		
		String sn = "";
		String word = "";
		String entry = null;
		String action = null;
        // With a null intent the engine gets an empty scene and empty word, and the action is left
        // null.
        if (intent != null)
        {
            sn = intent.getStringExtra("web_scene");
			word = intent.getStringExtra("search_text");
			entry = intent
					.getStringExtra("search_entry");
			action = intent
					.getStringExtra("web_action");
			if (entry == null)
				entry = "input";
			speechParamConfig.setAction(entry);
        }

        ConnectionManager connectionManager = new ConnectionManager(context);
			if (!connectionManager.isNetworkConnected()) 
			{
				if (listener != null)
                {
                    listener.onSearchResult(null, 800008);
                }
                return;
            }
 
        currentListener = listener;
		speechParamConfig.setVaAction(action);
		mscRecognizer.searchText(sn, word);
	}

	/**
	 * Runs on the recorder's callback thread. Past recordTimeout the stop is only queued, so
	 * status can still be Recording for the next chunks, and the stop and onTimeout repeat until
	 * handleStop runs.
	 */
	@Override
	public void onRecordData(byte[] dataBuffer, int length, long time) {
		if(time>recordTimeout){
			LoggingTime.d(TAG, "onRecordData speech too long");
			if (status == RecoStatus.Recording || status == RecoStatus.BeginRecord)
			{
				stopRecognize(currentListener);
				currentListener.onTimeout();
			}
		}
		// A chunk whose bytes are all zero is dropped before VAD. The check looks at the whole
		// buffer, not just the first length bytes.
		if(isSilent(dataBuffer)){
			Logging.e("wei-vad", "zero data , not put to vad");
			return;
		}
		vadThread.enqueue(dataBuffer, length);
	}
	/**
	 * Returns true for an empty array, since no byte differs from zero.
	 */
	private boolean isSilent(byte[] data){
		for(int i =0; i<data.length; i++){
			if(data[i]!=0){
				return false;
			}
		}
		return true;
	}
	

	
	/**
	 * Every forwarded chunk goes to the file log, the MSC engine and the gender detector with the
	 * same length.
	 */
	private void feedAudio(byte[] dataBuffer, int length){
		VadFileLog.writeOriginalData(dataBuffer);
		if (firstAudioPending) {
			firstAudioPending = false;
			SpeechTrace.trace(TAG, "msc first put audio data...", SpeechTrace.Category.ISR);
		}		
		mscRecognizer.putRecordData(dataBuffer, length);
		genderDetector.putAudioData(dataBuffer, length);
	}
	
	private boolean checkEngine(int engineType){
		return false;
	}
	/**
	 * arg1 = 1 marks the abort as self-initiated, which makes handleAbort post the finish
	 * callback.
	 */
	private void abortSelf(){
		Message msg = new Message();
		msg.what = MSG_RECOGNIZER_ABORT;
		msg.obj =currentListener;
		msg.arg1 = 1;
		recognizerThread.enqueue(msg);
		
	}
	
	public synchronized RecoStatus getStatus(){
		return status;
	}
	
	/**
	 * Transition table: BeginRecord only from Idle; Recording from BeginRecord or Restarting;
	 * EndRecord and Restarting only from Recording; WaitResult only from EndRecord; Idle from
	 * anything but Recording. Any other target is accepted unchecked. A refused change returns
	 * false and leaves status as it was.
	 */
	private synchronized boolean setStatus(RecoStatus newStatus){
		if (newStatus == RecoStatus.BeginRecord)
		{
			if (status != RecoStatus.Idle)
			{
				LoggingTime.d(TAG, "setStatus "+status+"==>"+newStatus+" ERROR");
				return false;
			}
		}
		else if(newStatus == RecoStatus.Recording) {
			if (status != RecoStatus.BeginRecord && status != RecoStatus.Restarting)
			{
				LoggingTime.d(TAG, "setStatus "+status+"==>"+newStatus+" ERROR");
				return false;
			}
		}
		else if (newStatus == RecoStatus.EndRecord)
		{
			if (status != RecoStatus.Recording)
			{
				LoggingTime.d(TAG, "setStatus "+status+"==>"+newStatus+" ERROR");
				return false;
			}
		}
		else if (newStatus == RecoStatus.WaitResult)
		{
			if (status != RecoStatus.EndRecord)
			{
				LoggingTime.d(TAG, "setStatus "+status+"==>"+newStatus+" ERROR");
				return false;
			}
		}
		else if (newStatus == RecoStatus.Idle)
		{
			if (status == RecoStatus.Recording)
			{
				LoggingTime.d(TAG, "setStatus "+status+"==>"+newStatus+" ERROR");
				return false;
			}
		}
		else if (newStatus == RecoStatus.Restarting)
		{
			if (status != RecoStatus.Recording)
			{
				LoggingTime.d(TAG, "setStatus "+status+"==>"+newStatus+" ERROR");
				return false;
			}
		}
		
		LoggingTime.d(TAG, "setStatus "+status+"==>"+newStatus+" OK");
		status = newStatus;
		return true;
	}

	/**
	 * Locks resultList, as addResults does, because results are added on the callback thread while
	 * starts clear them on RecognizerThread.
	 */
	private void clearResults() {
		synchronized (resultList) {
			while (!resultList.isEmpty()) {
				resultList.remove(0);
			}
		}
	}

	/**
	 * Null or empty lists add nothing, so an empty final result leaves resultList empty and
	 * notifyFinish falls back to an error.
	 */
	private void addResults(List<ViaAsrResult> result) {
		if (result == null || result.size() == 0)
			return;

		synchronized (resultList) {
			for (ViaAsrResult item : result) {
				resultList.add(item);
			}
		}
	}
	private void notifyError(RecognitionListener listener, int errorCode) {
		if (listener != null) {
			try {
				listener.onError(errorCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void notifyVolume(int vol) {
		if (currentListener != null) {
			try {
				currentListener.onVolume(vol);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void notifySelfError(int errorCode) {
		if (currentListener != null) {
			try {
				currentListener.onError(errorCode);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "onSelfErrorCallback mCurrentListener = null");
			currentListener = null;
		}
	}
	/**
	 * With collected results the listener gets onResults. Otherwise the error comes from
	 * mscErrorCode first, then localErrorCode, then 800003, which the log names ERROR_NO_MATCH.
	 * Example: a failed recording start sets both codes to 800001, so onError(800001) is sent.
	 * Clearing the listener afterwards drops any later callbacks for that session.
	 */
	private void notifyFinish() {
		if (currentListener == null) {
			LoggingTime.d(TAG, "onSelfFinisCallback mCurrentListener null");
		} else {
			if (resultList.size() > 0) {
				try {
					LoggingTime.e(TAG, "onSelfFinisCallback size=" + resultList.size());
					currentListener.onResults(resultList);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else {
				int errorId = 0;
				if (mscErrorCode > 0)
					errorId = mscErrorCode;
				else if (localErrorCode > 0)
					errorId = localErrorCode;

				LoggingTime.e(TAG, "onSelfFinisCallback error=" + errorId);
				if(errorId==0){
					LoggingTime.e(TAG, "onSelfFinisCallback error=0 set to ERROR_NO_MATCH");
					errorId = 800003;
				}

				try {
					currentListener.onError(errorId);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			
			Log.d(TAG, "onSelfFinishCallback mCurrentListener = null");
			currentListener = null;
		}
	}
	
	private void notifyEndOfSpeech(){
		if (currentListener != null) {
			try {
				currentListener.onEndOfSpeech();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	private void notifyBeginOfSpeech(){
		if (currentListener != null) {
			try {
				currentListener.onBeginOfSpeech();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	private void notifyGender(Gender gender){
		Log.d(TAG, "onIrrResultCallback");
		
		if (currentListener != null) {
			try {
				Log.d(TAG,"mCurrentListener.onGenderResult");
				currentListener.onGender(gender);
				
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void notifyProgress(int progress){
		if(null!=currentListener){
			try {
				currentListener.onProgress(progress);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * A zero code is replaced by 10100 so notifyFinish treats it as an error. Storing it before
	 * abortSelf lets the finish report it when no results were collected.
	 */
	private void onMscError(int errorCode){
		LoggingTime.e(TAG, "onMscErrorCallback " + errorCode);

		if(errorCode==0){
			LoggingTime.e(TAG, "onMscErrorCallback errorCode set to 10100");
			errorCode = 10100;
		}
		
		
		mscErrorCode = errorCode;
		LoggingTime.d(TAG, "onMscErrorCallback selfAbortRecognize.");
		abortSelf();
		
	}
	
	
	/**
	 * Partial results go straight to the listener. A final result is kept only while status is
	 * WaitResult, and then triggers the self-abort that delivers everything; a final result
	 * arriving in any other status is parsed and discarded.
	 */
	private void onMscResult(byte[] result, boolean isLastResult){
		Log.d(TAG, "onMscResultCallback");
		
		List<ViaAsrResult> desResult = new ArrayList<ViaAsrResult>();

		if (resultParser != null)	
			resultParser.parse(result, desResult);
		
		if (isLastResult)
		{
			if (currentListener == null)
				LoggingTime.d(TAG, "onMscResultCallback mCurrentListener null.");
			
			if (desResult.size() == 0)
				LoggingTime.d(TAG, "onMscResultCallback desResult size 0.");
			
			if (getStatus() == RecoStatus.WaitResult)
			{
				addResults(desResult);
				abortSelf();
				LoggingTime.d(TAG, "onMscResultCallback | self abort recognize");
				SpeechTrace.trace(TAG, "onMscResultCallback | self abort recognize",SpeechTrace.Category.ISR);
			}
		}
		else {
			if (currentListener == null)
				LoggingTime.d(TAG, "onMscResultCallback mCurrentListener null.");
			else if (desResult.size() == 0)
				LoggingTime.d(TAG, "onMscResultCallback desResult size 0.");
			else {
				try {
					currentListener.onPartialResults(desResult);
					SpeechTrace.trace(TAG, "onParTialResults get ",SpeechTrace.Category.ISR);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * onError and onResult only post to CallbackHandler; onSearchResult calls the listener on the
	 * engine's own callback thread.
	 */
	private IMscListener mscListener = new IMscListener(){

		@Override
		public void onInitFinish(boolean arg0) {
			
		}

		@Override
		public void onSessionBegin() {
			
		}

		@Override
		public void onError(int errorCode) {
			Log.d(TAG, "onError error = " + errorCode);
	        mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CB_MSC_ERROR, errorCode,0));
		}

		@Override
		public void onResult(byte[] result, boolean lastResult) {
			Log.d(TAG, "onResult ");
			if (lastResult) {
	            mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CB_MSC_ALLRESULT, 0, 0, result));
	        }
			else {
	            mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CB_MSC_PARTRESULT, 0, 0, result));
	        }
			
		}

		@Override
		public void onSearchResult(byte[] result, int errorCode) {
			List<ViaAsrResult> desResult = null;
			if (result != null)
			{
				desResult = new ArrayList<ViaAsrResult>();
				resultParser.parse(result, desResult);
			}
			
			if (desResult != null && desResult.size() > 0)
			{
				// The action type set for the search is applied to the first parsed result only.
				byte mode = speechParamConfig.getActionType();
				desResult.get(0).a(mode);
			}
			
			// A missing or empty parse overrides whatever errorCode the engine gave with 800022.
			if(desResult == null || desResult.size() == 0){
				errorCode = 800022;
			}
			
			
			if (currentListener != null)
			{ 
				try {
					currentListener.onSearchResult(desResult, errorCode);	
				} catch (NullPointerException e) {
					Logging.e(TAG, "onSearchResult NullPointerException");
				}
				currentListener = null;
			}	
		}

		@Override
		public void onDownloadResult(byte[] arg0, int arg1) {
			
		}

		@Override
		public void onNetStatusChange(int arg0, String arg1) {
			
		}

		@Override
		public void onUploadResult(String arg0, String arg1, int arg2, int arg3) {
			
		}

		@Override
		public void setLastTrafficFlow(int upTrafficFlow, int downTrafficFlow) {
			
		}

		
	};
	/**
	 * Results are posted to CallbackHandler so that onGender reaches the listener on the same
	 * thread as the other session callbacks.
	 */
	private GenderListener genderListener = new GenderListener() {
		
		@Override
		public void onGenderResult(Gender gender) {
			Logging.e(TAG, "current gender is "+gender);
			mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CB_GENDER_RESULT, 0, 0, gender));
		}
		
		@Override
		public void onError(int id) {
			Logging.e(TAG, "error occur id "+id);
			mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CB_RECORD_PROGRESS, id, 0, null));
		}
	};
	
	

}
