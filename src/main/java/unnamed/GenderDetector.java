/*
 * Wraps the native IIR engine to classify a speaker's gender from 16-bit audio and report male,
 * female or unkown to a listener. The singleton's constructor starts the worker thread and queues
 * init, which copies three resource files from the app's assets into its data directory and then
 * initialises the engine. The state moves from uninit to idle only when init returns 0.
 * startDetect opens a session in reading_data, and putAudioData feeds samples until the engine has
 * a result, which it delivers before returning to idle. stopDetect flushes the session to force a
 * result or an error, and abortDetect ends the session with no result.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.thread.BaseThread;

import iflytek.voice.iir.IIRapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Init, start, stop and abort are queued to one worker thread and run in order. putAudioData runs
 * on the caller's thread and acts only in reading_data. It and each queued command hold the
 * detector's lock, so they never run at the same time.
 */
public class GenderDetector implements IGenderDetector {
	
	/**
	 * Stays uninit when engine init fails, and handleStart only acts from idle, so every later
	 * start request is then ignored.
	 */
	private DetectorState state = DetectorState.uninit;
	private MsgThread msgThread;
	private GenderListener listener;
	private Context context;
	
	private static GenderDetector instance;
	
	/**
	 * Must run before getInstance; later calls keep the first instance. It stores the application
	 * context, which lives as long as the process.
	 */
	public static synchronized void createInstance(Context context)
	{
		Log.e("iir-vad", "create");
		Logging.d("GenderDetector", "called create context is " + context);
		if(instance == null)
		{
			Logging.d("GenderDetector", "called createInstance");
			instance = new GenderDetector(context.getApplicationContext());
		}
	}
	
	public static synchronized GenderDetector getInstance()
	{
		if(instance == null)
		{
			throw new NullPointerException("instance is null, first create instance");
		}
		return instance;
	}
	
	private GenderDetector(Context context)
	{
		Logging.e("GenderDetector", "GenderDetector create");
		this.context = context;
		msgThread = new MsgThread();
		msgThread.setName("gender detector");
		msgThread.setPriority(Thread.NORM_PRIORITY);
		msgThread.start();

		// The queue is first-in first-out, so this init runs before any start, stop or abort
		// queued after construction.
		sendInit();
	}
	
	private void sendInit()
	{
		DetectMessage msg = new DetectMessage();
		msg.what = 0;
		msgThread.enqueue(msg);
	}
	
	@Override
	public void startDetect()
	{
		Log.e("GenderDetector", "startDetector");
		DetectMessage msg = new DetectMessage();
		msg.what = 1;
		msgThread.enqueue(msg);
	}

	@Override
	public void stopDetect()
	{
		DetectMessage msg = new DetectMessage();
		msg.what = 2;
		msgThread.enqueue(msg);
	}

	@Override
	public void abortDetect()
	{
		DetectMessage msg = new DetectMessage();
		msg.what = 3;
		msgThread.enqueue(msg);
	}

	@Override
	public synchronized void putAudioData(byte[] pdata, int length)
	{
		
		if(getState() != DetectorState.reading_data )
		{
			return;
		}
		
		// length is in bytes and each sample is two bytes: 3200 bytes gives 1600 samples, and an
		// odd trailing byte is dropped by the integer division.
		int sampleCount = length/2;
		
		// An append error is only logged; the step below still runs on whatever data the engine
		// holds.
		int runErr = IIRapi.IAppendData(pdata, sampleCount, 2, 0);
		if(runErr != 0)
		{
			Logging.e("GenderDetector", "IIR api append data error + " + runErr);
		}
		
		
		// A return of 0 means the engine has enough data for a result; any other value leaves the
		// state in reading_data to wait for more audio.
		int stepRet = IIRapi.IRunStep();
		if(stepRet == 0)
		{
			Logging.e("GenderDetector", "putAudioData | has enough data");
			setState(DetectorState.wait_result);
			int gender = IIRapi.IGetResult().gender;
			// Engine code 0 maps to male and 1 to female; any other value stays unkown.
			Gender genderT = Gender.unkown;
			if(gender == 0)
			{
				genderT = Gender.male;
			}
			else if(gender == 1)
			{
				genderT = Gender.female;
			}
			
			if(listener != null)
			{
				// The listener runs on the caller's thread while the detector's lock is held, so
				// queued commands wait until it returns.
				listener.onGenderResult(genderT);
			}
			
			// The session ends after the result is delivered, so another startDetect is needed
			// before more audio is accepted.
			IIRapi.IEndSession();
			setState(DetectorState.idle);
			
		}
	}

