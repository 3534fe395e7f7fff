/* Stand-in for Google Play Billing (the Play Store billing service cannot be reached here). */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A purchase, read from its Play-style JSON. */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public String getOrderId() { return json.has("orderId") ? json.optString("orderId") : null; }

    public String getPurchaseToken() { return json.optString("purchaseToken"); }

    public String getDeveloperPayload() { return json.optString("developerPayload"); }

    /**
     * A missing acknowledged field gives false here, unlike Play Billing, which defaults it to
     * true.
     */
    public boolean isAcknowledged() { return json.optBoolean("acknowledged"); }

    /**
     * Reads only productIds; Play Billing also falls back to a single productId field.
     */
    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) products.add(ids.optString(i));
        return products;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String account = json.optString("obfuscatedAccountId", null);
        String profile = json.optString("obfuscatedProfileId", null);
        return account == null && profile == null ? null : new AccountIdentifiers(account, profile);
    }

    public static final class AccountIdentifiers {
        private final String obfuscatedAccountId;
        private final String obfuscatedProfileId;

        AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            this.obfuscatedProfileId = obfuscatedProfileId;
        }

        public String getObfuscatedAccountId() { return obfuscatedAccountId; }

        public String getObfuscatedProfileId() { return obfuscatedProfileId; }
    }
}
