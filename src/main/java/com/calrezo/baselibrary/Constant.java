/*
 * Holds the shared constants of the library, with no state and no behaviour. It has string key
 * names, event names and small int code sets for play mode, link type, dialogs, toasts and
 * payments, plus two device catalogues. DEVICE_TYPE gives each device model an int code, and
 * DEVICE_PRIDUCT_KEY gives most of the same models a string key under the same field name. The
 * top-level arrays group those codes or keys into families. The Wi-Fi and Zigbee families exist in
 * both forms, with the entries in matching order. Every field is static final, and every field
 * except the arrays is a compile-time constant.
 */
package com.calrezo.baselibrary;

/**
 * The scalar fields here are primitives or Strings set from literals, so javac copies their values
 * into each class that reads them. After changing a value, every module that uses it must be
 * recompiled, or it keeps the old value. The arrays are not constants in that sense; they are read
 * at run time.
 */
public class Constant {

    /**
     * Base address for the web pages. It ends in a slash, so a relative page path is appended
     * directly, and a path that starts with its own slash yields a doubled slash.
     */
    public static final String VUE_HOST_URL = "https://living.vendor.example/SmartPensionApp/heySmartPension/";
    /**
     * These are key names, not data: the quoted text is what gets stored or looked up. Renaming a
     * field is harmless, but changing the quoted text breaks any reader that still uses the old
     * text.
     */
    public static final String IMAGE_URL = "imageUrl";
    public static final String  PAY_ID = "payId";
    /**
     * The value is productID with a capital D, while PRODUCT_KEY below is productKey. String
     * comparison is case-sensitive, so productId would match neither.
     */
    public static final String PRODUCT_ID = "productID";

    /**
     * Play mode codes 1 to 3. Zero is not among them, so an int field that was never assigned
     * matches no mode.
     */
    public static class PlayMode{
        public static final int LIVE = 1;
        public static final int VOD = 2;
        public static final int EXO_HLS = 3;
    }

    public static final String TYPE = "type";
    /**
     * Key values mix snake case (product_name) and camel case (productID), so build no key from a
     * pattern; use the constant itself.
     */
    public static final String PRODUCT_NAME = "product_name";
    /**
     * Holds a bare host name with no scheme or port, so any connection string has to be built
     * around it.
     */
    public static final String MQTT_URI="omqtt.vendor.example";
    public static final String ICON_NUMBER = "icon_number";
    /**
     * This value uses a hyphen where the neighbouring keys use underscores; copy it exactly when
     * matching.
     */
    public static final String IS_SUB = "is-sub";
    public static final String LINK_TYPE = "link_type";
    public static final String DEVICE_MAC = "deviceMac";
    public static final String CONFIG_MODE = "config_mode";
    public static final String IOT_ID = "iot_id";
    public static final String PRODUCT_KEY = "productKey";
    public static final String EMQ_MESSAGE = "emq_message";
    public static final String EMQ_TOPIC = "emq_topic";
    public static final String ERROR_MSG = "errorMsg";
    /**
     * The field name is used as it stands, while its value reads gateway_iotId. Readers match on
     * the value, so the spelling of the field name has no effect at run time.
     */
    public static final String GATEWAT_IOTID = "gateway_iotId";
    public static final String WIFI_BSS_ID = "wifi_bss_id";
    /**
     * The value is simply password, unlike the more specific key names around it, so it can
     * collide with any other code that uses the same plain word as a key.
     */
    public static final String LOGIN_PASSWORD = "password";

    /**
     * Expected character count of a phone number string. An eleven-digit string has exactly this
     * length, while the same number with a country prefix or spaces is longer and no longer equals
     * it.
     */
    public static final int PHONE_LENGTH = 11;
    public static final String PHONE_NUM = "phone_num";

    /**
     * Link type codes run from 0 to 5 with no gaps. That lets one index an array of six entries
     * directly: BLE, which is 2, selects the third entry.
     */
    public static class LINK_TYPE_INT {
        public static final int WIFI_SMARTLINK = 0;
        public static final int WIFI_AP = 1;
        public static final int BLE = 2;
        public static final int SCAN = 3;
        /**
         * QR and SCAN are separate codes (4 and 3), so code that handles one does not handle the
         * other.
         */
        public static final int QR = 4;
        public static final int DEVICE_AP = 5;
    }

    /**
     * Event names, where the quoted text is what a receiver compares. All values here are
     * distinct, so no two events can be mistaken for each other. Several values differ from their
     * field names; for example, EMQ_CONNECT_SUCCESS carries emq_connect_succeed. Always refer to
     * the constant rather than retyping the text.
     */
    public static class Action {
        /**
         * The value is relogin, written as one word, so a comparison against re_login or reLogin
         * fails.
         */
        public static final String RELOGIN = "relogin";
        public static final String DEVICE_BIND_STATUS_CHANGE = "device_bind_status_change";
        public static final String SHOW_NAV = "show_nav";
        public static final String DISSMISS_NAV = "dissmiss_nav";
        public static final String ON_ADD_DEVICE = "on_add_device";
        /**
         * Shares its text with no key in the outer class, so using it as an event name cannot
         * clash with a key name.
         */
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String REFRESH_PERSON_DATA = "refresh_person_data";
        public static final String ON_DEVICE_MSG_REC = "on_device_msg_rec";
        public static final String ON_ALARM_COM = "on_alarm_com";
        public static final String DEVICE_STATUS_CHANGE = "device_status_change";
        public static final String EMQ_START = "emq_start";//开始emq服务
        public static final String EMQ_CONNECT_SUCCESS = "emq_connect_succeed";//连接成功
        public static final String EMQ_CONNECT_FAIL = "emq_connect_fail";//连接失败
        public static final String EMQ_CONNECTION_LOST = "emq_connection_lost";//连接断开
        /**
         * Publish, subscribe and unsubscribe each have a success name and a fail name. The two
         * values in a pair share their prefix and differ only in the last word (succeed or fail).
         */
        public static final String EMQ_PUBLISH_SUCCESS = "emq_publish_succeed";
        public static final String EMQ_PUBLISH_FAIL = "emq_publish_fail";
        /**
         * Uses succeed in both its field name and its value, while the publish and unsubscribe
         * names use SUCCESS in the field name and succeed in the value.
         */
        public static final String EMQ_SUBSCRIBE_SUCCEED = "emq_subscribe_succeed";
        public static final String EMQ_SUBSCRIBE_FAIL = "emq_subscribe_fail";
        public static final String EMQ_UNSUBSCRIBE_SUCCESS = "emq_unsubscribe_succeed";
        public static final String EMQ_UNSUBSCRIBE_FAIL = "emq_unsubscribe_fail";
        /**
         * All the EMQ names share the emq_ prefix, so a prefix test alone cannot tell connection
         * events from message or device events.
         */
        public static final String EMQ_MESSAGE_ARRIVED = "emq_message_arrived";
        /**
         * The Zigbee found, delete and found-message names are three separate events, and the
         * found and found-message values differ only by the _msg suffix.
         */
        public static final String EMQ_ZIGBEE_FOUND = "emq_zigbee_found";
        public static final String EMQ_ZIGBEE_DELETE = "emq_zigbee_delete";
        public static final String EMQ_ZIGBEE_FOUND_MSG = "emq_zigbee_found_msg";
        /**
         * The event, alarm, notice, property and service names are separate values, so a receiver
         * interested in more than one of them has to test each.
         */
        public static final String EMQ_EVENT_ACTION = "emq_event_action";
        public static final String EMQ_ALARM_ACTION = "emq_alarm_action";
        public static final String EMQ_NOTICE_ACTION = "emq_notice_action";
        public static final String EMQ_PROPERTY_CHANGE = "emq_property_change";
        public static final String EMQ_SERVICE_ACTION = "emq_service_action";
    }

    /**
     * Dialog kind names. SEL carries sheet, not sel, and SHEET_MORE carries sheetMore. An equality
     * test against sel therefore matches nothing in this group.
     */
    public static class DialogType {
        public static final String INPUT = "input";
        /**
         * INPUT, INPUTTEXT, INPUT_NUMBER and INPUT_MORE are four separate values. A test for input
         * matches only INPUT, not the other three.
         */
        public static final String INPUTTEXT = "inputText";
        public static final String INPUT_NUMBER = "inputNumber";
        public static final String INPUT_MORE = "inputMore";
        public static final String DEL = "del";
        public static final String SURE = "sure";
        public static final String SEL = "sheet";
        public static final String SHEET_MORE = "sheetMore";
        public static final String SELCITY = "selCity";
        /**
         * The date pickers come in three forms (selDate, selMonthMin and selHourMin), each matched
         * by its own exact text.
         */
        public static final String SELDATE = "selDate";
        public static final String SEL_MONTH_MIN = "selMonthMin";
        public static final String SEL_HOUR_MIN = "selHourMin";
    }

    /**
     * Toast style codes 1 to 7 in sequence. Zero is unused, so an unassigned int matches no style.
     */
    public static class TOST_TYPE {
        public static final int SUCCESS = 1;
        public static final int ERROR = 2;
        public static final int INFO = 3;
        public static final int WARNING = 4;
        /**
         * The name is kept as it stands; callers refer to it by this exact spelling.
         */
        public static final int NORAMl = 5;
        public static final int NORAML_ICON = 6;
        /**
         * CUSTOM is the highest code, 7, so a range check from SUCCESS to CUSTOM covers every
         * style here.
         */
        public static final int CUSTOM = 7;
    }

