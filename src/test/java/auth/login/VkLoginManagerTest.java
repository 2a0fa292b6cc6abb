/*
 * Drives VkLoginManager through one sign-in and one cancel under Robolectric. login starts an
 * activity for a result, and two results fed to onActivityResult must reach the listener in that
 * order.
 */
package auth.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** VK sign-in: VK's sign-in screen answers, and the helper hands the account or the cancel to its callback. */
@RunWith(RobolectricTestRunner.class)
public class VkLoginManagerTest {
    @Test
    public void vkSignInReportsTheAccountOrTheCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        VkLoginManager vk = new VkLoginManager();
        vk.init(activity, new LogoutListener() {
            @Override
            public void onSuccess(String openid, String name, String accessToken, String appToken, String openType) {
                got.add(openid + " " + accessToken + " " + openType);
            }

            @Override
            public void onCancel() {
                got.add("cancel");
            }
        });
        vk.login(activity);
        // The request code is read back from the activity that login started, so both results
        // below answer the manager's own request.
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The extras vk_user_id and vk_access_token must come back as openid and accessToken in
        // onSuccess.
        vk.onActivityResult(screen.requestCode, Activity.RESULT_OK, new Intent().putExtra("vk_user_id", "42").putExtra("vk_access_token", "vk-token"));
        vk.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, new Intent());
        // Each success entry joins openid, access token and openType. So "42 vk-token 14" also
        // fixes the openType that the manager reports, and "cancel" must come second.
        assertEquals(List.of("42 vk-token 14", "cancel"), got);
    }
}
