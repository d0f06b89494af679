/*
 * Feeds fixed JSON strings to three parsers and checks the typed objects they return. NavTabParser
 * gives a TabList of TabItem entries, GoodsListParser gives a ShopSection of ServiceShop entries,
 * and UserProfileParser gives a UserDetail. Each test builds a new parser per call, so no parser
 * state carries over between cases.
 */
package com.telvito.constellation.api.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.telvito.constellation.api.UserDetail;
import com.telvito.constellation.entity.ServiceShop;
import com.telvito.constellation.entity.ShopSection;
import com.telvito.constellation.entity.TabItem;
import com.telvito.constellation.entity.TabList;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void navTabsBecomeTabItems() throws JSONException {
        // The second item has only a label and a badge value, so it also checks that missing icon,
        // id and uri keys do not stop the list from parsing.
        TabList list = (TabList) new NavTabParser().parse("{\"items\":[{\"icon\":\"http://i/a.png\","
                + "\"label\":\"礼物\",\"labelColor\":16711680,\"id\":7,\"showBadge\":1,\"uri\":\"http://x/gift\"},"
                + "{\"label\":\"更多\",\"showBadge\":2}]}");
        assertEquals(2, list.getItems().size());
        TabItem gift = list.getItems().get(0);
        assertEquals("http://i/a.png", gift.iconUrl);
        assertEquals("礼物", gift.title);
        // The label color number is expected back unchanged, compared as a long.
        assertEquals(16711680L, gift.titleColor);
        assertEquals(7, gift.badgeId);
        assertEquals("http://x/gift", gift.url);
        assertTrue(gift.hasBadge);
        // With showBadge 1 on the first item and 2 here, the badge turns on for the value 1 only,
        // not for any nonzero value.
        assertFalse("only 1 shows the badge", list.getItems().get(1).hasBadge);
    }

    @Test
    public void tabsWithoutItemsAndMalformedBodies() throws JSONException {
        // A body without "items" leaves getItems() null rather than an empty list, so callers must
        // null-check it.
        assertNull(((TabList) new NavTabParser().parse("{}")).getItems());
        try {
            // A non-JSON body such as an HTML error page must throw JSONException instead of
            // giving an empty list; the empty catch is the passing path.
            new NavTabParser().parse("<html>502</html>");
            fail("a body that is not JSON must throw");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void goodsFillTheFieldsTheRecommendListShows() throws JSONException {
        ShopSection section = (ShopSection) new GoodsListParser().parse("{\"title\":\"推荐\","
                + "\"recommendId\":\"r-2\",\"items\":[{\"id\":3,\"name\":\"蛋糕\",\"img\":\"http://i/c.jpg\","
                + "\"imgCover\":\"http://i/m.png\",\"price\":0,\"oriPrice\":59.5,\"saleLabel\":\"免费领\","
                + "\"uri\":\"app://goods/3\"}]}");
        // recommendId ends up as the section's footnote; the title is not checked here.
        assertEquals("r-2", section.getFootnote());
        ServiceShop shop = section.getShops().get(0);
        assertEquals("蛋糕", shop.getName());
        assertEquals("http://i/c.jpg", shop.getImg());
        assertEquals("http://i/m.png", shop.getImgCover());
        // A delta of 0 makes the double comparisons exact, and a price of 0 must stay 0 rather
        // than fall back to oriPrice.
        assertEquals(0, shop.getPrice(), 0);
        assertEquals(59.5, shop.getOriPrice(), 0);
        assertEquals("免费领", shop.getSaleLabel());
        assertEquals("app://goods/3", shop.getUri());
    }

    @Test
    public void userProfileFollowsOnlyOnOne() throws JSONException {
        UserDetail d = (UserDetail) new UserProfileParser().parse("{\"user_id\":9,\"nickname\":\"星\","
                + "\"is_follow\":2,\"tags\":[\"白羊\",\"塔罗\"]}");
        assertEquals(9, d.getUserId());
        assertFalse(d.isFollow());
        assertEquals(2, d.getTags().size());
        // An object holding nothing but is_follow still parses, so the other keys are optional.
        assertTrue(((UserDetail) new UserProfileParser().parse("{\"is_follow\":1}")).isFollow());
    }
}
