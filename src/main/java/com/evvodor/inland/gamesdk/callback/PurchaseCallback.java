package com.evvodor.inland.gamesdk.callback;

public interface PurchaseCallback {

    /**
     * Callback when a purchase is successful.
     *
     * @param signedData
     *            the signed purchase data.
     * @param signature
     *            the signature for the data.
     */
    void onPurchaseSuccess(String signedData, String signature);

    /**
     * Callback when a purchase fails.
     *
     * @param e
     *            the error that stopped the purchase.
     */
    void onPurchaseError(Exception e);

    void onPurchaseCanceled();
}
