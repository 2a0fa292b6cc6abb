package auth.login;

/**
 * Listener of a third-party sign-in or sign-out. As a LoginCallback it hands a sign-in helper's
 * results on in the same argument order: success to onSuccess, cancel to onCancel, failure to
 * onFailure and from there to onError.
 */
public abstract class LogoutListener implements LoginCallback {
    public void onSuccess(String source, String openid, String accessToken, String nickname, String openType) {
    }

    public void onFailure(String message) {
        onError(message);
    }

    public void onCancel() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onLoginSuccess(String memberNo, String memberId, String userName, String userToken, String loginType) {
        onSuccess(memberNo, memberId, userName, userToken, loginType);
    }

    @Override
    public void onLoginFailed(String message) {
        onFailure(message);
    }

    @Override
    public void onLoginCancelled() {
        onCancel();
    }

    @Override
    public void onInitSuccess() {
    }
}
