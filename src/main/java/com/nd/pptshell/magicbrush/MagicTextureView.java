/*
 * A transparent GL texture view that hosts a RemoteMagicBrush and acts as its own renderer. The
 * renderer callbacks initialise the brush, pass the surface size and draw each frame with the
 * elapsed seconds. Touches are packed into per-finger float rows and sent to the brush. Settings,
 * page, undo and file calls are forwarded to it, and the async and file variants are queued onto
 * the render thread with queueEvent. rotate, translate and scale move the view itself and report
 * the values to the brush, normalised by the parent's size.
 */
package com.nd.pptshell.magicbrush;

import com.nd.brushsdk.IBrushErrorCallback;
import com.nd.brushsdk.IBrushStateCallback;
import com.nd.brushsdk.ITouchEvent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 描述：魔法TextureView。
 */
public class MagicTextureView extends GLTextureView implements
		IMagicView, IWindowCallback, GLTextureView.Renderer {

	private static final String Tag = MagicTextureView.class.getSimpleName();

	/**
	 * Created once in initMagic. Every brush call below delegates to it.
	 */
	private RemoteMagicBrush mMagicBrush;
	private ITouchEvent mTouchEvent;

	/**
	 * Zero means no frame has been drawn yet, so the first frame gets a delta of 0.
	 */
	private long mLastTime = 0;
	/**
	 * Mirrors the last value passed to setMode. getMode returns it without asking the brush.
	 */
	private int mode;
	/**
	 * Written in a runnable queued by destroy and read in onDrawFrame, hence volatile. Only
	 * initMagic sets it to false.
	 */
	private volatile boolean stop;

	public MagicTextureView(Context context, int businessId) {
		super(context);
		initMagic(businessId);
	}

	public MagicTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The XML-inflated constructors use business id 0.
		initMagic(0);
	}

	public MagicTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMagic(0);
	}

	private void initMagic(int businessId) {
		// The brush is created before setRenderer, so it exists before any renderer callback can
		// reach it. setOpaque(false) lets content beneath the view show through.
		mMagicBrush = new RemoteMagicBrush(businessId);
		mMagicBrush.setWindowsCallback(this);

		setOpaque(false);
		setRenderer(this);
		stop = false;
	}

	@Override
	public void onSurfaceCreated() {
		mMagicBrush.init();
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		mMagicBrush.updateViewSize(width, height, 1f);
	}

	@Override
	public void onDrawFrame() {
		if (stop) {
			return ;
		}
		long curTime = System.currentTimeMillis();
		// Frames at 1000 ms and 1016 ms give a delta of 16, so draw(0.016) is called. The first
		// frame calls draw(0).
		long deltaTime = mLastTime == 0 ? 0 : curTime - mLastTime;
		mLastTime = curTime;
		mMagicBrush.draw(deltaTime / 1000f);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// use() is called on the brush every time the view resumes.
		use();
	}

	/**
	 * Builds rows of [pointer id, brush action, x, y, pressure, size]. A MOVE event carries every
	 * pointer, so it yields one row per finger. Other actions yield only the pointer at
	 * getActionIndex, so a second finger lifting gives one row with action 5 (POINTER_UP).
	 */
	private void copyToJniFingerData(MotionEvent event) {

		// 取得当前多个触摸点的数据
		int action = event.getActionMasked();
		float[][] fingerDatas = null;
		if (action == MotionEvent.ACTION_MOVE) {
			// 取得所有多个触摸点
			int pointerCount = event.getPointerCount();
			fingerDatas = new float[pointerCount][6];
			for (int i = 0; i < pointerCount; i++) {
				fingerDatas[i][0] = (float) event.getPointerId(i);
				// 事件ID
				fingerDatas[i][1] = Constant.getBrushAction(action);
				fingerDatas[i][2] = event.getX(i);
				fingerDatas[i][3] = event.getY(i);
				fingerDatas[i][4] = event.getPressure(i);
				fingerDatas[i][5] = event.getSize(i);
			}

		} else {
			// For DOWN, UP and CANCEL the action index is 0.
			int index = event.getActionIndex();
			fingerDatas = new float[1][6];
			fingerDatas[0][0] = event.getPointerId(index);
			fingerDatas[0][1] = Constant.getBrushAction(action);
			fingerDatas[0][2] = event.getX(index);
			fingerDatas[0][3] = event.getY(index);
			fingerDatas[0][4] = event.getPressure(index);
			fingerDatas[0][5] = event.getSize(index);
		}

		mMagicBrush.motion(fingerDatas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The optional listener sees the event before the brush does. Returning true always keeps
		// the rest of the gesture coming to this view.
		if (mTouchEvent != null) {
			mTouchEvent.onTouchEvent(event);
		}
		copyToJniFingerData(event);
		return true;
	}

	@Override
	public void rotate(float rotate) {
		setRotation(rotate);
		mMagicBrush.setWindowRotate(rotate);
	}

	@Override
	public void translate(float nX, float nY) {
		setTranslationX(nX);
		setTranslationY(nY);

		// Requires the view to be attached to a View parent. The position is sent as a fraction of
		// the parent, for example nX 200 in a parent 800 wide gives 0.25.
		View parent = (View) getParent();
		float pWidth = (float) parent.getWidth();
		float pHeight = (float) parent.getHeight();
		mMagicBrush.setWindowPosition(nX / pWidth, nY / pHeight);
	}

	@Override
	public void scale(float nScaleX, float nScaleY) {
		setScaleX(nScaleX);
		setScaleY(nScaleY);

		View parent = (View) getParent();
		float pWidth = (float) parent.getWidth();
		float pHeight = (float) parent.getHeight();

		// getWidth and getHeight give the layout size, which setScaleX/Y do not change. A view 400
		// wide in an 800-wide parent sends 0.5 whatever the scale.
		float sWidth = (float) getWidth();
		float sHeight = (float) getHeight();
		mMagicBrush.setWindowSize(sWidth / pWidth, sHeight / pHeight);
	}

	// //////////////////////////////////////////
	// public functions //
	// /////////////////////////////////////////

	/** 事件回调 */
	public void setOnTouchEvent(ITouchEvent evt) {

		mTouchEvent = evt;
	}

	/** 画笔状态监听器 */
	@Override
	public void setBrushStateCallback(IBrushStateCallback callback) {
		mMagicBrush.setBrushStateCallback(callback);
	}

	/** 笔错误状态监听器 */
	@Override
	public void setBrushErrorCallback(IBrushErrorCallback callback) {
		mMagicBrush.setBrushErrorCallback(callback);
	}

	/**
	 * 设置是否要发送数据（核心层）
	 * 
	 * @param isSendToCore
	 *            true : 发送数据;<br/>
	 *            false : 不发送数据
	 */
	@Override
	public void setSendChannelState(boolean isSendToCore) {
		mMagicBrush.setSendChannelState(isSendToCore);
	}

	@Override
	public void use() {
		mMagicBrush.use();
	}

	@Override
	public int getMode() {
		return mode;
	}
	
	/**
	 * 设置笔模式
	 */
	@Override
	public void setMode(int mode) {
		this.mode = mode;
		mMagicBrush.setBrushMode(mode);
	}

	/**
	 * 设置线粗
	 */
	@Override
	public void setStrokeWidth(int handle) {
		mMagicBrush.setStrokeWidth(handle);
	}

	/**
	 * 设置线颜色
	 */
	@Override
	public void setStrokeColor(int handle) {
		mMagicBrush.setStrokeColor(handle);
	}

	/**
	 * 设置光线的宽度
	 */
	@Override
	public void setLightWidth(int handle) {
		mMagicBrush.setLightWidth(handle);
	}

	/**
	 * 设置光线的颜色
	 */
	@Override
	public void setLightColor(int handle) {
		mMagicBrush.setLightColor(handle);
	}

	/**
	 * 设置高亮（即mark）的宽度
	 */
	@Override
	public void setLightBgWidth(int handle) {
		mMagicBrush.setLightBgWidth(handle);
	}

	/**
	 * 设置高亮（即mark）的颜色
	 */
	@Override
	public void setLightBgColor(int handle) {
		mMagicBrush.setLightBgColor(handle);
	}

	/**
	 * 设置粒子的颜色
	 */
	@Override
	public void setParticleColor(int handle) {
		mMagicBrush.setParticleColor(handle);
	}

	/**
	 * 设置笑脸大小。
	 */
	@Override
	public void setSmileSize(int handle) {
		mMagicBrush.setSmileSize(handle);
	}

	/** 设置橡皮擦宽度 */
	@Override
	public void setEraserWidth(int handle) {
		mMagicBrush.setEraserWidth(handle);
	}

	/** 撤销 */
	@Override
	public void undo() {
		mMagicBrush.undo();
	}
	
	/** 撤销 */
	public void asyncUndo() {
		// The async variants run the brush call on the render thread. The plain ones call it on
		// the caller's thread.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mMagicBrush.undo();
			}
		});
	}

	/** 清空 */
	@Override
	public void clean() {
		mMagicBrush.clean();
	}
	
	/** 清空 */
	public void asyncClean() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mMagicBrush.clean();
			}
		});
	}

	/** 是否可以撤销 */
	@Override
	public boolean canUndo() {
		return mMagicBrush.canUndo();
	}

	/** 是否可以清空 */
	@Override
	public boolean canClean() {
		return mMagicBrush.canClean();
	}

	/** 刷新 */
	@Override
	public void refresh() {
		mMagicBrush.refresh();
	}
	
	public void asyncRefresh() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mMagicBrush.refresh();
			}
		});
	}

	/** 写字笔线数量 */
	@Override
	public int getLineCount() {
		return mMagicBrush.getLineCount();
	}

	/** 当前页码 */
	@Override
	public int getCurPageNo() {
		return mMagicBrush.getCurPageNo();
	}

	/** 插入一页 */
	@Override
	public boolean insertPage(int afterPageNo) {
		return mMagicBrush.insertPage(afterPageNo);
	}

	/** 删除一页 */
	@Override
	public boolean delPage(int pageNo) {
		return mMagicBrush.delPage(pageNo);
	}

	/** 跳转到指定页 */
	@Override
	public boolean goPage(int pageNo) {
		return mMagicBrush.goPage(pageNo);
	}

	/** 释放画笔占用的所有资源 */
	@Override
	public void destroy() {
		// stop is set in the same queued runnable, before the brush is destroyed, so frames drawn
		// after it skip the brush.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				stop = true; 
				mMagicBrush.destroyMagicBrush();
			}
		});
	}
	
	public void savePng(final String filepath, final IBrushErrorCallback callback) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				// The brush reports the outcome through the callback itself.
				mMagicBrush.savePng(filepath, callback);
			}
		});
	}

	@Override
	public void redo() {
		mMagicBrush.redo();
	}

	@Override
	public void asyncRedo() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mMagicBrush.redo();
			}
		});
	}

	@Override
	public boolean canRedo() {
		return mMagicBrush.canRedo();
	}

	@Override
	public int getPageCount() {
		return mMagicBrush.getPageCount();
	}

	@Override
	public void setViewScaleType(int type) {
		mMagicBrush.setViewScaleType(type);
	}

	@Override
	public void setViewScale(float viewScale) {
		mMagicBrush.setViewScale(viewScale);
	}

	@Override
	public float getViewScale() {
		return mMagicBrush.getViewScale();
	}

	/** Runs a file operation of the engine on the render thread and reports its result code. */
	private void runFileOperation(final java.util.concurrent.Callable<Integer> operation, final IBrushErrorCallback callback) {
		// Whatever code the operation returns is passed to onError with a null second argument. An
		// exception becomes -1, and with a null callback the code is dropped.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				int ret;
				try {
					ret = operation.call();
				} catch (Exception e) {
					ret = -1;
				}
				if (callback != null) {
					callback.onError(ret, null);
				}
			}
		});
	}

	@Override
	public void saveOperateHistory(final String filepath, IBrushErrorCallback callback) {
		// Saving or opening history, projects and backgrounds all go through runFileOperation, so
		// they run on the render thread.
		runFileOperation(new java.util.concurrent.Callable<Integer>() {
			@Override
			public Integer call() {
				return mMagicBrush.saveOperateHistory(filepath);
			}
		}, callback);
	}

	@Override
	public void openOperateHistory(final String filepath, IBrushErrorCallback callback) {
		runFileOperation(new java.util.concurrent.Callable<Integer>() {
			@Override
			public Integer call() {
				return mMagicBrush.openOperateHistory(filepath);
			}
		}, callback);
	}

	@Override
	public void saveProject(final String filepath, IBrushErrorCallback callback) {
		runFileOperation(new java.util.concurrent.Callable<Integer>() {
			@Override
			public Integer call() {
				return mMagicBrush.saveProject(filepath);
			}
		}, callback);
	}

	@Override
	public void openProject(final String filepath, IBrushErrorCallback callback) {
		runFileOperation(new java.util.concurrent.Callable<Integer>() {
			@Override
			public Integer call() {
				return mMagicBrush.openProject(filepath);
			}
		}, callback);
	}

	@Override
	public void setCurrentBackground(final String filepath, IBrushErrorCallback callback) {
		runFileOperation(new java.util.concurrent.Callable<Integer>() {
			@Override
			public Integer call() {
				return mMagicBrush.setCurrentBackground(filepath);
			}
		}, callback);
	}

	@Override
	public void savePageImage(final int pageNo, final String filepath, final int type, final IBrushErrorCallback callback) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				// Unlike the file operations above, the callback goes straight to the brush rather
				// than through runFileOperation.
				mMagicBrush.savePageImage(pageNo, filepath, type, callback);
			}
		});
	}

	@Override
	public void onRotateFromRemote(float rotate) {
		// Behaves the same as rotate.
		setRotation(rotate);
		mMagicBrush.setWindowRotate(rotate);
	}

	/**
	 * Remote translate, size, scale and render requests have no effect on this view.
	 */
	@Override
	public void onTranslateFromRemote(float nX, float nY) {
	}

	@Override
	public void onSizeFromRemote(float nX, float nY) {
	}

	@Override
	public void onScaleFromRemote(float nScaleX, float nScaleY) {
	}

	@Override
	public void onRequestRenderFromRemote() {
	}
	
	final static class TouchEventBean {
		int fingerId;
		int action;
		float x;
		float y;
		float p;
		float s;
	}
	
}
