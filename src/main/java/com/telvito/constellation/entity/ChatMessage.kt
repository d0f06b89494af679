/*
 * Holds one chat message as filled by ChatMessageParser. The companion object lists the type codes
 * and roles.
 */
package com.telvito.constellation.entity

import com.telvito.constellation.api.ApiEntity

/**
 * 聊天消息
 */
class ChatMessage : ApiEntity {
    var type = 0
    var name: String? = null
    var text: String? = null
    var imgUrl = ""
    var uid = 0
    var lmAvatar: String? = null
    var identifier = 0
    var avatar: String? = null
    var targetUid = 0
    var lmId = 0
    var lmChannel: String? = null
    var userInfo: LiveUserInfo? = null
    /**
     * Starts as an empty list, so callers can iterate it even when the message carried no
     * audience.
     */
    var audience = arrayListOf<ViewerEntity>()

    companion object {
        // type holds one of these codes, and 0 is also what the parser stores when the type key is
        // missing.
        val TYPE_UNKNOWN = 0  //无效消息
        var TYPE_TEXT = 1     //文字
        val TYPE_IMAGE = 2    //图片
        var TYPE_AUDIO = 3    //语音
        val TYPE_EMOJI = 4    //表情
        val TYPE_GIFT = 5     //赠送礼物
        val TYPE_CARD = 6        //学习卡
        val TYPE_SHARE = 7        //转发
        val TYPE_NOTICE = 8        //通知
        val TYPE_TIP = 9        //提醒
        val TYPE_LINK = 10        //链接
        var ROLE_USER = 1
        var ROLE_ADMIN = 2

    }
}
