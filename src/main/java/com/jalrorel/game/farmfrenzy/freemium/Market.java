/*
 * Wraps the Play Billing client as a singleton. init records each product's type and connects, and
 * a successful setup queries product details. Once every requested kind of detail has arrived, the
 * owned purchases are read again and handed to processPurchaseList. Type 2 products (queried as
 * subscriptions) are delivered and acknowledged directly. Every other purchase goes through
 * VerifyPurchase, which checks it against a remote endpoint with MD5-signed parameters over up to
 * three attempts, then acknowledges or consumes it. Delivery ends in toGame, which sends analytics
 * events and calls game.addAMPurchase, while shared state lives in the static maps htProductType
 * and mDetailsGo and in the instance's setup and query flags.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.google.common.collect.ImmutableList;
import com.tenjin.android.TenjinSDK;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the purchase, connection and product-details listener of one BillingClient;
 * every client callback is wired to sInstance, so getInstance is the entry point.
 */
public final class Market implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener {
    /**
     * onPurchase passes 0 and onRestore passes 4 as the purchase_state argument of toGame.
     */
    public static final int MONETIZATION_STATE_PURCHASED = 0;
    public static final int MONETIZATION_STATE_REFUNDED = 1;
    public static final int MONETIZATION_STATE_FAILED = 2;
    public static final int MONETIZATION_STATE_USER_CANCELED = 3;
    public static final int MONETIZATION_STATE_RESTORED = 4;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L; // 15 minutes
    /**
     * Reconnect delays start here and double after each scheduled retry up to
     * RECONNECT_TIMER_MAX_TIME_MILLISECONDS (900000 ms): 1, 2, 4 … 512 s, then 900 s from the
     * eleventh retry on.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;
    private static final boolean VERIFY_PURCHASE_ONLINE = true;
    private static final int VERIFY_PURCHASE_ONLINE_STORE_ID = 2;
    /**
     * Name of the SharedPreferences file in which uzeProverili and proverili keep per-product
     * verification flags.
     */
    private static final String Type0save = new String(new byte[]{95, 66, 117, 77, 97, 114, 107, 101, 116, 95});
    /**
     * Main-looper handler on which reconnect attempts are posted after the backoff delay.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Result codes: processPurchaseList takes 1 for a fresh purchase and 3 for a restore, and
     * onError receives 2, 5 or 6 for failure, failed verification and cancel.
     */
    public static final int ABILLING_PURCHASE_STATE_PURSCHASING = 0;
    public static final int ABILLING_PURCHASE_STATE_PURCHASED = 1;
    public static final int ABILLING_PURCHASE_STATE_FAILED = 2;
    public static final int ABILLING_PURCHASE_STATE_RESTORED = 3;
    public static final int ABILLING_PURCHASE_STATE_REFUNDED = 4;
    public static final int ABILLING_PURCHASE_STATE_FAILED_VERIFY = 5;
    public static final int ABILLING_PURCHASE_STATE_CANCELED = 6;
    private static final String TAG = "Market";
    /**
     * While false, debug_print logs nothing and complain shows no toast.
     */
    private static boolean DEBUG = false;
    /**
     * Product details by product ID, filled by onGotSkuDetails; addPurchase needs an entry here to
     * launch a flow, and toTenJin reads its prices from here.
     */
    public static Map<String, ProductDetails> mDetailsGo = new HashMap();
    /**
     * Type code per product ID from init: 2 marks a subscription, 1 makes a verified purchase be
     * consumed, and 0 lets a successful verification be remembered in preferences. Stays null
     * until init passes the monetization check.
     */
    private static Hashtable<String, Integer> htProductType;
    /**
     * Set by restorePurchases and cleared by onProductDetailsResponse, so a restore request is
     * ignored while the detail query it started has not answered.
     */
    private static volatile boolean inRestore = false;
    /**
     * Appended to the source of the expected server reply in verifyPurchaseOnline.
     */
    private static final byte[] TRUE = new byte[]{116, 114, 117, 101};
    /**
     * Fallback base address used when vrfyUrl is null or empty.
     */
    private static final byte[] VERIFY_PURCHASE_ONLINE_URL_DEFAULT = new byte[]{104, 116, 116, 112, 58, 47, 47, 99, 104, 107, 46, 104, 101, 114, 111, 99, 114, 97, 102, 116, 46, 99, 111, 109, 47, 115, 116, 111, 114, 101, 95, 118, 101, 114, 105, 102, 121, 47};
    /**
     * Query template whose [d], [s], [t], [gid], [sid] and [tag] placeholders verifyPurchaseOnline
     * replaces.
     */
    private static final byte[] VERIFY_PURCHASE_ONLINE_URL_PARAMS = new byte[]{118, 61, 50, 38, 97, 99, 116, 105, 111, 110, 61, 115, 116, 111, 114, 101, 95, 118, 101, 114, 105, 102, 121, 38, 100, 97, 116, 97, 61, 91, 100, 93, 38, 115, 105, 103, 110, 61, 91, 115, 93, 38, 116, 105, 109, 101, 61, 91, 116, 93, 38, 103, 97, 109, 101, 95, 105, 100, 61, 91, 103, 105, 100, 93, 38, 115, 116, 111, 114, 101, 95, 105, 100, 61, 91, 115, 105, 100, 93, 38, 116, 97, 103, 61, 91, 116, 97, 103, 93};
    /**
     * Amounts indexed like game.AM_PURCHASE_PREFIX_GOODS; toGame takes costV_AM from the same
     * index at which it finds the product.
     */
    private static final float[] toAmplitude = new float[]{0.99F, 2.0F, 0.99F, 2.0F, 0.99F, 1.49F, 1.99F, 1.99F, 1.99F, 0.99F, 0.99F, 0.99F, 4.99F, 14.99F, 3.0F, 10.0F, 1.0F, 0.99F, 3.0F, 2.0F, 1.99F, 7.99F, 5.99F, 0.0F, 1.49F, 0.99F, 4.99F, 9.99F, 19.99F, 0.0F, 0.0F, 0.0F, 0.0F, 9.99F, 7.99F, 1.99F};
    private static volatile Market sInstance = null;
    private BillingClient mBillingClient;
    /**
     * Delay before the next reconnect attempt; reset to the start value after a successful setup.
     */
    private long reconnectMilliseconds;
    /**
     * True between a successful setup and a disconnect; while false, querySkuDetailsAsync does
     * nothing and addPurchase reports a failure.
     */
    private boolean billingSetupComplete;
    /**
     * Purchases whose consume call is in flight, so consumePurchase does not start a second
     * consume of the same purchase.
     */
    private final Set<Purchase> purchaseConsumptionInProcess;
    /**
     * Product most recently passed to addPurchase; processPurchaseList reports a failure for it
     * when handed a null list.
     */
    public String lastProductSKU;
    /**
     * Public key read from Utils during init.
     */
    String mSignatureBase64;
    private Hashtable<String, Integer> purchaseResultQueue;
    private String gameId;
    private String vrfyUrl;
    /**
     * Which detail queries the last querySkuDetailsAsync sent: 1 in-app only, 2 subscriptions
     * only, 3 both, 0 none.
     */
    private int productsTypes;
    /**
     * Set when a detail response held at least one in-app product or subscription; together with
     * productsTypes these flags decide when onGotSkuDetails refreshes purchases.
     */
    private boolean skuDetEnable;
    private boolean subsDetEnable;