    /**
     * These arrays name DEVICE_PRIDUCT_KEY fields that are declared further down. That works
     * because those fields are compile-time constants, whose values are copied in when the array
     * is built during class initialisation. Besides detectors, this group lists SOS buttons, the
     * doorbell, SW and situation-switch keys. It also lists the AEP, telecom, unicom and 4G keys
     * that the int arrays keep in NB_4G_All.
     */
    public static final String[] TYPE_ALARM_DEVICE = {
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORS, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORS_HS1, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORS_HS8,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORS_ANNUAL_D1_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WATER, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WATER_HS1,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WATER_HS2WL_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WATER_ANNUAL_L1_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PIR,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PIR_ANNUAL_M1, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PIR_HS1,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_HS1, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_HS8,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_HS2SA_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_ANNUAL_S1, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_JT_HS1CG_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_JT_HS3CG_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_HS1,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_720NM_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_HS8CG_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_ANNUAL_G1,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOUND_AND_LIGHT_ALARM, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_CO, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_CO_JM_720ES_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SHOCK, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOS, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOS_HS2EB_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOS_HS8EB_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOS_HS8EB_EF_86, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PRESENCE_SENSOR_HS8OS_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PRESENCE_SENSOR, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PRESENCE_SENSOR_HS8OS_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_TEMPERATURE_DETECTOR_HS5HA_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GAS, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GAS_WS3CG, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GAS_720_NM_A,
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GAS_725N_A, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PIR_AEP, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_AEP,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_INDUSTRY, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOS_AEP, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORS_AEP,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORS_TELECOM, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_TELECOM, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOS_EM03,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_4G, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_INDUSTRY_MOBILE_UNICOM, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOS_MOBILE_UNICOM,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_MOBILE_UNICOM, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_AEP, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_MOBILE_UNICOM,
            DEVICE_PRIDUCT_KEY.DEVICE_NB_SMOKE_AEP, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_OCCUPANCY_SENSOR, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_OCCUPANCY_SENSOR_HS8MIS_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_OCCUPANCY_SENSOR_HS8MIS_86_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_OCCUPANCY_SENSOR_ANNUAL_M1,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SW, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SW_HS2RC_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORBELL, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS6SSB_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS6SSA_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS5SS_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SITUATION_SWITCH
    };

    /**
     * Puts temperature-humidity keys and air-quality keys in one group, so a membership test
     * against this array treats both kinds alike.
     */
    public static final String[] TYPE_THP_DEVICE = {DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THP, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THP_HS1HT_M,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THP_HS3HT_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THP_ANNUAL_H1, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THP,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_AIR, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_AIR_HS2QA_EA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_AIR_HS3AQ_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_AIR_HS8AQ_EFA
    };

    /**
     * Mixes Zigbee and Wi-Fi sockets, both plain and metering, so membership says only that the
     * key is some socket, not which radio or which kind.
     */
    public static final String[] PLUG_DEVICES_STRING = {
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PLUGIN, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PLUGIN_HS6ESK_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PLUGIN_HS5SK_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PLUGIN_HS5ESKB_W_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_METRTING_PLUGIN, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_METRTING_PLUGIN_HS5SK_EFA_GB16,
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_PLUGIN, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_METRTING_PLUGIN
    };

    /**
     * A one-element group holding the Wi-Fi sleep key. Its int code, 1049, appears in wifiAll.
     */
    public static final String[] SLEEP_BAR_DEVICES = {
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_SLEEP
    };

    /**
     * Java allows the trailing comma in an array initialiser, and it adds no element, so this
     * array has length one. The matching int code, 2014, is in NB_4G_All.
     */
    public static final String[] FALL_DEVICES = {
            DEVICE_PRIDUCT_KEY.DEVICE_XF_4G_DD,
    };

    /**
     * A one-element group. The int code of the same field name, 2016, is listed in NB_4G_All, not
     * in wifiAll or ZIG_BEE_ALL.
     */
    public static final String[] WATCH_DEVICES = {
            DEVICE_PRIDUCT_KEY.DEVICE_YM_SH_9W5H,
    };

    /**
     * A one-element group. Its int counterpart, 2017, is also kept in NB_4G_All.
     */
    public static final String[] CAMPUS_CARD_DEVICES = {
            DEVICE_PRIDUCT_KEY.DEVICE_TCP_YYK_9W5H,
    };

    /**
     * Four gateway keys. DEVICE_WIFI_GATEWAY and DEVICE_WIFI_GATEWAY_HS5GW_BANGXUN are not listed,
     * so a membership test against this array returns false for them.
     */
    public static final String[] GATEWAY_DEVICES_STRING = {
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GATEWAY_HS1GW_NEW, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GATEWAY_HS2GW,
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GATEWAY_HS8WG, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GATEWAY_HS5GW
    };

    //智能养老产品
    public final static String[] SMART_PERSON_All = {
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GATEWAY_HS5GW, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_SLEEP,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PIR, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORS_HS1,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THP, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PIR_HS1,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_HS1, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WATER_HS1,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOUND_AND_LIGHT_ALARM, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_CO,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_HS1, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOS
    };

    /**
     * String form of wifiAll: the same field names in the same order, so position i in each array
     * names the same model. The SMART_PERSON_All array just above is a separate mixed group (one
     * gateway, the sleep belt and Zigbee sensors) with no int counterpart.
     */
    public final static String[] SMART_PERSON_WIFI_ALL = {
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_SLEEP, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_METRTING_PLUGIN, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_PLUGIN,
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GAS, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_DOORS, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_AIR, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_IPC,
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GATEWAY_HS1GW_NEW, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GATEWAY_HS2GW, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GATEWAY_HS5GW,
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GATEWAY_HS5GW_BANGXUN, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_RC, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GAS_WS3CG,
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GATEWAY_HS8WG, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_DRYING_RACK, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_DRYING_RACK_EASY,
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GAS_720_NM_A, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_GAS_725N_A, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_AIR_WS3AQ_A,
            DEVICE_PRIDUCT_KEY.DEVICE_WIFI_AIR_WS2AQ_A, DEVICE_PRIDUCT_KEY.DEVICE_WIFI_SLEEP
    };
    //zigbee所有产品
    public final static String[] SMART_PERSON_ZIG_BEE_ALL = {
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_ONE_ONOFF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_TWO_ONOFF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THREE_ONOFF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PLUGIN, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_METRTING_PLUGIN, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_METOPE_PLUGIN,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DIMIMMER_SWITCH, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SITUATION_SWITCH, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WIRELESS_SWITCH,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_RGB, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_RGBW,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_FOUR_LIGHT, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_COLOR_TEMP, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORS,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORS_HS8, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORS_ANNUAL_D1_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WATER,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WATER_ANNUAL_L1_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PIR, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PIR_ANNUAL_M1,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_JT_HS3CG_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOUND_AND_LIGHT_ALARM, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_CO, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_CO_JM_720ES_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOS, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOS_HS8EB_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SOS_HS8EB_EF_86,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THP, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THP_HS3HT_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THP_ANNUAL_H1, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_AIR, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SHOCK,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SW, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_CURTAIN_CONTROLLER, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_CURTAIN_CONTROLLER_TY,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_DOORBELL, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_OCCUPANCY_SENSOR, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_RC,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WIRELESS_CCT, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WIRELESS_NIGHT_LIGHT,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_RELAY, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER_HS5CMR, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_ONE_ONOFF_HS5SW_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_TWO_ONOFF_HS5SW_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THREE_ONOFF_HS5SW_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PLUGIN_HS6ESK_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS6SSB_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS6SSA_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER_HS6CMR, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_ONE_ONOFF_HS6SW_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_TWO_ONOFF_HS6SW_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THREE_ONOFF_HS6SW_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_WIRELESS_SWITCH_HS5WS_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS5SS_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PRESENCE_SENSOR, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_ONE_ONOFF_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_TWO_ONOFF_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_THREE_ONOFF_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PLUGIN_HS5SK_EF, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_720NM_EF,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_AC_CONTROLLER_HS6AC_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_CENTRAL_AC_CONTROLLER,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK2, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_VALVE_MANIPULATOR, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_VALVE_MANIPULATOR_TY,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_CANISTER_LIGHT, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_ROLLER_SHUTTER, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_METRTING_PLUGIN_HS5SK_EFA_GB16,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_AIR_HS3AQ_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_TAKE_ELECTRIC_SWITCH, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_HS8,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_HS2SA_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SMOKE_ANNUAL_S1, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_TEMPERATURE_DETECTOR_HS5HA_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PUSH_WINDOW_CLEANER, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PLUGIN_HS5ESKB_W_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_SITUATION_SWITCH_HS2SS_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_PRESENCE_SENSOR_HS8OS_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_OCCUPANCY_SENSOR_HS8MIS_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_HS8CG_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_GAS_ANNUAL_G1, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_AIR_HS8AQ_EFA, DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_OCCUPANCY_SENSOR_HS8MIS_86_EFA,
            DEVICE_PRIDUCT_KEY.DEVICE_ZIGBEE_OCCUPANCY_SENSOR_ANNUAL_M1
    };

