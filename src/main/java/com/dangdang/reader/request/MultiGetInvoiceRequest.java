/*
 * Builds one POST to the multiAction endpoint that bundles three independent sub-calls (the
 * invoice content options for a cart, the saved paper invoices and the saved electronic invoices)
 * and turns the combined reply into an InvoiceHolder. getPost assembles the noDependActions array
 * from getParams, the base class sends it, and then onRequestSuccess or onRequestFailed runs.
 * parse reads each sub-response by its key under result. The outcome reaches the caller's Handler
 * as message 101 on success or 102 on failure, carrying the inherited result object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.Invoice;
import com.dangdang.reader.store.domain.InvoiceHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * 获取发票内容请求
 */
public class MultiGetInvoiceRequest extends BaseStringRequest{
    /**
     * These names are also the keys that parse looks up under result in the reply;
     * ACTION_QUERY_EINVOICE is sent as an alias, not as an action.
     */
    public static final String ACTION_GET_INVOICE = "getInvoice";
    public static final String ACTION_QUERY_INVOICE = "queryInvoice";
    public static final String ACTION_QUERY_EINVOICE = "queryEInvoice";

    private String cartId;
    private Handler handler;
    /**
     * handler may be null, in which case the reply is still parsed but no message is sent.
     */
    public MultiGetInvoiceRequest(String cartId,Handler handler){
        this.cartId = cartId;
        this.handler = handler;
    }
    @Override
    public String getPost() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("&field={");
        // noDependActions表示多个接口之间无依赖关系
        strBuffer.append("\"noDependActions\":[");
        // The order of the entries matters for the separators: getParams ends the first two
        // entries with a comma and the last with none, so with cartId C1 the body reads
        // &field={"noDependActions":[{"action":"getInvoice","params":{"cartId":"C1"}},{...},{...}]}.
        // Appending or reordering entries needs the commas changed to match.
        strBuffer.append(getParams(ACTION_GET_INVOICE));
        strBuffer.append(getParams(ACTION_QUERY_INVOICE));
        strBuffer.append(getParams(ACTION_QUERY_EINVOICE));
        strBuffer.append("]");
        strBuffer.append("}");
        return strBuffer.toString();
    }
    /**
     * Returns the JSON text of one sub-call for a known action constant and an empty string for
     * any other name; cartId is inserted verbatim between quotes.
     */
    private String getParams(String action){
        StringBuilder strBuf = new StringBuilder();
        if(ACTION_GET_INVOICE.equals(action)){
            strBuf.append("{");
            strBuf.append("\"action\":\"getInvoice\",");
            strBuf.append("\"params\":{\"cartId\":\"").append(cartId).append("\"}");
            strBuf.append("},");
        }else if(ACTION_QUERY_INVOICE.equals(action)){
            strBuf.append("{");
            strBuf.append("\"action\":\"queryInvoice\",");
            //纸质发票类别
            strBuf.append("\"params\":{\"invoiceStatus\":\"2\"}");
            strBuf.append("},");
        }else if(ACTION_QUERY_EINVOICE.equals(action)){
            // Sends the queryInvoice action a second time; parse reads this copy's reply under the
            // alias key queryEInvoice, so it stays apart from the paper query.
            strBuf.append("{");
            strBuf.append("\"action\":\"queryInvoice\",");
            strBuf.append("\"alias\":\"queryEInvoice\",");
            //电子发票类别
            strBuf.append("\"params\":{\"invoiceStatus\":\"5\"}");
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
    /**
     * Left empty because every parameter travels in the POST body built by getPost.
     */
    @Override
    public void appendParams(StringBuilder strBuffer) {

    }
    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {

        // A reply with no invoice content category counts as a failure even when both invoice
        // queries succeeded, so a delivered holder always has at least one paper category.
        InvoiceHolder holder = parse(jsonObject);
        if(holder == null || holder.getInvoiceCategorys() == null || holder.getInvoiceCategorys().size() == 0) {
            dealRequestDataFail();
            return;
        }
        dealRequestDataSuccess(holder);

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        dealRequestDataFail();
    }

    /**
     * 解析返回的数据
     */
    private InvoiceHolder parse(JSONObject mainJSONObject) {
        // Returns null when the top-level object is null, when getInvoice reports failure, or when
        // any exception is thrown; for example, a missing result or sub-response key makes
        // getJSONObject return null and the next toString call throw.
        if (mainJSONObject == null)
            return null;
        try {
            InvoiceHolder holder = new InvoiceHolder();
            JSONObject resultObj=mainJSONObject.getJSONObject("result");
            JSONObject getInvoiceObj = resultObj.getJSONObject(ACTION_GET_INVOICE);
            // The object returned by setResponseExpCode is cast and used only when isSuccess
            // reports true right after that call.
            Object obj = setResponseExpCode(getInvoiceObj.toString());
            if (!isSuccess()) {
                return null;
            }
            getInvoiceObj = (JSONObject) obj;
            JSONArray jsonArray = getInvoiceObj.getJSONArray("invoice");
            if(jsonArray != null){
                ArrayList<String> categorys = new ArrayList<String>();
                for(int  i=0;i < jsonArray.size();i++){
                    // Only the invoice_content string of each entry is kept; every other field is
                    // dropped.
                    categorys.add(jsonArray.getJSONObject(i).getString("invoice_content"));
                }
                holder.setInvoiceCategorys(categorys);
            }
            JSONArray eJsonArray =getInvoiceObj.getJSONArray("e_invoice");
            if(eJsonArray != null){
                ArrayList<String> categorys = new ArrayList<String>();
                for(int  i=0;i < eJsonArray.size();i++){
                    categorys.add(eJsonArray.getJSONObject(i).getString("invoice_content"));
                }
                holder.seteInvoiceCategorys(categorys);
            }
            holder.seteInvoiceWarmPrompt(getInvoiceObj.getString("e_warmPrompt"));
            // From here on failures are partial: a failed paper query returns the holder with only
            // categories and prompt, and a failed electronic query returns it without e-invoices.
            JSONObject queryInvoiceObj = resultObj.getJSONObject(ACTION_QUERY_INVOICE);
            obj=setResponseExpCode(queryInvoiceObj.toString());
            if (!isSuccess()) {
                return holder;
            }
            queryInvoiceObj = (JSONObject) obj;
            JSONArray queryInvoiceArray = queryInvoiceObj.getJSONArray("invoice");
            if(queryInvoiceArray != null){
                ArrayList<Invoice> invoiceList = new ArrayList<Invoice>();
                for(int  i=0;i < queryInvoiceArray.size();i++){
                    Invoice invoice = JSON.parseObject(queryInvoiceArray.getJSONObject(i).toString(),Invoice.class);
                    invoiceList.add(invoice);
                }
                holder.setInvoices(invoiceList);
            }

            JSONObject queryEInvoiceObj = resultObj.getJSONObject("queryEInvoice");
            obj=setResponseExpCode(queryEInvoiceObj.toString());
            if (!isSuccess()) {
                return holder;
            }
            queryEInvoiceObj = (JSONObject) obj;
            eJsonArray = queryEInvoiceObj.getJSONArray("invoice");
            if(eJsonArray != null){
                ArrayList<Invoice> invoiceList = new ArrayList<Invoice>();
                for(int  i=0;i < eJsonArray.size();i++){
                    Invoice invoice = JSON.parseObject(eJsonArray.getJSONObject(i).toString(),Invoice.class);
                    invoiceList.add(invoice);
                }
                holder.seteInvoices(invoiceList);
            }

            return holder;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Message 101 carries the inherited result object with the holder set as its result.
     */
    private void dealRequestDataSuccess(InvoiceHolder holder) {
        if (handler != null) {
            Message message = handler.obtainMessage(101);
            result.setResult(holder);
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    /**
     * Message 102 carries the same result object with expCode set instead.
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
