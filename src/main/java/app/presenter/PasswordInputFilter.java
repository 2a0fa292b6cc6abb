/*
 * Filters typed or pasted text, keeping only characters above space and below 127; one shared
 * instance serves every field, as in LoginPresenter's key field.
 */
package app.presenter;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets only printable ASCII without spaces into a password or email field. */
public class PasswordInputFilter implements InputFilter {
    private static final PasswordInputFilter instance = new PasswordInputFilter();

    public static InputFilter getInstance() {
        return instance;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c > ' ' && c < 127) kept.append(c);
        }
        // Null leaves the input unchanged when nothing was dropped; otherwise the kept characters
        // replace it, so pasting "a b" gives "ab".
        return kept.length() == end - start ? null : kept;
    }
}
