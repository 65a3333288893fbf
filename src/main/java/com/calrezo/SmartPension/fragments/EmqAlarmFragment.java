/*
 * Shows an alarm dialog with device and contact details, a confirm button and an optional mute
 * button. Each setter stores its value in a field and also writes it to the view once the views
 * are bound, so callers may configure the dialog before or after it is shown. onViewCreated binds
 * the views and then calls every setter again with the stored values. showMute decides whether the
 * mute button appears from the product key and the alarm text. Clicking mute writes one device
 * property through HttpManage and closes the dialog.
 */
package com.calrezo.SmartPension.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.widget.dialogFragment.BaseDialogFragment;
import com.lzy.okgo.model.Response;

/**
 * A BaseDialogFragment whose layout and theme come from getDialogLayout and getTheme, and which
 * handles its own button clicks through onClick.
 */
public class EmqAlarmFragment extends BaseDialogFragment implements View.OnClickListener {
    private ImageView iconDialogTitle;
    private TextView txtDialogTitle;
    private View containerDeviceNickname;
    private TextView txtDeviceNickname;
    private View containerAlarmContent;
    private TextView txtAlarmContent;
    private View containerAlarmTime;
    private TextView txtAlarmTime;
    private View containerHandleStatus;
    private TextView txtHandleStatus;
    private View containerPensionName;
    private TextView txtPensionName;
    private View containerPensionPhone;
    private TextView txtPensionPhone;
    private View containerPensionAddress;
    private View containerConfirm;
    private TextView txtPensionAddress;
    private View containerCommunityName;
    private TextView txtCommunityName;
    private View containerCommunityPrincipal;
    private TextView txtCommunityPrincipal;
    private View containerCommunityPrincipalPhone;
    private TextView txtCommunityPrincipalPhone;
    private TextView txtDoHandle;
    private ImageView imgClose;
    private String dialogTitle;
    private String alarmContent, alarmTime;
    private String deviceNickname;
    private String pensionAddress, pensionName, pensionPhone;
    private String communityName, communityPrincipal, communityPrincipalPhone;
    private String handleStatus;
    private String confirmText;
    /**
     * Starts true, so the confirm container is shown unless a caller turns it off with
     * setConfirmVisibility.
     */
    private boolean isConfirmVisibility = true;
    private OnDoHandleListener onDoHandleListener;
    private TextView txtDoMute;
    private View containerMute;
    /**
     * Stored by showMute and read again on the mute click, where iotId is the target of the
     * property write and productKey selects the property name and value.
     */
    private String iotId, productKey;

