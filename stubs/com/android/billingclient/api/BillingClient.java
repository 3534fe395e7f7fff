/*
 * Stand-in for Google Play Billing (the Play Store billing service cannot be reached here). It
 * holds the store's side: a catalogue of products, as the Play Console would hold it, read from the
 * JSON file that the system property play.store.catalogue names (catalogue.json beside this file is
 * a sample; empty without it, tests add their own), and the player's owned purchases. A billing flow answers unpaid (the player cancels) unless "paid" is
 * set, which only tests do; then it makes the purchase of the flow's product.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    static final List<ProductDetails> catalogue = Collections.synchronizedList(new ArrayList<>());
    static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    static boolean paid = false;

    static {
        String file = System.getProperty("play.store.catalogue");
        if (file != null) {
            try {
                JSONArray products = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                for (int i = 0; i < products.length(); i++) catalogue.add(new ProductDetails(products.getJSONObject(i).toString()));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Play Store catalogue " + file, e);
            }
        }
    }

    private final PurchasesUpdatedListener listener;
    private final String packageName;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public boolean isReady() { return ready; }

    /**
     * Answers OK at once on the caller's thread and never calls onBillingServiceDisconnected,
     * unlike Play Billing, which first binds to the Play Store service and reports setup later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    private String typeOf(String productId) {
        synchronized (catalogue) {
            for (ProductDetails details : catalogue) if (details.getProductId().equals(productId)) return details.getProductType();
        }
        return "";
    }

    /**
     * Calls back at once on the caller's thread, unlike Play Billing, which answers
     * asynchronously.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (catalogue) {
            for (QueryProductDetailsParams.Product product : params.products)
                for (ProductDetails details : catalogue)
                    if (details.getProductId().equals(product.productId) && details.getProductType().equals(product.productType)) found.add(details);
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned) if (typeOf(purchase.getProducts().get(0)).equals(params.productType)) found.add(purchase);
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found);
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike Play Billing; the outcome is
     * posted to the main looper, and without paid it is USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "Purchase not paid"), null);
                return;
            }
            try {
                JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productIds", new JSONArray().put(product.getProductId()))
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 1)
                    .put("acknowledged", false);
                if (params.obfuscatedAccountId != null) json.put("obfuscatedAccountId", params.obfuscatedAccountId);
                if (params.obfuscatedProfileId != null) json.put("obfuscatedProfileId", params.obfuscatedProfileId);
                Purchase purchase = new Purchase(json.toString(), "");
                owned.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean removed;
        synchronized (owned) {
            removed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        }
        responseListener.onConsumeResponse(result(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""), params.purchaseToken);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) { this.context = context; }

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) { listener = purchasesUpdatedListener; return this; }

        public Builder enablePendingPurchases() { return this; }

        /**
         * Builds without checks, unlike Play Billing, whose build throws when no listener is set
         * or pending purchases are not enabled.
         */
        public BillingClient build() { return new BillingClient(context, listener); }
    }
}
