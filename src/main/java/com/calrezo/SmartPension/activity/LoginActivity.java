/*
 * Signs a user in with phone number and password, then loads the user's profile and moves on to
 * MainActivity. The text watchers and the agreement checkbox call checkLoginEnable, which restyles
 * the login button and also decides whether a click logs in. A successful authorizeLogin response
 * stores the access token and starts getUserInfo through a second callback. Both callbacks are
 * static classes that hold the activity weakly. They share state with it through the "sp"
 * preferences, where the last username is saved and later read back in initEvent, and through the
 * UserManage singleton. On each resume a PrivacyPolicyFragment is shown while the "agree"
 * preferences hold status "0".
 */
package com.calrezo.SmartPension.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.SmartPension.CalrezoServer;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.SmartPension.fragments.PrivacyPolicyFragment;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HmHttpConstant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.utils.EMQUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.datacome.base64.Base64;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Handles clicks for all of its views in the single onClick method, which dispatches on the view
 * id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PrivacyPolicyFragment.OnConfirmListener {


    private EditText mPhoneNumberEt;
    private EditText mPasswordEt;
    private Button mLoginBtn;
    private TextView mResetPasspordTv;
    private TextView mClause1, mClause2;
    private TextView mRegister;

    private CheckBox mCheckBox;
    private LinearLayout mAgreeContainer;

    /**
     * Kept so that onResume can dismiss the dialog it showed last time before deciding whether to
     * show a new one. It stays null until the first resume that finds status "0".
     */
    private PrivacyPolicyFragment privacyPolicyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);

        // initView must run first, because initEvent and checkLoginEnable use the views it looks
        // up. The final checkLoginEnable styles the button when no saved username was filled in,
        // since in that case no watcher has fired yet.
        initView();
        initEvent();
        checkLoginEnable();
    }

    /**
     * 绑定注册控件
     */
    private void initView() {
        mPhoneNumberEt = (EditText) findViewById(R.id.et_phone_number);
        mPasswordEt = (EditText) findViewById(R.id.et_password);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mResetPasspordTv = (TextView) findViewById(R.id.reset_password);
        mClause1 = (TextView) findViewById(R.id.tv_clause1);
        mClause2 = (TextView) findViewById(R.id.tv_clause2);
        mRegister = (TextView) findViewById(R.id.tv_register);

        mCheckBox = (CheckBox) findViewById(R.id.cbx_agree);
        mAgreeContainer = (LinearLayout) findViewById(R.id.ll_agree_container);
    }

    private void initEvent() {
        mRegister.setVisibility(View.GONE);
        mLoginBtn.setOnClickListener(this);
        mResetPasspordTv.setOnClickListener(this);
        mClause1.setOnClickListener(this);
        mClause2.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);

        // Every change to the phone number re-evaluates the login conditions, so the button style
        // follows the input as the user types.
        mPhoneNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkLoginEnable();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginEnable();
            }
        });

        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginEnable();
            }
        });

        // LoginCallback writes the "sp" file after a successful login, so the last signed-in
        // username is prefilled here. The watchers are registered above, so this setText already
        // fires them.
        SharedPreferences sharedPreferences = getSharedPreferences("sp", Context.MODE_PRIVATE);

        String lastUsername = sharedPreferences.getString("username", "");
        if (!TextUtils.isEmpty(lastUsername)) {
            mPhoneNumberEt.setText(lastUsername);
        }

    }

    /**
     * Returns true only when three things hold: the trimmed password is non-empty, the trimmed
     * phone number has exactly Constant.PHONE_LENGTH characters, and the agreement box is checked.
     * As a side effect it swaps the button background between the enabled and disabled drawables.
     * The button itself stays clickable, so onClick calls this again to decide whether to log in.
     * For example, a password of three spaces trims to length 0 and fails, while " ab " trims to
     * length 2 and passes.
     */
    private boolean checkLoginEnable() {
        if (mPasswordEt.getText().toString().trim().length() > 0
                && mPhoneNumberEt.getText().toString().trim().length() == Constant.PHONE_LENGTH
                && mCheckBox.isChecked()) {
            mLoginBtn.setBackground(getResources().getDrawable(R.drawable.bg_btn_heysmart_blue));
            return true;
        } else {
            mLoginBtn.setBackground(getResources().getDrawable(R.drawable.bg_btn_heysmart_blue_disabled));
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dismissing the previous instance first keeps dialogs from stacking up when the activity
        // resumes again, for example after returning from another activity.
        if (privacyPolicyFragment != null) {
            privacyPolicyFragment.dismiss();
        }
        // Status defaults to "0" when nothing has been stored, so the dialog appears on first
        // launch and on every later resume until some other value is written under "status".
        SharedPreferences sharedPreferences = getSharedPreferences("agree", MODE_PRIVATE);
        String status = sharedPreferences.getString("status", "0");
        if (Objects.equals("0", status)) {
            privacyPolicyFragment = new PrivacyPolicyFragment();
            privacyPolicyFragment.setOnConfirmListener(this).setmMargin(10).setLayoutGravity(Gravity.CENTER).setmCancelAble(false).show(getSupportFragmentManager());
        }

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
        switch (v.getId()) {
            case R.id.btn_login: {
                if (checkLoginEnable()) {
                    // The progress HUD is shown before the request is sent and is dismissed in
                    // whichever LoginCallback method receives the result.
                    showHUDProgress();
                    String username = mPhoneNumberEt.getText().toString().trim();
                    // Unlike the values checked in checkLoginEnable, the password is not trimmed,
                    // so any leading or trailing spaces are sent as typed.
                    String password = mPasswordEt.getText().toString();

                    // The weak-password result is stored on the application object before the
                    // request is sent, so it is set whether or not the login succeeds.
                    BaseApplication.getMyApplication().setShowWeakPasswordDialog(SmartHomeUtils.isWeakPassword(password));

                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The password passes through Base64.encode, while the username is sent as
                        // entered. clientId, clientSecret and grantTypes "password" complete the
                        // request body.
                        jsonObject.put("password", Base64.encode(password));
                        jsonObject.put("username", username);
                        jsonObject.put("clientId", "YOUR_CLIENT_ID");
                        jsonObject.put("clientSecret", "YOUR_CLIENT_SECRET");
                        jsonObject.put("grantTypes", "password");
                        HttpManage.getInstance().authorizeLogin(jsonObject, new LoginCallback(this));
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }


                } else {
                    // When the check fails, the screen only reacts if the agreement box is
                    // unchecked, by shaking its container. A wrong phone length or an empty
                    // password changes nothing beyond the button style.
                    if (!mCheckBox.isChecked()) {
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_checkbox_shake);
                        mAgreeContainer.startAnimation(animation);
                    }
                }
            }
            break;
            // The trimmed phone number is passed as "phone_num" only when it is non-empty, so a
            // blank field sends ResetPasswordActivity no extra.
            case R.id.reset_password: {
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                String username = mPhoneNumberEt.getText().toString().trim();
                if (!TextUtils.isEmpty(username)) {
                    intent.putExtra("phone_num", username);
                }
                startActivity(intent);
            }
            break;
            // Both clause links reuse H5Activity and differ only in the "WEBVIEW_URL" string
            // placed in the bundle.
            case R.id.tv_clause1: {
                Bundle bundle = new Bundle();
                bundle.putString("WEBVIEW_URL", "service_agreement");
                openActivity(H5Activity.class, bundle);
            }
            break;
            case R.id.tv_clause2: {
                Bundle bundle = new Bundle();
                bundle.putString("WEBVIEW_URL", "privacy_policy");
                openActivity(H5Activity.class, bundle);
            }
            break;
            // Toggling the box restyles the button right away, because the text watchers do not
            // fire on a checkbox change.
            case R.id.cbx_agree: {
                checkLoginEnable();
            }
            break;
        }
    }

    @Override
    public void onConfirm() {

    }

    /**
     * Handles the authorizeLogin response. Holding the activity through a WeakReference lets a
     * finished LoginActivity be collected while the request is still pending. If it has been
     * collected, get() returns null, and the resulting exception is caught and logged by the
     * surrounding try blocks.
     */
    private static class LoginCallback extends JsonCallback<String> {

        private WeakReference<LoginActivity> loginActivity;

        public LoginCallback(LoginActivity activity) {
            loginActivity = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Response<String> response) {

            try {
                // The HUD is dismissed first, so it closes on every outcome that gets this far,
                // including a body that fails to parse.
                loginActivity.get().dismissHUMProgress();
                // The body carries the access token, so only the status code is logged
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code());
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                // Only a body whose "code" equals HmHttpConstant.SUCCESS continues; otherwise its
                // "msg" is shown. A missing "code" or "msg" throws into the outer catch, which
                // shows the generic login-failure tip instead.
                if (code == HmHttpConstant.SUCCESS) {
                    try {
                        if (jsonObject.has("data")) {
                            JSONObject userObject = jsonObject.getJSONObject("data");

                            // The token is handed to HttpManage before the two follow-up requests
                            // are made. The HUD is shown again for getUserInfo, and
                            // GetUserInfoCallback dismisses it.
                            if (userObject.has("access_token")) {
                                String access_token = userObject.getString("access_token");
                                HttpManage.getInstance().setAuthorize_access_token(access_token);

                                loginActivity.get().showHUDProgress();
                                HttpManage.getInstance().getUserInfo(new GetUserInfoCallback(loginActivity.get()));

                                HttpManage.getInstance().getAuthCode();
                            }
                        }
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }


                    // The username and password are saved whenever code equals SUCCESS, even if
                    // data or access_token is missing or the inner block threw, because that inner
                    // catch lets execution reach this point. initEvent reads the username back to
                    // prefill the next login.
                    SharedPreferences sharedPreferences = loginActivity.get().getSharedPreferences("sp", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("username", loginActivity.get().mPhoneNumberEt.getText().toString().trim());
                    editor.putString("password", loginActivity.get().mPasswordEt.getText().toString());
                    editor.apply();
                } else {
                    String msg = jsonObject.getString("msg");
                    SmartHomeUtils.shortErrTips(msg + "");
                }

            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
                SmartHomeUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.tips_login_fail));
            }

        }

        @Override
        public void onError(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                super.onError(response);
                loginActivity.get().dismissHUMProgress();
                SmartHomeUtils.shortErrTips(loginActivity.get().getString(R.string.tips_login_fail));
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }

    }

    /**
     * Handles the getUserInfo response by copying the profile into the UserManage singleton and,
     * when that succeeds, moving on to MainActivity. Each field is copied only when its key is
     * present, so a missing key leaves whatever UserManage held before.
     */
    private static class GetUserInfoCallback extends JsonCallback<String> {

        private WeakReference<LoginActivity> loginActivity;

        public GetUserInfoCallback(LoginActivity activity) {
            loginActivity = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Response<String> response) {

            try {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                loginActivity.get().dismissHUMProgress();

                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                if (code == HmHttpConstant.SUCCESS) {
                    try {
                        if (jsonObject.has("data")) {
                            JSONObject userObject = jsonObject.getJSONObject("data");

                            if (userObject.has("id")) {
                                String id = userObject.getString("id");
                                UserManage.getInstance().setId(id);
                            }

                            if (userObject.has("companyId")) {
                                String companyId = userObject.getString("companyId");
                                UserManage.getInstance().setCompanyId(companyId);
                            }

                            if (userObject.has("phone")) {
                                String phone = userObject.getString("phone");
                                UserManage.getInstance().setPhone(phone);
                            }

                            if (userObject.has("mailbox")) {
                                String mailbox = userObject.getString("mailbox");
                                UserManage.getInstance().setMailbox(mailbox);
                            }

                            // registerPushChannel runs after the ids are stored, and only when the
                            // response has a data object.
                            BaseApplication.getMyApplication().registerPushChannel();


                            // runOnUiThread makes the activity start, the service start and finish
                            // run on the main thread, whichever thread delivered the callback.
                            // This block runs only when data was present, so a SUCCESS response
                            // without data leaves the user on the login screen with the HUD
                            // dismissed.
                            loginActivity.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        loginActivity.get().openActivity(MainActivity.class);
                                        loginActivity.get().dismissHUMProgress();

                                        // The EMQUtils and CalrezoServer static fields are filled
                                        // in before startService, so they already hold this user's
                                        // values when the service is started. uuId is built from
                                        // the current time in milliseconds, the user id and
                                        // Math.random(), so it varies from one login to the next.
                                        EMQUtils.userId = UserManage.getInstance().getId();
                                        EMQUtils.uuId = System.currentTimeMillis() + UserManage.getInstance().getId() + Math.random();
                                        CalrezoServer.companyId = UserManage.getInstance().getCompanyId();

                                        loginActivity.get().startService(new Intent(loginActivity.get(), CalrezoServer.class));

                                        // finish runs after MainActivity has been started, so
                                        // pressing back from the main screen does not return to
                                        // this login screen.
                                        loginActivity.get().finish();
                                    } catch (Exception e) {
                                        BaseApplication.getMyApplication().getLogger().e(e);
                                    }
                                }
                            });


                        }
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }


                } else {
                    // When the error body has no "msg", the numeric code itself is shown; for
                    // example, a code of 500 with no message displays "500".
                    String msg = code + "";
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    }
                    SmartHomeUtils.shortErrTips(msg + "");
                }

            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
                SmartHomeUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.tips_login_fail));
            }

        }

        /**
         * super.onError runs first, then the HUD is dismissed and the generic login-failure tip is
         * shown. As in LoginCallback, a collected activity makes get() return null, and the
         * exception is only logged.
         */
        @Override
        public void onError(Response<String> response) {
            try {
                super.onError(response);
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                loginActivity.get().dismissHUMProgress();
                SmartHomeUtils.shortErrTips(loginActivity.get().getString(R.string.tips_login_fail));
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }

    }


}