    public Market() {
        this.reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
        this.billingSetupComplete = false;
        this.purchaseConsumptionInProcess = new HashSet();
        this.lastProductSKU = "";
        this.mSignatureBase64 = null;
        this.gameId = null;
        this.vrfyUrl = null;
        this.productsTypes = 0;
        this.skuDetEnable = false;
        this.subsDetEnable = false;
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls share one
     * object, which matters because the billing listeners are always sInstance.
     */
    public static synchronized com.jalrorel.game.farmfrenzy.freemium.Market getInstance() {
        if (sInstance == null) {
            sInstance = new com.jalrorel.game.farmfrenzy.freemium.Market();
        }

        return sInstance;
    }

    /**
     * Returns false without touching billing when the MT3 property is 0 or building the type table
     * throws. Otherwise it records product types, reads the game ID and public key, builds and
     * connects the client on the UI thread, and returns true before the connection result, which
     * arrives in onBillingSetupFinished.
     */
    public synchronized boolean init(String[] products, int[] productTypes) {
        int monetization = StringManager.getProperty("MT3", 0);
        if (0 == monetization) {
            return false;
        } else {
            try {
                htProductType = new Hashtable();
                // With null or empty productTypes the table stays empty, so isProductSupported
                // later rejects every product.
                if (productTypes != null && productTypes.length > 0) {
                    for (int i = 0; i < products.length; ++i) {
                        String productID = products[i];
                        // Null or empty IDs are skipped; a repeated ID keeps the type of its last
                        // occurrence.
                        if (productID != null && productID.length() > 0) {
                            int iType = 0;

                            // A productTypes array shorter than products throws here and leaves
                            // type 0; e.g. three products with two types give the third product
                            // type 0.
                            try {
                                iType = productTypes[i];
                            } catch (Exception typeException) {
                            }

                            htProductType.put(productID, iType);
                            debug_print("Market.init  " + i + ") <" + productID + "> <" + iType + ">");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            this.gameId = StringManager.getProperty("gameID");
            this.vrfyUrl = null;
            this.mSignatureBase64 = Utils.getAM_BASE64_PUBLIC_KEY();
            // mBillingClient stays null until this runnable runs on the UI thread, so calls that
            // use it must wait for onBillingSetupFinished.
            AppCtrl.context.runOnUiThread(new Runnable() {
                public void run() {
                    // Pending one-time purchases are allowed, the client reconnects on its own as
                    // well, and sInstance receives purchase updates.
                    Market.this.mBillingClient = BillingClient.newBuilder(AppCtrl.context).setListener(Market.sInstance).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).enableAutoServiceReconnection().build();
                    Market.this.mBillingClient.startConnection(Market.sInstance);
                }
            });
            return true;
        }
    }

    /**
     * On OK it resets the backoff, marks setup complete and queries details for every registered
     * product; any other code schedules another connection attempt.
     */
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        debug_print("onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            debug_print("Market.onBillingSetupFinished() error: " + responseCode);
            this.retryBillingServiceConnectionWithExponentialBackoff();
        } else {
            this.reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
            this.billingSetupComplete = true;
            this.onInited(true);
            // A null list means query every product in htProductType under its recorded type.
            this.querySkuDetailsAsync((List) null);
            debug_print("Market.onBillingSetupFinished()");
        }

    }

    /**
     * Clearing the flag makes addPurchase and querySkuDetailsAsync refuse work until a reconnect
     * succeeds.
     */
    public void onBillingServiceDisconnected() {
        this.billingSetupComplete = false;
        this.onInited(false);
        debug_print("Market.onBillingServiceDisconnected()");
        this.retryBillingServiceConnectionWithExponentialBackoff();
    }

    /**
     * Posts startConnection on the main looper after the current delay, then doubles the delay up
     * to the cap; if posting throws, the error is ignored and the delay is not doubled.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        try {
            handler.postDelayed(() -> {
                this.mBillingClient.startConnection(sInstance);
            }, this.reconnectMilliseconds);
            this.reconnectMilliseconds = Math.min(this.reconnectMilliseconds * 2L, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
        } catch (Throwable e) {
        }

    }

    /**
     * Answer to a launched billing flow; a null list is only logged. OK passes the purchases to
     * processPurchaseList as new purchases (1) and ITEM_ALREADY_OWNED as restores (3). User cancel
     * reports 6, and every other code 2, to onError for each product of each purchase.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        debug_print("Market.onPurchasesUpdated() responseCode = <" + responseCode + ">");
        if (purchases == null) {
            debug_print("Market.onPurchasesUpdated() list == null");
        } else {
            int purchase_state = -1;
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                processPurchaseList(purchases, 1);
            } else {
                Iterator i;
                Iterator productIterator;
                String sku;
                if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    processPurchaseList(purchases, 3);
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    purchase_state = 6;
                    i = purchases.iterator();

                    while(i.hasNext()) {
                        Purchase saved_purchase = (Purchase)i.next();
                        productIterator = saved_purchase.getProducts().iterator();

                        while(productIterator.hasNext()) {
                            sku = (String)productIterator.next();
                            this.onError(sku, purchase_state);
                            debug_print("Market.onPurchasesUpdated('" + sku + "', ABILLING_PURCHASE_STATE_CANCELED)");
                        }
                    }
                } else {
                    purchase_state = 2;
                    i = purchases.iterator();

                    while(i.hasNext()) {
                        Purchase saved_purchase = (Purchase)i.next();
                        productIterator = saved_purchase.getProducts().iterator();

                        while(productIterator.hasNext()) {
                            sku = (String)productIterator.next();
                            this.onError(sku, purchase_state);
                            debug_print("Market.onPurchasesUpdated('" + sku + "', ABILLING_PURCHASE_STATE_FAILED)");
                        }
                    }
                }
            }

        }
    }

    /**
     * Handles the answers to both detail queries: it clears inRestore on any response, logs each
     * detail when DEBUG is set, and passes the list to onGotSkuDetails only on OK. With two
     * queries outstanding, the first answer already clears inRestore.
     */
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
        inRestore = false;
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (DEBUG) {
                for (ProductDetails skuDetails : result.getProductDetailsList()) {
                    debug_print("sku = <" + skuDetails.getProductId() + ">");
                    debug_print("getDescription = <" + skuDetails.getDescription() + ">");
                    debug_print("getType = <" + skuDetails.getProductType() + ">");
                    if (skuDetails.getProductType().equalsIgnoreCase("inapp")) {
                        debug_print("getPrice = <" + skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() + ">");
                        debug_print("getPriceCurrencyCode = <" + skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode() + ">");
                    } else {
                        int zzz = 0;

                        for (ProductDetails.SubscriptionOfferDetails skuDet : skuDetails.getSubscriptionOfferDetails()) {
                            debug_print(" " + zzz + ") getOfferId <" + skuDet.getOfferId() + ">");
                            debug_print(" " + zzz + ") getOfferTags <" + skuDet.getOfferTags() + ">");
                            debug_print(" " + zzz + ") getOfferToken <" + skuDet.getOfferToken() + ">");
                            debug_print(" " + zzz + ") getBasePlanId <" + skuDet.getBasePlanId() + ">");
                            // Only the first pricing phase of each offer is logged.
                            ProductDetails.PricingPhase pricingPhase = (ProductDetails.PricingPhase)skuDet.getPricingPhases().getPricingPhaseList().get(0);
                            debug_print(" " + zzz + ") getFormattedPrice <" + pricingPhase.getFormattedPrice() + ">");
                            debug_print(" " + zzz + ") getPriceCurrencyCode <" + pricingPhase.getPriceCurrencyCode() + ">");
                            ++zzz;
                        }
                    }
                }
            }

            this.onGotSkuDetails(result.getProductDetailsList());
        } else {
            debug_print("Market.requestProductsInfo() error when try to request inapps info: " + responseCode);
        }

    }

    /**
     * Ends the connection and drops the client only when it is ready; a client that is still
     * connecting is left in place.
     */
    public void stop() {
        if (this.mBillingClient != null && this.mBillingClient.isReady()) {
            this.mBillingClient.endConnection();
            this.mBillingClient = null;
        }

    }

    /**
     * Does nothing before setup completes. It resets productsTypes and the two received flags,
     * splits the products into in-app and subscription queries, and sends up to two asynchronous
     * queries whose answers both come to onProductDetailsResponse.
     */
    public void querySkuDetailsAsync(List<String> list) {
        debug_print("Market.querySkuDetailsAsync()");
        if (this.billingSetupComplete) {
            List<QueryProductDetailsParams.Product> inappList = new ArrayList();
            List<QueryProductDetailsParams.Product> subsList = new ArrayList();
            this.productsTypes = 0;
            this.skuDetEnable = false;
            this.subsDetEnable = false;
            Enumeration keys = htProductType.keys();
            Iterator listIterator;
            // With a null list every registered product is queried, type 2 as subs and every other
            // type as inapp; a given list is queried entirely as inapp.
            if (list == null) {
                while(keys.hasMoreElements()) {
                    String productID = (String)keys.nextElement();
                    int iType = (Integer)htProductType.get(productID);
                    if (iType != 2) {
                        inappList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productID).setProductType("inapp").build());
                    } else {
                        subsList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productID).setProductType("subs").build());
                    }
                }
            } else {
                listIterator = list.iterator();

                while(listIterator.hasNext()) {
                    String string = (String)listIterator.next();
                    inappList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(string).setProductType("inapp").build());
                }
            }

            ImmutableList productList;
            QueryProductDetailsParams queryProductDetailsParams;
            if (!inappList.isEmpty()) {
                this.productsTypes = 1;
                productList = ImmutableList.copyOf(inappList);
                queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                this.mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
            }

            if (!subsList.isEmpty()) {
                // Both lists non-empty give 1 then 3; subscriptions alone give 2.
                this.productsTypes = this.productsTypes == 1 ? 3 : 2;
                productList = ImmutableList.copyOf(subsList);
                queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                this.mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
            }

            debug_print("Market.querySkuDetailsAsync() ------------->");
        }
    }

    /**
     * Stores each detail in mDetailsGo and marks which kinds arrived. Unless yooProc is in state 2
     * or has started loading, it also puts a price entry into game.detailki. It refreshes owned
     * purchases once the kinds requested in productsTypes have arrived.
     */
    public void onGotSkuDetails(List<ProductDetails> products) {
        debug_print("Market.onGotSkuDetails()");
        // Computed once per response, so every product in this list is treated alike.
        boolean fillGameDetails = yooProc.YOO_STATE != 2 && !yooProc.YooStartedLoadTov;

        for (ProductDetails skuDet : products) {
            debug_print("Market.onGotSkuDetails() sku =  <" + skuDet.getProductId() + ">");
            debug_print("Market.onGotSkuDetails() ProductType =  <" + skuDet.getProductType() + ">");
            if (skuDet != null && skuDet.getProductId() != null) {
                if (skuDet.getProductType().equalsIgnoreCase("inapp")) {
                    this.skuDetEnable = true;
                } else {
                    this.subsDetEnable = true;
                }

                if (mDetailsGo.containsKey(skuDet.getProductId())) {
                    mDetailsGo.remove(skuDet.getProductId());
                }

                mDetailsGo.put(skuDet.getProductId(), skuDet);
                // Any in-app product priced in RUB sets yooProc.rubli; nothing here clears the
                // flag again.
                if (skuDet.getProductType().equalsIgnoreCase("inapp") && skuDet.getOneTimePurchaseOfferDetails().getPriceCurrencyCode().equalsIgnoreCase("RUB")) {
                    yooProc.rubli = true;
                }

                if (fillGameDetails) {
                    if (game.detailki.containsKey(skuDet.getProductId())) {
                        game.detailki.remove(skuDet.getProductId());
                    }
                    if (skuDet.getProductType().equalsIgnoreCase("inapp")) {
                        // In-app entries take the one-time offer's currency code and its price in
                        // micros.
                        game.detailki.put(skuDet.getProductId(), new Tovar(skuDet.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(), skuDet.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));

                        debug_print("NEPODPISKA--------------------------");
                        debug_print(" ) getPriceAmountMicros <" + skuDet.getOneTimePurchaseOfferDetails().getPriceAmountMicros() + ">");
                    }
                    else {
                        debug_print("PODPISKA--------------------------");
                        // take the first offer whose first pricing phase is not (nearly) free, otherwise the first offer
                        int i = 0;
                        // Scans the offers until one whose first phase costs more than 10000
                        // micros, which is 0.01 of the currency unit; e.g. offers priced 0 and
                        // 4990000 micros stop at index 1.
                        if (i < skuDet.getSubscriptionOfferDetails().size()) {do {ProductDetails.SubscriptionOfferDetails skuDet1 = (ProductDetails.SubscriptionOfferDetails)skuDet.getSubscriptionOfferDetails().get(i);

                            ProductDetails.PricingPhase pricingPhase = (ProductDetails.PricingPhase)skuDet1.getPricingPhases().getPricingPhaseList().get(0);
                            if (pricingPhase.getPriceAmountMicros() > 10000) {
                                break;
                            }
                        } while (++i < skuDet.getSubscriptionOfferDetails().size());}

                        // When every offer costs 10000 micros or less, the loop ends with i equal
                        // to the size, so the first offer is used.
                        if (i >= skuDet.getSubscriptionOfferDetails().size()) {
                            i = 0;
                        }
                        debug_print(" =================== <" + i + "> =========================");
                        ProductDetails.SubscriptionOfferDetails skuDet1 = (ProductDetails.SubscriptionOfferDetails)skuDet.getSubscriptionOfferDetails().get(i);
                        debug_print(" ) getOfferId <" + skuDet1.getOfferId() + ">");
                        debug_print(" ) getOfferTags <" + skuDet1.getOfferTags() + ">");
                        debug_print(" ) getOfferToken <" + skuDet1.getOfferToken() + ">");
                        debug_print(" ) getBasePlanId <" + skuDet1.getBasePlanId() + ">");
                        ProductDetails.PricingPhase pricingPhase = (ProductDetails.PricingPhase)skuDet1.getPricingPhases().getPricingPhaseList().get(0);
                        debug_print(" ) getFormattedPrice <" + pricingPhase.getFormattedPrice() + ">");
                        debug_print(" ) getPriceCurrencyCode <" + pricingPhase.getPriceCurrencyCode() + ">");
                        debug_print(" ) getPriceAmountMicros <" + pricingPhase.getPriceAmountMicros() + ">");
                        // The subscription entry takes currency and micros from the chosen offer's
                        // first pricing phase.
                        game.detailki.put(skuDet.getProductId(), new Tovar(((ProductDetails.PricingPhase)skuDet1.getPricingPhases().getPricingPhaseList().get(0)).getPriceCurrencyCode(), ((ProductDetails.PricingPhase)skuDet1.getPricingPhases().getPricingPhaseList().get(0)).getPriceAmountMicros()));
                    }

                }
            }
        }

        // With productsTypes 3, the in-app answer alone sets only skuDetEnable and does not
        // refresh; the subscription answer then completes the pair and triggers
        // refreshPurchasesAsync. Any later detail response that meets the condition refreshes
        // again.
        if (this.productsTypes == 1 && this.skuDetEnable || this.productsTypes == 2 && this.subsDetEnable || this.productsTypes == 3 && this.subsDetEnable && this.skuDetEnable) {
            this.refreshPurchasesAsync();
        }

    }

    /**
     * Starts the purchase flow for a product whose details are in mDetailsGo. Returns true when
     * the flow launched or the item is already owned, and the outcome of a launched flow arrives
     * later in onPurchasesUpdated. Before setup it reports 2 to onError; missing details or other
     * launch codes just return false.
     */
    public boolean addPurchase(String productID) {
        debug_print("Market.addPurchase('" + productID + "')");
        if (!this.billingSetupComplete) {
            debug_print("Market.addPurchase() failed. not enabled!");
            this.onError(productID, 2);
        } else {
            ProductDetails theDetailsSKU = null;
            // Recorded before the lookup, so a product without details still becomes
            // lastProductSKU.
            this.lastProductSKU = productID;
            ImmutableList<BillingFlowParams.ProductDetailsParams> yourContentIds;
            if ((theDetailsSKU = mDetailsGo.get(productID)) != null) {
                if (theDetailsSKU.getProductType().equalsIgnoreCase("inapp")) {
                    yourContentIds = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(theDetailsSKU).build());
                } else {
                    // A subscription flow needs an offer token; the token of the first offer is
                    // used.
                    ProductDetails.SubscriptionOfferDetails skuDet = (ProductDetails.SubscriptionOfferDetails)theDetailsSKU.getSubscriptionOfferDetails().get(0);
                    String offerToken = skuDet.getOfferToken();
                    yourContentIds = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(theDetailsSKU).setOfferToken(offerToken).build());
                }

                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(yourContentIds).build();
                // launchBillingFlow takes an Activity; AppCtrl.context is passed.
                BillingResult billingResult = this.mBillingClient.launchBillingFlow(AppCtrl.context, flowParams);
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    debug_print("Market.addPurchase('" + productID + "', waiting for google resonse!)");
                    return true;
                }

                // An already-owned item counts as success, but nothing is delivered here.
                if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    debug_print("Market.addPurchase('" + productID + "', ABILLING_PURCHASE_STATE_RESTORED)");
                    return true;
                }

                debug_print("Billing failed: + " + billingResult.getDebugMessage());
            } else {
                debug_print("SkuDetails not found for: " + productID);
            }
        }

        return false;
    }

    /**
     * Queries owned in-app purchases and owned subscriptions separately. Each successful list goes
     * to processPurchaseList as restores (3), failures are only logged, and the two callbacks may
     * arrive in either order.
     */
    public void refreshPurchasesAsync() {
        debug_print("Market.refreshPurchasesAsync() ");
        this.mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (result, list) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "Problem getting purchases: " + result.getDebugMessage());
            } else {
                this.processPurchaseList(list, 3);
            }
        });
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (result, list) -> {
            if (result.getResponseCode() !=  BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "Problem getting subscriptions: " + result.getDebugMessage());
            } else {
                this.processPurchaseList(list, 3);
            }
        });
        debug_print("Market.refreshPurchasesAsync() --->");
    }

    /**
     * For each purchase it takes the first non-null product ID and acts only when the purchase
     * state is PURCHASED. Type 2 products are delivered at once (onPurchase for 1, onRestore for
     * 3) and acknowledged if needed, while every other product goes to a new VerifyPurchase task
     * carrying the state. A null list reports 2 for lastProductSKU.
     */
    private void processPurchaseList(List<Purchase> purchases, int purchase_state) {
        debug_print("Market.processPurchaseList()");
        if (purchases != null) {
            for (Purchase saved_purchase : purchases) {
                Iterator skuIterator = saved_purchase.getProducts().iterator();

                String sku;
                // Picks the first non-null product of the purchase and logs when it has no
                // details; sku is left null when the purchase lists none.
                while(true) {
                    if (!skuIterator.hasNext()) {
                        sku = null;
                        break;
                    }

                    sku = (String)skuIterator.next();
                    if (sku == null) {
                        continue;
                    }

                    if (!mDetailsGo.containsKey(sku)) {
                        debug_print("Unknown SKU <" + sku + ">. Check to make sure SKU matches SKUS in the Play developer console.");
                    }
                    break;
                }

                String productID = sku;
                int payment_state = saved_purchase.getPurchaseState();
                if (DEBUG) {
                    debug_print("priletelo (0) purchaseState = " + payment_state + "<" + productID + ">");
                    if (htProductType.containsKey(productID) && (Integer)htProductType.get(productID) == 2) {
                        debug_print("priletelo (1) purchaseState = " + payment_state + "<" + productID + ">");
                        debug_print("priletelo (1) isAcknowledged() = " + saved_purchase.isAcknowledged());
                    }
                }

                if (payment_state == Purchase.PurchaseState.PURCHASED) {
                    debug_print("priletelo Purchase.PurchaseState.PURCHASED <" + productID + ">");
                    if (htProductType.containsKey(productID) && (Integer)htProductType.get(productID) == 2) {
                        if (purchase_state == 1) {
                            this.onPurchase(productID);
                        } else if (purchase_state == 3) {
                            this.onRestore(productID);
                        }

                        // Only unacknowledged purchases are acknowledged, so restoring an
                        // acknowledged subscription sends no call; success is only logged.
                        if (!saved_purchase.isAcknowledged()) {
                            debug_print("processPurchaseList subs ----> Acknowledge");
                            this.mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(saved_purchase.getPurchaseToken()).build(), billingResult -> {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Iterator productIterator = saved_purchase.getProducts().iterator();

                                    while(productIterator.hasNext()) {
                                        String s = (String)productIterator.next();
                                        debug_print("Acknowledge <" + s + ">");
                                    }
                                }

                            });
                        }
                    } else {
                        // Each purchase gets its own task; state tells onPostExecute whether to
                        // deliver it as a purchase or as a restore.
                        com.jalrorel.game.farmfrenzy.freemium.Market.VerifyPurchase verifyPurchase = new com.jalrorel.game.farmfrenzy.freemium.Market.VerifyPurchase();
                        verifyPurchase.state = purchase_state;
                        verifyPurchase.execute(saved_purchase);
                    }
                }
            }
        } else {
            this.onError(this.lastProductSKU, 2);
            debug_print("Empty purchase list.");
        }

    }

    /**
     * Encodes as UTF-8 form data and turns the '+' used for spaces into %20, e.g. 'a b' becomes
     * 'a%20b'. Null passes through, and an encoding error returns the input unchanged.
     */
    private static final String urlEncode(String data) {
        try {
            if (data != null) {
                data = URLEncoder.encode(data, "UTF-8");
                data = data.replace("+", "%20");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Logs under TAG with a '!!! ' prefix, but only while DEBUG is true.
     */
    public static final void debug_print(String data) {
        if (DEBUG) {
            Log.d(TAG, "!!! " + data);
        }

    }

    /**
     * Consumes a verified non-subscription purchase, and only after Play confirms does it deliver
     * the purchase with onPurchase and report it through toTenJin. A failed consume is logged and
     * nothing is delivered. The callback drops the purchase from the in-process set whatever the
     * result, so a later call can try again.
     */
    private void consumePurchase(final Purchase purchase, final Integer state, final String productID) {
        if (this.purchaseConsumptionInProcess.contains(purchase)) {
            return;
        }
        this.purchaseConsumptionInProcess.add(purchase);
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (billingResult, purchaseToken) -> {
            purchaseConsumptionInProcess.remove(purchase);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                debug_print("Consumption successful. Delivering entitlement.");
                onPurchase(productID);
                toTenJin(purchase, productID);

            } else {
                Log.e(TAG, "Error while consuming: " + billingResult.getDebugMessage());
            }
            Log.d(TAG, "End consumption flow.");
        });
    }


    /**
     * Returns true at once when preferences already mark the product verified. Otherwise it
     * encodes package, product and token and signs them with MD5 together with time, game ID and
     * store ID. It sends them as query parameters through MarketUtils.httpRequest and accepts only
     * a reply equal to an MD5 it computes locally from the same values plus TRUE. A null purchase,
     * an empty reply or any exception yields false.
     */
    private final boolean verifyPurchaseOnline(Purchase purchase) {
        try {
            debug_print("G_P vPO: " + purchase);
            if (purchase != null) {
                String productID = null;
                Iterator skuIterator = purchase.getProducts().iterator();

                while(skuIterator.hasNext()) {
                    String sku = (String)skuIterator.next();
                    if (sku != null) {
                        debug_print("verifyPurchaseOnline firstSku = <" + sku + ">");
                        productID = sku;
                        break;
                    }
                }

                String pData = null;
                String pSignature = null;
                String pTime = "" + purchase.getPurchaseTime();
                // Store ID is fixed at 2, the same value as VERIFY_PURCHASE_ONLINE_STORE_ID, and
                // enters both hashes and the [sid] parameter.
                String storeID = "" + 2;
                if (uzeProverili(productID)) {
                    return true;
                }

                String pDataSrc = purchase.getPackageName() + "," + productID + "," + purchase.getPurchaseToken();
                debug_print("G_P vPO dParamSrc='" + pDataSrc + "'");
                pData = StringManager.encodeString(pDataSrc);
                pDataSrc = null;
                // The signature sent to the server is MD5(MD5(pData) + time + gameId + storeID).
                String pSignParamSrc = MarketUtils.MD5(pData) + pTime + this.gameId + storeID;
                debug_print("G_P vPO sParamSrc='" + pSignParamSrc + "'");
                pSignature = MarketUtils.MD5(pSignParamSrc);
                pSignParamSrc = null;
                // The expected reply is computed locally, and the server's body must equal this
                // hash exactly, with no trimming.
                String respStrSrc = pData + pTime + this.gameId + storeID + new String(TRUE);
                debug_print("G_P vPO pRespSrc='" + respStrSrc + "'");
                String respStrSign = MarketUtils.MD5(respStrSrc);
                respStrSrc = null;
                // A null or empty vrfyUrl falls back to the default address.
                String strURL = this.vrfyUrl;
                if (strURL == null || strURL.length() < 1) {
                    strURL = new String(VERIFY_PURCHASE_ONLINE_URL_DEFAULT);
                }

                // Adds '?' or '&' so the parameters join the address; an address that already ends
                // in either is left as it is.
                if (!strURL.endsWith("?") && !strURL.endsWith("&")) {
                    if (strURL.contains("?")) {
                        strURL = strURL + "&";
                    } else {
                        strURL = strURL + "?";
                    }
                }

                String utfParams = new String(VERIFY_PURCHASE_ONLINE_URL_PARAMS);
                utfParams = utfParams.replace("[d]", urlEncode(pData));
                utfParams = utfParams.replace("[s]", urlEncode(pSignature));
                utfParams = utfParams.replace("[t]", urlEncode(pTime));
                utfParams = utfParams.replace("[gid]", urlEncode(this.gameId));
                utfParams = utfParams.replace("[sid]", storeID);
                // The tag parameter is always sent empty.
                utfParams = utfParams.replace("[tag]", urlEncode(""));
                strURL = strURL + utfParams;
                utfParams = null;
                debug_print("G_P vPO URL='" + strURL + "'");
                byte[] respData = MarketUtils.httpRequest(strURL);
                debug_print("G_P vPO respData='" + respData + "' length=" + (respData == null ? -1 : respData.length));
                boolean success = false;
                // A null or empty reply is a failure, and so is any body not equal to respStrSign.
                if (respData != null && respData.length > 0) {
                    String strResp = new String(respData);
                    debug_print("G_P vPO resp='" + respStrSign + " <|> " + strResp + "'");
                    boolean r = respStrSign.equals(strResp);
                    debug_print("G_P vPO r-" + (r ? 1 : 0));
                    if (r) {
                        success = true;
                        // Success is remembered per product, for type 0 products only, so later
                        // checks skip the network.
                        proverili(productID);
                        return success;
                    }

                    return success;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            debug_print("G_P vPO exc=" + e);
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Restores by querying details again: onGotSkuDetails then refreshes owned purchases, which
     * arrive as restores. The request is ignored while inRestore is set. Before setup,
     * querySkuDetailsAsync does nothing, and inRestore stays set until some detail response
     * arrives.
     */
    public void restorePurchases() {
        debug_print("!!!!! Market.restorePurchases inRestore = " + inRestore);
        if (!inRestore) {
            inRestore = true;
            this.querySkuDetailsAsync((List)null);
        }

    }

    /**
     * Stops the singleton's connection, whichever object this is called on.
     */
    public void destroy() {
        if (sInstance != null) {
            sInstance.stop();
        }

    }

    /**
     * Always logs; only with DEBUG set does it post a short toast to the UI thread and yield.
     */
    private static void complain(String message) {
        debug_print("!!!!! " + message);
        if (DEBUG) {
            AppCtrl.context.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(AppCtrl.context, "Android market: " + message, 0).show();
                }
            });
            Thread.yield();
        }

    }

    /**
     * A product is supported only if init listed it; the catch returns false when htProductType is
     * still null or productID is null.
     */
    private boolean isProductSupported(String productID) {
        try {
            return htProductType.containsKey(productID);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rejects products not registered in init, then launches the purchase through the singleton. A
     * launch failure or any exception returns false, and the outcome of a launched flow comes
     * later through onPurchasesUpdated.
     */
    public boolean start(String product) {
        debug_print("GooglePlayPurchaser.start(" + product + ")");
        if (this.isProductSupported(product)) {
            try {
                if (sInstance.addPurchase(product)) {
                    return true;
                }

                complain("Start (" + product + ") error: false");
            } catch (Exception e) {
                debug_print("...Market.start(" + product + ") error " + e);
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Same as start but without the isProductSupported check, so any product with details in
     * mDetailsGo can be launched.
     */
    public boolean startMy(String product) {
        debug_print("!!! Market (1) levaia pokupka <" + product + ">");

        try {
            if (sInstance.addPurchase(product)) {
                return true;
            }

            complain("Start (" + product + ") error: false");
        } catch (Exception e) {
            debug_print("...Market.start(" + product + ") error " + e);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Called with true after a successful setup and with false on disconnect; it only logs.
     */
    public void onInited(boolean success) {
        debug_print("Market.onInited(" + success + ")");
    }

    /**
     * Delivers a new purchase to the game as purchase_state 0.
     */
    public void onPurchase(String productID) {
        debug_print("Market.onPurchase('" + productID + "')");
        toGame(productID, 0, 0);
    }

    /**
     * Delivers a restored purchase as purchase_state 4, which skips the revenue analytics in
     * toGame but still reaches game.addAMPurchase.
     */
    public void onRestore(String productID) {
        debug_print("Market.onRestore('" + productID + "')");
        toGame(productID, 4, 0);
    }

    public void onRefund(String productID) {
        debug_print("Market.onRefund('" + productID + ")");
    }

    /**
     * Receives failure codes 2, 5 or 6 from the purchase paths and only logs them.
     */
    public void onError(String productID, int statusCode) {
        debug_print("Market.onError('" + productID + ", " + statusCode + ")");
    }

    /**
     * Converts micros to currency units by dividing by 1,000,000; e.g. 4990000 becomes "4.99".
     */
    public static final String priceAmountMicrosToFloatingPointString(long priceAmountMicros) {
        String s = "" + priceAmountMicros;

        try {
            long value = Long.parseLong(s);
            double dVal = (double)value / 1000000.0;
            String retStr = "" + dVal;
            return retStr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks the product up in game.AM_PURCHASE_PREFIX_GOODS, and unknown products are only logged.
     * For a known product bought now (state 0) that has a game.detailki entry, it sends analytics:
     * a possible panda reward, spending events within 60, 28 and 7 days of first start, and
     * revenue events. Every known product, bought or restored, then goes to game.addAMPurchase,
     * and exceptions are caught and logged.
     */
    public static void toGame(String productToGame, int purchase_state, int source) {
        System.out.println("!!! toGame(" + productToGame + ", " + purchase_state + ", " + source + ")");

        try {
            debug_print("!!! Market.toGame(" + productToGame + ", " + purchase_state + ")");
            if (productToGame != null) {
                double costV_AM = (double)0.0F;
                int indexV_AM = -1;

                int modeStat;
                for(modeStat = 0; modeStat < game.AM_PURCHASE_PREFIX_GOODS.length; ++modeStat) {
                    String testStr = game.AM_PURCHASE_PREFIX_GOODS[modeStat];
                    if (productToGame.equals(testStr)) {
                        indexV_AM = modeStat;
                        costV_AM = (double)toAmplitude[modeStat];
                        break;
                    }
                }

                // modeStat is -1 for unknown products and 0 otherwise; only known products go
                // further.
                modeStat = indexV_AM < 0 ? -1 : 0;
                debug_print("!!! Market.toGame() (2)  modeStat = " + modeStat + "  productToGame = " + productToGame);
                if (modeStat >= 0 && purchase_state == 0 && !game.detailki.isEmpty() && game.detailki.containsKey(productToGame)) {
                    Tovar dets = game.detailki.get(productToGame);
                    debug_print("!!! V STAT !!!   indexV_AM = " + indexV_AM);
                    // The combined game balance, clamped at 0, is sent with the events.
                    int playerBalance = game.moneyGame + game.moneyGameProf;
                    if (playerBalance < 0) {
                        playerBalance = 0;
                    }

                    // Products at indexes 11–15 or 20–22 can grant the panda once, when CP_pAnDa
                    // is unset and pandaState is 1 or 4. The flag is set and the profile saved
                    // before the events are sent, and zveri.zveriAdd(0) follows them.
                    if ((indexV_AM >= 11 && indexV_AM <= 15 || indexV_AM >= 20 && indexV_AM <= 22 || indexV_AM == -1) && !game.CP_pAnDa) {
                        int pandaState = HCLib.getGlobalProperty("pandaState", 0);
                        debug_print("!!! pandaState = " + pandaState);
                        if (pandaState == 1 || pandaState == 4) {
                            game.CP_pAnDa = true;
                            game.saveProfile();
                            String pandaGetEventName = "got_panda";
                            if (pandaState == 4) {
                                pandaGetEventName = "got_panda7";
                            }

                            String pandaGetLay = "productID=" + productToGame + ";";

                            try {
                                DTDCustomEventParameters params = new DTDCustomEventParameters();
                                params.add("productID", productToGame);
                                if (pandaState == 1) {
                                    Application.SendAmplitudeEvent(pandaGetEventName, pandaGetLay, playerBalance);
                                    Application.logAddToCartEvent();
                                    Application.SendD2DEvent(pandaGetEventName, params);
                                } else {
                                    Application.SendAmplitudeEvent(pandaGetEventName, pandaGetLay, playerBalance);
                                    Application.SendD2DEvent(pandaGetEventName, params);
                                }
                            } catch (Exception pandaException) {
                            }

                            zveri.zveriAdd(0);
                        }
                    }

                    // 5184000000, 2419200000 and 604800000 ms are 60, 28 and 7 days, so a purchase
                    // on day 5 after first start logs all three events and one on day 30 logs only
                    // money_60. A timeFirstStart of 0 skips them all.
                    if ((indexV_AM >= 0 && indexV_AM < 23 || indexV_AM == -1 || indexV_AM == 24) && game.timeFirstStart != 0L && game.timeFirstStart + 5184000000L > System.currentTimeMillis()) {
                        try {
                            Application.logEventFb("money_60", costV_AM);
                            if (game.timeFirstStart + 2419200000L > System.currentTimeMillis()) {
                                Application.logEventFb("money_28", costV_AM);
                                if (game.timeFirstStart + 604800000L > System.currentTimeMillis()) {
                                    Application.logEventFb("money_7", costV_AM);
                                }
                            }
                        } catch (Exception fbException) {
                        }
                    }

                    // vip_zone_subs purchases skip the payment-date, running-sum and revenue
                    // reporting.
                    if (!productToGame.equalsIgnoreCase("vip_zone_subs")) {
                        try {
                            game.flagRateInSess = 2;
                            SimpleDateFormat simpleFormatDateAmplitude = new SimpleDateFormat("yyyyMMdd", Locale.US);
                            HCLib.setGlobalProperty("AMP_last_payment_date", simpleFormatDateAmplitude.format(new Date()));
                            // The running sum is kept in hundredths: a cost of 2.0 adds 200.
                            HCLib.setGlobalProperty("AMP_sum_purchases", HCLib.getGlobalProperty("AMP_sum_purchases", 0) + (int)(costV_AM * (double)100.0F));
                            HCLib.saveGlobalProperties();

                            // Index 24 also sends piggy_bank_buy with the next level number.
                            if (indexV_AM == 24) {
                                try {
                                    Application.SendAmplitudeEvent("piggy_bank_buy", "level_num=" + (game.getMaxLevelNum() + 1) + ";", 0);
                                    DTDCustomEventParameters params = new DTDCustomEventParameters();
                                    params.add("level_num", game.getMaxLevelNum() + 1);
                                    Application.SendD2DEvent("piggy_bank_buy", params);
                                } catch (Exception piggyException) {
                                }
                            }

                            // Revenue events use the price and currency from game.detailki, not
                            // costV_AM.
                            Utils.track("iap_ok", "play," + indexV_AM + "," + dets.cenaSmallStr);
                            Application.logEventFbPur(dets.cenaSmall, dets.valuta, productToGame, game.getMaxLevelNum() + 1);
                            Application.SendAmplitudeRevenueEvent(productToGame, (float)dets.cenaSmall, dets.valuta, playerBalance, source);
                            double valuePurch = dets.cenaSmall;
                            Bundle params = new Bundle();
                            params.putString("content", productToGame);
                            params.putDouble("value", valuePurch);
                            params.putString("currency", dets.valuta);
                            Application.mFirebaseAnalytics.logEvent("purchase", params);
                        } catch (Exception statException) {
                        }
                    }
                }

                // Restores (state 4) reach this line as well, so the game receives restored
                // products without the analytics above.
                if (modeStat >= 0) {
                    game.addAMPurchase(productToGame, purchase_state);
                }

                return;
            }

        } catch (Exception e) {
            debug_print("!!!!! Market.toGame exc =  " + e);
            if (MidletAppConfig.DEBUG) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reports only products with details in mDetailsGo, taking the price from the one-time offer,
     * so this path relies on in-app details. It sends quantity 1 with the purchase JSON and
     * signature to the Tenjin SDK, then a real-currency payment to devtodev, whose exceptions are
     * ignored.
     */
    public void toTenJin(Purchase purchase, String productID) {
        if (!mDetailsGo.isEmpty() && mDetailsGo.containsKey(productID)) {
            ProductDetails details = mDetailsGo.get(productID);
            // Micros become a double through priceAmountMicrosToFloatingPointString, e.g. 990000
            // gives 0.99.
            double dVal = Double.parseDouble(priceAmountMicrosToFloatingPointString(details.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
            TenjinSDK instance = TenjinSDK.getInstance(AppCtrl.context,"YOUR_TENJIN_API_KEY");
            String originalJson = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            instance.transaction(productID, details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(), 1, dVal, originalJson, signature);
            debug_print("!!! TenjinSDK(" + productID + ", " + details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode() + ", " + dVal + ", " + originalJson + ", " + signature + ")");
            try {
                DTDAnalytics.INSTANCE.realCurrencyPayment(purchase.getOrderId(), dVal, productID, details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the product's index in game.AM_PURCHASE_PREFIX_GOODS only for type 0 products, else
     * -1, so the verification cache only ever holds type 0 products.
     */
    private static int getProdNomBySku(String productID) {
        if (htProductType.containsKey(productID) && (Integer)htProductType.get(productID) == 0) {
            for(int i = 0; i < game.AM_PURCHASE_PREFIX_GOODS.length; ++i) {
                String testStr = game.AM_PURCHASE_PREFIX_GOODS[i];
                if (productID.equals(testStr)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * True when the Type0save preferences, opened in private mode, hold buruPo<index> set to true;
     * always false for products with no type 0 index.
     */
    private static boolean uzeProverili(String productID) {
        boolean uze = false;
        SharedPreferences sprefs = AppCtrl.context.getSharedPreferences(Type0save, 0);
        int prodNum = getProdNomBySku(productID);
        if (prodNum >= 0 && sprefs.getBoolean("buruPo" + prodNum, false)) {
            uze = true;
        }

        return uze;
    }

    /**
     * Marks the product's index as verified; commit writes synchronously, so the flag is stored
     * before this returns.
     */
    private static void proverili(String productID) {
        SharedPreferences sprefs = AppCtrl.context.getSharedPreferences(Type0save, 0);
        int prodNum = getProdNomBySku(productID);
        if (prodNum >= 0) {
            SharedPreferences.Editor editor = sprefs.edit();
            editor.putBoolean("buruPo" + prodNum, true);
            editor.commit();
        }

    }

    /**
     * Runs verifyPurchaseOnline for one purchase through AsyncTasks, then delivers, acknowledges
     * or consumes it in onPostExecute. request_count starts at 3 and drops by one per attempt,
     * leaving 2, 1 and 0, so after three failed attempts onError receives 5.
     */
    private class VerifyPurchase extends AsyncTasks<Purchase, Boolean> {
        private Exception exception;
        private Purchase savedPurchase;
        /**
         * 1 delivers as a purchase and 3 as a restore; processPurchaseList sets it before execute.
         */
        public Integer state = 1;
        public Integer request_count = 3;

        private VerifyPurchase() {
        }

        protected void onPreExecute() {
        }

        /**
         * Only the first purchase is used; a thrown exception is kept for onPostExecute to log and
         * counts as a failure.
         */
        protected Boolean doInBackground(Purchase... p) {
            try {
                request_count = request_count - 1;
                if (p.length > 0) {
                    savedPurchase = p[0];
                    return Market.this.verifyPurchaseOnline(p[0]);
                }

                return false;
            } catch (Exception e) {
                exception = e;
                return false;
            }
        }

        protected void onPostExecute(Boolean result) {
            if (exception != null) {
                Market.debug_print("G_P vPO exc=" + exception);
                exception.printStackTrace();
            }

            String productID = null;
            Iterator skuIterator = savedPurchase.getProducts().iterator();

            while(skuIterator.hasNext()) {
                String sku = (String)skuIterator.next();
                if (sku != null) {
                    Market.debug_print("onPostExecute firstSku = <" + sku + ">");
                    productID = sku;
                    break;
                }
            }

            if (result) {
                Market.debug_print("onPostExecute ok state = " + state);
                // Known products of any type other than 1 (type 2 never reaches this task) are
                // delivered at once and acknowledged. Type 1 and unknown products are consumed and
                // delivered only after the consume succeeds.
                if (Market.htProductType.containsKey(productID) && (Integer)Market.htProductType.get(productID) != 1) {
                    // Only state 1 also reports through toTenJin, so a restore is not reported
                    // again.
                    if (state == 1) {
                        Market.this.onPurchase(productID);
                        Market.this.toTenJin(savedPurchase, productID);
                    } else if (state == 3) {
                        Market.this.onRestore(productID);
                    }

                    if (!savedPurchase.isAcknowledged()) {
                        Market.debug_print("onPostExecute ----> Acknowledge");
                        Market.this.mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(savedPurchase.getPurchaseToken()).build(), billingResult -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Iterator productIterator = savedPurchase.getProducts().iterator();

                                while(productIterator.hasNext()) {
                                    String s = (String)productIterator.next();
                                    Market.debug_print("Acknowledge <" + s + ">");
                                }
                            }

                        });
                    }
                } else {
                    Market.debug_print("onPostExecute ----> consumePurchase");
                    Market.this.consumePurchase(savedPurchase, state, productID);
                }

                Market.debug_print("Market.VerifyPurchase.onPostExecute('" + productID + "', ABILLING_PURCHASE_STATE_SUCCESSFULL_VERIFY)");
            } else {
                Market.debug_print("Market.VerifyPurchase.onPostExecute('" + productID + "', ABILLING_PURCHASE_STATE_FAILED_VERIFY)");
                // A retry reuses the state and the decremented count in a new task started after
                // 2000 ms on a Timer thread.
                if (request_count > 0) {
                    Market.debug_print("Market.VerifyPurchase.onPostExecute try to run another time " + request_count);
                    (new Timer()).schedule(new TimerTask() {
                        public void run() {
                            VerifyPurchase retry = new VerifyPurchase();
                            retry.state = state;
                            retry.request_count = request_count;
                            retry.execute(savedPurchase);
                        }
                    }, 2000L);
                } else {
                    // After the last failed attempt the product is reported with 5, and the
                    // purchase is neither acknowledged nor consumed.
                    Market.this.onError(productID, 5);
                }
            }

        }
    }
}
