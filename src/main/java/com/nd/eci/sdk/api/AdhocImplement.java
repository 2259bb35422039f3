/*
 * Singleton Android facade over the native libadhoc library for ad hoc networking: starting a
 * servant or master, sending commands, data and files, screen casting, and routing events back to
 * the app. Public calls are synchronized on the instance. They track a three-state role that
 * decides which operations are allowed, then delegate to libadhoc. Native events come in through
 * the public on* methods, either directly or via the multidispatch adapter, and each one is queued
 * on a single-thread executor. That task calls the current IAdhocCallback or IAdhocMasterCallback
 * and, for most events, mirrors the event to a legacy AdhocService callback when one is attached.
 * init or initOldStyleInterface must supply a Context before any start call, because the default
 * log and receive paths are built from the package name.
 */
package com.nd.eci.sdk.api;

import android.content.Context;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;

import com.nd.adhoc.core.api.multidispatch.AdhocMultidispatchApi;
import com.nd.adhoc.core.api.multidispatch.AdhocMultidispatchCallback;
import com.nd.adhoc.core.api.screencast.AdhocScreencastApi;
import com.nd.eci.sdk.api.defaultcallback.DefaultAdhocCallback;
import com.nd.eci.sdk.api.defaultcallback.DefaultAdhocMasterCallback;
import com.nd.eci.sdk.lib.libadhoc;
import com.nd.eci.sdk.log.Log4jLogger;
import com.nd.eci.sdk.service.AdhocService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Role checks in the start, stop, join and broadcast methods read and write mRole while holding
 * this object's monitor.
 */
public class AdhocImplement implements IAdhoc{

	/**
	 * Current operating mode. RoleNone means nothing is started, and it is the only state in which
	 * startMaster and setBroadcastPort succeed.
	 */
	public enum Role {
		RoleNone,
	    RoleMaster,
	    RoleServant
	}
	
	/**
	 * Eagerly built shared instance. Static initializers run in textual order, so this instance
	 * exists before the static block at the end of the class calls libadhoc.initJNI. The
	 * multidispatch adapter always reports to this instance through getInstance(), not to any
	 * other AdhocImplement that is constructed.
	 */
	private static AdhocImplement instance = new AdhocImplement();
	
	/**
	 * Default no-op-style callbacks, so events that arrive before setCallback or setMasterCallback
	 * still have a receiver.
	 */
	private IAdhocCallback mCallback = new DefaultAdhocCallback();
	private IAdhocMasterCallback mMasterCallback = new DefaultAdhocMasterCallback();
	/**
	 * One worker thread delivers every event in submission order and keeps app callbacks off the
	 * thread that reported the event. Tasks are sent with submit() and the Future is dropped, so
	 * an exception thrown by a callback is captured there and never logged, and the rest of that
	 * task, including the legacy mirror, is skipped.
	 */
	private ExecutorService mCallbackExecutor = Executors.newSingleThreadExecutor();
	
	// 收发文件的缓存路径
	private String mRecvPath = null;
	// 日志文件的路径
	private String mLogPath = null;
	/**
	 * True once a log path has been applied since the last stop. checkLogAndRecvPath only installs
	 * its default when this is false, and doStop clears it again.
	 */
	private boolean mLogPathSet = false;
	private boolean mRecvPathSet = false;
	
	/**
	 * Changed only by the start methods and doStop. stopMaster and restartServant leave it as it
	 * is.
	 */
	private Role mRole = Role.RoleNone;
	private Context mContext = null;
	
	/**
	 * Remembers that the caller asked to join, so onConnectionClosed can call join() again. join
	 * sets it and disJoin clears it. doStop does not touch it. It is atomic because it is read on
	 * the callback thread outside the lock.
	 */
	private AtomicBoolean mJoined = new AtomicBoolean(false);
	
	/**
	 * Legacy AIDL-style service. When it is non-null, most events are also forwarded to its
	 * getCallback(). Event tasks copy it into a local first, so the null check and the call use
	 * the same reference.
	 */
	private AdhocService mOldStyleService = null;
	
	public AdhocImplement() {}
	
