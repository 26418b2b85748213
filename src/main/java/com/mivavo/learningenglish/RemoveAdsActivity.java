/*
 * Dialog-style screen that sells one in-app product, which switches on the pro flag. onCreate
 * builds a BillingClient whose purchase listener feeds handlePurchase, then connects; once
 * connected, queryProductDetails fills the price label. The purchase button queries the product
 * again through the SKU details API and launches the billing flow. After a purchase is
 * acknowledged, the pro flag is set through ReferenceControl and the whole app is restarted. Every
 * billing call relies on the connection opened in onCreate, and onDestroy ends it.
 */
package com.mivavo.learningenglish;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ReferenceControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RemoveAdsActivity extends Activity {
    /**
     * Built in onCreate and shared by every billing call in this class.
     */
    private BillingClient billingClient;
    private TextView tvPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_remove_ads);

        // Width comes from UtilFunction.getScreenWidth with factor 0.90 and height wraps the
        // content; together with the transparent background, the window looks like a floating
        // dialog.
        getWindow().setLayout(UtilFunction.getScreenWidth(this, 0.90), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the window do not dismiss it.
        setFinishOnTouchOutside(false);

        tvPrice = findViewById(R.id.tv_price);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());

        findViewById(R.id.btn_purchase).setOnClickListener(v -> {
            startPurchaseFlow();
        });

        // A successful update sends each purchase to handlePurchase. A user cancel shows a short
        // toast, and any other response code shows the billing debug message.
        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        Toast.makeText(this, "Purchase canceled", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Error: " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .enablePendingPurchases()
                .build();

        connectBillingClient();
    }

    /**
     * Only a successful setup leads to the price query. With any other result, and after
     * onBillingServiceDisconnected, which does nothing, the price label keeps its layout text.
     */
    private void connectBillingClient() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Asks for the one-time product's details and shows its formatted price, taken from the first
     * returned entry.
     */
    private void queryProductDetails() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("com.mivavo.learningenglish.product")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            // requireNonNull throws inside this callback if the product has no one-time offer
            // details. An empty formatted price falls back to the R.string.price text.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                ProductDetails productDetails = productDetailsList.get(0);
                String formattedPrice = Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails()).getFormattedPrice();
                if (!TextUtils.isEmpty(formattedPrice)) {
                    tvPrice.setText(formattedPrice);
                } else {
                    tvPrice.setText(getString(R.string.price));
                }
            }
        });
    }

    /**
     * Builds the flow from SkuDetails, not from the ProductDetails fetched for the price. Only an
     * entry whose SKU equals the product id launches the flow, and a failed query or a null list
     * shows a toast.
     */
    private void startPurchaseFlow() {
        List<String> skuList = new ArrayList<>();
        skuList.add("com.mivavo.learningenglish.product");

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (skuDetails.getSku().equals("com.mivavo.learningenglish.product")) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();

                        billingClient.launchBillingFlow(RemoveAdsActivity.this, flowParams);
                    }
                }
            } else {
                Toast.makeText(RemoveAdsActivity.this, "Unable to retrieve product details", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged are processed; pending
     * or already acknowledged purchases fall through unchanged. If the acknowledgement fails, the
     * pro flag is not set and no restart happens.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(params, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ReferenceControl.setProActive(this, true);
                    restartApp();
                }
            });
        }
    }

    /**
     * On Q and later, this finishes the task stack, starts the launcher intent and kills the
     * process. On earlier versions, HomeActivity is scheduled through an AlarmManager
     * PendingIntent (FLAG_CANCEL_CURRENT replaces any earlier one with the same request code)
     * before the process exits.
     */
    private void restartApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            finishAffinity();
            startActivity(intent);
            System.exit(0);
        } else {
            Intent intent = new Intent(this, HomeActivity.class);

            // Get a PendingIntent that can be used to launch the application's main activity
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 5749329, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Set the alarm to start the main activity after 100 milliseconds
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time and does not wake the device; the alarm must be registered
            // before the System.exit below ends the process.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);

            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before onCreate built the client.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
