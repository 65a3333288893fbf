/*
 * Hosts a WebView that shows the user page and lets that page obtain a cropped profile photo from
 * the camera or the gallery. Each time the page starts loading, and on each resume, the current
 * user id, company id and access token are pushed into the page; when the page finishes loading it
 * also receives the stored push-switch value. A JavaScript call reaches getPhoto, which opens a
 * bottom dialog; after permissions are granted, a capture or pick activity runs, and its result
 * goes to UCrop, which writes a square image to a fixed header.jpg path. The crop result posts a
 * handler message that compresses that file, Base64-encodes it and hands the data URI back to the
 * page. imageUri, tempPhotoPath and mDestinationUri carry state from starting an activity to its
 * result.
 */
package com.calrezo.SmartPension.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calrezo.SmartPension.JsNativeImpl.JsImpl;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.SmartPension.utils.Base64Util;
import com.calrezo.SmartPension.utils.CustomerJsDialog;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.FileStorage;
import com.calrezo.utils.SmartHomeSave;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.utilslibrary.permission.PerimissionsCallback;
import com.calrezo.utilslibrary.permission.PermissionEnum;
import com.calrezo.widget.web.MyWebView;
import com.calrezo.widget.web.PageLodeListener;
import com.calrezo.widget.web.WebUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import top.zibin.luban.OnCompressListener;

/**
 * Acts as the JsImpl callback target, so page requests for a photo, a device or a community
 * selection arrive through the overridden interface methods below.
 */
public class WoDeFragment extends BaseFragment implements JsImpl.OnJsImplCallback {
    /**
     * Set in onViewCreated, so getInstance must only be called after the view has been created at
     * least once, and it returns null once the fragment has been collected.
     */
    private static WeakReference<WoDeFragment> instance;
    private Uri mDestinationUri;
    /**
     * The handler below acts on this message code once UCrop reports a successful crop.
     */
    private static final int MSG_REST_UPLOAD_HEADER_PHOTO = 10004;
    /**
     * Camera and gallery request codes are told apart in onActivityResult; the crop result uses
     * UCrop's own request code instead.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;

    /**
     * Output target passed to the camera in takePhoto; onActivityResult tries it first when the
     * capture returns.
     */
    private Uri imageUri;
    private MqttMessageReceiver mqttMessageReceiver;
    private MyWebView myWebView;
    /**
     * Fallback capture path, read only when imageUri is null after the camera returns.
     */
    String tempPhotoPath;
    /**
     * Stays true after the single extra reload done on devices older than Android O, so finishing
     * that reload does not start another one.
     */
    private boolean tokenSetted = false;
    public static WoDeFragment getInstance() {
        return instance.get();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // 只注册一次，onDestroy 中注销
            if (mqttMessageReceiver == null) {
                mqttMessageReceiver = new MqttMessageReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("relogin");
                // Registered as not exported, so other apps cannot deliver "relogin" to this
                // receiver.
                ContextCompat.registerReceiver(getActivity(), mqttMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
        // Pushes the user data again on every resume, so the page sees the current login after the
        // user returns to this screen.
        setBaseData(myWebView);


    }


    public class MqttMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("relogin".equals(intent.getAction())) {
                // Re-sends the user id, company id and token into the already loaded page without
                // reloading it.
                reSetData();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment framework adds the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_web, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = new WeakReference<WoDeFragment>(this);
        initView(view);
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered only in onResume, so if the fragment is destroyed before
            // its first resume this call throws; the catch logs that case.
            getActivity().unregisterReceiver(mqttMessageReceiver);
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    @Override
    public void statusChange(int flag) {
    }

    private void initEvent() {
        myWebView.setOnJCustomsPrompt(new CustomerJsDialog(getActivity()));
        myWebView.setPageLodeListener(new PageLodeListener() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MainActivity.getInstance().showHUDProgress();
                // Data is set at page start so page scripts that run during loading can already
                // read it.
                setBaseData(view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The key combines company and user id, e.g. company 5 and user 12 give
                // "5_12_pushSwitch"; a missing value is read as "0".
                String pushSwitch = getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE).
                        getString(UserManage.getInstance().getCompanyId() + "_" + UserManage.getInstance().getId() + "_pushSwitch", "0");
                try {
                    // Passes a JSON string such as {"appPushOpen":"0"} to the page function; a
                    // JSON or call failure is swallowed so the progress HUD below is still
                    // dismissed.
                    WebUtil.invokeFunction(view,"reachVueData",new JSONObject().put("appPushOpen",pushSwitch).toString());
                } catch (Exception ignored){

                }
                MainActivity.getInstance().dismissHUMProgress();
                // Below Android O the page is reloaded exactly once after its first load
                // completes; the flag is set before the reload so the next onPageFinished skips
                // this branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O  && !tokenSetted){
                tokenSetted = true;
                myWebView.reload();
            }
            }
        });


        JsImpl jsImpl = new JsImpl(getActivity(), myWebView);
        jsImpl.setOnJsImplCallback(this);
        myWebView.setJsNativeFunctions(jsImpl);
        // With the filter enabled, only the listed host is accepted by the WebView's white list.
        myWebView.setEnableWhiteListFilter(true);
        myWebView.setWhiteListHost(new String[]{"living.app.example"});
        myWebView.loadUrl("https://living.app.example/SmartPensionApp/heySmartPension/#/user");


    }

