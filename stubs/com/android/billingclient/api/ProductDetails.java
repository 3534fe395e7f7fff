/* Stand-in for Google Play Billing (the Play Store billing service cannot be reached here). */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A store product, read from its Play-style JSON. */
public final class ProductDetails {
    private final JSONObject json;

    /**
     * Takes any JSON object, even one with no productId or type, which the getters then read as
     * empty strings; Play Billing's own ProductDetails throws IllegalArgumentException when the
     * product id or type is empty.
     */
    ProductDetails(String jsonString) throws JSONException {
        json = new JSONObject(jsonString);
    }

    public String getProductId() { return json.optString("productId"); }

    public String getProductType() { return json.optString("type"); }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        JSONObject offer = json.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers == null) return null;
        List<SubscriptionOfferDetails> list = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++) list.add(new SubscriptionOfferDetails(offers.optJSONObject(i)));
        return list;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject json;

        OneTimePurchaseOfferDetails(JSONObject json) { this.json = json; }

        public long getPriceAmountMicros() { return json.optLong("priceAmountMicros"); }

        public String getFormattedPrice() { return json.optString("formattedPrice"); }

        public String getPriceCurrencyCode() { return json.optString("priceCurrencyCode"); }
    }

    public static final class SubscriptionOfferDetails {
        private final JSONObject json;

        SubscriptionOfferDetails(JSONObject json) { this.json = json; }

        public String getOfferToken() { return json.optString("offerIdToken"); }

        public List<String> getOfferTags() {
            List<String> tags = new ArrayList<>();
            JSONArray array = json.optJSONArray("offerTags");
            for (int i = 0; array != null && i < array.length(); i++) tags.add(array.optString(i));
            return tags;
        }

        public PricingPhases getPricingPhases() { return new PricingPhases(json.optJSONArray("pricingPhases")); }
    }

    public static final class PricingPhases {
        private final JSONArray phases;

        PricingPhases(JSONArray phases) { this.phases = phases == null ? new JSONArray() : phases; }

        public List<PricingPhase> getPricingPhaseList() {
            List<PricingPhase> list = new ArrayList<>();
            for (int i = 0; i < phases.length(); i++) list.add(new PricingPhase(phases.optJSONObject(i)));
            return list;
        }
    }

    public static final class PricingPhase {
        private final JSONObject json;

        PricingPhase(JSONObject json) { this.json = json; }

        public long getPriceAmountMicros() { return json.optLong("priceAmountMicros"); }

        public String getFormattedPrice() { return json.optString("formattedPrice"); }

        public String getPriceCurrencyCode() { return json.optString("priceCurrencyCode"); }
    }
}
