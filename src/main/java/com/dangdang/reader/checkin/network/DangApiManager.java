/*
 * Builds the app's Retrofit 1 clients and exposes them as two RxJava service interfaces, one for
 * plain endpoints and one sent over HTTPS, plus helpers that turn failures into text and numeric
 * codes. A static initializer creates both RestAdapters once. They share a single
 * ParamsInterceptor and a JsonConverter type, and getService and getHttpsService lazily create and
 * cache a proxy from each adapter. Every endpoint yields a RequestResult; resultHandler can be
 * applied to it so that a nonzero server status becomes a DangError. getErrorString and
 * getErrorCode then map either that DangError or a RetrofitError to a message and a code.
 */
package com.dangdang.reader.checkin.network;

import com.dangdang.reader.MonthlyPay.model.CheckVipPopupResult;
import com.dangdang.reader.MonthlyPay.model.GetPublishedCertificateResult;
import com.dangdang.reader.MonthlyPay.model.GetVipChannelIdResult;
import com.dangdang.reader.checkin.model.CheckinResult;
import com.dangdang.reader.checkin.model.GetIntegralResult;
import com.dangdang.reader.integralshop.model.bean.GetGoodsListResult;
import com.dangdang.reader.integralshop.model.bean.IntegralBuyGoodsResult;
import com.dangdang.reader.invitefriend.model.GetActivityInfoResult;
import com.dangdang.reader.invitefriend.model.GetPrizeResult;
import com.dangdang.reader.invitefriend.model.GetUserPubIdResult;
import com.dangdang.reader.pay.domain.DdMoneyHolder;
import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.pay.domain.EbookVirtualPayment;
import com.dangdang.reader.pay.domain.SubmitEbookOrderData;
import com.dangdang.reader.shoppingcart.domain.EBookShoppingCartHolder;
import com.dangdang.reader.store.domain.bean.AppendCartResult;
import com.dangdang.reader.store.domain.bean.GetAccountResult;
import com.dangdang.reader.store.domain.bean.GetEbookMediaResult;
import com.dangdang.reader.store.domain.bean.GetOrderFlowResult;
import com.dangdang.reader.store.domain.bean.GetValidCouponResult;
import com.dangdang.reader.store.domain.bean.UseCouponResult;
import com.dangdang.reader.utils.DangdangConfig;
import com.squareup.okhttp.OkHttpClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.functions.Func1;

public final class DangApiManager {

    /**
     * Cached proxy for the plain endpoints; it stays null until the first getService call.
     */
    private static DangApiService service;
    /**
     * Cached proxy for the HTTPS endpoints; it stays null until the first getHttpsService call.
     */
    private static DangHttpsApiService httpsService;
    /**
     * Both adapters are built in the static block below, so they exist before either getter can
     * run.
     */
    private static RestAdapter adapter;
    private static RestAdapter httpsAdapter;

    static {
        // One interceptor instance is shared by both adapters, so every request from either
        // service carries the same common query parameter.
        ParamsInterceptor mInterceptor = new ParamsInterceptor();
        // No client is set here, so Retrofit uses its default HTTP client and default timeouts,
        // unlike the HTTPS adapter, which gets the 5-second OkHttp client from getHttpsClient.
        adapter = new RestAdapter.Builder()
                .setEndpoint(DangdangConfig.getAppHost())
                .setRequestInterceptor(mInterceptor)
                .setConverter(new JsonConverter())
                .build();
        // https接口使用与http接口相同的主机，只替换协议
        httpsAdapter = new RestAdapter.Builder()
                .setEndpoint(DangdangConfig.getAppHost().replace("http", "https"))
                .setRequestInterceptor(mInterceptor)
                .setConverter(new JsonConverter())
                .setClient(new OkClient(getHttpsClient()))
                .build();
    }

    /**
     * Creates the proxy on the first call and returns that same instance afterwards.
     */
    public static DangApiService getService() {
        if (service == null) {
            service = adapter.create(DangApiService.class);
        }
        return service;
    }

    /**
     * Same lazy pattern over httpsAdapter, whose endpoint is the app host with "http" replaced by
     * "https".
     */
    public static DangHttpsApiService getHttpsService() {
        if(httpsService == null) {
            httpsService = httpsAdapter.create(DangHttpsApiService.class);
        }
        return httpsService;
    }

    public interface DangApiService {
        /**
         * 获取当当当读签到状态
         */
        @GET("/media/api2.go?action=checkSigninState")
        rx.Observable<RequestResult<CheckinResult>> getCheckinStatus();

