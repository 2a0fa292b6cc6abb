package app.presenter;

import android.app.Activity;
import android.widget.Toast;

/** Shows an input or server error to the user. */
public class ErrorToastHelper {
    public static void show(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