    /**
     * Int form of SMART_PERSON_WIFI_ALL; keep the two arrays in step when editing. Not every Wi-Fi
     * code falls in the 1040s: 424, 427, 428, 433 and 439 are Wi-Fi codes too, so a range test
     * such as 1041 to 1049 would miss them. Test membership in this array instead.
     */
    public static final int[] wifiAll = {
            DEVICE_TYPE.DEVICE_WIFI_SLEEP, DEVICE_TYPE.DEVICE_WIFI_METRTING_PLUGIN, DEVICE_TYPE.DEVICE_WIFI_PLUGIN,
            DEVICE_TYPE.DEVICE_WIFI_GAS, DEVICE_TYPE.DEVICE_WIFI_DOORS, DEVICE_TYPE.DEVICE_WIFI_AIR, DEVICE_TYPE.DEVICE_WIFI_IPC,
            DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS1GW_NEW, DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS2GW, DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW,
            DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS5GW_BANGXUN, DEVICE_TYPE.DEVICE_WIFI_RC, DEVICE_TYPE.DEVICE_WIFI_GAS_WS3CG,
            DEVICE_TYPE.DEVICE_WIFI_GATEWAY_HS8WG, DEVICE_TYPE.DEVICE_WIFI_DRYING_RACK, DEVICE_TYPE.DEVICE_WIFI_DRYING_RACK_EASY,
            DEVICE_TYPE.DEVICE_WIFI_GAS_720_NM_A, DEVICE_TYPE.DEVICE_WIFI_GAS_725N_A, DEVICE_TYPE.DEVICE_WIFI_AIR_WS3AQ_A,
            DEVICE_TYPE.DEVICE_WIFI_AIR_WS2AQ_A, DEVICE_TYPE.DEVICE_WIFI_SLEEP
    };

    /**
     * Int form of SMART_PERSON_ZIG_BEE_ALL, entry for entry in the same order. Zigbee codes are
     * split between small values (1 to 71) and the 400s, so a contiguous range test cannot replace
     * this list.
     */
    public static final int[] ZIG_BEE_ALL = {
            DEVICE_TYPE.DEVICE_ZIGBEE_ONE_ONOFF, DEVICE_TYPE.DEVICE_ZIGBEE_TWO_ONOFF, DEVICE_TYPE.DEVICE_ZIGBEE_THREE_ONOFF,
            DEVICE_TYPE.DEVICE_ZIGBEE_PLUGIN, DEVICE_TYPE.DEVICE_ZIGBEE_METRTING_PLUGIN, DEVICE_TYPE.DEVICE_ZIGBEE_METOPE_PLUGIN,
            DEVICE_TYPE.DEVICE_ZIGBEE_DIMIMMER_SWITCH, DEVICE_TYPE.DEVICE_ZIGBEE_SITUATION_SWITCH, DEVICE_TYPE.DEVICE_ZIGBEE_WIRELESS_SWITCH,
            DEVICE_TYPE.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED, DEVICE_TYPE.DEVICE_ZIGBEE_RGB, DEVICE_TYPE.DEVICE_ZIGBEE_RGBW,
            DEVICE_TYPE.DEVICE_ZIGBEE_FOUR_LIGHT, DEVICE_TYPE.DEVICE_ZIGBEE_COLOR_TEMP, DEVICE_TYPE.DEVICE_ZIGBEE_DOORS,
            DEVICE_TYPE.DEVICE_ZIGBEE_DOORS_HS8, DEVICE_TYPE.DEVICE_ZIGBEE_DOORS_ANNUAL_D1_EFA, DEVICE_TYPE.DEVICE_ZIGBEE_WATER,
            DEVICE_TYPE.DEVICE_ZIGBEE_WATER_ANNUAL_L1_EFA, DEVICE_TYPE.DEVICE_ZIGBEE_PIR, DEVICE_TYPE.DEVICE_ZIGBEE_PIR_ANNUAL_M1,
            DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE, DEVICE_TYPE.DEVICE_ZIGBEE_GAS, DEVICE_TYPE.DEVICE_ZIGBEE_GAS_JT_HS3CG_EFA,
            DEVICE_TYPE.DEVICE_ZIGBEE_SOUND_AND_LIGHT_ALARM, DEVICE_TYPE.DEVICE_ZIGBEE_CO, DEVICE_TYPE.DEVICE_ZIGBEE_CO_JM_720ES_EF,
            DEVICE_TYPE.DEVICE_ZIGBEE_SOS, DEVICE_TYPE.DEVICE_ZIGBEE_SOS_HS8EB_EF, DEVICE_TYPE.DEVICE_ZIGBEE_SOS_HS8EB_EF_86,
            DEVICE_TYPE.DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK, DEVICE_TYPE.DEVICE_ZIGBEE_THP, DEVICE_TYPE.DEVICE_ZIGBEE_THP_HS3HT_EFA,
            DEVICE_TYPE.DEVICE_ZIGBEE_THP_ANNUAL_H1, DEVICE_TYPE.DEVICE_ZIGBEE_AIR, DEVICE_TYPE.DEVICE_ZIGBEE_SHOCK,
            DEVICE_TYPE.DEVICE_ZIGBEE_SW, DEVICE_TYPE.DEVICE_ZIGBEE_CURTAIN_CONTROLLER, DEVICE_TYPE.DEVICE_ZIGBEE_CURTAIN_CONTROLLER_TY,
            DEVICE_TYPE.DEVICE_ZIGBEE_DOORBELL, DEVICE_TYPE.DEVICE_ZIGBEE_OCCUPANCY_SENSOR, DEVICE_TYPE.DEVICE_ZIGBEE_RC,
            DEVICE_TYPE.DEVICE_ZIGBEE_WIRELESS_CCT, DEVICE_TYPE.DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER, DEVICE_TYPE.DEVICE_ZIGBEE_WIRELESS_NIGHT_LIGHT,
            DEVICE_TYPE.DEVICE_ZIGBEE_RELAY, DEVICE_TYPE.DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER_HS5CMR, DEVICE_TYPE.DEVICE_ZIGBEE_ONE_ONOFF_HS5SW_EF,
            DEVICE_TYPE.DEVICE_ZIGBEE_TWO_ONOFF_HS5SW_EF, DEVICE_TYPE.DEVICE_ZIGBEE_THREE_ONOFF_HS5SW_EF, DEVICE_TYPE.DEVICE_ZIGBEE_PLUGIN_HS6ESK_EF,
            DEVICE_TYPE.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS6SSB_EF, DEVICE_TYPE.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS6SSA_EF,
            DEVICE_TYPE.DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER_HS6CMR, DEVICE_TYPE.DEVICE_ZIGBEE_ONE_ONOFF_HS6SW_EF,
            DEVICE_TYPE.DEVICE_ZIGBEE_TWO_ONOFF_HS6SW_EF, DEVICE_TYPE.DEVICE_ZIGBEE_THREE_ONOFF_HS6SW_EF,
            DEVICE_TYPE.DEVICE_ZIGBEE_WIRELESS_SWITCH_HS5WS_EF, DEVICE_TYPE.DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS5SS_EF,
            DEVICE_TYPE.DEVICE_ZIGBEE_PRESENCE_SENSOR, DEVICE_TYPE.DEVICE_ZIGBEE_ONE_ONOFF_EFA, DEVICE_TYPE.DEVICE_ZIGBEE_TWO_ONOFF_EFA,
            DEVICE_TYPE.DEVICE_ZIGBEE_THREE_ONOFF_EFA, DEVICE_TYPE.DEVICE_ZIGBEE_PLUGIN_HS5SK_EF, DEVICE_TYPE.DEVICE_ZIGBEE_GAS_720NM_EF,
            DEVICE_TYPE.DEVICE_ZIGBEE_AC_CONTROLLER_HS6AC_EFA, DEVICE_TYPE.DEVICE_ZIGBEE_CENTRAL_AC_CONTROLLER,
            DEVICE_TYPE.DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK2, DEVICE_TYPE.DEVICE_ZIGBEE_VALVE_MANIPULATOR, DEVICE_TYPE.DEVICE_ZIGBEE_VALVE_MANIPULATOR_TY,
            DEVICE_TYPE.DEVICE_ZIGBEE_CANISTER_LIGHT, DEVICE_TYPE.DEVICE_ZIGBEE_ROLLER_SHUTTER, DEVICE_TYPE.DEVICE_ZIGBEE_METRTING_PLUGIN_HS5SK_EFA_GB16,
            DEVICE_TYPE.DEVICE_ZIGBEE_AIR_HS3AQ_EFA, DEVICE_TYPE.DEVICE_ZIGBEE_TAKE_ELECTRIC_SWITCH, DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_HS8,
            DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_HS2SA_EFA, DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_ANNUAL_S1, DEVICE_TYPE.DEVICE_ZIGBEE_TEMPERATURE_DETECTOR_HS5HA_EFA,
            DEVICE_TYPE.DEVICE_ZIGBEE_PUSH_WINDOW_CLEANER, DEVICE_TYPE.DEVICE_ZIGBEE_PLUGIN_HS5ESKB_W_EFA, DEVICE_TYPE.DEVICE_ZIGBEE_SITUATION_SWITCH_HS2SS_EFA,
            DEVICE_TYPE.DEVICE_ZIGBEE_PRESENCE_SENSOR_HS8OS_EFA, DEVICE_TYPE.DEVICE_ZIGBEE_OCCUPANCY_SENSOR_HS8MIS_EFA, DEVICE_TYPE.DEVICE_ZIGBEE_GAS_HS8CG_EFA,
            DEVICE_TYPE.DEVICE_ZIGBEE_GAS_ANNUAL_G1, DEVICE_TYPE.DEVICE_ZIGBEE_AIR_HS8AQ_EFA, DEVICE_TYPE.DEVICE_ZIGBEE_OCCUPANCY_SENSOR_HS8MIS_86_EFA,
            DEVICE_TYPE.DEVICE_ZIGBEE_OCCUPANCY_SENSOR_ANNUAL_M1
    };

