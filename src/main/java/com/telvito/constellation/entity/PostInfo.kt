/*
 * Holds a post's details as filled by PostDetailParser.parsePostDetail, including media, owner and
 * consumption info.
 */
package com.telvito.constellation.entity

import com.telvito.constellation.api.ApiEntity
import com.telvito.constellation.api.QiniuUploadResp
import java.util.ArrayList

/**
 * 动态的详情
 */
class PostInfo: ApiEntity {
    var postId: String? = null
    var uid : String? = null //帖子所有者
    var price = 0
    var circleId: String? = null
    var createdAtHm: String? = null
    var type = 0
    var content: String? = null
    var balance = 0
    var icon: String? = null
    var from: String? = null
    var askAlias: String? = null
    val displayName: String? = null
    var videoSnap: QiniuUploadResp? = null
    var videoMins = 0
    /**
     * Null when the response has no images key; an empty array gives an empty list.
     */
    var images: ArrayList<QiniuUploadResp>? = null
    var owner: PostOwner? = null
    var consumptionImg: String? = null
    var noticeContent: String? = null
    /**
     * Set true only when show_recommend equals 1.
     */
    var showRecommend = false //是否显示推荐
}
