/*
 * Declares the voice recognition API: a caller gets the shared instance, calls init with a
 * Context, a Callback and optionally an AppInfo, then starts, stops or cancels live or file
 * recognition and finally calls destroy. The Callback has hooks for readiness, results, errors and
 * volume.
 */
package com.nd.pptshell.ai.voice.recognize;

import android.content.Context;
import android.support.annotation.Nullable;

import com.nd.pptshell.ai.bean.AIResultBean;
import com.nd.pptshell.ai.voice.recognize.impl.VoiceRecognizeManagerImpl;

public abstract class VoiceRecognizeManager {

	public static class AppInfo{
		public String appId;
		public String appKey;
		public String appSecret;
	}

	public static VoiceRecognizeManager getInstance() {
		return VoiceRecognizeManagerImpl.getInstance();
	}

	public interface Callback {
		void onReady(String id);

		void onResult(String id, AIResultBean result);

		void onError(String id, String errorJson);

		void onVolume(int volume);

	}
	public abstract void init(Context context, Callback callback);

	/**
	 * A null info keeps the credentials the implementation already holds.
	 */
	public abstract void init(Context context, @Nullable AppInfo info, Callback callback);
	
	public abstract void destroy();
	
	public abstract void startLongVoiceRecord();
	
	public abstract void startRecord();

	public abstract void startRecord(int vadTimeout);

	public abstract void stopRecord();
	
	public abstract void cancelRecord();
	
	public abstract void startFileRecognition(String... path);
	
	public abstract void stopFileRecognition();
}
