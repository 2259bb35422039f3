/*
 * Drives voice recognition through one shared MyRecognizer, either live from the microphone or
 * from audio files. Live starts merge stored preference parameters, the app credentials and a
 * silence timeout, then start the recognizer. File recognition checks permission, network and
 * paths, converts non-pcm files on an io thread, splits each into parts and keys every file's part
 * list by a random id; back on the main thread it feeds the parts one at a time. Each part
 * advances when an EventBus MessageEvent with what 2 arrives, and index, partFiles, partFilePath
 * and mIterator are shared between those calls. init must come first, since it sets the context,
 * listener and parameters.
 */
package com.nd.pptshell.ai.voice.recognize.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.pptshell.ai.semantic.baidu.CommonRecogParams;
import com.nd.pptshell.ai.semantic.baidu.IStatus;
import com.nd.pptshell.ai.semantic.baidu.MessageStatusRecogListener;
import com.nd.pptshell.ai.semantic.baidu.MyRecognizer;
import com.nd.pptshell.ai.semantic.baidu.OfflineRecogParams;
import com.nd.pptshell.ai.semantic.baidu.OnlineRecogParams;
import com.nd.pptshell.ai.semantic.baidu.RecogResult;
import com.nd.pptshell.ai.semantic.baidu.StatusRecogListener;
import com.nd.pptshell.ai.util.FileUtil;
import com.nd.pptshell.ai.util.MediaCodecUtil;
import com.nd.pptshell.ai.util.NetworkUtils;
import com.nd.pptshell.ai.util.permission.PermissionUtil;
import com.nd.pptshell.ai.voice.recognize.VoiceRecognizeManager;

import de.greenrobot.event.EventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.reactivestreams.Publisher;

/**
 * 语音识别管理器.<br/>
 * 其中VAD超时时间VAD_EndPoint默认值为800，当点击说话之后，只说一句话时，说完话语后的时间超过800毫秒后，语音监听会自动停止 <br/>
 * 当设置VAD_EndPoint为0时，为无限制，录音中沉默时间不会停止语音监听，需要手动停止<br/>
 */

public class VoiceRecognizeManagerImpl extends VoiceRecognizeManager implements IStatus{


    private static final String Tag = "VoiceRecognizeManager";

    private static final int DEFAULT_PART_SIZE = 1024*1024;
    private static final int DEFAULT_SAMPLE_RATE = 16000;
	/**
	 * Created eagerly at class load; with the private constructor below, getInstance always hands
	 * out this one object.
	 */
	private static VoiceRecognizeManagerImpl instance = new VoiceRecognizeManagerImpl();

    public static VoiceRecognizeManagerImpl getInstance() {
        return instance;
    }

	/**
	 * api前端控制台对应的相应appId、apiKey、secretKey<br/>
	 */
	// 您的应用APPID
	private static String appId = "YOUR_APP_ID";
	// 您的应用AppKey
	private static String appKey = "YOUR_APP_KEY";
	// 您的应用Secret Key
	private static String appSecret = "YOUR_APP_SECRET";

	protected MyRecognizer myRecognizer;
    protected CommonRecogParams apiParams;

    /**
     * Read only in initRecog, so a subclass must set it before init for the offline engine to be
     * loaded.
     */
    protected boolean enableOffline = false;//是否支持离线
    private boolean isSupportLongVoice = false; //当前是否支持长语音输入
    /**
     * True from the start of a file run until resetFileRecognition; while set, live startRecord is
     * refused with a busy error.
     */
    private boolean isFileRecognition = false;
    /**
     * Non-null while the conversion pipeline is subscribed, which makes a second
     * startFileRecognition report busy and return.
     */
    private Disposable mRecognitionDisposable;
    private int index = 0;
    private Thread fileTransformTherad;
    private List<String> partFiles = new ArrayList<>();
    /**
     * Part being recognized; empty or null means no part is in flight, so a what 2 event is
     * ignored.
     */
    private String partFilePath;
    private List<String> mRecognitionFiles = new ArrayList<>();
    private Iterator<Map.Entry<String, List<String>>> mIterator;
    Context mContext;
    SharedPreferences sp;

    private StatusRecogListener mListener;


	private VoiceRecognizeManagerImpl() {

    }

    @Override
	public void init(Context context, Callback callback) {
    	init(context, null, callback);
	}

