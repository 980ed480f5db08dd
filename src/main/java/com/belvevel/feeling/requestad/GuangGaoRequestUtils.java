/*
 * Keeps per-day ad show and click counts for numbered placement ids and decides whether each
 * placement may be requested. It also swaps a view for a shimmering skeleton placeholder and back
 * again. Counts live in MoodPrefs as two JSON maps, one for shows and one for clicks, keyed by
 * "currentDate_placementId". recordAdShow and recordAdClick read a map, increment it and write it
 * back, while the check methods re-read and re-parse the same maps on every call. Per-placement
 * status and limits come from MoodColorBagDataConfig's advertisement map; daily totals are
 * compared against limits in MoodWriteBagDataConfig's product config. showSkeleton saves the
 * source view's slot in the SkeletonScreen's ViewSwapper, and hideSkeleton uses that saved slot to
 * restore the source.
 */
package com.belvevel.feeling.requestad;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvevel.feeling.mooddata.AdvertisementList;
import com.belvevel.feeling.mooddata.MoodColorBagDataConfig;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;
import com.belvevel.feeling.mooddata.ProductConfig;

import androidx.core.content.ContextCompat;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.mood.AppUtils;
import app.mood.MoodPrefs;

import skeleton.ShimmerAttachListener;
import skeleton.SkeletonScreen;
import skeleton.ViewSwapper;

import vpn.reliable.moodchain.R;

public final class GuangGaoRequestUtils {
    /**
     * Singleton holder; the instance itself carries no fields, so getInstance matters mainly
     * because it is where appContext gets assigned.
     */
    public static volatile GuangGaoRequestUtils instance;
    /**
     * Context used by every MoodPrefs lookup below; within this class it is assigned only inside
     * getInstance, so getInstance must run before any count or limit method is called.
     */
    public static Context appContext;
    private static final String TAG = "GuangGaoRequestUtils";
    /**
     * Placement ids: these strings are looked up directly in the advertisement map and form the
     * suffix of every count key, so changing a value orphans that placement's stored counts and
     * config entry.
     */
    public static final String KEY_COLD_LAUNCH_BANNER = "0";
    public static final String KEY_HOT_LAUNCH_BANNER = "1";
    public static final String KEY_BACK_HOME_BANNER = "2";
    public static final String KEY_LINK_BANNER = "3";
    public static final String KEY_LINK_DISCONNECT_BANNER = "4";
    public static final String KEY_HOME_NATIVE = "5";
    public static final String KEY_REPORT_NATIVE = "6";
    public static final String KEY_HOME_AD_NATIVE_2 = "48";
    public static final String KEY_HOME_AD_NATIVE_3 = "56";
    public static final String MODE_CHANGE_BANNER = "7";
    public static final String KEY_MAP_NATIVE = "17";

    public static final String KEY_BACK_REPORT_HOME_NATIVE = "34";
    public static final String KEY_MAP_BACK_REPORT_HOME_NATIVE = "49";
    public static final String KEY_TEST_INTER = "19";
    public static final String KEY_TEST_BACK_INTER = "50";

    /**
     * Preference keys whose values are JSON objects mapping "date_placementId" to an integer
     * count.
     */
    public static final String KEY_SHOW_GUANG_GAO_NUM_SP = "sp_mood_show_guang_gao";
    public static final String KEY_CLICK_GUANG_GAO_NUM_SP = "sp_mood_click_guang_gao";

