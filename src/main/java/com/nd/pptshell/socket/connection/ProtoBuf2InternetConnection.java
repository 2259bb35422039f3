/*
 * Opens a socket connection over the protobuf2 protocol once a gateway has been prepared for the
 * V2 PC id. connect() marks the connection CONNECTING and fails at once when that id is empty.
 * Otherwise it subscribes to InternetConnectHelper.prepareConnect: success points host and port at
 * the V2 gateway and starts the inherited connect thread, and an error's code goes to connectFail.
 * connectFail reports the code as an analytics event, then runs the superclass failure handling,
 * and disconnect sends an unregister command first while connected.
 */
package com.nd.pptshell.socket.connection;

import android.text.TextUtils;

import com.nd.pptshell.socket.ConnectStatus;
import com.nd.pptshell.socket.IConnection;
import com.nd.pptshell.socket.InternetConnectHelper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.socket.impl.googleprotobuf.command.UnRegCommand;
import com.nd.pptshell.util.CloudAtlasUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.HttpUtils;
import com.nd.pptshell.util.Log;

import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ProtoBuf2InternetConnection extends InternetConnection {

	public ProtoBuf2InternetConnection(String strIpAddr, int port, IConnection.ConnectCallback cb) {
		super(strIpAddr, port, cb);
	}

	@Override
	public void connect() {
		// The status is set before the id check, so even the immediate 9004 failure starts from
		// CONNECTING.
		connectStatus = ConnectStatus.CONNECTING;

		if (TextUtils.isEmpty(ConstantUtils.PC_ID_V2)) {
			Log.e("连接相关log", "无新协议V2的PCID，连接失败。");
			connectFail(9004);
			return;
		}

		InternetConnectHelper internetConnectHelper = new InternetConnectHelper();
		internetConnectHelper.prepareConnect(ConstantUtils.PC_ID_V2).subscribe(new Subscriber<Object>() {
			@Override
			public void onCompleted() {

			}


			@Override
			public void onError(Throwable e) {
				// The error is read as a ConnectionRuntimeException, and its code is what
				// connectFail reports.
				ConnectionRuntimeException connectionRuntimeException = (ConnectionRuntimeException) e;
				connectFail(connectionRuntimeException.errorCode);
			}

			@Override
			public void onNext(Object o) {
				// The address and port given to the constructor are replaced by the V2 gateway
				// values before the thread starts, so the thread connects to the gateway.
				host = ConstantUtils.GATE_NEW_SERVER_ADDRESS;
				port = ConstantUtils.GATE_PORT_V2;
				startConnectThread();
			}
		});
	}
	/**
	 * <h6> 功能描述：网络连接时，增加失败状态码 </h6>
	**/
	protected void connectFail(final int errorCode) {
		// For these three codes the event is reported only if a reachability probe succeeds, so
		// failures while the device is offline go unrecorded. The probe runs on an io worker, and
		// super.connectFail() below does not wait for it; the worker is released when the probe ends.
		if (9003 == errorCode || 9002 == errorCode || 9001 == errorCode) {
			final Scheduler.Worker worker = Schedulers.io().createWorker();
			worker.schedule(new Action0() {
				@Override
				public void call() {
					if (HttpUtils.isConnect("http://www.baidu.com/s?wd=android&rn=1")) {
						CloudAtlasUtils.onEvent(errorCode + "");
					}
					worker.unsubscribe();
				}
			});
		} else {
			CloudAtlasUtils.onEvent(errorCode + "");
		}
		super.connectFail();
	}

	@Override
	public void disconnect(boolean closeByUser) {
		// An unregister command is sent only from CONNECTED, and it goes out before the superclass
		// disconnect runs.
		if (connectStatus == ConnectStatus.CONNECTED) {
			UnRegCommand unRegCommand = new UnRegCommand();
			TalkWithServer talkWithServer = TalkWithServer.getInstance();
			talkWithServer.sendOrder(unRegCommand);
		}
		super.disconnect(closeByUser);
	}

	@Override
	public ProtoVersion getProtoVersion() {
		return ProtoVersion.VERSION_PROTOBUF2;
	}
}
