package com.alibaba.sdk.android.push;

import com.calrezo.baselibrary.BaseActivity;

import java.util.Map;

/**
 * Stand-in for the Aliyun push SDK (not served here): the base of the screen a tapped system
 * notification opens. It is one of the app's BaseActivity screens; the push service would call
 * onSysNoticeOpened with the notice that opened it.
 */
public abstract class AndroidPopupActivity extends BaseActivity {

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
