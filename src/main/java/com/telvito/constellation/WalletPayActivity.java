/*
 * Shows an order's amount and pays it from the wallet when the pay button is tapped. The order id
 * is read from the intent at that moment and sent to the server. finishWithResult returns the
 * outcome to the caller. Back closes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;

/**
 * Pays an order (extra "orderId") of "payValue" yuan from the wallet. Once the server answers, it
 * closes with RESULT_OK and "payResult": true when paid, false when refused (the server's reason
 * is shown).
 */
public class WalletPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the layout is set, the amount is shown as "¥" followed by the double as Java
        // prints it: 12.5 gives ¥12.5, and a missing extra gives ¥0.0.
        setContentView(R.layout.activity_wallet_pay);
        ((TextView) findViewById(R.id.tv_pay_value)).setText("¥" + getIntent().getDoubleExtra("payValue", 0));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        ApiClient.payOrderByWallet(getIntent().getStringExtra("orderId"), new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                // The progress dialog covers the screen while the request runs, and both outcomes
                // dismiss it before finishing.
                showProgressDialog();
            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                dismissProgressDialog();
                // Any completed request is reported as paid; the code and the response are not
                // read here.
                finishWithResult(true);
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                // The server's message is toasted before the screen closes, and the toast stays on
                // screen after the activity is gone.
                showToast(e.getMessage());
                finishWithResult(false);
            }
        });
    }

    private void finishWithResult(boolean paid) {
        // Both outcomes return RESULT_OK, so the caller can tell them apart only by "payResult".
        setResult(RESULT_OK, new Intent().putExtra("payResult", paid));
        finish();
    }
}
