/*
 * Detects shakes from the accelerometer. start registers for sensor events at game rate. Each
 * event that arrives at least 300 ms after the previous accepted one is compared with that
 * reading, and a change rate of 40 or more calls the listener. The constructor already calls
 * start. stop unregisters and clears the listener, so setOnShakeListener must be called again
 * after a restart.
 */
package com.dangdang.reader.find.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dangdang.zframework.log.LogM;

public final class ShakeDetector implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private long lastShakeTime;
    private OnShakeListener shakeListener;
    private Context context;
    private boolean started = false;
    /**加速度感应器*/
    private float lastX;
    private float lastY;
    private float lastZ;
    public interface OnShakeListener{
        void onShake();
    }

    public ShakeDetector(Context context) {
        this.context = context.getApplicationContext();
        start();
    }

    public  final void start() {
        if(started){ return; }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {//摇一摇
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this,sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // started is set even when no accelerometer exists, so start will not retry until stop has
        // been called.
        started = true;
    }
    public final void stop() {
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            sensorManager = null;
            shakeListener = null;
        } catch (Exception e) {
            LogM.l(e.toString());
        }
        started = false;
    }

    public final void setOnShakeListener(OnShakeListener listener){
        shakeListener = listener;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    //重力传感器
    @Override
    public final void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        /** 确定在两次检测之间的间隔区间 */
        /** 间隔要适中 */
        long subtractTime = currentTime - lastShakeTime;
        // Events under 300 ms since the last accepted one are dropped without updating the stored
        // reading.
        if (subtractTime < 300) {
            /** 少于300毫秒直接过滤 */
            return;
        }
        lastShakeTime = currentTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // a=(x^2+y^2+z^2)^(1/2)/t 求平均速度
        double speed = Math.sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)) / subtractTime * 1000;   
        if (speed >= 40 && null != this.shakeListener) {
            this.shakeListener.onShake();
            LogM.l(String.valueOf(speed));
        }
    }
}
