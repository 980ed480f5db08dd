/*
 * Keeps shared mutable state in one object: selected and listed nodes, config beans, flags, a
 * token and a timestamp.
 */
package com.belvevel.feeling.mooddata

/**
 * 存放一些实体类
 */
object MoodWriteBagDataConfig {
    var moodToken: String = ""

    var foreground = false
    var currentNodeBean: ListNode.ListNodeBean? = null
    var serviceInfoBean: ServiceInfo.ServiceInfoBean? = null
    var productConfigBean: ProductConfig.ProductConfigBean? = null
    var ipConfigBean: IpConfig.IpConfigBean? = null
    /**
     * Starts empty, not null, so callers can iterate before any list is stored.
     */
    var listNodeBean: ArrayList<ListNode.ListNodeBean> = ArrayList()
    var menu_speed_main_point = false
    var menu_wb_point = false
    var menu_report_point = false

    var original = ""
    var moodTimestamp = 0L
}
