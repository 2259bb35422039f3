/*
 * Watches the battery level and a five-minute timer while the app is in front, and posts one event
 * asking the user to enter a power-saving mode that dims the screen. When saving is on, it
 * switches the system brightness to manual at level 10, and it puts back the captured mode or
 * brightness when saving is turned off or the app goes to the background. Observers on brightness
 * and brightness mode count a system change as the user's only if it comes more than 500 ms after
 * this class's own last write. The enable and already-prompted flags are static ConstantUtils
 * fields, so all instances share them.
 */
package com.nd.pptshell.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.nd.pptshell.R;
import com.nd.pptshell.collection.util.IBatteryCallBack;
import com.nd.pptshell.event.BrightnessEvent;
import com.nd.pptshell.event.NotifySavePowerDialogEvent;

import org.greenrobot.eventbus.EventBus;

public class SavePowerUtil {
    private static final String Tag = "SavePowerUtil";
    private Context context;
    private BatteryReceiver batteryReceiver;
    /**
     * Brightness mode read from the system (0 manual, 1 automatic), kept so it can be put back
     * when saving ends.
     */
    private int systemMode;
    private int systemBrightness;
    private long switchClickStopTime;
    /**
     * Set just before each settings write made by this class; the observer callbacks compare
     * against it so they skip their own echoes. Example: setBlack writes at t=1000 and the
     * observer fires at t=1100; 100 is not over 500, so it is ignored.
     */
    private long switchClickStartTime;
    private BatteryAlgo batteryAlog;
    private IBatteryCallBack batteryCallBack;
    private long CLICK_MAX_DURATION = 500;
    /**
     * In milliseconds: 1000 * 60 * 5 = 300000, i.e. five minutes.
     */
    private static final int TIMEOUT_SECOND = 1000 * 60 * 5;
    private static class TimeOutHandler extends Handler{}
    private Handler timeoutHandler;
    /**
     * Runs once five minutes have passed with no prompt shown yet; it posts the over-play prompt
     * through showDialog, which also stops the listeners.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showDialog(context.getString(R.string.dlg_over_play),context.getString(R.string.dlg_no),context.getString(R.string.dlg_yes));
        }
    };
    public SavePowerUtil(Context context){
        this.context = context;
        // Starting the window now means observer callbacks within 500 ms of construction are
        // ignored.
        this.switchClickStartTime = System.currentTimeMillis();
        ConstantUtils.SAVE_MODE_ENABLE = false;
        this.batteryAlog = new BatteryAlgo();

        // Captured before any dimming, so setLight has the user's values to restore.
        this.systemMode = getScreenMode();
        this.systemBrightness = getScreenBrightness();
        this.timeoutHandler = new TimeOutHandler();
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true, brightnessChangeListener);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
                true, modeChangeListener);
        startListener();
        setBatteryCallBack(new com.nd.pptshell.collection.util.DeviceUtil());
    }
    public void setBatteryCallBack(IBatteryCallBack callBack){
        this.batteryCallBack = callBack;
    }
    //监听电量改变广播
    private void startListener(){
        // Once the prompt has been shown, neither the battery receiver nor the timer is started
        // again.
        if(!ConstantUtils.hasTipIntoSavePowerMode){
            batteryReceiver = new BatteryReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(batteryReceiver,filter, ConstantUtils.getBroadcastPermission(context),null);
            timeoutHandler.postDelayed(timeoutRunnable,TIMEOUT_SECOND);}
    }
    //移除广播监听
    private void stopListener(){
        if(batteryReceiver != null){
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        //remove tip if tips not show
        timeoutHandler.removeCallbacksAndMessages(null);
    }
    public void release(){
        // Observers are unregistered only here, so this must be called to stop the brightness
        // callbacks.
        this.stopListener();
        context.getContentResolver().unregisterContentObserver(brightnessChangeListener);
        context.getContentResolver().unregisterContentObserver(modeChangeListener);
    }

    //退入前台
    public void onIntoFront(){
        // Dims again when coming back to the front if the user had enabled saving.
        if(ConstantUtils.SAVE_MODE_ENABLE){
            setBlack();
        }
        this.startListener();
    }
    //退入后台
    public void onIntoBack(){
        // Gives back normal brightness in the background so other apps are not left dark.
        if(ConstantUtils.SAVE_MODE_ENABLE){
            setLight();
        }
        this.stopListener();
    }
    private ContentObserver brightnessChangeListener = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onSystemBrightnessChanged();
        }
    };
    private ContentObserver modeChangeListener = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onSystemModeChanged();
        }
    };
    public void onSystemBrightnessChanged(){
        switchClickStopTime = System.currentTimeMillis();
        // A change outside the 500 ms window is taken as the user's own: saving turns off, the new
        // values become the ones to restore, and the UI gets the new brightness through
        // BrightnessEvent.
        if (switchClickStopTime - switchClickStartTime > CLICK_MAX_DURATION) {
            ConstantUtils.SAVE_MODE_ENABLE = false;
            systemMode = getScreenMode();
            systemBrightness = getScreenBrightness();
            //刷新亮度值
            EventBus.getDefault().post(new BrightnessEvent(systemBrightness));
        }
    }

    //当系统亮度模式改变
    public void onSystemModeChanged() {
        switchClickStopTime = System.currentTimeMillis();
        if (switchClickStopTime - switchClickStartTime > CLICK_MAX_DURATION) {
            ConstantUtils.SAVE_MODE_ENABLE = false;
            systemMode = getScreenMode();
            systemBrightness = getScreenBrightness();
            EventBus.getDefault().post(new BrightnessEvent(systemBrightness));
        }
    }

    //用户允许省电
    public void onUserPowerEnable() {
        ConstantUtils.SAVE_MODE_ENABLE = true;
        //存储省电开关打开
        PreferenceUtil.setValue(context, "enableSavePowerOptions", true);
        setBlack();
    }
    //用户取消省电
    public void onUserPowerDisable() {
        ConstantUtils.SAVE_MODE_ENABLE = false;
        //存储省电开关关闭
        PreferenceUtil.setValue(context, "enableSavePowerOptions", false);
        setLight();
    }
    //恢复亮度，退出省电模式
    private void setLight(){
        // Brightness still equal to the captured value in manual mode means nothing here changed
        // it, so the stored OriginalBrightness (default 250) is written instead. Example: captured
        // 120 and dimmed to 10, so 10 != 120 and the else branch writes 120 back.
        if(getScreenBrightness() == systemBrightness && systemMode == 0){
            int brightness = PreferenceUtil.getValue(context,"OriginalBrightness",250);
            setWholeBrightness(brightness);
        }
        else{
            // Stamped before the write so the observers ignore the change it causes.
            switchClickStartTime = System.currentTimeMillis();
            // In automatic mode, restoring the mode lets the system pick the brightness again.
            if(systemMode == 1){
                //自动调整
                setScreenMode(1);
            }
            else{
                //手动调整，设置原来的亮度
                setWholeBrightness(systemBrightness);
            }
        }
    }
    //进入省电模式
    private void setBlack(){
        // Skipped only when the screen is already at 0 in manual mode; automatic mode must be
        // switched to manual, or the system would override the dimmed value.
        if(getScreenBrightness() != 0 || systemMode != 0) {
            switchClickStartTime = System.currentTimeMillis();
            //如果系统为自动调节，改为手动调节设置到黑暗
            if(systemMode == 1){
                setScreenMode(0);
            }
            setWholeBrightness(10);
        }
    }
    /**
     * Always forces manual mode (0).
     */
    public void setScreenMode() {
        // 0 手动 1 自动
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //设置亮度调节模式
    public void setScreenMode(int mode) {
        // 0 手动 1 自动
        if (mode == 1 || mode == 0) {
            try {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //获取亮度模式，分自动和手动
    public int getScreenMode() {
        // Returns 0 (manual) if the setting cannot be read.
        int screenMode = 0;
        try {  //自动=1  手动=0
            screenMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenMode;
    }
    //调节系统亮度
    private void setWholeBrightness(int brightness){
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private int getScreenBrightness(){
        // Returns 0 if the setting cannot be read.
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return screenBrightness;
    }
    private class BatteryReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Level and scale come from the battery broadcast; the percent is computed from the
            // level after BatteryAlgo.getValue adjusts it. Example: if getValue returns 15 and
            // scale is 100, percent is 15, which is at most 20 and shows the low-power prompt.
            int current = intent.getExtras().getInt("level");
            int total = intent.getExtras().getInt("scale");
            int currentModified = batteryAlog.getValue(current);
            int percent = currentModified * 100 / total;
            Log.i("haman","BatteryReceiver current is "+current+" modified is "+currentModified+" total is "+total+" percent is "+percent);
            if(percent <= 20){
                showDialog(context.getString(R.string.dlg_low_power), context.getString(R.string.dlg_no), context.getString(R.string.dlg_yes));
            }
            // The callback gets the raw level, not the adjusted one.
            batteryCallBack.onCurrentLevel(current);
        }
    }

    /**
     * Synchronized because both the timer and the receiver can reach it. The listeners are stopped
     * even when nothing is posted, and the event is posted at most once: only while saving is off
     * and no prompt has been shown yet.
     */
    private synchronized void showDialog(String content,String leftBtn,String rightBtn){
        this.stopListener();
        if(!ConstantUtils.SAVE_MODE_ENABLE && !ConstantUtils.hasTipIntoSavePowerMode){
            ConstantUtils.hasTipIntoSavePowerMode = true;
            NotifySavePowerDialogEvent event = new NotifySavePowerDialogEvent();
            event.content = content;
            event.leftBtn = leftBtn;
            event.rightBtn = rightBtn;
            EventBus.getDefault().post(event);
        }
    }
    //schedule the timeout tip again if it has not been shown yet
    public void tipIntoSaveMode(){
        // Queues a new five-minute timer unless the prompt has already been shown.
        if(!ConstantUtils.hasTipIntoSavePowerMode)this.timeoutHandler.postDelayed(this.timeoutRunnable,TIMEOUT_SECOND);
    }
    //clear all pending tips
    public void tipCancel(){
        // Removes pending timers only; the battery receiver stays registered.
        timeoutHandler.removeCallbacksAndMessages(null);
    }
}
