/*
 * Screen for changing the signed-in account's password. It reuses the reset-password layout, hides
 * the phone and SMS code rows, and shows the old-password row. Typing in any of the three fields
 * decides whether the submit button is enabled. Pressing the button runs the local checks in order
 * and only then sends the change request and shows a progress HUD. ModifyPasswordCallback holds
 * the activity weakly along with the new password; it hides the HUD, and on a success code saves
 * the password into the "sp" preferences and closes the screen, otherwise it shows the server
 * message or a generic failure tip.
 */
package com.calrezo.SmartPension.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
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
import java.util.Objects;

import org.json.JSONObject;

/**
 * 修改密码
 */

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Assigned by initView; initEven reads them, so initView must run first or initEven would
     * dereference nulls.
     */
    private TextView titleBarTitle;
    private TextView txtWelcome;
    private View containerPhoneNumber;
    private View containerSmsCode;
    private View containerOldPassword;
    private EditText etOldPassword;
    private EditText etNewPassword1;
    private EditText etNewPassword2;
    private Button btnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as ResetPasswordActivity; initEven switches it into modify mode by changing
        // texts and row visibility.
        setContentView(R.layout.activity_reset_password);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        // Order matters: initEven sets texts and listeners on the views that initView has just
        // looked up.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * One watcher is shared by all three fields, so it ignores s and re-reads every field. The
     * button is enabled only when none is empty. Whitespace counts as content here, and length and
     * match are left to the click checks.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String oldPassword = etOldPassword.getText().toString();
        String newPassword1 = etNewPassword1.getText().toString();
        String newPassword2 = etNewPassword2.getText().toString();
        btnReset.setEnabled(!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword1)
                && !TextUtils.isEmpty(newPassword2));
    }

    @Override
    public void onClick(View v) {
        // Guards against a null view before getId is called.
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Throttle check keyed by the view id; when judgeClick returns false the click is only
        // logged and dropped.
        if (!UsefullUtill.judgeClick(id, 500)) {
            BaseApplication.getMyApplication().getLogger().d("点击过快");
            return;
        }
        // Checks run top to bottom and return at the first failure with a tip, so the user sees
        // one problem at a time and no request is sent until all pass.
        if (id == R.id.btn_reset) {
            String oldPassword = etOldPassword.getText().toString();
            if (TextUtils.isEmpty(oldPassword)) {
                SmartHomeUtils.shortInfoTips(getString(R.string.hint_input_old_password));
                return;
            }

            String newPassword1 = etNewPassword1.getText().toString();
            if (TextUtils.isEmpty(newPassword1)) {
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_input_password));
                return;
            }
            // Inclusive range 8 to 20: a 7-character password stops here, 8 or 20 go on to the
            // weakness check, and 21 stops here. Length is tested before weakness.
            if (newPassword1.length() < 8 || newPassword1.length() > 20) {
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_input_password_correct_length));
                return;
            }
            if (SmartHomeUtils.isWeakPassword(newPassword1)) {
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_weak_password_reason));
                return;
            }

            String newPassword2 = etNewPassword2.getText().toString();
            if (TextUtils.isEmpty(newPassword2)) {
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_input_password_next_time));
                return;
            }
            // Exact comparison with no trimming, so a trailing space in only one field makes them
            // differ.
            if (!Objects.equals(newPassword1, newPassword2)) {
                SmartHomeUtils.shortInfoTips(getString(R.string.tips_input_password_not_equals));
                return;
            }

            // The new password goes to the callback so it is saved locally only after the server
            // accepts it. The HUD shown next is dismissed by either callback path.
            HttpManage.getInstance().modifyPassword(oldPassword, newPassword1, new ModifyPasswordCallback(this, newPassword1));
            showHUDProgress();
        }
    }

    private void initView() {
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        txtWelcome = (TextView) findViewById(R.id.txt_welcome);
        containerPhoneNumber = findViewById(R.id.container_phone_number);
        containerSmsCode = findViewById(R.id.container_sms_code);
        containerOldPassword = findViewById(R.id.container_old_password);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword1 = (EditText) findViewById(R.id.et_new_password_1);
        etNewPassword2 = (EditText) findViewById(R.id.et_new_password_2);
        btnReset = (Button) findViewById(R.id.btn_reset);
    }


    /**
     * Puts the shared layout into modify mode and wires the listeners; the button starts disabled
     * only if the layout does so, because afterTextChanged runs only on edits.
     */
    private void initEven() {
        titleBarTitle.setText(R.string.title_modify_password);
        txtWelcome.setText(R.string.sub_title_modify_password);
        btnReset.setText(R.string.btn_modify_password);
        // The phone and SMS code rows belong to the reset flow; hiding them leaves old, new and
        // confirm fields.
        containerPhoneNumber.setVisibility(View.GONE);
        containerSmsCode.setVisibility(View.GONE);
        containerOldPassword.setVisibility(View.VISIBLE);

        etOldPassword.addTextChangedListener(this);
        etNewPassword1.addTextChangedListener(this);
        etNewPassword2.addTextChangedListener(this);
        btnReset.setOnClickListener(this);
    }

    /**
     * Static nested class holding the activity through a WeakReference, so a pending request does
     * not keep the activity strongly reachable.
     */
    private static class ModifyPasswordCallback extends JsonCallback<String> {

        private WeakReference<ModifyPasswordActivity> modifyPasswordActivity;
        /**
         * New password to persist once the server reports success.
         */
        private String password;

        public ModifyPasswordCallback(ModifyPasswordActivity modifyPasswordActivity, String password) {
            this.modifyPasswordActivity = new WeakReference<>(modifyPasswordActivity);
            this.password = password;
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                // The HUD is dismissed before parsing so it disappears whatever the body contains.
                modifyPasswordActivity.get().dismissHUMProgress();
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() +
                        "\tbody:" + response.body());
                // The body must be JSON with an integer "code"; a parse error or missing key jumps
                // to the catch and shows the generic failure tip.
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                if (code == HmHttpConstant.SUCCESS) {
                    SmartHomeUtils.shortSucceedTips(modifyPasswordActivity.get().getString
                            (R.string.tips_modify_password_succeed));

                    // Written only on success, under key "password" in the private "sp" file,
                    // replacing any earlier value; apply writes asynchronously.
                    SharedPreferences sp = modifyPasswordActivity.get().getSharedPreferences("sp",
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("password", password);
                    editor.apply();

                    modifyPasswordActivity.get().finish();
                } else {
                    // For any non-success code the server's "msg" text is shown as is.
                    String msg = jsonObject.getString("msg");
                    SmartHomeUtils.shortErrTips(msg);
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
                // Nested try because reaching the activity for the string can itself throw; that
                // second failure is only logged.
                try {
                    SmartHomeUtils.shortErrTips(modifyPasswordActivity.get().getString
                            (R.string.tips_modify_password_fail));
                } catch (Exception e2) {
                    BaseApplication.getMyApplication().getLogger().e(e2);
                }
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                // Base error handling runs first, then the HUD is hidden and the generic failure
                // tip shown; any exception along the way is only logged.
                super.onError(response);
                modifyPasswordActivity.get().dismissHUMProgress();
                SmartHomeUtils.shortErrTips(modifyPasswordActivity.get().getString
                        (R.string.tips_modify_password_fail));
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }
}
