package com.telvito.constellation;

import billing.Billing;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;

/**
 * A screen that pays orders through the outside pay channels: the server gives the order's amount
 * for the channel, the channel (Billing) takes it, and the server is told; the outcome comes back
 * as onPaySuccess or onPayFailed.
 */
public abstract class BasePayActivity extends BaseActivity {

    public abstract void onPaySuccess();

    public abstract void onPayFailed();

    /** Pays an order through the channel that needs a prepay order first (payType 31). */
    public void prepayOrder(String orderId) {
        pay(orderId, 31);
    }

    /** Pays an order through the direct pay channel (payType 12). */
    public void payOrder(String orderId) {
        pay(orderId, 12);
    }

    private void pay(final String orderId, int payType) {
        ApiClient.prepayOrder(orderId, payType, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (Billing.purchase(orderId, response.getJson().optLong("amount"))) {
                    confirm(orderId);
                } else {
                    showToast("支付未完成");
                    onPayFailed();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
                onPayFailed();
            }
        });
    }

    private void confirm(String orderId) {
        ApiClient.confirmPay(orderId, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                dismissProgressDialog();
                if (!isFinishing()) {
                    onPaySuccess();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
                onPayFailed();
            }
        });
    }
}
