package app.item;

/** A row of the like gifts: one step, so no progress is shown. */
public class LikeGiftItem extends InviteGiftItem {
    public LikeGiftItem(String title, String content, int icon, Integer statusIcon) {
        super(title, content, icon, statusIcon, 0, 0);
    }
}
