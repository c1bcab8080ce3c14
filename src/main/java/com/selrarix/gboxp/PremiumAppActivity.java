/*
 * Sells the premium subscription through the Play Store's in-app billing service. onCreate binds
 * the service, which connects asynchronously. The subscribe button asks the service for a buy
 * intent and launches it. onActivityResult reads the outcome: it records a successful purchase and
 * closes the screen, and on any other outcome it shows the not-completed status text. onDestroy
 * releases the binding.
 */
package com.selrarix.gboxp;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.selrarix.gboxp.apputility.Logcat;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.Global;

/**
 * The in-app premium screen: offers the Google Play subscription GOOGLE_WALLET_SUBSCIPTION_ID
 * through the billing service that LauncherScreenActivity also binds. A completed purchase marks
 * the user as subscribed and closes the screen; otherwise the screen says no purchase was made.
 */
public class PremiumAppActivity extends AppCompatActivity {
    private static final String tag = "PremiumAppActivity";

    /**
     * Set by the connection callback once the bind completes and cleared on disconnect, so it is
     * null from onCreate until onServiceConnected runs.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    private TextView mTextStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setLanguage(this);
        setContentView(R.layout.activity_premium_app);
        getSupportActionBar().setTitle(R.string.upgrade_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTextStatus = findViewById(R.id.text_premium_status);
        findViewById(R.id.button_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buySubscription();
            }
        });
        // The intent names the Play Store package because Android requires an explicit target when
        // binding a service; BIND_AUTO_CREATE starts the service if it is not running.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    private void buySubscription() {
        try {
            // Billing API version 3 with item type "subs". A null mService, as before the bind
            // completes, throws here and ends in the not-completed message below.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                    Global.GOOGLE_WALLET_SUBSCIPTION_ID, "subs", null);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Only a zero response code with a buy intent present launches the purchase flow; the
            // early return leaves the status text untouched while the flow runs.
            if (buyIntentBundle.getInt("RESPONSE_CODE") == 0 && pendingIntent != null) {
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        AllGamesListActivity.GOOGLE_BILLING_CODE, new Intent(), 0, 0, 0);
                return;
            }
        } catch (Exception e) {
            Logcat.e(tag, "buySubscription error: " + e.toString());
        }
        mTextStatus.setText(R.string.purchase_not_completed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AllGamesListActivity.GOOGLE_BILLING_CODE) {
            // A missing RESPONSE_CODE extra defaults to 1, so it counts as a failure, like a
            // cancelled flow or a nonzero code.
            if (resultCode == RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 1) == 0) {
                // Records the subscription both in the stored flag and in Utility.isActiveUser
                // before closing the screen.
                Utility.setGoogleWalletSubscibe(this, true);
                Utility.isActiveUser = true;
                finish();
            } else {
                mTextStatus.setText(R.string.purchase_not_completed);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unbinds only while mService is set, that is, after a connection was made and not lost.
        if (mService != null) {
            unbindService(mServiceConn);
        }
        super.onDestroy();
    }
}
