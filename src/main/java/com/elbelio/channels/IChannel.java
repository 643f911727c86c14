/*
 * Contract for a store channel. Callers Init it once, connect, query inventory by SkuType value,
 * buy and finish transactions, forward activity results, and call Clean on teardown.
 */
package com.elbelio.channels;

import android.app.Activity;
import android.content.Intent;

public interface IChannel {
    void Init(Activity activity, String key, String unityListenerName);
    boolean OnActivityResult(int requestCode, int resultCode,
                             Intent data);
    void ConnectToStore();
    void DisconnectToStore();

    /*
     * skuType: subscription or item sku type
     */
    void QueryInventory(int skuType, String moreItemSkus);

    void Buy(String productId, String extraInfo);

    void FinishTransaction(String extraInfo);
    void Clean();
}
