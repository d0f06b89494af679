/*
 * Builds a PostInfo from the "data" object of a post detail response. Flat fields are copied with
 * opt defaults. The optional video snapshot and image list become QiniuUploadResp objects, and
 * owner tags are gathered into a PostOwner. Consumption info and the recommend flag are mapped
 * last. Without "data" the result is a PostInfo with every field at its default, not null.
 */
package com.telvito.constellation.api.parser

import com.telvito.constellation.api.QiniuUploadResp
import com.telvito.constellation.entity.PostInfo
import com.telvito.constellation.entity.PostOwner
import org.json.JSONObject

class PostDetailParser : ResponseParser<Any?>() {

    override fun parse(content: String): Any {
        return parsePostDetail(content)
    }

    fun parsePostDetail(content: String): PostInfo {
        val obj = JSONObject(content)
        val postInfo = PostInfo()
        if (obj.has("data")) {
            // img is first used for the video snapshot, then reassigned to a new object for each
            // image, so no two list entries share an instance.
            var img: QiniuUploadResp
            val post = obj.optJSONObject("data")
            postInfo.uid = post.optString("uid")
            postInfo.postId = post.optString("post_id")
            postInfo.price = post.optInt("price")
            postInfo.circleId = post.optString("circle_id")
            postInfo.createdAtHm = post.optString("created_at_hm")
            postInfo.type = post.optInt("type")
            postInfo.content = post.optString("content")
            postInfo.balance = post.optInt("balance")
            postInfo.icon = post.optString("icon")
            postInfo.from = post.optString("from")
            postInfo.askAlias = post.optString("ask_alias")
            if (post.has("video_snap")) {
                img = QiniuUploadResp()
                val snap = post.optJSONObject("video_snap")
                img.url = snap.optString("url")
                img.width = snap.optInt("width")
                img.height = snap.optInt("height")
                postInfo.videoSnap = img
            }
            // video_mins is read whether or not a snapshot exists, and a missing value reads as 0.
            postInfo.videoMins = post.optInt("video_mins")
            if (post.has("images")) {
                val images = post.optJSONArray("images")
                val list = arrayListOf<QiniuUploadResp>()
                for (i in 0 until images.length()) {
                    img = QiniuUploadResp()
                    val imgObj = images.optJSONObject(i)
                    img.url = imgObj.optString("url")
                    img.width = imgObj.optInt("width")
                    img.height = imgObj.optInt("height")
                    img.name = imgObj.optString("name")
                    // The JSON "position" key is stored in positionAsk.
                    img.positionAsk = imgObj.optString("position")
                    img.tips = imgObj.optString("tips")
                    list.add(img)
                }
                postInfo.images = list
            }
            // owner is always created and assigned below, so postInfo.owner is non-null whenever
            // "data" exists. With no "owner" object its tags keep the PostOwner default.
            val owner = PostOwner()
            val ownObj = post.optJSONObject("owner")
            val tags = arrayListOf<String>()
            ownObj?.let {
                val tagsArr = it.optJSONArray("tags")
                // When the owner has no tags array, the loop is skipped and owner.tags becomes an
                // empty list.
                tagsArr?.let {
                    for (i in 0 until tagsArr.length()) {
                        tags.add(tagsArr.optString(i))
                    }
                }
                owner.tags = tags
            }
            // Only exactly 1 turns the flag on; 0, a missing key or any other number gives false.
            postInfo.showRecommend = post.optInt("show_recommend") == 1
            if (post.has("consumption_info")) {
                val cmInfo = post.optJSONObject("consumption_info")
                // The ?. calls leave both fields null when consumption_info is present but not an
                // object.
                postInfo.consumptionImg = cmInfo?.optString("consumption_img")
                postInfo.noticeContent = cmInfo?.optString("notice_content")
            }
            postInfo.owner = owner
        }
        return postInfo
    }

}
