package com.belvevel.feeling.mooddata

import java.io.Serializable

/**
 * intel stays null until filled.
 */
class ListNode {

    var intel: ArrayList<ListNodeBean>? = null
    var ship //返回状态码
            = 0
    var message //返回状态说明
            : String? = null

    inner class ListNodeBean : Serializable {
        var zoneAddress //地区名称
                : String? = null
        var nodeTitle //节点名称
                : Map<String, String> = HashMap()
        var sweetlyName //节点名称
                : String? = null
        var isVip   // 是否会员 1会员 和 0免费
                = 0
        var speedValue      //节点延迟
                : String? = null
        var evidenceId       // 节点类型（从上到下 0智能模式（单独做）,1 WireGuard，2 OpenVpn，3 ShadowSocks， 4 V2ray）
                : String? = null
        /**
         * Child nodes of the same type form a tree; the list starts empty, never null.
         */
        var offspringNode: ArrayList<ListNodeBean> = ArrayList()
    }

}
