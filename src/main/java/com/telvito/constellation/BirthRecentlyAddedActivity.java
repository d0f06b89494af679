/*
 * Lists the people whose uuids arrive in the "recentlyAddeds" intent extra. Each uuid is looked up
 * in BirthDao, and the results are sorted with BirthComparator. A row shows an avatar (the remote
 * photo or a locally stored fallback), the name, a lunar or solar date and a count. Tapping a row
 * opens BirthdayDetailActivity with request code 1, and on return the whole list is rebuilt from
 * the DAO so that edits and removals show up.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.dao.LocalUserStore;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.utils.BirthComparator;
import com.telvito.constellation.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

public class BirthRecentlyAddedActivity extends BaseActivity {

    /**
     * Shared by the loader, which refills it, and the adapter, which reads it.
     */
    private ArrayList<Person> addedBirths = new ArrayList<Person>();
    @BindView(R.id.list_added)
    ListView listAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_added);
        ButterKnife.bind(this);
        setTitle("最近添加的生日");
        loadRecentlyAdded();
    }

    private void loadRecentlyAdded() {
        ArrayList<String> uuids = (ArrayList<String>) getIntent().getSerializableExtra(
                "recentlyAddeds");
        if (uuids == null || uuids.size() == 0) {
            showToast("没有最近添加的生日");
            return;
        }
        // Clearing first keeps a reload from appending duplicates.
        addedBirths.clear();
        BirthDao dao = BirthDao.getInstance();
        for (String uuid : uuids) {
            // Uuids that no longer resolve to a person, for example after a deletion in the detail
            // screen, are skipped.
            Person person = dao.getByUuid(uuid);
            if (person != null) {
                // Every entry gets sortOrder 0 before sorting, so whatever part that field plays
                // in BirthComparator is equal for all of them.
                person.setSortOrder(0);
                addedBirths.add(person);
            }
        }
        Collections.sort(addedBirths, new BirthComparator());
        // A new adapter is set on every load, so the list redraws from the refilled addedBirths.
        RecentAdapter adapter = new RecentAdapter();
        listAdded.setAdapter(adapter);
    }


    class RecentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addedBirths.size();
        }

        @Override
        public Object getItem(int position) {
            return addedBirths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for new rows; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = View.inflate(BirthRecentlyAddedActivity.this,
                        R.layout.news_birth_future, null);
                holder = new ViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Person birth = addedBirths.get(position);
            String avatarUrl = birth.getPhotoUrl();
            // fall back to the locally stored avatar
            if (StringUtils.isEmpty(avatarUrl)) {
                avatarUrl = LocalUserStore.getInstance().getLocalAvatar(birth.getUuid());
            }
            Glide.with(BirthRecentlyAddedActivity.this).load(avatarUrl)
                    .dontAnimate().placeholder(R.drawable.default_avator).into(holder.avatar);
            holder.name.setText(birth.getName());
            // Cleared first because a recycled row still holds the previous person's date, and a
            // person with no matching date should show blank.
            holder.date.setText("");
            // isLunar decides which calendar's text is shown; if that side of the birth date is
            // missing, the row keeps the blank text.
            if (birth.isLunar()) {
                if (birth.getBirthDate() != null && birth.getBirthDate().getLunar() != null) {
                    holder.date.setText(birth.getBirthDate().getLunar().getText());
                }
            } else {
                if (birth.getBirthDate() != null && birth.getBirthDate().getSolar() != null) {
                    holder.date.setText(birth.getBirthDate().getSolar().getText());
                }
            }
            // Concatenating with "" turns the count into text; passing an int straight to setText
            // would treat it as a string resource id.
            holder.count.setText("" + birth.getCount());
            // The listener is replaced on every bind so that it captures the person now shown in
            // this possibly recycled row.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(BirthRecentlyAddedActivity.this,
                                BirthdayDetailActivity.class);
                        intent.putExtra("uuid", birth.getUuid());
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView date;
        TextView count;
        LinearLayout itemLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads whenever the detail screen for request 1 returns, whatever resultCode
        // it sets.
        if (requestCode == 1) {
            loadRecentlyAdded();
        }
    }

}
