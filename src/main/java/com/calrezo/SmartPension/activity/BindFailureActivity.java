/*
 * Shows the result page for a failed device binding and picks the reason text from the launching
 * intent's extras; the title-bar arrow and the back text both close it. onCreate finds the views,
 * attaches the click listener, then reads the extras, so both listener setup and text selection
 * rely on the views already being found.
 */
package com.calrezo.SmartPension.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.Constant;
import com.jaeger.library.StatusBarUtil;

/**
 * 绑定失败
 */

public class BindFailureActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIv;

    private TextView mBackTv;
    private TextView txtFailTips;//失败原因说明

    private boolean isZigbee = false;//是否是zigbee设备
    private int deviceType = 0; //设备类型
    private String productKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_failure);
        StatusBarUtil.setTranslucent(this, 50);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.title_bar_return:
                finish();
                break;

        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_bar_return);
        mBackTv = (TextView) findViewById(R.id.tv_back);
        txtFailTips = (TextView) findViewById(R.id.txt_fail_tips);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mBackIv.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
    }

    /**
     * 将前页面传递过来的设备信息展示出来
     */
    private void initData() {
        // Without extras the method returns early and the reason text keeps whatever the layout
        // defines.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        isZigbee = bundle.getBoolean("is-sub", false);
        deviceType = bundle.getInt("type",0);
        productKey = bundle.getString("productKey", "");//产品信息
        // The "is-sub" flag is checked first, so a sub-device gets the sub-device text whatever
        // "type" holds; otherwise only the two HS5GW gateway types get the local-scan text, and
        // any other type, including the default 0, gets the generic Wi-Fi text.
        if (isZigbee) {
            txtFailTips.setText(R.string.txt_reason_fail_add_zigbee_device);
        } else {
            //若是单品的局域网检索发现设备没有绑定，则给予相应提示
            if (deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW || deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW_BANGXUN){
                txtFailTips.setText(R.string.txt_reason_fail_add_wifi_device_local_scan);
            }else {
                txtFailTips.setText(R.string.txt_reason_fail_add_wifi_device);
            }
        }
    }
}
