/*
 * Drives the SDK the way a game screen would. onCreate points the REST client at the server URL
 * from the launching intent, initializes the SDK, registers a login callback and starts the
 * sign-in. buy places a purchase for the user that the callback kept. Every SDK answer is appended
 * to events as one line of text, and onActivityResult hands each activity result on to the SDK.
 */
package com.evvodor.inland.gamesdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvodor.inland.gamesdk.InlandSDK;
import com.evvodor.inland.gamesdk.InlandSDKCallback;
import com.evvodor.inland.gamesdk.InlandSDKException;
import com.evvodor.inland.gamesdk.bean.GumpUser;
import com.evvodor.inland.gamesdk.bean.PayRequest;
import com.evvodor.inland.gamesdk.callback.PurchaseCallback;
import com.evvodor.inland.gamesdk.http.DefaultRestClient;
import com.evvodor.inland.gamesdk.passport.Passport;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part: sets the SDK up, opens the sign-in, buys after a login and forwards activity
 * results to the SDK. What the SDK answers is kept in events.
 */
public class ExampleGameActivity extends Activity {

    public static final String EXTRA_SERVER = "server";

    public final List<String> events = new ArrayList<String>();

    public GumpUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the intent has no EXTRA_SERVER extra, and baseUrl then
        // becomes null.
        DefaultRestClient.baseUrl = getIntent().getStringExtra(EXTRA_SERVER);
        InlandSDK.initializeSDK("demo-app", "demo-key");
        // The callback is registered before login starts below. onSuccess stores the user, and buy
        // needs that user's uid.
        Passport.getInstance().registerCallback(new InlandSDKCallback<GumpUser>() {
            @Override
            public void onSuccess(GumpUser result) {
                user = result;
                // Records the uid, the session key and the account type, separated by spaces,
                // after the word login.
                events.add("login " + result.getUid() + " " + result.getSessionKey() + " " + result.getAccountType());
            }

            @Override
            public void onCancel() {
                events.add("login cancelled");
            }

            @Override
            public void onError(InlandSDKException error) {
                events.add("login error " + error);
            }
        });
        Passport.getInstance().login(this);
    }

    /**
     * Call this only after a successful login. Until onSuccess runs, user is null and
     * user.getUid() throws NullPointerException. The price goes into the request unchanged, and
     * gameOrderId becomes the request's ext order.
     */
    public void buy(long price, String gameOrderId, String product) {
        PayRequest request = new PayRequest();
        request.setGumpUid(user.getUid());
        request.setPrice(price);
        request.setExtOrder(gameOrderId);
        request.setProduct(product);
        InlandSDK.purchase(this, request, new PurchaseCallback() {
            @Override
            public void onPurchaseSuccess(String orderId, String gameOrderId) {
                events.add("paid " + orderId + " " + gameOrderId);
            }

            @Override
            public void onPurchaseError(Exception e) {
                // The exception is dropped; only the words "pay error" are recorded.
                events.add("pay error");
            }

            @Override
            public void onPurchaseCanceled() {
                events.add("pay cancelled");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to the SDK, whatever its request code.
        InlandSDK.onActivityResult(requestCode, resultCode, data);
    }
}
