package com.belvevel.feeling.mooddata

import interstitial.InterstitialAdHolder
import nativead.NativeAd

/**
 * news stays null until filled, so callers must null-check it before iterating.
 */
class AdvertisementList {
    var news: ArrayList<AdvertisementListBean>? = null
    var condition     //返回状态码
            : Int = 0
    var explain //返回说明
            : String? = null

    /**
     * Inner class, so each bean can only be created through an AdvertisementList instance.
     */
    inner class AdvertisementListBean {
        var numer //广告在后台的位置（后台用）
            : String = ""
        var fund //是否显示 1显示 0不显示
            : String = ""
        var exactitudeClass //广告平台
            : String = ""
        var advertisingValue //广告平台对应key
            : String = ""
        var nationality //广告对应具体位置（混淆广告位使用）
            : String = ""
        var plateType   //广告所属类型（键名）
            : String? = null
        var status        //广告展示位置顺序
                : Int = 0

        var AdsKeyStatus       // 0 未展示过  1 已展示过
                : Int = 0
        var utilityNum       //广告位类型 插屏、 激励
            : String? = null
        var adsRatio //广告触发比例
            : String? = null
        var adslie            //后台用广告位标识
                : String = ""
        var adsSwitch //是否展示开关 0为触发散的开关 1为触发收的开关
            : String? = null
        var advertiseTypeTitle //广告类型（名称）
            : String? = null
        var adPlaceDesc       //广告位标识
                : String? = null
        var infoMold                  //广告类型 1插屏 2原生 3激励
                : Int = 0
        var nodeid            //节点 id
                : String = ""
        var hardwareId        //点位 id
                : String = ""
        var pressAmount           //点击量
                : Int = 0
        var totalRevealCount       //后台曝光量 数据
                : Int = 0
        var revealRatio           //曝光比例
            : String? = null
        /**
         * Milliseconds; the MoodColorBagDataConfig getters hide beans older than one hour, and the
         * default 0 always counts as expired.
         */
        var saveAdTime  = 0L      //保存时间 用于控制广告时效
        var interstitialAd: InterstitialAdHolder? = null
        var nativeAd: NativeAd? = null
        var posterId : String? = null
    }
}
