/*
 * Turns one chat message JSON string into a ChatMessage. Flat fields are copied with org.json opt
 * defaults. The nested user info and audience list are built only when their keys appear. parse
 * delegates to parseMessage, so both entry points give the same result.
 */
package com.telvito.constellation.api.parser

import com.telvito.constellation.entity.ChatMessage
import com.telvito.constellation.entity.LiveUserInfo
import com.telvito.constellation.entity.ViewerEntity
import org.json.JSONObject

class ChatMessageParser : ResponseParser<Any?>() {

    /**
     * Overrides the ResponseParser entry point and returns the typed ChatMessage as Any.
     */
    override fun parse(content: String): Any {
        return parseMessage(content)
    }

    fun parseMessage(content: String): ChatMessage {
        val message = ChatMessage()
        // Malformed content makes the JSONObject constructor throw JSONException, and nothing here
        // catches it.
        val obj = JSONObject(content)
        // A missing or non-numeric key reads as 0, so a message without "type" gets 0, the same
        // value as TYPE_UNKNOWN.
        message.type = obj.optInt("type")
        message.name = obj.optString("name")
        message.text = obj.optString("text")
        message.imgUrl = obj.optString("imgUrl")
        message.uid = obj.optInt("uid")
        message.lmAvatar = obj.optString("lmAvatar")
        message.identifier = obj.optInt("identifier")
        message.avatar = obj.optString("avatar")
        message.targetUid = obj.optInt("targetUid")
        message.lmId = obj.optInt("lmId")
        message.lmChannel = obj.optString("lmChannel")
        // Only lvImageUrl is copied from userInfo; without that key message.userInfo stays null.
        if (obj.has("userInfo")) {
            val userInfoEntity = LiveUserInfo()
            val userInfo = obj.optJSONObject("userInfo")
            userInfoEntity.lvImageUrl = userInfo.optString("lvImageUrl")
            message.userInfo = userInfoEntity
        }

        // Without an "audience" key the field keeps its default empty list, not null.
        if (obj.has("audience")) {
            val audiences = obj.optJSONArray("audience")
            val list = arrayListOf<ViewerEntity>()
            for (i in 0 until audiences.length()) {
                val entity = ViewerEntity()
                val audObj = audiences.optJSONObject(i)
                entity.uid = audObj.optInt("uid")
                entity.avatar = audObj.optString("avatar")
                list.add(entity)
            }
            message.audience = list
        }
        return message
    }
}
