package com.calrezo.baselibrary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrezo.back.SimpleTargetCallback;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.R;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Toasts, the device catalogue lookups over Constant's tables, and small checks used across the app.
 */
public class SmartHomeUtils {

    /**
     * Product key -> device type and device type -> field name, built once from
     * Constant.DEVICE_PRIDUCT_KEY and Constant.DEVICE_TYPE, which name the same model by the same
     * field name.
     */
    private static HashMap<String, Integer> keyToType;
    private static HashMap<Integer, String> typeToField;

    public static void shortErrTips(String msg) {
        Toast.makeText(BaseApplication.getMyApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void shortInfoTips(String msg) {
        Toast.makeText(BaseApplication.getMyApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void shortSucceedTips(String msg) {
        Toast.makeText(BaseApplication.getMyApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Built once. keyToType is the built flag and is assigned last, after typeToField.
     */
    private static synchronized void initCatalogue() {
        if (keyToType != null) {
            return;
        }
        HashMap<String, Integer> keys = new HashMap<>();
        HashMap<Integer, String> names = new HashMap<>();
        try {
            for (Field field : Constant.DEVICE_TYPE.class.getFields()) {
                // If two fields share a type code, the later one in getFields order wins.
                names.put(field.getInt(null), field.getName());
            }
            for (Field field : Constant.DEVICE_PRIDUCT_KEY.class.getFields()) {
                try {
                    // Matched by field name. For example, DEVICE_PRIDUCT_KEY.X = "k" with
                    // DEVICE_TYPE.X = 5 maps "k" to 5.
                    keys.put((String) field.get(null), Constant.DEVICE_TYPE.class.getField(field.getName()).getInt(null));
                } catch (NoSuchFieldException e) {
                    // a product key with no device type
                }
            }
        } catch (IllegalAccessException e) {
            // What was read before the failure is still kept. The catalogue is set anyway and
            // never retried.
            BaseApplication.getMyApplication().getLogger().e(e);
        }
        typeToField = names;
        keyToType = keys;
    }

    /**
     * @return the Constant.DEVICE_TYPE code of the product key, -1 when it has none
     */
    public static int productKeyToDeviceType(String productKey) {
        initCatalogue();
        // A null or unknown key gives -1.
        Integer type = productKey == null ? null : keyToType.get(productKey);
        return type == null ? -1 : type;
    }

    /**
     * No product id table is kept in the app, so no product key has an id.
     */
    public static String productKeyToProductId(String productKey) {
        return "";
    }

    /**
     * The model's name from its Constant.DEVICE_TYPE field, e.g. "ZIGBEE PIR"; "" for an unknown type.
     */
    public static String typeToNikeName(int type) {
        initCatalogue();
        String field = typeToField.get(type);
        if (field == null) {
            return "";
        }
        if (field.startsWith("DEVICE_")) {
            // 7 is the length of "DEVICE_". For example, "DEVICE_ZIGBEE_PIR" becomes "ZIGBEE PIR".
            field = field.substring(7);
        }
        return field.replace('_', ' ');
    }

    /**
     * There are no per-icon names, so every icon number gives the type's name.
     */
    public static String typeToNikeName(int type, int iconNumber) {
        return typeToNikeName(type);
    }

    public static boolean isNBor4G_device(int type) {
        return isContain(Constant.NB_4G_All, type);
    }

    public static boolean isContain(int[] array, int value) {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean isContain(String[] array, String value) {
        for (String item : array) {
            // The array must hold no null. A null value matches nothing.
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Weak: shorter than 8 characters, or made of only one kind of character (only digits, only
     * letters or only other signs).
     */
    public static boolean isWeakPassword(String password) {
        if (password == null || password.length() < 8) {
            return true;
        }
        boolean digit = false, letter = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Only ASCII digits and letters count; accented letters count as other signs. For
            // example, "abcd1234" is not weak, while "abcdefgh" and "12345678" are weak.
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                other = true;
            }
        }
        return (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0) < 2;
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a connected active Wi-Fi network counts. Mobile or ethernet gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isZh(Context context) {
        // Matches any Chinese locale, whatever the region.
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On Android 8 and later this list holds only this app's services, so only own class names
        // can match.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the device's first non-loopback IPv4 address, "" when it has none
     */
    public static String getIPAddress() {
        try {
            // Interfaces come in the system's order, so with both Wi-Fi and mobile up, either
            // address can be returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
        return "";
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size (-1) gets a 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Device icon: there are no local icons per type, so the product's image URL is loaded and
     * kept in the icon cache.
     */
    public static void loadImage(Context context, ImageView view, int deviceType, int iconNumber, int placeholderRes, String url) {
        // The icon is saved to the cache and not rounded.
        loadImage(context, view, url, placeholderRes, true, false);
    }

    /**
     * Shows the placeholder, then loads url into the view (ImageView content, else background).
     * The view is tagged with url, so SimpleTargetCallback drops the result of an older load.
     * A cached icon for url is shown at once.
     */
    public static void loadImage(Context context, View view, String url, int placeholderRes, boolean needSave, boolean round) {
        // Tagged under a resource id, so it does not replace the view's plain tag.
        view.setTag(R.drawable.bg_custom_layout_send, url);
        Drawable cached = DrawableIconUtils.getInstance().getDrawableIcon(url);
        // A cache hit shows the icon without the placeholder and starts no load.
        if (cached != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(cached);
            } else {
                view.setBackground(cached);
            }
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(placeholderRes);
        } else {
            view.setBackgroundResource(placeholderRes);
        }
        // On a failed load, Glide shows the placeholder.
        Glide.with(context).load(url).apply(new RequestOptions().error(placeholderRes))
                .into(new SimpleTargetCallback<Drawable>(view, url, needSave, round));
    }
}
