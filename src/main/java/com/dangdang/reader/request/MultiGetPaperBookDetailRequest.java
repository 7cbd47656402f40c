/*
 * Loads what a paper book's detail screen needs in one gzip-flagged multiAction POST: the book
 * record, its stock for the buyer's area, related bar posts and recommendation words. getPost
 * joins four sub-call entries built by getParams. After the base class sends the request,
 * onRequestSuccess runs parser, which fills a StorePaperBookDetail from the sub-responses keyed by
 * action name under result. Only the book record is required; the other three parts are attached
 * only when their sub-response succeeds. The outcome reaches the caller's Handler as message 101
 * with the detail or 102 with expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarHolder;
import com.dangdang.reader.store.domain.BookUserRecommendData;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.reader.store.domain.StorePaperBook;
import com.dangdang.reader.store.domain.StorePaperBookDetail;
import com.dangdang.reader.store.domain.StorePaperBookShipHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * 获取详情界面请求
 */
public class MultiGetPaperBookDetailRequest extends BaseStringRequest{
    private static final String ACTION_GET_PAPER_MEDIA = "getPaperMedia";
    private static final String ACTION_QUERY_ARTICLE_LIST_V2 = "queryArticleListV2";

    /**
     * productId feeds all four sub-calls (as objectId for the bar query); address feeds only the
     * stock query and may be null.
     */
    private String productId;
    private ReceivingAddress address;
    private Handler handler;
    public MultiGetPaperBookDetailRequest(String productId,ReceivingAddress address,Handler handler){
        this.productId = productId;
        this.address = address;
        this.handler = handler;
    }
    @Override
    public String getPost() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("&field={");
        // noDependActions表示多个接口之间无依赖关系
        strBuffer.append("\"noDependActions\":[");
        strBuffer.append(getParams(ACTION_GET_PAPER_MEDIA));
        // These two actions are matched by literal strings, so the literals here, in getParams and
        // in parser must stay identical.
        strBuffer.append(getParams("getPaperMediaStock"));
        strBuffer.append(getParams(ACTION_QUERY_ARTICLE_LIST_V2));
        strBuffer.append(getParams("getMediaRecmdWords"));
        strBuffer.append("]");
        strBuffer.append("}");
        // gzip=yes is appended after the field JSON as a separate form parameter.
        strBuffer.append("&gzip=yes");
        return strBuffer.toString();
    }
    private String getParams(String action){
        StringBuilder strBuf = new StringBuilder();
        if(ACTION_GET_PAPER_MEDIA.equals(action)){
            strBuf.append("{");
            strBuf.append("\"action\":\"getPaperMedia\",");
            strBuf.append("\"params\":{\"productId\":\"").append(productId).append("\"}");
            strBuf.append("},");
        }else if("getPaperMediaStock".equals(action)){
            // With no address, the three area ids are sent as empty strings; otherwise each id
            // becomes text by string concatenation, so a province id of 1 is sent as "1".
            String provinceId = "";
            String cityId = "";
            String townId = "";
            if(address != null) {
                provinceId = "" + address.getProvince_id();
                cityId = "" + address.getCity_id();
                townId = "" + address.getTown_id();
            }
            strBuf.append("{");
            strBuf.append("\"action\":\"getPaperMediaStock\",");
            strBuf.append("\"params\":{\"productId\":\"").append(productId).append("\",");
            strBuf.append("\"provinceId\":\""+provinceId+"\",");
            strBuf.append("\"cityId\":\"" + cityId + "\",");
            strBuf.append("\"townId\":\""+townId+"\"}");
            strBuf.append("},");
        }else if(ACTION_QUERY_ARTICLE_LIST_V2.equals(action)){
            strBuf.append("{");
            strBuf.append("\"action\":\"queryArticleListV2\",");
            strBuf.append("\"params\":{\"objectId\":\"").append(productId).append("\"}");
            strBuf.append("},");
        }else if("getMediaRecmdWords".equals(action)){
            strBuf.append("{");
            strBuf.append("\"action\":\"getMediaRecmdWords\",");
            strBuf.append("\"params\":{");
            // As the last entry it has no trailing comma, and start and end go out as the strings
            // 0 and 2. The entry reads
            // {"action":"getMediaRecmdWords","params":{"productId":"P","start":"0","end":"2"}},
            // with the closing quote of end written together with the params brace.
            strBuf.append("\"productId\":").append("\""+productId+"\",");
            strBuf.append("\"start\":\"0\",");
            strBuf.append("\"end\":\"2");
            strBuf.append("\"}");
            strBuf.append("}");
        }
        
        return strBuf.toString();
    }
    @Override
    public String getAction() {
        return "multiAction";
    }
    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }
    @Override
    public void appendParams(StringBuilder strBuffer) {

    }
    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
        StorePaperBookDetail detail = parser(jsonObject);
        // A null detail means the book record could not be read; the three optional parts never
        // cause a failure on their own.
        if(detail == null)
            dealRequestDataFail();
        else
            dealRequestDataSuccess(detail);

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        dealRequestDataFail();
    }

    /**
     * 解析返回的数据
     */
    private StorePaperBookDetail parser(JSONObject mainJSONObject) {
        if (mainJSONObject == null)
            return null;
        // detail stays null until the book record is parsed, so an early failure returns null
        // while a later exception still returns the partly filled detail.
        StorePaperBookDetail detail =null;

        try {
            JSONObject resultObj = mainJSONObject.getJSONObject("result");

            //获取书详细信息
            JSONObject paperObj = resultObj.getJSONObject(ACTION_GET_PAPER_MEDIA);
            Object obj=setResponseExpCode(paperObj.toString());
            if(isSuccess()){
                paperObj = (JSONObject) obj;
                StorePaperBook storePaperBook = JSON.parseObject(paperObj.getJSONObject("media").toString(), StorePaperBook.class);

                detail = new StorePaperBookDetail();
                detail.setStorePaperBook(storePaperBook);
            }
            // A missing or failed book record stops here, before any optional part is read.
            if (detail == null)
                return null;
            
            //获取书的库存情况
            JSONObject storeStockObj = resultObj.getJSONObject("getPaperMediaStock");
            obj=setResponseExpCode(storeStockObj.toString());
            if(isSuccess()){
                storeStockObj = (JSONObject) obj;
                StorePaperBookShipHolder storePaperBookShipHolder = JSON.parseObject(storeStockObj.toString(),StorePaperBookShipHolder.class);
                detail.setStorePaperBookShipHolder(storePaperBookShipHolder);
            }else{
                // Error 11012 is kept as a ship holder that carries only the error code; any other
                // stock failure leaves the ship holder unset.
                if("11012".equals(expCode.errorCode)){
                    StorePaperBookShipHolder storePaperBookShipHolder = new StorePaperBookShipHolder();
                    storePaperBookShipHolder.setErrorCode(expCode.errorCode);
                    detail.setStorePaperBookShipHolder(storePaperBookShipHolder);
                }
            }

            //获取该商品吧相关信息
            JSONObject barInfoObj = resultObj.getJSONObject(ACTION_QUERY_ARTICLE_LIST_V2);
            obj=setResponseExpCode(barInfoObj.toString());
            if(isSuccess()){
                barInfoObj = (JSONObject) obj;
                
                // The whole bar sub-response object is mapped onto BarHolder by field name.
                BarHolder barHolder = JSON.parseObject(barInfoObj.toString(),BarHolder.class);
                detail.setBarHolder(barHolder);
            }
            
            
            //获取相关推荐信息
            JSONObject recommendInfoObj = resultObj.getJSONObject("getMediaRecmdWords");
            obj=setResponseExpCode(recommendInfoObj.toString());
            if(isSuccess()){
                recommendInfoObj = (JSONObject) obj;
                JSONArray jsonArray = recommendInfoObj.getJSONArray("result");
                // The recommendation list is set only when the nested result array has entries; an
                // empty or missing array leaves it unset.
                if(jsonArray != null && jsonArray.size() > 0){
                    ArrayList<BookUserRecommendData> recommendList = new ArrayList<BookUserRecommendData>();
                    for(int i=0;i < jsonArray.size();i++){
                        BookUserRecommendData data = JSON.parseObject(((JSONObject) jsonArray.get(i)).toString(),BookUserRecommendData.class);
                        recommendList.add(data);
                    }
                    detail.setRecommendList(recommendList);
                }
            }
            
        } catch (Exception e) {
            // An exception after the book record is parsed, such as one from a missing
            // sub-response key, skips the remaining parts, but the detail built so far is still
            // returned.
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Message 101 delivers the inherited result object holding the detail; nothing is sent when
     * handler is null.
     */
    private void dealRequestDataSuccess(StorePaperBookDetail detail) {
        if (handler != null) {
            Message message = handler.obtainMessage(101);
            result.setResult(detail);
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    /**
     * Message 102 delivers the same result object carrying expCode instead.
     */
    private void dealRequestDataFail() {
        if (handler != null) {
            Message message = handler.obtainMessage(102);
            result.setExpCode(expCode);
            message.obj = result;
            handler.sendMessage(message);
        }
    }
}
