/*
 * Converts a chat status JSON object into a ChatStatus: the top-level status and can_live
 * integers, an optional list of user marks from "user_marks" and an optional ChatMark built from
 * "chat_mark". The chat mark holds a ratio string, rating items that each may carry a user and a
 * keyword list, and an optional "all_mark" name and uri. Elements that are not JSON objects are
 * skipped in both mark arrays. Each nested section is set only when its JSON counterpart is
 * present with the expected type.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.ChatMark;
import com.telvito.constellation.entity.ChatStatus;
import com.telvito.constellation.entity.ChatUser;
import com.telvito.constellation.entity.UserMark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatStatusParser extends ResponseParser {

    @Override
    public Object parse(String content) throws JSONException {
        return parseChatStatus(content);
    }

    public ChatStatus parseChatStatus(String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        ChatStatus chatStatus = new ChatStatus();
        // Both integers default to 0 when their keys are missing, so a bare {} yields status 0 and
        // can_live 0 with no marks attached.
        chatStatus.setStatus(obj.optInt("status"));
        chatStatus.setCanLive(obj.optInt("can_live"));
        JSONArray array = obj.optJSONArray("user_marks");
        if (array != null) {
            List<UserMark> marks = new ArrayList<>();
            // The UserMark is created before the null check, so a skipped element just drops it;
            // the resulting list can be shorter than the array, e.g. three elements with one
            // string give two marks.
            for (int i = 0; i < array.length(); i++) {
                UserMark mark = new UserMark();
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                mark.setId(o.optInt("id"));
                mark.setKeyword(o.optString("keyword"));
                mark.setCount(o.optInt("count"));
                marks.add(mark);
            }
            chatStatus.setUserMarks(marks);
        }
        JSONObject cm = obj.optJSONObject("chat_mark");
        if (cm != null) {
            ChatMark chatMark = new ChatMark();
            chatMark.setRatio(cm.optString("ratio"));
            JSONArray marks = cm.optJSONArray("marks");
            if (marks != null) {
                List<ChatMark.ChatMarkItem> list = new ArrayList<>();
                for (int i = 0; i < marks.length(); i++) {
                    JSONObject o = marks.optJSONObject(i);
                    if (o == null) {
                        continue;
                    }
                    ChatMark.ChatMarkItem item = new ChatMark.ChatMarkItem();
                    item.setStar(o.optInt("star"));
                    item.setMarkTime(o.optString("mark_time"));
                    item.setContent(o.optString("content"));
                    item.setReplyContent(o.optString("reply_content"));
                    // can_reply of 1 maps to true; any other value, including a missing key, gives
                    // false.
                    item.setCanReply(o.optInt("can_reply") == 1);
                    item.setId(o.optString("id"));
                    // The user is optional per item; when "user" is absent or not an object the
                    // item's user setter is never called.
                    JSONObject u = o.optJSONObject("user");
                    if (u != null) {
                        ChatUser user = new ChatUser();
                        user.setAvatar(u.optString("avatar"));
                        user.setNickname(u.optString("nickname"));
                        user.setUid(u.optInt("uid"));
                        item.setUser(user);
                    }
                    JSONArray keywords = o.optJSONArray("keywords");
                    if (keywords != null) {
                        List<String> keywordList = new ArrayList<>();
                        // Keywords are copied in array order, each read through optString, and the
                        // list is set even when the array is empty.
                        for (int j = 0; j < keywords.length(); j++) {
                            keywordList.add(keywords.optString(j));
                        }
                        item.setKeywords(keywordList);
                    }
                    list.add(item);
                }
                chatMark.setMarks(list);
            }
            // all_mark is read independently of "marks", so a chat mark can carry the link without
            // any items or the reverse.
            JSONObject all = cm.optJSONObject("all_mark");
            if (all != null) {
                ChatMark.AllMark allMark = new ChatMark.AllMark();
                allMark.setName(all.optString("name"));
                allMark.setUri(all.optString("uri"));
                chatMark.setAllMark(allMark);
            }
            chatStatus.setChatMark(chatMark);
        }
        return chatStatus;
    }
}
