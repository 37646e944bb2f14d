/*
 * Shows a game leaderboard as a bottom sheet. setupDialog reads the LeaderboardData parcelable
 * under "leaderboard_data" and builds a list with a header for the game, one row per entry and a
 * footer invite row. It also adds a close bar to the sheet's CoordinatorLayout. The public
 * listener gets onDismiss when the sheet is dragged hidden, cancelled or closed with the bar, and
 * onItemClick when the footer is tapped. onResume makes the window immersive and caps its width at
 * Screen.dp(480).
 */
package com.dalsaza.lite.general.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vk.api.apps.AppsGetGameLeaderboard;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.Screen;
import com.vk.core.util.StringUtils;
import com.vk.dto.games.GameLeaderboard;
import com.vk.imageloader.view.VKImageView;
import com.vk.profile.ui.BaseProfileFragment;
import com.dalsaza.lite.R;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import java.util.ArrayList;

import me.grishka.appkit.views.UsableRecyclerView;

public class LeaderboardFragment extends BottomSheetDialogFragment {
	private ArrayList<GameLeaderboard> items;
	private AppsGetGameLeaderboard.LeaderboardData leaderboardData;
	public LeaderboardListener listener;
	/**
	 * Registered in setupDialog only when the sheet's behavior is a BottomSheetBehavior; onSlide
	 * is left empty.
	 */
	private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
		@Override
		public void onSlide(@NonNull View bottomSheet, float slideOffset) {

		}

