/*
 * On a tap, the buy button hands the product id to BillingClient.launchPurchase. The listener's
 * answer sets the status text, and a paid answer also records the purchase in the shared
 * preferences that BaseActivity loads.
 */
package velronia.literal.translation.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import billing.BillingClient;

import velronia.literal.translation.BaseActivity;
import velronia.literal.translation.R;

/**
 * Says what the purchase removes and starts it for the product R.string.vcsrdUnrig. Only a paid
 * answer stores "isPurchased".
 */
public class RemoveAdsActivity extends BaseActivity {

    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_ads);
        status = findViewById(R.id.removeAdsStatus);
        findViewById(R.id.removeAdsBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingClient.launchPurchase(RemoveAdsActivity.this, getString(R.string.vcsrdUnrig), new BillingClient.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(boolean paid) {
                        if (paid) {
                            // apply writes to disk in the background, but the in-memory
                            // preferences hold the flag at once for any screen that reads it.
                            prefs.edit().putBoolean("isPurchased", true).apply();
                            status.setText(R.string.remove_ads_done);
                        } else {
                            // Any answer other than paid, including a cancelled flow, only shows
                            // the failure text and stores nothing.
                            status.setText(R.string.remove_ads_failed);
                        }
                    }
                });
            }
        });
    }
}
