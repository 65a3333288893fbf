/*
 * Shows the devices a user can add, grouped into platform sections, with a search box that filters
 * them by display name, and opens the right setup screen for a tapped device. onCreate runs
 * initView, initEven and initData in that order; initData seeds the local catalogue and two local
 * platforms, then starts a gateway request that fills mGatewayList and a product-platform request
 * that appends server products and platforms and then draws the list. supportDeviceList holds
 * every item, productPlatforms says which product keys belong to which section, and
 * showSupportDeviceList rebuilds supportDeviceListPlatforms, the adapter's backing list, from
 * them. Both the search and the platform callback redraw through that one method.
 */
package com.calrezo.SmartPension.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.google.gson.Gson;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.Gateway;
import com.calrezo.SmartPension.bean.ProductPlatform;
import com.calrezo.SmartPension.bean.SupportDeviceListItem;
import com.calrezo.SmartPension.bean.SupportDeviceListPlatform;
import com.calrezo.SmartPension.bean.UserManage;
import com.calrezo.SmartPension.dialog.GatewaySelectDialog;
import com.calrezo.SmartPension.utils.ScreenSizeUtils;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HmHttpConstant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddDeviceChooseActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher {
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private EditText editAddDeviceSearch;
    private FamiliarRecyclerView recyclerProductList;
    /**
     * Outer adapter over supportDeviceListPlatforms; showSupportDeviceList clears and refills that
     * same list object, so the field must keep pointing at the instance given to the adapter for
     * notifyDataSetChanged to show the new sections.
     */
    private FamiliarEasyAdapter<SupportDeviceListPlatform> mAdapter;
    /**
     * Filled asynchronously by CompanyGatewayCallback and handed to GatewaySelectDialog when a
     * ZigBee item is tapped, so a tap before the request completes gets the list as it stands at
     * that moment.
     */
    private List<Gateway> mGatewayList;

    private ArrayList<SupportDeviceListPlatform> supportDeviceListPlatforms;
    /**
     * Full unfiltered catalogue: locally built items first, then items appended from the server
     * response; the search always filters from this list, never from what is currently shown.
     */
    private ArrayList<SupportDeviceListItem> supportDeviceList;
    /**
     * Section definitions as a name plus product keys; an item is shown under every section whose
     * key list contains its productKey, so one item can appear in several sections or in none.
     */
    private ArrayList<ProductPlatform> productPlatforms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEven and initData, because both use the views it looks up,
        // and initAdapter attaches the adapter to recyclerProductList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_choose2);
        StatusBarUtil.setTranslucent(this, 50);
        initView();
        initEven();
        initData();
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
    public void onClick(View view) {
        int viewID = view.getId();
        // The click is dropped, with only a log line, when UsefullUtill.judgeClick returns false
        // for this view id and the 200 ms window.
        if(!UsefullUtill.judgeClick(viewID, 200L)){
            BaseApplication.getMyApplication().getLogger().d("点击过快！");
            return;
        }
        if(viewID == R.id.title_bar_return){
            finish();
        }else if(viewID == R.id.container_device_type){
            // The tag is the SupportDeviceListItem set on this container in the inner adapter's
            // onBindViewHolder.
            if(view.getTag() != null || view.getTag() instanceof SupportDeviceListItem){
                final SupportDeviceListItem itemBean = (SupportDeviceListItem)view.getTag();
                final String productKey = itemBean.productKey;
                final String imgUrl = itemBean.image;

                Bundle bundle = new Bundle();
                bundle.putString("productKey", productKey);
                // The device type derived from the product key picks the route: types in
                // Constant.wifiAll, types in Constant.ZIG_BEE_ALL, or the scan-code screen for
                // everything else.
                final int deviceType = SmartHomeUtils.productKeyToDeviceType(productKey);
                if(SmartHomeUtils.isContain(Constant.wifiAll, deviceType)){
                    // The two WiFi gateway types first show a confirmation dialog about the phone
                    // being on the same WiFi; only the positive button opens the wizard, and the
                    // negative listener does nothing.
                    if(deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW || deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW_BANGXUN){
                        showDialog(getString(R.string.msg_device_and_phone_in_same_wifi), getString(R.string.title_config_wifi),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(AddDeviceChooseActivity2.this, ConfigurationWizardActivity.class);
                                        intent.putExtra("type", deviceType);
                                        intent.putExtra("productKey", productKey);
                                        intent.putExtra("imageUrl", imgUrl);
                                        intent.putExtra("product_name", itemBean.deviceName);
                                        startActivity(intent);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    }else if(deviceType == Constant.DEVICE_TYPE.DEVICE_WIFI_SLEEP){
                        // The sleep device goes straight to WiFi setup, marked with activityType
                        // "addDevice".
                        Intent intent = new Intent(AddDeviceChooseActivity2.this, SetWiFiActivity.class);
                        intent.putExtra("activityType", "addDevice");
                        intent.putExtra("type", deviceType);
                        intent.putExtra("productKey", productKey);
                        intent.putExtra("imageUrl", imgUrl);
                        intent.putExtra("product_name", itemBean.deviceName);
                        startActivity(intent);
                    }else {
                        // Any other type in the WiFi set has no setup path here and only shows a
                        // short tip.
                        SmartHomeUtils.shortInfoTips(getString(R.string.not_support_device_config));
                    }
                }else if(SmartHomeUtils.isContain(Constant.ZIG_BEE_ALL, deviceType)){
                    // ZigBee devices join through a gateway, so the user first picks one from the
                    // company gateways sized to the bottom of the screen by setDialogSize.
                    final GatewaySelectDialog dialog = new GatewaySelectDialog(this, R.style.NormalDialogStyle, mGatewayList);
                    setDialogSize(dialog.getWindow());
                    dialog.setOnDialogClick(new GatewaySelectDialog.DialogOnClick() {
                        @Override
                        public void  onNegtiveClick() {
                            dialog.dismiss();
                        }
                        @Override
                        public void onItemClick(Gateway item) {
                            // Only a status of 1 counts as online; any other value shows an
                            // offline error and leaves the dialog open for another choice.
                            if (item.getDeviceStatus() != 1) {
                                SmartHomeUtils.shortErrTips(getString(R.string.gateway_offline));
                                return;
                            } else {
                                Intent intent = new Intent(AddDeviceChooseActivity2.this, ConfigurationWizardActivity.class);
                                intent.putExtra("type",deviceType);
                                intent.putExtra("gateway_iotId", item.getIotId());
                                intent.putExtra("productKey", productKey);
                                intent.putExtra("product_name", itemBean.deviceName);
                                startActivity(intent);
                                // The dialog is dismissed only after the wizard has been started
                                // with the chosen gateway's iotId.
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }else {
                    // Unlike the ZigBee path, this route and the WiFi routes also pass the image
                    // URL.
                    Intent intent = new Intent(this, ScanDeviceCodeActivity.class);
                    intent.putExtra("type", deviceType);
                    intent.putExtra("productKey", productKey);
                    intent.putExtra("imageUrl", imgUrl);
                    intent.putExtra("product_name", itemBean.deviceName);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gives press feedback by shrinking the view to 95% on down and restoring it on up or
        // cancel; returning false leaves the event unconsumed so the click listener still fires.
        // It is attached only to the title bar return button.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleY((float) 0.95);
                v.setScaleX((float) 0.95);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setScaleY((float) 1.0);
                v.setScaleX((float) 1.0);
                break;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the editor text rather than s and trims it; an empty search matches every item,
        // because every string contains the empty string.
        String inputStr = editAddDeviceSearch.getText().toString().trim();
        List<SupportDeviceListItem> tempList = new ArrayList<>();
        for(int i = 0;i < supportDeviceList.size();i++){
            SupportDeviceListItem listItem = supportDeviceList.get(i);
            String itemName = listItem.deviceName;
            // Matches on the same name the inner adapter shows: the nickname for a known type that
            // is not NB or 4G, otherwise the deviceName from the item, so a type of -1 is searched
            // by its own name.
            int deviceType = SmartHomeUtils.productKeyToDeviceType(listItem.productKey);
            if(deviceType != -1 && !SmartHomeUtils.isNBor4G_device(deviceType)){
                itemName = SmartHomeUtils.typeToNikeName(deviceType);
            }
            if(itemName.contains(inputStr)){
                tempList.add(listItem);
            }
        }
        // Sections whose items all fail the match are left out of the rebuilt list.
        showSupportDeviceList(tempList);
    }

    private void initView() {
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        editAddDeviceSearch = (EditText) findViewById(R.id.edit_add_device_search);
        recyclerProductList = (FamiliarRecyclerView)findViewById(R.id.recycler_product_list);

    }

    private void initEven() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_add_device_search);
        // Explicit bounds are required because setCompoundDrawables draws with the bounds already
        // set on the drawable; here that is a 40 by 40 px box.
        drawable.setBounds(0, 0, 40, 40);//第一0是距左边距离，第二0是距上边距离，40分别是长宽
        editAddDeviceSearch.setCompoundDrawables(drawable, null, null, null);
        titleBarReturn.setOnTouchListener(this);
        titleBarReturn.setOnClickListener(this);
        editAddDeviceSearch.addTextChangedListener(this);
    }

    private void initData() {
        supportDeviceList = new ArrayList<>();
        productPlatforms = new ArrayList<>();
        supportDeviceListPlatforms = new ArrayList<>();
        mGatewayList = new ArrayList<>();

        // The adapter is attached while its list is still empty; nothing is drawn until the
        // platform callback first calls showSupportDeviceList.
        initAdapter();
        for (String productKey : Constant.SMART_PERSON_All) {
            int deviceType = SmartHomeUtils.productKeyToDeviceType(productKey);
            SupportDeviceListItem item = new SupportDeviceListItem(SmartHomeUtils.typeToNikeName(deviceType),
                    productKey);
            supportDeviceList.add(item);
        }
        // Local sections come first; the platform callback appends server sections after them, so
        // they keep that order on screen.
        productPlatforms.add(new ProductPlatform(getString(R.string.title_wifi_device), Arrays.asList(Constant.SMART_PERSON_WIFI_ALL)));
        productPlatforms.add(new ProductPlatform(getString(R.string.title_zigbee_device), Arrays.asList(Constant.SMART_PERSON_ZIG_BEE_ALL)));

        // The two requests are independent; only the platform callback draws the list, and it does
        // so on success, on a non-success code, on missing data, after a parse exception and on
        // onError.
        HttpManage.getInstance().getCompanyGateway(UserManage.getInstance().getCompanyId(), new CompanyGatewayCallback(this));
        HttpManage.getInstance().queryProductPlatformList(new QueryProductPlatformListCallback(this));
    }

    private void initAdapter(){
        mAdapter = new FamiliarEasyAdapter<SupportDeviceListPlatform>(this, R.layout.item_support_products_platform,
                supportDeviceListPlatforms){
            @Override
            public void onBindViewHolder(ViewHolder viewHolder, int i) {
                // Positions outside the current list are logged and skipped instead of indexing
                // past the end.
                if (i >= 0 && i < supportDeviceListPlatforms.size()) {
                    SupportDeviceListPlatform itemBean = supportDeviceListPlatforms.get(i);
                    TextView txtPlatformName = (TextView) viewHolder.findView(R.id.txt_platform_name);
                    FamiliarRecyclerView recyclerProducts = (FamiliarRecyclerView) viewHolder.findView(R.id.recycler_products);
                    txtPlatformName.setText(itemBean.getPlatformName());
                    // A new inner adapter is built on every bind over that section's item list,
                    // laid out with the common device type item.
                    recyclerProducts.setAdapter(new FamiliarEasyAdapter<SupportDeviceListItem>(AddDeviceChooseActivity2.this, R.layout.common_item_device_type,
                            itemBean.getSupportDeviceList()) {
                        @Override
                        public void onBindViewHolder(final ViewHolder viewHolder, int i) {
                            if (i >= 0 && i < getData().size()) {
                                SupportDeviceListItem itemBean = getData(i);
                                View containerDeviceType = viewHolder.findView(R.id.container_device_type);
                                ImageView imgDevice = (ImageView) viewHolder.findView(R.id.icon_device);
                                TextView txtDeviceType = (TextView) viewHolder.findView(R.id.txt_device_type);
                                // The tag together with the activity as click listener is how a
                                // tapped cell hands its item to onClick.
                                containerDeviceType.setTag(itemBean);
                                containerDeviceType.setOnClickListener(AddDeviceChooseActivity2.this);
                                int deviceType = SmartHomeUtils.productKeyToDeviceType(itemBean.productKey);
                                // 设备图标
                                SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgDevice, deviceType, 0,
                                        R.drawable.loading_transparent, itemBean.image);
                                if (deviceType == -1 || SmartHomeUtils.isNBor4G_device(deviceType)) {
                                    //类型为空或者为NB\4G设备时，直接显示服务器返回的设备名称
                                    txtDeviceType.setText(itemBean.deviceName);
                                } else {
                                    // Uses the two-argument nickname form with 0, while search and
                                    // initData use the one-argument form.
                                    txtDeviceType.setText(SmartHomeUtils.typeToNikeName(deviceType, 0));
                                }
                            } else {
                                BaseApplication.getMyApplication().getLogger().d("index out of bind");
                            }
                        }
                    });
                } else {
                    BaseApplication.getMyApplication().getLogger().d("index out of bind");
                }
            }
        };
        recyclerProductList.setAdapter(mAdapter);
    }

    /**
     * For each section in productPlatforms order, collects the items of list whose key is in that
     * section, keeping list order, and adds the section only when it has at least one item. For
     * example, with three items where one key is in the WiFi keys and none in the ZigBee keys,
     * only a WiFi section holding that one item is shown.
     */
    private void showSupportDeviceList(List<SupportDeviceListItem> list){
        supportDeviceListPlatforms.clear();
        for(int i = 0,len = productPlatforms.size();i < len;i++){
            ProductPlatform item = productPlatforms.get(i);
            ArrayList<SupportDeviceListItem> items = new ArrayList<>();
            getSupportDevice(list, item.getProductList(), items);
            if(!SmartHomeUtils.isEmptyList(items)){
                supportDeviceListPlatforms.add(new SupportDeviceListPlatform(item.getPlatformName(), items));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to items rather than replacing it; duplicate entries in list are all kept.
     */
    private void getSupportDevice(List<SupportDeviceListItem> list, List<String> productList, List<SupportDeviceListItem> items){

        for(SupportDeviceListItem itemBean : list){
            if(productList.contains(itemBean.productKey)){
                items.add(itemBean);
            }
        }

    }

    private static class QueryProductPlatformListCallback extends JsonCallback<String>{
        /**
         * Holds the activity weakly so a pending request does not keep a finished activity in
         * memory.
         */
        private WeakReference<AddDeviceChooseActivity2> addDeviceChooseActivity2;

        public QueryProductPlatformListCallback(AddDeviceChooseActivity2 addDeviceChooseActivity2){
            this.addDeviceChooseActivity2 = new WeakReference<AddDeviceChooseActivity2>(addDeviceChooseActivity2);
        }

        @Override
        public void onSuccess(Response<String> response) {

            BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());

            try {
                JSONObject jsonObject = new JSONObject(response.body());
                // A missing code reads as -1 and takes the failure path, which still draws the
                // local catalogue.
                int code = jsonObject.optInt("code", -1);
                if (code != HmHttpConstant.SUCCESS) {
                    showData();
                    BaseApplication.getMyApplication().getLogger().d("code:" + code + " msg:" + jsonObject.optString("msg"));
                    return;
                }
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // With a 200 code but no "data" array only the local products are shown.
                if(jsonArray == null){
                    showData();
                    return;
                }
                // Expected shape: each data entry is a platform with a detail name and children
                // categories, each with children products holding productKey and name. Every
                // product is added to supportDeviceList and its key to this platform, which is
                // then appended to productPlatforms.
                for(int i = 0,len = jsonArray.length();i < len;i++){
                    JSONObject platformJson = jsonArray.getJSONObject(i);
                    String detail = platformJson.optString("detail", "");
                    List<String> productList = new ArrayList<>();
                    JSONArray categoryArray = platformJson.optJSONArray("children");
                    for(int p = 0, max = categoryArray.length();p < max;p++){
                        JSONArray productArray = categoryArray.getJSONObject(p).getJSONArray("children");
                        for(int s = 0,size = productArray.length();s < size;s++){
                            JSONObject productJson = productArray.getJSONObject(s);
                            productList.add(productJson.optString("productKey", ""));
                            addDeviceChooseActivity2.get().supportDeviceList.add(new SupportDeviceListItem(productJson.optString("name", ""),
                                    productJson.optString("productKey", "")));
                        }
                    }
                    addDeviceChooseActivity2.get().productPlatforms.add(new ProductPlatform(detail, productList));
                }

            } catch (Exception e) {
                // Items and platforms appended before an exception stay in the lists, and showData
                // below still draws them.
                BaseApplication.getMyApplication().getLogger().e(e);
            }
            // Reached after a full parse or after a caught exception.
            showData();
        }

        @Override
        public void onError(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                // Kept inside the try so an exception from the base handler cannot prevent the
                // showData call below.
                super.onError(response);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
            showData();
        }

        private void showData(){
            // Posting to the main looper makes the rebuild and notifyDataSetChanged run on the UI
            // thread, whichever thread delivers the callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try{
                        // If the weak reference has been cleared, get() returns null and the
                        // resulting exception is caught and logged here.
                        addDeviceChooseActivity2.get().showSupportDeviceList(addDeviceChooseActivity2.get().supportDeviceList);
                    }catch (Exception e){
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }
                }
            });
        }
    }

    //获取公司网关列表
    private static class CompanyGatewayCallback extends JsonCallback<String> {
        /**
         * Weak reference, for the same reason as in the platform callback.
         */
        private WeakReference<AddDeviceChooseActivity2> addDeviceChooseActivity;

        public CompanyGatewayCallback(AddDeviceChooseActivity2 addDeviceChooseActivity) {
            this.addDeviceChooseActivity = new WeakReference<>(addDeviceChooseActivity);
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());
                // getInt throws when code is missing, which the outer catch logs without any tip.
                if (jsonObject.getInt("code") == HmHttpConstant.SUCCESS) {
                    try {
                        // With no data entry the gateway list stays empty and the ZigBee dialog
                        // has nothing to choose from.
                        if(jsonObject.has("data")){
                            JSONArray gatewayJson = jsonObject.getJSONArray("data");
                            for (int i = 0;i < gatewayJson.length();i++){
                                JSONObject jb = gatewayJson.getJSONObject(i);
                                Gson gson = new Gson();
                                // Each entry is mapped to a Gateway with Gson and appended; if one
                                // entry fails, the gateways already added are kept and the rest
                                // are skipped.
                                Gateway gateway = gson.fromJson(jb.toString(),Gateway.class);
                                addDeviceChooseActivity.get().mGatewayList.add(gateway);
                            }
                        }
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }
                } else {
                    // On a non-success code the server's msg is shown as an error tip.
                    SmartHomeUtils.shortErrTips(""+jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }

        @Override
        public void onError(Response<String> response) {
            try {
                BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
                // A failed request also tells the user, unlike the platform callback, which fails
                // silently with the local list.
                SmartHomeUtils.shortErrTips(addDeviceChooseActivity.get().getString(R.string.tips_get_gateway_list_fail));
                super.onError(response);
            } catch (Exception e) {
                BaseApplication.getMyApplication().getLogger().e(e);
            }
        }
    }

    /**
     * Makes the dialog 95% of the screen width, as tall as its content, and anchored to the
     * bottom; on a 1080 px wide screen the width is (int)(1080 * 0.95f) = 1026.
     */
    private void setDialogSize(Window win) {
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.width = (int) (ScreenSizeUtils.getInstance(this).getScreenWidth() * 0.95f);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        win.setAttributes(wl);
    }

}
