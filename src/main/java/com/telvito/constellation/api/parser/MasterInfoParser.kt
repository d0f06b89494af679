/*
 * Turns a response JSON string into a MasterInfo built from its "master" object. The result is
 * null when that key is absent. The ask, chat and answer sections share one shape and all go
 * through parseSection, which yields an AnswerSummary with optional audio details and keyword
 * marks. The optional left and right entries under "actions" go through parseAction. Each nested
 * block is filled only when its key exists, so otherwise the matching MasterInfo field keeps its
 * default.
 */
package com.telvito.constellation.api.parser

import com.telvito.constellation.api.MasterInfo
import com.telvito.constellation.entity.ActionButton
import com.telvito.constellation.entity.AnswerSummary
import com.telvito.constellation.entity.KeywordMark
import org.json.JSONObject

class MasterInfoParser : ResponseParser<Any?>() {

    /**
     * Returns null rather than an empty MasterInfo when the response has no "master" key.
     */
    override fun parse(content: String): Any? {
        return parseMasterInfo(content)
    }

    fun parseMasterInfo(content: String): MasterInfo? {
        val obj = JSONObject(content)
        var master: MasterInfo? = null
        if (obj.has("master")) {
            master = MasterInfo()
            val data = obj.optJSONObject("master")
            master.id = data.optInt("id")
            master.nickname = data.optString("nickname")
            master.avatar = data.optString("avatar")
            master.label = data.optString("label")
            // Numeric keys that are missing or non-numeric, such as follower_cnt, read as 0.
            master.followerCnt = data.optInt("follower_cnt")
            if (data.has("ask")) {
                val askSection = data.optJSONObject("ask")
                master.ask = parseSection(askSection)
            }
            if (data.has("chat")) {
                val chatSection = data.optJSONObject("chat")
                master.chat = parseSection(chatSection)
            }
            if (data.has("answer")) {
                val answerSection = data.optJSONObject("answer")
                master.answer = parseSection(answerSection)
            }
            if (data.has("actions")) {
                val actions = data.optJSONObject("actions")
                if (actions.has("left")) {
                    val left = actions.optJSONObject("left")
                    master.left = parseAction(left)
                }
                if (actions.has("right")) {
                    val right = actions.optJSONObject("right")
                    master.right = parseAction(right)
                }
            }
        }
        return master
    }

    /**
     * Builds one summary for an ask, chat or answer section. optDouble gives NaN when "ratio" is
     * missing or not numeric, so the 0.0 default is replaced by NaN in that case.
     */
    fun parseSection(section: JSONObject): AnswerSummary {
        val summary = AnswerSummary()
        summary.count = section.optInt("count")
        summary.ratio = section.optDouble("ratio")

        // The JSON key comment_id lands in audioId. Without an "audio" key, audioId and
        // resourceUrl stay empty and audioMins stays 0.
        if (section.has("audio")) {
            val audio = section.optJSONObject("audio")
            summary.audioId = audio.optString("comment_id")
            summary.audioMins = audio.optInt("audio_mins")
            summary.resourceUrl = audio.optString("resource_url")
        }

        // Marks keep the array order. With no "marks" key summary.marks stays null, while an empty
        // array gives an empty list.
        if (section.has("marks")) {
            val array = section.optJSONArray("marks")
            val marks = arrayListOf<KeywordMark>()
            for (i in 0 until array.length()) {
                val mark = KeywordMark()
                val markObj = array.optJSONObject(i)
                mark.id = markObj.optInt("id")
                mark.count = markObj.optInt("count")
                mark.keyword = markObj.optString("keyword")
                marks.add(mark)
            }
            summary.marks = marks
        }
        return summary
    }

    /**
     * Any missing uri, tips or name is read as an empty string, so the button gets empty text
     * rather than an absent value.
     */
    fun parseAction(action: JSONObject): ActionButton {
        val button = ActionButton()
        button.uri = action.optString("uri")
        button.tips = action.optString("tips")
        button.name = action.optString("name")
        return button
    }
}
