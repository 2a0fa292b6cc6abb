/*
 * Lists invite rewards in a ListView and forwards item taps to the host activity. onAttach casts
 * the context to InviteGiftItemClickListener and onDetach clears it. onCreateView inflates the
 * layout and onActivityCreated builds the adapter; only after that can setGift add rows and
 * refresh redraw them. Each row carries the gift's title, content, a mail icon, a status icon, and
 * invite progress against its goal.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import account.recover.BaseFragment;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;

import app.item.InviteGiftItem;

import app.adapter.InviteGiftAdapter;

import app.model.GiftInfo;

/**
 * 邀请好友(奖励)显示
 */
public class InviteGiftFragment extends BaseFragment {
    public View rootView;
    public ListView listView;


    public InviteGiftAdapter adapter;

    private InviteGiftItemClickListener getListener() {
        return listener;
    }

    public InviteGiftItemClickListener listener;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public InviteGiftFragment() {
    }
    public static InviteGiftFragment newInstance() {
        InviteGiftFragment fragment = new InviteGiftFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 添加奖励
     *
     * @param gift 礼物
     */
    public void setGift(GiftInfo gift) {
        // Depends on the adapter created in initListView, so call it only after onActivityCreated
        // has run.
        adapter.addItem(buildItem(gift));
    }

    public final void initListView(View rootView) {
        listView = rootView.findViewById(IdRes.hw_list_view_invert_gift);
        listView.setVisibility(View.VISIBLE);

        adapter = new InviteGiftAdapter(getContext());
        adapter.setOnItemClickListener(new InviteGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, InviteGiftAdapter.ViewHolder holder) {
                // The listener is null after onDetach, so taps that arrive then are ignored.
                if (null != InviteGiftFragment.this.getListener()) {
                    // The adapter position is passed as the listener's position argument.
                    InviteGiftFragment.this.getListener().onItemClick(v, position);
                }

            }
        });
        listView.setAdapter(adapter);
    }

    public final InviteGiftItem buildItem(GiftInfo gift) {
        Log.d("QGInviteGiftFragment", gift.describeInvite());
        return new InviteGiftItem(gift.getTitle(),
                gift.getContent(),
                DrawableIds.hw_ico_read_mail,
                getStatusIcon(gift),
                gift.getInviteProgress(),
                gift.getInviteGoal());
    }

    /**
     * Claimed is checked first, so a gift that is both claimed and claimable gets the claimed
     * icon. Returns null when neither holds.
     */
    public final Integer getStatusIcon(GiftInfo gift) {
        if (gift.isClaimed()) {
            return DrawableIds.hw_gift_claimed;
        }
        if (gift.isInviteClaimable()) {
            return DrawableIds.hw_btn_claim_selector;
        }

        return null;
    }

    /**
     * 刷新列表.
     */
    public void refresh() {
        adapter.refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListView(rootView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement
        // InviteGiftItemClickListener.
        listener = (InviteGiftItemClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(LayoutIds.hw_fragment_invite_gift, container, false);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface InviteGiftItemClickListener {
        void onItemClick(View v, int position);
    }
}
