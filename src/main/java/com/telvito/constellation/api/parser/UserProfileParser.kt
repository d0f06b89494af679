/*
 * Maps a flat user profile JSON string onto a UserDetail. is_follow becomes a boolean and string
 * tags are collected, while other fields are copied with opt defaults.
 */
package com.telvito.constellation.api.parser

import com.telvito.constellation.api.UserDetail
import org.json.JSONObject

class UserProfileParser : ResponseParser<Any?>() {

    override fun parse(content: String): Any {
        return parseProfile(content)
    }

    fun parseProfile(content: String): UserDetail {
        val detail = UserDetail()
        val obj = JSONObject(content)
        detail.userId = obj.optInt("user_id")
        detail.avatar = obj.optString("avatar")
        detail.nickname = obj.optString("nickname")
        // Only 1 means followed; a missing key or any other value gives false.
        detail.isFollow = obj.optInt("is_follow") == 1
        detail.followingCnt = obj.optInt("following_cnt")
        detail.followerCnt = obj.optInt("follower_cnt")
        detail.signature = obj.optString("signature")
        detail.chatConsumptionImg = obj.optString("chat_consumption_img")
        detail.askConsumptionImg = obj.optString("ask_consumption_img")
        detail.allConsumptionImg = obj.optString("all_consumption_img")
        // ratio is read as a string here, unlike the numeric ratio read for answer summaries.
        detail.ratio = obj.optString("ratio")
        if (obj.has("tags")) {
            val tags = obj.optJSONArray("tags")
            // An empty tags array leaves detail.tags at its UserDetail default instead of setting
            // an empty list. Each element is converted with optString.
            if (tags.length() > 0) {
                val list = arrayListOf<String>()
                for (i in 0 until tags.length()) {
                    list.add(tags.optString(i))
                }
                detail.tags = list
            }
        }
        return detail
    }

}
