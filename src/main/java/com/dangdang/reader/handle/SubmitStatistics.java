/*
 * Uploads collected statistics through the app's request queue. When the request reports back
 * through a handler, it reconciles the local statistics database. send pulls pending rows with
 * getDataAndUpdateStatus(1) and posts them as a background upload, while sendArray with bgSend
 * false also keeps the JSON text in data. The handler reads data to tell the two cases apart. For
 * a background upload it deletes uploaded rows on 101 and sets status back to 0 on 102; for a
 * foreground upload it only clears data on 101, or writes it into the database on 102.
 */
package com.dangdang.reader.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.request.SubmitStatisticRequest;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.plugin.AppUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;

public class SubmitStatistics {
    /** Context */
    private Context mContext;
    /** 数据库服务 */
    private DDStatisticsService mDDStatisticsService;  
    /** Handler消息处理器 */
    private Handler mHandler;
    /** 发送数据 */
    private String data = null;

    /**
     * 实例化服务
     * @param context 上下文  
     */
    public SubmitStatistics(Context context) {
        // init must run first because it sets mContext, which the service lookup here uses.
        init(context);
        this.mDDStatisticsService = DDStatisticsService.getDDStatisticsService(mContext);
    }
    
    /**
     * 实例化服务
     * <p>
     * @param context 上下文 
     * @param ddstatisticsService 数据库服务
     */
	public SubmitStatistics(Context context, DDStatisticsService ddstatisticsService) {
        init(context);
        this.mDDStatisticsService = ddstatisticsService;
    }
	
	private void init(Context context){
		// The application context is kept so this object does not hold on to an activity.
		mContext = context.getApplicationContext();
		mHandler = new StatisticsHandler(this);
	}
	
	/**
	 * 发送存储在数据库的数据
	 */
	public void send(){
		try {
			// Any exception from reading the rows or sending is logged and the call returns
			// quietly.
			JSONArray array = mDDStatisticsService.getDataAndUpdateStatus(1);
			sendArray(array, true);
		} catch (Exception e) {
			LogM.e(e.toString());
		}
	}
	
	/**
	 * 发送数据
	 * @param array 发送的数据
	 */
	public void sendArray(JSONArray array, boolean bgSend){
		try {
			if(!bgSend){
				// Recorded only for foreground sends; a second foreground send before the reply
				// replaces this value.
				data = array.toString();
			}
			// The handler given here is the one that applies the 101 and 102 results below.
			SubmitStatisticRequest reques = new SubmitStatisticRequest(mHandler, array.toString());
			AppUtil.getInstance(mContext).getRequestQueueManager().sendRequest(reques, null);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

    // 以弱引用持有外部对象，避免泄漏
    private static final class StatisticsHandler extends Handler {
        private final WeakReference<SubmitStatistics> statisticsRef;

        StatisticsHandler(SubmitStatistics statistics) {
            statisticsRef = new WeakReference<SubmitStatistics>(statistics);
        }

        @Override
        public final void handleMessage(Message msg) {
            // If the owner has been collected, the message is dropped without touching the
            // database.
            SubmitStatistics statistics = statisticsRef.get();
            if (statistics != null) {
                super.handleMessage(msg);
                try {
                    switch(msg.what) {
                    case 101:
                    	if(statistics.data == null){
    						statistics.mDDStatisticsService.deleteUploaddata();
    					} else {
    						statistics.data = null;
    					}
                        break;
                    case 102:
                    	// 回滚
    					if (statistics.data == null) {
    						// For a background upload the rows are set back to status 0, undoing
    						// the status set in send.
    						statistics.mDDStatisticsService.updateStatus(0);
    						break;
    					}
    					// For a foreground upload the payload is written into the statistics
    					// database, then data is cleared for the next send.
    					statistics.mDDStatisticsService.insertData(statistics.data);
    					statistics.data = null;
                        break;
                    }
                }catch(Exception e){
                	e.printStackTrace();
                }
            }
        }
    }
}