    /**
     * Views exist only from here on. Every setter called earlier returned after storing its value,
     * so the stored values are pushed into the views now.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.iconDialogTitle = view.findViewById(R.id.icon_dialog_title);
        this.txtDialogTitle = view.findViewById(R.id.txt_dialog_title);
        this.containerDeviceNickname = view.findViewById(R.id.container_device_nickname);
        this.txtDeviceNickname = view.findViewById(R.id.txt_device_nickname);
        this.containerAlarmContent = view.findViewById(R.id.container_alarm_content);
        this.txtAlarmContent = view.findViewById(R.id.txt_alarm_content);
        this.containerAlarmTime = view.findViewById(R.id.container_alarm_time);
        this.txtAlarmTime = view.findViewById(R.id.txt_alarm_time);
        this.containerHandleStatus = view.findViewById(R.id.container_handle_status);
        this.txtHandleStatus = view.findViewById(R.id.txt_handle_status);

        this.containerPensionName = view.findViewById(R.id.container_pension_name);
        this.txtPensionName = view.findViewById(R.id.txt_pension_name);
        this.containerPensionPhone = view.findViewById(R.id.container_pension_phone);
        this.txtPensionPhone = view.findViewById(R.id.txt_pension_phone);
        this.containerPensionAddress = view.findViewById(R.id.container_pension_address);
        this.txtPensionAddress = view.findViewById(R.id.txt_pension_address);

        this.containerCommunityName = view.findViewById(R.id.container_community_name);
        this.txtCommunityName = view.findViewById(R.id.txt_community_name);
        this.containerCommunityPrincipal = view.findViewById(R.id.container_community_principal);
        this.txtCommunityPrincipal = view.findViewById(R.id.txt_community_principal);
        this.containerCommunityPrincipalPhone = view.findViewById(R.id.container_community_principal_phone);
        this.txtCommunityPrincipalPhone = view.findViewById(R.id.txt_community_principal_phone);

        this.txtDoHandle = view.findViewById(R.id.txt_do_handle);
        this.containerConfirm = view.findViewById(R.id.container_confirm);
        this.imgClose = view.findViewById(R.id.img_close);

        this.containerMute = view.findViewById(R.id.container_mute);
        this.txtDoMute = view.findViewById(R.id.txt_do_mute);

        this.imgClose.setOnClickListener(this);
        this.txtDoHandle.setOnClickListener(this);

        this.txtDoMute.setOnClickListener(this);

        // These setters run in sequence, and setAlarmContent runs before showMute, because
        // showMute returns early when alarmContent is empty.
        this.setDialogTitle(dialogTitle);
        this.setAlarmContent(alarmContent);
        this.setAlarmTime(alarmTime);
        this.setDeviceNickname(deviceNickname);
        this.setPensionAddress(pensionAddress);
        this.setPensionName(pensionName);
        this.setPensionPhone(pensionPhone);
        this.setCommunityName(communityName);
        this.setCommunityPrincipal(communityPrincipal);
        this.setCommunityPrincipalPhone(communityPrincipalPhone);
        this.setHandleStatus(handleStatus);
        this.setConfirmText(confirmText);
        this.setConfirmVisibility(isConfirmVisibility);

        // Replays the stored identifiers, so the mute decision waits until both the views and the
        // alarm text are available.
        this.showMute(iotId, productKey);
    }

    @Override
    public int getDialogLayout() {
        return R.layout.dialog_fragment_emq_alarm;
    }

    @Override
    public int getTheme() {
        return R.style.choose_gateway_dialog_fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When judgeClick rejects the click (id and 200 passed in), the click is logged and
        // ignored, and no branch below runs.
        if (!UsefullUtill.judgeClick(id, 200)) {
            BaseApplication.getMyApplication().getLogger().e("点击过快！");
            return;
        }

        if (id == R.id.img_close) {
            this.dismiss();
        } else if (id == R.id.txt_do_handle) {
            // The listener is optional; the dialog closes whether or not one is set.
            if (this.onDoHandleListener != null)
                this.onDoHandleListener.onDoHandle();
            this.dismiss();
        } else if (id == R.id.txt_do_mute) {
            // A non-empty productId selects the switch below. Otherwise the device type derived
            // from the same key, plus a few literal product keys, choose between "Mute" and
            // "RemoteMute".
            String productId = SmartHomeUtils.productKeyToProductId(productKey);
            // Both stay at these initial values (null and empty) when no check in the
            // productId-empty branch matches.
            Object muteValue = null;
            String identity = "";
            if (TextUtils.isEmpty(productId)) {
                int deviceType = SmartHomeUtils.productKeyToDeviceType(productKey);
                // Any one of the listed device types or product keys selects "Mute" with the
                // integer 1.
                if (Constant.DEVICE_TYPE.DEVICE_WIFI_GAS == deviceType || Constant.DEVICE_TYPE.DEVICE_WIFI_GAS_720_NM_A == deviceType
                        || Constant.DEVICE_TYPE.DEVICE_ZIGBEE_GAS_ANNUAL_G1 == deviceType || Constant.DEVICE_TYPE.DEVICE_ZIGBEE_GAS_HS8CG_EFA == deviceType
                        || Constant.DEVICE_TYPE.DEVICE_ZIGBEE_GAS_720NM_EF == deviceType || Constant.DEVICE_TYPE.DEVICE_WIFI_GAS_725N_A == deviceType
                        || Constant.DEVICE_TYPE.DEVICE_ZIGBEE_GAS_JT_HS3CG_EFA == deviceType || "a1DXmRK0Qed".equals(productKey) || "a1SKLTnPf2N".equals(productKey)
                        || "a1MRX1wTh78".equals(productKey) || "a1V3HEgNNj7".equals(productKey)) {
                    identity = "Mute";
                    muteValue = 1;
                }
                // This check runs after the one above and overwrites it. DEVICE_WIFI_GAS matches
                // both, so it ends up with "RemoteMute".
                if (Constant.DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_ANNUAL_S1 == deviceType || Constant.DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_HS8 == deviceType
                        || Constant.DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_HS2SA_EFA == deviceType || Constant.DEVICE_TYPE.DEVICE_WIFI_GAS == deviceType
                        || Constant.DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE == deviceType || "a1vmgx9oc8f".equals(productKey)) {
                    identity = "RemoteMute";
                    muteValue = 1;
                }
            } else {
                // The property name and value type depend on the product. For example, "10037"
                // sends "mute" with the string "2", "10070" sends "button_state" with the integer
                // 2, and an unlisted id sends "mute" with the string "1". muteValue is an Object
                // so that both forms can pass through.
                switch (productId) {
                    case "10034":
                    case "10038":
                    case "10089":
                        identity = "muffling";
                        muteValue = 1;
                        break;
                    case "10037":
                    case "10072":
                        identity = "mute";
                        muteValue = "2";
                        break;
                    case "10070":
                    case "10105":
                        identity = "button_state";
                        muteValue = 2;
                        break;
                    default:
                        identity = "mute";
                        muteValue = "1";
                        break;
                }
            }

            // Both callbacks only log, so nothing in the dialog depends on the outcome of this
            // request.
            HttpManage.getInstance().setDeviceProperty(this.iotId, identity, muteValue, new JsonCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                }

                @Override
                public void onError(Response<String> response) {
                    // super.onError runs inside the try, so any exception it throws is logged
                    // instead of propagating out of the callback.
                    try {
                        BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                        super.onError(response);
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }
                }
            });

            // Dismisses right after the request is issued, without waiting for the response.
            this.dismiss();
        }
    }

    /**
     * Returns this for chaining. The listener is read only when the confirm button is clicked, so
     * onViewCreated does not need to replay it.
     */
    public EmqAlarmFragment setOnDoHandleListener(OnDoHandleListener onDoHandleListener) {
        this.onDoHandleListener = onDoHandleListener;
        return this;
    }

