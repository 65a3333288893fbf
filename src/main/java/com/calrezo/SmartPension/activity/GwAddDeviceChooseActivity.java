/*
 * Lists the Zigbee device kinds that can be added to a gateway and filters them live by name.
 * initEvent builds mAllDevices from every product key in Constant.SMART_PERSON_All, keeps the
 * Zigbee ones in mZigbeeDevices through getSupportDevice, and binds that list with showData. Each
 * edit of the search box rebuilds mZigbeeDevices from the name matches and rebinds it. Tapping a
 * row opens ConfigurationWizardActivity with the product key, its device type and the gateway id
 * from this screen's "iotId" extra.
 */
package com.calrezo.SmartPension.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.SupportDeviceListItem;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加智能设备界面
 */

public class GwAddDeviceChooseActivity extends BaseActivity implements View.OnClickListener {

    // 智能设备列表
    private ArrayList<SupportDeviceListItem> mAllDevices;
    /**
     * The list the adapter displays; it is cleared and refilled in place on every search edit.
     */
    private ArrayList<SupportDeviceListItem> mZigbeeDevices;
    private ImageView mBackIv;
    private RelativeLayout mZigbeeDeviceTitleContainer;
    private FamiliarRecyclerView mRecyclerZigbeeDevices;
    private EditText mSearchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gw_add_device_choose);
        StatusBarUtil.setTranslucent(this, 50);
        // initView must come first, because initEvent uses the views it looks up.
        initView();
        initEvent();
    }

    private void initView() {
        mSearchEt = (EditText) findViewById(R.id.edit_add_device_search);
        mRecyclerZigbeeDevices = (FamiliarRecyclerView) findViewById(R.id.recycler_zigbee);
        mZigbeeDeviceTitleContainer = (RelativeLayout) findViewById(R.id.ll_zigbee_device_container);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_add_device_search);
        // setCompoundDrawables draws only with bounds already set, unlike its WithIntrinsicBounds
        // variant; here the icon is fixed at 40 by 40 pixels.
        drawable.setBounds(0, 0, 40, 40);
        mSearchEt.setCompoundDrawables(drawable, null, null, null);
        mBackIv = (ImageView) findViewById(R.id.title_bar_return);

    }

    private void initEvent() {
        mAllDevices = new ArrayList<>();
        mZigbeeDevices = new ArrayList<>();

        for (String productKey : Constant.SMART_PERSON_All) {
            int smartHomeDeviceType = SmartHomeUtils.productKeyToDeviceType(productKey);
            String deviceName = SmartHomeUtils.typeToNikeName(smartHomeDeviceType);
            SupportDeviceListItem deviceListItem = new SupportDeviceListItem(deviceName, productKey);
            mAllDevices.add(deviceListItem);
        }

        // Only items whose derived type appears in Constant.ZIG_BEE_ALL reach the displayed list.
        getSupportDevice(mAllDevices, Constant.ZIG_BEE_ALL, mZigbeeDevices);
        showData(mRecyclerZigbeeDevices, mZigbeeDevices);

        mBackIv.setOnClickListener(this);

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Cleared first because getSupportDevice only appends; without this, each edit
                // would add duplicate rows.
                mZigbeeDevices.clear();
                // An empty or all-space query becomes "", which every name contains, so clearing
                // the box restores the full Zigbee list.
                String text = mSearchEt.getText().toString().trim();
                List<SupportDeviceListItem> searchList = new ArrayList<>();
                for (int i = 0; i < mAllDevices.size(); i++) {
                    SupportDeviceListItem deviceListItem = mAllDevices.get(i);
                    String deviceName = deviceListItem.deviceName;
                    String productKey = deviceListItem.productKey;
                    int deviceType = SmartHomeUtils.productKeyToDeviceType(productKey);
                    // Names are recomputed for known types, while a type of -1 keeps the name
                    // stored in the item. The match is a case-sensitive substring test.
                    if (deviceType != -1) {
                        deviceName = SmartHomeUtils.typeToNikeName(deviceType);
                    }

                    if (deviceName.contains(text)) {
                        searchList.add(deviceListItem);
                    }
                }
                getSupportDevice(searchList, Constant.ZIG_BEE_ALL, mZigbeeDevices);
                // Hides the list header when nothing matches.
                setListTitle();
                // Builds a new adapter on each edit, over the same refilled list.
                showData(mRecyclerZigbeeDevices, mZigbeeDevices);

            }
        });
    }

    private void setListTitle() {
        if (mZigbeeDevices.size() > 0) {
            mZigbeeDeviceTitleContainer.setVisibility(View.VISIBLE);
        } else {
            mZigbeeDeviceTitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to supportlist, without clearing it, every item of oldList whose product key maps to
     * a type in deviceTypes, keeping the original order.
     */
    private void getSupportDevice(List<SupportDeviceListItem> oldList, int[] deviceTypes, ArrayList<SupportDeviceListItem>
            supportlist) {
        int devType = -1;
        for (SupportDeviceListItem supportListItem : oldList) {
            devType = SmartHomeUtils.productKeyToDeviceType(supportListItem.productKey);
            if (SmartHomeUtils.isContain(deviceTypes, devType)) {
                supportlist.add(supportListItem);

            }
        }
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
        switch (view.getId()) {
            case R.id.container_device_type:
                if (view.getTag() != null || view.getTag() instanceof SupportDeviceListItem) {
                    SupportDeviceListItem deviceListItem = (SupportDeviceListItem) view.getTag();
                    String productKey = deviceListItem.productKey;
                    String image = deviceListItem.image;
                    Bundle bundle = new Bundle();
                    bundle.putString("productKey", productKey);
                    int deviceType = SmartHomeUtils.productKeyToDeviceType(productKey);
                    // Without the gateway's "iotId" extra, the tap does nothing. The wizard needs
                    // this id to pass it on to the Zigbee scan screen.
                    String gateway_iotId = getIntent().getStringExtra("iotId");
                    if (gateway_iotId == null) {
                        return;
                    }
                    Intent intent = new Intent(GwAddDeviceChooseActivity.this, ConfigurationWizardActivity.class);
                    // No "icon_number" is sent, so the wizard finds extras without that key and
                    // uses its default of 1.
                    intent.putExtra("type", deviceType);
                    intent.putExtra("gateway_iotId", gateway_iotId);
                    intent.putExtra("productKey", productKey);
                    startActivity(intent);
                }
                break;
            case R.id.title_bar_return:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 显示item数据，设备图片加载
     */
    private void showData(FamiliarRecyclerView recyclerDevices, List<SupportDeviceListItem> supportDeviceListItemList) {
        recyclerDevices.setNestedScrollingEnabled(false);
        recyclerDevices.setHasFixedSize(true);
        final FamiliarEasyAdapter<SupportDeviceListItem> adapter =
                new FamiliarEasyAdapter<SupportDeviceListItem>(this, R.layout.common_item_device_type, supportDeviceListItemList) {
                    @Override
                    public void onBindViewHolder(ViewHolder holder, int position) {
                        // Skips any position outside the current list size.
                        if (position < 0 || position >= supportDeviceListItemList.size()) return;
                        SupportDeviceListItem supportDeviceListItem = supportDeviceListItemList.get(position);
                        View containerDeviceType = holder.findView(R.id.container_device_type);
                        ImageView iconDevice = (ImageView) holder.findView(R.id.icon_device);
                        TextView txtDeviceType = (TextView) holder.findView(R.id.txt_device_type);
                        // The item is stored as the view tag so the shared onClick can tell which
                        // row was tapped.
                        containerDeviceType.setTag(supportDeviceListItem);
                        containerDeviceType.setOnClickListener(GwAddDeviceChooseActivity.this);
                        int deviceType = SmartHomeUtils.productKeyToDeviceType(supportDeviceListItem.productKey);
                        SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), iconDevice, deviceType, 0,
                                R.drawable.loading_transparent, supportDeviceListItem.image);

                        // The row label uses the two-argument name lookup with icon number 0,
                        // while the search matches against the one-argument form.
                        String deviceName = SmartHomeUtils.typeToNikeName(SmartHomeUtils.productKeyToDeviceType(supportDeviceListItem
                                .productKey), 0);
                        txtDeviceType.setText(deviceName);

                    }
                };
        recyclerDevices.setAdapter(adapter);
    }
}
