/*
 * Each tap goes to a FacebookBinder call once the service is bound, the service's answer comes
 * back as a local broadcast, and onResult rebuilds the like and invite lists from it. The three
 * pages are added once and then only shown or hidden, so their state survives tab changes. binder
 * is null until the service connects and again after it disconnects. The first fetch, fbActInit,
 * starts as soon as the connection arrives.
 */
package com.lannorio.android.sdk.facebook.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendanix.ts.gp.R;
import com.lannorio.android.sdk.base.BaseActivity;
import com.lannorio.android.sdk.facebook.ui.view.ChoiceBarTab;
import com.lannorio.android.sdk.service.QuickGameSdkService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import account.recover.BaseFragment;
import app.model.GiftInfo;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;
import app.ui.ContentDialogFragment;
import app.ui.InviteGiftFragment;
import app.ui.LikeGiftFragment;
import app.ui.ShareGiftFragment;
import binder.FacebookBinder;

/**
 * The gift screen of the Facebook activity: tabs over the share page, the like gifts and the invite
 * gifts that the account API keeps for the role (FacebookBinder). Sharing hands the share page's
 * address to Android's share sheet, liking opens the page to like, and a won gift is claimed with a
 * tap on its state icon. Extras "serverId" and "roleId".
 */
public class FacebookShareActivity extends BaseActivity implements ServiceConnection,
        InviteGiftFragment.InviteGiftItemClickListener, LikeGiftFragment.LikeGiftItemClickListener {
    /**
     * Set in onServiceConnected and cleared on disconnect; every request to the server goes
     * through it.
     */
    private FacebookBinder binder;
    private String serverId;
    private String roleId;
    /**
     * Starts empty, so sharing before the first answer sends empty text; it changes only when a
     * "share" gift brings a different address.
     */
    private String shareUrl = "";
    /**
     * Filled in the same order that setGift is called on the matching page, so onItemClick can use
     * the clicked position as an index here.
     */
    private final List<GiftInfo> likes = new ArrayList<>();
    private final List<GiftInfo> invites = new ArrayList<>();
    private final List<ChoiceBarTab> tabs = new ArrayList<>();
    private final ShareGiftFragment share = ShareGiftFragment.newInstance();
    private final LikeGiftFragment like = LikeGiftFragment.newInstance();
    private final InviteGiftFragment invite = InviteGiftFragment.newInstance();
    /**
     * The order matches the tabs: 0 share, 1 like, 2 invite; select and onItemClick's tab == 2
     * check depend on it.
     */
    private final BaseFragment[] pages = {share, like, invite};
    /**
     * Index of the page shown now; it starts at 0, the share page.
     */
    private int tab;
    /**
     * Passes every registered FB_ broadcast to onResult; LocalBroadcastManager delivers it on the
     * main thread.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onResult(intent);
        }
    };

    public static void launch(Activity activity, String serverId, String roleId) {
        activity.startActivity(new Intent(activity, FacebookShareActivity.class).putExtra("serverId", serverId).putExtra("roleId", roleId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.hw_activity_gift);
        serverId = getIntent().getStringExtra("serverId");
        roleId = getIntent().getStringExtra("roleId");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (BaseFragment page : pages) transaction.add(IdRes.fl_gift_content, page);
        // commitNow adds all three pages at once, with only share visible, before any tab or
        // answer can touch them.
        transaction.hide(like).hide(invite).commitNow();
        // Labels follow the page order; the third comes from R rather than StringIds.
        String[] names = {getString(StringIds.hw_floating_share), getString(StringIds.hw_collecting_like), getString(R.string.invite_share_title)};
        for (int i = 0; i < names.length; i++) {
            ChoiceBarTab choice = new ChoiceBarTab(this, DrawableIds.hw_share_frame_bg_selector, names[i]);
            choice.setTabPosition(i);
            // i is copied to a final local because the lambda needs an effectively final value;
            // each tab then selects its own page.
            final int index = i;
            choice.setOnClickListener(v -> select(index));
            ((LinearLayout) findViewById(IdRes.ll_tabs)).addView(choice, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabs.add(choice);
        }
        findViewById(IdRes.fl_exit).setOnClickListener(v -> finish());
        findViewById(IdRes.tv_share).setOnClickListener(v -> share());
        IntentFilter filter = new IntentFilter();
        // Listens for the answers to the four requests; each action is the prefix plus the event
        // name, and onResult tells them apart by suffix.
        for (String action : new String[] {"FB_ACT_INIT", "FB_LIKE_EVENT", "FB_SHARE_EVENT", "FB_USER_CLAIM_EVENT"}) {
            filter.addAction("com.game.android.sdk." + action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // BIND_AUTO_CREATE creates the service if needed; this screen is also the connection, so
        // onServiceConnected runs once it is bound.
        bindService(new Intent(this, QuickGameSdkService.class).setAction("com.game.android.sdk.FACEBOOK_SHARE_SERVICE"), this, BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (FacebookBinder) service;
        // Asks for the role's gift list at once; its answer arrives as FB_ACT_INIT.
        binder.fbActInit(serverId, roleId);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }

    @Override
    protected void onDestroy() {
        // Pairs with onCreate's register and bind, so no answer reaches a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unbindService(this);
        super.onDestroy();
    }

    /**
     * For example, select(1) marks tab 1, shows the like page and hides share and invite, so later
     * item taps index into likes.
     */
    private void select(int index) {
        tab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            tabs.get(i).setSelected(i == index);
            if (i == index) transaction.show(pages[i]);
            else transaction.hide(pages[i]);
        }
        transaction.commit();
    }

    /** Each event's answer is the role's gift list as it is now, or the server's error. */
    private void onResult(Intent intent) {
        String data = intent.getStringExtra("data");
        try {
            // A false result means data holds an error object; its message is shown, or the
            // connect error if the message is empty.
            if (!intent.getBooleanExtra("result", false)) {
                String message = new JSONObject(data).optString("message");
                Toast.makeText(this, message.isEmpty() ? getString(StringIds.qg_err_connect_service) : message, Toast.LENGTH_LONG).show();
                return;
            }
            // Claim and share answers also open a reward dialog; init and like answers only
            // refresh the lists.
            if (!intent.getAction().endsWith("FB_ACT_INIT") && !intent.getAction().endsWith("FB_LIKE_EVENT")) {
                ContentDialogFragment.newInstance(getString(StringIds.hw_share_had_reward)).show(getSupportFragmentManager(), "reward");
            }
            // On success, data is the gift array; data that fails to parse in either branch lands
            // in the catch and shows the connect error.
            show(new JSONArray(data));
        } catch (Exception e) {
            Toast.makeText(this, StringIds.qg_err_connect_service, Toast.LENGTH_LONG).show();
        }
    }

    private void show(JSONArray list) {
        // Lists and adapters are emptied first, so each answer replaces the shown gifts instead of
        // adding to them.
        likes.clear();
        invites.clear();
        like.adapter.clear();
        invite.adapter.clear();
        for (int i = 0; i < list.length(); i++) {
            GiftInfo gift = new GiftInfo(list.optJSONObject(i));
            // The share page reloads only when the address changes; a "share" gift with the same
            // address matches no branch and is skipped.
            if ("share".equals(gift.getType()) && !gift.getUrl().equals(shareUrl)) {
                shareUrl = gift.getUrl();
                share.loadUrl(shareUrl);
            } else if ("like".equals(gift.getType())) {
                likes.add(gift);
                like.setGift(gift);
            } else if ("invite".equals(gift.getType())) {
                invites.add(gift);
                invite.setGift(gift);
            }
        }
        // Refreshed once, after every gift is added.
        like.refresh();
        invite.refresh();
    }

    /** A tap on a gift's state icon: a won gift is claimed, a like gift not yet won opens its page and counts the like. */
    @Override
    public void onItemClick(View v, int position) {
        // The tab picks the list: 2 means invites, and any other value means likes.
        GiftInfo gift = (tab == 2 ? invites : likes).get(position);
        // A claimable gift is claimed first, whatever its type; only a like gift that is neither
        // claimable nor claimed goes on to the like branch.
        if (gift.isInviteClaimable()) {
            binder.fbUserClaimEvent(serverId, roleId, gift.getActId(), "1");
        } else if (!gift.isClaimed() && "like".equals(gift.getType())) {
            // Opens the page to like and reports the like at once, without waiting for the user to
            // like it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gift.getUrl())));
            binder.fbLikeEvent(serverId, roleId, "like", gift.getUrl());
        }
    }

    private void share() {
        // The chooser is shown and the share is reported right away, whether or not a target is
        // picked.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareUrl), null));
        binder.fbShareEvent(serverId, roleId, shareUrl, "1");
    }
}
