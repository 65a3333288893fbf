/*
 * Shared base activity that tracks its own lifecycle stage in activityState and uses that stage to
 * gate a single KProgressHUD spinner or progress dialog. Each instance registers with
 * CloseActivityClass in onCreate and is removed in finish or onDestroy. On each resume, screens
 * other than the splash, login, password-reset and H5 pages check whether the access token has
 * expired. If it has, the user is logged out to the login screen; if not, the background service
 * is restarted when it is not running. The class also pins the font scale to 1.0, routes
 * permission requests through PermissionManager, and offers helpers for launching activities and
 * showing dialogs.
 */
package com.calrezo.baselibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.calrezo.baselibrary.back.MyTextWatcher;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.permission.PerUtils;
import com.calrezo.utilslibrary.permission.PerimissionsCallback;
import com.calrezo.utilslibrary.permission.PermissionEnum;
import com.calrezo.utilslibrary.permission.PermissionManager;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.calrezo.widget.edittext.ClearEditText;
import com.calrezo.widget.swipeback.CloseActivityClass;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Objects;

public class BaseActivity extends FragmentActivity {

    /**
     * Current lifecycle stage, using the constants below. It starts at 0 and is set in onStart,
     * onResume, onPause, onStop and onDestroy.
     */
    public int activityState;
    public Context mContext;
    private static final int ACTIVITY_CREATE = 1;
    private static final int ACTIVITY_START = 2;
    protected static final int ACTIVITY_RESUME = 3;
    private static final int ACTIVITY_PAUSE = 4;
    private static final int ACTIVITY_STOP = 5;
    private static final int ACTIVITY_DESTROY = 6;
    /**
     * Font scale that getResources forces on this activity, whatever the system setting.
     */
    private static final float fontScale = 1.0f;
    /**
     * The one HUD this activity may show. It is null when none is up, which is what lets the next
     * show call create a new one.
     */
    private KProgressHUD hud = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivityClass.add(this);
        mContext = this;
    }

    /**
     * True from creation until the first onPause: state 0 before onStart, START and RESUME all
     * count as active. It turns true again after the next onStart or onResume.
     */
    public boolean isActive() {
        int s = activityState;
        if (s == ACTIVITY_PAUSE ||
                s == ACTIVITY_STOP ||
                s == ACTIVITY_DESTROY) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Both branches draw the layout behind the status bar. dark=true adds LIGHT_STATUS_BAR so the
     * status bar icons are drawn dark, while false drops it in favour of LAYOUT_STABLE.
     */
    public void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }

    /**
     * Looks the activity class up by its fully qualified name and starts it only if the package
     * manager can resolve it. A missing class and an unresolvable intent both end in the same
     * short toast instead of a crash.
     */
    public void startActivityForName(String activityName) {
        Intent intent = null;
        try {
            Class<?> c = Class.forName(activityName);
            intent = new Intent(this, c);
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "activity not find", Toast.LENGTH_SHORT).show();
            }
        } catch (ClassNotFoundException e) {
            Toast.makeText(this, "activity not find", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same lookup as above, with the bundle copied into the intent's extras when it is non-null.
     */
    public void startActivityForName(String activityName, Bundle bundle) {
        Intent intent = null;
        try {
            Class<?> c = Class.forName(activityName);
            intent = new Intent(this, c);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "activity not find", Toast.LENGTH_SHORT).show();
            }
        } catch (ClassNotFoundException e) {
            Toast.makeText(this, "activity not find", Toast.LENGTH_SHORT).show();
        }
    }

    public void openActivity(@NonNull Class<?> pClass) {
        // Logs every launch at error level, then delegates with no extras.
        BaseApplication.getMyApplication().getLogger().e(getClass().getSimpleName(), "openActivity：：" + pClass.getSimpleName());
        openActivity(pClass, null);
    }

    public void openActivity(@NonNull Class<?> pClass, Bundle param) {
        Intent intent = new Intent(this, pClass);
        if (param != null) {
            intent.putExtras(param);
        }
        // Checking resolveActivity first keeps startActivity from throwing
        // ActivityNotFoundException for a class that is not declared in the manifest.
        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "activity not find", Toast.LENGTH_SHORT).show();
        }
    }

    public void starActivity(Class<?> pClass) {
        Intent intent = new Intent(this, pClass);
        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "activity not find", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    public void showHUDProgress() {

        // Does nothing if a HUD is already up or the activity is not resumed, so repeated calls
        // never stack dialogs and nothing is shown on a paused screen. Every showHUDProgress and
        // showHUDProgressUpdata variant uses this same guard.
        if (hud == null && activityState == ACTIVITY_RESUME) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show();
        }

    }

    public void showHUDProgress(String title) {

        // Unlike the other variants, this one can be cancelled by the user. The hud field stays
        // set after such a cancel until dismissHUMProgress runs.
        if (hud == null && activityState == ACTIVITY_RESUME) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(title)
                    .setCancellable(true)
                    .show();
        }

    }

    public void showHUDProgress(String title, String message) {

        if (hud == null && activityState == ACTIVITY_RESUME) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(title)
                    .setDetailsLabel(message)
                    .show();
        }
    }

    public void showHUDProgress(View hudView, String title) {

        if (hud == null && activityState == ACTIVITY_RESUME) {
            hud = KProgressHUD.create(this)
                    .setCustomView(hudView)
                    .setLabel(title)
                    .show();
        }

    }

    public void showHUDProgress(int color, String title) {

        if (hud == null && activityState == ACTIVITY_RESUME) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setWindowColor(color)
                    .setLabel(title)
                    .setAnimationSpeed(2)
                    .show();
        }

    }

    /**
     * PIE_DETERMINATE shows a filling pie, driven by setHUMMAXProgressUpdata and
     * setHUMProgressUpdata.
     */
    public void showHUDProgressUpdata(String title) {

        if (hud == null && activityState == ACTIVITY_RESUME) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
                    .setLabel(title)
                    .show();
        }

    }

    public void showHUDProgressUpdata(String title, String message) {

        if (hud == null && activityState == ACTIVITY_RESUME) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
                    .setLabel(title)
                    .setDetailsLabel(message)
                    .show();
        }

    }

    public void setHUMMAXProgressUpdata(int maxProgress) {

        // Progress updates are silently dropped when no HUD exists or the screen is not resumed.
        // For example, with max 100, setHUMProgressUpdata(50) shows the pie half full.
        if (hud != null && activityState == ACTIVITY_RESUME) {
            hud.setMaxProgress(maxProgress);
        }

    }

    public void setHUMProgressUpdata(int progress) {

        if (hud != null && activityState == ACTIVITY_RESUME) {
            hud.setProgress(progress);
        }

    }

    public void setHUMLabel(String label) {

        if (hud != null && activityState == ACTIVITY_RESUME) {
            hud.setLabel(label);
        }

    }

    public void dismissHUMProgress() {

        // Dismiss errors are logged, and hud is still cleared so a later show can create a fresh
        // HUD.
        if (hud != null) {
            try {
                hud.dismiss();
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
            hud = null;
        }
    }

    /**
     * All three checkPermissions variants use request code 1000, and their results come back
     * through onRequestPermissionsResult into PermissionManager.handleResult. This variant toasts
     * the outcome and, on denial, explains the denied permissions through PermissionDenied.
     */
    public void checkPermissions(PermissionEnum... permissions) {
        PermissionManager.with(this)
                .tag(1000)
                .permission(permissions)
                .callback(new PerimissionsCallback() {
                    @Override
                    public void onGranted(ArrayList<PermissionEnum> grant_items) {
                        Toast.makeText(mContext, R.string.Permission_is_granted, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onDenied(ArrayList<PermissionEnum> denied_items) {
                        Toast.makeText(mContext, R.string.Permission_denied, Toast.LENGTH_SHORT).show();
                        PermissionDenied(denied_items);
                    }
                })
                .checkAsk();
    }

    public void checkPermissions(PerimissionsCallback callback, PermissionEnum... permissions) {
        PermissionManager.with(this)
                .tag(1000)
                .permission(permissions)
                .callback(callback)
                .checkAsk();
    }

    /**
     * Same request as above, but finished with checkAskIgnoreDenied instead of checkAsk.
     */
    public void checkPermissionsIgnoreDenied(PerimissionsCallback callback, PermissionEnum... permissions) {
        PermissionManager.with(this)
                .tag(1000)
                .permission(permissions)
                .callback(callback)
                .checkAskIgnoreDenied();
    }

    /**
     * Joins the Chinese names of the denied permissions with commas (two permissions give "A,B")
     * and inserts them into the permission_explain text. The dialog offers a button that opens
     * this app's system settings page and cannot be dismissed with back or an outside tap.
     */
    public void PermissionDenied(final ArrayList<PermissionEnum> permissions) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permissions.size(); i++) {
            // The last name gets no trailing comma, and an empty list yields an empty string.
            if (i == permissions.size() - 1) {
                sb.append(permissions.get(i).getName_cn());
            } else {
                sb.append(permissions.get(i).getName_cn());
                sb.append(",");
            }
        }
        if (mContext == null) {
            return;
        }
        new AlertDialog.Builder(mContext).setMessage(String.format(mContext.getResources().getString(R.string.permission_explain), sb.toString()))
                .setCancelable(false)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PerUtils.openApplicationSettings(mContext, BaseApplication.getMyApplication().getPackageName());

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(mContext, R.string.Click_Cancel, Toast.LENGTH_SHORT).show();
                    }
                }).create().show();

    }

    @Override
    protected void onStart() {
        super.onStart();
        activityState = ACTIVITY_START;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityState = ACTIVITY_RESUME;

        // Screens are matched by simple class name, so any class named SplashActivity,
        // LoginActivity, ResetPasswordActivity or H5Activity skips both the token check and the
        // service check.
        if (!Objects.equals("SplashActivity", this.getClass().getSimpleName()) && !Objects.equals("LoginActivity", this.getClass().getSimpleName()) && !Objects.equals("ResetPasswordActivity", this.getClass().getSimpleName()) && !Objects.equals("H5Activity", this.getClass().getSimpleName())) {
            // 切换到登录页面
            // 如果access_token 过期
            if (HttpManage.getInstance().getAccess_token_time() < SystemClock.elapsedRealtime()) {
                // The expiry time is compared with SystemClock.elapsedRealtime(), so it must be
                // held on the time-since-boot clock. Once that time has passed, the push channel
                // is cancelled and aliLogout runs before the login screen opens.
                BaseApplication.getMyApplication().cancelPushChannel();
                BaseApplication.getMyApplication().aliLogout();
                try {
                    Class<?> mTarget = Class.forName("com.calrezo.SmartPension.activity.LoginActivity");
                    Intent intent = new Intent(this, mTarget);
                    // The application context, not this activity, starts the login screen, and a
                    // non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getMyApplication().startActivity(intent);

                    //清除保存的密码
                    SharedPreferences.Editor editor = getSharedPreferences("sp", MODE_PRIVATE).edit();
                    editor.putString("password", "");
                    editor.apply();
                    // Closes only this screen; other activities in the stack are not finished
                    // here.
                    this.finish();
                } catch (Exception e) {
                    BaseApplication.getMyApplication().getLogger().e(e);
                }
            } else {
                // With a valid token, the service named by the package name plus ".CalrezoServer"
                // is started if it is not already running. startCustomService resolves that same
                // name by reflection.
                if (SmartHomeUtils.isServiceRunning(this, BaseApplication.getMyApplication().getPackageName() + ".CalrezoServer")) {
                    BaseApplication.getMyApplication().getLogger().d("服务正在运行");
                } else {
                    BaseApplication.getMyApplication().getLogger().d("服务不在运行");
                    startCustomService();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = ACTIVITY_PAUSE;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityState = ACTIVITY_STOP;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The HUD is dismissed before super.onDestroy so that its dialog window is not left
        // attached to a destroyed activity.
        CloseActivityClass.remove(this);
        dismissHUMProgress();
        super.onDestroy();
        activityState = ACTIVITY_DESTROY;
    }

    @Override
    public void finish() {
        // The activity is removed here as well as in onDestroy, so the list drops it as soon as it
        // starts finishing.
        CloseActivityClass.remove(this);
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionManager handles the result before the framework's own handling runs.
        PermissionManager.handleResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @NonNull
    @Override
    public Resources getResources() {
        // Forces font scale 1.0 so that text ignores the system font size. At a system scale of
        // 1.3, the difference of 0.3 exceeds the 0.01 tolerance, so resources are rebuilt from a
        // configuration with fontScale 1.0; a scale of 1.005 is left as it is.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Math.abs(configuration.fontScale - fontScale) > 0.01f) {
            configuration.fontScale = fontScale;
            resources = createConfigurationContext(configuration).getResources();
        }
        return resources;
    }

    public void showChangeNameDialog(String title, String hint, String text, MDDialog.OnMultiClickListener positiveButtonMultiListener) {
        // Passes a default length of 32 to MyTextWatcher.
        showChangeNameDialog(32, title, hint, text, positiveButtonMultiListener);
    }

    /**
     * Opens an MDDialog with the item_md_dialog layout and fills its edit0 field with text and
     * hint. It attaches a MyTextWatcher built with length and caps the dialog width at 600 dp.
     */
    public void showChangeNameDialog(final int length, String title, final String hint, final String text, MDDialog.OnMultiClickListener positiveButtonMultiListener) {
        new MDDialog.Builder(this)
                .setContentView(R.layout.item_md_dialog)
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(View contentView) {
                        ClearEditText editText = (ClearEditText) contentView.findViewById(R.id.edit0);
                        editText.setText(text);
                        editText.setHint(hint);
                        editText.addTextChangedListener(new MyTextWatcher(editText, length));
                    }
                })
                .setTitle(title)
                .setPositiveButtonMultiListener(positiveButtonMultiListener)
                .setWidthMaxDp(600)
                .setShowButtons(true)
                .create().show();
    }

    /**
     * Same dialog, with a negative-button listener added.
     */
    public void showChangeNameDialog(final int length, String title, final String hint, final String text, MDDialog.OnMultiClickListener positiveButtonMultiListener, MDDialog.OnMultiClickListener negativeButtonMultiListener) {
        new MDDialog.Builder(this)
                .setContentView(R.layout.item_md_dialog)
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(View contentView) {
                        ClearEditText editText = (ClearEditText) contentView.findViewById(R.id.edit0);
                        editText.setText(text);
                        editText.setHint(hint);
                        editText.addTextChangedListener(new MyTextWatcher(editText, length));
                    }
                })
                .setTitle(title)
                .setPositiveButtonMultiListener(positiveButtonMultiListener)
                .setNegativeButtonMultiListener(negativeButtonMultiListener)
                .setWidthMaxDp(600)
                .setShowButtons(true)
                .create().show();
    }

    /**
     * Looks the service class up by name at run time. A missing class or a failing start is logged
     * rather than thrown.
     */
    private void startCustomService() {
        try {
            startService(new Intent(this, Class.forName(BaseApplication.getMyApplication().getPackageName() + ".CalrezoServer")));
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    /**
     * Builds an MLAlertDialog with OK and cancel buttons and returns the dialog produced by
     * builder.show(); the result of the create() call before it is not used.
     */
    public MLAlertDialog showDialog(@NonNull String message,
                                  final String title,
                                  DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {

        MLAlertDialog.Builder builder = new MLAlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok_button), positive);
        builder.setNegativeButton(getString(R.string.cancel), negative);
        builder.create();
        return builder.show();
    }
}
