/*
 * Puts the IMagicView brush API on top of a BrushView by forwarding almost every call to one
 * OldBrushApiProxy built around this view. The constructor hands the superclass a fresh
 * BrushEventListenerWrap, then reads it back and binds it to the proxy, so events the base view
 * reports can reach the proxy. Only the four lifecycle methods skip the proxy and call BrushView
 * directly. All other methods return the proxy's result unchanged, so checks, threading and stored
 * state live in the proxy.
 */
package com.nd.brushsdk;

import android.annotation.SuppressLint;
import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;

@SuppressLint("ViewConstructor")
public class MagicBrushView extends BrushView implements IMagicView {

	/**
	 * Java runs this field initializer only after the super constructor returns, so the proxy does
	 * not exist while BrushView is being built.
	 */
	private OldBrushApiProxy mAPiProxy = new OldBrushApiProxy(this);

	public MagicBrushView(Context context, int bussiness, boolean sendChannel, IBrushLifeCallback cb) {
		// The wrap is passed in unbound because the proxy field is still null during this call and
		// nothing built from it can be given to super yet.
		super(context, bussiness, sendChannel, new OldBrushApiProxy.BrushEventListenerWrap(), cb);

		// The cast holds only while getBrushEventListener returns the object given to super; any
		// other listener type would throw ClassCastException here.
		OldBrushApiProxy.BrushEventListenerWrap wrap = (OldBrushApiProxy.BrushEventListenerWrap) this.getBrushEventListener();
		// Binding has to come after super, since only now is mAPiProxy non-null.
		wrap.bind(mAPiProxy);
		// Never runs; only keeps a reference to Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Both register methods return the proxy's boolean as is; this class adds no checks of its
	 * own.
	 */
	@Override
	public boolean registerColor(int colorGroupId, int colorId) {
		return mAPiProxy.registerColor(colorGroupId, colorId);
	}

	@Override
	public boolean registerSize(int sizeGroupId, int sizeId) {
		return mAPiProxy.registerSize(sizeGroupId, sizeId);
	}

	@Override
	public void use() {
		mAPiProxy.use();
	}

	@Override
	public void setMode(int mode) {
		mAPiProxy.setMode(mode);
	}

	@Override
	public int getMode() {
		return mAPiProxy.getMode();
	}

	/**
	 * Each setter from here to setEraserWidth passes its fid straight to the proxy, with no range
	 * or null handling in this class.
	 */
	@Override
	public void setStrokeWidth(int fid) {
		mAPiProxy.setStrokeWidth(fid);
	}

	@Override
	public void setStrokeColor(int fid) {
		mAPiProxy.setStrokeColor(fid);
	}

	@Override
	public void setLightWidth(int fid) {
		mAPiProxy.setLightWidth(fid);
	}

	@Override
	public void setLightColor(int fid) {
		mAPiProxy.setLightColor(fid);
	}

	@Override
	public void setLightBgWidth(int fid) {
		mAPiProxy.setLightBgWidth(fid);
	}

	@Override
	public void setLightBgColor(int fid) {
		mAPiProxy.setLightBgColor(fid);
	}

	@Override
	public void setParticleColor(int fid) {
		mAPiProxy.setParticleColor(fid);
	}

	@Override
	public void setSmileSize(int fid) {
		mAPiProxy.setSmileSize(fid);
	}

	@Override
	public void setEraserWidth(int fid) {
		mAPiProxy.setEraserWidth(fid);
	}

	/**
	 * No scale bounds are enforced here; the current, minimum and maximum scale are stored, and
	 * limited if at all, by the proxy.
	 */
	@Override
	public void setViewScaleType(int scaleType) {
		mAPiProxy.setViewScaleType(scaleType);
	}

	@Override
	public void setViewScale(float scale) {
		mAPiProxy.setViewScale(scale);
	}

	@Override
	public float getViewScale() {
		return mAPiProxy.getViewScale();
	}

	@Override
	public void setViewMinScale(float scale) {
		mAPiProxy.setViewMinScale(scale);
	}

	@Override
	public float getViewMinScale() {
		return mAPiProxy.getViewMinScale();
	}

	@Override
	public void setViewMaxScale(float scale) {
		mAPiProxy.setViewMaxScale(scale);
	}

	@Override
	public float getViewMaxScale() {
		return mAPiProxy.getViewMaxScale();
	}

	/**
	 * The blocking and async forms of undo, redo, clean and refresh are forwarded separately, so
	 * each keeps whatever timing the proxy gives it.
	 */
	@Override
	public void undo() {
		mAPiProxy.undo();
	}

	@Override
	public void asyncUndo() {
		mAPiProxy.asyncUndo();
	}

	@Override
	public void redo() {
		mAPiProxy.redo();
	}

	@Override
	public void asyncRedo() {
		mAPiProxy.asyncRedo();
	}

	@Override
	public void clean() {
		mAPiProxy.clean();
	}

	@Override
	public void asyncClean() {
		mAPiProxy.asyncClean();
	}

	@Override
	public boolean canUndo() {
		return  mAPiProxy.canUndo();
	}

	@Override
	public boolean canRedo() {
		return mAPiProxy.canRedo();
	}

	@Override
	public boolean canClean() {
		return mAPiProxy.canClean();
	}

	@Override
	public void refresh() {
		mAPiProxy.refresh();
	}

	@Override
	public void asyncRefresh() {
		mAPiProxy.asyncRefresh();
	}
	
	@Override
	public int getLineCount() {
		return mAPiProxy.getLineCount();
	}
	
	@Override
	public int getCurPageNo() {
		return mAPiProxy.getCurPageNo();
	}
	
	@Override
	public int getPageCount() {
		return mAPiProxy.getPageCount();
	}
	
	/**
	 * Page insert, delete and go all return the proxy's success flag untouched; page numbering
	 * rules are not checked here.
	 */
	@Override
	public boolean insertPage(int pageNum) {
		return mAPiProxy.insertPage(pageNum);
	}
	
	@Override
	public boolean delPage(int pageNum) {
		return mAPiProxy.delPage(pageNum);
	}
	
	@Override
	public boolean goPage(int pageNum) {
		return mAPiProxy.goPage(pageNum);
	}

	/**
	 * These four lifecycle overrides go to BrushView, not the proxy, and only call the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * The runnable is forwarded like any other call, so when and on which thread it runs is
	 * decided in the proxy.
	 */
	@Override
	public void queueEvent(Runnable r) {
		mAPiProxy.queueEvent(r);
	}
	
	@Override
	public void rotate(float angel) {
		mAPiProxy.rotate(angel);
	}
	
	@Override
	public void translate(float x, float y) {
		mAPiProxy.translate(x, y);
	}
	
	@Override
	public void scale(float x, float y) {
		mAPiProxy.scale(x, y);
	}

	/**
	 * The constructor's sendChannel flag went to BrushView, but this later toggle goes to the
	 * proxy instead.
	 */
	@Override
	public void setSendChannelState(boolean isEnable) {
		mAPiProxy.setSendChannelState(isEnable);
	}
	
	@Override
	public void setOnTouchEvent(ITouchEvent event) {
		mAPiProxy.setOnTouchEvent(event);
	}
	
	@Override
	public void setBrushStateCallback(IBrushStateCallback callback) {
		mAPiProxy.setBrushStateCallback(callback);
	}
	@Override
	public void setBrushErrorCallback(IBrushErrorCallback callback) {
		mAPiProxy.setBrushErrorCallback(callback);
	}
	
	/**
	 * The file methods from here on pass the path and error callback through, so failures reach
	 * the caller only through that callback.
	 */
	@Override
	public void savePng(String filePath, IBrushErrorCallback callback) {
		mAPiProxy.savePng(filePath, callback);

	}
	
	@Override
	public void saveOperateHistory(String filePath, IBrushErrorCallback callback) {
		mAPiProxy.saveOperateHistory(filePath, callback);
	}
	
	@Override
	public void openOperateHistory(String filePath, IBrushErrorCallback callback) {
		mAPiProxy.openOperateHistory(filePath, callback);
	}
	
	@Override
	public void saveProject(String filePath, IBrushErrorCallback callback) {
		mAPiProxy.saveProject(filePath, callback);
	}
	
	@Override
	public void openProject(String filePath, IBrushErrorCallback callback) {
		mAPiProxy.openProject(filePath, callback);
	}

	@Override
	public void savePageImage(int pageNo, String filePath, int width, boolean needBg, IBrushErrorCallback callback) {
		mAPiProxy.savePageImage(pageNo, filePath, width, needBg, callback);

	}

	@Override
	public void setCurrentBackground(String filePath, IBrushErrorCallback callback) {
		mAPiProxy.setCurrentBackground(filePath, callback);
	}

	@Override
	public void setArtBrushConfig(int config, int param) {
		mAPiProxy.setArtBrushConfig(config, param);
	}

	@Override
	public int getArtBrushConfig(int config) {
		return mAPiProxy.getArtBrushConfig(config);
	}
	
	@Override
	public void setEnableTouchScale(boolean enable){
		mAPiProxy.setEnableTouchScale(enable);
	}
	
	@Override
	public boolean getEnableTouchScale(){
		return mAPiProxy.getEnableTouchScale();
	}
	
	@Override
	public void setTouchScaleListener(TouchScaleListener listener){
		mAPiProxy.setTouchScaleListener(listener);
	}
	
	@Override
	public int pickingColor(int[] array, int x, int y, int action, int fid) {
		return mAPiProxy.pickingColor(array, x, y, action, fid);
	}

	/**
	 * The int from the proxy is returned as is; removeSVG and setSvgVisible likewise forward their
	 * svgId without checking it.
	 */
	@Override
	public int addSVG(int x, int y, int width, int height, String svgPath) {
		return mAPiProxy.addSVG(x, y, width, height, svgPath);
	}

	@Override
	public void removeSVG(int svgId) {
		mAPiProxy.removeSVG(svgId);
	}

	@Override
	public void setSvgVisible(int svgId, boolean visible) {
		mAPiProxy.setSvgVisible(svgId, visible);
	}
}
