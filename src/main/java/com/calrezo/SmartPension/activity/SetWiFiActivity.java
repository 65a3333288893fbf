/*
 * Collects the Wi-Fi name and password a device should join, either prefilled from the caller's
 * extras or taken from the phone's current connection plus a password stored per SSID. On each
 * resume initStatus resets the form, asks once for Wi-Fi, network and fine-location permissions,
 * then checks that GPS and Wi-Fi are on, and Bluetooth for three device types, offering the
 * matching settings screens through dialogs. The confirm button validates the input and stores the
 * password under the SSID. When the caller gave no fixed network, it also forwards all incoming
 * extras plus the chosen network to ConfigurationWizardActivity before closing. The ssid and
 * password fields carry values from initStatus to onClick.
 */
package com.calrezo.SmartPension.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.utils.WifiUtils;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.utilslibrary.permission.PerimissionsCallback;
import com.calrezo.utilslibrary.permission.PermissionEnum;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;

/**
 * Serves as both click and touch listener for its own views: onTouch only gives press feedback,
 * while onClick does the work.
 */
public class SetWiFiActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private EditText tvSsid;
    private TextView tvSwitch;
    private EditText pwdSmartlink;
    private TextView txtTips,txtTips2;
    private TextView txtSetWifi;
    private Button btnPeiZhi;
    /**
     * ssid and password are reloaded by initStatus on every resume and overwritten from the inputs
     * when the confirm button is pressed.
     */
    private String ssid;
    private String password;
    private TextView tipsWifiSsidFormat;
    private ImageView ivShowPwd;
    /**
     * Read from the "config_mode" extra in initStatus, defaulting to 0 when the key is absent.
     */
    private int configMode;
    /**
     * Limits the permission request to one per activity instance. It is set right after the
     * request is issued, not when the user answers, so a resume caused by the permission dialog
     * does not ask again.
     */
    private boolean isPermissionChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi);
        StatusBarUtil.setTranslucent(this, 50);
        // Views must be looked up before initEven attaches listeners, otherwise the fields are
        // still null.
        initView();
        initEven();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a network changed in the settings panel is picked
        // up when the user comes back.
        initStatus();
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
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Clicks that UsefullUtill.judgeClick refuses for this view id with a 500 value are logged
        // as too fast and dropped, so nothing below runs for them.
        if (!UsefullUtill.judgeClick(id, 500)) {
            BaseApplication.getMyApplication().getLogger().d("点击过快");
            return;
        }
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.tv_switch) {
            // Android 10 and later get the floating Wi-Fi panel, and older versions open the full
            // Wi-Fi settings screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                startActivity(panelIntent);
            } else {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        } else if (id == R.id.iv_show_pwd) {
            // The exact input-type value decides the state. Anything other than the
            // visible-password combination, including the plain text type set by checkSettingType,
            // counts as hidden and is switched to visible.
            if (pwdSmartlink.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                pwdSmartlink.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivShowPwd.setImageResource(R.drawable.show_password);
            } else {
                pwdSmartlink.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPwd.setImageResource(R.drawable.hide_password);
            }
            // Changing the input type moves the cursor, so it is put back at the end of any
            // existing text; an empty field needs no selection.
            String pwdString = pwdSmartlink.getText().toString();
            if (!TextUtils.isEmpty(pwdString)) {
                pwdSmartlink.setSelection(pwdString.length());
            }
        } else if (id == R.id.btn_peizhi) {
            ssid = tvSsid.getText().toString();
            password = pwdSmartlink.getText().toString();
            if (SmartHomeUtils.isEmptyString(ssid)) {
                SmartHomeUtils.shortErrTips(getString(R.string.tips_wifi_ssid_could_not_empty));
                return;
            } else if (password.length() != 0 && password.length() < 8) {
                SmartHomeUtils.shortErrTips(getString(R.string.wifi_pwd_format_error));
                return;
            }
            // The password is stored for this SSID before any navigation, so initStatus can refill
            // it the next time the phone is on the same network.
            UsefullUtill.saveWiFiPassword(this, ssid, password);
            // With no extras at all, or with a non-empty "myWifi" extra, nothing is opened and the
            // screen just closes after saving.
            if (getIntent().getExtras() != null) {
                String myWifi = getIntent().getExtras().getString("myWifi", "");
                if (SmartHomeUtils.isEmptyString(myWifi)) {
                    Bundle bundle = new Bundle();
                    // Copying every incoming extra keeps the caller's data, such as productKey,
                    // for the wizard. The chosen SSID, the password and the BSSID of the current
                    // connection are added on top.
                    bundle.putAll(getIntent().getExtras());
                    bundle.putString("nowWifiName", ssid);
                    bundle.putString("nowPassword", password);
                    bundle.putString("wifi_bss_id", WifiUtils.getInstance().getWifiConnectedBssid(BaseApplication.getMyApplication()));
                    int deviceType = SmartHomeUtils.productKeyToDeviceType(getIntent().getStringExtra("productKey"));
                    // 这些设备类型使用 link_type 2
                    switch (deviceType) {
                        case Constant.DEVICE_TYPE.DEVICE_WIFI_GAS_725N_A:
                        case Constant.DEVICE_TYPE.DEVICE_WIFI_DOORS:
                        case Constant.DEVICE_TYPE.DEVICE_WIFI_AIR_WS3AQ_A:
                        case Constant.DEVICE_TYPE.DEVICE_WIFI_AIR_WS2AQ_A:
                            // For any other device type link_type stays whatever the caller's
                            // extras held, because those were copied into the bundle first.
                            bundle.putInt("link_type", Constant.LINK_TYPE_INT.BLE);
                            break;
                        default:
                            break;
                    }
                    openActivity(ConfigurationWizardActivity.class, bundle);
                }
            }
            // The screen closes after every successful confirm, whether or not the wizard was
            // opened.
            finish();

        } else if (id == R.id.txt_set_wifi) {
            Bundle bundle = new Bundle();
            // H5Activity receives the key "wifi_setting" rather than a full address under
            // WEBVIEW_URL.
            bundle.putString("WEBVIEW_URL", "wifi_setting");
            openActivity(H5Activity.class, bundle);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shrinks the touched view to 95% on press and restores it on release or cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX((float) 0.95);
                v.setScaleY((float) 0.95);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setScaleX((float) 1.0);
                v.setScaleY((float) 1.0);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }

    private void initView() {
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        tvSsid = (EditText) findViewById(R.id.tv_ssid);
        tvSwitch = (TextView) findViewById(R.id.tv_switch);
        pwdSmartlink = (EditText) findViewById(R.id.pwd_smartlink);
        ivShowPwd = (ImageView) findViewById(R.id.iv_show_pwd);
        txtTips = (TextView) findViewById(R.id.txt_tips);
        txtTips2 = (TextView) findViewById(R.id.txt_tips2);
        txtSetWifi = (TextView) findViewById(R.id.txt_set_wifi);
        tipsWifiSsidFormat = (TextView) findViewById(R.id.tips_wifi_ssid_format);
        btnPeiZhi = (Button) findViewById(R.id.btn_peizhi);
    }

    private void initEven() {
        // initStatus overrides this visibility: it hides the switch link and shows it again only
        // when no SSID came from the caller.
        tvSwitch.setVisibility(View.VISIBLE);
        titleBarReturn.setOnClickListener(this);
        tvSwitch.setOnClickListener(this);
        ivShowPwd.setOnClickListener(this);
        btnPeiZhi.setOnClickListener(this);
        txtSetWifi.setOnClickListener(this);

        // Only these four views shrink on touch; the confirm button has a click listener but no
        // touch listener.
        titleBarReturn.setOnTouchListener(this);
        tvSwitch.setOnTouchListener(this);
        ivShowPwd.setOnTouchListener(this);
        txtSetWifi.setOnTouchListener(this);
    }

    private void initStatus() {
        if (!isPermissionChecked) {
            checkPermissionsIgnoreDenied(new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> grantedPermissionEnums) {
                            // GPS must be on before Wi-Fi is checked. If it is off, the user is
                            // offered the location settings and cancelling just closes the dialog.
                            // Because this callback runs only once per instance, the Wi-Fi check
                            // is not repeated on later resumes.
                            if (isOpenGps()) {
                                checkWifiStatus();
                            } else {
                                MLAlertDialog.Builder builder = new MLAlertDialog.Builder(SetWiFiActivity.this);
                                builder.setTitle("");
                                builder.setMessage(getString(R.string.tips_open_gps));
                                builder.setPositiveButton(getString(R.string.ok_button),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                openGps();
                                            }
                                        });
                                builder.setNegativeButton(getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        });
                                builder.create();
                                builder.show();
                            }
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> deniedPermissions) {
                            PermissionDenied(deniedPermissions);
                        }
                    },
                    PermissionEnum.ACCESS_WIFI_STATE, PermissionEnum.CHANGE_WIFI_STATE,
                    PermissionEnum.ACCESS_NETWORK_STATE, PermissionEnum.ACCESS_FINE_LOCATION);
            isPermissionChecked = true;
        }

        // The form is first reset to its locked state, and the branch further down unlocks it only
        // when the SSID must come from the phone.
        ivShowPwd.setVisibility(View.GONE);
        tvSwitch.setVisibility(View.GONE);
        tvSsid.setEnabled(false);
        checkSettingType();
        // Without a Wi-Fi from the caller, the phone's current one is read again on each resume.
        ssid = null;
        Bundle myBundle = getIntent().getExtras();
        if (myBundle != null) {
            ssid = myBundle.getString("myWifiName", "");
            password = myBundle.getString("myPassword", "");
            configMode = myBundle.getInt("config_mode", 0);
            int deviceType = SmartHomeUtils.productKeyToDeviceType(myBundle.getString("productKey"));
            // These four gateway types get an extra hint about the SSID format.
            if (deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS1GW_NEW || deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW
                    || deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW_BANGXUN || deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS8WG) {
                tipsWifiSsidFormat.setVisibility(View.VISIBLE);
            }

            // Only these three types get the Bluetooth check. It is outside the once-only
            // permission block, so it runs again on every resume until Bluetooth is on.
            if (deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_GAS_725N_A || deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_AIR_WS3AQ_A
                    || deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_AIR_WS2AQ_A) {
                checkBluetoothStatus();
            }
        }

        // Both inputs are cleared so text typed before leaving the screen does not survive a
        // resume.
        tvSsid.setText("");
        pwdSmartlink.setText("");
        if (SmartHomeUtils.isEmptyString(ssid)) {
            // The connected SSID is read only while the phone is on Wi-Fi. Otherwise the field
            // stays empty but editable, so the user can type a name.
            if (WifiUtils.getInstance().isWifi(BaseApplication.getMyApplication())) {
                ssid = WifiUtils.getInstance().getWifiConnectedSsid(BaseApplication.getMyApplication());
            }
            if (!SmartHomeUtils.isEmptyString(ssid)) {
                tvSsid.setText(ssid);
                // The password comes from the per-SSID store written in onClick.
                password = UsefullUtill.getWiFiPassword(this, ssid);
                pwdSmartlink.setText(password);
            }
            ivShowPwd.setVisibility(View.VISIBLE);
            tvSwitch.setVisibility(View.VISIBLE);
            tvSsid.setEnabled(true);
        } else {
            // A caller-supplied network is shown as given, and the SSID field stays disabled.
            tvSsid.setText(ssid);
            pwdSmartlink.setText(password);
        }
    }

    //判断GPS是否开启
    private boolean isOpenGps() {
        // Only the GPS provider is consulted, not other location providers.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 返回值:true 表示开启
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }


    private void openGps() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Returning from the location settings triggers onResume, which refreshes the form but
        // does not repeat the permission and GPS step.
        startActivityForResult(intent, 1315);
    }


    private void checkWifiStatus() {
        // Nothing happens when the phone is already on Wi-Fi. Otherwise the dialog's first
        // listener opens connectivity settings, as a panel on Android 10 and later, and the second
        // closes this screen.
        if (!SmartHomeUtils.isWifi(this)) {
            showDialog(getString(R.string.msg_open_phone_wifi),
                    getString(R.string.title_phone_wifi_not_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                                startActivity(panelIntent);
                            } else {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    private void checkBluetoothStatus() {
        // 1. 获取默认的蓝牙适配器
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 2. 检查蓝牙是否已开启
        if (!bluetoothAdapter.isEnabled()) {
            // Accepting opens the Bluetooth settings, and declining closes this screen.
            showDialog(getString(R.string.msg_phone_ble_not_open),
                    getString(R.string.title_phone_ble_status), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

        }
    }

    private void checkSettingType() {
        // Only an "activityType" of exactly "addDevice" shows the pairing title, both tips and the
        // help link. Any other value, or none, turns the screen into a plain save-Wi-Fi form with
        // an OK button.
        String activityType = getIntent().getStringExtra("activityType");
        if (activityType != null && activityType.equals("addDevice")) {
            titleBarTitle.setText(R.string.gateway_Device_SmartLink);
            txtTips.setVisibility(View.VISIBLE);
            txtTips2.setVisibility(View.VISIBLE);
            txtSetWifi.setVisibility(View.VISIBLE);
        } else {
            titleBarTitle.setText(R.string.txt_save_wifi_info);
            btnPeiZhi.setText(R.string.OK);
            txtTips.setVisibility(View.GONE);
            // In save mode the password is typed as plain visible text.
            pwdSmartlink.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
}
