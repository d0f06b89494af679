/*
 * Turns the chat partner's JSON into a ChatMasterInfo. It reads the plain fields first, then the
 * two status blocks through parseStatus, then the optional service block. consult_status and
 * order_status share one shape, so one helper reads both. Arrays inside are read leniently: a
 * missing array gives an empty list, and order entries that are not objects are skipped.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.ChatMasterInfo;
import com.telvito.constellation.api.MasterOrder;
import com.telvito.constellation.entity.ChatOrderStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the other side of a private chat. The consult status, the order status and the service
 * info are each optional: a missing block stays null, which tells the chat screen which header
 * to show.
 */
public class ChatMasterInfoParser extends ResponseParser<ChatMasterInfo> {

    @Override
    public ChatMasterInfo parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        ChatMasterInfo info = new ChatMasterInfo();
        info.setUid(json.optInt("uid"));
        info.setName(json.optString("name"));
        info.setAvatar(json.optString("avatar"));
        info.setLiveState(json.optInt("live_state"));
        // optJSONObject gives null for a missing or non-object block, and parseStatus passes that
        // null through.
        info.setConsultStatus(parseStatus(json.optJSONObject("consult_status")));
        info.setOrderStatus(parseStatus(json.optJSONObject("order_status")));
        JSONObject service = json.optJSONObject("service_info");
        if (service != null) {
            ChatMasterInfo.ServiceInfo serviceInfo = new ChatMasterInfo.ServiceInfo();
            // A missing or non-numeric price reads as 0.
            serviceInfo.setPrice(service.optDouble("price", 0));
            ArrayList<String> skills = new ArrayList<String>();
            JSONArray array = service.optJSONArray("skills");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is read as a string whatever its type, so the skills list keeps
                    // one element per array entry.
                    skills.add(array.optString(i));
                }
            }
            serviceInfo.setSkills(skills);
            // Only call_enabled equal to 1 shows the call button.
            serviceInfo.setCallEnabled(service.optInt("call_enabled") == 1);
            info.setServiceInfo(serviceInfo);
        }
        return info;
    }

    /**
     * Reads one status block. An absent block gives null rather than an empty status, and the
     * caller stores that null as it is.
     */
    private ChatOrderStatus parseStatus(JSONObject o) {
        if (o == null) {
            return null;
        }
        ChatOrderStatus status = new ChatOrderStatus();
        status.setState(o.optInt("state"));
        status.setOrderId(o.optString("order_id"));
        status.setDesc(o.optString("desc"));
        status.setMessage(o.optString("message"));
        status.setRemainSeconds(o.optLong("remain_seconds"));
        ArrayList<MasterOrder> orders = new ArrayList<MasterOrder>();
        JSONArray array = o.optJSONArray("orders");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object entries are skipped, so one malformed order does not fail the whole
                // parse.
                if (item == null) {
                    continue;
                }
                MasterOrder order = new MasterOrder();
                order.setServerName(item.optString("server_name"));
                order.setOrderId(item.optString("order_id"));
                orders.add(order);
            }
        }
        status.setOrders(orders);
        return status;
    }
}
