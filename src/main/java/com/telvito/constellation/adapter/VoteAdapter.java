/*
 * Drives a poll card: the constructor finds the title, state text and submit button under
 * rootView, and the adapter supplies one row per VoteOption. selectedIds holds the ticked option
 * ids. refreshView rebuilds it from the options' selected flags, row check-box clicks edit it
 * under the maxChoices limit, and submitVote sends it through ApiClient.vote. A successful
 * response replaces vote and runs refreshView again, which resets the header, the button and the
 * rows. What each row and the header show depends on whether the vote has ended, whether the user
 * has voted, and the result type.
 */
package com.telvito.constellation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvito.constellation.LoginActivity;
import com.telvito.constellation.R;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.VoteResponse;
import com.telvito.constellation.entity.VoteInfo;
import com.telvito.constellation.entity.VoteOption;
import com.telvito.constellation.utils.UserPrefs;

import java.util.ArrayList;

public class VoteAdapter extends BaseAdapter {
	private Activity activity;
	private VoteInfo vote;
	private String pollId;
	private View rootView;
	private ArrayList<VoteOption> options = new ArrayList<VoteOption>();
	private ArrayList<String> selectedIds = new ArrayList<String>();

	private TextView titleView;
	private TextView stateView;
	private Button voteButton;

	public VoteAdapter(Activity activity, String pollId, VoteInfo vote, View rootView) {
		if (vote == null) {
			// On a null vote, activity and the header views stay null and options stays empty, so
			// getCount returns 0 and no rows are built.
			return;
		}
		this.pollId = pollId;
		this.rootView = rootView;
		this.activity = activity;
		this.vote = vote;
		titleView = (TextView) rootView.findViewById(R.id.tv_voteTitle);
		stateView = (TextView) rootView.findViewById(R.id.tv_voteState);
		voteButton = (Button) rootView.findViewById(R.id.btn_vote);
		// This must run after the three header views are found, because refreshView writes to all
		// of them.
		refreshView();
	}

