/*
 * Lists pending group invitations page by page and lets the user accept or decline each one. Pages
 * load through h, which requests invitations, updates the menu invite counter with the reported
 * total and broadcasts that invites changed. A tap on accept or decline goes through
 * inviteActionListener to respondToInvite, which sends the join request and redraws that row. A
 * receiver registered in onCreate and removed in onDestroy listens for group status changes and
 * updates the joined flag of the matching invitation.
 */
package com.dalsaza.lite.fragments.s2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.R;
import com.vk.api.groups.GroupsGetInvites;
import com.vk.common.functions.VoidF1;
import com.vk.common.functions.VoidF2Int;
import com.vk.core.dialogs.alert.VkAlertDialog;
import com.vk.core.extensions.RxExtKt;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.RxUtil;
import com.vk.core.util.Screen;
import com.vk.dto.common.data.VKList;
import com.vk.dto.group.Group;
import com.vk.dto.group.GroupInvitation;
import com.vk.profile.ui.BaseProfileFragment;
import com.dalsaza.lite.MenuCountersState;
import com.dalsaza.lite.api.SimpleListCallback;
import com.dalsaza.lite.data.Groups;
import com.dalsaza.lite.fragments.base.GridFragment;
import com.dalsaza.lite.ui.holder.GroupInvitationHolder;

import io.reactivex.functions.Consumer;

public class GroupInvitesFragment extends GridFragment<GroupInvitation> {
    /**
     * Tapping the group itself opens its profile instead of answering the invite.
     */
    private VoidF1<Group> groupClickListener = new VoidF1<Group>() {
        @Override
        public void accept(Group group) {
            openGroupProfile(group);
        }
    };

    private VoidF2Int<GroupInvitation, Boolean> inviteActionListener = new VoidF2Int<GroupInvitation, Boolean>() {
        @Override
        public void invoke(final GroupInvitation invitation, Boolean accept, final int position) {
            // For type 1 groups, accepting opens a three-item dialog whose choice maps to a join
            // type, and declining answers at once; for other groups, accept and decline map
            // straight to ACCEPT and DECLINE.
            if (invitation.group.type == 1) {
                if (accept) {
                    final VkAlertDialog.Builder builder = new VkAlertDialog.Builder(getActivity());
                    final String accepedButton = getString(R.string.group_inv_event_accept);
                    final String dontKnowButton = getString(R.string.group_inv_event_unsure);
                    final String notAcceptedButton = getString(R.string.group_inv_event_decline);
                    builder.setItems(new CharSequence[]{accepedButton, dontKnowButton, notAcceptedButton}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            final Groups.JoinType button;
                            // Indices follow the array order above: 0 is ACCEPT, 1 is UNSURE, and
                            // any other index is DECLINE.
                            if (i == 0) {
                                button = Groups.JoinType.ACCEPT;
                            } else if (i == 1) {
                                button = Groups.JoinType.UNSURE;
                            } else {
                                button = Groups.JoinType.DECLINE;
                            }
                            respondToInvite(invitation, button, position);
                        }
                    });
                    builder.show();
                } else {
                    respondToInvite(invitation, Groups.JoinType.DECLINE, position);
                }
            } else {
                respondToInvite(invitation, accept ? Groups.JoinType.ACCEPT : Groups.JoinType.DECLINE, position);
            }
        }
    };

    @Override
    protected int getColumnCount() {
        return (I && getView().getMeasuredWidth() > Screen.minTabletWidth) ? 2 : 1;
    }

    @Override
    protected GridAdapter<GroupInvitationHolder> createAdapter() {
        return new InvitesAdapter();
    }

    public void openGroupProfile(Group group) {
        new BaseProfileFragment.Builder(-group.id).open(getActivity());
    }

    public GroupInvitesFragment() {
        super(20);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!Q) {
            W4();
        } else {
            P3();
        }
    }

    void respondToInvite(final GroupInvitation invative, final Groups.JoinType joinType, final int position) {
        // The join call runs with a progress indicator tied to the activity; failures go to
        // RxUtil.errorConsumer and leave the row untouched.
        RxExtKt.withProgress(Groups.join(invative.group, joinType), getActivity()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean ok) throws Exception {
                // Groups.invalidate runs on every completed response, even when ok is false.
                Groups.invalidate();
                if (ok) {
                    // joined becomes true for ACCEPT and also for UNSURE; a false result keeps the
                    // old value, but the row at position is still redrawn.
                    invative.joined = (joinType != Groups.JoinType.DECLINE);
                }
                // position was captured when the tap happened, so it must still point at this
                // invitation.
                Y4().notifyItemChanged(position);
            }
        }, RxUtil.errorConsumer());
    }

    private class InvitesAdapter extends GridAdapter<GroupInvitationHolder> {
        @Override
        public String getSectionTitle(int position, int sectionIndex) {
            final GroupInvitation invitation = g0.get(position);
            return invitation.group.name;
        }

        @Override
        public int getViewType(int position) {
            return 1;
        }

        @Override
        public GroupInvitationHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final GroupInvitationHolder holder = new GroupInvitationHolder(viewGroup);
            holder.setListeners(groupClickListener, inviteActionListener);
            return holder;
        }
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.vkontakte.android.ACTION_GROUP_STATUS_CHANGED".equals(intent.getAction())) {
                // The extra is negated before matching, so a broadcast carrying id -42 targets
                // group 42; a missing id gives 0, and a missing status counts as not joined.
                int id = -intent.getIntExtra("id", 0);
                int status = intent.getIntExtra("status", 0);
                if (g0 != null) {
                    for (int j = 0; j < g0.size(); j++) {
                        GroupInvitation profile = g0.get(j);
                        // Only the first matching invitation is updated, then the loop stops.
                        if (profile.group.id == id) {
                            profile.joined = status != 0;
                            RecyclerView.Adapter adapter = Y4();
                            // The refresh runs only when Y4 returns an adapter.
                            if(adapter!=null)
                                adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only senders holding this permission can deliver the broadcast; the receiver stays
        // registered until onDestroy; from Android 13 it is marked not exported, as Android 14 requires.
        IntentFilter filter = new IntentFilter("com.vkontakte.android.ACTION_GROUP_STATUS_CHANGED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(statusReceiver, filter, "com.dalsaza.lite.permission.ACCESS_DATA", null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(statusReceiver, filter, "com.dalsaza.lite.permission.ACCESS_DATA", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; getActivity must still be non-null here.
        getActivity().unregisterReceiver(statusReceiver);
    }

    @Override
    protected void h(final int offset, int count) {
        // The request is kept in T, and SimpleListCallback gets the page first through
        // super.onSuccess.
        T = new GroupsGetInvites(offset, count)
                .setCallback(new SimpleListCallback<GroupInvitation>(this) {
                    @Override
                    public void onSuccess(VKList<GroupInvitation> invitations) {
                        super.onSuccess(invitations);
                        MenuCountersState.setGroupInvitesCount(invitations.getTotal());
                        // The change broadcast reaches only receivers that hold the app's
                        // ACCESS_DATA permission.
                        AppContextHolder.context.sendBroadcast(new Intent("com.vkontakte.android.GROUP_INVITES_CHANGED"), "com.dalsaza.lite.permission.ACCESS_DATA");
                    }
                }).exec();
    }
}
