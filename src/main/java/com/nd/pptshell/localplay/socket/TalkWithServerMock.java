/*
 * Offers one shared object holding local versions of the PPT, magic brush, spotlight, magnifier
 * and whiteboard senders. All five are built in the constructor around one socket helper whose
 * methods do nothing. getInstance creates the object lazily using double-checked locking on the
 * class. Callers then fetch a sender through a getter and call it as they would the networked one.
 * Messages and socket errors passed to the callback methods are ignored.
 */
package com.nd.pptshell.localplay.socket;

import com.nd.pptshell.socket.IMsgHeader;
import com.nd.pptshell.socket.ISocketCallBack;
import com.nd.pptshell.socket.ISocketHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.socket.SendControlBlackboardOrder;
import com.nd.pptshell.socket.SendControlMagicBrush;
import com.nd.pptshell.socket.SendControlNewMagnifier;
import com.nd.pptshell.socket.SendControlPPTOrderHelper;
import com.nd.pptshell.socket.SendControlSpotlight;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;

/**
 * TalkWithServer 的本地化。
 */

public class TalkWithServerMock implements ISocketCallBack {
	private static TalkWithServerMock sInstance;

	/**
	 * Socket helper given to every sender. Each send returns false and every other call does
	 * nothing, so nothing reaches a network.
	 */
	private ISocketHelper mISocketHelper = new ISocketHelper() {
		@Override
		public void ping() {

		}

		@Override
		public void setSocketCallBack(ISocketCallBack iSocketCallBack) {

		}

		@Override
		public void close(boolean b) {

		}

		@Override
		public boolean sendOrder(MsgHeader msgHeader) {
			return false;
		}

		@Override
		public boolean sendOrder(IMsgHeader iMsgHeader) {
			return false;
		}

		@Override
		public boolean sendOrderWithNoBlock(MsgHeader msgHeader) {
			return false;
		}

		@Override
		public void sendFileOrder(FileStateBean fileStateBean) {

		}

		@Override
		public void sendFileCancelOrder(FileStateBean fileStateBean) {

		}

		@Override
		public void updateTimer() {

		}

		@Override
		public void sendGateConnect() {

		}
	};

	private SendControlMagicBrush mSendMagicBrushOrder;
	private SendControlPPTOrderHelper mSendControlPPTOrderHelper;
	private SendControlSpotlight mSendControlSpotLightHelper;
    private SendControlNewMagnifier mSendControlNewMagnifier;
	private SendControlBlackboardOrder mSendControlBlackboardOrder;

	private TalkWithServerMock() {
		//初始化协议发送
		initHelpers();
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static TalkWithServerMock getInstance() {

		if (sInstance == null) {
			synchronized (TalkWithServerMock.class) {
				if (sInstance == null) {
					sInstance = new TalkWithServerMock();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 初始化放大镜、魔法画笔、白板、聚光灯等辅助类
	 */
	private void initHelpers() {
		// Each field is typed as the base sender, so the getters return these local subclasses
		// under the networked types.
		mSendControlPPTOrderHelper = new SendControlPPTOrderHelperMock(mISocketHelper);
		mSendMagicBrushOrder = new SendControlMagicBrushMock(mISocketHelper);
		mSendControlSpotLightHelper = new SendControlSpotlightMock(mISocketHelper);
		mSendControlNewMagnifier = new SendControlNewMagnifierMock(mISocketHelper);
		mSendControlBlackboardOrder = new SendControlBlackboardOrderMock(mISocketHelper);
	}

	public SendControlPPTOrderHelper getSendControlPPTOrderHelper() {
		return mSendControlPPTOrderHelper;
	}

	public SendControlMagicBrush getMagicBrushOrder() {
		return mSendMagicBrushOrder;
	}

	public SendControlSpotlight getSendControlSpotLightHelper() {
		return mSendControlSpotLightHelper;
	}

	public SendControlNewMagnifier getSendControlNewMagnifier() {
		return mSendControlNewMagnifier;
	}

	public SendControlBlackboardOrder getSendControlBlackboardOrder() {
		return this.mSendControlBlackboardOrder;
	}


	/**
	 * 处理接受的数据信息
	 * @param msgHeader
	 */
	@Override
	public void handlerMessage(MsgHeader msgHeader) {
	}

	/**
	 * 当socket连接错误时，调用该方法
	 */
	@Override
	public void onSocketError(boolean longAlive) {


	}
}
