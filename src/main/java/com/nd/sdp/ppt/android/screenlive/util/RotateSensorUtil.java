/*
 * Listens to the accelerometer from construction onward and maps gravity on the X and Y axes to a
 * screen angle of 0, 90 or 270 degrees. When the angle changes, it animates the rotation property
 * of every supplied view and posts a ScreenLiveScreenRotateEvent with the new angle and a turn
 * flag. Readings that give the same angle are ignored. Registration happens in the constructor, so
 * the owner must call unregisterSensor when finished.
 */
package com.nd.sdp.ppt.android.screenlive.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.View;

import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveScreenRotateEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 大小屏切换的传感器监听器<br>
 * 1：不断监视重力加速度X轴和Y轴变化</br>
 * 2：根据规定值判定当前应该是在横屏还是竖屏或者颠倒</br>
 *
 * @filename RotateSensorUtil
 */
public class RotateSensorUtil implements SensorEventListener {

    private final String TAG = getClass().getSimpleName();
    private SensorManager sensorManager;

    /* 重力感应 X轴的阀值 小于该值判定为竖屏,其中X轴负数表示倒竖屏，正数表示正竖屏 */
    private final float MAX_ACCELEROMETER = 5.5F;
    /* 重力感应 Y轴的阀值 小于该值判定为横屏,其中X轴负数表示左横屏，正数表示右横屏 */
    private final float MIN_ACCELEROMETER = 1.5F;

    private ArrayList<View> views = new ArrayList<>();

    // 当前角度
    private int curAngle = 0;
    private Context context;

    public RotateSensorUtil(Context context, ArrayList<View> views) {
        this.context = context;
        this.views = views;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Registration starts here, so events can arrive as soon as the object exists.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            float ax = values[0];
            float ay = values[1];

            // 竖屏和横屏 根据计算后得到的传感器坐标，来判断屏幕应该旋转的角度
            int angle = curAngle;
            // For example, ax 0.3 and ay 9.8 (held upright) gives 0, ax 9.8 and ay 0.2 gives 90,
            // and ax -9.8 gives 270. Readings between the thresholds, such as a tilted device,
            // keep the current angle, and no branch produces 180.
            if (ax < MIN_ACCELEROMETER && ay > MAX_ACCELEROMETER) {
                angle = 0;
            } else if (ax > MAX_ACCELEROMETER && ay < MIN_ACCELEROMETER) {
                angle = 90;
            } else if (ax < -MAX_ACCELEROMETER && ay < MIN_ACCELEROMETER) {
                angle = 270;
            }

            checkBundray(angle);
        }
    }

    /**
     * 边界判定
     *
     * @param angle
     */
    private void checkBundray(int angle) {
        if (angle == curAngle) {
            // 重复的角度不做处理
            return;
        }

        // Animates from curAngle, so it must run before curAngle is updated at the end.
        valueRotateAnim(angle);

        Log.d(TAG, "checkBundray curAngle: " + curAngle + " angle: " + angle);

        // 需要执行旋转动画，视图填充触发效果
        boolean isTurn = ((angle - curAngle) / 90) % 2 != 0 || Math.abs(angle - curAngle) == 180;

        // 重力感应，屏幕变化的回调事件
        EventBus.getDefault().post(new ScreenLiveScreenRotateEvent(angle, isTurn));

        // Updated last so the animation and the isTurn value both use the previous angle. With
        // angles limited to 0, 90 and 270, every change sets isTurn true; for 90 to 270, 180/90 =
        // 2 is even, but the 180 difference still sets it.
        curAngle = angle;
    }

    /**
     * 以动画形式改变角度
     *
     * @param angle
     */
    private void valueRotateAnim(int angle) {

        // Takes the short way across the 0/270 wrap: 270 to 0 animates to 360, and 0 to 270
        // animates to -90. The views turn 90 degrees instead of 270, while curAngle still stores 0
        // or 270.
        if (curAngle == 270 && angle == 0) {
            angle = 360;
        } else if (curAngle == 0 && angle == 270) {
            angle = -90;
        }

        for (int i = 0; i < views.size(); i++) {
            // Each view gets its own 300 ms animator, all started together.
            startRotateAnim(views.get(i), 300, curAngle, angle);
        }
    }

    public void unregisterSensor() {
        // Nothing else in the class unregisters, so the listener stays active until this is
        // called.
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    }

    public void startRotateAnim(View view, long time, int fromAngle, float toAngle) {
        ObjectAnimator animRotate;
        animRotate = ObjectAnimator.ofFloat(view, "rotation", fromAngle, toAngle);
        animRotate.setDuration(time);
        animRotate.start();
    }
}
