/*
 * Delivers tool messages to registered listeners. Filtering runs on a single background thread,
 * and each accepted listener is called through a Handler. For each listener, reflection reads the
 * MsgTag and MsgType annotations on its onReceive method to decide whether the message's tag,
 * panel and dispatch type match. The pool has one thread, so messages are filtered in send order,
 * and sendMsg posts them to the handler in that same order.
 */
package com.nd.pptshell.toolsetting.common;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.pptshell.toolsetting.annotation.MsgTag;
import com.nd.pptshell.toolsetting.annotation.MsgType;
import com.nd.pptshell.toolsetting.inter.IToolMessageListener;
import com.nd.pptshell.toolsetting.model.ToolMessage;
import com.nd.pptshell.toolsetting.type.DispatchType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.uitls.MsgUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 工具栏设置消息转发器
 */

public class ToolMessageDispatch {

	private static ToolMessageDispatch instance;
	private ExecutorService threadPool;
	private List<IToolMessageListener> listeners;

	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that first creates
	 * this singleton, and onReceive runs on that thread; a listener that throws is only logged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_TAG:
				try {
					HandlerObj obj = (HandlerObj) msg.obj;
					ToolMessage toolMsg = obj.msg;
					IToolMessageListener listener = obj.listener;
					listener.onReceive(toolMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private ToolMessageDispatch() {
		// A single thread keeps messages filtered in the order they were sent.
		threadPool = Executors.newFixedThreadPool(1);
		listeners = new ArrayList<IToolMessageListener>();
	}

	public static ToolMessageDispatch getInstance() {
		if (instance == null) {
			synchronized (ToolMessageDispatch.class) {
				if (instance == null) {
					instance = new ToolMessageDispatch();
				}
			}
		}
		return instance;
	}

	public synchronized void addListener(IToolMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(IToolMessageListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * @deprecated 使用带tag的方法{@link #sendMessage(String, ToolMessage)}
	 * @param msg
	 */
	@Deprecated
	public void sendMessage(final ToolMessage msg) {
		sendMessage(GlobalData.TAG_NORMAL_PLAY, msg);
	}

	/**
	 * @param msg
	 */
	public void sendMessage(String tag, final ToolMessage msg) {
		// The tag is written into the message object itself; an empty tag leaves any earlier
		// msgTag in place.
		if (!TextUtils.isEmpty(tag) && msg != null) {
			msg.msgTag = tag;
		}
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<IToolMessageListener> copy;
					// Copying under the same lock that add and remove use lets listeners be added
					// or removed while this loop runs.
					synchronized (ToolMessageDispatch.this) {
						copy = new ArrayList<IToolMessageListener>(listeners);
					}
					for (IToolMessageListener listener : copy) {
						if (listener != null) {
							try {
								Class<? extends IToolMessageListener> c1 = listener.getClass();
								// getMethod finds only public methods, and the annotations read
								// are those on the listener class's own onReceive.
								Method m = c1.getMethod("onReceive", ToolMessage.class);
								//判断是否声明了tag
								MsgTag annoTag = m.getAnnotation(MsgTag.class);
								if (annoTag != null) {
									String tagVal = annoTag.tag();
									if (!MsgUtils.isTagEquals(msg.msgTag, tagVal)) {
										continue;
									}
								}
								// A listener whose onReceive lacks MsgType gets a null annotation
								// here; the resulting exception is caught, and that listener
								// receives nothing.
								MsgType annotation = m.getAnnotation(MsgType.class);
								PanelType[] panelTypes = annotation.panelTypes();
								DispatchType[] types = annotation.msgTypes();
								Class<?>[] customType = annotation.customType();
								boolean sendFlag = false;
								//判断面板是否相同
								if (msg.panelType == null 
										|| panelTypes == null 
										|| panelTypes.length <= 0) {
									//如果传过来的消息，面板类型为空 或者 接口没有声明面板类型，则认为all，都接收消息。
									sendFlag = true;
								} else {
									for (PanelType pt : panelTypes) {
										if (pt == PanelType.PANEL_DEFAULT || pt == msg.panelType) {
											//接口没有声明面板类型(默认是 PanelType.PANEL_DEFAULT) 则接收全部消息
											sendFlag = true;
											break;
										}
									}
								}
								if (sendFlag) {
									//通知类型
									if (types == null || types.length <= 0) {
										//接口未声明通知类型时直接发送
										sendMsg(msg, listener);
										continue;
									}
									for (DispatchType type : types) {
										//判断类型是否一致
										if (type == msg.type) {
											//类型正确，判断自定义类型
											boolean sendSuccess = false;
											// Example: a CUSTOM_DATA_CHANGE message whose data
											// class is listed in customType is sent here. One
											// whose data matches no listed class is still sent by
											// the fallback below, so the listener receives it once
											// either way.
											if (msg.data != null && type == DispatchType.CUSTOM_DATA_CHANGE) {//只有状态为CUSTOM_DATA_CHANGE时才会检查
												for (Class<?> aClass : customType) {
													if (msg.data.getClass().equals(aClass)) {
														sendMsg(msg, listener);
														sendSuccess = true;
														break;
													}
												}
											}
											if (!sendSuccess) {
												//自定义类型未设置声明或者 未匹配到类型
												sendMsg(msg, listener);
											}
											// Stops at the first matching dispatch type, so a
											// listener gets each message at most once.
											break;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	private static final int HANDLER_TAG = 100;

	/**
	 * Message and listener are wrapped together because a Message carries one obj.
	 */
	private void sendMsg(ToolMessage msg, IToolMessageListener listener) {
		HandlerObj obj = new HandlerObj(msg, listener);
		Message message = Message.obtain();
		message.obj = obj;
		message.what = HANDLER_TAG;
		handler.sendMessage(message);
	}

	class HandlerObj {
		ToolMessage msg;
		IToolMessageListener listener;

		HandlerObj(ToolMessage msg, IToolMessageListener listener) {
			this.msg = msg;
			this.listener = listener;
		}
	}
}
