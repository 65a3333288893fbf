/*
 * Receives the result of a WeChat payment. An SDK handle built from the inherited appId parses the
 * launching intent and calls back onResp, which passes the pay result code to the inherited
 * wxPayCallback and then closes this screen.
 */
package com.calrezo.SmartPension.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.WXPayActivity;
import com.calrezo.utilslibrary.UsefullUtill;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends WXPayActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent() returns the latest one when this activity is
        // reused rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        Log.d(getClass().getSimpleName(), "onPayFinish, errCode = " + resp.errCode+"data:"+ UsefullUtill.getJSONStr(resp));

        // Only pay responses reach the callback and end the activity; any other response type
        // leaves it open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            try {
                // Any exception thrown while reaching the callback is logged, and the finish()
                // below still runs.
                wxPayCallback.get().onResp(resp.errCode);
            }catch(Exception e){
                Log.e(getClass().getSimpleName(),getClass().getSimpleName(),e);
            }
            finish();

        }
    }
}