    /**
     * Several field names here say ZIGBEE, yet these codes are kept out of ZIG_BEE_ALL and grouped
     * here instead. All values lie between 2000 and 2017, but 2012 and 2013 are not listed, so
     * test membership, not range.
     */
    public static final int[] NB_4G_All = {
            DEVICE_TYPE.DEVICE_ZIGBEE_PIR_AEP, DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_AEP, DEVICE_TYPE.DEVICE_ZIGBEE_GAS_INDUSTRY,
            DEVICE_TYPE.DEVICE_ZIGBEE_SOS_AEP, DEVICE_TYPE.DEVICE_ZIGBEE_DOORS_AEP, DEVICE_TYPE.DEVICE_ZIGBEE_DOORS_TELECOM,
            DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_TELECOM, DEVICE_TYPE.DEVICE_ZIGBEE_SOS_EM03, DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_4G,
            DEVICE_TYPE.DEVICE_ZIGBEE_GAS_INDUSTRY_MOBILE_UNICOM, DEVICE_TYPE.DEVICE_ZIGBEE_SOS_MOBILE_UNICOM, DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_MOBILE_UNICOM,
            DEVICE_TYPE.DEVICE_XF_4G_DD, DEVICE_TYPE.DEVICE_NB_SMOKE_AEP, DEVICE_TYPE.DEVICE_YM_SH_9W5H, DEVICE_TYPE.DEVICE_TCP_YYK_9W5H
    };

    /**
     * Smoke and gas codes from both radios. For example, DEVICE_WIFI_GAS (1044) is here next to
     * Zigbee smoke codes, so membership does not imply a Zigbee device.
     */
    public static final int[] DEVICE_ZIGBEE_REMOTE_MUTE_DEVICES = {
            DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_ANNUAL_S1, DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_HS8, DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE_HS2SA_EFA,
            DEVICE_TYPE.DEVICE_WIFI_GAS, DEVICE_TYPE.DEVICE_ZIGBEE_SMOKE, DEVICE_TYPE.DEVICE_ZIGBEE_GAS_ANNUAL_G1,
            DEVICE_TYPE.DEVICE_ZIGBEE_GAS_HS8CG_EFA, DEVICE_TYPE.DEVICE_WIFI_GAS_725N_A, DEVICE_TYPE.DEVICE_WIFI_GAS_720_NM_A,
            DEVICE_TYPE.DEVICE_ZIGBEE_GAS_720NM_EF, DEVICE_TYPE.DEVICE_ZIGBEE_GAS_JT_HS3CG_EFA
    };

    /**
     * Numeric model codes. No two fields in this table share a value, which is what lets a switch
     * statement list them as separate cases. A new code equal to an existing one would be rejected
     * by the compiler if both appear in the same switch.
     */
    public static class DEVICE_TYPE {
        /**
         * The VDEVICE_ codes start at 100001, far above every real device code in this table (the
         * largest is 4001), so a threshold test can separate virtual from real devices.
         */
        public final static int VDEVICE_STB = 100001;
        public final static int VDEVICE_TV = 100002;
        public final static int VDEVICE_DVD = 100003;
        public final static int VDEVICE_PROJECTOR = 100005;
        public final static int VDEVICE_FAN = 100006;
        public final static int VDEVICE_AIR = 100007;
        public final static int VDEVICE_LIGHT = 100008;
        public final static int VDEVICE_BOX = 1000010;
        public final static int VDEVICE_SWEEPER = 1000012;
        public final static int VDEVICE_AUDIO = 1000013;
        public final static int VDEVICE_CAMERA = 1000014;
        public final static int VDEVICE_PURIFIER = 1000015;
        public final static int VDEVICE_CUSTOM = 1000099;

        /**
         * 2049 sits apart from the other Wi-Fi codes, most of which lie in the 1040s.
         */
        public final static int DEVICE_WIFI_IPC = 2049;//摄像头
        public final static int DEVICE_WIFI_SLEEP = 1049;//睡眠带
        public final static int DEVICE_NBIOT_GAS_MOBILE = 3003;//移动可燃气报警器
        public final static int DEVICE_NBIOT_SMOKE_MOBILE = 3002;//移动烟感报警器
        public final static int DEVICE_ZIGBEE_SMOKE_MOBILE_UNICOM = 2011;//联通烟感报警器
        public final static int DEVICE_ZIGBEE_GAS_MOBILE_UNICOM = 2013;//联通可燃气报警器
        public final static int DEVICE_ZIGBEE_GAS_INDUSTRY = 2002;//工业可燃气报警器
        public final static int DEVICE_ZIGBEE_GAS_INDUSTRY_MOBILE_UNICOM = 2009;//联通工业可燃气报警器
        public final static int DEVICE_NBIOT_GAS = 3001;//可燃气报警器
        public final static int DEVICE_NBIOT_SMOKE = 3000;//烟感报警器
        /**
         * Within 3000 to 3007, each smoke code is even and the gas code with the same suffix is
         * the next odd number: 3000/3001, 3002/3003, 3004/3005 and 3006/3007.
         */
        public final static int DEVICE_NBIOT_GAS_EASY = 3005;
        public final static int DEVICE_NBIOT_SMOKE_EASY = 3004;
        /**
         * The original Zigbee smoke and gas detectors use small codes (20 and 22), unlike their
         * later models, which use codes in the 400s.
         */
        public final static int DEVICE_ZIGBEE_SMOKE = 20;//烟感报警器（zigbee）
        public final static int DEVICE_ZIGBEE_GAS = 22;//可燃气报警器（zigbee）
        public final static int DEVICE_ZIGBEE_SOS_MOBILE_UNICOM = 2010;//联通SOS报警器
        public final static int DEVICE_NBIOT_GAS_UNICOM = 3007;//联通可燃气报警器
        public final static int DEVICE_NBIOT_SMOKE_UNICOM = 3006;//联通烟感报警器
        /**
         * 4000 and DEVICE_4G_AIR_HS3AQ_EFA (4001) are the only codes in the 4000s; neither is
         * listed in any of the int arrays above.
         */
        public final static int DEVICE_GPS_WATCH = 4000;
        public final static int DEVICE_ZIGBEE_DOORBELL = 14;

        //门磁
        public static final int DEVICE_ZIGBEE_DOORS = 17;//门磁WL-51Y-JP(HS1)
        /**
         * Door sensor codes follow no numeric pattern: 17, 437 and 455, plus the carrier variants
         * 2004 and 2005. Recognising every door sensor therefore means listing each code.
         */
        public static final int DEVICE_ZIGBEE_DOORS_HS8 = 437;//门磁HS8DS-EF-xxxy
        public static final int DEVICE_ZIGBEE_DOORS_AEP = 2004;//AEP门磁
        public static final int DEVICE_ZIGBEE_DOORS_ANNUAL_D1_EFA = 455;//Annual-D1-EFA门磁
        public static final int DEVICE_ZIGBEE_DOORS_TELECOM = 2005;//电信门磁

        //电信zigbee烟感
        public static final int DEVICE_ZIGBEE_SMOKE_TELECOM = 2006;//电信烟感报警器
        //可燃气
        public static final int DEVICE_ZIGBEE_GAS_720NM_EF = 422;//720 NM-EF 可燃气探测
        /**
         * The gas detector models are spread over 22, 422, 446, 453, 459, 2002, 2009, 2012 and
         * 2013, so no single range covers them.
         */
        public static final int DEVICE_ZIGBEE_GAS_HS8CG_EFA = 446;//HS8CG-EFA可燃气
        public static final int DEVICE_ZIGBEE_GAS_ANNUAL_G1 = 453;//可燃气（移动，联通，电信）
        public static final int DEVICE_ZIGBEE_GAS_AEP = 2012; //zigbee AEP
        public static final int DEVICE_ZIGBEE_GAS_JT_HS3CG_EFA = 459;

        //烟感
        public static final int DEVICE_ZIGBEE_SMOKE_HS8 = 445;//HS8SA
        /**
         * This smoke model has no model comment. Its code 454 sits among the other annual models
         * in the 450s (452 to 458).
         */
        public static final int DEVICE_ZIGBEE_SMOKE_ANNUAL_S1 = 454;
        public static final int DEVICE_ZIGBEE_SMOKE_HS2SA_EFA = 460;//HS2SA
        public static final int DEVICE_ZIGBEE_SMOKE_4G = 2008;
        public static final int DEVICE_ZIGBEE_SMOKE_AEP = 2001;
        //zigbee 温湿度
        public final static int DEVICE_ZIGBEE_THP = 21;//无线温湿度探测器(HT-51Y-JP)(zigbee)
        /**
         * The temperature-humidity models are 21, 435 and 457. All three are in ZIG_BEE_ALL.
         */
        public final static int DEVICE_ZIGBEE_THP_HS3HT_EFA = 435;
        public final static int DEVICE_ZIGBEE_THP_ANNUAL_H1 = 457;//温湿度

