package app.adapter;

import android.content.Context;

/** The rows of the like gifts: the same rows as the invite gifts, without progress. */
public class LikeGiftAdapter extends InviteGiftAdapter {
    public LikeGiftAdapter(Context context) {
        super(context);
    }
}
