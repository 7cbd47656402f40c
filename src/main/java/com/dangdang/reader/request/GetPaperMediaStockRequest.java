/*
 * Queries stock and shipping data for one paper product at a province, city and town, and maps the
 * whole response onto a StorePaperBookShipHolder. The parameters travel in the POST body built by
 * getPost, so appendParams stays empty. onRequestSuccess sends message 101 with the holder when
 * parsing returns one. Otherwise it sends the same 102 message that a transport failure produces.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.StorePaperBookShipHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetPaperMediaStockRequest extends BaseStringRequest
{
    public static final String ACTION_GET_PAPER_MEDIA_STOCK = "getPaperMediaStock";

    private Handler handler;

    private String productId;

    /**
     * The location IDs are plain ints and are sent as given, 0 included.
     */
    private int provinceId;

    private int cityId;

    private int townId;

    public GetPaperMediaStockRequest(String productId, int provinceId, int cityId, int townId, Handler handler)
    {
        super();
        this.productId = productId;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.townId = townId;
        this.handler = handler;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode()
    {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost()
    {
        // Builds for example "&productId=P1&provinceId=1&cityId=2&townId=3"; the string always
        // begins with "&".
        StringBuffer params = new StringBuffer();
        params.append("&productId=" + productId);
        params.append("&provinceId=" + provinceId);
        params.append("&cityId=" + cityId);
        params.append("&townId=" + townId);

        return params.toString();
    }

    @Override
    public String getAction()
    {
        return ACTION_GET_PAPER_MEDIA_STOCK;
    }

    @Override
    public void appendParams(StringBuilder param)
    {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json)
    {
        StorePaperBookShipHolder shipHolder = parse(json);

        if (shipHolder == null)
        {
            dealRequestDataFail();
        }
        else
        {
            dealRequestSuccess(shipHolder);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json)
    {
        dealRequestDataFail();
    }

    private StorePaperBookShipHolder parse(JSONObject json)
    {
        StorePaperBookShipHolder obj = null;
        try
        {
            if (json != null)
            {
                // The whole response is mapped, not a nested member, so the holder's fields are
                // filled from top-level keys.
                obj = JSON.parseObject(json.toString(), StorePaperBookShipHolder.class);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Resetting to null keeps the rule that any parse error ends on the failure message.
            obj = null;
        }
        return obj;
    }

    private void dealRequestDataFail()
    {
        if (handler != null)
        {
            Message msg = handler.obtainMessage(102);
            // The inherited result is sent as it stands; this path stores nothing in it first.
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    /**
     * 处理拿到数据
     */
    private void dealRequestSuccess(StorePaperBookShipHolder shipHolder)
    {
        if (handler != null)
        {
            Message m = handler.obtainMessage(101);
            result.setResult(shipHolder);
            m.obj = result;
            handler.sendMessage(m);
        }
    }

}