        //人体移动探测器
        public static final int DEVICE_ZIGBEE_PIR = 19;//人体移动探测器(zigbee)
        /**
         * 436 is placed among the motion detector codes but is not one of them; its position in
         * the file carries no meaning.
         */
        public final static int DEVICE_ZIGBEE_PUSH_WINDOW_CLEANER = 436;//推窗器
        public final static int DEVICE_ZIGBEE_PIR_AEP = 2000;//AEP人体移动探测器
        public final static int DEVICE_ZIGBEE_PIR_ANNUAL_M1 = 452;//人体移动探测器

        //水检测器
        public static final int DEVICE_ZIGBEE_WATER = 18;//水检测器
        public static final int DEVICE_ZIGBEE_WATER_ANNUAL_L1_EFA = 456;//水检测探测器

        /**
         * Sits apart from DEVICE_ZIGBEE_OCCUPANCY_SENSOR (29) and the other occupancy codes (448,
         * 458), so match occupancy models by listing each code.
         */
        public final static int DEVICE_ZIGBEE_OCCUPANCY_SENSOR_HS8MIS_EFA = 444;//人体在位探测器

        /**
         * Zigbee socket codes are 67, 68, 71, 405, 421, 431 and 438; the Wi-Fi sockets are 1041
         * and 1042.
         */
        public final static int DEVICE_ZIGBEE_PLUGIN = 67;//智能计量插座S1
        public final static int DEVICE_ZIGBEE_METRTING_PLUGIN = 68;//智能计量插座
        public final static int DEVICE_ZIGBEE_METOPE_PLUGIN = 71;//MetOpe S1
        public final static int DEVICE_ZIGBEE_METRTING_PLUGIN_HS5SK_EFA_GB16 = 431;
        public final static int DEVICE_ZIGBEE_PLUGIN_HS5ESKB_W_EFA = 438;
        public final static int DEVICE_ZIGBEE_PLUGIN_HS5SK_EF = 421;
        public final static int DEVICE_WIFI_METRTING_PLUGIN = 1042;//网络插座

        /**
         * The Wi-Fi remote uses 100, well below the other Wi-Fi codes. It is not to be confused
         * with the virtual device codes, which start at 100001.
         */
        public final static int DEVICE_WIFI_RC = 100;//遥控器

        /**
         * The Zigbee remote is 5 and the relay is 6; both are in ZIG_BEE_ALL.
         */
        public final static int DEVICE_ZIGBEE_RC = 5;//遥控器

        public final static int DEVICE_ZIGBEE_RELAY = 6;//继电器

        public final static int DEVICE_ZIGBEE_DIMIMMER_SWITCH = 16;//调光开关
        public final static int DEVICE_ZIGBEE_WIRELESS_SWITCH = 13;//无线开关

        /**
         * 1041 is the lowest of the 1040s Wi-Fi block, whose codes run 1041 to 1049 with 1044
         * through 1046 as gas, door and gas models.
         */
        public final static int DEVICE_WIFI_PLUGIN = 1041;//智能插座

        //气体探测器 WS2A CG-17
        public final static int DEVICE_WIFI_GAS = 1044;//WS2A CG-17
        /**
         * 1046 is in the 1040s, while the next two Wi-Fi gas models (439 and 428) sit in the 400s
         * among Zigbee codes. Only list membership tells them apart.
         */
        public final static int DEVICE_WIFI_GAS_WS3CG = 1046;
        public final static int DEVICE_WIFI_GAS_725N_A = 439;
        public final static int DEVICE_ZIGBEE_CO_JM_720ES_EF = 451;//CO探测器JM-720ES-EF
        public final static int DEVICE_WIFI_GAS_720_NM_A = 428;

        /**
         * Both drying racks use codes in the 400s despite being Wi-Fi models; they appear in
         * wifiAll.
         */
        public final static int DEVICE_WIFI_DRYING_RACK = 427;
        public final static int DEVICE_WIFI_DRYING_RACK_EASY = 433;

        //门磁
        public final static int DEVICE_WIFI_DOORS = 1045;//门磁 WTS2A CG-17

        //空气质量
        public final static int DEVICE_WIFI_AIR = 1043;//空气质量探测器（WTS2A AQ-16A）
        /**
         * The Wi-Fi air-quality codes are 1043, 1047 and 1048; the Zigbee ones are 26, 432 and
         * 447.
         */
        public static final int DEVICE_WIFI_AIR_WS3AQ_A = 1047;//空气质量（WS3AQ-A&WS2AQ-A）
        public final static int DEVICE_WIFI_AIR_WS2AQ_A = 1048;
        public final static int DEVICE_ZIGBEE_AIR = 26;
        public final static int DEVICE_ZIGBEE_AIR_HS3AQ_EFA = 432;
        public final static int DEVICE_ZIGBEE_AIR_HS8AQ_EFA = 447;

        public final static int DEVICE_ZIGBEE_COLOR_TEMP = 11;//zigbee色温灯
        public final static int DEVICE_ZIGBEE_RGB = 1;//zigbee RGB
        /**
         * Each gang count has four models. Single: 2, 415, 402 and 409. Double: 3, 416, 403 and
         * 410. Triple: 4, 417, 404 and 411. Within each family, the three newer codes lie 411, 400
         * and 407 above the base code.
         */
        public final static int DEVICE_ZIGBEE_THREE_ONOFF = 4;//zigbee三开关
        public final static int DEVICE_ZIGBEE_THREE_ONOFF_EFA = 417;//zigbee三开关
        public final static int DEVICE_ZIGBEE_THREE_ONOFF_HS6SW_EF = 411;//HS6SW-EF-3.0
        public final static int DEVICE_ZIGBEE_THREE_ONOFF_HS5SW_EF = 404;//HS5SW-EF-3.0
        public final static int DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER_HS5CMR = 401;//HS5CMR-EF-3.0
        public final static int DEVICE_ZIGBEE_PLUGIN_HS6ESK_EF = 405;//HS6ESK-EFA-5.0
        /**
         * 406, 407, 413 and 15 are all fixed-action situation switches, while 9 and 440 are the
         * non-fixed ones.
         */
        public final static int DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS6SSB_EF = 406;//HS6SSB-EFA-5.0
        public final static int DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS6SSA_EF = 407;//HS6SSA-EFA-5.0
        public final static int DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS5SS_EF = 413;//情景开关固定执行
        public final static int DEVICE_ZIGBEE_SITUATION_SWITCH_HS2SS_EFA = 440;
        /**
         * The curtain codes are 31, 69, 401, 408, 429 and 449, so no range check covers them.
         */
        public final static int DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER_HS6CMR = 408;//窗帘HS6CMR-EF
        public final static int DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER = 31;
        public final static int DEVICE_ZIGBEE_TWO_ONOFF = 3;//zigbee双开关
        public final static int DEVICE_ZIGBEE_TWO_ONOFF_EFA = 416;
        public final static int DEVICE_ZIGBEE_TWO_ONOFF_HS5SW_EF = 403;
        public final static int DEVICE_ZIGBEE_TWO_ONOFF_HS6SW_EF = 410;
        public final static int DEVICE_ZIGBEE_ONE_ONOFF = 2;//zigbee单开关
        public final static int DEVICE_ZIGBEE_ONE_ONOFF_HS5SW_EF = 402;
        public final static int DEVICE_ZIGBEE_ONE_ONOFF_HS6SW_EF = 409;
        public final static int DEVICE_ZIGBEE_CURTAIN_CONTROLLER_TY = 449;//涂鸦云窗帘
        public final static int DEVICE_ZIGBEE_CURTAIN_CONTROLLER = 69;//窗帘
        public final static int DEVICE_ZIGBEE_ONE_ONOFF_EFA = 415;//zigbee单开关
        /**
         * The two lock models are 70 and 420; both are in ZIG_BEE_ALL.
         */
        public final static int DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK = 70;//智能门锁（DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK）
        public final static int DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK2 = 420;//智能门锁Lock - S1-HEA-2.0
        public final static int DEVICE_ZIGBEE_LAMP_HOLDER = 8;//zigbee灯座

        /**
         * 429 is a curtain-like model listed with the curtain controllers in ZIG_BEE_ALL.
         */
        public final static int DEVICE_ZIGBEE_ROLLER_SHUTTER = 429;//开合帘

        /**
         * The thermostat code 27 is in none of the int arrays above.
         */
        public final static int DEVICE_ZIGBEE_THERMOSTAT = 27;

        /**
         * The gateways are 769 to 773 except HS8WG, which is 424. A range test of 769 to 773
         * therefore misses HS8WG and includes the bare DEVICE_WIFI_GATEWAY code, which wifiAll
         * does not list.
         */
        public final static int DEVICE_WIFI_GATEWAY = 769;//wifi 网关
        public final static int DEVICE_WIFI_GATEWAY_HS1GW_NEW = 770;//wifi 网关
        public final static int DEVICE_WIFI_GATEWAY_HS5GW = 772;//wifi
        public final static int DEVICE_WIFI_GATEWAY_HS8WG = 424;//wifi
        public final static int DEVICE_WIFI_GATEWAY_HS2GW = 771;//HS2GW
        public final static int DEVICE_WIFI_GATEWAY_HS5GW_BANGXUN = 773;//HS5GW-EF-3.0

        /**
         * The two presence models are 414 and 443; both are in ZIG_BEE_ALL.
         */
        public final static int DEVICE_ZIGBEE_PRESENCE_SENSOR = 414;
        public final static int DEVICE_ZIGBEE_PRESENCE_SENSOR_HS8OS_EFA = 443;//在位探测器

