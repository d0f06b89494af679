/*
 * Shows a grid of menu entries fetched through ApiClient.getTabList. A tap first marks the entry's
 * badge as read and redraws the grid. An http or https URL then opens in WebActivity after a
 * location request supplies a token and uuid to append; any other URL is sent to the system as an
 * intent with that Uri as data. GridAdapter sizes each cell to a third of the screen width and
 * shows a badge only for badged entries whose id UserPrefs has not recorded. Back and the home
 * button both finish with the same exit animation.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.Activity.WebActivity;
import com.telvito.constellation.location.LocationHelper;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.entity.LocationInfo;
import com.telvito.constellation.entity.TabItem;
import com.telvito.constellation.entity.TabList;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.utils.UserPrefs;

import java.util.ArrayList;

public class BirthMenuActivity extends BaseActivity {
    @BindView(R.id.gv)
    GridView gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthmenu_layout);
        ButterKnife.bind(this);
        setTitle("更多");
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before the tab list has loaded, or after an empty result, find no adapter
                // and do nothing.
                if (gv.getAdapter() == null) {
                    return;
                }
                TabItem item = (TabItem) gv.getAdapter().getItem(position);
                if (item.hasBadge) {
                    // Records the badge id as read, then refreshBadges reloads the id list and
                    // redraws, which hides this entry's badge.
                    UserPrefs.markBadgeRead(item.badgeId);
                    ((GridAdapter) gv.getAdapter()).refreshBadges();
                }
                if (item == null) return;
                final String url = item.url;
                // startsWith("http") admits both http and https URLs; anything else takes the
                // intent path below.
                if (StringUtils.isNotEmpty(url) && url.startsWith("http")) {
                    LocationHelper.getInstance().requestLocation(new LocationHelper.LocationListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLocation(LocationInfo locationInfo) {
                            String pageUrl = url;
                            // Appends the location values to any existing query; for example
                            // "a?x=1" becomes "a?x=1&token=T&uuid=U", while "a" becomes
                            // "a?token=T&uuid=U". The values are appended without encoding.
                            if (pageUrl.contains("?")) {
                                pageUrl += "&token=" + locationInfo.getToken() + "&uuid=" + locationInfo.getUuid();
                            } else {
                                pageUrl += "?token=" + locationInfo.getToken() + "&uuid=" + locationInfo.getUuid();
                            }
                            Intent intent = new Intent();
                            intent.setClass(BirthMenuActivity.this, WebActivity.class);
                            intent.putExtra("url", pageUrl);
                            // NO_USER_ACTION stops this launch from counting as a user leave, and
                            // SINGLE_TOP reuses a WebActivity already on top instead of stacking
                            // another.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(ApiException e) {
                        }
                    });
                } else {
                    // startActivity throws when no installed app handles the Uri; the exception is
                    // caught and dropped, so such a tap does nothing.
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(item.url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        loadMenu();
    }

    private void loadMenu() {
        ApiClient.getTabList(new ApiCallback<TabList>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(int code, TabList data) {
                // The response can arrive after the screen has begun finishing, so the grid is
                // left untouched then.
                if (isFinishing()) return;
                hideLoading();
                // An empty or missing list leaves the grid without an adapter.
                if (data == null || data.getItems() == null || data.getItems().size() == 0) {
                    return;
                }
                gv.setAdapter(new GridAdapter(data.getItems()));
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
    }

    private void exitWithAnimation() {
        finish();
        // overridePendingTransition must come right after finish for the custom exit animation to
        // replace the default one.
        overridePendingTransition(R.anim.fade_in, R.anim.zoom_out_left_top);
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                exitWithAnimation();
                return true;
            // Every other menu item is also reported as handled.
            default:
                return true;
        }
    }


    class GridAdapter extends BaseAdapter {
        ArrayList<TabItem> items = new ArrayList<>();
        /**
         * One third of the screen width, used for both width and height; a 1080-pixel-wide screen
         * gives 360 by 360 cells.
         */
        int itemSize;
        /**
         * Badge ids already marked as read, loaded in the constructor and reloaded by
         * refreshBadges.
         */
        ArrayList<Integer> badgeIds;

        public GridAdapter(ArrayList<TabItem> items) {
            this.items = items;
            itemSize = getScreenWidth() / 3;
            badgeIds = UserPrefs.getBadgeIds();
        }

        public void refreshBadges() {
            badgeIds = UserPrefs.getBadgeIds();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each call
            // rebuilds the row from scratch.
            View view = getLayoutInflater().inflate(R.layout.birth_menu_item_layout, null);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            ImageView badge = (ImageView) view.findViewById(R.id.badge);
            TextView title = (TextView) view.findViewById(R.id.title);
            TabItem item = items.get(position);
            Glide.with(BirthMenuActivity.this).load(item.iconUrl).dontAnimate().into(img);
            title.setText(item.title);
            // -1 means no custom color, which leaves the layout's default text color.
            if (item.titleColor != -1) {
                title.setTextColor(CommonUtils.parseColor(item.titleColor));
            }
            // show the badge only for badged items that have not been opened yet
            boolean needsBadge = !badgeIds.contains(item.badgeId) && item.hasBadge;
            badge.setVisibility(needsBadge ? View.VISIBLE : View.GONE);
            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            itemLayout.setLayoutParams(params);
            return view;
        }
    }
}
