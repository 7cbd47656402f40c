/*
 * Posts a training id and media id to the trainingCelebrate action and turns the JSON reply into a
 * TrainingCompleteHolder for the caller's Handler. The base class calls onRequestSuccess or
 * onRequestFailed. Success runs parse, and a null parse result is handled the same way as a failed
 * request. Either way one Message goes to the handler: 101 carries the inherited result filled
 * with the holder, and 102 carries it with expCode set. Nothing is sent when the handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.readerplan.domain.ReadPlanCompleteRewardDomain;
import com.dangdang.reader.readerplan.domain.TrainingCompleteHolder;
import com.dangdang.reader.readerplan.domain.TrainingNewsDomain;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class TrainingCelebrateRequest extends BaseStringRequest {
    public static final String ACTION = "trainingCelebrate";
    private String trainingId;
    private String mediaId;
    private Handler handler;

    public TrainingCelebrateRequest(String trainingId, String mediaId, Handler handler) {
        this.trainingId = trainingId;
        this.mediaId = mediaId;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public String getPost() {
        // Builds a form-style body where each pair starts with &. For example, trainingId t1 and
        // mediaId m2 give "&trainingId=t1&mediaId=m2". Both values are appended as given, without
        // encode.
        String postStr = "";
        postStr += "&trainingId=" + trainingId;
        postStr += "&mediaId=" + mediaId;
        return postStr;
    }

    /**
     * Adds nothing, so both ids are sent only through getPost.
     */
    @Override
    public void appendParams(StringBuilder stringBuilder) {
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        TrainingCompleteHolder trainingNewsHolder = parse(data);
        // A null holder means there was no data or a parse exception, so the caller gets the same
        // 102 message as for a failed request.
        if(trainingNewsHolder == null){
            dealRequestDataFail();
        }else {
            dealRequestDataSuccess(trainingNewsHolder);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    /**
     * Returns null for a null object or when any step throws. Otherwise it returns a holder filled
     * from the reply, where missing integer fields become 0 through getIntValue.
     */
    private TrainingCompleteHolder parse(JSONObject jsonObject){
        TrainingCompleteHolder obj = null;
        if(jsonObject!=null){
            try{
                obj = new TrainingCompleteHolder();

                obj.setTotalFinishCount(jsonObject.getIntValue("totalFinishCount"));

                JSONObject mediaBookObject = jsonObject.getJSONObject("media");
                // The MediaBook is attached even when "media" is absent, so readers of the holder
                // get an empty book rather than null.
                TrainingCompleteHolder.MediaBook mediaBook = new TrainingCompleteHolder.MediaBook();
                if(mediaBookObject!=null){
                    mediaBook.setMediaId(mediaBookObject.getString("mediaId"));
                    mediaBook.setSaleId(mediaBookObject.getString("saleId"));
                    mediaBook.setTitle(mediaBookObject.getString("title"));
                    mediaBook.setCoverPic(mediaBookObject.getString("coverPic"));
                }
                obj.setMediaBook(mediaBook);

                JSONObject myTrainingRankObject = jsonObject.getJSONObject("myTrainingRank");
                if(myTrainingRankObject!=null){
                    TrainingNewsDomain trainingNewsDomain = new TrainingNewsDomain();
                    trainingNewsDomain.setDays(myTrainingRankObject.getIntValue("days"));
                    // The own rank comes from the server's myRankIndex, while the list entries
                    // below get positions from their order.
                    trainingNewsDomain.setRankIndex(myTrainingRankObject.getIntValue("myRankIndex"));
                    trainingNewsDomain.setFinishReadRate(myTrainingRankObject.getFloat("finishReadRate"));
                    // When "myUserInfo" is missing, getJSONObject returns null and toString
                    // throws, so the catch turns the whole result into null.
                    trainingNewsDomain.setUserBaseInfo(JSON.parseObject(myTrainingRankObject.getJSONObject("myUserInfo").toString(), UserBaseInfo.class));
                    // Marks this entry as the current user's own rank, unlike the trainingTops
                    // entries.
                    trainingNewsDomain.setIsOwn(true);
                    obj.setMyTrainingRank(trainingNewsDomain);
                }

                ArrayList<TrainingNewsDomain> trainingTops = new ArrayList<TrainingNewsDomain>();
                JSONArray trainingArr = jsonObject.getJSONArray("trainingTops");
                // trainingTops is only set when the array has entries. An absent or empty array
                // leaves the holder's value as its constructor made it.
                if(trainingArr!=null && trainingArr.size()>0){
                    for (int i=0; i<trainingArr.size(); i++) {
                        JSONObject jsonobj = (JSONObject) trainingArr.get(i);
                        TrainingNewsDomain training = new TrainingNewsDomain();
                        training.setDays(jsonobj.getIntValue("days"));
                        training.setFinishReadRate(jsonobj.getFloat("finishReadRate"));
                        training.setUserBaseInfo(JSON.parseObject(jsonobj.getJSONObject("userBaseInfo").toString(), UserBaseInfo.class));
                        // Ranks are 1-based from array order: the element at index 0 gets rank 1,
                        // and index 2 gets rank 3.
                        training.setRankIndex(i + 1);
                        trainingTops.add(training);
                    }
                    obj.setTrainingTops(trainingTops);
                }

                // A reply without "reward" throws here, and the catch then yields null, so that
                // reply is reported through the failure path.
                obj.setReward(JSON.parseObject(jsonObject.getJSONObject("reward").toString(), ReadPlanCompleteRewardDomain.class));

            }catch (Exception e){
                e.printStackTrace();
                obj = null;
            }
        }
        return obj;
    }

    private void dealRequestDataSuccess(TrainingCompleteHolder obj) {
        if(null != handler) {
            // Code 101 marks success for the handler. The holder travels inside the shared result
            // object, not as msg.obj itself.
            Message msg = handler.obtainMessage(101);
            result.setResult(obj);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail(){
        if(null != handler){
            Message msg = handler.obtainMessage(102);
            // Copies the inherited expCode into result so the handler can read the failure details
            // from msg.obj.
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

}