        /**
         * Takes no arguments; the request carries only the fixed action and the interceptor's
         * common parameter, and it returns the same CheckinResult payload as getCheckinStatus.
         */
        @GET("/media/api2.go?action=signin")
        rx.Observable<RequestResult<CheckinResult>> checkin();

        /**
         * 获取当当当读积分明细
         */
        @GET("/media/api2.go?action=getIntegralItemList&lastIntegralItemsId=0&referType=personal&pageSize=20")
        rx.Observable<RequestResult<GetIntegralResult>> getIntegral();

        @GET("/media/api2.go?action=getGoodsList")
        rx.Observable<RequestResult<GetGoodsListResult>> getGoodsList();

        /**
         * Generic block lookup where the code argument picks the block; getInviteeActivityRule,
         * getInvitationMessage and getLowestVipPrice reuse this action with the code fixed in the
         * path.
         */
        @GET("/media/api2.go?action=block")
        rx.Observable<RequestResult<GetBlockResult>> getBlock(@Query("code") String code);

        @GET("/media/api2.go?action=vipPopup")
        rx.Observable<RequestResult<CheckVipPopupResult>> checkVipPopup();

        /**
         * 获取邀请好友活动配置信息
         */
        @GET("/media/api.go?action=getActivityByActivitycode&activityCode=laxin_1002_android")
        rx.Observable<RequestResult<GetActivityInfoResult>> getActivityInfo();

        /**
         * 获取被邀请人的活动配置信息
         */
        @GET("/media/api2.go?action=block&code=laxin_get_prizeinfo")
        rx.Observable<RequestResult<GetBlockResult>> getInviteeActivityRule();

        /**
         * 获取邀请活动的动态信息
         */
        @GET("/media/api2.go?action=block&code=laxin_entrance_news")
        rx.Observable<RequestResult<GetBlockResult>> getInvitationMessage();

        /**
         * 获取邀请好友的pubIdNum
         */
        @GET("/media/api2.go?action=getPubIdNumByToken")
        rx.Observable<RequestResult<GetUserPubIdResult>> getUserPubId();

        /**
         * 领取月票
         *
         * @param attachAccountActivityId 参与人公共id
         * @param pubIdNum               发起好友公共id
         */
        @GET("/media/api2.go?action=userAttendActivityRewardV2")
        rx.Observable<RequestResult<GetPrizeResult>> getPrize(@Query("attachAccountActivityId") String attachAccountActivityId,
                                                       @Query("pubIdNum") String pubIdNum);

        /**
         * 领取未领取的月票
         */
        @GET("/media/api2.go?action=getAdvancePrizes")
        rx.Observable<RequestResult<GetPrizeResult>> getUntakenPrize();

        /**
         * isFull is an int rather than a boolean, so it is sent as its decimal text.
         */
        @GET("/media/api2.go?action=getPublishedCertificate")
        rx.Observable<RequestResult<GetPublishedCertificateResult>> getPublishedCertificate(@Query("mediaId") String mediaId, @Query("key") String key, @Query("isFull") int isFull);

        @GET("/media/api2.go?action=getChannelHallId")
        rx.Observable<RequestResult<GetVipChannelIdResult>> getVipChannelId();

        /**
         * goodId is a long and is appended as its decimal text.
         */
        @GET("/media/api2.go?action=integralBuyGoods")
        rx.Observable<RequestResult<IntegralBuyGoodsResult>> integralBuyGoods(@Query("goodId") long goodId);

        /**
         * type is fixed to media; targetIds is a single string, so several ids must already be
         * joined into it.
         */
        @GET("/media/api2.go?action=dDReaderStoreUpSave&type=media")
        rx.Observable<RequestResult<Object>> collectProductsFromShoppingCart(@Query("targetIds") String targetIds);

        /**
         * Both ids are single strings, so any list of product ids must already be combined into
         * one value.
         */
        @GET("/media/api2.go?action=deleteShoppingCart")
        rx.Observable<RequestResult<Object>> deleteProductsFromShoppingCart(@Query("cartId") String cartId,
                                                                     @Query("productIds") String productIds);

        @GET("/media/api2.go?action=listShoppingCart")
        rx.Observable<RequestResult<EBookShoppingCartHolder>> listShoppingCart(@Query("cartId") String cartId);

        /**
         * refAction is fixed to browse in the path; only saleId varies.
         */
        @GET("/media/api2.go?action=getMedia&refAction=browse")
        rx.Observable<RequestResult<GetEbookMediaResult>> getMedia(@Query("saleId") String saleId);

