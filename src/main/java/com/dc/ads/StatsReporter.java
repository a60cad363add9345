/*
 * Turns numeric placement, ad network and ad type codes into readable event names and reports them
 * through Umeng's MobclickAgent.onEvent, each with a country attribute from LocationInfoBean. init
 * must run before anything else, since it supplies the context and the location bean that the
 * reporting methods share. Per-ad methods build names of the form
 * placement_network_type_action_count and pass them to three base reporters that differ only in
 * their extra attribute. The total methods send one event named by network and then, through
 * trackTotal, a second named by placement and tagged with the network. Logging goes through
 * Logger, so it prints only when Logger is enabled.
 */
package com.dc.ads;

import android.content.Context;

import com.dc.core.ad.model.AdInfoBean;
import com.dc.core.bean.LocationInfoBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatsReporter {
    private final static String TAG = StatsReporter.class.getSimpleName();

    /**
     * Context handed to every MobclickAgent.onEvent call; null until init runs.
     */
    public static Context appContext;
    /**
     * Source of the country attribute; null until init, so any reporting method that reads it
     * throws NullPointerException if called first.
     */
    private static LocationInfoBean locationInfo;

    public static void init(Context app) {
        // A second init replaces both the context and the location bean.
        StatsReporter.appContext = app;
        locationInfo = new LocationInfoBean(appContext);
    }

    /**
     * Base reporter for per-ad events: logs the id, then sends it with country as the only
     * attribute.
     */
    public static void trackEvent(String eventId) {
        Logger.logError(TAG, eventId);
        HashMap<String, String> params = new HashMap<>();
        params.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(appContext, eventId, params);
    }

    public static void trackDuplicateEvent(String eventId, boolean duplicate) {
        Logger.logError(TAG, eventId + " --- [duplicate]:" + duplicate);
        HashMap<String, String> params = new HashMap<>();
        // The duplicate attribute is added only when true, so a first show is sent with country
        // alone.
        if (duplicate) {
            params.put("duplicate", "" + duplicate);
        }
        params.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(appContext, eventId, params);
    }

    public static void trackErrorEvent(String eventId, String error) {
        Logger.logError(TAG, eventId + " --- e:" + error);
        HashMap<String, String> params = new HashMap<>();
        // The error text is sent as given under "adError".
        params.put("adError", error);
        params.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(appContext, eventId, params);
    }

    public static void trackLoad(int placementId, int adNetwork,
                                 int adType) {
        // For example trackLoad(3, 2, 3) sends "lock_fb_native_load_count"; an unmapped code
        // contributes "unknown" to the name instead of failing.
        String eventId = getPlacementName(placementId) + "_"
                + getAdNetworkName(adNetwork) + "_"
                + getAdTypeName(adType)
                + "_load_count";
        trackEvent(eventId);
    }

    public static void trackClick(int placementId, int adNetwork,
                                  int adType) {
        // Same composition as trackLoad with the "_click_count" suffix.
        String eventId = getPlacementName(placementId) + "_"
                + getAdNetworkName(adNetwork) + "_"
                + getAdTypeName(adType)
                + "_click_count";
        trackEvent(eventId);
    }

    public static void trackShow(int placementId, int adNetwork,
                                 int adType, long lastShowTime) {
        // A non-zero lastShowTime marks a repeat show: trackShow(7, 3, 4, 0) sends
        // "splash_admob_int_show_count" without the duplicate attribute, while any other time adds
        // duplicate=true.
        String eventId = getPlacementName(placementId) + "_"
                + getAdNetworkName(adNetwork) + "_"
                + getAdTypeName(adType)
                + "_show_count";
        trackDuplicateEvent(eventId, lastShowTime != 0);
    }

    public static void trackLoadError(int placementId, int adNetwork,
                                      int adType, String error) {
        // The error string travels as the adError attribute through trackErrorEvent.
        String eventId = getPlacementName(placementId) + "_"
                + getAdNetworkName(adNetwork) + "_"
                + getAdTypeName(adType)
                + "_error_count";
        trackErrorEvent(eventId, error);
    }

    // Only logged, not reported
    public static void trackDismiss(int placementId, int adNetwork,
                                    int adType) {
        // Composed exactly like the other per-ad names.
        String eventId = getPlacementName(placementId) + "_"
                + getAdNetworkName(adNetwork) + "_"
                + getAdTypeName(adType)
                + "_dismiss_count";
        Logger.logError(TAG, eventId);
    }

    /*
     * total count start
     */

    public static void trackTotalError(AdInfoBean adInfoBean, String error) {
        // Named by network alone, e.g. network 3 gives "admob_total_error_count", with the
        // placement sent as the position attribute.
        String eventId = getAdNetworkName(adInfoBean.getAdSource().getNetworkType()) + "_total_error_count";
        HashMap<String, String> params = new HashMap<>();
        params.put("country", locationInfo.getCountry());
        params.put("ErrorCode", error);
        params.put("position", getPlacementName(adInfoBean.getPosition()));
        MobclickAgent.onEvent(appContext, eventId, params);

        // The placement-keyed event from trackTotal carries only country and source, so the error
        // code appears only on the network-keyed event above.
        trackTotal(adInfoBean, "_total_error_count");
    }

    public static void trackTotalLoaded(AdInfoBean adInfoBean) {
        // Network 2 gives "fb_total_loaded_count", with position carrying the placement name.
        String eventId = getAdNetworkName(adInfoBean.getAdSource().getNetworkType()) + "_total_loaded_count";
        HashMap<String, String> params = new HashMap<>();
        params.put("country", locationInfo.getCountry());
        params.put("position", getPlacementName(adInfoBean.getPosition()));
        MobclickAgent.onEvent(appContext, eventId, params);

        trackTotal(adInfoBean, "_total_loaded_count");
    }

    public static void trackTotalDisplay(AdInfoBean adInfoBean) {
        String eventId = getAdNetworkName(adInfoBean.getAdSource().getNetworkType()) + "_total_display_count";
        HashMap<String, String> params = new HashMap<>();
        params.put("country", locationInfo.getCountry());
        // Repeat detection comes from the bean's isFirstShow here, not from a timestamp as in
        // trackShow.
        if (!adInfoBean.isFirstShow()) {
            params.put("duplicate", "true");
        }
        params.put("position", getPlacementName(adInfoBean.getPosition()));
        MobclickAgent.onEvent(appContext, eventId, params);

        trackTotal(adInfoBean, "_total_display_count");
    }

    public static void trackTotalClick(AdInfoBean adInfoBean) {
        // Same pair as the other totals: a network-keyed event here, then a placement-keyed one.
        String eventId = getAdNetworkName(adInfoBean.getAdSource().getNetworkType()) + "_total_click_count";
        HashMap<String, String> params = new HashMap<>();
        params.put("country", locationInfo.getCountry());
        params.put("position", getPlacementName(adInfoBean.getPosition()));
        MobclickAgent.onEvent(appContext, eventId, params);

        trackTotal(adInfoBean, "_total_click_count");
    }

    // Same total event, keyed by placement and tagged with the ad network
    private static void trackTotal(AdInfoBean adInfoBean, String action) {
        // For example position 48 with "_total_click_count" gives "finish_total_click_count",
        // tagged with source "admob" when the network code is 3.
        String eventId = getPlacementName(adInfoBean.getPosition()) + action;
        // Only this second event of each total pair is logged locally.
        Logger.logError(TAG, eventId);
        HashMap<String, String> params = new HashMap<>();
        params.put("country", locationInfo.getCountry());
        params.put("source", getAdNetworkName(adInfoBean.getAdSource().getNetworkType()));
        MobclickAgent.onEvent(appContext, eventId, params);
    }

    /**
     * Supplies both the name prefix of per-ad events and the position attribute; unlisted codes
     * such as 5 or 9 become "unknown", so their events merge under one name.
     */
    public static String getPlacementName(int placementId) {
        String placementName;
        switch (placementId) {
            case 3:
                placementName = "lock";
                break;
            case 4:
                placementName = "lock_msg";
                break;
            case 7:
                placementName = "splash";
                break;
            case 8:
                placementName = "appclick";
                break;
            case 10:
                placementName = "phone";
                break;
            case 11:
                placementName = "sms";
                break;
            case 12:
                placementName = "wifi";
                break;
            case 23:
                placementName = "weather";
                break;
            case 24:
                placementName = "weather_close";
                break;
            case 25:
                placementName = "phone_int";
                break;
            case 26:
                placementName = "sms_int";
                break;
            case 27:
                placementName = "wifi_int";
                break;
            case 28:
                placementName = "splash_bottom";
                break;
            case 29:
                placementName = "statistic_bottom";
                break;
            case 30:
                placementName = "freeapp_nav_bottom";
                break;
            case 31:
                placementName = "freeapp_bottom";
                break;
            case 32:
                placementName = "settings_bottom";
                break;
            case 46:
                placementName = "charge";
                break;
            case 47:
                placementName = "charge_int";
                break;
            case 48:
                placementName = "finish";
                break;
            case 49:
                placementName = "finish_int";
                break;
            case 50:
                placementName = "apkclean_finish";
                break;
            case 51:
                placementName = "apkclean_finish_int";
                break;
            default:
                placementName = "unknown";
                break;
        }

        return placementName;
    }

    /**
     * Code 0 maps to "none", kept distinct from "unknown" for unlisted codes such as 1 or 4.
     */
    public static String getAdNetworkName(int adNetwork) {
        String adNetworkName;
        switch (adNetwork) {
            case 0:
                adNetworkName = "none";
                break;
            case 2:
                adNetworkName = "fb";
                break;
            case 3:
                adNetworkName = "admob";
                break;
            case 8:
                adNetworkName = "fb2";
                break;
            case 9:
                adNetworkName = "admob2";
                break;
            case 11:
                adNetworkName = "adx";
                break;
            case 12:
                adNetworkName = "fb3";
                break;
            case 13:
                adNetworkName = "adx2";
                break;
            case 14:
                adNetworkName = "mopub";
                break;
            case 15:
                adNetworkName = "appnext";
                break;
            default:
                adNetworkName = "unknown";
                break;
        }

        return adNetworkName;
    }

    /**
     * Only codes 1 to 4 have names; 0 or 5 gives "unknown".
     */
    public static String getAdTypeName(int adType) {
        String adTypeName;

        switch (adType) {
            case 1:
                adTypeName = "banner";
                break;
            case 2:
                adTypeName = "bigbanner";
                break;
            case 3:
                adTypeName = "native";
                break;
            case 4:
                adTypeName = "int";
                break;
            default:
                adTypeName = "unknown";
                break;

        }

        return adTypeName;
    }
}