	@Override
	public void setListener(GenderListener viaIirListener)
	{
		this.listener = viaIirListener;
	}
	
	// what: 0 init, 1 start, 2 stop, 3 abort
	class DetectMessage
	{
		int	what;
	}
	
	class MsgThread extends BaseThread
	{
		/**
		 * Unbounded queue, so enqueue never blocks the calling thread.
		 */
		private LinkedBlockingQueue<DetectMessage> messageQueue = new LinkedBlockingQueue<DetectMessage>();
		
		private void enqueue(DetectMessage m)
		{
			messageQueue.add(m);
		}
		
		@Override
		protected void threadProc()
		{
			DetectMessage m;
			// take blocks while the queue is empty. An interrupt is only logged, and the loop then
			// checks running again.
			while(running)
			{
				try
				{
					m = messageQueue.take();
					// The lock is taken only around dispatch and not around take, so putAudioData
					// is not blocked while the worker waits for a message.
					synchronized (GenderDetector.this)
					{
						dispatch(m);
					}
				}
				catch (InterruptedException e)
				{
					Logging.e("GenderDetector", "threadProc | InterruptedException ");
					
					e.printStackTrace();
				}
			}
		}
		
		private void dispatch(DetectMessage m)
		{
			if(m == null)
			{
				Logging.e("GenderDetector", "processMessage | message is null");
			}
			else
			{
				// Any code other than 0 to 3 is ignored.
				switch(m.what)
				{
				case 0:
					handleInit(m);
					break;
				case 1:
					handleStart(m);
					break;
				case 2:
					handleStop(m);
					break;
				case 3:
					handleAbort(m);
					break;
				}
			}
		}
		
		private void handleInit(DetectMessage msg)
		{
			// Resources are copied and their paths registered before IInitIIR runs.
			loadResources();
			int initResult = IIRapi.IInitIIR();
			Logging.d("GenderDetector", "initResult " + initResult);
			// Any non-zero result leaves the state at uninit.
			if(initResult == 0)
			{
				setState(DetectorState.idle);
			}
			Logging.d("GenderDetector", "onMsgInit | initResult is " + initResult);
		}
		
		private void handleStart(DetectMessage m)
		{
			Logging.e("GenderDetector", "onMsgStartDetect ");
			if(getState() != DetectorState.idle)
			{
				Logging.d("GenderDetector", "onMsgStartDetect | current state is not idle");
			}
			else
			{
				// The return value of IBeginSession is not checked. Both state changes happen in
				// one locked call, so no other code sees session_begin on this path.
				IIRapi.IBeginSession();
				setState(DetectorState.session_begin);
				setState(DetectorState.reading_data);
			}
		}
		
		private void handleStop(DetectMessage m)
		{
			DetectorState curStatus = getState();
			// Only reading_data has work to do; idle, session_begin and wait_result leave the
			// state unchanged.
			if(curStatus == DetectorState.idle)
			{
				Logging.e("GenderDetector", "onMsgStopDetect | curstate is idle , no need to stop");
			}
			else if(curStatus == DetectorState.session_begin)
			{
				
			}
			else if(curStatus == DetectorState.reading_data)
			{
				setState(DetectorState.wait_result);
				// Appends one zero sample with flag -1 instead of the 0 used in putAudioData, so
				// the engine is told the input is finished and must give a result now.
				byte[] finalData = new byte[2];
				IIRapi.IAppendData(finalData, 1, 2, -1);
				int runStep = IIRapi.IRunStep();
				if (runStep == 0)
				{
					Logging.e("GenderDetector", "putAudioData | has enough data");
					int gender = IIRapi.IGetResult().gender;
					Logging.e("GenderDetector", "putAudioData | has enough data gender = " + gender);
					Gender genderType = Gender.unkown;
					if(gender == 0)
					{
						genderType = Gender.male;
					}
					else if(gender == 1)
					{
						genderType = Gender.female;
					}
					
					if(listener != null)
					{
						listener.onGenderResult(genderType);
					}
					
					
				}
				else
				{
					// When the forced step does not return 0, the step's code goes to onError
					// instead of a gender result.
					if(listener != null)
					{
						listener.onError(runStep);
					}
				}
				
				// The session ends and the state returns to idle whether a result or an error was
				// reported.
				IIRapi.IEndSession();
				setState(DetectorState.idle);
				
			}
			else if(curStatus == DetectorState.wait_result)
			{
				
			}
		}
		
