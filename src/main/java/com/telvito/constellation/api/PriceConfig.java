package com.telvito.constellation.api;

import com.telvito.constellation.entity.PriceOption;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The prices of a question: its options, each indexed by its place, and the page opened after a
 * paid question ("pay_url", may be empty).
 */
public class PriceConfig implements ApiEntity {
    private final String payUrl;
    private final List<PriceOption> priceOptions = new ArrayList<PriceOption>();

    public PriceConfig(JSONObject json) {
        payUrl = json.optString("pay_url");
        JSONArray options = json.optJSONArray("options");
        for (int i = 0; options != null && i < options.length(); i++) {
            PriceOption option = new PriceOption(options.optJSONObject(i));
            option.setIndex(i);
            priceOptions.add(option);
        }
    }

    public String getPayUrl() {
        return payUrl;
    }

    public List<PriceOption> getPriceOptions() {
        return priceOptions;
    }

    /** Selects the option of the given one's index, and only it. */
    public void selectOption(PriceOption option) {
        for (PriceOption o : priceOptions) {
            o.setSelected(o.getIndex() == option.getIndex());
        }
    }
}
