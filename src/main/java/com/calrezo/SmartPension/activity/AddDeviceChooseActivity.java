/*
 * Shows the device types that can be added, split into a WiFi list and a Zigbee list, and sends a
 * tapped type to the matching setup screen. On create it builds one item per product key in
 * Constant.SMART_PERSON_All and sorts the items into the two lists by the device type each key
 * maps to. It also starts a request for the company's gateways, and that request's callback fills
 * mGatewayList. Typing in the search box rebuilds both lists from the full set by name. A tapped
 * WiFi type opens a Wi-Fi setup flow; a tapped Zigbee type first asks the user to pick an online
 * gateway.
 */
package com.calrezo.SmartPension.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.google.gson.Gson;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.Gateway;
import com.calrezo.SmartPension.bean.SupportDeviceListItem;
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
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddDeviceChooseActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Every supported product, built once in initEvent; searches filter from this list and never
	 * change it.
	 */
	private ArrayList<SupportDeviceListItem> mAllDevices;
	/**
	 * The filtered lists bound to the two recyclers; each search clears and refills them in place.
	 */
	private ArrayList<SupportDeviceListItem> mWiFiDevices;
	private ArrayList<SupportDeviceListItem> mZigbeeDevices;

	private FamiliarRecyclerView mRecyclerWiFiDevices;
	private FamiliarRecyclerView mRecyclerZigbeeDevices;

	private ImageView mBackIv;
	private EditText mSearchEt;

	private RelativeLayout mWiFiDeviceTitleContainer;
	private RelativeLayout mZigbeeDeviceTitleContainer;

	/**
	 * Company gateways appended by CompanyGatewayCallback; the list stays empty until that request
	 * succeeds.
	 */
	private List<Gateway> mGatewayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_choose);
		StatusBarUtil.setTranslucent(this, 50);
		initView();
		initEvent();

		// The request starts only after initEvent has created mGatewayList, so the callback has a
		// list to append to.
		HttpManage httpManage = HttpManage.getInstance();
		httpManage.getCompanyGateway(UserManage.getInstance().getCompanyId(),
				new CompanyGatewayCallback(AddDeviceChooseActivity.this));
	}

	private void initView() {
		mSearchEt = (EditText) findViewById(R.id.edit_add_device_search);

		mRecyclerWiFiDevices = (FamiliarRecyclerView) findViewById(R.id.recycler_wifi);
		mRecyclerZigbeeDevices = (FamiliarRecyclerView) findViewById(R.id.recycler_zigbee);

		mWiFiDeviceTitleContainer = (RelativeLayout) findViewById(R.id.ll_wifi_device_container);
		mZigbeeDeviceTitleContainer = (RelativeLayout) findViewById(R.id.ll_zigbee_device_container);
		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_add_device_search);
		// setCompoundDrawables draws with the drawable's own bounds, so without this 40x40 box the
		// search icon would not show.
		drawable.setBounds(0, 0, 40, 40);// 设置图片大小
		mSearchEt.setCompoundDrawables(drawable, null, null, null);// 第一个参数表示左边的图片
		mBackIv = (ImageView) findViewById(R.id.title_bar_return);
	}

	private void initEvent() {
		mAllDevices = new ArrayList<>();

		mWiFiDevices = new ArrayList<>();
		mZigbeeDevices = new ArrayList<>();
		mGatewayList = new ArrayList<>();

		// Each item's name comes from the device type its product key maps to, and that name is
		// what the search matches against.
		for (String productKey : Constant.SMART_PERSON_All) {
			int deviceType = SmartHomeUtils.productKeyToDeviceType(productKey);
			String deviceName = SmartHomeUtils.typeToNikeName(deviceType);
			SupportDeviceListItem item = new SupportDeviceListItem(deviceName,
					productKey);
			mAllDevices.add(item);
		}

		// getSupportDevice only appends, so a key whose type is in both arrays would land in both
		// lists.
		getSupportDevice(mAllDevices, Constant.wifiAll, mWiFiDevices);
		getSupportDevice(mAllDevices, Constant.ZIG_BEE_ALL, mZigbeeDevices);

		showData(mRecyclerWiFiDevices, mWiFiDevices);
		showData(mRecyclerZigbeeDevices, mZigbeeDevices);

		mBackIv.setOnClickListener(this);
		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// These clears are required because getSupportDevice never clears its target;
				// without them each keystroke would stack copies of the items.
				mWiFiDevices.clear();
				mZigbeeDevices.clear();
				// An empty or blank query trims to "", which every name contains, so clearing the
				// box brings back all devices.
				String text = mSearchEt.getText().toString().trim();
				List<SupportDeviceListItem> originDeviceList = new ArrayList<>();
				for (int i = 0; i < mAllDevices.size(); i++) {
					SupportDeviceListItem item = mAllDevices.get(i);
					String deviceName = item.deviceName;
					int deviceType = SmartHomeUtils
							.productKeyToDeviceType(item.productKey);
					// A key that maps to -1 keeps the name stored on the item instead of a
					// looked-up one.
					if (deviceType != -1) {
						deviceName = SmartHomeUtils.typeToNikeName(deviceType);
					}
					// A plain case-sensitive substring test: the query "Gate" matches "Gateway",
					// but "gate" does not.
					if (deviceName.contains(text)) {
						originDeviceList.add(item);
					}
				}
				getSupportDevice(originDeviceList, Constant.wifiAll,
						mWiFiDevices);
				getSupportDevice(originDeviceList, Constant.ZIG_BEE_ALL,
						mZigbeeDevices);

				// A section header is hidden whenever its filtered list ends up empty. Only
				// searches run this.
				setListTitle();
				// New adapters are built over the same list objects that were just refilled.
				showData(mRecyclerWiFiDevices, mWiFiDevices);
				showData(mRecyclerZigbeeDevices, mZigbeeDevices);
			}
		});
	}

	private void setListTitle() {
		if (mWiFiDevices.size() > 0) {
			mWiFiDeviceTitleContainer.setVisibility(View.VISIBLE);
		} else {
			mWiFiDeviceTitleContainer.setVisibility(View.GONE);
		}

		if (mZigbeeDevices.size() > 0) {
			mZigbeeDeviceTitleContainer.setVisibility(View.VISIBLE);
		} else {
			mZigbeeDeviceTitleContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies into showDeviceList, in source order, each item whose mapped device type appears in
	 * typeList. Items whose type is not in typeList are skipped.
	 */
	private void getSupportDevice(List<SupportDeviceListItem> originDeviceList,
			int[] typeList, ArrayList<SupportDeviceListItem> showDeviceList) {
		for (SupportDeviceListItem item : originDeviceList) {
			int deviceType = SmartHomeUtils
					.productKeyToDeviceType(item.productKey);
			if (SmartHomeUtils.isContain(typeList, deviceType)) {
				showDeviceList.add(item);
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
		// Sends a broadcast with the action "show_nav" whenever this screen is destroyed.
		sendBroadcast(new Intent("show_nav"));
	}

	@Override
	public void onClick(View view) {
		// Handles taps on device rows, whose tag holds the item set in showData, and on the back
		// button.
		switch (view.getId()) {
		// 设备类型
		case R.id.container_device_type:
			if (view.getTag() != null || view.getTag() instanceof SupportDeviceListItem) {
				SupportDeviceListItem deviceListItem = (SupportDeviceListItem) view
						.getTag();
				final String productKey = deviceListItem.productKey;
				final String imageUrl = deviceListItem.image;
				Bundle bundle = new Bundle();
				bundle.putString("productKey", productKey);
				final int deviceType = SmartHomeUtils
						.productKeyToDeviceType(productKey);
				// WiFi types are checked first, so a type found in both arrays takes the WiFi
				// path. A type found in neither array does nothing.
				if (SmartHomeUtils.isContain(Constant.wifiAll, deviceType)) {
					// 说明是WiFi设备
					switch (deviceType) {
					// Both gateway models first show a same-network notice. Only its positive
					// button opens the wizard; the negative button just closes it.
					case Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW:
					case Constant.DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW_BANGXUN:
						showDialog(
								getString(R.string.msg_device_and_phone_in_same_wifi),
								getString(R.string.title_config_wifi),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(
												AddDeviceChooseActivity.this,
												ConfigurationWizardActivity.class);
										intent.putExtra("type", deviceType);
										intent.putExtra("productKey",
												productKey);
										intent.putExtra("imageUrl", imageUrl);
										startActivity(intent);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						break;
					// This type skips the wizard and goes to SetWiFiActivity, tagged with
					// activityType "addDevice".
					case Constant.DEVICE_TYPE.DEVICE_WIFI_SLEEP:
						Intent intent = new Intent(this, SetWiFiActivity.class);
						intent.putExtra("activityType", "addDevice");
						intent.putExtra("type", deviceType);
						intent.putExtra("productKey", productKey);
						intent.putExtra("imageUrl", imageUrl);
						startActivity(intent);
						break;
					// Any other WiFi type only shows a not-supported tip.
					default:
						SmartHomeUtils.shortInfoTips(getString(R.string.not_support_device_config));
						break;
					}
				} else if (SmartHomeUtils.isContain(Constant.ZIG_BEE_ALL,
						deviceType)) {
					// 说明是Zigbee设备
					GatewaySelectDialog dialog = new GatewaySelectDialog(this,
							R.style.NormalDialogStyle, mGatewayList);
					// The window is sized before show(), so the dialog opens at 95% width,
					// anchored to the bottom.
					setDialogSize(dialog.getWindow());
					dialog.setOnDialogClick(new GatewaySelectDialog.DialogOnClick() {
						@Override
						public void onNegtiveClick() {
							dialog.dismiss();
						}

						@Override
						public void onItemClick(Gateway gateway) {
							// Any status other than 1 shows the offline tip and keeps the dialog
							// open so another gateway can be picked.
							if (gateway.getDeviceStatus() != 1) {
								SmartHomeUtils
										.shortErrTips(getString(R.string.gateway_offline));
								return;
							}
							Intent intent = new Intent(
									AddDeviceChooseActivity.this,
									ConfigurationWizardActivity.class);
							intent.putExtra("type", deviceType);
							intent.putExtra("gateway_iotId", gateway.getIotId());
							intent.putExtra("productKey", productKey);
							startActivity(intent);
							// The dialog is dismissed after the wizard starts, with the chosen
							// gateway's iotId passed along.
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
			break;
		case R.id.title_bar_return:
			finish();
			break;
		}
	}

	private void showData(
			FamiliarRecyclerView recyclerView,
			List<SupportDeviceListItem> supportDeviceListItemList) {
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setHasFixedSize(true);
		FamiliarEasyAdapter<SupportDeviceListItem> adapter = new FamiliarEasyAdapter<SupportDeviceListItem>(
				this, R.layout.common_item_device_type,
				supportDeviceListItemList) {
			@Override
			public void onBindViewHolder(ViewHolder holder, int position) {
				// Guards against a position outside the current list, since the same list object
				// is cleared and refilled on each search.
				if (position < 0 || position >= supportDeviceListItemList.size()) {
					return;
				}

				SupportDeviceListItem deviceListItem = supportDeviceListItemList
						.get(position);
				View viewDeviceType = holder
						.findView(R.id.container_device_type);
				ImageView imgDeviceType = (ImageView) holder
						.findView(R.id.icon_device);
				TextView tvDeviceType = (TextView) holder
						.findView(R.id.txt_device_type);
				// The tag carries the item to onClick, which reads the product key and image from
				// it.
				viewDeviceType.setTag(deviceListItem);
				viewDeviceType.setOnClickListener(AddDeviceChooseActivity.this);

				int deviceType = SmartHomeUtils
						.productKeyToDeviceType(deviceListItem.productKey);

				// Loads the row icon from the item's image, using loading_transparent as the
				// placeholder.
				SmartHomeUtils.loadImage(BaseApplication.getMyApplication(),
						imgDeviceType, deviceType, 0,
						R.drawable.loading_transparent, deviceListItem.image);

				// The shown label comes from the two-argument typeToNikeName with 0, while
				// searching matches against the one-argument form.
				String deviceTypeName = SmartHomeUtils
						.typeToNikeName(SmartHomeUtils
								.productKeyToDeviceType(deviceListItem.productKey), 0);
				tvDeviceType.setText(deviceTypeName);
			}
		};
		recyclerView.setAdapter(adapter);
	}

	private void setDialogSize(Window window) {
		// Width is 95% of the screen: on a 1080-pixel screen this gives (int)(1080 * 0.95F) =
		// 1026. Height wraps the content.
		WindowManager.LayoutParams lp = window.getAttributes();
		//获得手机屏幕宽度
		int width = (int) (ScreenSizeUtils.getInstance(this).getScreenWidth() * 0.95F);
		//设置dialog的具体高度
		lp.width = width;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		//设置dialog在屏幕底部
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	private static class CompanyGatewayCallback extends JsonCallback<String> {

		/**
		 * Holds the activity weakly, so a pending request does not keep a closed screen in memory.
		 */
		private WeakReference<AddDeviceChooseActivity> addDeviceChooseActivity;

		public CompanyGatewayCallback(AddDeviceChooseActivity activity) {
			addDeviceChooseActivity = new WeakReference<>(activity);
		}

		@Override

		public void onSuccess(Response<String> response) {
			try {
				BaseApplication.getMyApplication().getLogger()
						.d("code:" + response.code() + "\tbody:" + response.body());
				// Malformed JSON or a missing "code" key falls through to the outer catch and is
				// only logged.
				JSONObject json = new JSONObject(response.body());
				// On success each element of "data" becomes a Gateway. A body without "data" adds
				// nothing.
				if (json.getInt("code") == HmHttpConstant.SUCCESS) {
					// 说明网关列表获取成功
					try {
						if (json.has("data")) {
							JSONArray jsonArray = json.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								Gateway gateway = new Gson().fromJson(jsonObject.toString(),
										Gateway.class);
								// Gateways are appended, not replaced. If parsing fails partway,
								// the ones already added stay in the list.
								addDeviceChooseActivity.get().mGatewayList.add(gateway);
							}
						}
					} catch (Exception ex) {
						// Only failures while reading "data" are caught here, so the error tip is
						// not shown for them.
						BaseApplication.getMyApplication().getLogger().e(ex);
					}
				} else {
					// 说明网关列表获取失败
					SmartHomeUtils.shortErrTips("" + json.getString("msg"));
				}
			} catch (Exception e) {
				BaseApplication.getMyApplication().getLogger().e(e);
			}
		}

		@Override
		public void onError(Response<String> response) {
			try {
				BaseApplication.getMyApplication().getLogger().e("code:" + response.code());
				// Shows the list-failure tip, then runs the base onError. Any exception, such as
				// from a collected activity, is logged.
				SmartHomeUtils.shortErrTips(addDeviceChooseActivity.get().getString(R.string.tips_get_gateway_list_fail));
				super.onError(response);
			} catch (Exception e) {
				BaseApplication.getMyApplication().getLogger().e(e);
			}
		}
	}
}
