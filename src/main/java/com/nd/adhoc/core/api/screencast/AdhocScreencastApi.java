/*
 * Controls screen casting through a shared singleton that wraps a native casting instance. Capture
 * is prepared by launching a version-specific screencast activity (API 21+ or 19–20), or, for ICR
 * below API 21, by storing a capture callback. startScreenCast records the parameters, then either
 * starts the AVC encoder and tells sNotify (hook mode) or queues start and stop tasks on a
 * single-thread executor that drive the activity or callback. Frame bytes reach native code
 * through sendScreenVideoStream or the capture data callback, both using cppPointer, which
 * getCppPointer must set first. Native status events are relayed to the registered
 * IScreencastNotify, and incoming casts are handed to a ScreenPlayer.
 */
package com.nd.adhoc.core.api.screencast;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nd.screen.activity.ScreencastActivity;
import com.nd.screen.activity.ScreencastActivityForKitKat;
import com.nd.screen.encoder.AvcEncoder;
import com.nd.screen.interfaces.ScreenCaptureCallback;
import com.nd.screen.interfaces.ScreenCaptureDataCallback;
import com.nd.screen.log.Log4jLogger;
import com.nd.screen.sdk.IScreencastNotify;
import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.exception.ExceptionUtils;

public class AdhocScreencastApi {

	/**
	 * Parsed from the string form of the SDK level; every branch below compares it with 19 and 21.
	 */
	private static int sysVersion =  Integer.parseInt(android.os.Build.VERSION.SDK);	//系统版本号
	/**
	 * Last parameters passed to doStartScreenOrCamera, kept so resumeScreenCast can start again
	 * with the same values.
	 */
	private static int sWidth, sHeight, sFrameRate, sBitRate;
	/**
	 * Native instance handle; it stays 0 until getCppPointer runs, and every native send or
	 * definition call passes it.
	 */
	private long cppPointer;
	private static String packageName;
	private static Context sContext;
	private String TAG = AdhocScreencastApi.class.getName();
	private AdhocScreencastApi callback = null;
	private ScreenPlayer player = new ScreenPlayer();
	private static AdhocScreencastApi instance = null;
	private static IScreencastNotify sNotify = null;
	
	/**
	 * Static, so the mode set through any instance applies to all; true routes frames through the
	 * AVC encoder and sNotify instead of the activity path.
	 */
	private static boolean bHookStream = false; 
	/**
	 * Volatile because the executor thread reads it when retrying a start; stopScreenCast clears
	 * it to end those retries.
	 */
	private static volatile boolean sRunning  = false;
	/**
	 * Set only after a start task succeeds on the executor, so pause and resume do nothing before
	 * that.
	 */
	private static volatile boolean sIsParamInit = false;
	/**
	 * One thread, so start and stop tasks run strictly in the order they were submitted.
	 */
	private static ExecutorService sExecutor = Executors.newSingleThreadExecutor();
	private static ScreenCaptureCallback sCallback;
	private static boolean sIsCaptureForICR = false;	