    @Override
    public void init(Context context, AppInfo info, Callback callback) {
        if(info != null) {
            setAppInfo(info);
        }
        // Recognizer and listener are built before registering, and the isRegistered check lets
        // init run again without registering twice.
        initRecog(context, callback);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void setAppInfo(AppInfo info) {
        appId = info.appId;
        appKey = info.appKey;
        appSecret = info.appSecret;
    }

    @Override
	public void destroy() {
    	if(EventBus.getDefault().isRegistered(this)){
    		EventBus.getDefault().unregister(this);
    	}
    	// Only when a recognizer exists: a running file job is reset first, which deletes its temp
    	// files and notifies the listener, before the recognizer is released.
    	if (myRecognizer != null) {
            if(isFileRecognition) {
                resetFileRecognition(true);
            }
			myRecognizer.release();
            mContext = null;
		}
	}

	/**
	 * 开启长语音识别
	 */
	public void startLongVoiceRecord() {
		startRecord(true, 0);
	}

	/**
	 * 开启普通语音识别
	 */
	public void startRecord() {
		startRecord(false, 800);
	}

	@Override
	public void startRecord(int vadTimeout) {

		// Timeouts below 800 are raised to 800: 500 gives 800, while 1200 stays 1200.
		startRecord(false,vadTimeout<800?800:vadTimeout);
	}

	/**
	 * 开启语音识别
	 * @param isSupportLongVoice 是否开启长语音模式
	 */
	private void startRecord(boolean isSupportLongVoice, int vadTimeout) {
		Map<String, Object> params = apiParams.fetch(sp);
		// appId appKey appSecret 拿百度云的这三个值置于此处
		params.put("appid", appId);
		params.put("key", appKey);
		params.put("secret", appSecret);
        this.isSupportLongVoice = isSupportLongVoice;
        // Long voice always sends 0, which per the class note means silence never ends listening.
        if (isSupportLongVoice) {
			params.put("vad.endpoint-timeout",0);
		} else {
			// VAD_EndPoint
			params.put("vad.endpoint-timeout",vadTimeout);
		}
		// A live start is refused while files are being recognized, and the refusal is reported
		// through the listener; without a recognizer nothing happens.
		if (myRecognizer != null) {
			if (!isFileRecognition) {
                myRecognizer.start(params);
            }else {
                if (mListener != null) {
                    mListener.onAsrFinishError(8,8001,"\u5f15\u64ce\u5fd9","Engine is busy!",new RecogResult());
                }
            }
		}

	}


	@Override
	public void startFileRecognition(String... path) {
	    // mContext and mListener come from initRecog, so init must have run.
	    if(PermissionUtil.lacksPermissions(mContext)) {
            mListener.onAsrFinishError(10,10011, "\u6743\u9650\u672a\u5f00\u542f", "\u8bf7\u5f00\u542fSDK\u6307\u5b9a\u6743\u9650", new RecogResult());
            return ;
        }
	    if(!NetworkUtils.isNetConnected(mContext)) {
            mListener.onAsrFinishError(2,2100, "\u7f51\u7edc\u95ee\u9898", "Network is not available", new RecogResult());
            return ;
        }
	    mRecognitionFiles = Arrays.asList(path);
        for (String filePath : mRecognitionFiles) {
           // Every path is checked before any work; the first unusable one rejects the whole
           // request.
           if(!FileUtil.isFilePrefixLegal(filePath) && mListener != null) {
               mListener.onAsrFinishError(10, 10006, "\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u683c\u5f0f\u4e0d\u53ef\u7528", "\u4ec5\u652f\u6301Audio\u7c7b\u578b\u683c\u5f0f\u6587\u4ef6\u548cpcm\u6587\u4ef6", new RecogResult());
               return ;
           }
        }

        if(mRecognitionDisposable != null && mListener != null) {
            mListener.onAsrFinishError(8,8001,"\u5f15\u64ce\u5fd9", "Engine is busy", new RecogResult());
            return ;
        }
	    isFileRecognition = true;
	    mRecognitionDisposable = Flowable.fromIterable(mRecognitionFiles)
	            .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(String s) throws Exception {
                        if(s.contains(".pcm")) {
                            return Flowable.just(s);
                        }
                        fileTransformTherad = Thread.currentThread();
                        String tempPath = MediaCodecUtil.transformToRecognizeTempFile(s,DEFAULT_SAMPLE_RATE);
                        // A failed conversion ends the stream with message -1, which the error
                        // handler below treats as not needing a reset.
                        return (tempPath == null? Flowable.<String>error(new Exception("-1")):Flowable.just(tempPath));
                    }
                })
	            .flatMap(new Function<String, Publisher<List<String>>>() {
                    @Override
                    public Publisher<List<String>> apply(String s)    {
                        // Splits into parts of at most 1048576 bytes, so a 2.5 MiB file gives 3
                        // parts. A converted temp source is deleted afterwards, while a caller's
                        // own file is kept.
                        Flowable<List<String>> partFiles = Flowable.just(FileUtil.splitFile(s,DEFAULT_PART_SIZE,FileUtil.getFilePrefix(s)));
                        if(!mRecognitionFiles.contains(s)) {
                            FileUtil.deleteFile(s);
                        }
                        return partFiles;
                    }
                })
                .toMap(new Function<List<String>, String>() {
                    @Override
                    public String apply(List<String> strings) {
                        return UUID.randomUUID().toString();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toFlowable()
                .subscribe(new Consumer<Map<String, List<String>>>() {
                    @Override
                    public void accept(Map<String, List<String>> stringListMap)  {
                        // The listener receives every file id up front, then the first file's
                        // parts are started.
                        mIterator = stringListMap.entrySet().iterator();
                        mListener.initFileRecognition(stringListMap.keySet().toArray(new String[0]));
                        getNextFile();
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error other than the -1 conversion failure resets the job and
                        // deletes temp files.
                        if(!"-1".equals(throwable.getMessage())){
                            resetFileRecognition(true);
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    private void getNextFile() {
        // Running out of files, or having no iterator, ends the job without deleting the per-path
        // temp files, since isInterrupt is false.
        if(mIterator == null || !mIterator.hasNext()) {
            resetFileRecognition(false);
            return ;
        }
        // The entry's key is the id the listener saw in initFileRecognition, reported as ready
        // before its first part starts.
        Map.Entry<String,List<String>> entry = mIterator.next();
        partFiles = entry.getValue();
        mListener.onAsrReady(entry.getKey());
        startPartFileRecognition();
    }

    @Override
	public void stopRecord() {
		if (myRecognizer != null ) {
            if (isSupportLongVoice) {
                myRecognizer.cancel();
            }
			myRecognizer.stop();
		}
	}

    @Override
    public void cancelRecord() {
        if(myRecognizer != null ){
            myRecognizer.cancel();
        }
    }

    @Override
    public void stopFileRecognition() {
        if(myRecognizer != null ){
            myRecognizer.cancel();
        }
        resetFileRecognition(true);
    }

    public void onEvent(MessageEvent messageEvent) {
        if(messageEvent.obj != null){
            Log.i(Tag,messageEvent.obj.toString());
        }
        // what 2 moves on: the finished part is deleted and index advances; with 3 parts, index 3
        // fails the bound check, so index returns to 0, onAsrFileFinish fires and the next file
        // begins.
        if(messageEvent.what == 2) {
            if(!TextUtils.isEmpty(partFilePath)) {
                if(!FileUtil.deleteFile(partFilePath)) {
                    Log.e(Tag,"delete " + partFilePath + " is failed!");
                }else{
                    Log.d(Tag,"delete " + partFilePath + " is success!");
                }
                partFilePath = null;
                index++;
                boolean isSuccess = startPartFileRecognition();
                if(!isSuccess) {
                    index = 0;
                    mListener.onAsrFileFinish();
                    getNextFile();
                }
            }
        }else if(messageEvent.what == -1) {
            // what -1 aborts the whole file job, deleting temp files.
            resetFileRecognition(true);
        }
    }

    private boolean startPartFileRecognition() {
        // Returns false once index passes the last part, letting onEvent move to the next file;
        // otherwise it starts that part and returns true even without a recognizer.
        if(index >= partFiles.size()) {
            return false;
        }
        partFilePath = partFiles.get(index);
        Map<String,Object> params = getParams();
        // File parts use a fixed 3000 ms silence timeout and no volume callbacks, and read audio
        // from the part file given as infile.
        params.put("vad.endpoint-timeout",3000);
        params.put("accept-audio-volume", false);
        params.put("pid",1537);
        params.put("infile",partFilePath);
        if(myRecognizer != null) {
            myRecognizer.start(params);
        }

        return true;
    }

    /**
     * Shared teardown for completion, stop, errors and destroy; isInterrupt true also deletes temp
     * files for each requested path, while every call notifies onAsrFileFinalFinish and clears
     * part state, but mRecognitionFiles is kept.
     */
    private void resetFileRecognition(Boolean isInterrupt) {
        //关闭分段
       if(mRecognitionDisposable != null ) {
           mRecognitionDisposable.dispose();
           // The recorded conversion thread is also interrupted in case a transform is still
           // running on it.
           if(fileTransformTherad != null) {
               fileTransformTherad.interrupt();
           }
           mRecognitionDisposable = null;
       }
        //清楚分段文件缓存
        if(!mRecognitionFiles.isEmpty()) {
            //删除临时.part文件 or 删除转换后的.pcm文件
            for (String tempFile: mRecognitionFiles) {
                if(isInterrupt){
                    FileUtil.deleteTempFile(tempFile);
                }
            }
        }

        if(mListener != null) {
            mListener.onAsrFileFinalFinish();
        }
        index = 0;
        partFiles.clear();
        partFilePath = null;
        mIterator = null;
        isFileRecognition = false;
    }

    private Map<String,Object> getParams() {
        Map<String,Object> params = apiParams.fetch(sp);
        params.put("appid", appId);
        params.put("key", appKey);
        params.put("secret", appSecret);
        return params;
    }

	// 初始化识别器及识别参数
	protected void initRecog(Context context, Callback callback) {
        mContext = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        mListener = new MessageStatusRecogListener(callback);
		myRecognizer = new MyRecognizer(context, mListener);
		// getApiParams is overridable, so a subclass can swap the parameter source.
		apiParams = getApiParams(context);
		if (enableOffline) {
			myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
		}
	}

	protected CommonRecogParams getApiParams(Context context) {
		return new OnlineRecogParams(context);
	}

}