    /**
     * Sets the three values that reSetData also sets, but on the view passed in, which lets the
     * page listener pass its own WebView.
     */
    private void setBaseData(WebView view) {
        WebUtil.setData(view, "userId", UserManage.getInstance().getId());
        WebUtil.setData(view, "companyId", UserManage.getInstance().getCompanyId());
        WebUtil.setData(view, "accessToken", HttpManage.getInstance().getAuthorize_access_token());
    }

    /**
     * Reports only the WebView's own history, so the caller can choose between stepping back in
     * the page and leaving the screen.
     */
    public boolean canGoBack() {
        if (myWebView.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    public void goBack() {
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        }
    }

    private void initView(View view) {
        myWebView = view.findViewById(R.id.my_webView);
    }

    public void reSetData() {

        WebUtil.setData(myWebView, "userId", UserManage.getInstance().getId());
        WebUtil.setData(myWebView, "companyId", UserManage.getInstance().getCompanyId());
        WebUtil.setData(myWebView, "accessToken", HttpManage.getInstance().getAuthorize_access_token());
    }

    /**
     * Each dialog button carries its Dialog as its view tag (set in showSetHeadPicDialog), so the
     * dialog is closed before any permission prompt appears.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_phone_takephoto:
                    dismissDialog(v);
                    // Taking a photo asks for storage and camera permissions; the denied list is
                    // passed on to PermissionDenied.
                    checkPermissions(new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> grantedPermissions) {
                            SmartHomeUtils.shortSucceedTips(getString(R.string.Permission_is_granted));
                            takePhoto();
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> deniedPermissions) {
                            SmartHomeUtils.shortInfoTips(getString(R.string.Permission_denied));
                            PermissionDenied(deniedPermissions);
                        }
                    }, PermissionEnum.READ_EXTERNAL_STORAGE, PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.CAMERA);
                    break;
                case R.id.btn_local_photo:
                    dismissDialog(v);

                    // Picking from the gallery needs only the two storage permissions.
                    checkPermissions(new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> grantedPermissions) {
                            SmartHomeUtils.shortSucceedTips(getString(R.string.Permission_is_granted));
                            choosePhoto();
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> deniedPermissions) {
                            SmartHomeUtils.shortInfoTips(getString(R.string.Permission_denied));
                            PermissionDenied(deniedPermissions);
                        }
                    }, PermissionEnum.READ_EXTERNAL_STORAGE, PermissionEnum.WRITE_EXTERNAL_STORAGE);


                    break;
                case R.id.set_head_pic_dialog_btn_cancel:
                    dismissDialog(v);
                    break;
            }
        }
    };

    @Override
    public void getPhoto() {
        showSetHeadPicDialog();
    }

    private void showSetHeadPicDialog() {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_set_head_pic_dialog, null);
        final Dialog dia = new Dialog(getActivity(), R.style.dialog_set_head_pic);
        dia.setContentView(contentView);
        dia.setCancelable(true);
        // Back can close the dialog, but a touch outside it cannot.
        dia.setCanceledOnTouchOutside(false);

        Button btn_takePhoto = contentView
                .findViewById(R.id.btn_phone_takephoto);
        Button btn_phone = contentView.findViewById(R.id.btn_local_photo);
        Button btn_cancle = contentView.findViewById(R.id.set_head_pic_dialog_btn_cancel);
        btn_takePhoto.setTag(dia);
        btn_phone.setTag(dia);
        btn_cancle.setTag(dia);

        btn_takePhoto.setOnClickListener(mOnClickListener);
        btn_phone.setOnClickListener(mOnClickListener);
        btn_cancle.setOnClickListener(mOnClickListener);
        // 显示对话框
        dia.show();

        // Window attributes are changed after show(), placing the dialog at the bottom at full
        // screen width with no decor padding.
        Window window = dia.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);  //添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


    private void choosePhoto() {
        // Picks from the shared image collection; the chosen Uri comes back in the result Intent's
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Default path named by the current time in milliseconds, e.g. 1700000000000.jpg in the
        // app photo folder.
        tempPhotoPath = SmartHomeSave.getSmarthomePhotoPath(getContext()) + File.separator
                + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        File file = new File(tempPhotoPath);
        // On Android Q and later the capture goes to a new MediaStore entry; from N to P to a
        // FileProvider Uri for a file from FileStorage, with tempPhotoPath replaced by that file's
        // path; below N a plain file Uri is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageUri = createImageUri();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileStorage fileStorage = new FileStorage(getContext());
            File photoPath = fileStorage.createIconFile();
            tempPhotoPath = photoPath.getPath();
            imageUri = FileProvider.getUriForFile(getContext(), BaseApplication.getMyApplication().getPackageName() + ".fileProvider", photoPath);
        } else {
            imageUri = Uri.fromFile(file);
        }
        // The camera writes the full image to imageUri, so the result Intent is not read in the
        // camera case.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);

    }

    /**
     * Inserts a pending JPEG row named by the current millisecond under Pictures/preventpro and
     * returns its Uri, or null if the resolver refuses the insert, in which case the camera result
     * falls back to tempPhotoPath.
     */
    private Uri createImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "" + System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures/preventpro");
        }
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/JPEG");
        return getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void startCropActivity(Uri uri) {
        // Crops to a 1:1 ratio into mDestinationUri, which must already be set; starting with this
        // fragment routes the result to onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .start(getActivity(),this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, but super is still called for every result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    if (imageUri != null) {
                        // Every crop writes to the same header.jpg, so a new photo replaces the
                        // previous one, and the handler reads that same path.
                        mDestinationUri = Uri.fromFile(new File(SmartHomeSave.getSmarthomePhotoPath(getContext()) + File.separator
                                + "header.jpg"));
                        startCropActivity(imageUri);
                    } else if (!TextUtils.isEmpty(tempPhotoPath)) {
                        Uri uri = Uri
                                .fromFile(new File(tempPhotoPath));
                        mDestinationUri = Uri.fromFile(new File(SmartHomeSave.getSmarthomePhotoPath(getContext()) + File.separator
                                + "header.jpg"));
                        startCropActivity(uri);
                    } else {
                        SmartHomeUtils.shortInfoTips(getString(R.string.crop_photo_err));
                    }

