package com.elbelio.channels.google;

import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.elbelio.channels.ChannelAdapter;
import com.elbelio.channels.CommonResult;
import com.elbelio.channels.QueryInventoryResult;
import com.elbelio.channels.SkuType;
import com.elbelio.channels.SkuTypeHelper;
import com.elbelio.channels.StoreItemInfo;
import com.elbelio.channels.google.util.GoogleBillingUtil;
import com.elbelio.channels.google.util.OnGoogleBillingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelGoogle extends ChannelAdapter
{
	private GoogleBillingUtil mGoogleBillingUtil;
	/**
	 * Purchases waiting to be finished, keyed by order id. Each is added when its purchase
	 * succeeds and removed once FinishTransaction asks for it to be consumed.
	 */
	private Map<String, Purchase> mPurchaseFinishMap = new HashMap<String, Purchase>();
	
	/**
	 * OK, CONNECT_STORE_FAIL and NO_CONNECT_STORE are local codes. Other failures pass the billing
	 * response code through unchanged.
	 */
	private class GooglePlayResultCode
    {
		public static final int 
			CONNECT_STORE_FAIL = 100,
			NO_CONNECT_STORE = 101,
			OK = 0;
    }
	
	/**
	 * 谷歌支付回调监听
	 *
	 */
	private class OnMyGoogleBillingListener extends OnGoogleBillingListener {

		/**
		 * 初始化完成.
		 * @param success true:成功 false:失败
		 */
		@Override
		public void onSetupSuccess(boolean success) {
			Log.d("AndroidChannel", "Android Studio: 内购服务初始化完成");
			// Runs before the connection result is reported. It only logs.
			checkSubs();
			CommonResult result = new CommonResult(GooglePlayResultCode.OK, "");
			OnConnectToStoreFinished(result);
		}

		/**
		 * 查询完成
		 * @param skuType 查询的商品类型
		 * listSkuDetails List<SkuDetails> 站内商品信息/站内订阅商品信息
		 * @param success true:成功 false:失败
		 */
		@Override
		public void onQuerySuccess(String skuType, List<SkuDetails> listSkuDetails, boolean success) {
			// A failed query returns here without reporting any inventory result.
			if(!success) return;
			StringBuffer sb = new StringBuffer();
			sb.append("查询商品信息成功" + " count=" + listSkuDetails.size() + " skuType=" + skuType + "\n");
			int index = 0;
			for(SkuDetails skuDetail : listSkuDetails) {
				sb.append(String.format("%s , %s, %s", skuDetail.getSku(), skuDetail.getPrice(), skuDetail.getOriginalPrice()));
				// Puts a newline between entries but not after the last one.
				if(index != listSkuDetails.size() -1) {
					sb.append("\n");
				}
				index++;
			}
			
			Log.d("AndroidChannel", "Android Studio: onQuerySuccess " + sb.toString());

			QueryInventoryResult result = new QueryInventoryResult(SkuTypeHelper.ParseGoogleSkuType(skuType), GooglePlayResultCode.OK, "");
			List<StoreItemInfo> inventory = new ArrayList<StoreItemInfo>();
			for (SkuDetails details : listSkuDetails)
			{
				if (details != null)
				{
					StoreItemInfo item = new StoreItemInfo();
					item.setId(details.getSku());
					item.setLocalCurrencyCode(details.getPriceCurrencyCode());
					item.setSubscriptionPeriod(details.getSubscriptionPeriod());
					String rawPrice = details.getPrice();
					Log.d("AndroidChannel", "Android Studio: rawPrice=" + rawPrice);
					// 找到价格字符串中第一个数字的位置，去掉货币符号
					int startIndex = 0;
					for (int i = 0; i < rawPrice.length(); i++)
					{
						// 0x30 to 0x39 are the ASCII digits, so everything before the first digit
						// is dropped: "US$4.99" becomes "4.99", while a trailing symbol such as
						// "4,99 €" is kept whole, as is a price with no ASCII digit.
						if (rawPrice.charAt(i) >= 0x30 && rawPrice.charAt(i) <= 0x39)
						{
							startIndex = i;
							break;
						}
					}
					item.setLocalPrice(rawPrice.substring(startIndex));
					item.setPriceAmountMicros(details.getPriceAmountMicros());
					item.setOriginalPrice(details.getOriginalPrice());
					item.setOriginalPriceAmountMicros(details.getOriginalPriceAmountMicros());
					inventory.add(item);
				}
			}
			result.setInventory(inventory);
			OnQueryInventoryFinished(result);
		}

		/**
		 * 购买完成
		 * @param listPurchase 购买的商品信息
		 */
		@Override
		public void onPurchaseSuccess(List<Purchase> listPurchase, boolean success) {
			StringBuffer sb = new StringBuffer();
			sb.append("购买商品成功");
			for(Purchase purchase : listPurchase) {
				sb.append(String.format("%s , %s", purchase.getSku(), purchase.getPurchaseToken()));
				if(listPurchase.size() - 1 != 0) {
					sb.append("\n");
				}
				
				// 处理多个订单的情况，需要每个订单都有一个唯一标识
				mPurchaseFinishMap.put(purchase.getOrderId(), purchase);
				
				// Each purchase is reported on its own, carrying its order id, so the caller can
				// pass that id back to FinishTransaction.
				GooglePlayPurchaseResult result = new GooglePlayPurchaseResult(GooglePlayResultCode.OK, "");
				result.setProductId(purchase.getSku());
				result.setSignature(purchase.getSignature());
				result.setOriginalJson(purchase.getOriginalJson());
				result.setOrderId(purchase.getOrderId());
				
				OnPurchaseFinished(result);
			}

			Log.d("AndroidChannel", "Android Studio: onPurchaseSuccess " + sb.toString());
		}

		/**
		 * 消耗商品
		 * @param purchaseToken 消耗商品的标志
		 * @param success true:成功 false:失败
		 */
		@Override
		public void onConsumeSuccess(String purchaseToken, boolean success) {
			Log.d("AndroidChannel", "消耗商品成功:purchaseToken=" + purchaseToken);
		}

		/**
		 * 操作失败
		 * @param tag 更多信息查阅:源码或官方文档
		 * @param result 错误信息
		 * @param success true:成功 false:失败
		 */
		@Override
		public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, BillingResult result, boolean success) {
			Log.d("AndroidChannel", "操作失败:tag=" + tag.name() + " responseCode=" + result.getResponseCode());
			
			// Setup failures are reported as a store connection result with CONNECT_STORE_FAIL.
			// Every other failure goes out as a purchase result carrying the billing response
			// code.
			if(tag == GoogleBillingUtil.GoogleBillingListenerTag.SETUP) {
				ChannelGoogle.this.OnConnectToStoreFinished(new CommonResult(GooglePlayResultCode.CONNECT_STORE_FAIL, result.getDebugMessage()));
			}else {
				ChannelGoogle.this.OnPurchaseFinished(new GooglePlayPurchaseResult(result.getResponseCode(), result.getDebugMessage()));
			}
		}

		/**
		 * 发生错误
		 * @param tag 更多信息查阅:源码或官方文档
		 * @param success true:成功 false:失败
		 */
		@Override
		public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean success) {
			Log.d("AndroidChannel", "发生错误:tag=" + tag.name());
		}
	}
	
	/**
	 * 连接到Google play store
	 */
	public void SetInit(@Nullable String[] inAppSKUS, @Nullable String[] subsSKUS)
	{
		Log.d("AndroidChannel", "Android Studio: SetInit inAppSKUS is "+(inAppSKUS==null?"null":"not null"));
		GoogleBillingUtil.isDebug(true);
		GoogleBillingUtil.setSkus(inAppSKUS, subsSKUS);
		mGoogleBillingUtil = GoogleBillingUtil
				.getInstance()
				.addOnGoogleBillingListener(mActivity, new OnMyGoogleBillingListener())
				.build(mActivity, false);
	}
	
	/**
	 * A size of -1 means the query failed, 0 means no active subscription, and any other value is
	 * the count. The result is only logged.
	 */
	private void checkSubs()
	{
		int size = mGoogleBillingUtil.getPurchasesSizeSubs(mActivity);
		switch(size) {
			case -1:
				Log.d("AndroidChannel", "有效订阅数:"+size+"(查询失败)");
				break;
			case 0:
				Log.d("AndroidChannel", "有效订阅数:"+size+"(无有效订阅)");
				break;
			default:
				Log.d("AndroidChannel", "有效订阅数:"+size+"(具备有效订阅)");
				break;
		}
	}
	
	@Override
	public void QueryInventory(int skuType, String strSKUS)
	{
		Log.d("AndroidChannel", "Android Studio: QueryInventory ids="+strSKUS);
		// SkuType.inApp queries in-app items and SkuType.subs queries subscriptions. Any other
		// value does nothing and gives no callback. The ids come comma separated, e.g. "a,b" gives ["a",
		// "b"], and the other type's list is set to null.
		if(skuType == SkuType.inApp)
		{
			GoogleBillingUtil.setSkus(strSKUS.split(","), null);
			mGoogleBillingUtil.queryInventoryInApp(mActivity);
		}
		else if(skuType == SkuType.subs)
		{
			GoogleBillingUtil.setSkus(null, strSKUS.split(","));
			mGoogleBillingUtil.queryInventorySubs(mActivity);
		}
	}
	
	@Override
	public void Buy(String productId, String orderId)
	{
		// orderId被忽略
		Log.d("AndroidChannel", "Android Studio: Buy "+productId + ", OrderId:"+orderId);
		// Buying goes ahead only when the channel is CONNECTED. In any other state NO_CONNECT_STORE
		// is reported at once, without calling billing.
		if(mConnectState!=ConnectState.CONNECTED)
		{
			OnPurchaseFinished(new GooglePlayPurchaseResult(GooglePlayResultCode.NO_CONNECT_STORE, "Not connected to store"));
			return;
		}
		
		mGoogleBillingUtil.purchaseInApp(mActivity, productId);
	}
	
	@Override
	public void FinishTransaction(String transactionID)
	{
		Log.d("AndroidChannel", "Android Studio Finish Transaction:" + transactionID);

		// Ids that are unknown or already finished are ignored, so a repeated call does nothing.
		if (mPurchaseFinishMap.containsKey(transactionID))
		{
			Purchase purchase = mPurchaseFinishMap.get(transactionID);
			if (purchase != null)
			{
				Log.d("AndroidChannel", "Google Pay, Consume:" + purchase.getSku() + ", Token:" + purchase.getPurchaseToken());
				mGoogleBillingUtil.consumeAsync(mActivity, purchase.getPurchaseToken(), purchase.getDeveloperPayload());
				// The entry is dropped as soon as the consume is requested. The consume outcome
				// only reaches onConsumeSuccess, which just logs it.
				mPurchaseFinishMap.remove(transactionID);
			}
		}
	}
	
	private class _BuyInfo {
		public String skuId;
		public String orderId;
		public Purchase purchase;
		
		public _BuyInfo(String skuId, String orderId) {
			this.skuId = skuId;
			this.orderId = orderId;
		}
	}

	@Override
	public void Clean()
	{
		Log.d("AndroidChannel", "Clean Google Pay Channel.");
		// Only the reference is dropped, and the shared instance from getInstance is left as it
		// is. The channel goes back to its first state, so the next activity's Init and
		// ConnectToStore build the helper again.
		if(mGoogleBillingUtil!=null)
		{
			mGoogleBillingUtil = null;
		}
		mHasInit = false;
		mConnectState = ConnectState.HAS_NOT_CONNECT;
	}

	@Override
	public void ConnectToStore()
	{
		Log.d("AndroidChannel","ConnectToStore. HasInit="+mHasInit+" ConnectState="+mConnectState);
		// Returns early when CONNECTED or CONNECTING, so repeated calls do not rebuild the billing
		// helper.
		if(mConnectState == ConnectState.CONNECTED || mConnectState==ConnectState.CONNECTING)
			return;
		super.ConnectToStore();
		if(mHasInit)
		{
			Log.d("AndroidChannel","ConnectToStore. Will SetInit.");
			GoogleBillingUtil.isDebug(true);
			mGoogleBillingUtil = GoogleBillingUtil
					.getInstance()
					.addOnGoogleBillingListener(mActivity, new OnMyGoogleBillingListener())
					.build(mActivity, false);
		}
		else
		{
			// 之前没调用过SetInit，无法进行商店连接，置HAS_NOT_CONNECT
			Log.d("AndroidChannel","ConnectToStore. Not Init so HAS_NOT_CONNECT.");
			mConnectState = ConnectState.HAS_NOT_CONNECT;
		}
	}
}
