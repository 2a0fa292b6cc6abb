/*
 * Lists like-game rewards in a ListView and forwards item taps to the host activity. onAttach
 * casts the context to LikeGiftItemClickListener and onDetach clears it. onCreateView inflates the
 * layout and onActivityCreated builds the adapter, after which setGift can add rows and refresh
 * redraw them. Each row carries the gift's title, content, a like icon and a status icon.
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

import app.item.LikeGiftItem;

import app.adapter.LikeGiftAdapter;

import app.model.GiftInfo;

/**
 * 喜欢游戏(奖励)显示
 */
public class LikeGiftFragment extends BaseFragment {
    public View rootView;
    public ListView listView;


    public LikeGiftAdapter adapter;

    private LikeGiftItemClickListener getListener() {
        return listener;
    }

    public LikeGiftItemClickListener listener;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public LikeGiftFragment() {
    }
    public static LikeGiftFragment newInstance() {
        LikeGiftFragment fragment = new LikeGiftFragment();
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
        listView = rootView.findViewById(IdRes.hw_list_view_like_gift);
        listView.setVisibility(View.VISIBLE);

        adapter = new LikeGiftAdapter(getContext());
        adapter.setOnItemClickListener(new LikeGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, LikeGiftAdapter.ViewHolder holder) {
                // The listener is null after onDetach, so taps that arrive then are ignored.
                if (null != LikeGiftFragment.this.getListener()) {
                    // The adapter position is passed as the listener's position argument.
                    LikeGiftFragment.this.getListener().onItemClick(v,position);
                }

            }
        });
        listView.setAdapter(adapter);
    }

    public final LikeGiftItem buildItem(GiftInfo gift) {
        Log.d("QGLikeGiftFragment", gift.describeLike());
        return new LikeGiftItem(gift.getTitle(),
                gift.getContent(),
                DrawableIds.hw_like_gift,
                getStatusIcon(gift));
    }

    /**
     * Checks claimed first, then like-claimable, and otherwise falls back to the hw_unfini
     * drawable, so this never returns null.
     */
    public final Integer getStatusIcon(GiftInfo gift) {
        if (gift.isClaimed()) {
            return DrawableIds.hw_gift_claimed;
        }
        if (gift.isLikeClaimable()) {
            return DrawableIds.hw_btn_claim_selector;
        }

        return DrawableIds.hw_unfini;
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
        // LikeGiftItemClickListener.
        listener = (LikeGiftItemClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(LayoutIds.hw_fragment_like_gift, container, false);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface LikeGiftItemClickListener {
        void onItemClick(View v, int position);
    }
}
