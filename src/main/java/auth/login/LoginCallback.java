/*
 * Receives login results from both login managers; onLoginSuccess's loginType is "8" for Google
 * and "14" for VK.
 */
package auth.login;

public interface LoginCallback
{
    void onLoginSuccess(String memberNo, String memberId, String userName, String userToken, String loginType);
    void onLoginFailed(String message);
    void onLoginCancelled();
    void onLogout();
    void onError(String errorMessage);
    void onInitSuccess();
}