	/**
	 * 获取es sdk的实例
	 */
	public static AdhocImplement getInstance() {
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.nd.eci.sdk.api.IAdhoc#init(android.content.Context context)
	 */
	@Override
	public synchronized void init(Context context) {
		mContext = context;
	}
	
	/**
	 * Builds default paths of the form <external storage>/<package name>/adhoclog/ and
	 * .../adhocrecv/. It falls back to the download cache directory when external storage is null.
	 * The Log4j file paths for both loggers are reset on every call. The native log and receive
	 * paths are only set when the caller has not set them since the last stop. If mContext is
	 * null, getPackageName() throws, so init or initOldStyleInterface has to come first.
	 */
	private void checkLogAndRecvPath() {
		File sdCard = Environment.getExternalStorageDirectory();
	    if(sdCard == null) 
	    	sdCard = Environment.getDownloadCacheDirectory();
	    
	    if (sdCard != null) {		
			Log4jLogger.setLogPath(sdCard + "/" + mContext.getPackageName() + "/adhoclog/adhoc_business.log");
			com.nd.screen.log.Log4jLogger.setLogPath(sdCard + "/" + mContext.getPackageName() + "/adhoclog/adhoc_screen_business.log");
			if( !mLogPathSet ) {
				setLogPathAndName(sdCard + "/" + mContext.getPackageName() + "/adhoclog/", "adhoc");
			}
			if( !mRecvPathSet ) {
				setRecvFilePath(sdCard + "/" + mContext.getPackageName() + "/adhocrecv/");
			}
	    }
	}
	
	/* (non-Javadoc)
	 * @see com.nd.eci.sdk.api.IAdhoc#setCallback(IAdhocCallback callback)
	 */
	@Override
	public synchronized void setCallback(IAdhocCallback callback) {
		// A null here makes every later event task fail at its first mCallback call, and that
		// failure is not reported because the submit() Future is discarded.
		mCallback = callback;
	}

	/* (non-Javadoc)
	 * @see com.nd.eci.sdk.api.IAdhoc#setMasterCallback(IAdhocMasterCallback callback)
	 */
	@Override
	public synchronized void setMasterCallback(IAdhocMasterCallback callback) {
		mMasterCallback = callback;
	}
	
	/**
	 * 接收文件时保存文件的路径
	 * @param recvPath 保存文件的路径
	 */
	public synchronized int setRecvFilePath(String recvPath) {
		mRecvPath = recvPath;
		mRecvPathSet = true;
		
		Log4jLogger.getLogger().info("set recv path to {}", mRecvPath);
		return libadhoc.native_setRecvFilePath(mRecvPath);
	}
	
	/**
	 * 设置日志路径和日志文件名
	 * @param logPath 日志路径
	 * @param logFileName 日志文件名
	 */
	public synchronized int setLogPathAndName(String logPath, String logFileName) {
		mLogPath = logPath;
		mLogPathSet = true;
		
		Log4jLogger.getLogger().info("set log path to {}", mLogPath);
		libadhoc.native_setLogPathAndName(mLogPath, logFileName);
		return 0;
	}
	
	/**
	 * 启动Servant
	 * @param ip 使用的ip地址，ip需要使用IPV4，示例: "192.168.1.1"
	 * @param port 开启的端口号
	 * @return int 错误码
	 */
	public int startServant(String ip, int port) {
		// Wraps the single address and port into one-element arrays so both overloads share the
		// list-based native start.
		String[] ips = {ip};
		int[] ports = {port};
		return startServant(ips,ports);
	}
	
	/**
	 * Adapter registered with the multidispatch module in startServant. Each method logs to
	 * logcat, normalizes arguments (file names, long sizes narrowed to int), then hands off to the
	 * shared instance's on* methods, which queue the app callbacks.
	 */
	AdhocMultidispatchCallback multidispatchCallback = new AdhocMultidispatchCallback() {

        @Override
        public void OnDataArriveBegin(long sessionId, String from,
                                      byte[] datainfo, int dataLen) {

            Log.d("LOGTAG", String.format("OnDataArriveBegin: from = %s, datainfo = %s, dataLen = %d, sessionId = %d",
                    from, datainfo, dataLen, sessionId));

            AdhocImplement.getInstance().onDataArriveBegin(sessionId, from, datainfo, dataLen);
        }

        @Override
        public void OnDataArriveProgress(long sessionId, int dataLen,
                                         int recvSize) {
            Log.d("LOGTAG", String
                    .format("OnDataArriveProgress: sessionId = %d, dataLen = %d, recvSize = %d", sessionId, dataLen,
                            recvSize));

            AdhocImplement.getInstance().onDataArriveProgress(sessionId, dataLen, recvSize);
        }

        @Override
        public void OnDataArriveComplete(long sessionId, byte[] data) {
            Log.d("LOGTAG", String.format("OnDataArriveComplete: sessionId = %d", sessionId));

            AdhocImplement.getInstance().onDataArriveComplete(sessionId, data);
        }

        @Override
        public void OnDataArriveException(long sessionId, int errcode,
                                          String errmsg) {

            Log.d("LOGTAG",
                    String.format("OnDataArriveException: sessionId = %d, errcode = %s, errmsg=%s", sessionId, errcode,
                            errmsg));

            AdhocImplement.getInstance().onDataArriveException(sessionId, errcode, errmsg);
        }

        @Override
        public void OnFileArriveBegin(long sessionId, String from, String filePath, byte[] fileinfo, long totalSize) {

            // Keeps only the last path segment. It looks for '/' first and falls back to '\\' when
            // there is none or only a leading one. For example, "dir/sub/a.txt" gives index 7 and
            // the name "a.txt". "a.txt" gives -1 and stays whole. "/a.txt" has index 0, which is
            // not > 0, so it is not stripped unless it also contains a backslash.
            int index = filePath.lastIndexOf("/");
            if (index <= 0) {
                index = filePath.lastIndexOf("\\");
            }

            String fileName = filePath;
            if (index > 0) {
                fileName = filePath.substring(index + 1, filePath.length());
            }

            Log.d("LOGTAG", String.format("OnFileArriveBegin: sessionId = %d, from = %s, fileName=%s, totalSize = %d",
                    sessionId, from, fileName, totalSize));

            // totalSize is narrowed from long to int. Sizes of 2^31 bytes or more wrap around, for
            // example 2147483648 becomes -2147483648.
            AdhocImplement.getInstance().onFileArriveBegin(sessionId, from, fileName, fileinfo, (int) totalSize);
        }

        @Override
        public void OnFileArriveProgress(long sessionId, long totalSize, long recvSize) {
            Log.d("LOGTAG", String
                    .format("OnFileArriveProgress: sessionId = %d, recvSize=%d, totalSize = %d", sessionId, recvSize,
                            totalSize));

            // Both sizes are narrowed to int, with the same wraparound above Integer.MAX_VALUE as
            // in OnFileArriveBegin.
            AdhocImplement.getInstance().onFileArriveProgress(sessionId, (int) totalSize, (int) recvSize);
        }

        @Override
        public void OnFileArriveComplete(long sessionId, String filePath) {
            // Only '/' is searched here, unlike OnFileArriveBegin. A backslash path is therefore
            // passed through whole, and an index of 0 (a leading '/') leaves the path unchanged.
            int index = filePath.lastIndexOf("/");

            String fileName = filePath;
            if (index > 0) {
                fileName = filePath.substring(index + 1, filePath.length());
            }

            Log.d("LOGTAG",
                    String.format("OnFileArriveComplete: sessionId = %d, filePath = %s, fileName = %s", sessionId, filePath,
                            fileName));

            // The stripped file name, not the full path, is what reaches onFileArriveComplete's
            // filePath parameter and both callbacks.
            AdhocImplement.getInstance().onFileArriveComplete(sessionId, fileName);
        }

        @Override
        public void OnFileArriveException(long sessionId, int errcode,
                                          String errmsg) {

            Log.d("LOGTAG",
                    String.format("OnFileArriveException: sessionId = %d, errcode = %s, errmsg=%s", sessionId, errcode,
                            errmsg));

            AdhocImplement.getInstance().onFileArriveException(sessionId, errcode, errmsg);
        }
    };
	
	/**
	 * 启动Servant
	 * @param ip 使用的ip地址列表,ip需要使用IPV4，示例: "192.168.1.1"
	 * @param port 开启的端口号
	 * @return int 错误码
	 */
	public synchronized int startServant(String[] ip, int[] port) {
		// Resolve the default paths first, so the native log and receive paths are in place before
		// the servant starts.
		checkLogAndRecvPath();

		Log4jLogger.getLogger().info("start servant , ip = {}, port = {}", ip, port);

		// Unlike startMaster, an active role is stopped and replaced instead of rejected. Because
		// doStop runs after checkLogAndRecvPath, both "path set" flags are false when this method
		// returns, so the next start reapplies the defaults.
		if( Role.RoleNone != mRole ){
			Log4jLogger.getLogger().info("already start as {} , stop it first", mRole);
			doStop();
		}
		// The role becomes RoleServant before the native call and stays that way whatever ret the
		// native start returns.
		mRole = Role.RoleServant;
		
		int ret = libadhoc.native_startServantWithIpList(ip, port);
		Log4jLogger.getLogger().info("native_startServant ret {}", ret);

        // The multidispatch module is loaded before its callback and cache path are set, and the
        // screencast module is loaded last. ret only reflects the native start, not these module
        // steps.
        libadhoc.LoadModule(AdhocMultidispatchApi.getInstance());
        AdhocMultidispatchApi.getInstance().SetCallback(multidispatchCallback);//设置多路分发的回调
		AdhocMultidispatchApi.getInstance().SetCachePath(mRecvPath);
        
        libadhoc.LoadModule(AdhocScreencastApi.getInstance());
		return ret;
	}
	
	/**
	 * 重启Servant
	 * @param ip 使用的ip地址列表,ip需要使用IPV4，示例: "192.168.1.1"
	 * @param port 开启的端口号
	 * @return int 错误码
	 */
	public synchronized int restartServant(String[] ip, int[] port) {
		checkLogAndRecvPath();

		Log4jLogger.getLogger().info("re start servant , ip = {}, port = {}", ip, port);

		if( Role.RoleServant != mRole ){
			Log4jLogger.getLogger().info("start as {} , not servant", mRole);
		}

		int ret = libadhoc.native_restartServantWithIpList(ip, port);
		Log4jLogger.getLogger().info("native_restartServantWithIpList ret {}", ret);
		return ret;
	}
	
	/**
	 * 启动master服务
	 * @param id master的id
	 * @param ip 使用的ip地址，ip需要使用IPV4，示例: "192.168.1.1"
	 * @param port 开启的端口号
	 * @return  -1 失败, 否则为native的返回值
	 */
	public synchronized int startMaster(String id, String ip, int port) {
		checkLogAndRecvPath();

		Log4jLogger.getLogger().info("start master , id = {}, ip = {}, port = {}", id, ip, port);
		int ret;
		if( Role.RoleNone != mRole ){
			Log4jLogger.getLogger().info("start master failed, already start as {}", mRole);
			ret = -1;
		} else {
			mRole = Role.RoleMaster;
			ret = libadhoc.native_startMaster(id, ip, port);
			Log4jLogger.getLogger().info("native_startMaster ret {}", ret);
		}
		return ret;
	}
	
	/**
	 * 绑定指定的servant
	 * @param client_uuid servant的uuid
	 * @param client_id servant的id
	 * @return 是否成功
	 */
	public synchronized boolean bindClient(String client_uuid, String client_id) {
		Log4jLogger.getLogger().info("bindClient , client_uuid = {}, client_id = {}", client_uuid, client_id);
		boolean ret = libadhoc.native_bindClient(client_uuid, client_id);
		Log4jLogger.getLogger().info("bindClient ret {}", ret);
		return ret;
	}
	
   /**
	 * 重启master服务
	 * @param id master的id
	 * @return  -1 失败, 否则为native的返回值
	 */
	public synchronized int restartMaster(String id) {
		Log4jLogger.getLogger().info("restart master , id = {}", id);
		int ret;
		if( Role.RoleMaster != mRole ){
			Log4jLogger.getLogger().info("restart master failed, current role = {}", mRole);
			ret = -1;
		} else {
			ret = libadhoc.native_restartMaster(id);
			Log4jLogger.getLogger().info("native_restartMaster ret {}", ret);
		}
		return ret;
	}
	
	/**
	 * 停止master
	 * @return -1 失败, 否则为native的返回值
	 */
	public synchronized int stopMaster() {
		Log4jLogger.getLogger().info("stop master ");
		int ret;
		if( Role.RoleMaster != mRole ){
			Log4jLogger.getLogger().info("restart master failed, current role = {}", mRole);
			ret = -1;
		} else {
			ret = libadhoc.native_stopMaster();
			Log4jLogger.getLogger().info("native_stopMaster ret {}", ret);
		}
		return ret;
	}
	
	/**
	 * 发送广播
	 * @param durationSeconds 广播数据的存活时间, 单位为秒
	 * @param intervalSeconds 向客户发送广播数据的间隔，单位为秒
	 * @param data 需要发送的数据
	 * @return -1 失败, 否则为native的返回值
	 */
	public synchronized long setBroadcastData(long sessionId, int durationSeconds, int intervalSeconds, byte[] data) {
		Log4jLogger.getLogger().info("set broadcast data, sid {}, duration {}, interval {}, datalen {}", 
				sessionId, durationSeconds, intervalSeconds, data.length);
		long ret;
		if( Role.RoleMaster != mRole ){
			Log4jLogger.getLogger().info("set broadcast data failed, current role = {}", mRole);
			ret = -1;
		} else {
			ret = libadhoc.native_setBroadcastData(sessionId, durationSeconds, intervalSeconds, data, data.length);
			Log4jLogger.getLogger().info("native_setBroadcastData ret {}", ret);
		}
		return ret;
	}
	
	/**
	 * 设置广播使用的端口号
	 * @param port 需要设置的端口号
	 * @return 0 成功, -1 失败
	 */
	public synchronized int setBroadcastPort(int port) {
		int ret = 0;
		Log4jLogger.getLogger().info("set broadcast port, port {}", port);
		if( Role.RoleNone != mRole ){
			Log4jLogger.getLogger().info("set broadcast port failed, already start as {}", mRole);
			ret = -1;
		} else {
			libadhoc.native_setBroadcastPort(port);
			Log4jLogger.getLogger().info("native_setBroadcastPort ret void");
		}
		return ret;
	}
	
	
	
	/**
	 * 创建SessionId
	 * @return SessionId
	 */
	public synchronized long createSessionId() {
		return libadhoc.native_createSessionID();
	}

	/**
	 * 发送指令
	 * @param timeoutSeconds 向客户发送指令的发送超时时间，单位为秒
	 * @param targets 向那些目标发送数据
	 * @param cmd 需要发送的数据
	 */
	public synchronized long sendCmd(long sessionId, List<String> targets, byte[] cmd, int timeoutSeconds) {

		Log4jLogger.getLogger().info("sendCmd sid {}", sessionId);

		long ret = libadhoc.native_sendCmd(sessionId, targets.toArray(new String[targets.size()]), cmd, cmd.length, timeoutSeconds);

		Log4jLogger.getLogger().info("native_sendCmd , sid {}, ret {}", sessionId, ret);
		return ret;
	}
	
	/**
	 * 发送指令
	 * @param timeoutSeconds 向客户发送指令的发送超时时间，单位为秒
	 * @param target 要发送到的目标
	 * @param cmd 需要发送的数据
	 */
	public synchronized long sendCmd(long sessionId, String target, byte[] cmd, int timeoutSeconds) {
		String[] targets = {target};

		Log4jLogger.getLogger().info("sendCmd sid {}", sessionId);

		long ret = libadhoc.native_sendCmd(sessionId, targets, cmd, cmd.length, timeoutSeconds);

		Log4jLogger.getLogger().info("native_sendCmd sid {}, ret {}", sessionId, ret);
		return ret;
	}
	
	/**
	 * Unlike its neighbours this method is not synchronized, so it can run at the same time as
	 * other calls on this instance. Incoming counterparts arrive through onCmdArriveEx.
	 */
	@Override
	public long sendCmdEx(long sessionId, List<String> targets, byte[] cmd, int timeoutSeconds) {

		Log4jLogger.getLogger().info("sendCmdEx sid {}", sessionId);

		long ret = libadhoc.native_sendCmdEx(sessionId, targets.toArray(new String[targets.size()]), cmd, cmd.length, timeoutSeconds);

		Log4jLogger.getLogger().info("native_sendCmdEx sid {}, ret {}", sessionId, ret);
		return ret;
	}
	
	/**
	 * 发送数据, 用于较大数据的发送
	 * @param targets 发送到的目标
	 * @param data 需要发送的数据
	 * @param dataInfo 发送数据信息
	 * @param timeoutSeconds 发送超时时间
	 */
	public synchronized long multiSendData(long sessionId, List<String> targets, byte[] data, byte[] dataInfo, int timeoutSeconds) {

		Log4jLogger.getLogger().info("multiSendData sid {} ", sessionId);

		long ret = libadhoc.native_sendData(sessionId, targets.toArray(new String[targets.size()]), data, data.length, dataInfo, dataInfo.length, timeoutSeconds);

		Log4jLogger.getLogger().info("native_sendData , sid {}, ret {}", sessionId, ret);
		return ret;
	}
	
	/**
	 * 发送数据, 用于较大数据的发送
	 * @param target 发送到的目标
	 * @param data 需要发送的数据
	 * @param dataInfo 发送数据信息
	 * @param timeoutSeconds 发送超时时间
	 */
	public synchronized long sendData(long sessionId, String target, byte[] data, byte[] dataInfo, int timeoutSeconds) {

		Log4jLogger.getLogger().info("sendData sid {} ", sessionId);

		String[] targets = {target};
		long ret = libadhoc.native_sendData(sessionId, targets, data, data.length, dataInfo, dataInfo.length, timeoutSeconds);

		Log4jLogger.getLogger().info("native_sendData , sid {}, ret {}", sessionId, ret);
		return ret;
	} 
	
	/**
	 * 发送文件
	 * @param targets 文件发送到的目标id
	 * @param filePath 要发送到文件的路径
	 * @param fileInfo 指定需要发送文件的信息
	 * @param timeoutSeconds 发送超时时间，单位为秒
	 */
	public synchronized long multiSendFile(long sessionId, List<String> targets, String filePath, byte[] fileInfo, int timeoutSeconds) {

		Log4jLogger.getLogger().info("multiSendFile sid {} ", sessionId);

		long ret = libadhoc.native_sendFile(sessionId, targets.toArray(new String[targets.size()]), filePath, fileInfo, fileInfo.length, timeoutSeconds);

		Log4jLogger.getLogger().info("native_sendFile , sid {}, ret {}", sessionId, ret);
		return ret;
	} 
	
	/**
	 * 发送文件
	 * @param target 文件发送到的目标id
	 * @param filePath 要发送到文件的路径
	 * @param fileInfo 指定需要发送文件的信息
	 * @param timeoutSeconds 发送超时时间，单位为秒
	 */
	public synchronized long sendFile(long sessionId, String target, String filePath, byte[] fileInfo, int timeoutSeconds) {

		Log4jLogger.getLogger().info("sendFile sid {} ", sessionId);

		String[] targets = {target};
		long ret = libadhoc.native_sendFile(sessionId, targets, filePath, fileInfo, fileInfo.length, timeoutSeconds);

		Log4jLogger.getLogger().info("native_sendFile , sid {}, ret {}", sessionId, ret);
		return ret;
	} 
	
	/**
	 * 通过加速通道发送文件
	 * @param target 文件发送到的目标id
	 * @param filePath 要发送到文件的路径
	 * @param fileInfo 指定需要发送文件的信息
	 * @param timeoutSeconds 发送超时时间，单位为秒
	 */
	public synchronized long fastTransferFile(long sessionId, String target, String filePath, byte[] fileInfo, int timeoutSeconds) {

		Log4jLogger.getLogger().info("FastTransferFile sid {} ", sessionId);

		long ret = libadhoc.native_FastTransferFile(sessionId, target, filePath, fileInfo, fileInfo.length, timeoutSeconds);

		Log4jLogger.getLogger().info("native_FastTransferFile, sid {}, ret {}", sessionId, ret);
		return ret;
	}

	/**
	 * 获取Session的信息
	 * @param sessionId
	 * @param key
	 * @return key对应的值
	 */
	public synchronized String getSessionInfo(long sessionId, String key) {
		return libadhoc.native_GetSessionInfo(sessionId, key);
	}
	
	 /**
	 * 获取当前时间戳
	 * @return 当前时间戳
	 */
	public synchronized long getCurrentTimeStamp() {
		return libadhoc.native_getCurrentTimeStamp();
	}

	/**
	 * 停止
	 */
	public  synchronized int stop() {
		return doStop();
	}
	
	/**
	 * 加入多播组
	 * 
	 * @param uid
	 *            多播包的目标 id
	 * @return native的返回值
	 */
	public synchronized int addMulticastReceiver(long sessionId, String uid) {

		Log4jLogger.getLogger().info("addMulticastReceiver, sid {}, uid {}", sessionId, uid);

		int ret = libadhoc.native_addMulticastReceiver(sessionId, uid);

		Log4jLogger.getLogger().info("native_addMulticastReceiver , sid {}, uid {}, ret {}", sessionId, uid, ret);
		return ret;
	}
	
	/**
	 * 加入广播组，用于局域网的广播
	 * @return 0 :成功 -1 :失败
	 */
	public synchronized int join() {
		int ret = -1;
		Log4jLogger.getLogger().info("join");
		if( Role.RoleServant != mRole ){
			Log4jLogger.getLogger().info("join failed, current role is {}", mRole);
			return ret;
		}

		/*
		 * support auto join 
		 */
		mJoined.set(true);

		boolean res = libadhoc.native_join();
		
		Log4jLogger.getLogger().info("native_join , ret {}", res);

		if( res ) {
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * 退出广播组，用于局域网的广播
	 * @return 0 :成功 -1 :失败
	 */
	public synchronized int disJoin() {
		int ret = -1;
		Log4jLogger.getLogger().info("disJoin");
		if( Role.RoleServant != mRole ){
			Log4jLogger.getLogger().info("disJoin failed, current role is {}", mRole);
			return ret;
		}

		/*
		 * support auto join , clear join flag
		 */
		mJoined.set(false);

		boolean res = libadhoc.native_disJoin();
		Log4jLogger.getLogger().info("native_disJoin , ret {}", res);

		if( res ) {
			ret = 0;
		}

		return ret;
	}
	
	/**
	 * 取消会话
	 */
	public synchronized int cancel( long sessionId) {
		Log4jLogger.getLogger().info("cancel, sid {}", sessionId);
		
		libadhoc.native_cancel(sessionId);

		Log4jLogger.getLogger().info("native_cancel , sid {}, ret void", sessionId);
		return 0;
	}
	
	/**
	 * Uses the native ...2 pause entry point and returns its code.
	 */
	public synchronized int pauseSession( long sessionId ) {

		Log4jLogger.getLogger().info("pauseSession, sid {}", sessionId);
		
		int ret = libadhoc.native_pauseSession2(sessionId);

		Log4jLogger.getLogger().info("native_pauseSession , sid {}, ret {}", sessionId, ret);
		return ret;
	}
	
	/**
	 * Counterpart of pauseSession, also using the native ...2 variant.
	 */
	public synchronized int resumeSession( long sessionId ) {
		Log4jLogger.getLogger().info("resumeSession, sid {}", sessionId);
		
		int ret = libadhoc.native_resumeSession2(sessionId);

		Log4jLogger.getLogger().info("native_resumeSession , sid {}, ret {}", sessionId, ret);
		return ret;
	}
	
	/**
	 * Returns the native result; no role check is made.
	 */
	public synchronized int cancelReceive( long sessionId ) {
		Log4jLogger.getLogger().info("cancelReceive, sid {}", sessionId);
		
		int ret = libadhoc.native_cancelReceive( sessionId );

		Log4jLogger.getLogger().info("native_cancelReceive , sid {}, ret {}", sessionId, ret);
		return ret;
	}
	
	/**
	 * Callers must already hold the lock (stop and startServant do). The role is cleared before
	 * native_stop and both "path set" flags are reset, so the next start reapplies the default
	 * paths. mJoined is not cleared, but a later auto-join attempt then fails its servant check.
	 */
	private int doStop() {
		int ret;
		mRole = Role.RoleNone;
		
		Log4jLogger.getLogger().info("stop");
		ret = libadhoc.native_stop();
		Log4jLogger.getLogger().info("native_stop , ret {}", ret);
		
		mLogPathSet = false;
		mRecvPathSet = false;
        
		return ret;
	}

	
	/**
	 * MDM Begin
	 */
	/**
	 * 开始接收屏幕数据
	 * @param target 接收屏幕请求发送的目标
	 * @param wndid 需要展示图片的窗口句柄
	 * @param width 接收目标窗口的宽度
	 * @param height 接收目标窗口的高度
	 * @param framerate 目标帧率
	 * @return int 错误码
	 */
	public synchronized int startReceiveScreenCast(byte[] target, long wndid, int width, int height, int framerate) {
		Log4jLogger.getLogger().info("startReceiveScreenCast");
		int errcode = libadhoc.native_startReceiveScreenCast(target, target.length, wndid, width, height, framerate);
		Log4jLogger.getLogger().info("startReceiveScreenCast, ret {}", errcode);
		return errcode;
	}
	
	/**
	 * 停止接收指定目标的屏幕数据
	 * @param target 要停止接收指定用户的屏幕
	 * @return int 错误码
	 */
	public synchronized int stopReceivingScreenCast(byte[] target) {
		Log4jLogger.getLogger().info("stopReceivingScreenCast");
		int errcode = libadhoc.native_stopReceivingScreenCast(target, target.length);
		Log4jLogger.getLogger().info("stopReceivingScreenCast, ret {}", errcode);
		return errcode;
	}
	
	/**
	 * 启动推屏操作
	 * @param targets 向指定的接收目标发送屏幕
	 * @param srcleft 指定要源种的左边位置
	 * @param srctop 指定要源种的上边位置
	 * @param srcwidth 指定要源种的宽度
	 * @param srcheight 指定要源种的高度
	 * @param targetwidth 发送时压缩的宽度
	 * @param targetheight 发送时压缩的高度
	 * @param framerate 发送的帧率
	 * @return long
	 */
	public synchronized long startMulticastScreen(long sessionId, List<String> targets, int srcleft, int srctop, int srcwidth, int srcheight, 
		int targetwidth, int targetheight, int framerate) {
	    
		Log4jLogger.getLogger().info("startMulticastScreen, sid {}", sessionId);

		long ret = libadhoc.native_startMulticastScreen(sessionId, targets.toArray(new String[targets.size()]), srcleft, srctop, srcwidth, srcheight, targetwidth, targetheight, framerate);

		Log4jLogger.getLogger().info("startMulticastScreen, sid{}, ret {}", sessionId, ret);
		return ret;
	
	}
	
	/**
	 * 停止推屏操作
	 * @return int
	 */
	public synchronized int stopMulticastScreen() {
		Log4jLogger.getLogger().info("startMulticastScreen");
		int errcode = libadhoc.native_stopMulticastScreen();
		Log4jLogger.getLogger().info("startMulticastScreen, ret {}", errcode);
		return errcode;
	}
	
	/**
	 * 根据id获取addr
	 * @param uid 目标用户的uid
	 * @return 目标用户的ip
	 */
	@Override
	public synchronized String getUserIpById(String uid) {

		Log4jLogger.getLogger().info("getUserIpById, uid {}", uid);

		String ret = libadhoc.native_getUserIpById(uid);

		Log4jLogger.getLogger().info("getUserIpById , uid {}, ret {}", uid, ret);
		return ret;
	}
	
	/**
	 * MDM End
	 */
	
	/**
	 * IO部分接口begin
	 */
	
	/**
	 * 设置turn id
	 */
	public synchronized int setTurnId(String turnId) {

		Log4jLogger.getLogger().info("setTurnId, id {}", turnId);

		int ret = libadhoc.native_setTurnId(turnId);

		Log4jLogger.getLogger().info("setTurnId, id {}, ret {}", turnId, ret);
		return ret;
	}

	/**
	 * 设置region
	 * @param region
	 */
	public synchronized int setRegion(int region) {

		Log4jLogger.getLogger().info("setRegion, region {}", region);

		int ret = libadhoc.native_setRegion(region);

		Log4jLogger.getLogger().info("setRegion, region {}, ret {}", region, ret);
		return ret;
	}

	
	/**
	 * Not synchronized, and it goes to AdhocScreencastApi, not to libadhoc.
	 */
	public void setScreencastMode(boolean hookstream) {
		Log4jLogger.getLogger().info("setScreencastMode, hookstream {}", hookstream);

		AdhocScreencastApi.getInstance().setScreencastMode(hookstream);

		Log4jLogger.getLogger().info("setScreencastMode, hookstream {} ret is void", hookstream);
	}
	
	
	/**
	 * 清空已有的addr & turnid
	 */
	public synchronized int clearAddrsAndTurnid() {

		Log4jLogger.getLogger().info("clearAddrsAndTurnid ");

		int ret = libadhoc.native_setTurnId("");
		libadhoc.native_restartServantWithIpList(new String[]{},new int[]{});

		Log4jLogger.getLogger().info("clearAddrsAndTurnid ret 0");
		return ret;
	}

	/**
	 * IO部分接口end
	 */
	
	public void onConnectionAvaialble() {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("before onConnectionAvaialble");
				
				mCallback.onConnectionAvailable(1);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onConnectionAvailable(1);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onConnectionAvaialble");
			}
		});
	}
	