        public final static int DEVICE_ZIGBEE_WIRELESS_NIGHT_LIGHT = 32;//夜灯

        public final static int DEVICE_ZIGBEE_WIRELESS_SWITCH_HS5WS_EF = 412;//HS5WS-EF

        /**
         * The SOS codes are 49, 441 and 442 for Zigbee and 2003, 2007 and 2010 for the AEP and
         * carrier models. Only the last three are in NB_4G_All.
         */
        public final static int DEVICE_ZIGBEE_SOS = 49;//ZIGEE SOS
        public final static int DEVICE_ZIGBEE_SW = 50;//zigbee SW
        public final static int DEVICE_ZIGBEE_SOS_AEP = 2003;//AEP SOS
        public final static int DEVICE_ZIGBEE_SOS_EM03 = 2007;//电信SOS报警器
        public final static int DEVICE_ZIGBEE_SOS_HS8EB_EF = 441;//electrical call bell
        public final static int DEVICE_ZIGBEE_SOS_HS8EB_EF_86 = 442;//electrical call bell

        public final static int DEVICE_ZIGBEE_TAKE_ELECTRIC_SWITCH = 430;//zigbee发电开关

        /**
         * 23 is listed both in ZIG_BEE_ALL and in the string alarm groups under its key.
         */
        public final static int DEVICE_ZIGBEE_SOUND_AND_LIGHT_ALARM = 23;//声光报警器

        /**
         * The two valve models are 423 and 450; each appears in ZIG_BEE_ALL.
         */
        public final static int DEVICE_ZIGBEE_VALVE_MANIPULATOR = 423;//阀门
        public final static int DEVICE_ZIGBEE_VALVE_MANIPULATOR_TY = 450;//阀门

        public final static int DEVICE_TCP_YYK_9W5H = 2017;

        /**
         * The occupancy codes 29, 448 and 458 sit far apart, so each has to be listed.
         */
        public final static int DEVICE_ZIGBEE_CANISTER_LIGHT = 425;//罐头的灯
        public final static int DEVICE_ZIGBEE_OCCUPANCY_SENSOR = 29;
        public final static int DEVICE_ZIGBEE_OCCUPANCY_SENSOR_ANNUAL_M1 = 458;
        public final static int DEVICE_ZIGBEE_OCCUPANCY_SENSOR_HS8MIS_86_EFA = 448;
        public final static int DEVICE_ZIGBEE_SHOCK = 28;//震动
        public static final int DEVICE_YM_SH_9W5H = 2016;
        public static final int DEVICE_4G_AIR_HS3AQ_EFA = 4001;
        public static final int DEVICE_NB_SMOKE_AEP = 2015;

        /**
         * The low Zigbee codes 1 to 16 are all used by lights, switches, remotes and the relay,
         * except 7, which no field here takes.
         */
        public final static int DEVICE_ZIGBEE_FOUR_LIGHT = 10;//四线灯
        public final static int DEVICE_ZIGBEE_SITUATION_SWITCH = 9;//情景开关
        public final static int DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED = 15;//情景开关固定执行HS2OS-EFA-4.0
        public static final int DEVICE_ZIGBEE_RGBW = 12;//zigbee RGBW
        public static final int DEVICE_ZIGBEE_WIRELESS_CCT = 30;//无线色温开关
        /**
         * 999 is in none of the arrays above.
         */
        public static final int DEVICE_ZIGBEE_AIKS_LK_JC100S = 999;

        /**
         * CO is 24 and illuminance is 25. Only CO appears in ZIG_BEE_ALL.
         */
        public static final int DEVICE_ZIGBEE_CO = 24;
        public static final int DEVICE_ZIGBEE_ILLUMINANCE = 25;

        public static final int DEVICE_XF_4G_DD = 2014;

        public static final int DEVICE_ZIGBEE_TEMPERATURE_DETECTOR_HS5HA_EFA = 434;

        /**
         * The two air-conditioning controllers are 418 and 419; both are in ZIG_BEE_ALL.
         */
        public static final int DEVICE_ZIGBEE_AC_CONTROLLER_HS6AC_EFA = 418;//HS6AC-EFA-5.0 多空调控制器
        public static final int DEVICE_ZIGBEE_CENTRAL_AC_CONTROLLER = 419;//中央空调220V版
    }

    /**
     * String keys, mostly under the same field names as DEVICE_TYPE, so code holding a model's
     * name can take either its int code or its key. Lookups compare whole strings and are
     * case-sensitive, so a key read from a message must match exactly.
     */
    public static class DEVICE_PRIDUCT_KEY {
        /**
         * Unlike the other keys, this value is the same digits as DEVICE_TYPE.DEVICE_WIFI_GATEWAY,
         * so a key check and a code check for this gateway can both see 769, one as text and one
         * as a number.
         */
        public static final String DEVICE_WIFI_GATEWAY = "769";
        public static final String DEVICE_WIFI_GATEWAY_HS1GW_NEW = "a1x89u9s4YT";
        public static final String DEVICE_WIFI_GATEWAY_HS2GW = "a1HQEQ5xKUl";
        public static final String DEVICE_WIFI_GATEWAY_HS5GW = "a1CjMGMxQN4";
        public static final String DEVICE_WIFI_GATEWAY_HS5GW_BANGXUN = "a1hfLE4b49k";
        public static final String DEVICE_WIFI_GATEWAY_HS8WG = "a1f246ZpqCV";

        public static final String DEVICE_WIFI_IPC = "a1Dz0TRocK0";
        public static final String DEVICE_WIFI_SLEEP = "a1Y1tmA5oWo";
        public static final String DEVICE_WIFI_RC = "a1EkqzIPF15";
        public static final String DEVICE_WIFI_PLUGIN = "a1pV6Nlyeym";
        public static final String DEVICE_WIFI_METRTING_PLUGIN = "a1IgROfZQyC";
        public static final String DEVICE_WIFI_DOORS = "a1Rqw90O774";
        public static final String DEVICE_WIFI_DRYING_RACK = "a183XaDGXFm";
        public static final String DEVICE_WIFI_DRYING_RACK_EASY = "a1zfAXemfMG";
        public static final String DEVICE_WIFI_GAS = "a1S8RngdDYg";
        public static final String DEVICE_WIFI_GAS_720_NM_A = "a1hcIHaq2GA";
        public static final String DEVICE_WIFI_GAS_725N_A = "a1SnUaaTGPi";
        public static final String DEVICE_WIFI_GAS_WS3CG = "a1SdxCGNv6u";
        public static final String DEVICE_WIFI_AIR = "a1WzgmcNhBA";
        public static final String DEVICE_WIFI_AIR_WS2AQ_A = "a1HeeVuWILH";
        public static final String DEVICE_WIFI_AIR_WS3AQ_A = "a1qN9kTXeba";

        public static final String DEVICE_4G_AIR_HS3AQ_EFA = "a1m0XwMzW9h";
        /**
         * These four NB-IoT keys repeat their own field names as their values. They are the only
         * keys here that DEVICE_TYPE matches with codes (3000 to 3003).
         */
        public static final String DEVICE_NBIOT_GAS = "DEVICE_NBIOT_GAS";
        public static final String DEVICE_NBIOT_GAS_MOBILE = "DEVICE_NBIOT_GAS_MOBILE";
        public static final String DEVICE_NBIOT_SMOKE = "DEVICE_NBIOT_SMOKE";
        public static final String DEVICE_NBIOT_SMOKE_MOBILE = "DEVICE_NBIOT_SMOKE_MOBILE";
        public static final String DEVICE_NB_SMOKE_AEP = "a1RFWinEh5";
        public static final String DEVICE_TCP_YYK_9W5H = "a1bCF2zkOb";
        public static final String DEVICE_XF_4G_DD = "a1e2TKZEZzg";
        public static final String DEVICE_YM_SH_9W5H = "a1rtdH9w5h";

        //门磁
        public static final String DEVICE_ZIGBEE_DOORS = "a1PRMNxMvtV";
        /**
         * Not all keys have the same length; for example, this one is one character shorter than
         * DEVICE_ZIGBEE_DOORS. A length check cannot validate keys.
         */
        public static final String DEVICE_ZIGBEE_DOORS_AEP = "a1btnusS55";
        public static final String DEVICE_ZIGBEE_DOORS_ANNUAL_D1_EFA = "a1fJb4piRyr";
        /**
         * Some keys have no field of the same name in DEVICE_TYPE: this one, and the HS1 gas,
         * smoke, motion and water keys among others. Those models appear in the string arrays but
         * have no int code here.
         */
        public static final String DEVICE_ZIGBEE_DOORS_HS1 = "a1KXEBj3E8m";
        public static final String DEVICE_ZIGBEE_DOORS_HS8 = "a19l6VMhoqy";
        public static final String DEVICE_ZIGBEE_DOORS_TELECOM = "a1fXHIjSWA";

