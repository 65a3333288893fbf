/*
 * First step of binding a device: the user types the device identifier or scans a code, then moves
 * on to BindWiFiDeviceActivity. The scan icon requests camera and storage permissions and, once
 * they are granted, starts CaptureActivity for a result; onActivityResult copies the returned
 * "data" extra into the identifier field. The next button requires a non-empty trimmed identifier,
 * forwards every extra this screen received plus the identifier as "deviceMac", and closes this
 * screen. The return and scan icons also shrink slightly while pressed, through onTouch.
 */
package com.calrezo.SmartPension.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.utilslibrary.permission.PerimissionsCallback;
import com.calrezo.utilslibrary.permission.PermissionEnum;
import com.jaeger.library.StatusBarUtil;
import com.zxing.qrcode.CaptureActivity;

import java.util.ArrayList;

/**
 * 扫描设备码，绑定设备
 */

public class ScanDeviceCodeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private ImageView imgScanCode;
    private EditText editDeviceImei;
    private Button btnNext;

    /**
     * Request code given to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_SCAN_CODE = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device_code);
        StatusBarUtil.setTranslucent(this, 50);
        initView();
        initEven();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or a missing result intent shows the scan-failure tip. A successful
        // result without the extra leaves the field as it was.
        if (requestCode == REQUEST_SCAN_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                String deviceMac = data.getStringExtra("data");
                if (deviceMac != null) {
                    editDeviceImei.setText(deviceMac);
                }
            } else {
                SmartHomeUtils.shortInfoTips(getString(R.string.scan_code_fail));
            }
        }
        // Other request codes fall through to the base class unchanged.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Throttle check keyed by view id, with a shorter value than the password screens; a
        // rejected click is logged and dropped.
        if (!UsefullUtill.judgeClick(id, 200)) {
            BaseApplication.getMyApplication().getLogger().d("点击过快！");
            return;
        }
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.img_scan_code) {

            // The scanner starts only from onGranted; onDenied is empty, so a denial gives no
            // feedback on this screen.
            ScanDeviceCodeActivity.this.checkPermissionsIgnoreDenied(new PerimissionsCallback() {
                @Override
                public void onGranted(ArrayList<PermissionEnum> permissionEnums) {
                    Intent intent = new Intent(ScanDeviceCodeActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_SCAN_CODE);
                }

                @Override
                public void onDenied(ArrayList<PermissionEnum> permissionEnums) {

                }
            }, PermissionEnum.CAMERA, PermissionEnum.READ_EXTERNAL_STORAGE, PermissionEnum.WRITE_EXTERNAL_STORAGE);
        } else if (id == R.id.btn_next) {
            String deviceImeiStr = editDeviceImei.getText().toString().trim();
            if (TextUtils.isEmpty(deviceImeiStr)) {
                SmartHomeUtils.shortErrTips(getString(R.string.hint_device_imei));
                return;
            }

            Intent intent = new Intent(this, BindWiFiDeviceActivity.class);
            // Carries every extra this screen was started with into the next screen, and adds the
            // entered identifier under "deviceMac".
            Bundle bundle = getIntent().getExtras();
            intent.putExtras(bundle);
            intent.putExtra("deviceMac", deviceImeiStr);
            startActivity(intent);
            // Finishing here means back from the binding screen skips this one.
            finish();
        }
    }

    /**
     * Returns false so the touch is not consumed and the click listener still fires. ACTION_CANCEL
     * also restores the scale, so a press dragged off the view does not leave it shrunk.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleY(0.95f);
                v.setScaleX(0.95f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
        }
        return false;
    }

    private void initView() {
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        imgScanCode = (ImageView) findViewById(R.id.img_scan_code);
        editDeviceImei = (EditText) findViewById(R.id.edit_device_imei);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    private void initEven() {
        titleBarReturn.setOnClickListener(this);
        imgScanCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // Press feedback is applied only to the two icons; the next button has none.
        titleBarReturn.setOnTouchListener(this);
        imgScanCode.setOnTouchListener(this);
    }
}