        /**
         * Same block action as getBlock with a fixed code, returning a GetBlockResult.
         */
        @GET("/media/api2.go?action=block&code=monthly_payment_price_android")
        rx.Observable<RequestResult<GetBlockResult>> getLowestVipPrice();
    }

    /**
     * Served through httpsAdapter. It shares the interceptor and converter with the plain service
     * but uses the OkHttp client with a default-trust SSLContext and 5-second timeouts.
     */
    public interface DangHttpsApiService {
        /**
         * place_holder is declared with encodeValue=false, so the string passed is written into
         * the query without escaping. isAppendBorrow is sent as "true"/"false" text, while
         * isAttendPromotion is an int.
         */
        @GET("/media/api2.go?action=purchaseEbookVirtualPayment")
        rx.Observable<RequestResult<EbookVirtualPayment>> purchaseEbookVirtualPayment(@Query("productArray") String productArray,
                                                                               @Query("dayNum") int dayNum,
                                                                               @Query("isAppendBorrow") boolean isAppendBorrow,
                                                                               @Query("isAttendPromotion") int isAttendPromotion,
                                                                               @Query("timestamp") String timestamp,
                                                                               @Query("fromPlatform") String fromPlatform,
                                                                               @Query("sign") String sign,
                                                                               @Query("referType") String referType,
                                                                               @Query(value = "place_holder", encodeValue = false) String placeHolder);

        /**
         * timestamp and sign arrive as ready strings; nothing in this interface computes or checks
         * them.
         */
        @GET("/media/api2.go?action=bindPermissionV2")
        rx.Observable<RequestResult<EbookVirtualPayment>> bindPermissionV2(@Query("cartId") String cartId,
                                                                    @Query("productIds") String productIds,
                                                                    @Query("orderNo") String orderNo,
                                                                    @Query("timestamp") String timestamp,
                                                                    @Query("sign") String sign,
                                                                    @Query("referType") String referType);

        @GET("/media/api2.go?action=getAccount")
        rx.Observable<RequestResult<GetAccountResult>> getAccount();

        /**
         * isPaperBook is sent as the text "true" or "false"; the other five values are plain
         * strings.
         */
        @GET("/media/api2.go?action=getOrderFlow")
        rx.Observable<RequestResult<GetOrderFlowResult>> getOrderFlow(@Query("cartId") String cartId,
                                                               @Query("productIds") String productIds,
                                                               @Query("orderSource") String orderSource,
                                                               @Query("fromPlatform") String fromPlatform,
                                                               @Query("permanentId") String permanentId,
                                                               @Query("isPaperBook") boolean isPaperBook);

        @GET("/media/api2.go?action=getValidCoupon")
        rx.Observable<RequestResult<GetValidCouponResult>> getValidCoupon(@Query("isPaperBook") boolean isPaperBook);

        @GET("/media/api2.go?action=appendCart")
        rx.Observable<RequestResult<AppendCartResult>> appendCart(@Query("productIds") String productIds,
                                                           @Query("orderSource") String orderSource,
                                                           @Query("fromPlatform") String fromPlatform,
                                                           @Query("permanentId") String permanentId,
                                                           @Query("oneKeyBuy") boolean oneKeyBuy,
                                                           @Query("way") String way,
                                                           @Query("showType") String showType,
                                                           @Query("showTypeId") String showTypeId,
                                                           @Query("tradeType") String tradeType,
                                                           @Query("referType") String referType);

        /**
         * consumeType and platform are fixed in the path. Like purchaseEbookVirtualPayment, it
         * takes an unescaped place_holder string.
         */
        @GET("/media/api2.go?action=buyMedia&consumeType=1&platform=1")
        rx.Observable<RequestResult<Object>> buyMedia(@Query("saleId") String saleId,
                                               @Query("mediaId") String mediaId,
                                               @Query("cId") String cId,
                                               @Query(value = "place_holder", encodeValue = false) String placeHolder);

        /**
         * order_sequence_id is fixed in the path. barginTotal is a float sent as Java float text,
         * so 12.5f becomes "12.5" and 3f becomes "3.0".
         */
        @GET("/media/api2.go?action=useCoupon&order_sequence_id=0_98")
        rx.Observable<RequestResult<UseCouponResult>> useCoupon(@Query("cartId") String cartId,
                                                         @Query("orderSource") String orderSource,
                                                         @Query("fromPlatform") String fromPlatform,
                                                         @Query("oneKeyBuy") boolean oneKeyBuy,
                                                         @Query("couponCode") String couponCode,
                                                         @Query("barginTotal") float barginTotal);

