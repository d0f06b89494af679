/*
 * Turns a response holding a period number and an items array into an AnswerListResult that holds
 * Post objects.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.AnswerListResult;
import com.telvito.constellation.entity.Post;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseResult(data);
    }

    public AnswerListResult parseResult(String data) throws JSONException {
        AnswerListResult ret = new AnswerListResult();
        JSONObject object = new JSONObject(data);
        ret.setPeriod(object.optInt("period"));
        if (object.has("items")) {
            ArrayList<Post> items = new ArrayList<Post>();
            // items must be an array when present, because any other value makes optJSONArray
            // return null and array.length() throw.
            JSONArray array = object.optJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                Post post = new Post();
                JSONObject obj = array.optJSONObject(i);
                if (obj.has("image")) {
                    post.setImage(obj.optString("image"));
                }
                // icon writes to the same image field as image and is read second, so when both
                // keys exist the icon value is kept. For example, image a and icon b leave b.
                if (obj.has("icon")) {
                    post.setImage(obj.optString("icon"));
                }
                // status is set only when present, so a Post without it keeps its own default.
                if (obj.has("status")) {
                    post.setStatus(obj.optInt("status"));
                }
                post.setCreatedAtHm(obj.optString("created_at_hm"));
                post.setContent(obj.optString("content"));
                post.setReplyTimes(obj.optInt("replyTimes"));
                post.setPrice(obj.optInt("price"));
                post.setPostId(obj.optString("post_id"));
                post.setCategory(obj.optString("category"));
                items.add(post);
            }
            ret.setItems(items);
        }
        return ret;
    }

}