        //可燃气
        public static final String DEVICE_ZIGBEE_GAS = "a15n85AkhkJ";
        public static final String DEVICE_ZIGBEE_GAS_720NM_EF = "a1SKLTnPf2N";
        public static final String DEVICE_ZIGBEE_GAS_AEP = "a1a2bce70a";
        public static final String DEVICE_ZIGBEE_GAS_ANNUAL_G1 = "a1gSBjPZUHt";
        public static final String DEVICE_ZIGBEE_GAS_HS1 = "a1MRX1wTh78";
        public static final String DEVICE_ZIGBEE_GAS_HS8CG_EFA = "a1D3lb8JI1w";
        public static final String DEVICE_ZIGBEE_GAS_INDUSTRY = "a1qyUSmjnj";
        public static final String DEVICE_ZIGBEE_GAS_INDUSTRY_MOBILE_UNICOM = "a1DoxNLsVj";
        public static final String DEVICE_ZIGBEE_GAS_JT_HS1CG_EFA = "a1V3HEgNNj7";
        public static final String DEVICE_ZIGBEE_GAS_JT_HS3CG_EFA = "a1MgZKHeLBW";
        public static final String DEVICE_ZIGBEE_GAS_MOBILE_UNICOM = "a1543822ba";
        public static final String DEVICE_ZIGBEE_CO = "a1dlgiSYgux";
        public static final String DEVICE_ZIGBEE_CO_JM_720ES_EF = "a1Dr2WAOoJL";

        //烟感
        public static final String DEVICE_ZIGBEE_SMOKE = "a19kSeJ7R7k";
        public static final String DEVICE_ZIGBEE_SMOKE_4G = "a1mJSxByk8";
        public static final String DEVICE_ZIGBEE_SMOKE_AEP = "a1YZzXosox";
        public static final String DEVICE_ZIGBEE_SMOKE_ANNUAL_S1 = "a1xapaNpxgM";
        public static final String DEVICE_ZIGBEE_SMOKE_HS1 = "a1vmgx9oc8f";
        public static final String DEVICE_ZIGBEE_SMOKE_HS2SA_EFA = "a1Es0jC0rgS";
        public static final String DEVICE_ZIGBEE_SMOKE_HS8 = "a1dlBisDqpu";
        public static final String DEVICE_ZIGBEE_SMOKE_MOBILE_UNICOM = "a1KSYW9bzg";
        public static final String DEVICE_ZIGBEE_SMOKE_TELECOM = "a1Zwbp8wG6";

        //SOS
        public static final String DEVICE_ZIGBEE_SOS = "a1ruJJmct8V";
        public static final String DEVICE_ZIGBEE_SOS_AEP = "a1inOqnCRp";
        public static final String DEVICE_ZIGBEE_SOS_EM03 = "a19lK1JD53";
        public static final String DEVICE_ZIGBEE_SOS_HS2EB_EF = "a1AX3F6SPYL";
        public static final String DEVICE_ZIGBEE_SOS_HS8EB_EF = "a1u5UeHGRjY";
        public static final String DEVICE_ZIGBEE_SOS_HS8EB_EF_86 = "a1saKVx0g8d";
        public static final String DEVICE_ZIGBEE_SOS_MOBILE_UNICOM = "a1j22EasPO";

        //人体移动探测器
        public static final String DEVICE_ZIGBEE_PIR = "a1uHm4alRyZ";
        public static final String DEVICE_ZIGBEE_PIR_AEP = "a1nsCcAvYR";
        public static final String DEVICE_ZIGBEE_PIR_ANNUAL_M1 = "a1Tb0TR3i1O";
        public static final String DEVICE_ZIGBEE_PIR_HS1 = "a15OlZi4Ff6";

        //水检测器
        public static final String DEVICE_ZIGBEE_WATER = "a1McZ5KnsJg";
        public static final String DEVICE_ZIGBEE_WATER_ANNUAL_L1_EFA = "a1qXCo9Etd1";
        public static final String DEVICE_ZIGBEE_WATER_HS1 = "a1yY24jjGX4";
        /**
         * Has no DEVICE_TYPE counterpart, so it is reachable only through TYPE_ALARM_DEVICE.
         */
        public static final String DEVICE_ZIGBEE_WATER_HS2WL_EF = "a1DXmRK0Qed";

        //温湿度、空气质量
        public static final String DEVICE_ZIGBEE_THP = "a1k0AxUzVTL";
        public static final String DEVICE_ZIGBEE_THP_ANNUAL_H1 = "a10uhmXN0dI";
        /**
         * Like HS2QA_EA below, this key has no int code and appears only in TYPE_THP_DEVICE.
         */
        public static final String DEVICE_ZIGBEE_THP_HS1HT_M = "a1YfIKAd3X3";
        public static final String DEVICE_ZIGBEE_THP_HS3HT_EFA = "a1bHxp1inRN";
        public static final String DEVICE_ZIGBEE_AIR = "a1SCmC9FfaO";
        public static final String DEVICE_ZIGBEE_AIR_HS2QA_EA = "a1sdKKMPzEC";
        public static final String DEVICE_ZIGBEE_AIR_HS3AQ_EFA = "a1r55vKEwMD";
        public static final String DEVICE_ZIGBEE_AIR_HS8AQ_EFA = "a1jVRqO3BY1";
        public static final String DEVICE_ZIGBEE_TEMPERATURE_DETECTOR_HS5HA_EFA = "a11CtpfY9vZ";

        //在位探测器
        public static final String DEVICE_ZIGBEE_OCCUPANCY_SENSOR = "a103gcGis3c";
        public static final String DEVICE_ZIGBEE_OCCUPANCY_SENSOR_ANNUAL_M1 = "a14WWVFQcyk";
        public static final String DEVICE_ZIGBEE_OCCUPANCY_SENSOR_HS8MIS_86_EFA = "a1jGPvSAKyR";
        public static final String DEVICE_ZIGBEE_OCCUPANCY_SENSOR_HS8MIS_EFA = "a1VqqF2ncXH";
        public static final String DEVICE_ZIGBEE_PRESENCE_SENSOR = "a1IU7PGIV39";
        public static final String DEVICE_ZIGBEE_PRESENCE_SENSOR_HS8OS_EFA = "a1lhAjyG2qj";

        //插座
        public static final String DEVICE_ZIGBEE_PLUGIN = "a12v8Wb2Z5l";
        public static final String DEVICE_ZIGBEE_PLUGIN_HS5ESKB_W_EFA = "a1ddWddW1bC";
        public static final String DEVICE_ZIGBEE_PLUGIN_HS5SK_EF = "a1iK5sNcwqK";
        public static final String DEVICE_ZIGBEE_PLUGIN_HS6ESK_EF = "a1oL53wfGrE";
        public static final String DEVICE_ZIGBEE_METOPE_PLUGIN = "a1zP4fPd8GE";
        public static final String DEVICE_ZIGBEE_METRTING_PLUGIN = "a17yjZEyQ2n";
        public static final String DEVICE_ZIGBEE_METRTING_PLUGIN_HS5SK_EFA_GB16 = "a1mGGnmULtF";

        //开关
        public static final String DEVICE_ZIGBEE_ONE_ONOFF = "a10JtQvkE8b";
        public static final String DEVICE_ZIGBEE_ONE_ONOFF_EFA = "a1sdpQn0aze";
        public static final String DEVICE_ZIGBEE_ONE_ONOFF_HS5SW_EF = "a160lyXK5l8";
        public static final String DEVICE_ZIGBEE_ONE_ONOFF_HS6SW_EF = "a1lgRZabW7Q";
        public static final String DEVICE_ZIGBEE_TWO_ONOFF = "a1ZPUlQeVTb";
        public static final String DEVICE_ZIGBEE_TWO_ONOFF_EFA = "a1mdZNNRzUg";
        public static final String DEVICE_ZIGBEE_TWO_ONOFF_HS5SW_EF = "a1zP8xwaYbE";
        public static final String DEVICE_ZIGBEE_TWO_ONOFF_HS6SW_EF = "a1vfmKaJm8v";
        public static final String DEVICE_ZIGBEE_THREE_ONOFF = "a1wkTM7fc8C";
        public static final String DEVICE_ZIGBEE_THREE_ONOFF_EFA = "a1VMPLpgO3U";
        public static final String DEVICE_ZIGBEE_THREE_ONOFF_HS5SW_EF = "a18T2uZ9MGr";
        public static final String DEVICE_ZIGBEE_THREE_ONOFF_HS6SW_EF = "a1xTH78n4yv";
        public static final String DEVICE_ZIGBEE_DIMIMMER_SWITCH = "a10IT1fil6K";
        public static final String DEVICE_ZIGBEE_WIRELESS_SWITCH = "a1hvQ7wYWlv";
        public static final String DEVICE_ZIGBEE_WIRELESS_SWITCH_HS5WS_EF = "a1TH8i6mKrg";
        public static final String DEVICE_ZIGBEE_TAKE_ELECTRIC_SWITCH = "a1X03gnw1Pe";
        public static final String DEVICE_ZIGBEE_SW = "a16moehSqZW";
        /**
         * Has no DEVICE_TYPE counterpart. It appears only in the string alarm group, while
         * DEVICE_ZIGBEE_SW also has code 50.
         */
        public static final String DEVICE_ZIGBEE_SW_HS2RC_EF = "a1b0EmTFskJ";

        //情景开关
        public static final String DEVICE_ZIGBEE_SITUATION_SWITCH = "a1x89u9s4YJ";
        public static final String DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED = "a1ZYrvj8CcM";
        public static final String DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS5SS_EF = "a1YtIXSCSkt";
        public static final String DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS6SSA_EF = "a1XTMXKVG4K";
        public static final String DEVICE_ZIGBEE_SITUATION_SWITCH_FIXED_HS6SSB_EF = "a1VmXmNIqI9";
        public static final String DEVICE_ZIGBEE_SITUATION_SWITCH_HS2SS_EFA = "a1TMgxXcVfY";

