/*
 * Parses a message list response into a MessageResult: the request id, start and end times and
 * code, plus a "data" array of Message objects with optional image lists. Messages whose messageId
 * is empty are left out after parsing, so the list can be shorter than the array.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.MessageResult;
import com.telvito.constellation.entity.Message;
import com.telvito.constellation.entity.MessageImage;
import com.telvito.constellation.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListParser extends ResponseParser {
    @Override
    public Object parse(String content) throws JSONException {
        return parseMessages(content);
    }


    public MessageResult parseMessages(String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        MessageResult result = new MessageResult();
        result.setRequestId(obj.optString("requestId"));
        // Both times default to 0 when missing or non-numeric, so callers see 0 rather than an
        // exception.
        result.setRequestStartTime(obj.optLong("requestStartTime", 0));
        result.setRequestEndTime(obj.optLong("requestEndTime", 0));
        result.setCode(obj.optString("code"));
        JSONArray array = obj.optJSONArray("data");
        if (array != null) {
            ArrayList<Message> messages = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Message m = new Message();
                JSONObject o = array.optJSONObject(i);
                m.setMessageId(o.optString("messageId"));
                m.setMessageType(o.optString("messageType"));
                m.setTitle(o.optString("title"));
                m.setSummary(o.optString("summary"));
                m.setPublishTime(o.optLong("publishTime"));
                m.setShareLink(o.optString("shareLink"));
                JSONArray imgs = o.optJSONArray("imageDTOList");
                if (imgs != null) {
                    ArrayList<MessageImage> images = new ArrayList<>();
                    for (int j = 0; j < imgs.length(); j++) {
                        JSONObject img = imgs.optJSONObject(j);
                        MessageImage im = new MessageImage();
                        im.setKey(img.optString("key"));
                        im.setUrl(img.optString("url"));
                        im.setSrc(img.optString("src"));
                        im.setWidth(img.optInt("width"));
                        im.setHeight(img.optInt("height"));
                        // gifStatus 1 marks the image as a GIF; any other value, including
                        // absence, gives false.
                        im.setGif(img.optInt("gifStatus") == 1);
                        images.add(im);
                    }
                    m.setImages(images);
                }
                // The id check runs after images are built, so an element without messageId
                // (optString gives "") is parsed fully and then not added; an array of two where
                // one lacks the id yields one message.
                if (StringUtils.isNotEmpty(m.getMessageId())) {
                    messages.add(m);
                }
            }
            result.setMessages(messages);
        }
        return result;
    }
}
