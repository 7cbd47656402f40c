/*
 * Wraps the Baidu LocationClient to obtain a single position. The constructor registers the
 * receiver and applies the options. startLocation resets the failure counter and starts requests
 * that repeat every 1000 ms. On the first result whose type is not a failure, the receiver stops
 * the client and passes latitude and longitude to the callback. Failure results are counted, and
 * once there are more than 20 the client stops and the error callback fires. Set the callback
 * before starting: a success that arrives with no callback neither stops the client nor gets
 * reported.
 */
package com.dangdang.reader.find.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashSet;

public final class LocationHelper {

    private LocationClient locationClient;
    private LocationReceiver receiver;
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";   // 返回的定位结果坐标系
    /**
     * The check is errorCount > 20, so the 21st failure triggers the error path.
     */
    private final int maxErrorCount = 20;
    private int errorCount = 0;
    private GetLocationCallback locationListener;
    /**
     * The location types that count as failures.
     */
    private HashSet<Integer> failureLocTypes = new HashSet<Integer>();
    
    public LocationHelper(Context context){
        locationClient = new LocationClient(context.getApplicationContext());
        receiver = new LocationReceiver();
        locationClient.registerLocationListener(receiver);
        initLocationOption();
    }
    
    public final void setGetLocationListener(GetLocationCallback callback){
        this.locationListener = callback;
    }
    
    /**
     * 初始化定位参数配置
     */
    private void initLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(locationMode);
        option.setCoorType(coorType);//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 1000;
        // Requests repeat every 1000 ms until stopLocation is called.
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(false);
        locationClient.setLocOption(option);
        
        // 这些定位类型按失败处理
        failureLocTypes.add(62);
        failureLocTypes.add(63);
        for (int i = 162; i <= 167; i++) {
            failureLocTypes.add(i);
        }
    }
    
    public final void startLocation(){
        // Resetting the counter gives each start its own allowance of 20 failures.
        errorCount = 0;
        locationClient.start();
    }
    
    public final void stopLocation(){
        locationClient.stop();
    }
    
    public final class LocationReceiver implements BDLocationListener{

        @Override
        public final void onReceiveLocation(BDLocation location) {
            int locType = location.getLocType();
            // A failure stops the client only on the 21st failure since start; earlier failures
            // just wait for the next result.
            if(failureLocTypes.contains(locType)){
                errorCount++;
                if(errorCount > maxErrorCount){
                    stopLocation();
                    if(locationListener != null){
                        locationListener.getLocationError();
                    }
                }
            }else{
                if(locationListener != null){
                    stopLocation();
                    double latitude = location.getLatitude();	//纬度
                    double longtitude = location.getLongitude();	//经度
                    locationListener.getLocation(latitude,longtitude);
                }
            }
            
        }
        
    }
    

    public interface GetLocationCallback{
        /**
         * 获取到其他错误信息的定位回调，（错误码不为161）
         */
        void getLocationError();
        void getLocation(double latitude,double longtitude);
    }
}