                    break;
                case GALLERY_REQUEST_CODE:
                    // A gallery result without data is dropped silently, unlike the no-Uri case
                    // below, which shows an error tip.
                    if (data == null) {
                        break;
                    }
                    if (data.getData() != null) {
                        mDestinationUri = Uri.fromFile(new File(SmartHomeSave.getSmarthomePhotoPath(getContext()) + File.separator
                                + "header.jpg"));
                        startCropActivity(data.getData());
                    } else {
                        SmartHomeUtils.shortInfoTips(getString(R.string.crop_photo_err));
                    }

                    break;
                case UCrop.REQUEST_CROP:
                    // The crop is handled through the handler rather than directly here, and the
                    // handler reads the file at the fixed path, not from the result Intent.
                    mHandler.sendEmptyMessage(MSG_REST_UPLOAD_HEADER_PHOTO);
                    break;

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void dismissDialog(View v) {
        Object o = v.getTag();
        // Views without a Dialog tag are left alone.
        if (o instanceof Dialog) {
            Dialog dia = (Dialog) o;
            dia.dismiss();
        }
    }

    private String currentIconUrl = "";
    /**
     * Created with no Looper argument, so messages are handled on the thread that constructed the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REST_UPLOAD_HEADER_PHOTO:
                    File resetIconFile = new File(SmartHomeSave.getSmarthomePhotoPath(getContext()) + File.separator
                            + "header.jpg");
                    // When the crop produced no file, nothing is sent to the page and no tip is
                    // shown.
                    if (resetIconFile.exists()) {
                        OnCompressListener onCompressListener = new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // The compressed file is Base64-encoded and given a data URI
                                // prefix, so the page can use the string directly as an image
                                // source.
                                String bitmapStr = "data:image/png;base64," + Base64Util.imageToBase64(file);
                                WebUtil.onPhotoSelected(myWebView, bitmapStr);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Uses the application context for the string, since the fragment
                                // may no longer be attached when the compression fails.
                                SmartHomeUtils.shortInfoTips(BaseApplication.getMyApplication().getString(R.string.crop_photo_err));
                            }
                        };
                        // Compression runs through the callback, so the page receives the photo
                        // only in onSuccess, after this message has already returned.
                        UsefullUtill.photoCompress(getContext(), resetIconFile, onCompressListener);
                    }
                    break;
            }
        }
    };

    @Override
    public void toDevice(String deviceInfoJson) {

    }

    @Override
    public void onCommunitySelect() {

    }

}
