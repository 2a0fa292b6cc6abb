/*
 * Clickable spans for the agreement text. Each ClauseSpan carries its clause type and passes it to
 * its ClauseListener when tapped.
 */
package app.login;

import android.text.style.ClickableSpan;
import android.view.View;

/** The clauses of the agreement text: 1 the user agreement, 2 the privacy policy. */
public class Agreement {

    public interface ClauseListener {
        void onClauseClick(int type);
    }

    public static class ClauseSpan extends ClickableSpan {
        private final int type;
        private final ClauseListener listener;

        public ClauseSpan(int type, ClauseListener listener) {
            this.type = type;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // A null listener makes the tap do nothing.
            if (listener != null) listener.onClauseClick(type);
        }
    }
}
