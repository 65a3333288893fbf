/*
 * Hosts the main screen, where a RadioGroup of three tabs switches SheQuFragment, BaoJingFragment
 * and WoDeFragment inside frame_web_container. Each fragment is created on its first selection and
 * afterwards hidden or shown rather than recreated. The back key goes first to the visible
 * fragment, through canGoBack and goBack. A receiver registered on the first resume hides or shows
 * the tab bar on "dissmiss_nav" and "show_nav" broadcasts. A static weak reference lets other code
 * reach the live instance through getInstance.
 */
package com.calrezo.SmartPension.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.fragments.BaoJingFragment;
import com.calrezo.SmartPension.fragments.SheQuFragment;
import com.calrezo.SmartPension.fragments.WoDeFragment;
import com.calrezo.SmartPension.utils.ScreenSizeUtils;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.jaeger.library.StatusBarUtil;

import java.lang.ref.WeakReference;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioButton mSheQuRadio, mBaoJingRadio, mWodeRadio;
    private RadioGroup mNavRadioGrop;
    private FrameLayout mWebFrameLayout;

    private WoDeFragment mWoDeFragment;
    private BaoJingFragment mBaoJingFragment;
    private SheQuFragment mSheQuFragment;

    private MqttMessageReceiver mqttMessageReceiver;

    /**
     * Set in onCreate and held weakly, so this static field does not keep a destroyed activity
     * alive. getInstance returns null once the activity has been collected.
     */
    private static WeakReference<MainActivity> instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        instance = new WeakReference<>(this);

        StatusBarUtil.setTranslucent(this, 50);

        initView();
        initEven();

        // The "emq_start" broadcast is sent after the tabs are set up, once on each creation of
        // this activity.
        sendBroadcast(new Intent("emq_start"));

    }

    public static MainActivity getInstance() {
        return instance.get();
    }

    /**
     * Reports the checked tab as "shequ", "baojing" or "wode", testing the tabs in that order.
     * Returns null when none of them is checked.
     */
    public String getCurrentFragment() {
        if (mSheQuRadio.isChecked()) {
            return "shequ";
        }
        if (mBaoJingRadio.isChecked()) {
            return "baojing";
        }
        if (mWodeRadio.isChecked()) {
            return "wode";
        }
        return null;
    }

    //监听Android的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the checked tab's fragment can go back, the fragment goes back and the method
        // returns before super.onKeyDown, so the activity's default back handling does not start
        // for this key press. Otherwise the key falls through to super.onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mSheQuRadio.isChecked()) {
                if (mSheQuFragment != null && mSheQuFragment.canGoBack()) {
                    mSheQuFragment.goBack();//返回上一页面
                    return false;
                }
            }
            if (mBaoJingRadio.isChecked()) {
                if (mBaoJingFragment != null && mBaoJingFragment.canGoBack()) {
                    mBaoJingFragment.goBack();//返回上一页面
                    return false;
                }
            }
            if (mWodeRadio.isChecked()) {
                if (mWoDeFragment != null && mWoDeFragment.canGoBack()) {
                    mWoDeFragment.goBack();//返回上一页面
                    return false;
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只注册一次，onDestroy 中注销
        if (mqttMessageReceiver == null) {
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver, and
            // only the two actions added here reach it through this registration.
            mqttMessageReceiver = new MqttMessageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("dissmiss_nav");
            filter.addAction("show_nav");
            ContextCompat.registerReceiver(this, mqttMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // On each resume the status bar mode is reapplied from the checked tab, light for the
        // first two tabs and dark for the third, matching what onCheckedChanged sets.
        if (mSheQuRadio.isChecked() || mBaoJingRadio.isChecked()) {
            StatusBarUtil.setLightMode(this);
        } else if (mWodeRadio.isChecked()) {
            StatusBarUtil.setDarkMode(this);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mqttMessageReceiver);

    }


    private void initView() {
        mSheQuRadio = (RadioButton) findViewById(R.id.radio_shequ);
        mBaoJingRadio = (RadioButton) findViewById(R.id.radio_baojing);
        mWodeRadio = (RadioButton) findViewById(R.id.radio_wode);
        mNavRadioGrop = (RadioGroup) findViewById(R.id.radio_gorp_button_nav);
        mWebFrameLayout = (FrameLayout) findViewById(R.id.frame_web_container);
    }

    private void initEven() {
        mNavRadioGrop.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so this call runs onCheckedChanged and adds
        // SheQuFragment as the first visible tab.
        mSheQuRadio.setChecked(true);

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every selection hides all existing fragments, then adds or shows one, all in a single
        // committed transaction. Only the selected fragment stays visible, and each fragment is
        // added only once, so its view is kept while it is hidden.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideAllFragment(fragmentTransaction);
        switch (checkedId) {

            case R.id.radio_shequ: {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.statusBarColor_shequ), 0);
                StatusBarUtil.setLightMode(this);
                if (mSheQuFragment == null) {
                    mSheQuFragment = new SheQuFragment();
                    fragmentTransaction.add(R.id.frame_web_container, mSheQuFragment);
                } else {
                    fragmentTransaction.show(mSheQuFragment);
                }
            }
            break;
            case R.id.radio_baojing: {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.statusBarColor_alarm), 0);
                StatusBarUtil.setLightMode(this);
                if (mBaoJingFragment == null) {
                    mBaoJingFragment = new BaoJingFragment();
                    fragmentTransaction.add(R.id.frame_web_container, mBaoJingFragment);
                } else {
                    fragmentTransaction.show(mBaoJingFragment);
                }
            }
            break;
            case R.id.radio_wode: {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.statusBarColor_wode), 0);
                StatusBarUtil.setDarkMode(this);
                if (mWoDeFragment == null) {
                    mWoDeFragment = new WoDeFragment();
                    fragmentTransaction.add(R.id.frame_web_container, mWoDeFragment);
                } else {
                    fragmentTransaction.show(mWoDeFragment);
                }
            }
            break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Declared non-static so that onReceive can change mNavRadioGrop of the enclosing activity.
     */
    public class MqttMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("dissmiss_nav".equals(intent.getAction()) || "emq_zigbee_found".equals(intent.getAction())) {
                mNavRadioGrop.setVisibility(View.GONE);
            }
            if ("show_nav".equals(intent.getAction())) {
                mNavRadioGrop.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The null checks skip fragments that have not been created yet, since each one is built only
     * on its first selection.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (mSheQuFragment != null) {
            fragmentTransaction.hide(mSheQuFragment);
        }
        if (mBaoJingFragment != null) {
            fragmentTransaction.hide(mBaoJingFragment);
        }
        if (mWoDeFragment != null) {
            fragmentTransaction.hide(mWoDeFragment);
        }
    }

    /**
     * 设置对话框宽度,适合各种尺寸屏幕
     */
    public void setDialogSize(Window window) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 95% of the screen width, truncated by the int cast. For example, a
            // screen width of 1080 gives 1026, and 721 gives 684.95, which truncates to 684.
            lp.width = (int) (ScreenSizeUtils.getInstance(this).getScreenWidth() * 0.95F); //设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

    }

}
