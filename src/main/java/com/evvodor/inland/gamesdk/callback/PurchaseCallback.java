package com.evvodor.inland.gamesdk.callback;

public interface PurchaseCallback {

    /**
     * Callback when a purchase is successful.
     *
     * @param orderId
     *            the SDK server's order id.
     * @param appOrderId
     *            the game's own order id, as given in the PayRequest.
     */
    void onPurchaseSuccess(String orderId, String appOrderId);

    /**
     * Callback when a purchase fails.
     *
     * @param e
     *            the error that stopped the purchase.
     */
    void onPurchaseError(Exception e);

    void onPurchaseCanceled();
}
