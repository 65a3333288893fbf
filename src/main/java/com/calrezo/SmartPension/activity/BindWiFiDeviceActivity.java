/*
 * Lets the user confirm binding a Wi-Fi device to a community and, optionally, an aged person,
 * then sends the bind request. Device MAC, product key and image URL arrive as intent extras; the
 * default nickname and icon are derived from them, and the community starts as the one currently
 * selected app-wide. Picking a community clears the person list and fetches that community's
 * people through GetPersonInCommunityInfoCallback, which fills mPersonList for the person dialog.
 * Confirm sends companyId, nickname, product key, MAC, community and person to bingDevice, and
 * BindDeviceCallback then opens the main page or the failure page, or keeps this page open.
 */
package com.calrezo.SmartPension.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.Community;
import com.calrezo.SmartPension.bean.CommunityManage;
import com.calrezo.SmartPension.bean.Person;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.SmartPension.dialog.CommunitySelectDialog;
import com.calrezo.SmartPension.dialog.InputDialog;
import com.calrezo.SmartPension.dialog.PersonSelectDialog;
import com.calrezo.SmartPension.utils.ScreenSizeUtils;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HmHttpConstant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * wifi设备绑定连接页面
 */
public class BindWiFiDeviceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIv;

    private ImageView mDeviceIconIv;
    private TextView mDeviceNicknameTv;
    private TextView mCommunityTv;
    private TextView mPersonTv;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    private RelativeLayout mCommunityContainer;
    private RelativeLayout mPersonContainer;

    /**
     * Set from the app-wide current community at start and replaced by the community dialog;
     * confirm refuses to bind while it is null.
     */
    private Community mCurrentCommunity;
    /**
     * People of the current community as returned by the last matching request; the person picker
     * is built from it.
     */
    private List<Person> mPersonList;
    private Person mCurrentPerson;

    private String mDeviceMac;
    private String mProductKey;
    private String mDefaultDeviceNickname;
    private String mImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wifi_device);

        //设置透明状态栏
        StatusBarUtil.setTranslucent(this, 50);

        // initData must run first because initEvent calls initDefaultData, which reads mProductKey
        // and mDeviceMac and writes into the views that initView finds.
        initData();
        initView();
        initEvent();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The list is created here, before any request, so the people callback and the person
        // picker can add to it or check its size.
        mPersonList = new ArrayList<>();
        mDeviceMac = getIntent().getStringExtra("deviceMac");
        mProductKey = getIntent().getStringExtra("productKey");
        mImageUrl = getIntent().getStringExtra("imageUrl");
    }

    /**
     * 初始化View
     */
    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_bar_return);

        mDeviceIconIv = (ImageView) findViewById(R.id.iv_device_icon);
        mDeviceNicknameTv = (TextView) findViewById(R.id.tv_device_nick_name);
        mCommunityTv = (TextView) findViewById(R.id.tv_community);
        mPersonTv = (TextView) findViewById(R.id.tv_person);
        mCancelTv = (TextView) findViewById(R.id.tv_cancel);
        mConfirmTv = (TextView) findViewById(R.id.tv_confirm);

        mCommunityContainer = (RelativeLayout) findViewById(R.id.rl_community_container);
        mPersonContainer = (RelativeLayout) findViewById(R.id.rl_person_container);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        //给设备设置默认名称并显示
        initDefaultData();

        mBackIv.setOnClickListener(this);

        mDeviceNicknameTv.setOnClickListener(this);
        mCommunityTv.setOnClickListener(this);
        mPersonTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mCommunityContainer.setOnClickListener(this);
        mPersonContainer.setOnClickListener(this);
    }

    /**
     * 给设备设置默认名称并显示
     */
    private void initDefaultData() {
        // The product key decides both the icon and how the default nickname is built.
        int deviceType = SmartHomeUtils.productKeyToDeviceType(mProductKey);
        SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), mDeviceIconIv, deviceType, 0, R.drawable.loading_transparent, mImageUrl);
        // For type -1 or an NB/4G type the nickname is taken unchanged from the "product_name"
        // extra; other types get a type-based name plus the last four MAC characters.
        if (deviceType == -1 || SmartHomeUtils.isNBor4G_device(deviceType)) {
            mDefaultDeviceNickname = getIntent().getStringExtra("product_name");
        } else {
            mDefaultDeviceNickname = SmartHomeUtils.typeToNikeName(deviceType, 0);
            // Example: MAC "A1B2C3D4E5F6" (length 12) gives substring(8, 12) = "E5F6" appended to
            // the type name; a MAC shorter than 4 characters adds nothing.
            if (!TextUtils.isEmpty(mDeviceMac) && (mDeviceMac.length() >= 4)) {
                mDefaultDeviceNickname += mDeviceMac.substring(mDeviceMac.length() - 4, mDeviceMac.length());
            }
        }
        mDeviceNicknameTv.setText(mDefaultDeviceNickname);

        //从app首页默认选择的社区获取该社区下的老人信息和选择的社区信息
        mCurrentCommunity = CommunityManage.getInstance().getCurrentCommunity();
        // If no community is current, no people are fetched and the community text keeps its
        // layout value until the user picks one.
        if (mCurrentCommunity != null) {
            // The callback is handed the community object so it can drop the answer if the user
            // has picked another community meanwhile.
            HttpManage.getInstance().getCommunityPerson(mCurrentCommunity.getCommunityId(), new GetPersonInCommunityInfoCallback(this, mCurrentCommunity));
            mCommunityTv.setText(mCurrentCommunity.getCommunityName());
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and cancel both start MainActivity and close this page without binding.
            case R.id.title_bar_return:
            case R.id.tv_cancel:
                starActivity(MainActivity.class);
                finish();
                break;
            case R.id.tv_confirm://点击确定，绑定设备
                // A community is required before binding; the person is optional and is sent as an
                // empty peopleId when none is picked.
                if (mCurrentCommunity == null) {
                    SmartHomeUtils.shortErrTips(getString(R.string.hint_choose_community));
                    break;
                }
                // The progress HUD shown here is dismissed by BindDeviceCallback in both its
                // success and error handling.
                showHUDProgress();
                String companyId = UserManage.getInstance().getCompanyId();
                // The nickname is read from the text view, so it is either the default name or the
                // last dialog entry, trimmed.
                String nickName = mDeviceNicknameTv.getText().toString().trim();
                String communityId = mCurrentCommunity.getCommunityId();
                String peopleId = "";
                if (mCurrentPerson != null) {
                    peopleId = mCurrentPerson.getPeopleId();
                }
                // bingDevice receives all six values plus the callback, and the callback keeps
                // only a weak reference to this activity.
                HttpManage.getInstance().bingDevice(companyId, nickName, mProductKey, mDeviceMac, communityId, peopleId, new BindDeviceCallback(BindWiFiDeviceActivity.this));
                break;
            case R.id.tv_device_nick_name://点击修改设备名称
                // The nickname dialog is created fresh on each tap and sized to 95% of the screen
                // width at the bottom.
                final InputDialog dialog = new InputDialog(this, R.style.NormalDialogStyle);
                setDialogSize(dialog.getWindow());
                dialog.setOnDialogClick(new InputDialog.DialogOnClick() {
                    @Override
                    public void onPositiveClick(String info) {
                        // The dialog result may be a JSON object; its "str1" value is used when
                        // present, otherwise the raw text is kept. Text that is not JSON throws,
                        // is logged, and is also kept as typed.
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            info = jsonObject.optString("str1", info);
                        } catch (Exception e) {
                            BaseApplication.getMyApplication().getLogger().e(e);
                        }

                        mDeviceNicknameTv.setText(info);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The input is prefilled with the default nickname, not with any name entered
                // earlier.
                if (!TextUtils.isEmpty(mDefaultDeviceNickname)) {
                    dialog.setInputContent(mDefaultDeviceNickname);
                }
                break;
            case R.id.rl_community_container:
            case R.id.tv_community://选择社区
                final CommunitySelectDialog communitySelectDialog = new CommunitySelectDialog(this, R.style.NormalDialogStyle);
                setDialogSize(communitySelectDialog.getWindow());
                communitySelectDialog.setOnDialogClick(new CommunitySelectDialog.DialogOnClick() {
                    @Override
                    public void onPositiveClick(Community community) {
                        // The chosen community replaces the current one at once, so a later
                        // confirm uses it even before its people arrive.
                        mCurrentCommunity = community;
                        mCommunityTv.setText(community.getCommunityName());
                        communitySelectDialog.dismiss();
                        // The old community's people and the picked person are cleared before the
                        // new request, so the list holds only the selected community.
                        mPersonList.clear();
                        mCurrentPerson = null;
                        mPersonTv.setText(R.string.hint_choose_person);
                        HttpManage.getInstance().getCommunityPerson(community.getCommunityId(), new GetPersonInCommunityInfoCallback(BindWiFiDeviceActivity.this, community));
                    }

                    @Override
                    public void onNegtiveClick() {
                        communitySelectDialog.dismiss();
                    }
                });
                // The dialog marks the current community as selected when there is one.
                if (mCurrentCommunity != null) {
                    communitySelectDialog.setSelectCommunity(mCurrentCommunity);
                }
                communitySelectDialog.show();
                break;
            case R.id.rl_person_container:
            case R.id.tv_person://选择老人
                // People come only from the latest community request; while it is pending or if it
                // returned none, the empty list blocks the picker and a tip is shown.
                if (mPersonList.size() == 0) {
                    SmartHomeUtils.shortErrTips(getString(R.string.tips_current_community_without_the_aged_info));
                } else {
                    final PersonSelectDialog personSelectDialog = new PersonSelectDialog(this, R.style.NormalDialogStyle, mPersonList);
                    setDialogSize(personSelectDialog.getWindow());
                    personSelectDialog.setOnDialogClick(new PersonSelectDialog.DialogOnClick() {
                        @Override
                        public void onPositiveClick(Person person) {
                            // Only the chosen person is stored; its id is sent as peopleId on
                            // confirm.
                            mPersonTv.setText(person.getNickName());
                            mCurrentPerson = person;
                            personSelectDialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                            personSelectDialog.dismiss();
                        }
                    });
                    // Reopening the picker highlights the person picked before.
                    if (mCurrentPerson != null) {
                        personSelectDialog.setSelectPerson(mCurrentPerson);
                    }
                    personSelectDialog.show();
                }
                break;
        }
    }

    /**
     * 获取社区老人回调
     */
    private static class GetPersonInCommunityInfoCallback extends JsonCallback<String> {

        /**
         * Held weakly so a pending request does not keep a closed activity reachable.
         */
        private WeakReference<BindWiFiDeviceActivity> bindWiFiDeviceActivity;
        /**
         * The community this request was made for, compared against the activity's current one
         * when the answer arrives.
         */
        private Community community;

        public GetPersonInCommunityInfoCallback(BindWiFiDeviceActivity activity, Community community) {
            bindWiFiDeviceActivity = new WeakReference<BindWiFiDeviceActivity>(activity);
            this.community = community;
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                // Every response is logged with its HTTP code and body before parsing.
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());
                // The community check below compares by reference (!=), so only the same Community
                // object counts as still selected.
                int code = jsonObject.getInt("code");
                // Only code 200 fills the list, and each "data" entry is appended. A success
                // without "data" leaves the list unchanged. Other codes show the server "msg". The
                // answer for a community that is no longer picked is dropped.
                if (community != bindWiFiDeviceActivity.get().mCurrentCommunity) {
                    return;
                }
                if (code == HmHttpConstant.SUCCESS) {
                    try {
                        if (jsonObject.has("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                // Each array entry is turned back into a string and mapped to a
                                // Person by Gson.
                                Person person = new Gson().fromJson(itemObject.toString(), Person.class);
                                bindWiFiDeviceActivity.get().mPersonList.add(person);
                            }
                        }
                    } catch (Exception e) {
                        // A malformed entry stops the loop here, so people parsed before it remain
                        // in the list.
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }

                } else {
                    // The server "msg" is shown as an error tip; a response without "msg" throws
                    // and is only logged by the outer catch.
                    SmartHomeUtils.shortErrTips("" + jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                // After logging, the base error handling runs and then a fixed failure tip is
                // shown; the person list is left as it was.
                super.onError(response);
                SmartHomeUtils.shortErrTips(bindWiFiDeviceActivity.get().getString(R.string.tips_get_community_aged_info_fail));
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    /**
     * 绑定设备回调
     */
    private static class BindDeviceCallback extends JsonCallback<String> {

        private WeakReference<BindWiFiDeviceActivity> bindWiFiDeviceActivity;

        public BindDeviceCallback(BindWiFiDeviceActivity activity) {
            bindWiFiDeviceActivity = new WeakReference<BindWiFiDeviceActivity>(activity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                try {
                    // The HUD is dismissed before the code is checked, so every parsed response
                    // ends the progress display.
                    bindWiFiDeviceActivity.get().dismissHUMProgress();
                    if (code == HmHttpConstant.SUCCESS) {

                        String bindSuccess = BaseApplication.getMyApplication().getResources().getString(R.string.bind_success);
                        SmartHomeUtils.shortInfoTips(bindSuccess);
                        // On success the home refresh flag is set, MainActivity is started, and
                        // the page is finished below.
                        UsefullUtill.setHomeRefresh(bindWiFiDeviceActivity.get(), true);
                        bindWiFiDeviceActivity.get().starActivity(MainActivity.class);
                    } else {
                        // Code 3007 with a message only shows the message and returns before
                        // finish, so this page stays open and the user can confirm again.
                        if (code == 3007 && jsonObject.has("msg")) {
                            SmartHomeUtils.shortErrTips(jsonObject.getString("msg"));
                            return;
                        }
                        if (jsonObject.has("msg")) {
                            SmartHomeUtils.shortErrTips(jsonObject.getString("msg"));
                        }
                        // Any other failure shows the server message when present, opens
                        // BindFailureActivity with the HTTP response message as "errorMsg", and
                        // then this page is finished.
                        Intent intent = new Intent(bindWiFiDeviceActivity.get(), BindFailureActivity.class);
                        intent.putExtra("errorMsg", response.message());
                        bindWiFiDeviceActivity.get().startActivity(intent);
                    }
                    // Reached by the success path and the general failure path, not by the 3007
                    // return.
                    bindWiFiDeviceActivity.get().finish();
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            } catch (Exception e) {
                // Reached when the body is not JSON or lacks "code": the HUD is dismissed and a
                // generic bind-failure tip is shown, and the page stays open.
                BaseApplication.getMyApplication().getLogger().e(e);
                bindWiFiDeviceActivity.get().dismissHUMProgress();
                SmartHomeUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.bind_fail));
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                // A transport error also opens BindFailureActivity, but unlike onSuccess it does
                // not finish this page, so going back returns here.
                super.onError(response);
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                bindWiFiDeviceActivity.get().dismissHUMProgress();
                Intent intent = new Intent(bindWiFiDeviceActivity.get(), BindFailureActivity.class);
                intent.putExtra("errorMsg", response.message());
                bindWiFiDeviceActivity.get().startActivity(intent);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }

        }
    }

    /**
     * 设置对话框的宽度
     */
    private void setDialogSize(Window dialogWindow) {
        // Example: a 1080-pixel-wide screen gives a dialog width of (int)(1080 * 0.95) = 1026,
        // with the height wrapping its content and the window anchored to the bottom.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        int width = ScreenSizeUtils.getInstance(this).getScreenWidth();
        params.width = (int) (width * 0.95f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(params);
    }
}