        //灯
        public static final String DEVICE_ZIGBEE_RGB = "a1tmIqWTJBb";
        public static final String DEVICE_ZIGBEE_RGBW = "a1x89u9s4YM";
        /**
         * Has no DEVICE_TYPE counterpart and is in none of the arrays above.
         */
        public static final String DEVICE_ZIGBEE_RGB_BELT = "a1qcAkg9bQg";
        public static final String DEVICE_ZIGBEE_COLOR_TEMP = "a1SAZcJAfsL";
        public static final String DEVICE_ZIGBEE_FOUR_LIGHT = "a1x89u9s4YK";
        public static final String DEVICE_ZIGBEE_LAMP_HOLDER = "a1x89u9s4YH";
        public static final String DEVICE_ZIGBEE_CANISTER_LIGHT = "a15zHegSFWA";
        public static final String DEVICE_ZIGBEE_WIRELESS_CCT = "a1Xv4Sw4ygO";
        public static final String DEVICE_ZIGBEE_WIRELESS_NIGHT_LIGHT = "a1fRWoX7ptI";
        public static final String DEVICE_ZIGBEE_ILLUMINANCE = "a1x89u9s4YR";

        //窗帘
        public static final String DEVICE_ZIGBEE_CURTAIN_CONTROLLER = "a1CtNzclbi8";
        public static final String DEVICE_ZIGBEE_CURTAIN_CONTROLLER_TY = "a1CkTXJi6CZ";
        public static final String DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER = "a1JB63S2uXp";
        public static final String DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER_HS5CMR = "a10bJBq2HgO";
        public static final String DEVICE_ZIGBEE_WIRELESS_CURTAIN_CONTROLLER_HS6CMR = "a1S48nousxV";
        public static final String DEVICE_ZIGBEE_ROLLER_SHUTTER = "a1bjwXnNCld";
        public static final String DEVICE_ZIGBEE_PUSH_WINDOW_CLEANER = "a1yoDIHWzBN";

        public static final String DEVICE_ZIGBEE_AC_CONTROLLER_HS6AC_EFA = "a1uLfl8oM3R";
        public static final String DEVICE_ZIGBEE_CENTRAL_AC_CONTROLLER = "a1lAhrwhT6T";
        public static final String DEVICE_ZIGBEE_AIKS_LK_JC100S = "a1aPANmKp10";
        public static final String DEVICE_ZIGBEE_DOORBELL = "a16vNQN9ATV";
        public static final String DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK = "a18ZSt3MeL3";
        public static final String DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK2 = "a1x5kXIIgeT";
        public static final String DEVICE_ZIGBEE_RC = "a18bqdipdQI";
        public static final String DEVICE_ZIGBEE_RELAY = "a1uIpqbYE3O";
        public static final String DEVICE_ZIGBEE_SHOCK = "a1G28PoCyA0";
        public static final String DEVICE_ZIGBEE_SOUND_AND_LIGHT_ALARM = "a1VV3EXSvBC";
        public static final String DEVICE_ZIGBEE_THERMOSTAT = "a1x89u9s4YU";
        public static final String DEVICE_ZIGBEE_VALVE_MANIPULATOR = "a1R2cyklGlK";
        public static final String DEVICE_ZIGBEE_VALVE_MANIPULATOR_TY = "a1lk5AWbntc";

        //虚拟设备
        public static final String VIRTUAL_DEVICE_AIR = "a1Uyhgbt3jd";
        public static final String VIRTUAL_DEVICE_AIR2 = "a12Zf2ZupIq";
        public static final String VIRTUAL_DEVICE_TV = "a1rYOmk2EvI";
        public static final String VIRTUAL_DEVICE_TV2 = "a1I91ugsm5V";
        public static final String VIRTUAL_VDEVICE_PROJECTOR = "a1hd0ueby4o";
        public static final String VIRTUAL_VDEVICE_PROJECTOR2 = "a1UDWVE6dmo";
    }

    /**
     * A separate numbering from the VDEVICE_ codes in DEVICE_TYPE: a TV is 1 here but 100002
     * there, so values from the two tables must not be compared with each other.
     */
    public static class VDEVICE_TYPE {
        public final static int VDEVICE_TV = 1;//电视
        public final static int VDEVICE_VRC = 2;//电视线遥
        public final static int VDEVICE_DVD = 5;//DVD
        public final static int VDEVICE_CD = 7;
        public final static int VDEVICE_AUD = 6;
        public final static int VDEVICE_CUSTOM = 99;//自定义
        /**
         * VDEVICE_CUSTOM_TV shares 2 with VDEVICE_VRC, and VDEVICE_CUSTOM_AIR shares 7 with
         * VDEVICE_CD. A stored value of 2 or 7 cannot say which name of its pair it came from, and
         * one switch cannot list both names of a pair as separate cases.
         */
        public final static int VDEVICE_CUSTOM_TV = 2;//电视
        public final static int VDEVICE_CUSTOM_AIR = 7;//空调
        public final static int VDEVICE_OTHERS = 8;

        public final static int VDEVICE_TV_BOX = 10;
        public final static int VDEVICE_MEDIA_BOX = 11;
        public final static int VDEVICE_SAT_CBL = 12;
        public final static int VDEVICE_DVDBR = 13;
        /**
         * The projector is 36, outside the 0 to 13 and 25 to 99 groups used by the other kinds.
         */
        public final static int VDEVICE_PROJ = 36;//投影仪

        public final static int VDEVICE_AVR = 9;
        public final static int VDEVICE_TV_DISCRETE = 91;//电视
        public final static int VDEVICE_SAT_DISCRETE = 93;
        public final static int VDEVICE_AUD_DISCRETE = 96;

        /**
         * Zero is a real kind here, so an int field that was never assigned reads as AC.
         */
        public final static int VDEVICE_AC = 0;
        public final static int VDEVICE_LIGHTING = 25;
        public final static int VDEVICE_FAN = 68;
        public final static int VDEVICE_AC2_NO_LCND = 71;
        public final static int VDEVICE_FAN_HEATER = 76;
        public final static int VDEVICE_HUMIDIFIER = 75;
        public final static int VDEVICE_SOUNDBAR = 72;
        public final static int VDEVICE_AIR_PURIFIER = 73;
        public final static int VDEVICE_DEHUMIDIFIER = 74;
        public final static int VDEVICE_AC_CEILING = 80;
        public final static int VDEVICE_AC_TOWER_LCD = 81;
        public final static int VDEVICE_WINDOW_NO_LCD = 83;
        public final static int VDEVICE_TOWER_NO_LCD = 84;
        /**
         * The air-conditioner variants are 0 and 71, plus 78 through 85 except 83 and 84, which
         * are window and tower models without a screen.
         */
        public final static int VDEVICE_AC_SPLIT = 79;
        public final static int VDEVICE_AC_WINDOW_LCD = 78;
        public final static int VDEVICE_AC_PORTABLE_LCD = 82;
        public final static int VDEVICE_PORTABLE_NP_LCD = 85;
    }

    /**
     * Property name as the device reports it. The match is exact, including the capital J and S.
     */
    public static class DEVICE_PROP {
        public final static String JOIN_SET = "JoinSet";
    }

    /**
     * The status codes have gaps (4, 6, 8 and 9 are unused), so they cannot index an array without
     * a map.
     */
    public static class PaymentStatus {
        public static final int WAITING_PAYMENT = 1;
        public static final int SUCCEED_PAYMENT = 2;
        public static final int TIME_OUT_PAYMENT = 3;
        /**
         * There are two refund states, 5 and 7, so a test for any refund has to accept both.
         */
        public static final int REFUND_PAYMENT_WECHAT = 5;
        public static final int REFUND_PAYMENT = 7;
        /**
         * Cancel is 10, the largest status, so a test such as status >= TIME_OUT_PAYMENT also
         * catches refunds and cancel, not just timeouts.
         */
        public static final int CANCEL_PAYMENT = 10;
    }

    /**
     * Payment channel codes 1 to 3 in sequence; zero is not a channel.
     */
    public static class PaymentType {
        public static final int WECHAT_PAY = 1;
        public static final int ALI_PAY = 2;
        public static final int UNION_PAY = 3;
    }

    /**
     * OTHER is 10, declared after 12 and 13. Declaration order does not follow numeric order, and
     * 4 to 9 and 11 are unused.
     */
    public static class PaymentContent {
        public static final int SMS = 1;
        public static final int VOICE = 2;
        public static final int MAIL = 3;
        public static final int IPC_CLOUD_STORAGE = 12;
        public static final int VIP_MUSIC_MEMBER = 13;
        public static final int OTHER = 10;
    }

    /**
     * Success is zero, and each failure is a distinct negative value from -1000 down to -1005. A
     * sign check therefore separates success from these failures, and the exact value names the
     * cause.
     */
    public static class PayResult {
        public static final int PAYCODE_OK = 0; //支付成功
        public static final int PAYCODE_NETWORK_EXCEPTION = -1000;  //网络连接异常
        public static final int PAYCODE_INVALID_CHANNEL = -1001;    //支付参数错误
        public static final int PAYCODE_UNSUPPORT = -1002;  //不支持的渠道类型
        public static final int PAYCODE_CANCEL = -1003; //取消支付
        public static final int PAYCODE_CHANNEL_ERROR = -1004;  //当前渠道支付错误
        public static final int PAYCODE_FAIL_ERROR = -1005; //支付失败
    }


}
