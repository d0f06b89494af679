/*
 * Takes a recharge amount, has Billing collect the payment, then reports the recharge to the
 * server. onCreate fills in the note and the suggested amount from the extras. recharge validates
 * the input and stops if Billing.purchase returns false; only after a successful purchase does it
 * call ApiClient.recharge. A status of "0" from the server finishes the screen with RESULT_OK.
 */
package com.telvito.constellation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import billing.Billing;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;

/**
 * Recharges the wallet. Extras: "remind", a note shown above the amount, and "value", the
 * suggested amount in yuan. The amount is paid through Billing first; a paid recharge that the
 * server credits closes the screen with RESULT_OK; otherwise the result is RESULT_CANCELED.
 */
public class RechargeActivity extends BaseActivity {
    private EditText amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        TextView remindText = (TextView) findViewById(R.id.tv_remind);
        amountInput = (EditText) findViewById(R.id.et_amount);
        String remind = getIntent().getStringExtra("remind");
        remindText.setText(remind);
        // The note view is hidden when the extra is missing or empty, so no blank row is left.
        remindText.setVisibility(TextUtils.isEmpty(remind) ? View.GONE : View.VISIBLE);
        int value = getIntent().getIntExtra("value", 0);
        // Zero, the default for a missing "value", leaves the field empty for the user to fill in.
        if (value > 0) {
            amountInput.setText(String.valueOf(value));
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    private void recharge() {
        int amount;
        try {
            // Blank or non-numeric text, or a number too large for an int, fails to parse and
            // becomes 0. A negative number parses, and the check below rejects it along with 0.
            amount = Integer.parseInt(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            showToast("请输入充值金额");
            return;
        }
        // Billing receives the amount times 100 as a long, so 30 becomes 3000L; the long multiply
        // keeps large entries from overflowing an int. The server is contacted only after this
        // returns true.
        if (!Billing.purchase("recharge", amount * 100L)) {
            showToast("支付未完成");
            return;
        }
        ApiClient.recharge(amount, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                hideLoading();
                // Nothing is shown when the screen is closing or no response came back; the
                // loading indicator has already been dismissed.
                if (isFinishing() || response == null) {
                    return;
                }
                if ("0".equals(response.getString("status"))) {
                    showToast("充值成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String message = response.getString("message");
                    // A failed status without a message still tells the user something, using the
                    // same text as a declined payment.
                    showToast(TextUtils.isEmpty(message) ? "支付未完成" : message);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
    }
}
