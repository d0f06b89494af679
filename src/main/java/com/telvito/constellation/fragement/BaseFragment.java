/*
 * Gives fragments helpers that need the host activity, and each one checks getActivity() first, so
 * while detached showToast and showProgress do nothing and isNetworkConnected reports false.
 */
package com.telvito.constellation.fragement;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telvito.constellation.Utils.ChoiceDialog;

/**
 * Base of the root generation's fragments: toasts, at most one loading dialog, network state.
 */
public class BaseFragment extends Fragment {
    private Dialog loadingDialog;

    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgress(String message) {
        // Dismisses any dialog already shown, so repeated calls replace it rather than stack a
        // second one.
        hideProgress();
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog = ChoiceDialog.createLoadingDialog(getActivity(), message);
            loadingDialog.show();
        }
    }

    public void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared after dismissing, so a second hideProgress does nothing.
            loadingDialog = null;
        }
    }

    public boolean isNetworkConnected() {
        if (getActivity() == null) {
            return false;
        }
        NetworkInfo network = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return network != null && network.isConnected();
    }
}
