/*
 * Wraps the app's REST endpoints behind one shared instance that holds the OAuth access and
 * refresh tokens and sends each call through the OkGo client. Most public methods fill
 * placeholders such as {userId} in a URL, build a JSON body and add an "Authorization: bearer
 * <token>" header where the endpoint needs it. They then pass the request to a base*Http helper,
 * which hands the caller's OkGo Callback straight through. A second path, the post/get/put/delete
 * overloads, wraps a ResultCallback in MyCallback, which turns a JSON "error" object or an HTTP
 * failure into an Error and can map a successful body to a typed object with Gson.
 * setAuthorize_access_token must be called before any method that sends the bearer header, because
 * each header is read from the field when its request is built.
 */
package com.calrezo.baselibrary.http;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.utilslibrary.UsefullUtill;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpManage {
    /**
     * Every endpoint constant below is concatenated from host when the class is initialized, so
     * assigning a new value to host afterwards leaves those URLs unchanged; it only affects code
     * that reads host itself.
     */
    public static String host = "https://api.example";

    /**
     * Both tokens start as null and change only through their setters; each authorized request
     * reads the access token when it is built, and refreshToken sends the refresh token in its
     * body.
     */
    private String authorize_access_token;
    private String authorize_refresh_token;
    //access_token 过期时间，ms
    private long access_token_time;

    /**
     * Path prefix shared by most of the user, device and payment endpoints; it sits above them
     * because Java initializes static fields in textual order.
     */
    private static String person_api = "/api-community-pension";

    private static String POST_AUTHORIZE_LOGIN = host + "/api-auth/living/user/login";
    private static String AUTH_CODE_GET = host + "/api-auth/living/user/app/getAuthCode";
    private static String GET_USER_INFO = host + person_api + "/api/community/user/current";
    private static String POST_BIND_DEVICE = host + person_api + "/api/community/user/device/add";
    private static String POST_PERSON_IN_COMMUNITY = host + person_api + "/api/community/pensionuser/get/dropdown";
    /**
     * Placeholders in braces, such as {companyId} here, are filled by the calling method with
     * String.replace, which inserts the argument exactly as given; a null argument makes replace
     * throw NullPointerException.
     */
    private static String GET_GATEWAY_IN_COMMUNITY = host + person_api + "/api/community/user/device/gatewayList?companyId={companyId}";
    private static String POST_CONTROL_DEVICE_GATEWAY = host + person_api + "/api/community/device/binding/set/device";


    private static String POST_CANCELLATION = host + person_api + "/api/community/user/users/cancellation";
    private static String GET_PHONE_CODE = host + "/api-sms/sms-internal/codes?phone={phone}";
    private static String POST_LOGOUT = host + person_api + "/api/community/user/users/logout";
    private static String POST_REFRESH_TOKEN = host + "/api-auth/living/oauth/refresh/token";

    private static String GET_ACCOUNT_CODE = host + person_api + "/api/community/user/user/code?account={account}";
    private static String CHECK_PHONE_CODE = host + person_api + "/api/community/user/user/check?code={code}&key={key}&phone={phone}";
    private static String RESET_PASSWORD = host + person_api + "/api/community/user/reset/password";

    private static String MODIFY_PASSWORD = host + person_api + "/api/community/user/users/password";
    private static String GET_USER_RECHARGE = host + person_api + "/api/v1/{userId}/pay/getUserRecharge";//获取推送设置
    private static String MODIFY_PUSH_SETTING = host + person_api + "/api/v1/{userId}/pay/alterStatus";//修改推送设置
    private static String PAY_ORDER_CREATE = host + person_api + "/api/v1/{userId}/pay/create";//创建订单
    private static String PAY_STATE_QUERY = host + person_api + "/api/v1/{userId}/pay/state/{payId}";//查询订单状态
    private static String PAY_CANCEL = host + person_api + "/api/v1/{userId}/pay/cancel/{payId}";//取消订单
    private static String PAY_LIST_QUERY = host + person_api + "/api/v1/{userId}/pay/get/list";//账单查询
    private static String PUSH_CHANNEL_REGISTER = host + person_api + "/api/user/push/al/register";//消息推送绑定
    private static String PUSH_CHANNEL_CANCEL = host + person_api + "/api/user/push/al/{userId}/unregister/{appId}/{token}";//消息推送解绑
    private static String PAY_PACKAGE_QUERY = host + person_api + "/api/v4/{customersUserId}/pay/play/list";//获取付费套餐 接口

    private static String QUERY_PRODUCT_PLATFORM_LIST = host + "/api-living/living/product/getProductPlatformList";//获取产品平台列表

    private static String LOG_BATH_UPDATE = host + "/api-living/living/community/alarm/log/bath/update";

    private static String SET_DEVICE_PROPERTY = host + "/api-living/living/device/community/set/deviceProperty";//设置设备属性

    /**
     * Created on the first getInstance call and reused afterwards, so the token fields it holds
     * are shared by every caller.
     */
    private static HttpManage instance;

    public static HttpManage getInstance() {
        if (null == instance) {
            instance = new HttpManage();
        }
        return instance;
    }

    /**
     * Stores the token and sets its expiry to 70 minutes past the current elapsedRealtime; a call
     * at 1,000,000 ms since boot gives 1,000,000 + 4,200,000 = 5,200,000. Because elapsedRealtime
     * counts from boot, compare the stored value with SystemClock.elapsedRealtime(), not with
     * wall-clock time.
     */
    public void setAuthorize_access_token(String authorize_access_token) {
        this.authorize_access_token = authorize_access_token;
        access_token_time = SystemClock.elapsedRealtime() + (70 * 60 * 1000);
    }

    /**
     * Returns the expiry computed in setAuthorize_access_token, or 0 if no token has been set yet.
     */
    public long getAccess_token_time() {
        return access_token_time;
    }

    public void setAuthorize_refresh_token(String authorize_refresh_token) {
        this.authorize_refresh_token = authorize_refresh_token;
    }

    public String getAuthorize_access_token() {
        return authorize_access_token;
    }

    public String getAuthorize_refresh_token() {
        return authorize_refresh_token;
    }

    /**
     * Login sends no Authorization header because no access token exists yet; the caller supplies
     * the whole credential body.
     */
    public void authorizeLogin(JSONObject object, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        basePostHttp(POST_AUTHORIZE_LOGIN, object, httpHeaders, callback);
    }

    /**
     * The header is concatenated from authorize_access_token at call time, so while the field is
     * null its value becomes "bearer null"; the same holds for every method that adds this header.
     */
    public void getUserInfo(Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);
        baseGetHttp(GET_USER_INFO, httpHeaders, callback);
    }

    /**
     * Builds the device-binding body: deviceName goes under the key "name", deviceType is always
     * 1, and peopleId and productKey are left out entirely when null or empty rather than sent
     * blank.
     */
    public void bingDevice(
            String companyId,
            String nickName,
            String productKey,
            String deviceName,
            String communityId,
            String peopleId,
            Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        try {
            object.put("companyId", companyId);
            object.put("nickName", nickName);
            object.put("name", deviceName);
            object.put("communityId", communityId);
            object.put("deviceType", 1);
            if (!TextUtils.isEmpty(peopleId)) {
                object.put("peopleId", peopleId);
            }

            if (!TextUtils.isEmpty(productKey)) {
                object.put("productKey", productKey);
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePostHttp(POST_BIND_DEVICE, object, httpHeaders, callback);
    }

    /**
     * Posts a one-key body; with a null communityId, JSONObject.put removes the key and the body
     * goes out as an empty object.
     */
    public void getCommunityPerson(String communityId, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        try {
            object.put("communityId", communityId);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePostHttp(POST_PERSON_IN_COMMUNITY, object, httpHeaders, callback);
    }

    /**
     * Sends the attribute name, the gateway's iotId and an integer value as one control command to
     * the gateway endpoint.
     */
    public void devicePropControl(String name, String gatewayIotId, int value, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        try {
            object.put("attribute", name);
            object.put("iotId", gatewayIotId);
            object.put("value", value);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePostHttp(POST_CONTROL_DEVICE_GATEWAY, object, httpHeaders, callback);
    }

    /**
     * The account to cancel is identified only by the bearer token, so the body is an empty JSON
     * object.
     */
    public void deleteAccount(Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        basePostHttp(POST_CANCELLATION, object, httpHeaders, callback);
    }

    public void getCompanyGateway(String companyId, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        // The single {companyId} in the query string is replaced; companyId "12" gives
        // ...gatewayList?companyId=12.
        String url = GET_GATEWAY_IN_COMMUNITY.replace("{companyId}", companyId);

        baseGetHttp(url, httpHeaders, callback);
    }

    /**
     * Sent without an Authorization header, with the phone number carried in the JSON body.
     */
    public void getPhoneCode(String phoneNumber, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();

        JSONObject object = new JSONObject();

        try {
            object.put("phone", phoneNumber);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePostHttp(GET_PHONE_CODE, object, httpHeaders, callback);
    }

    /**
     * Unauthenticated GET whose account value fills the {account} query parameter.
     */
    public void getAccountCode(String account, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();

        String url = GET_ACCOUNT_CODE.replace("{account}", account);

        baseGetHttp(url, httpHeaders, callback);
    }

    public void checkPhoneCode(String code, String key, String phone, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();

        // Each placeholder appears once, so the three replacements are independent; code "1234",
        // key "k1" and phone "555" give ...check?code=1234&key=k1&phone=555.
        String url = CHECK_PHONE_CODE.replace("{code}", code).replace("{key}", key).replace("{phone}", phone);

        baseGetHttp(url, httpHeaders, callback);
    }

    /**
     * Unauthenticated reset: the user is named by the numeric id and only the new password is sent
     * in the body.
     */
    public void resetPassword(int id, String password_new, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();

        JSONObject object = new JSONObject();

        try {
            object.put("id", id);
            object.put("password", password_new);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePostHttp(RESET_PASSWORD, object, httpHeaders, callback);
    }

    /**
     * Authorized change that carries both passwords and goes out as PUT through basePutHttp rather
     * than as POST.
     */
    public void modifyPassword(String password_old, String password_new, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        try {
            object.put("oldPassword", password_old);
            object.put("newPassword", password_new);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePutHttp(MODIFY_PASSWORD, object, httpHeaders, callback);
    }

    public void getPushStatus(Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        // The {userId} comes from the application object at call time, so the user must already be
        // known there; the same source feeds every {userId} endpoint below.
        String url = GET_USER_RECHARGE.replace("{userId}", BaseApplication.getMyApplication().getUserId_2());

        baseGetHttp(url, httpHeaders, callback);
    }

    public void modifyPushSetting(int pushMailboxStatus, int pushPhoneStatus, int pushSmsStatus, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        try {
            object.put("pushMailboxStatus", pushMailboxStatus);
            object.put("pushPhoneStatus", pushPhoneStatus);
            object.put("pushSmsStatus", pushSmsStatus);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        // The three statuses go both into the JSON body and into the query string; statuses 1, 0,
        // 1 make the URL end in ?pushMailboxStatus=1&pushPhoneStatus=0&pushSmsStatus=1.
        String url = MODIFY_PUSH_SETTING.replace("{userId}", BaseApplication.getMyApplication().getUserId_2())
                + "?pushMailboxStatus=" + pushMailboxStatus
                + "&pushPhoneStatus=" + pushPhoneStatus
                + "&pushSmsStatus=" + pushSmsStatus;

        basePostHttp(url, object, httpHeaders, callback);
    }

    /**
     * 创建支付订单
     *
     * @param payment         实际付款金额
     * @param paymentType     支付类型
     * @param paymentContent  与paymentType对应的内容
     * @param spbillCreateIp  客户端ip
     * @param body            商品描述
     * @param callback
     */
    public void onCreateOrder(String payment, int paymentType, String paymentContent, String spbillCreateIp, String body, Callback callback) {
        // The amount is passed as a String and stored as a JSON string, while paymentType stays a
        // JSON number.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        try {
            object.put("payment", payment);
            object.put("paymentType", paymentType);
            object.put("paymentContent", paymentContent);
            object.put("spbillCreateIp", spbillCreateIp);
            object.put("body", body);
        } catch (JSONException e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePostHttp(PAY_ORDER_CREATE.replace("{userId}", BaseApplication.getMyApplication().getUserId_2()), object, httpHeaders, callback);
    }

    /**
     * 创建支付订单
     *
     * @param payment         实际付款金额
     * @param paymentType     支付类型
     * @param paymentContent  与paymentType对应的内容
     * @param spbillCreateIp  客户端ip
     * @param body            商品描述
     * @param callback
     */
    public void onCreateOrder(String payment, int paymentType, String paymentContent, String spbillCreateIp, String body, String iotId, String specification, String commodityCode, Callback callback) {
        // Same request as the shorter overload with iotId, specification and commodityCode added;
        // passing null for any of them removes that key from the body.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        try {
            object.put("payment", payment);
            object.put("paymentType", paymentType);
            object.put("paymentContent", paymentContent);
            object.put("spbillCreateIp", spbillCreateIp);
            object.put("body", body);
            object.put("iotId", iotId);
            object.put("specification", specification);
            object.put("commodityCode", commodityCode);
        } catch (JSONException e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePostHttp(PAY_ORDER_CREATE.replace("{userId}", BaseApplication.getMyApplication().getUserId_2()), object, httpHeaders, callback);
    }

    /**
     * 查询订单支付状态
     *
     * @param payId
     * @param callback
     */
    public void getOrderStatus(String payId, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        // {userId} is filled from the application and {payId} from the argument, giving
        // .../pay/state/<payId>.
        String url = PAY_STATE_QUERY.replace("{userId}", BaseApplication.getMyApplication().getUserId_2()).replace("{payId}", payId);

        baseGetHttp(url, httpHeaders, callback);
    }

    /**
     * 取消订单
     *
     * @param payId
     * @param callback
     */
    public void onCancelOrder(String payId, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        // Cancellation is a PUT with an empty JSON body; the order is named only by the path.
        String url = PAY_CANCEL.replace("{userId}", BaseApplication.getMyApplication().getUserId_2()).replace("{payId}", payId);

        basePutHttp(url, object, httpHeaders, callback);
    }

    /**
     * 用户账单查询
     *
     * @param object
     * @param currentPage
     * @param pageSize
     * @param callback
     */
    public void getOrderList(JSONObject object, int currentPage, int pageSize, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        // A null filter is replaced by an empty object so the POST always carries a JSON body.
        if (null == object) {
            object = new JSONObject();
        }

        String url = PAY_LIST_QUERY.replace("{userId}", BaseApplication.getMyApplication().getUserId_2());
        // currentPage is treated as an item offset and turned into a 1-based page by integer
        // division: with pageSize 10, offset 0 gives page 1, offset 15 gives page 2 and offset 20
        // gives page 3. A pageSize of 0 throws ArithmeticException.
        int pages = (currentPage / pageSize) + 1;
        url += "?page=" + pages + "&pageSize=" + pageSize;

        basePostHttp(url, object, httpHeaders, callback);
    }

    /**
     * 获取产品平台列表
     *
     * @param callback
     */
    public void queryProductPlatformList(Callback callback) {
        // Authorized POST with an empty JSON body; the list depends only on the token.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        basePostHttp(QUERY_PRODUCT_PLATFORM_LIST, object, httpHeaders, callback);
    }

    /**
     * 消息通道注册
     *
     * @param appId      服务商标识
     * @param deviceId   推送token
     * @param userId     用户id
     * @param callback
     */
    public void registerPushChannel(int appId, String deviceId, int userId, Callback callback) {
        // The deviceId argument is sent under the key "token", next to the numeric appId and
        // userId.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        try {
            object.put("appId", appId);
            object.put("token", deviceId);
            object.put("userId", userId);
        } catch (JSONException e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePostHttp(PUSH_CHANNEL_REGISTER, object, httpHeaders, callback);
    }

    /**
     * 删除消息通道
     *
     * @param appId
     * @param userId
     * @param deviceId
     * @param callback
     */
    public void cancelPushChannel(int appId, int userId, String deviceId, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        // The int ids become strings by concatenation with ""; userId 12, appId 3 and token "abc"
        // give .../al/12/unregister/3/abc, sent as a DELETE with no body.
        String url = PUSH_CHANNEL_CANCEL.replace("{userId}", userId + "").replace("{appId}", appId + "").replace("{token}", deviceId);

        baseDeleteHttp(url, httpHeaders, callback);
    }

    /**
     * @param customersUserId
     * @param callback
     * @see #getPayPackages(Callback)
     */
    public void getPayPackages(String customersUserId, Callback callback) {
        // Fills {customersUserId} with the given id; the no-argument overload below passes the
        // current user's id from the application object.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        String url = PAY_PACKAGE_QUERY.replace("{customersUserId}", customersUserId);

        baseGetHttp(url, httpHeaders, callback);
    }

    /**
     * 获取付费套餐 接口
     */
    public void getPayPackages(Callback callback) {
        getPayPackages(BaseApplication.getMyApplication().getUserId_2(), callback);
    }

    /**
     * Posts an empty body authorized by the access token; the reply is handled entirely by the
     * given callback, while the overload below parses it itself.
     */
    public void getAuthCode(Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "Bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        basePostHttp(AUTH_CODE_GET, object, httpHeaders, callback);
    }

    /**
     * Requests an auth code and, on success, reads data.authorizationCode from the JSON body and
     * passes it to the application's aliAuthCodeLogin; a body without that path throws
     * JSONException, which is caught and logged, so no login is attempted.
     */
    public void getAuthCode() {
        getAuthCode(new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // the body carries the authorization code, so only the status is logged
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code());
                try {
                    JSONObject object = new JSONObject(response.body());
                    object = object.getJSONObject("data");

                    String authCode = object.getString("authorizationCode");

                    BaseApplication.getMyApplication().aliAuthCodeLogin(authCode);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Only the status code is logged before deferring to JsonCallback's own error
                // handling; anything that throws there is caught and logged.
                try {
                    BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                    super.onError(response);
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            }
        });
    }

    /**
     * 用户登出
     */
    public void logout(Callback callback) {
        // Authorized POST with an empty body; the session is identified by the token alone.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        basePostHttp(POST_LOGOUT, object, httpHeaders, callback);
    }

    /**
     * 刷新token
     */
    public void refreshToken(Callback callback) {
        // Sends the current access token in the header and the stored refresh token in the body,
        // where a null refresh token drops the key. New tokens are not stored here; the callback
        // must pass them to the setters.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONObject object = new JSONObject();

        try {
            object.put("refreshToken", authorize_refresh_token);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePostHttp(POST_REFRESH_TOKEN, object, httpHeaders, callback);
    }

    public void logBathUpdate(String alarmLogId, int handleStatus, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        // The endpoint takes a list, so the single status update is wrapped in a one-element
        // JSONArray.
        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject object = new JSONObject();
            object.put("alarmLogId", alarmLogId);
            object.put("handleStatus", handleStatus);

            // Added only after both puts succeed; if one throws, the array stays empty and [] is
            // still posted.
            jsonArray.put(object);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePostHttp(LOG_BATH_UPDATE, jsonArray, httpHeaders, callback);
    }

    /**
     * value is stored as given by JSONObject.put, so it may be a number, boolean, string or nested
     * JSON; a NaN or infinite Double makes put throw, and an empty array is then posted.
     */
    public void setDeviceProperty(String iotId, String attribute, Object value, Callback callback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", "bearer " + authorize_access_token);

        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject object = new JSONObject();
            object.put("iotId", iotId);
            object.put("attribute", attribute);
            object.put("value", value);

            jsonArray.put(object);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        basePostHttp(SET_DEVICE_PROPERTY, jsonArray, httpHeaders, callback);
    }

    /**
     * Posts a raw JSON string with the given headers; unlike the base*Http helpers, the reply goes
     * through MyCallback to the ResultCallback, which handles "error" bodies and typed parsing.
     */
    public void post(String url, String josnBody, ResultCallback resultCallback, Map<String, String> headers) {
        PostRequest postRequest = OkGo.post(url);
        postRequest.tag(this);
        postRequest.headers(new MyHttpHeaders(headers));
        postRequest.upJson(josnBody);
        postRequest.execute(new MyCallback(resultCallback));

    }

    /**
     * Same as the JSON-string post but uploads raw bytes as the body.
     */
    private void post(String url, byte[] bytes, ResultCallback resultCallback, Map<String, String> headers) {

        PostRequest postRequest = OkGo.post(url);
        postRequest.tag(this);
        postRequest.headers(new MyHttpHeaders(headers));
        postRequest.upBytes(bytes);
        postRequest.execute(new MyCallback(resultCallback));

    }

    /**
     * Converts the parameter map to a JSON string with UsefullUtill.getJSONStr and posts it
     * without extra headers.
     */
    private void post(Context context, String url, Map<String, String> params, ResultCallback resultCallback) {

        PostRequest postRequest = OkGo.post(url);
        postRequest.tag(this);
        postRequest.upJson(UsefullUtill.getJSONStr(params));
        postRequest.execute(new MyCallback(resultCallback));

    }

    /**
     * GET with custom headers, answered through MyCallback.
     */
    private void get(String url, Map<String, String> headers, ResultCallback resultCallback) {

        GetRequest getRequest = OkGo.get(url);
        getRequest.tag(this);
        getRequest.headers(new MyHttpHeaders(headers));
        getRequest.execute(new MyCallback(resultCallback));

    }

    /**
     * DELETE carrying a JSON string body, answered through MyCallback.
     */
    private void delete(String url, String jsonStr, Map<String, String> headers, ResultCallback resultCallback) {

        DeleteRequest request = OkGo.delete(url);
        request.tag(this);
        request.headers(new MyHttpHeaders(headers));
        request.upJson(jsonStr);
        request.execute(new MyCallback(resultCallback));

    }

    /**
     * DELETE with headers only and no body.
     */
    private void delete(String url, Map<String, String> headers, ResultCallback resultCallback) {
        DeleteRequest request = OkGo.delete(url);
        request.tag(this);
        request.headers(new MyHttpHeaders(headers));
        request.execute(new MyCallback(resultCallback));

    }

    /**
     * Map-based post that also sets headers; the map is serialized by UsefullUtill.getJSONStr.
     */
    private void post(String url, Map<String, String> headers, Map<String, String> params, ResultCallback resultCallback) {

        PostRequest postRequest = OkGo.post(url);
        postRequest.tag(this);
        postRequest.headers(new MyHttpHeaders(headers));
        postRequest.upJson(UsefullUtill.getJSONStr(params));
        postRequest.execute(new MyCallback(resultCallback));

    }

    /**
     * PUT of a raw JSON string, answered through MyCallback.
     */
    private void put(String url, String jsonStr, ResultCallback resultCallback, Map<String, String> headers) {

        PutRequest putRequest = OkGo.put(url);
        putRequest.tag(this);
        putRequest.headers(new MyHttpHeaders(headers));
        putRequest.upJson(jsonStr);
        putRequest.execute(new MyCallback(resultCallback));

    }

    /**
     * PUT with the parameter map turned into JSON.
     */
    private void put(String url, Map<String, String> headers, Map<String, String> params, ResultCallback resultCallback) {
        PutRequest putRequest = OkGo.put(url);
        putRequest.tag(this);
        putRequest.headers(new MyHttpHeaders(headers));
        putRequest.upJson(UsefullUtill.getJSONStr(params));
        putRequest.execute(new MyCallback(resultCallback));

    }

    /**
     * Shared POST for JSONObject bodies: every request is tagged with this shared instance, so all
     * requests from this class share one OkGo tag, and the caller's callback is passed on
     * unchanged, leaving status handling and parsing to it.
     */
    private void basePostHttp(String url, JSONObject object, HttpHeaders headers, Callback callback) {
        PostRequest request = OkGo.post(url).tag(this).upJson(object).headers(headers)
                .isMultipart(true);

        request.execute(callback);
    }

    /**
     * Same as the JSONObject version but for array bodies, used by the batch endpoints.
     */
    private void basePostHttp(String url, JSONArray array, HttpHeaders headers, Callback callback) {
        PostRequest request = OkGo.post(url).tag(this).upJson(array).headers(headers)
                .isMultipart(true);

        request.execute(callback);
    }

    /**
     * DELETE with headers only; unlike the POST and PUT helpers it sends no body.
     */
    private void baseDeleteHttp(String url, HttpHeaders headers, Callback callback) {
        DeleteRequest request = OkGo.delete(url).headers(headers)
                .tag(this);

        request.execute(callback);
    }

    /**
     * GET helper; any query string must already be part of url.
     */
    private void baseGetHttp(String url, HttpHeaders headers, Callback callback) {
        GetRequest request = OkGo.get(url).headers(headers)
                .tag(this);

        request.execute(callback);
    }

    /**
     * PUT counterpart of basePostHttp for JSONObject bodies.
     */
    private void basePutHttp(String url, JSONObject object, HttpHeaders headers, Callback callback) {
        PutRequest request = OkGo.put(url).tag(this).upJson(object).headers(headers)
                .isMultipart(true);

        request.execute(callback);
    }

    /**
     * Adapts an OkGo callback to a ResultCallback: successful HTTP replies are still checked for
     * an "error" object in the JSON body, and failures carry whatever text convertResponse
     * captured.
     */
    private static class MyCallback extends AbsCallback<String> {

        /**
         * Held as a raw ResultCallback, so a String body selects its onSuccess(int, String)
         * overload, which decides on typed parsing itself.
         */
        private ResultCallback handler;
        private StringConvert convert;


        public MyCallback(ResultCallback handler) {
            this.handler = handler;
            convert = new StringConvert();
        }

        /**
         * Written by convertResponse and read by onError; it holds the most recent body text this
         * callback converted.
         */
        private String msg;

        @Override
        public void onSuccess(com.lzy.okgo.model.Response<String> response) {

            try {
                JSONObject json = new JSONObject(response.body());

                // A successful HTTP reply can still be a failure: a body like
                // {"error":{"code":401,"msg":"expired"}} becomes onFailure(401, <whole body>,
                // Throwable("expired")), and the return skips onSuccess.
                if (json.has("error")) {
                    json = json.getJSONObject("error");
                    handler.onFailure(json.getInt("code"), response.body(), new Throwable(json.getString("msg")));
                    return;
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }

            handler.onSuccess(response.code(), response.body());
        }

        @Override
        public void onError(Response<String> response) {
            try {
                // Reads the raw error body into msg so the failure carries the server's text; if
                // there is no raw response the throw is caught and logged and msg keeps its
                // earlier value.
                convertResponse(response.getRawResponse());
            } catch (Throwable throwable) {
                BaseApplication.getMyApplication().getLogger().e(throwable);
            }

            // msg is only logged by ResultCallback.onFailure; the Error it builds takes its
            // message from the exception instead.
            handler.onFailure(response.code(), msg, response.getException());
            super.onError(response);
        }

        @Override
        public String convertResponse(okhttp3.Response response) throws Throwable {
            msg = convert.convertResponse(response);

            // The body has already been read into msg, so closing releases the response without
            // losing data.
            response.close();

            BaseApplication.getMyApplication().getLogger().e("msg:" + msg);
            return msg;
        }
    }

    /**
     * Subclass anonymously with the target type, such as new ResultCallback<Map<String, Object>>()
     * {...}; the type argument decides whether replies are passed as String or parsed by Gson.
     */
    public abstract static class ResultCallback<T> {

        /**
         * Computed in the field initializer from getClass(), so it reflects the concrete subclass
         * being created, not ResultCallback itself.
         */
        Type mType = getSuperclassTypeParameter(getClass());
        private Gson mGson = new Gson();

        public abstract void onSuccess(int code, T response);

        /**
         * Receives every failure, whether an HTTP error or an "error" object in a successful
         * reply, converted to an Error.
         */
        public abstract void onError(Error error);

        /**
         * Logs code and msg, then builds an Error from the given code and throwable.getMessage()
         * rather than the msg argument; a null throwable makes this throw NullPointerException.
         */
        public void onFailure(int code, String msg, Throwable throwable) {
            BaseApplication.getMyApplication().getLogger().e("code:" + code + "\tmsg:" + msg);

            ErrorEntity errorEntity = new ErrorEntity();
            Error error = errorEntity.error;
            error.setMsg(throwable.getMessage());
            error.setCode(code);
            onError(error);
        }

        /**
         * When T is String the body is passed through untouched; any other type, including the
         * Object.class fallback, is parsed by Gson, which throws JsonSyntaxException on malformed
         * text.
         */
        public void onSuccess(int code, String response) {
            if (mType == String.class) {
                onSuccess(code, (T) response);
            } else {
                onSuccess(code, (T) mGson.fromJson(response, mType));
            }
        }


        /**
         * Returns the first type argument of the subclass's direct generic superclass,
         * canonicalized by Gson; it works only when that subclass itself names the type argument.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            try {
                Type superclass = subclass.getGenericSuperclass();
                System.out.println(superclass);
                if (superclass instanceof Class) {
                    System.out.println(superclass);
                }
                // If the superclass is a plain Class, as for a raw ResultCallback subclass or a
                // subclass of a subclass, this cast throws ClassCastException and the catch
                // returns Object.class, so Gson then yields maps, lists, strings and numbers.
                ParameterizedType parameterized = (ParameterizedType) superclass;
                return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
                return Object.class;
            }
        }
    }


    /**
     * Holder whose instance initializer creates the Error, so error is never null right after
     * construction.
     */
    private static class ErrorEntity {
        public Error error;

        {
            error = new Error();
        }
    }

    /**
     * Code and message pair delivered to ResultCallback.onError.
     */
    public static class Error {
        private int code;
        private String msg;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
