package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the in-app billing library's BillingProcessor, which is not served here. It becomes
 * ready shortly after it is made, as a store connection would, and answers unpaid: a purchase
 * buys nothing. Only a test's own call to markPurchased marks a product bought.
 */
public class BillingProcessor {
    public interface IBillingHandler {
        void onBillingInitialized();
    }

    private final Set<String> purchasedProductIds = new HashSet<>();
    private IBillingHandler handler;
    private boolean initialized;

    public BillingProcessor(Context context, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            initialized = this.handler != null;
            if (initialized)
                this.handler.onBillingInitialized();
        }, 100);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Always false here, unlike the library, which returns true for the result of its own purchase
     * flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean purchase(Activity activity, String productId) {
        return false;
    }

    public boolean isPurchased(String productId) {
        return purchasedProductIds.contains(productId);
    }

    public void markPurchased(String productId) {
        purchasedProductIds.add(productId);
    }

    public void release() {
        handler = null;
    }
}