    /**
     * Every setter follows the same pattern: store the value, return early while the view is not
     * bound yet, and otherwise apply it to the view. Returning this allows calls to be chained.
     */
    public EmqAlarmFragment setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;

        if (this.txtDialogTitle == null)
            return this;

        this.txtDialogTitle.setText(dialogTitle);
        return this;
    }

    public EmqAlarmFragment setDeviceNickname(String deviceNickname) {
        this.deviceNickname = deviceNickname;

        if (this.txtDeviceNickname == null)
            return this;

        this.txtDeviceNickname.setText(deviceNickname);
        // A container is only ever switched to VISIBLE here. An empty or null value leaves it in
        // its current state, so a later empty value does not hide a row that was already shown.
        if (!TextUtils.isEmpty(deviceNickname))
            this.containerDeviceNickname.setVisibility(View.VISIBLE);
        return this;
    }

    public EmqAlarmFragment setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;

        if (this.txtAlarmContent == null)
            return this;

        this.txtAlarmContent.setText(alarmContent);
        if (!TextUtils.isEmpty(alarmContent))
            this.containerAlarmContent.setVisibility(View.VISIBLE);
        return this;
    }

    public EmqAlarmFragment setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;

        if (this.txtAlarmTime == null)
            return this;

        this.txtAlarmTime.setText(alarmTime);
        if (!TextUtils.isEmpty(alarmTime))
            this.containerAlarmTime.setVisibility(View.VISIBLE);
        return this;
    }

    public EmqAlarmFragment setHandleStatus(String handleStatus) {
        this.handleStatus = handleStatus;

        if (this.txtHandleStatus == null)
            return this;

        this.txtHandleStatus.setText(handleStatus);
        if (!TextUtils.isEmpty(handleStatus))
            this.containerHandleStatus.setVisibility(View.VISIBLE);
        return this;
    }

    public EmqAlarmFragment setPensionName(String pensionName) {
        this.pensionName = pensionName;

        if (this.txtPensionName == null)
            return this;

        this.txtPensionName.setText(pensionName);
        if (!TextUtils.isEmpty(pensionName))
            this.containerPensionName.setVisibility(View.VISIBLE);
        return this;
    }

    public EmqAlarmFragment setPensionPhone(String pensionPhone) {
        this.pensionPhone = pensionPhone;

        if (this.txtPensionPhone == null)
            return this;

        this.txtPensionPhone.setText(pensionPhone);
        if (!TextUtils.isEmpty(pensionPhone))
            this.containerPensionPhone.setVisibility(View.VISIBLE);
        return this;
    }

    public EmqAlarmFragment setPensionAddress(String pensionAddress) {
        this.pensionAddress = pensionAddress;

        if (this.txtPensionAddress == null)
            return this;

        this.txtPensionAddress.setText(pensionAddress);
        if (!TextUtils.isEmpty(pensionAddress))
            this.containerPensionAddress.setVisibility(View.VISIBLE);
        return this;
    }

    public EmqAlarmFragment setCommunityName(String communityName) {
        this.communityName = communityName;

        if (this.txtCommunityName == null)
            return this;

        this.txtCommunityName.setText(communityName);
        if (!TextUtils.isEmpty(communityName))
            this.containerCommunityName.setVisibility(View.VISIBLE);
        return this;
    }

    public EmqAlarmFragment setCommunityPrincipal(String communityPrincipal) {
        this.communityPrincipal = communityPrincipal;

        if (this.txtCommunityPrincipal == null)
            return this;

        this.txtCommunityPrincipal.setText(communityPrincipal);
        if (!TextUtils.isEmpty(communityPrincipal))
            this.containerCommunityPrincipal.setVisibility(View.VISIBLE);
        return this;
    }

    public EmqAlarmFragment setCommunityPrincipalPhone(String communityPrincipalPhone) {
        this.communityPrincipalPhone = communityPrincipalPhone;

        if (this.txtCommunityPrincipalPhone == null)
            return this;

        this.txtCommunityPrincipalPhone.setText(communityPrincipalPhone);
        if (!TextUtils.isEmpty(communityPrincipalPhone))
            this.containerCommunityPrincipalPhone.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The text goes to the confirm button, txtDoHandle. Its visibility is controlled separately by
     * setConfirmVisibility.
     */
    public EmqAlarmFragment setConfirmText(String confirmText) {
        this.confirmText = confirmText;

        if (this.txtDoHandle == null)
            return this;

        this.txtDoHandle.setText(confirmText);
        return this;
    }

    public EmqAlarmFragment setConfirmVisibility(boolean isConfirmVisibility) {
        this.isConfirmVisibility = isConfirmVisibility;

        // With GONE, the confirm container is removed from the layout instead of just being made
        // invisible.
        if (this.containerConfirm != null)
            this.containerConfirm.setVisibility(isConfirmVisibility ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 根据产品切换显示静音按钮
     */
    public EmqAlarmFragment showMute(String iotId, String productKey) {
        // The identifiers are stored before any guard, so a call made before the view exists still
        // takes effect when onViewCreated replays it.
        this.iotId = iotId;
        this.productKey = productKey;

        if (this.containerMute == null)
            return this;

        // When either identifier is empty, or the alarm text below is empty, the mute container
        // keeps whatever visibility it already has.
        if (TextUtils.isEmpty(iotId) || TextUtils.isEmpty(productKey))
            return this;

        if (TextUtils.isEmpty(this.alarmContent))
            return this;

        String productId = SmartHomeUtils.productKeyToProductId(productKey);
        boolean showMute = true;
        // With no productId, the device type must be in DEVICE_ZIGBEE_REMOTE_MUTE_DEVICES. Some
        // literal product keys are excluded. An alarm text containing any of the four listed
        // substrings also hides the button.
        if (TextUtils.isEmpty(productId)) {
            int deviceType = SmartHomeUtils.productKeyToDeviceType(productKey);
            showMute = SmartHomeUtils.isContain(Constant.DEVICE_ZIGBEE_REMOTE_MUTE_DEVICES, deviceType);
            if (productKey.equals("a1vmgx9oc8f") || productKey.equals("a1MRX1wTh78") || productKey.equals("a1V3HEgNNj7"))
                showMute = false;
            if (productKey.equals("a1MgZKHeLBW"))
                showMute = false;
            if (this.alarmContent.contains("警告解除") || this.alarmContent.contains("测试") || this.alarmContent.contains("电量")
                    || this.alarmContent.contains("恢复"))
                showMute = false;
            // Unsupported devices leave the mute button's visibility unchanged
            if (!showMute)
                return this;
        } else {
            // With a productId, the button is shown only when the alarm text exactly equals one of
            // the eleven listed alarm texts. The switches below then adjust that result for single
            // products.
            showMute = this.alarmContent.equals("烟雾报警")
                    || this.alarmContent.equals("水浸报警")
                    || this.alarmContent.equals("重度泄漏")
                    || this.alarmContent.equals("轻度泄漏")
                    || this.alarmContent.equals("温度报警")
                    || this.alarmContent.equals("高温报警")
                    || this.alarmContent.equals("CO报警")
                    || this.alarmContent.equals("燃气重度泄露")
                    || this.alarmContent.equals("燃气轻度泄露")
                    || this.alarmContent.equals("一氧化碳气体泄露")
                    || this.alarmContent.equals("一氧化碳及燃气泄露报警");
            // For "10034" and "10014", the text "高温报警" forces the button visible, and any other
            // text keeps the result above.
            switch (productId) {
                case "10034":
                    showMute = this.alarmContent.equals("高温报警") || showMute;
                    break;
            }
            switch (productId) {
                case "10014":
                    showMute = this.alarmContent.equals("高温报警") || showMute;
                    break;
            }
            // For "10087" with the text "温度报警", the base list gives true, but this switch turns it
            // to false and the button is hidden.
            switch (productId) {
                case "10087":
                    showMute = !this.alarmContent.equals("温度报警") && showMute;
                    break;
            }
            switch (productId) {
                case "10096":
                    showMute = false;
                    break;
            }
        }

        // On the productId-empty path only true reaches this line, so only VISIBLE is set there.
        // The productId path can set either VISIBLE or GONE.
        this.containerMute.setVisibility(showMute ? View.VISIBLE : View.GONE);

        return this;
    }

    /**
     * Called when the confirm button is clicked, just before the dialog dismisses itself.
     */
    public interface OnDoHandleListener {
        void onDoHandle();
    }

    /**
     * Leaves onDoHandle abstract and only keeps a msgId for subclasses to use when the confirm
     * button is clicked.
     */
    public static abstract class OnDoHandleListenerImp implements OnDoHandleListener {
        protected String msgId;

        public OnDoHandleListenerImp(String msgId) {
            this.msgId = msgId;
        }
    }
}
