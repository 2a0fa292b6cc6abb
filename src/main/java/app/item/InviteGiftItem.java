package app.item;

/** A row of a gift list: its icon, title and text, its state's icon (none while it can't be claimed) and its progress. */
public class InviteGiftItem {
    public final String title;
    public final String content;
    public final int icon;
    public final Integer statusIcon;
    public final int progress;
    public final int goal;

    public InviteGiftItem(String title, String content, int icon, Integer statusIcon, int progress, int goal) {
        this.title = title;
        this.content = content;
        this.icon = icon;
        this.statusIcon = statusIcon;
        this.progress = progress;
        this.goal = goal;
    }
}