	/**
	 * After both callbacks, rejoins if join() was requested and not undone. join() locks this
	 * instance, so the callback thread waits for any API call in progress, and it returns -1
	 * unless the role is still RoleServant.
	 */
	public void onConnectionClosed(final int errCode) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onConnectionClosed : errCode = " + errCode);
				
				mCallback.onConnectionClosed(errCode);
				
				Log4jLogger.getLogger().info("after onConnectionClosed");

				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onConnectionClosed(errCode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				if( mJoined.get() ) {
					/*
					 * support auto join 
					 */
					Log4jLogger.getLogger().info("onConnectionClosed auto join");
					join();
				}
			}
		});
	}
	
	/**
	 * Only the app callback is notified here, with no legacy mirror.
	 */
	public void onNetworkAvaialble() {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onNetworkAvaialble");
				mCallback.onNetworkAvaialble();
				Log4jLogger.getLogger().info("after onNetworkAvaialble");
			}
		});
	}
	
	/**
	 * status goes unchanged to the app callback, and no legacy mirror is made.
	 */
	public void onNetworkCongestion(final int status) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("before onNetworkCongestion");
				mCallback.onNetworkCongestion(status);
				Log4jLogger.getLogger().info("after onNetworkCongestion");
			}
		});
	}
	
	/**
	 * Only the app callback receives this event.
	 */
	public void onServiceClosed(final int errCode) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("before onServiceClosed , errCode = {}", errCode);
				
				mCallback.onServiceClosed(errCode);
				
				Log4jLogger.getLogger().info("after onServiceClosed");
			}
		});
	}
	
	/**
	 * Only logs; no callback is notified for this event.
	 */
	public void onClientBindComplete(final String uid) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("before onClientBindComplete , uid = {}", uid);
				
				Log4jLogger.getLogger().info("before onClientBindComplete , uid = {}", uid);
			}
		});
	}
	
	/**
	 * Only logs; neither callback receives the uid, code or message.
	 */
	public void onClientBindException(final String uid, final int errcode, final String errmsg) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before OnClientBindException : uid Id = " + uid + ", errcode = " +errcode + ", errmsg = " + errmsg);
				
				Log4jLogger.d("before OnClientBindException : uid Id = " + uid + ", errcode = " +errcode + ", errmsg = " + errmsg);
			}
		});
	}
	
	/**
	 * Pairs userIds[i] with progress[i] up to the shorter array. For example, {"a","b"} with
	 * {30,60} gives a=30, b=60. A repeated id keeps its last value. The legacy callback has no
	 * per-user form, so it gets progress[0] (30 here), or 0 when the map is empty.
	 */
	public void onSendProgress(final long sessionId, final String[] userIds, final int[] progress){
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onSendProgress : session Id = " + sessionId + ", user Id = " + (userIds.length > 0 ? userIds[0] : "") + ", progress = " + (progress.length > 0 ? progress[0] : ""));
				
				Map<String, Integer> progMap = new HashMap<String, Integer>();
				for( int i = 0; i < userIds.length && i < progress.length; i++) {
					progMap.put(userIds[i], progress[i]);
				}
				
				mCallback.onSendProgress(sessionId, progMap);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					int firstProg = 0;
					try {
						if( progMap.size() > 0 ) {
							firstProg = progress[0];
						}
						oldStyleService.getCallback().onSendProgress(sessionId, firstProg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onSendProgress");
			}
		});
	}
	
	/**
	 * The legacy callback signature has no user id, so userId goes only to the app callback.
	 */
	public void onSendException(final long sessionId, final String userId, final int errCode, final String errMsg){
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onSendException : session Id = " + sessionId + ", user Id = " + userId +", errCode = " + errCode + ", errMsg = " + errMsg);
				 
				mCallback.onSendException(sessionId, userId, errCode, errMsg);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onSendException(sessionId,errCode,errMsg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onSendException");
			}
		});
	}
	
	/**
	 * The legacy callback receives only the session id.
	 */
	public void onSendComplete(final long sessionId, final String userId){
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onSendComplete : session Id = " + sessionId + ", user Id = " + userId); 
				
				mCallback.onSendComplete(sessionId, userId);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onSendComplete(sessionId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onSendComplete");
			}
		});
	}
	
	/**
	 * Only the app callback receives the full and failed target lists; there is no legacy mirror.
	 * Both lists must be non-null, because their sizes are logged first.
	 */
	public void onSendCompleteAll(final long sessionId, final List allTargets, final List failedTargets, final int errCode){
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("onSendCompleteAll : sessionId = {},  allidSize = {}, failedSize = {}, errCode = {}", 
						sessionId, allTargets.size(), failedTargets.size(), errCode);
				
				mCallback.onSendCompleteAll(sessionId, allTargets, failedTargets, errCode);
								
				Log4jLogger.getLogger().info("after onSendCompleteAll");
			}
		});
	}
	
	/**
	 * data must be non-null, since its length is logged; only the app callback is notified.
	 */
	public void onBroadcastArrive(final long sessionId, final byte[] data) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onBroadcastArrive : session Id = " + sessionId + ", data length = " + data.length);
				
				mCallback.onBroadcastArrive(sessionId, data);
				
				Log4jLogger.getLogger().info("after onBroadcastArrive");
			}
		});
	}
	
	/**
	 * The legacy mirror drops the sender and passes only the session and payload.
	 */
	public void onCmdArrive(final long sessionId, final String from, final byte[] data) {
		final String newdata = new String(data);
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onCmdArrive : session Id = " + sessionId + ", from = " + from + ", data length = " + data.length);
				
				mCallback.onCmdArrive(sessionId, from, data);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onCmdArrive(sessionId, data);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onCmdArrive");
			}
		});
	}
	
	/**
	 * Same flow as onCmdArrive, for commands sent with sendCmdEx.
	 */
	public void onCmdArriveEx(final long sessionId, final String from, final byte[] data) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onCmdArriveEx : session Id = " + sessionId + ", from = " + from + ", data length = " + data.length);
				
				mCallback.onCmdArriveEx(sessionId, from, data);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onCmdArriveEx(sessionId, data);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onCmdArriveEx");
			}
		});
	}
	
	/**
	 * Returns 1 at once, before the queued callbacks run, so the return value never reflects what
	 * the app callback does.
	 */
	public int onDataArriveBegin(final long sessionId, final String from, final byte[] info, final int dataLen) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onDataArriveBegin : session Id = " + sessionId + ", from = " + from
						+ ", info length = " + info.length + ", data length = " + dataLen);
				
				mCallback.onDataArriveBegin(sessionId, from, info, dataLen);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onDataArriveBegin(sessionId, info, dataLen);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onDataArriveBegin");
			}
		});
		
		return 1;
	}
	
	/**
	 * Sizes are passed unchanged to both callbacks.
	 */
	public void onDataArriveProgress(final long sessionId, final int totalSize, final int recvSize) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onDataArriveProgress : session Id = " + sessionId + ", totalSize = " 
						+ totalSize + ", recvSize = " + recvSize);
				
				mCallback.onDataArriveProgress(sessionId, totalSize, recvSize);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onDataArriveProgress(sessionId, totalSize, recvSize);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onDataArriveProgress");
			}
		});
	}
	
	/**
	 * data must be non-null, since its length is logged before delivery.
	 */
	public void onDataArriveComplete(final long sessionId, final byte[] data) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onDataArriveComplete : session Id = " + sessionId + 
						", data length = " + data.length);
				
				mCallback.onDataArriveComplete(sessionId, data);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onDataArriveComplete(sessionId, data);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onDataArriveComplete");
			}
		});
	}
	
	/**
	 * The error code and message are forwarded unchanged to both callbacks.
	 */
	public void onDataArriveException(final long sessionId, final int errCode, final String errMsg){
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onDataArriveException : session Id = " + sessionId + 
						", errCode = " + errCode + ", errMsg = " + errMsg );
				
				mCallback.onDataArriveException(sessionId, errCode, errMsg);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onDataArriveException(sessionId, errCode, errMsg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onDataArriveException");
			}
		});
		
	}
	
	/**
	 * Like onDataArriveBegin, it returns 1 right after queuing. fileName is the stripped name when
	 * this is called from the multidispatch adapter, and the legacy mirror drops the sender.
	 */
	public int onFileArriveBegin(final long sessionId, final String from, final String fileName, 
			final byte[] info, final int totalSize) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onFileArriveBegin : session Id = " + sessionId + ", file name = " 
						+ fileName + ", file size = " + totalSize + ",file info size = " + info.length);
				
				mCallback.onFileArriveBegin(sessionId, from, fileName, info, totalSize);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onFileArriveBegin(sessionId, fileName, info, totalSize);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onFileArriveBegin");
			}
		});
		return 1;
	}
	
	/**
	 * Receives int sizes, already narrowed by the adapter when they come from multidispatch.
	 */
	public void onFileArriveProgress(final long sessionId, final int totalSize, final int recvSize) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onFileArriveProgress : session Id = " + sessionId + 
						", file size = "  + totalSize + ", recv size = " + recvSize);
				
				mCallback.onFileArriveProgress(sessionId, totalSize, recvSize);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onFileArriveProgress(sessionId, totalSize, recvSize);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onFileArriveProgress");
			}
		});
	}
	
	/**
	 * When called from the adapter, filePath holds only the file name, without directories.
	 */
	public void onFileArriveComplete(final long sessionId, final String filePath) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onFileArriveComplete : session Id = " + sessionId + 
						", file path = " + filePath + ",  havn't start?" ); 
				
				mCallback.onFileArriveComplete(sessionId, filePath);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onFileArriveComplete(sessionId, filePath);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onFileArriveComplete");
			}
		});
	}
	
	/**
	 * The error code and message are forwarded unchanged to both callbacks.
	 */
	public void onFileArriveException(final long sessionId, final int errCode, final String errMsg){
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.d("before onFileArriveException : session Id = " + sessionId + 
						", errCode = " + errCode +", errMsg = " + errMsg +  ", havn't start?" );
				
				mCallback.onFileArriveException(sessionId, errCode, errMsg);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onFileArriveException(sessionId, errCode, errMsg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onFileArriveException");
			}
		});
		
	}

	/**
	 * Master-side events, from here through onServantCongestion, go only to mMasterCallback, with
	 * no legacy mirror.
	 */
	public void onServantConnected(final String uuid) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("before onServantConnected uuid = {}", uuid);
				
				mMasterCallback.onServantConnected(uuid);
				
				Log4jLogger.getLogger().info("after onServantConnected");
			}
		});
	}
	
	public void onServantDisconnected(final String uid, final int errCode) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("before onServantDisconnected uid = {}, errCode = {}", uid, errCode);
				
				mMasterCallback.onServantDisconnected(uid, errCode);
				
				Log4jLogger.getLogger().info("after onServantDisconnected");
			}
		});
	}
	
	/**
	 * Passes the ip and port reported for the duplicate master to mMasterCallback unchanged.
	 */
	public void onMasterDuplicate(final String ip, final int port) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("before onMasterDuplicate ip = {}, port = {}", ip, port);
				mMasterCallback.onMasterDuplicate(ip, port);
				
				Log4jLogger.getLogger().info("after onMasterDuplicate");
			}
		});
	}
	
	/**
	 * Builds a map pairing userIds[i] with congesStatus[i] up to the shorter array, the same way
	 * onSendProgress does. A repeated id keeps its last status.
	 */
	public void onServantCongestion(final String[] userIds, final int[] congesStatus) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Map<String, Integer> congesInfo = new HashMap<String, Integer>();
				for( int i = 0; i < userIds.length && i < congesStatus.length; i++) {
					congesInfo.put(userIds[i], congesStatus[i]);
				}
				
				Log4jLogger.getLogger().info("before onServantCongestion ");
				mMasterCallback.onServantCongestion(congesInfo);
				
				Log4jLogger.getLogger().info("after onServantCongestion");
			}
		});
	}
	
	/**
	 * The turn id is forwarded unchanged to the app and legacy callbacks.
	 */
	public void onTurnSuccess(final String turnid) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("before onTurnSuccess turnid = {}", turnid);
			
				mCallback.onTurnSuccess(turnid);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onTurnSuccess(turnid);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onTurnSuccess");
			}
		});
	}
	
	/**
	 * Forwards the turn id and error code to both callbacks.
	 */
	public void onTurnException(final String turnid, final int errcode){
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("before onTurnException turnid = {}, errCode = {}", turnid, errcode);
				
				mCallback.onTurnException(turnid, errcode);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onTurnException(turnid, errcode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onTurnException");
			}
		});
	}

	/**
	 * Same as onConnectionAvaialble, but it forwards the reported connection type instead of the
	 * fixed 1.
	 */
	public void onConnectionAvailableV3(final int connectionType) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("before onConnectionAvailableV3 connectionType = {}", connectionType);
				
				mCallback.onConnectionAvailable(connectionType);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onConnectionAvailable(connectionType);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onConnectionAvailableV3");
			}
		});
	}
	
	/**
	 * Forwards the new connection type to the app callback and the legacy callback.
	 */
	public void onConnectionChanged(final int connectionType) {
		mCallbackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Log4jLogger.getLogger().info("before onConnectionChanged connectionType = {}", connectionType);
				
				mCallback.onConnectionChanged(connectionType);
				
				AdhocService oldStyleService = mOldStyleService;
				if( null != oldStyleService ) {
					try {
						oldStyleService.getCallback().onConnectionChanged(connectionType);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log4jLogger.getLogger().info("after onConnectionChanged");
			}
		});
	}
	
	/**
	 * 初始化加载SO库
	 */
	static {
		// Runs when the class is first initialized, after the singleton field above has been
		// built.
		libadhoc.initJNI();
	}
	
	/**
	 * The service doubles as the Context used for default paths, and attaching it turns on legacy
	 * event mirroring.
	 */
	public synchronized void initOldStyleInterface(AdhocService service) {
		this.mContext = service;
		mOldStyleService = service;
	}
	
	/**
	 * Clears the Context as well, so start methods throw in checkLogAndRecvPath until init or
	 * initOldStyleInterface is called again.
	 */
	public synchronized  void resetOldStyleInterface() {
		this.mContext = null;
		mOldStyleService = null;
	}
}