		private void handleAbort(DetectMessage m)
		{
			Logging.d("GenderDetector", "onMsgAbortDetect");
			DetectorState curStatus = getState();
			// uninit and idle do nothing; each of the three session states ends the engine session
			// and returns to idle.
			if(curStatus == DetectorState.idle)
			{
				Logging.d("GenderDetector", "onMsgAbortDetect | current state is idle , no need to abort");
			}
			else if(curStatus == DetectorState.session_begin
					|| curStatus == DetectorState.reading_data
					|| curStatus == DetectorState.wait_result)
			{
				Logging.d("GenderDetector", "onMsgAbortDetect | IIR end Session");
				IIRapi.IEndSession();
				setState(DetectorState.idle);
			}
		}
	}
	
	
	/**
	 * Synchronized on the instance, and Java locks are re-entrant, so calls from code that already
	 * holds the lock do not block.
	 */
	public synchronized void setState(DetectorState newStatus)
	{
		this.state = newStatus;
	}

	public synchronized DetectorState getState()
	{
		return this.state;
	}
	
	/*---------IIR 需要的资源配置---------*/
	private void loadResources()
	{
		// Directory under the app's data path, created if missing.
		String dlaPath = context.getApplicationInfo().dataDir + File.separator + "IIR";
		// Creates the IIR directory under the app's data directory, along with any missing
		// parents.
		ensureDirectory(dlaPath);
		
		String iirResDir = "iir";
		String iirAgeResName = "iir_age_16k_le.irf";
		String iirGenderResName = "iir_gender_16k_le.irf";
		String iirvadResName = "iir_vad_16k_le.irf";
		
		String iirAgeResPath = dlaPath + File.separator + iirAgeResName;
		String iirGenderResPath = dlaPath + File.separator + iirGenderResName;
		String iirvadResPath = dlaPath + File.separator + iirvadResName;
		
		// Each init overwrites the three files. A failed copy is only printed, and init still goes
		// on with the paths below.
		copyAsset(iirResDir + File.separator + iirAgeResName, iirAgeResPath);
		copyAsset(iirResDir + File.separator + iirGenderResName, iirGenderResPath);
		copyAsset(iirResDir + File.separator + iirvadResName, iirvadResPath);
		
		IIRapi.InitializeResPath(iirAgeResPath, iirGenderResPath, iirvadResPath);
		return;
	}
	
	private void ensureDirectory(String path)
	{
		File f = new File(path);
		if (!f.exists()) 
		{
			f.mkdirs();
		}
	}
	
	private void copyAsset(String inPath, String outPath) 
	{
		// FileOutputStream truncates any existing file at this path before writing.
		File out = new File(outPath);
		AssetManager assets = context.getAssets();
		InputStream in;
		
		try 
		{
			in = assets.open(inPath);
		} 
		catch (IOException e1) 
		{
			// If the asset cannot be opened, the method returns before the output file is created
			// or touched.
			e1.printStackTrace();
			return;
		}

		// The asset is read and written in chunks of up to 100 bytes until its end, and both
		// streams are closed on every path.
		final int BUFFER_SIZE = 100;
		int size;

		try (InputStream input = in; FileOutputStream outStream = new FileOutputStream(out))
		{
			byte[] buffer = new byte[BUFFER_SIZE];
			while ((size = input.read(buffer)) != -1)
			{
				outStream.write(buffer, 0, size);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

}
