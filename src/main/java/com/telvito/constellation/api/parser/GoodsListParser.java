/*
 * Parses a goods section response into a ShopSection. The section title, subtitle and footnote
 * come from the top-level "title", "uri" and "recommendId" keys. Each element of "items" becomes a
 * ServiceShop filled from its own keys, and the list is set only when "items" is an array.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.ShopSection;
import com.telvito.constellation.entity.ServiceShop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListParser extends ResponseParser {

    @Override
    public Object parse(String content) throws JSONException {
        return parseGoods(content);
    }

    public ShopSection parseGoods(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        JSONArray list = json.optJSONArray("items");
        ShopSection section = new ShopSection();
        section.setTitle(json.optString("title"));
        // The top-level "uri" goes to setSubtitle and "recommendId" to setFootnote; each item's
        // own "uri" is read separately into setUri below.
        section.setSubtitle(json.optString("uri"));
        section.setFootnote(json.optString("recommendId"));
        if (list != null) {
            ArrayList<ServiceShop> shops = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject goods = list.optJSONObject(i);
                ServiceShop shop = new ServiceShop();
                shop.setId(goods.optInt("id"));
                shop.setName(goods.optString("name"));
                shop.setLabel1(goods.optString("label1"));
                shop.setLabel2(goods.optString("label2"));
                shop.setImg(goods.optString("img"));
                shop.setImgCover(goods.optString("imgCover"));
                shop.setUnitId(goods.optString("unitId"));
                // optDouble returns NaN for a missing or non-numeric price, so a shop without
                // "price" carries NaN rather than 0, and any comparison against it is false.
                shop.setOriPrice(goods.optDouble("oriPrice"));
                shop.setPrice(goods.optDouble("price"));
                shop.setSize(goods.optInt("size"));
                shop.setLabel(goods.optString("label"));
                shop.setUnit(goods.optInt("unit"));
                shop.setInfo(goods.optString("info"));
                shop.setBrandId(goods.optInt("brandId"));
                shop.setBrandName(goods.optString("brandName"));
                shop.setImgCoverLabel(goods.optString("imgCoverLabel"));
                shop.setImgCoverLabelColor(goods.optInt("imgCoverLabelColor"));
                shop.setInfo1(goods.optString("info1"));
                shop.setInfo2(goods.optString("info2"));
                shop.setUri(goods.optString("uri"));
                shop.setR(goods.optString("r"));
                shop.setTitle(goods.optString("title"));
                shop.setBrief(goods.optString("brief"));
                shop.setSaleLabel(goods.optString("saleLabel"));
                shop.setFavoCnt(goods.optInt("favoCnt"));
                // isFine, commentNum and fastShipping are stored as raw integers, with no
                // conversion to booleans, so callers decide what each value means.
                shop.setIsFine(goods.optInt("isFine"));
                shop.setCommentNum(goods.optInt("commentNum"));
                shop.setFastShipping(goods.optInt("fastShipping"));
                shops.add(shop);
            }
            section.setShops(shops);
        }
        return section;
    }
}