        /**
         * Shares UseCouponResult and the fixed order_sequence_id with useCoupon; amount is also a
         * float, so 10f is sent as "10.0".
         */
        @GET("/media/api2.go?action=useDdMoney&order_sequence_id=0_98")
        rx.Observable<RequestResult<UseCouponResult>> useDdMoney(@Query("cartId") String cartId,
                                                          @Query("orderSource") String orderSource,
                                                          @Query("fromPlatform") String fromPlatform,
                                                          @Query("oneKeyBuy") boolean oneKeyBuy,
                                                          @Query("amount") float amount);

        @GET("/media/api2.go?action=savePayment")
        rx.Observable<RequestResult<Object>> savePayment(@Query("cartId") String cartId,
                                                  @Query("orderSource") String orderSource,
                                                  @Query("fromPlatform") String fromPlatform,
                                                  @Query("isPaperBook") boolean isPaperBook);

        /**
         * isChargeOrder is an int flag, while isPaperBook is sent as boolean text.
         */
        @GET("/media/api2.go?action=submitOrder")
        rx.Observable<RequestResult<SubmitEbookOrderData>> submitOrder(@Query("cartId") String cartId,
                                                                @Query("orderSource") String orderSource,
                                                                @Query("fromPlatform") String fromPlatform,
                                                                @Query("isPaperBook") boolean isPaperBook,
                                                                @Query("isChargeOrder") int isChargeOrder);

        @GET("/media/api2.go?action=getEbookOrderFlowV2")
        rx.Observable<RequestResult<EBookOrderHolder>> getEbookOrderFlowV2(@Query("productIds") String productIds);

        @GET("/media/api2.go?action=getDdMoneyList")
        rx.Observable<RequestResult<DdMoneyHolder>> getDdMoneyList();
    }

    /**
     * Shaped for Observable.flatMap: it turns each RequestResult into either a one-item Observable
     * or an error Observable carrying a DangError. ResultFunc has no fields, so one instance
     * serves every stream.
     */
    public static Func1<RequestResult, rx.Observable<RequestResult>> resultHandler = new ResultFunc();

    /**
     * 取出断网等网络错误的描述
     *
     * @return 错误描述
     */
    public static String getErrorString(Throwable e) {
        // Starts empty, so a RetrofitError whose kind matches no case below yields "" rather than
        // null.
        String errorBodyString = "";
        if (e instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) e;
            // Retrofit sets the kind: NETWORK for I/O failures, CONVERSION when JsonConverter
            // throws ConversionException, HTTP for non-2xx responses, and UNEXPECTED for anything
            // else.
            switch (error.getKind()) {
            case NETWORK:
                errorBodyString = "连接失败，请检查你的网络";
                break;
            case CONVERSION:
                errorBodyString = "服务器数据格式错误";
                break;
            case HTTP:
                // For example, status 502 with reason Bad Gateway gives the prefix text followed
                // by "502:Bad Gateway".
                errorBodyString = "服务器错误:" + error.getResponse().getStatus() + ":" + error.getResponse().getReason();
                break;
            case UNEXPECTED:
                errorBodyString = "未知网络错误";
                break;
            }
        } else {
            // ResultFunc creates DangError from the server's status, so this returns the server's
            // own message.
            if(e instanceof DangError) {
                errorBodyString = ((DangError)e).getmReason();
            } else {
                // Any other throwable falls back to its message, which is null when the exception
                // was built without one.
                errorBodyString = e.getMessage();
            }
        }
        return errorBodyString;
    }

    /**
     * Only DangError carries a server code; any other throwable, including every RetrofitError,
     * maps to -1. Because ResultFunc wraps only nonzero codes, 0 never comes back from here.
     */
    public static int getErrorCode(Throwable e) {
        return e instanceof DangError ? ((DangError) e).getmCode() : -1;
    }

    /**
     * Builds the OkHttp client for the HTTPS adapter. Its SSLContext is initialised with null key
     * and trust managers, so the platform defaults handle certificate checks, and it has 5-second
     * connect and read timeouts.
     */
    public static OkHttpClient getHttpsClient() {
        final SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("SSL");// 或TLS
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
            // Creates a new client on each call; the static block calls this once, so the HTTPS
            // adapter holds a single client.
            final OkHttpClient client = new OkHttpClient();
            client.setSslSocketFactory(sslContext.getSocketFactory());
            // Both limits are 5 seconds and apply only to HTTPS requests; the plain adapter keeps
            // Retrofit's defaults.
            client.setConnectTimeout(5, TimeUnit.SECONDS);
            client.setReadTimeout(5, TimeUnit.SECONDS);
            return client;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }
}