	public AdhocScreencastApi() {
		cppPointer = 0;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public  Long getCppPointer() {
		// Each call creates a new native instance and replaces the stored handle, so later sends
		// go to the newest one.
		cppPointer = AdhocScreencastNativeApi.Native_AdhocCreateScreencastInstance();
		return cppPointer;
	}

	public Integer getModuleID() {
		return 1;
	}
	
	/**
	 * 获取该类的实例
	 */
	public static synchronized AdhocScreencastApi getInstance()
	{
		if(instance == null)
			instance = new AdhocScreencastApi();
		return instance;
	}
	public synchronized boolean InitScreenPlayer(ScreenPlayer.ScreenPlayerCallback callback, Context parent) {
		Log4jLogger.getLogger();
		Log4jLogger.info("before InitScreenPlayer");
		return player.Init(callback, parent);
	}
	/**
	 * The uid is only logged; playback uses the size and frame rate alone.
	 */
	void OnScreenPlayerStart(String uid, int width, int height, int frameRate) {
		Log4jLogger.getLogger();
		Log4jLogger.info("before OnScreenPlayerStart {} {} {} {}", uid, width, height, frameRate);
		player.StartPlaying(width, height, frameRate);
		Log4jLogger.getLogger();
		Log4jLogger.info("after OnScreenPlayerStart");
	}

	void OnScreenPlayerData(String uid, byte[] data) {
		player.OnPlayingData(data);
	}

	void OnScreenPlayerEnd(String uid) {
		player.StopPlaying();
	}

	public void sendScreenVideoStream(byte[] data, int datalen, boolean isscreen) {
		// Forwards screen frames only when hook mode is off and non-screen frames only when it is
		// on, e.g. isscreen=true with bHookStream=false sends, and isscreen=true with
		// bHookStream=true drops.
		if(isscreen == !bHookStream)
			AdhocScreencastNativeApi.Native_AdhocSendScreenVideoStream(cppPointer, data, datalen);
	}


	public int AdhocModifyScreenCastDefinition(DefinitionLevel level) {
		// Passes the enum's wire value, e.g. AUTO becomes 255.
		return AdhocScreencastNativeApi.Native_AdhocModifyScreenCastDefinition(cppPointer, level.getValue());
	}
	
    public void setScreencastMode(boolean hookstream) {	
    	this.bHookStream = hookstream;
    	Log4jLogger.info("set screencast mode = " + hookstream);
    }
    
    public void setScreencastNotify(IScreencastNotify notify) {	
    	this.sNotify  = notify;
    }	
	
	public void resumeScreenCast() {
		if (sIsParamInit) {
			startScreenCast(sWidth, sHeight, sFrameRate, sBitRate);
		}
	}
	
	public void pauseScreenCast() {
		if (sIsParamInit) {
			stopScreenCast();
		}
	}
	
	/**
	 * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK,
	 * hence the flag on both launches.
	 */
	public synchronized void startScreenCaptureActivity(Context context)
	{
		try {
			sContext = context;

			if (sysVersion >= 21) {
				// An existing activity instance means capture is already set up, so no second
				// activity is launched.
				if (ScreencastActivity.getInstance() != null) {
					Log4jLogger.i(TAG, "ScreencastService already created");
					return;
				} 
				Intent intentscreen = new Intent(context, ScreencastActivity.class);
				intentscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentscreen);
				Log4jLogger.i(TAG, "creating ScreencastService");

			}
			else if (sysVersion >= 19) {
				if (ScreencastActivityForKitKat.getInstance() != null) {
					Log4jLogger.i(TAG, "ScreencastService already created");
					return;
				} 				
				Intent intentscreen = new Intent(context, ScreencastActivityForKitKat.class);
				intentscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentscreen);
				Log4jLogger.i(TAG, "creating ScreencastServiceForKitKat");

			} 
			else {
				Log4jLogger.i(TAG, "creating ScreencastService failed, sysver " + sysVersion);
			}
			// Reached only when no early return fired, so an already-running activity leaves
			// packageName unchanged.
			packageName = context.getPackageName();

		} catch (Exception e) {
			Log4jLogger.info("creating ScreencastService exception {}", e.toString());
		}
		
	}	
	

	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public synchronized boolean startScreenCast(int level, int frameRate, int bitRate)
	{		
		// Needs sContext, which is set only by one of the startScreenCaptureActivity methods.
		WindowManager windowManager = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();				

        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);

		int realheight;
		int realwidth;
    	int reallevel = 1;
    	
		// The level picks the length of the shorter side, and the longer side keeps the screen
		// ratio. For a 1920x1080 screen and level 2: reallevel 1, height 720, scale 0.5625, width
		// 1280.
		if (metrics.widthPixels > metrics.heightPixels) {
			double scale = (double) metrics.heightPixels / (double) metrics.widthPixels;
			int heights[] = {480, 720, 1080};
			// Levels outside 1..3, including AUTO's 255, keep reallevel 1 and give 720.
			if (level > 0 && level < 4) {
				reallevel = level -1;
			}
			realheight = heights[reallevel];
    		realwidth = (int)((double)realheight / scale);
		}
		else {
			double scale = (double) metrics.widthPixels / (double) metrics.heightPixels;
			int widths[] = {480, 720, 1080};
			if (level > 0 && level < 4) {
				reallevel = level -1;
			}
			realwidth = widths[reallevel];
    		// Truncated by the int cast; a 1080x1920 portrait screen at level 3 gives 1080x1920.
    		realheight = (int)((double)realwidth / scale);
		}		
		
		return doStartScreenOrCamera(realwidth, realheight, frameRate, bitRate);

	}	
	
	public synchronized boolean startScreenCast(int width, int height, int frameRate, int bitRate)
	{
    	return doStartScreenOrCamera(width, height, frameRate, bitRate);
	}	
	
	/**
	 * Always returns true; failures are only logged, and sRunning is set whether or not the start
	 * worked.
	 */
	private boolean doStartScreenOrCamera(int width, int height, int frameRate, int bitRate) {
		sWidth = width; sHeight = height; sFrameRate = frameRate; sBitRate = bitRate;
    	if (bHookStream) {
			Log4jLogger.info(TAG, "hookStream startScreenCast , width {}, height {}, framerate {}, bitrate {}", width, height, frameRate, bitRate);
			// A running hook-mode cast is first reported as stopped, so sNotify sees a stop before
			// the new start.
			if (sRunning) {
		    	try {
		    		Log4jLogger.info(TAG, "hookStream startScreenCast needto stop first");
		    		sNotify.onScreencastStop();
		    		Log4jLogger.info(TAG, "hookStream startScreenCast after stop");
		    	} catch (Exception e) {
		    		Log4jLogger.info(TAG, "hookStream startScreenCast stop exception {}", e);
		    	}	
			}
	    	
	    	try {
			 	AvcEncoder.getInstance().startThread(width, height, frameRate, bitRate);
			    sNotify.onScreencastStart(width, height, frameRate, bitRate);
	    	} catch (Exception e) {
	    		Log4jLogger.info(TAG, "hookStream startScreenCast exception {}", e);
	    	}	
	    	
	    	sRunning = true;
	    	Log4jLogger.info(TAG, "hookStream startScreenCast end");
    	}
    	else {
        	// Set before doStartScreenCast because that method submits the start task only while
        	// sRunning is true.
        	sRunning = true;
    		doStartScreenCast(width, height, frameRate, bitRate);
    	}
    	return true;
	}
	

	public synchronized boolean stopScreenCast() {
    	Log4jLogger.d(TAG, "stopScreenCast ");

    	// Cleared first so that a start still retrying on the executor stops re-submitting itself.
    	sRunning = false;
    	if (bHookStream) {
    		try {
    			Log4jLogger.info(TAG, "hookStream stopScreenCast");
    			// The encoder thread is stopped before sNotify is told, and either failure is
    			// logged and ignored.
    			AvcEncoder.getInstance().stopThread();
    			sNotify.onScreencastStop();
    			Log4jLogger.info(TAG, "hookStream stopScreenCast end");
    		} catch (Exception e) {
    			Log4jLogger.info(TAG, "hookStream stopScreenCast exception {}", e);
    		}		
    	}
    	else {
			doStopScreenCast();	
    	}

    	
		return true;		
	}	

	private void doStartScreenCast(final int width, final int height, final int frameRate, final int bitRate) {

    	Log4jLogger.d(TAG, "doStartScreencast , sRunning " + sRunning);
    	if (sRunning) {
			// The start runs on the executor thread, so this method returns before capture has
			// begun.
			sExecutor.submit(new Runnable () {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					try {
						if (sysVersion >= 21) {
							ScreencastActivity.getInstance().start(width, height, frameRate, bitRate);
						} 
						else if (sysVersion >= 19) {
							// Below API 21, a callback stored by startScreenCaptureActivityForICR
							// takes priority over the KitKat activity, and it receives the data
							// callback that pushes frames to native code.
							if(sIsCaptureForICR && sCallback != null) {
								sCallback.start(width, height, frameRate, bitRate, getCaptureDataCallbackInstance());
							} else {
							ScreencastActivityForKitKat.getInstance().start(width, height, frameRate, bitRate);
							}
						} 
						else {
							Log4jLogger.i(TAG, "start screencast failed, sysver " + sysVersion);
						}
						
						Log4jLogger.i(TAG, "startScreenCast : width = " + width + ", height = " + height
								+ ", framerate = " + frameRate + " success");
						sIsParamInit = true;
					} catch (Exception e) {
						Log4jLogger.w(TAG, "startScreenCast : width = " + width + ", height = " + height
								+ ", framerate = " + frameRate + " failed, " + ExceptionUtils.getFullStackTrace(e));
						// Any failure, such as the activity not yet being ready, waits 300 ms and
						// tries again; the retry submits a fresh task only while sRunning is still
						// true.
						try {
							Thread.currentThread();
							Thread.sleep(300);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						doStartScreenCast(width, height, frameRate, bitRate);
					}
					
				}
				
			});

	       
    	}		
	}
	
	
    private void doStopScreenCast() {

		// Queued behind any pending start on the single executor thread, so a queued start runs
		// before this stop.
		sExecutor.submit(new Runnable() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				try {
					if (sysVersion >= 21) {
						ScreencastActivity.getInstance().stop();
					} 
					else if (sysVersion >= 19) {
						// Uses the same choice as the start task, so the stop reaches the same
						// activity or callback that was started.
						if(sIsCaptureForICR && sCallback != null) {
							sCallback.stop();
						} else {
						ScreencastActivityForKitKat.getInstance().stop();
						}
					} 
					else {
						Log4jLogger.i(TAG, "stop screencast failed, sysver " + sysVersion);
					}
					Log4jLogger.i(TAG, "stopScreenCast  success");
				} catch (Exception e) {
					Log4jLogger.w(TAG, "stopScreenCast : failed, " + ExceptionUtils.getFullStackTrace(e));
				}
			}
		});
	}	
	
	/**
	 * Relays a native event to sNotify when one is registered; remote and other exceptions are
	 * only logged, so callers never see a failure. The other on* methods below follow the same
	 * pattern.
	 */
	public void onToastDefinitionReset(int curDefinition, boolean isUp) {
    	Log4jLogger.info(TAG , "onToastDefinitionReset(curDefinition={}, isUp={}), sNotify = {}", new Object[]{curDefinition, isUp, sNotify});
    	try {
    		if(sNotify!=null) {
    			sNotify.onScreencastDefinitionToast(curDefinition, isUp);
    		}
    	} catch (RemoteException e) {
    		Log4jLogger.info(TAG , "onToastDefinitionReset exception {}", ExceptionUtils.getFullStackTrace(e));
    	}catch (Exception e) {
    		Log4jLogger.info(TAG , "onToastDefinitionReset exception {}", ExceptionUtils.getFullStackTrace(e));
    	}
	}
	
	public void onSenderCastingBegin() {
    	Log4jLogger.info(TAG , "onSenderCastingBegin(), sNotify = {}", new Object[]{sNotify});
    	try {
    		if(sNotify!=null) {
    			sNotify.onSenderCastingBegin();
    		}
    	} catch (RemoteException e) {
    		Log4jLogger.info(TAG , "onSenderCastingBegin exception {}", ExceptionUtils.getFullStackTrace(e));
    	}catch (Exception e) {
    		Log4jLogger.info(TAG , "onSenderCastingBegin exception {}", ExceptionUtils.getFullStackTrace(e));
    	}	
	}
	
	public void onSenderCastingEnd() {
    	Log4jLogger.info(TAG , "onSenderCastingEnd(), sNotify = {}", new Object[]{sNotify});
    	try {
    		if(sNotify!=null) {
    			sNotify.onSenderCastingEnd();
    		}
    	} catch (RemoteException e) {
    		Log4jLogger.info(TAG , "onSenderCastingEnd exception {}", ExceptionUtils.getFullStackTrace(e));
    	}catch (Exception e) {
    		Log4jLogger.info(TAG , "onSenderCastingEnd exception {}", ExceptionUtils.getFullStackTrace(e));
    	}	
	}	

	public void onSenderCastingEstablished() {
    	Log4jLogger.info(TAG , "onSenderCastingEstablished(), sNotify = {}", new Object[]{sNotify});
    	try {
    		if(sNotify!=null) {
    			sNotify.onSenderCastingEstablished();
    		}
    	} catch (RemoteException e) {
    		Log4jLogger.info(TAG , "onSenderCastingEstablished exception {}", ExceptionUtils.getFullStackTrace(e));
    	}catch (Exception e) {
    		Log4jLogger.info(TAG , "onSenderCastingEstablished exception {}", ExceptionUtils.getFullStackTrace(e));
    	}

	}	
	
	public void onResetDefinitionBegin(int definition, boolean isAuto) {
    	Log4jLogger.info(TAG , "onResetDefinitionBegin(definitino={}), sNotify = {}, isAuto = {}", new Object[]{definition, sNotify, isAuto});
    	try {
    		if(sNotify!=null) {
    			sNotify.onResetDefinitionBegin(definition, isAuto);
    		}
    	} catch (RemoteException e) {
    		Log4jLogger.info(TAG , "onResetDefinitionBegin exception {}", ExceptionUtils.getFullStackTrace(e));
    	}catch (Exception e) {
    		Log4jLogger.info(TAG , "onResetDefinitionBegin exception {}", ExceptionUtils.getFullStackTrace(e));
    	}
	}	

	public void onResetDefinitionSuccess(int definition, boolean isAuto) {
    	Log4jLogger.info(TAG , "onResetDefinitionSuccess(definitino={}), sNotify = {}, isAuto = {}", new Object[]{definition, sNotify, isAuto});
    	try {
    		if(sNotify!=null) {
    			sNotify.onResetDefinitionSuccess(definition, isAuto);
    		}
    	} catch (RemoteException e) {
    		Log4jLogger.info(TAG , "onResetDefinitionSuccess exception {}", ExceptionUtils.getFullStackTrace(e));
    	}catch (Exception e) {
    		Log4jLogger.info(TAG , "onResetDefinitionSuccess exception {}", ExceptionUtils.getFullStackTrace(e));
    	}
	}	
	

    /**
     * Reported to sNotify as a QoS event carrying delay, bitrate and the low-quality flag.
     */
    public void onBitrateReset (int delay, int currentBitrate, boolean isLowQuality){
    	Log4jLogger.info(TAG , "onBitrateReset(delay={}, bitrate={}, islowquality={}), sNotify = {}", new Object[]{delay, currentBitrate, isLowQuality, sNotify});
    	try {
    		if(sNotify!=null) {
    			sNotify.onScreencastQos(delay, currentBitrate, isLowQuality);
    		}
    	} catch (RemoteException e) {
    		Log4jLogger.info(TAG , "onBitrateReset exception {}", ExceptionUtils.getFullStackTrace(e));
    	}catch (Exception e) {
    		Log4jLogger.info(TAG , "onBitrateReset exception {}", ExceptionUtils.getFullStackTrace(e));
    	}    	
    	
    }	

	/**
	 * Holds the one data callback created with each AdhocScreencastApi instance.
	 */
	private final class Loader {
	  private final ScreenCaptureDataCallbackImpl instance = new ScreenCaptureDataCallbackImpl();

	  private Loader() {
		  if (Boolean.FALSE) {
			  System.out.println(Hack.class);
		  }
	  }
	}
	
	public static ScreenCaptureDataCallbackImpl getCaptureDataCallbackInstance() {
	  // Always takes the callback from the singleton, so frames go through the singleton's
	  // cppPointer.
	  return getInstance().loaderInstance.instance;
	}

	Loader loaderInstance = new Loader();
	private class ScreenCaptureDataCallbackImpl implements ScreenCaptureDataCallback {

		private ScreenCaptureDataCallbackImpl() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public long sendVideoStream(byte[] data, int length) {
			// Sends through the handle current at call time, so getCppPointer must have run before
			// capture starts.
			return AdhocScreencastNativeApi.Native_AdhocSendScreenVideoStream(
					cppPointer, data, length);
		}
	}

	/**
	 * Unlike startScreenCaptureActivity, no existing-instance check is made; below API 21 no
	 * activity is launched, and the callback is stored for the start and stop tasks to use.
	 */
	public void startScreenCaptureActivityForICR(Context context, ScreenCaptureCallback callback) {
		sContext = context;
		if (sysVersion >= 21) {
			Intent intentscreen = new Intent(context, ScreencastActivity.class);
			intentscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentscreen);
			Log4jLogger.i(TAG, "creating ScreencastService");
		} else {
			sIsCaptureForICR = true;
			sCallback = callback;
		}
	}

}
