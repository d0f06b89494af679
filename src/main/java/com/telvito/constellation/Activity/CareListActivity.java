/*
 * Shows the cared-for contacts in a vertical list loaded from the server, and opens
 * AddCareFriendActivity from an action bar item. loadCareList runs when the screen is created. It
 * runs again whenever the add screen returns RESULT_OK for request 1. Each load shows a loading
 * dialog and then replaces the adapter with one built from the new list.
 */
package com.telvito.constellation.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvito.constellation.R;
import com.telvito.constellation.adapter.CareListAdapter;
import com.telvito.constellation.api.Api;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.model.CareListResult;

public class CareListActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.carelist_layout);
        ButterKnife.bind(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.loadCareList();
    }

    private void loadCareList() {
        // onStart shows the loading dialog, and both success and error dismiss it first.
        Api.getCareList(new ApiCallback<CareListResult>() {
            @Override
            public void onStart() {
                CareListActivity.this.showLoading();
            }

            @Override
            public void onSuccess(final int code, final CareListResult careListResult) {
                CareListActivity.this.dismissLoading();
                // The adapter is set only while the screen is still open and the list is not null;
                // otherwise any earlier adapter stays in place.
                if (!CareListActivity.this.isFinishing() && careListResult.getList() != null) {
                    final CareListAdapter adapter = new CareListAdapter(CareListActivity.this, careListResult.getList());
                    CareListActivity.this.recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onError(final ApiException ex) {
                CareListActivity.this.dismissLoading();
                CareListActivity.this.showToast(ex.getMessage());
            }
        });
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item id 2 is matched in onOptionsItemSelected; it always shows in the action bar.
        menu.add(Menu.NONE, 2, Menu.NONE, "\u4fdd\u5b58").setIcon(R.drawable.plus).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == 2) {
            // Request code 1 ties this to onActivityResult, which reloads the list on RESULT_OK.
            this.startActivityForResult(new Intent(this, AddCareFriendActivity.class), 1);
        }
        // Passing the item on to BaseActivity keeps its home button handling, which closes the
        // screen.
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // super runs first so BaseActivity can hand the result to its photo picker if one exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.loadCareList();
        }
    }
}
