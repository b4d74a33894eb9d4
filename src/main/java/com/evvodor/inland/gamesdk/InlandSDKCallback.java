/*
 * Generic three-outcome callback: success with a typed result, cancel, or an error carrying an
 * InlandSDKException.
 */
package com.evvodor.inland.gamesdk;

public interface InlandSDKCallback<Result> {
    void onSuccess(Result result);

    void onCancel();

    void onError(InlandSDKException error);
}
