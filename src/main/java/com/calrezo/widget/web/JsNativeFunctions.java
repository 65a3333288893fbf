/*
 * Declares the calls a web page can make into the app through the JavaScript bridge. Every
 * parameter is a plain String, so any structured data crosses as text that the implementation must
 * parse. Each method returns void, so no call hands a value back to the page directly.
 */
package com.calrezo.widget.web;

/**
 * The calls a page can make on the native side. MyWebView.setJsNativeFunctions exposes an
 * implementation (JsImpl) to the page's JavaScript.
 */
public interface JsNativeFunctions {

    void getWifiList();

    void configWifi(String ssid, String password);

    void addDevice(String currentCommunityJson);

    void goBack();

    void currentCommunityInfo(String currentCommunityJson);

    void currentCommunityList(String currentCommunityList);

    void logout(String token);

    void cancellation();

    void goToDeviceVC(String deviceInfoJson);

    void communityManager();

    void statusBarBackgroundColor(String jsonStr);

    void getPhoto();

    void showProgressIndicator(String secIntStr);

    void hiddenProgress();

    void showProgressMessage(String messageJsonStr);

    void showProgressMessageAfterDelay(String messageObjStr);

    void goToHome();

    void homeReachDevice();

    void homeReachCommunity();

    void pushServer();

    void gotoWebFile(String valJson);

    void vueNameData(String vueName);

    void appPushTypeChange(String pushSwitch);

    void addPensions();

    void detailsPensions(String data);

    void ElderlyTypeList(String typeData);

    void ElderlyLabelList(String labelList);

    void addSubDevice(String gatewayData);

    void pensonsInfo(String pensionsInfo);
}