    /**
     * Double-checked locking: appContext is written before the volatile instance, so a thread that
     * sees a non-null instance also sees appContext; later calls ignore their context argument, so
     * the first context passed is kept.
     */
    public static GuangGaoRequestUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (GuangGaoRequestUtils.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new GuangGaoRequestUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Puts the original view back in place of the skeleton and stops the shimmer.
     */
    public static void hideSkeleton(SkeletonScreen screen) {
        // A null screen is a no-op, so this can be called even when no skeleton was created.
        if (screen != null) {
            ViewSwapper swapper = screen.swapper;
            View targetView = swapper.targetView;
            // The shimmer is stopped before its view is detached, so the animation does not keep
            // running on a removed view.
            if (targetView instanceof ShimmerLayout) {
                ((ShimmerLayout) targetView).stopShimmerAnimation();
            }
            ViewGroup parentView = swapper.parentView;
            // parentView stays null when showSkeleton never swapped (source view was unattached);
            // then there is no saved slot to restore and nothing changes.
            if (parentView != null) {
                parentView.removeView(swapper.currentView);
                View sourceView = swapper.sourceView;
                // Reinserting at the saved index with the source's saved layout params puts the
                // view back in the same sibling position and size it had before the skeleton
                // replaced it.
                swapper.parentView.addView(sourceView, swapper.indexInParent, swapper.sourceLayoutParams);
                swapper.currentView = sourceView;
                // Clearing targetView drops the reference to the skeleton, so a later hideSkeleton
                // finds no ShimmerLayout to stop.
                swapper.targetView = null;
            }
        }
    }

    /**
     * Replaces the given layout with a shimmering skeleton inflated from the given layout resource.
     */
    public static SkeletonScreen showSkeleton(FrameLayout layout, int layoutResId) {
        // Skeleton settings: shimmer on, a 1000 ms sweep at a 30 degree angle, tinted with the
        // skeleton color resource.
        SkeletonScreen.Builder builder = new SkeletonScreen.Builder(layout);
        builder.layoutResId = layoutResId;
        builder.shimmerDuration = 1000;
        // Stays true unless the source view has no parent when its slot is being saved; a false
        // value skips the swap.
        boolean attached = true;
        builder.shimmer = true;
        Context context = layout.getContext();
        builder.shimmerColor = ContextCompat.getColor(context, R.color.skeleton);
        builder.shimmerAngle = 30;
        SkeletonScreen screen = new SkeletonScreen(builder);
        View sourceView = screen.sourceView;
        ViewParent parent = sourceView.getParent();
        View skeletonView;
        // With no parent there is nowhere to insert a placeholder, so no skeleton view is built
        // and the screen is returned without any views changed.
        if (parent == null) {
            Log.e(TAG, "the source view have not attach to any view");
            skeletonView = null;
        } else {
            ViewGroup group = (ViewGroup) parent;
            int skeletonLayoutResId = screen.layoutResId;
            if (screen.shimmer) {
                // Inflating with the parent but attachToRoot false lets the parent resolve layout
                // params without adding the view yet; it is added later at the source's index.
                ShimmerLayout shimmerLayout = (ShimmerLayout) LayoutInflater.from(sourceView.getContext())
                        .inflate(R.layout.layout_shimmer, group, false);
                shimmerLayout.setShimmerColor(screen.shimmerColor);
                shimmerLayout.setShimmerAngle(screen.shimmerAngle);
                shimmerLayout.setShimmerAnimationDuration(screen.shimmerDuration);
                View content = LayoutInflater.from(sourceView.getContext()).inflate(skeletonLayoutResId, shimmerLayout, false);
                // The wrapper takes the skeleton layout's own params, so the shimmer container has
                // the size that layout declares instead of the layout_shimmer default.
                ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
                if (layoutParams != null) {
                    shimmerLayout.setLayoutParams(layoutParams);
                }
                shimmerLayout.addView(content);
                shimmerLayout.addOnAttachStateChangeListener(new ShimmerAttachListener(shimmerLayout));
                // The animation starts before the swap, so the placeholder is already shimmering
                // when it appears.
                shimmerLayout.startShimmerAnimation();
                skeletonView = shimmerLayout;
            } else {
                skeletonView = LayoutInflater.from(sourceView.getContext()).inflate(skeletonLayoutResId, group, false);
            }
        }
        if (skeletonView != null) {
            ViewSwapper swapper = screen.swapper;
            // If the skeleton is already the current view, showing it again changes nothing.
            if (swapper.currentView != skeletonView) {
                // A view can have only one parent and addView throws IllegalStateException
                // otherwise, so any previous parent is removed first.
                if (skeletonView.getParent() != null) {
                    ((ViewGroup) skeletonView.getParent()).removeView(skeletonView);
                }
                // remember where the source view sits so it can be put back later
                if (swapper.parentView == null) {
                    // The slot is saved only on the first swap; later swaps reuse the saved parent
                    // and index so the original position is not overwritten with the skeleton's.
                    View swapSource = swapper.sourceView;
                    ViewGroup sourceParent = (ViewGroup) swapSource.getParent();
                    swapper.parentView = sourceParent;
                    if (sourceParent != null) {
                        int childCount = sourceParent.getChildCount();
                        for (int index = 0; index < childCount; index++) {
                            // Children are compared by reference to find the source's index; if it
                            // is not found, indexInParent keeps whatever value it already had.
                            if (swapSource == swapper.parentView.getChildAt(index)) {
                                swapper.indexInParent = index;
                                break;
                            }
                        }
                    } else {
                        Log.e(TAG, "the source view have not attach to any view");
                        // Marking the swap as not possible leaves the source view in place and
                        // skips the block below.
                        attached = false;
                    }
                }
                if (attached) {
                    swapper.targetView = skeletonView;
                    // The current view is removed before the skeleton is added at the same index,
                    // so the placeholder takes exactly the source's slot, e.g. child 2 of 4 stays
                    // child 2.
                    swapper.parentView.removeView(swapper.currentView);
                    // Giving the skeleton the source's id lets lookups by that id reach the
                    // placeholder while it is shown.
                    swapper.targetView.setId(swapper.sourceViewId);
                    swapper.parentView.addView(swapper.targetView, swapper.indexInParent, swapper.sourceLayoutParams);
                    swapper.currentView = swapper.targetView;
                }
            }
        }
        return screen;
    }

    /**
     * Returns true only when the placement has a config entry with status 1 and its
     * totalRevealCount exceeds today's show count. Example: totalRevealCount 5 and 4 shows today
     * gives true; at 5 shows it gives false. A missing entry or an empty advertisement map gives
     * false.
     */
    public static boolean isAdShowable(String placementId) {
        MoodPrefs moodPrefs = MoodPrefs.getInstance(appContext);
        String json = moodPrefs.getString(KEY_SHOW_GUANG_GAO_NUM_SP, "");
        Type type = new TypeToken<Map<String, Integer>>(){}.getType();
        // If parsing yields null, as Gson does for the empty default string, an empty map is used
        // and every count reads as 0.
        Map<String, Integer> adMap = new Gson().fromJson(json, type);
        if (adMap == null) adMap = new HashMap<>();

        // The date prefix makes counts per day, so a new date string starts each placement at 0;
        // entries for earlier dates are never removed by this class.
        String key = AppUtils.getCurrentDate() + "_" + placementId;
        Integer showCount = adMap.get(key);
        if (showCount == null) showCount = 0;

        HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
        if (advertisementMap.size() > 0) {
            AdvertisementList.AdvertisementListBean advertisementListBean = advertisementMap.get(placementId);
            if (advertisementListBean != null) {
                if (advertisementListBean.getStatus() == 1) {
                    if (advertisementListBean.getTotalRevealCount() > showCount) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Same rule as isAdShowable, but it reads the click map and compares against pressAmount.
     * Example: pressAmount 2 with 1 click today gives true, and with 2 clicks it gives false.
     */
    public static boolean isAdClickable(String placementId) {
        MoodPrefs moodPrefs = MoodPrefs.getInstance(appContext);
        String json = moodPrefs.getString(KEY_CLICK_GUANG_GAO_NUM_SP, "");
        Type type = new TypeToken<Map<String, Integer>>(){}.getType();
        Map<String, Integer> adMap = new Gson().fromJson(json, type);
        if (adMap == null) adMap = new HashMap<>();

        String key = AppUtils.getCurrentDate() + "_" + placementId;
        Integer clickCount = adMap.get(key);
        if (clickCount == null) clickCount = 0;

        HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
        if (advertisementMap.size() > 0) {
            AdvertisementList.AdvertisementListBean advertisementListBean = advertisementMap.get(placementId);
            if (advertisementListBean != null) {
                if (advertisementListBean.getStatus() == 1) {
                    if (advertisementListBean.getPressAmount() > clickCount) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sums today's show counts over the fifteen placement ids listed here and returns true only if
     * the product config's userDailyHighestAdsExpressData is greater than that sum. Example: limit
     * 20 with 19 shows gives true, while 20 shows gives false. Counts for any other id are not
     * included.
     */
    public static boolean isBelowDailyShowLimit() {
        MoodPrefs moodPrefs = MoodPrefs.getInstance(appContext);
        String json = moodPrefs.getString(KEY_SHOW_GUANG_GAO_NUM_SP, "");
        Type type = new TypeToken<Map<String, Integer>>(){}.getType();
        Map<String, Integer> adMap = new Gson().fromJson(json, type);
        if (adMap == null) adMap = new HashMap<>();

        Integer num0 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_COLD_LAUNCH_BANNER); // 所有类型总和
        if (num0 == null) num0 = 0;
        Integer num1 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOT_LAUNCH_BANNER);
        if (num1 == null) num1 = 0;
        Integer num2 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_BACK_HOME_BANNER);
        if (num2 == null) num2 = 0;
        Integer num3 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_LINK_BANNER);
        if (num3 == null) num3 = 0;
        Integer num4 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_LINK_DISCONNECT_BANNER);
        if (num4 == null) num4 = 0;
        Integer num7 = adMap.get(AppUtils.getCurrentDate() + "_" + MODE_CHANGE_BANNER);
        if (num7 == null) num7 = 0;

        Integer num19 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_TEST_INTER);
        if (num19 == null) num19 = 0;

        Integer num49 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_MAP_BACK_REPORT_HOME_NATIVE);
        if (num49 == null) num49 = 0;
        Integer num50 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_TEST_BACK_INTER);
        if (num50 == null) num50 = 0;

        Integer num5 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOME_NATIVE);
        if (num5 == null) num5 = 0;
        Integer num6 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_REPORT_NATIVE);
        if (num6 == null) num6 = 0;
        Integer num17 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_MAP_NATIVE);
        if (num17 == null) num17 = 0;
        Integer num48 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOME_AD_NATIVE_2);
        if (num48 == null) num48 = 0;
        Integer num56 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOME_AD_NATIVE_3);
        if (num56 == null) num56 = 0;
        Integer num34 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_BACK_REPORT_HOME_NATIVE);
        if (num34 == null) num34 = 0;

        // Native and interstitial placements share one daily total; the native subtotal is kept
        // separate only for readability.
        int nativeSum = num5 + num6 + num17 + num48 + num56 + num34;
        int dailyTotal = num0 + num1 + num2 + num3 + num4 + num7 + num19 + num49 + num50 + nativeSum;
        ProductConfig.ProductConfigBean productConfigBean = MoodWriteBagDataConfig.INSTANCE.getProductConfigBean();
        // With no product config loaded, the limit counts as reached, so shouldRequestAd also
        // returns false.
        if (productConfigBean == null) {
            return false;
        }
        int showLimit = productConfigBean.getUserDailyHighestAdsExpressData();
        return showLimit > dailyTotal;
    }

    /**
     * Click version of isBelowDailyShowLimit: it sums today's click counts over the same fifteen
     * ids and compares them with userDailyHighestAdsTickData. It also returns false when no
     * product config is loaded.
     */
    public static boolean isBelowDailyClickLimit() {
        MoodPrefs moodPrefs = MoodPrefs.getInstance(appContext);
        String json = moodPrefs.getString(KEY_CLICK_GUANG_GAO_NUM_SP, "");
        Type type = new TypeToken<Map<String, Integer>>(){}.getType();
        Map<String, Integer> adMap = new Gson().fromJson(json, type);
        if (adMap == null) adMap = new HashMap<>();

        Integer num0 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_COLD_LAUNCH_BANNER); // 所有类型总和
        if (num0 == null) num0 = 0;
        Integer num1 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOT_LAUNCH_BANNER);
        if (num1 == null) num1 = 0;
        Integer num2 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_BACK_HOME_BANNER);
        if (num2 == null) num2 = 0;
        Integer num3 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_LINK_BANNER);
        if (num3 == null) num3 = 0;
        Integer num4 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_LINK_DISCONNECT_BANNER);
        if (num4 == null) num4 = 0;
        Integer num7 = adMap.get(AppUtils.getCurrentDate() + "_" + MODE_CHANGE_BANNER);
        if (num7 == null) num7 = 0;

        Integer num19 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_TEST_INTER);
        if (num19 == null) num19 = 0;

        Integer num49 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_MAP_BACK_REPORT_HOME_NATIVE);
        if (num49 == null) num49 = 0;
        Integer num50 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_TEST_BACK_INTER);
        if (num50 == null) num50 = 0;

        Integer num5 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOME_NATIVE);
        if (num5 == null) num5 = 0;
        Integer num6 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_REPORT_NATIVE);
        if (num6 == null) num6 = 0;
        Integer num17 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_MAP_NATIVE);
        if (num17 == null) num17 = 0;
        Integer num48 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOME_AD_NATIVE_2);
        if (num48 == null) num48 = 0;
        Integer num56 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOME_AD_NATIVE_3);
        if (num56 == null) num56 = 0;
        Integer num34 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_BACK_REPORT_HOME_NATIVE);
        if (num34 == null) num34 = 0;

        int nativeSum = num5 + num6 + num17 + num48 + num56 + num34;
        int dailyTotal = num0 + num1 + num2 + num3 + num4 + num7 + num19 + num49 + num50 + nativeSum;
        ProductConfig.ProductConfigBean productConfigBean = MoodWriteBagDataConfig.INSTANCE.getProductConfigBean();
        if (productConfigBean == null) {
            return false;
        }
        int clickLimit = productConfigBean.getUserDailyHighestAdsTickData();
        return clickLimit > dailyTotal;

    }

    /**
     * Adds one to today's show count for the placement and writes the whole map back. Example: a
     * stored entry "date_5":2 becomes 3, and a placement with no entry yet starts at 1.
     */
    public static void recordAdShow(String placementId) {
        MoodPrefs moodPrefs = MoodPrefs.getInstance(appContext);
        String json = moodPrefs.getString(KEY_SHOW_GUANG_GAO_NUM_SP, "");
        Type type = new TypeToken<Map<String, Integer>>(){}.getType();
        Map<String, Integer> adMap = new Gson().fromJson(json, type);
        if (adMap == null) adMap = new HashMap<>();

        String key = AppUtils.getCurrentDate() + "_" + placementId;
        Integer num = adMap.get(key);
        if (num == null) num = 0;
        adMap.put(key, num + 1);

        MoodPrefs.getInstance(appContext).putString(KEY_SHOW_GUANG_GAO_NUM_SP, new Gson().toJson(adMap));
        // The map is re-read and logged only after the write, so the log shows the count that
        // includes this show.
        logAdStats(KEY_SHOW_GUANG_GAO_NUM_SP);
    }

    /**
     * Click counterpart of recordAdShow. It keeps a separate map under the click key, so clicks
     * never change show counts or the show limit checks.
     */
    public static void recordAdClick(String placementId) {
        MoodPrefs moodPrefs = MoodPrefs.getInstance(appContext);
        String json = moodPrefs.getString(KEY_CLICK_GUANG_GAO_NUM_SP, "");
        Type type = new TypeToken<Map<String, Integer>>(){}.getType();
        Map<String, Integer> adMap = new Gson().fromJson(json, type);
        if (adMap == null) adMap = new HashMap<>();

        String key = AppUtils.getCurrentDate() +  "_" + placementId;
        Integer num = adMap.get(key);
        if (num == null) num = 0;
        adMap.put(key, num + 1);

        MoodPrefs.getInstance(appContext).putString(KEY_CLICK_GUANG_GAO_NUM_SP, new Gson().toJson(adMap));
        logAdStats(KEY_CLICK_GUANG_GAO_NUM_SP);
    }

    /**
     * Writes one info log line with today's count for each of the fifteen tracked placements from
     * the map under prefKey, plus their sum. It reads and writes no other state.
     */
    public static void logAdStats(String prefKey) {
        MoodPrefs moodPrefs = MoodPrefs.getInstance(appContext);
        String json = moodPrefs.getString(prefKey, "");
        Type type = new TypeToken<Map<String, Integer>>(){}.getType();
        Map<String, Integer> adMap = new Gson().fromJson(json, type);
        if (adMap == null) adMap = new HashMap<>();

        Integer num0 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_COLD_LAUNCH_BANNER);
        if (num0 == null) num0 = 0;
        Integer num1 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOT_LAUNCH_BANNER);
        if (num1 == null) num1 = 0;
        Integer num2 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_BACK_HOME_BANNER);
        if (num2 == null) num2 = 0;
        Integer num3 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_LINK_BANNER);
        if (num3 == null) num3 = 0;
        Integer num4 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_LINK_DISCONNECT_BANNER);
        if (num4 == null) num4 = 0;
        Integer num7 = adMap.get(AppUtils.getCurrentDate() + "_" + MODE_CHANGE_BANNER);
        if (num7 == null) num7 = 0;

        Integer num19 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_TEST_INTER);
        if (num19 == null) num19 = 0;

        Integer num49 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_MAP_BACK_REPORT_HOME_NATIVE);
        if (num49 == null) num49 = 0;
        Integer num50 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_TEST_BACK_INTER);
        if (num50 == null) num50 = 0;

        Integer num5 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOME_NATIVE);
        if (num5 == null) num5 = 0;
        Integer num6 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_REPORT_NATIVE);
        if (num6 == null) num6 = 0;
        Integer num17 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_MAP_NATIVE);
        if (num17 == null) num17 = 0;
        Integer num48 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOME_AD_NATIVE_2);
        if (num48 == null) num48 = 0;
        Integer num56 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_HOME_AD_NATIVE_3);
        if (num56 == null) num56 = 0;
        Integer num34 = adMap.get(AppUtils.getCurrentDate() + "_" + KEY_BACK_REPORT_HOME_NATIVE);
        if (num34 == null) num34 = 0;

        int total = num0 + num1 + num2 + num3 + num4 + num7 + num5 + num6 + num17 + num48 + num19 + num49 + num50 + num56 + num34;

        // Only the show key gets the show heading; any other key, including one that is not a
        // counter key, is labelled as clicks.
        String title = prefKey.equals(KEY_SHOW_GUANG_GAO_NUM_SP) ? "广告展示次数：：" : "广告点击次数：：\n";
        Log.i(TAG, "MOOD_CHAIN_TEST ::" + title +
                "冷启动插页-》" + num0 + " 热启动插页-》" + num1 + " 返回首页插页-》" + num2 +
                "链接插页-》" + num3 + " 断开链接插页-》" + num4 + " 报告页返回首页插页-》" + num7 +
                    "测速插页-》" + num19 + " 测速按钮插页-》" + num49 +
                    " 测速报告页返回首页插页-》" + num50 +
                "\n首页原生-》" + num5 + " 报告页原生-》" + num6 +  " 地图页原生-》" + num17 +
                    "测速原生-》" + num48 + " 测速报告页原生-》" + num56 +
                    " 浏览器原生-》" + num34 +
                " 总次数-》" + total);
    }

    /**
     * Returns true for ids 3, 4, 7, 19, 49, 50, 6, 48, 56 and 34, and false for 0, 1, 2, 5, 17 and
     * any unlisted id. A null id throws NullPointerException, since a switch on a String
     * dereferences it.
     */
    public static boolean isBannerSlot(String placementId) {
        switch (placementId) {
            case KEY_COLD_LAUNCH_BANNER:
            case KEY_HOT_LAUNCH_BANNER:
            case KEY_BACK_HOME_BANNER:
                return false;
            case KEY_LINK_BANNER:
            case KEY_LINK_DISCONNECT_BANNER:
            case MODE_CHANGE_BANNER:
            case KEY_TEST_INTER:
            case KEY_MAP_BACK_REPORT_HOME_NATIVE:
            case KEY_TEST_BACK_INTER:
                return true;
            case KEY_HOME_NATIVE:
            case KEY_MAP_NATIVE:
                return false;
            case KEY_REPORT_NATIVE:
            case KEY_HOME_AD_NATIVE_2:
            case KEY_HOME_AD_NATIVE_3:
            case KEY_BACK_REPORT_HOME_NATIVE:
                return true;
            default:
                return false;
        }
    }

    /**
     * A placement may be requested only if all four checks pass. They are evaluated in order and
     * stop at the first false, so the per-placement checks run before the daily totals; each check
     * re-reads the stored JSON.
     */
    public static boolean shouldRequestAd(String placementId) {
        return isAdShowable(placementId)
                && isAdClickable(placementId)
                && isBelowDailyClickLimit()
                && isBelowDailyShowLimit();
    }

    /**
     * 原生接口选择
     */

    public static AdvertisementList.AdvertisementListBean getNativeAdBean() {
        // Prefers the connected native bean and falls back to the not-connected one only when the
        // first is null; it can still return null if both are null.
        AdvertisementList.AdvertisementListBean connNativeBean = MoodColorBagDataConfig.INSTANCE.getConnNativeBean();
        if (connNativeBean == null) {
            return MoodColorBagDataConfig.INSTANCE.getNotConnNativeBean();
        } else {
            return connNativeBean;
        }
    }

    /**
     * Same fallback as getNativeAdBean for the interstitial beans.
     */
    public static AdvertisementList.AdvertisementListBean getInterAdBean() {
        AdvertisementList.AdvertisementListBean connInterBean = MoodColorBagDataConfig.INSTANCE.getConnInterBean();
        if (connInterBean == null) {
            return MoodColorBagDataConfig.INSTANCE.getNotConnInterBean();
        } else {
            return connInterBean;
        }
    }

    /**
     * Checks whether any placement in the caller's group still has both show and click allowance,
     * using isAdClickable and isAdShowable only; daily totals are not checked here. Example:
     * placement 3 has used up its shows but placement 2 has not, so hasAvailableAd("3") is true.
     * An unlisted id returns false, and a null id throws NullPointerException.
     */
    public static boolean hasAvailableAd(String placementId) {

        if (placementId.equals(KEY_COLD_LAUNCH_BANNER)) {
            // Cold launch may fall back to placement 2 or placement 1; hot launch and back-home
            // fall back only to each other.
            return  ((isAdClickable(KEY_COLD_LAUNCH_BANNER) && isAdShowable(KEY_COLD_LAUNCH_BANNER))
                    || (isAdClickable(KEY_BACK_HOME_BANNER) && isAdShowable(KEY_BACK_HOME_BANNER))
                    || (isAdClickable(KEY_HOT_LAUNCH_BANNER) && isAdShowable(KEY_HOT_LAUNCH_BANNER)));
        } else if (placementId.equals(KEY_HOT_LAUNCH_BANNER) || placementId.equals(KEY_BACK_HOME_BANNER)) {
        return ((isAdClickable(KEY_BACK_HOME_BANNER) && isAdShowable(KEY_BACK_HOME_BANNER))
                || (isAdClickable(KEY_HOT_LAUNCH_BANNER) && isAdShowable(KEY_HOT_LAUNCH_BANNER)));
        } else if (placementId.equals(KEY_LINK_BANNER) || placementId.equals(KEY_LINK_DISCONNECT_BANNER)
                || placementId.equals(MODE_CHANGE_BANNER) || placementId.equals(KEY_TEST_INTER)
                || placementId.equals(KEY_MAP_BACK_REPORT_HOME_NATIVE)
                || placementId.equals(KEY_TEST_BACK_INTER)) {
            return ((isAdClickable(KEY_BACK_HOME_BANNER) && isAdShowable(KEY_BACK_HOME_BANNER))
                || (isAdClickable(KEY_HOT_LAUNCH_BANNER) && isAdShowable(KEY_HOT_LAUNCH_BANNER))
                || (isAdClickable(KEY_LINK_BANNER) && isAdShowable(KEY_LINK_BANNER))
                || (isAdClickable(KEY_LINK_DISCONNECT_BANNER) && isAdShowable(KEY_LINK_DISCONNECT_BANNER))
                || (isAdClickable(MODE_CHANGE_BANNER) && isAdShowable(MODE_CHANGE_BANNER))
                || (isAdClickable(KEY_TEST_INTER) && isAdShowable(KEY_TEST_INTER))
                || (isAdClickable(KEY_MAP_BACK_REPORT_HOME_NATIVE) && isAdShowable(KEY_MAP_BACK_REPORT_HOME_NATIVE))
                || (isAdClickable(KEY_TEST_BACK_INTER) && isAdShowable(KEY_TEST_BACK_INTER)));
        } else if (placementId.equals(KEY_HOME_NATIVE) || placementId.equals(KEY_MAP_NATIVE)) {
        // Both 5 and 17 are decided by placement 5's limits alone; placement 17's own counts are
        // not consulted here.
        return (isAdClickable(KEY_HOME_NATIVE) && isAdShowable(KEY_HOME_NATIVE));
        } else if (placementId.equals(KEY_REPORT_NATIVE) || placementId.equals(KEY_HOME_AD_NATIVE_2)
                || placementId.equals(KEY_HOME_AD_NATIVE_3) || placementId.equals(KEY_BACK_REPORT_HOME_NATIVE)) {
        // The report-style native ids fall back to any of the six native placements, including 5
        // and 17.
        return ((isAdClickable(KEY_HOME_NATIVE) && isAdShowable(KEY_HOME_NATIVE))
                || (isAdClickable(KEY_MAP_NATIVE) && isAdShowable(KEY_MAP_NATIVE))
                || (isAdClickable(KEY_REPORT_NATIVE) && isAdShowable(KEY_REPORT_NATIVE))
                || (isAdClickable(KEY_HOME_AD_NATIVE_2) && isAdShowable(KEY_HOME_AD_NATIVE_2))
                || (isAdClickable(KEY_HOME_AD_NATIVE_3) && isAdShowable(KEY_HOME_AD_NATIVE_3))
                || (isAdClickable(KEY_BACK_REPORT_HOME_NATIVE) && isAdShowable(KEY_BACK_REPORT_HOME_NATIVE)));
        }
        return false;
    }

    /**
     * Checks only config status, not counts: ids 5 and 17 follow placement 5's status, while ids
     * 6, 48, 56 and 34 are active if any one of those four has status 1. An empty map or any other
     * id returns false.
     */
    public static boolean isNativeAdActive(String id) {
        HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
        if (advertisementMap.size() > 0) {
            if (id.equals(KEY_HOME_NATIVE) || id.equals(KEY_MAP_NATIVE)) {
                AdvertisementList.AdvertisementListBean advertisementListBean = advertisementMap.get(KEY_HOME_NATIVE);
                if (advertisementListBean != null) {
                    if (advertisementListBean.getStatus() == 1) {
                        return true;
                    }
                }
            } else if (id.equals(KEY_REPORT_NATIVE) || id.equals(KEY_HOME_AD_NATIVE_2)
                || id.equals(KEY_HOME_AD_NATIVE_3) || id.equals(KEY_BACK_REPORT_HOME_NATIVE)) {
                // All four entries are fetched before testing; a missing entry is skipped, not
                // treated as inactive for the whole group.
                AdvertisementList.AdvertisementListBean advertisementListBean = advertisementMap.get(KEY_REPORT_NATIVE);
                AdvertisementList.AdvertisementListBean advertisementListBean2 = advertisementMap.get(KEY_HOME_AD_NATIVE_2);
                AdvertisementList.AdvertisementListBean advertisementListBean3 = advertisementMap.get(KEY_HOME_AD_NATIVE_3);
                AdvertisementList.AdvertisementListBean advertisementListBean4 = advertisementMap.get(KEY_BACK_REPORT_HOME_NATIVE);
                if (advertisementListBean != null) {
                    if (advertisementListBean.getStatus() == 1) {
                        return true;
                    }
                }
                if (advertisementListBean2 != null) {
                    if (advertisementListBean2.getStatus() == 1) {
                        return true;
                    }
                }
                if (advertisementListBean3 != null) {
                    if (advertisementListBean3.getStatus() == 1) {
                        return true;
                    }
                }
                if (advertisementListBean4 != null) {
                    if (advertisementListBean4.getStatus() == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Status-only check for interstitial groups: ids 0, 1 and 2 are active if any of those three
     * has status 1, and ids 3, 4, 7, 19, 49 and 50 if any of those six does. An empty map or an
     * unlisted id gives false.
     */
    public static boolean isInterstitialAdActive(String id) {
        HashMap<String, AdvertisementList.AdvertisementListBean> advertisementMap = MoodColorBagDataConfig.INSTANCE.getAdvertisementMap();
        if (advertisementMap.size() > 0) {
            if (id.equals(KEY_COLD_LAUNCH_BANNER)
                    || id.equals(KEY_HOT_LAUNCH_BANNER) || id.equals(KEY_BACK_HOME_BANNER)) {
                AdvertisementList.AdvertisementListBean advertisementListBean = advertisementMap.get(KEY_COLD_LAUNCH_BANNER);
                AdvertisementList.AdvertisementListBean advertisementListBean2 = advertisementMap.get(KEY_HOT_LAUNCH_BANNER);
                AdvertisementList.AdvertisementListBean advertisementListBean3 = advertisementMap.get(KEY_BACK_HOME_BANNER);
                if (advertisementListBean != null) {
                    if (advertisementListBean.getStatus() == 1) {
                        return true;
                    }
                }
                if (advertisementListBean2 != null) {
                    if (advertisementListBean2.getStatus() == 1) {
                        return true;
                    }
                }
                if (advertisementListBean3 != null) {
                    if (advertisementListBean3.getStatus() == 1) {
                        return true;
                    }
                }
            } else if (id.equals(KEY_LINK_BANNER) || id.equals(KEY_LINK_DISCONNECT_BANNER)
                    || id.equals(MODE_CHANGE_BANNER) || id.equals(KEY_TEST_INTER)
                    || id.equals(KEY_MAP_BACK_REPORT_HOME_NATIVE) || id.equals(KEY_TEST_BACK_INTER)) {
                // The six entries are tested in a fixed order, and the first one with status 1
                // ends the check; the order does not change the result.
                AdvertisementList.AdvertisementListBean advertisementListBean = advertisementMap.get(KEY_LINK_BANNER);
                AdvertisementList.AdvertisementListBean advertisementListBean2 = advertisementMap.get(KEY_LINK_DISCONNECT_BANNER);
                AdvertisementList.AdvertisementListBean advertisementListBean3 = advertisementMap.get(MODE_CHANGE_BANNER);
                AdvertisementList.AdvertisementListBean advertisementListBean4 = advertisementMap.get(KEY_TEST_INTER);
                AdvertisementList.AdvertisementListBean advertisementListBean5 = advertisementMap.get(KEY_MAP_BACK_REPORT_HOME_NATIVE);
                AdvertisementList.AdvertisementListBean advertisementListBean6 = advertisementMap.get(KEY_TEST_BACK_INTER);
                if (advertisementListBean != null) {
                    if (advertisementListBean.getStatus() == 1) {
                        return true;
                    }
                }
                if (advertisementListBean2 != null) {
                    if (advertisementListBean2.getStatus() == 1) {
                        return true;
                    }
                }
                if (advertisementListBean3 != null) {
                    if (advertisementListBean3.getStatus() == 1) {
                        return true;
                    }
                }
                if (advertisementListBean4 != null) {
                    if (advertisementListBean4.getStatus() == 1) {
                        return true;
                    }
                }
                if (advertisementListBean5 != null) {
                    if (advertisementListBean5.getStatus() == 1) {
                        return true;
                    }
                }
                if (advertisementListBean6 != null) {
                    if (advertisementListBean6.getStatus() == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