		@Override
		public void onStateChanged(@NonNull View bottomSheet, int newState) {
			// The listener is told first, then the dialog is dismissed. dismiss() does not go
			// through onCancel, so without the explicit call the listener would never hear of a
			// drag-to-hide.
			if (newState == BottomSheetBehavior.STATE_HIDDEN) {
				notifyDismiss();
				dismiss();
			}
		}
	};

	/**
	 * With no listener set, the event is dropped. The field is public, so callers assign it before
	 * events occur.
	 */
	private void notifyDismiss() {
		if (listener != null) {
			listener.onDismiss();
		}
	}

	private void notifyItemClick() {
		if (listener != null) {
			listener.onItemClick();
		}
	}

	private void setItems(ArrayList<GameLeaderboard> items) {
		this.items = items;
	}

	/**
	 * DialogFragment calls onCancel for cancellations such as a back press, but not for dismiss().
	 * Paths that call dismiss() therefore notify the listener themselves.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		notifyDismiss();
	}

	public void onResume() {
		super.onResume();
		// Any exception, such as a null dialog, window or activity, is swallowed, and the dialog
		// keeps its default flags and size.
		try {
			getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN);

			Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			// The width is the smaller of the display width and Screen.dp(480). If Screen.dp(480)
			// is 1440 px, a 1080 px display gives 1080 and a 2000 px display gives 1440; the
			// height always fills the parent.
			getDialog().getWindow().setLayout(metrics.widthPixels < Screen.dp(480) ? metrics.widthPixels : Screen.dp(480), ViewGroup.LayoutParams.MATCH_PARENT);
		} catch (Exception ignore) {
		}
	}

	@Override
	public void setupDialog(Dialog dialog, int style) {
		super.setupDialog(dialog, style);

		// Precondition: the arguments hold this parcelable, and its items list is non-null.
		// getItemCount and the title choice below call items methods directly.
		leaderboardData = getArguments().getParcelable("leaderboard_data");

		setItems(leaderboardData.items);

		UsableRecyclerView recyclerView = new UsableRecyclerView(getContext());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// The adapter reads this fragment's items and leaderboardData fields, so both are assigned
		// before it is created.
		recyclerView.setAdapter(new LeaderboardAdapter());

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, Screen.dp(48));

		dialog.setContentView(recyclerView, params);

		// BottomSheetDialog places the content inside its own sheet container, and this is that
		// container. The cast below assumes its layout params are CoordinatorLayout.LayoutParams.
		View parent = (View) recyclerView.getParent();
		parent.setBackgroundColor(Color.TRANSPARENT);

		CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).getBehavior();

		if (behavior instanceof BottomSheetBehavior) {
			((BottomSheetBehavior) behavior).addBottomSheetCallback(sheetCallback);
			((BottomSheetBehavior) behavior).setPeekHeight((int) (Screen.getHeight() * 70.0f / 100.0f));
		}

		// The close bar is added to the coordinator as a sibling of the sheet, not inside the
		// list. Elevation 200 draws it above the sheet.
		CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent.getParent();

		// Inflated with attachToRoot false so its click handler and title are configured before
		// the explicit addView below.
		View actionView = LayoutInflater.from(getContext()).inflate(R.layout.game_leaderboard_close, coordinatorLayout, false);

		actionView.setElevation(200f);

		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same notify-then-dismiss order as the sheet callback, because dismiss() alone
				// would skip onCancel.
				notifyDismiss();
				dismiss();
			}
		});

		TextView title = actionView.findViewById(R.id.title);
		// Reads the first entry, when there is one, to choose the title. An empty list gets the
		// weekly title.
		title.setText(!items.isEmpty() && items.get(0).playingNow ? getString(R.string.game_leaderboard_currently_playing) : getString(R.string.game_leaderboard_top_players_week));

		coordinatorLayout.addView(actionView);
	}

	/**
	 * Binds the LeaderboardData itself: the app title, a subtitle chosen by leaderboardType, and
	 * the app icon.
	 */
	public static class LeaderboardHeaderHolder extends RecyclerHolder<AppsGetGameLeaderboard.LeaderboardData> {
		private TextView titleView;
		private TextView subtitleView;
		private VKImageView avatarView;

		public LeaderboardHeaderHolder(ViewGroup parent) {
			super(R.layout.game_leaderboard_header, parent);

			titleView = itemView.findViewById(R.id.title);
			subtitleView = itemView.findViewById(R.id.subtitle);
			avatarView = itemView.findViewById(R.id.item_photo);
		}

		@Override
		public void bind(AppsGetGameLeaderboard.LeaderboardData item) {
			titleView.setText(item.app.title);

			// Stays empty for any leaderboardType other than 1 or 2.
			CharSequence subtitle = "";

			switch (item.app.leaderboardType) {
				case (1):
					// For type 1, a non-zero score is formatted with StringUtils.formatNumber into
					// an HTML status string. A score of 0 shows msg_error instead.
					subtitle = item.score != 0 ? Html.fromHtml(formatString(R.string.game_leaderboard_into_status, StringUtils.formatNumber(item.score))) : getString(R.string.msg_error);
					break;
				case (2):
					// For type 2, the plural form follows the raw score. For example, a score of 1
					// selects the singular entry of profile_game_achievements.
					subtitle = Html.fromHtml(getQuantityString(R.plurals.profile_game_achievements, item.score, StringUtils.formatNumber(item.score)));
					break;
			}

			subtitleView.setText(subtitle);

			// Requests the icon image sized for a Screen.dp(72) width.
			avatarView.load(item.app.icon.getImageByWidth(Screen.dp(72)).getUrl());
		}
	}

	/**
	 * Row layout: position 0 is the header, the last position is the footer, and everything
	 * between is items.get(position - 1).
	 */
	public class LeaderboardAdapter extends UsableRecyclerView.d<UsableRecyclerView.r> {
		@Override
		public void onBindViewHolder(@NonNull UsableRecyclerView.r holder, int position) {
			// The type is recomputed from the position, so each cast below matches the holder
			// onCreateViewHolder made for that type.
			int viewType = getItemViewType(position);

			switch (viewType) {
				case 0:
					((LeaderboardHeaderHolder) holder).bind(leaderboardData);
					break;
				case 1:
					((LeaderboardItemHolder) holder).bind(items.get(position - 1));
					break;
				case 2:
					((LeaderboardFooterHolder) holder).bind(leaderboardData);
					break;
			}
		}

		@Override
		public int getItemCount() {
			// An empty list still yields 2 rows, the header and the footer, so positions 0 and
			// count-1 never coincide.
			return items.size() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			}

			if (position == getItemCount() - 1) {
				return 2;
			}

			return 1;
		}

		@NonNull
		@Override
		public UsableRecyclerView.r onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			switch (viewType) {
				case 0:
					return new LeaderboardHeaderHolder(parent);
				case 1:
					return new LeaderboardItemHolder(parent);
				case 2:
					return new LeaderboardFooterHolder(parent);
			}

			// Reached only for types other than 0, 1 and 2, which getItemViewType never returns.
			throw new IllegalArgumentException("Unknown view type: " + viewType);
		}
	}

	/**
	 * An inner class so its click can reach the fragment's listener and dismiss(). All content is
	 * fixed in the constructor, so bind has nothing to do.
	 */
	public class LeaderboardFooterHolder extends RecyclerHolder<AppsGetGameLeaderboard.LeaderboardData> {
		public LeaderboardFooterHolder(ViewGroup parent) {
			super(R.layout.game_leaderboard_item, parent);

			TextView titleView = itemView.findViewById(R.id.title);
			titleView.setText(R.string.menu_invite);
			TextView subtitleView = itemView.findViewById(R.id.subtitle);
			subtitleView.setText(R.string.games_catalog_expand);
			ImageView imageView = itemView.findViewById(R.id.rank_icon);
			imageView.setVisibility(View.GONE);
			VKImageView avatar = itemView.findViewById(R.id.item_photo);
			avatar.setBackgroundResource(R.drawable.apps_catalog_bg);
			avatar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			avatar.setImageResource(R.drawable.ic_add_24);
			itemView.getLayoutParams().height = Screen.dp(72);
			itemView.setPadding(0, 0, 0, Screen.dp(8));

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On this path the listener gets onItemClick from here, not onDismiss.
					notifyItemClick();
					dismiss();
				}
			});
		}

		@Override
		public void bind(AppsGetGameLeaderboard.LeaderboardData item) {

		}
	}

	/**
	 * An inner class because the medal rule reads the fragment's items list size.
	 */
	public class LeaderboardItemHolder extends RecyclerHolder<GameLeaderboard> {
		private TextView titleView;
		private TextView subtitleView;
		private ImageView rankIcon;
		private VKImageView avatarView;

		public LeaderboardItemHolder(ViewGroup parent) {
			super(R.layout.game_leaderboard_item, parent);

			titleView = itemView.findViewById(R.id.title);
			subtitleView = itemView.findViewById(R.id.subtitle);
			rankIcon = itemView.findViewById(R.id.rank_icon);
			avatarView = itemView.findViewById(R.id.item_photo);
		}

		@Override
		public void bind(GameLeaderboard item) {
			super.item = item;

			titleView.setText(item.user.fullName);
			avatarView.load(item.user.photo);

			// Precedence: playing now uses the online plural; otherwise zero points for the
			// current user shows msg_error; everyone else gets the points plural. For example, 5
			// points while playing shows the online form with 5.
			if (item.playingNow) {
				subtitleView.setText(getQuantityString(R.plurals.game_leaderboard_status_online, item.points, item.points));
			} else if (item.points == 0 && VKAccountManager.isCurrentUser(item.userId)) {
				subtitleView.setText(getString(R.string.msg_error));
			} else {
				subtitleView.setText(getQuantityString(R.plurals.game_leaderboard_status, item.points, item.points));
			}

			// The current user's row is tinted with the accent color in both title and subtitle.
			titleView.setTextColor(VKAccountManager.isCurrentUser(item.userId) ? VKThemeHelper.resolveColor(R.attr.accent) : VKThemeHelper.resolveColor(R.attr.text_primary));
			subtitleView.setTextColor(VKAccountManager.isCurrentUser(item.userId) ? VKThemeHelper.resolveColor(R.attr.accent) : VKThemeHelper.resolveColor(R.attr.text_secondary));

			// Medals appear only when there are more than 3 entries and the place is 1 to 3. With
			// 3 entries no row gets one. The else branch hides the icon, so a recycled holder does
			// not keep a previous row's medal.
			if (items.size() > 3 && ((item.place > 0) && (item.place < 4))) {
				rankIcon.setVisibility(View.VISIBLE);

				switch (item.place) {
					case 1:
						rankIcon.setImageResource(R.drawable.rank_leaderboard_gold);
						break;
					case 2:
						rankIcon.setImageResource(R.drawable.rank_leaderboard_silver);
						break;
					case 3:
						rankIcon.setImageResource(R.drawable.rank_leaderboard_bronze);
						break;
				}
			} else {
				rankIcon.setVisibility(View.GONE);
			}

			// The id is captured at bind time, so each click opens the profile of the entry bound
			// last, using the application context.
			int userId = item.userId;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new BaseProfileFragment.Builder(userId).open(getContext().getApplicationContext());
				}
			});
		}
	}

	/**
	 * onDismiss covers drag-to-hide, cancel and the close bar; onItemClick covers the footer row.
	 */
	public interface LeaderboardListener {
		void onDismiss();

		void onItemClick();
	}
}