	private void refreshView() {
		if (vote == null) {
			return;
		}
		// options is read again from vote on every refresh, so after a successful submit the rows
		// show the options from the response.
		options = vote.getOptions();
		titleView.setText(vote.getTitle());

		// vote info
		if (vote.isEnded()) {
			// 投票已结束
			stateView.setText("*投票已结束");
			stateView.setTextColor(activity.getResources().getColor(R.color.grey_main));
			voteButton.setVisibility(View.GONE);
			stateView.setVisibility(View.VISIBLE);
		} else {
			if (vote.hasVoted()) {
				// 已投票
				voteButton.setVisibility(View.GONE);
				stateView.setVisibility(View.VISIBLE);
				// Result type 1 shows "voted" in grey and 2 shows the results-after-close notice
				// in gold; any other value hides the state text. getView treats 1 as public
				// results and every other value as hidden.
				if (vote.getResultType() == 1) {
					stateView.setText("*已投票");
					stateView.setTextColor(activity.getResources().getColor(R.color.grey_main));
				} else if (vote.getResultType() == 2) {
					stateView.setText("*投票结束后公布投票结果");
					stateView.setTextColor(activity.getResources().getColor(R.color.gold));
				} else {
					stateView.setVisibility(View.GONE);
				}
			} else {
				voteButton.setVisibility(View.VISIBLE);
				stateView.setVisibility(View.GONE);
			}
		}
		// The selection is rebuilt from each option's isSelected flag, so options already marked
		// selected start ticked. The button is enabled only when at least one id is present.
		selectedIds.clear();
		for (VoteOption voteChoice : options) {
			if (voteChoice.isSelected()) {
				selectedIds.add(voteChoice.getId());
			}
		}
		if (selectedIds.size() > 0) {
			voteButton.setAlpha(1f);
			voteButton.setEnabled(true);
		} else {
			voteButton.setAlpha(0.4f);
			voteButton.setEnabled(false);
		}
		// The listener is reassigned on each refresh; replacing it is harmless because it only
		// calls submitVote.
		voteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				submitVote();
			}
		});
		// Rebinds the rows against the new options and selection.
		this.notifyDataSetChanged();
	}

	private void submitVote() {
		// Sends the current selectedIds. onStart and onError are empty, so a failed request leaves
		// the card as it was and shows no message.
		ApiClient.vote(pollId, vote.getId(), selectedIds, new ApiCallback<VoteResponse>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, VoteResponse response) {
				// The reply can arrive after the activity has closed, so a finishing activity or a
				// null response skips the update.
				if (activity == null || activity.isFinishing() || response == null) {
					return;
				}
				// If getVoteInfo returns null, refreshView returns at once and the card stays as
				// it was.
				vote = response.getVoteInfo();
				refreshView();
			}

			@Override
			public void onError(ApiException msg) {
			}

		});
	}

	@Override
	public int getCount() {

		return options.size();
	}

	@Override
	public Object getItem(int position) {

		return options.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class VoteViewHolder {
		RelativeLayout optionLayout;
		TextView optionText;
		CheckBox checkBox;
		TextView pollText;
		ImageView voteIcon1;
		ImageView voteIcon2;
		RelativeLayout pollLayout;
		ProgressBar progressBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VoteViewHolder holder;
		if (convertView == null) {
			holder = new VoteViewHolder();
			convertView = View.inflate(activity, R.layout.item_forum_vote, null);
			holder.optionLayout = (RelativeLayout) convertView.findViewById(R.id.optionLayout);
			holder.optionText = (TextView) convertView.findViewById(R.id.tv_option);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.pollText = (TextView) convertView.findViewById(R.id.tv_poll);
			holder.voteIcon1 = (ImageView) convertView.findViewById(R.id.iv_vote1);
			holder.voteIcon2 = (ImageView) convertView.findViewById(R.id.iv_vote2);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_vote);
			holder.pollLayout = (RelativeLayout) convertView.findViewById(R.id.pollLayout);
			convertView.setTag(holder);
		} else {
			holder = (VoteViewHolder) convertView.getTag();
		}
		final VoteOption option = options.get(position);
		holder.optionText.setText(option.getContent());
		// The text shows the percent as given, while the bar gets it truncated to an int; a
		// fractional 33.7 shows "33.7%" and a bar at 33.
		holder.pollText.setText(option.getPercent() + "%");
		// The check box follows selectedIds, while voteIcon2 and the bar colour follow the
		// option's own isSelected flag.
		holder.checkBox.setChecked(selectedIds.contains(option.getId()));
		holder.progressBar.setProgress((int) option.getPercent());
		if (option.isSelected()) {
			holder.voteIcon2.setVisibility(View.VISIBLE);
			holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
					R.drawable.progress_vote_red));
		} else {
			holder.voteIcon2.setVisibility(View.GONE);
			holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
					R.drawable.progress_vote_gold));
		}
		// Once the vote has ended, results are shown and ticking is removed; voteIcon2 keeps the
		// visibility set just above.
		if (vote.isEnded()) {
			holder.checkBox.setVisibility(View.GONE);
			holder.pollText.setVisibility(View.VISIBLE);
			holder.voteIcon1.setVisibility(View.GONE);
			holder.pollLayout.setVisibility(View.VISIBLE);
			holder.optionLayout.setBackgroundColor(activity.getResources().getColor(
					R.color.white));
		} else if (vote.hasVoted()) {
			// Type 1 shows percentages; any other type hides them and shows voteIcon1 instead.
			if (vote.getResultType() == 1) {
				// 公开
				holder.checkBox.setVisibility(View.GONE);
				holder.pollText.setVisibility(View.VISIBLE);
				holder.voteIcon1.setVisibility(View.GONE);
				holder.pollLayout.setVisibility(View.VISIBLE);
				holder.optionLayout.setBackgroundColor(activity.getResources().getColor(
						R.color.white));
			} else {
				// 保密
				holder.checkBox.setVisibility(View.GONE);
				holder.pollText.setVisibility(View.GONE);
				holder.voteIcon1.setVisibility(View.VISIBLE);
				holder.pollLayout.setVisibility(View.GONE);
				holder.optionLayout.setBackgroundColor(activity.getResources().getColor(
						R.color.app_background_color));
			}
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.pollText.setVisibility(View.GONE);
			holder.voteIcon1.setVisibility(View.GONE);
			// While voting is open, voteIcon2 is hidden even for a selected option, overriding the
			// earlier branch.
			holder.voteIcon2.setVisibility(View.GONE);
			holder.pollLayout.setVisibility(View.GONE);
			holder.optionLayout.setBackgroundColor(activity.getResources().getColor(
					R.color.app_background_color));
		}
		// Recreated on each bind so that the listener captures this row's option.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!isLoggedIn()) {
					// The user is sent to log in, and notifyDataSetChanged rebinds the row so the
					// box the user toggled returns to the state in selectedIds.
					gotoLogin();
					VoteAdapter.this.notifyDataSetChanged();
					return;
				}
				if (!selectedIds.contains(option.getId())) {
					// With maxChoices 1 and one id already chosen, the list is cleared and the new
					// id is added, which swaps the choice. With maxChoices 3 and three chosen, a
					// toast shows and the row rebinds unticked. A value of 0 or less returns with
					// the selection unchanged.
					if (selectedIds.size() >= vote.getMaxChoices()) {
						if (vote.getMaxChoices() == 1) {
							selectedIds.clear();
						} else if (vote.getMaxChoices() > 1) {
							Toast.makeText(activity, "最多投" + vote.getMaxChoices() + "项", Toast.LENGTH_SHORT).show();
							VoteAdapter.this.notifyDataSetChanged();
							return;
						} else {
							return;
						}
					}
					selectedIds.add(option.getId());
					option.setSelected(true);
					VoteAdapter.this.notifyDataSetChanged();
				} else {
					selectedIds.remove(option.getId());
					option.setSelected(false);
					VoteAdapter.this.notifyDataSetChanged();
				}
				// Uses the same button rule as refreshView, because this path changes the
				// selection without calling it.
				if (selectedIds.size() > 0) {
					voteButton.setAlpha(1f);
					voteButton.setEnabled(true);
				} else {
					voteButton.setAlpha(0.4f);
					voteButton.setEnabled(false);
				}
			}
		});
		return convertView;
	}

	public boolean isLoggedIn() {
		return UserPrefs.isLoggedIn(activity.getApplicationContext());
	}

	private void gotoLogin() {
		Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		// No result is awaited, so after logging in the user must tap the option again.
		activity.startActivity(intent);
	}
}
