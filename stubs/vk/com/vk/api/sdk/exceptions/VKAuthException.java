package com.vk.api.sdk.exceptions;

/** Stand-in for the VK SDK's sign-in failure: here always the user's cancel. */
public class VKAuthException extends Exception {
    public boolean isCanceled() {
        return true;
    }
}
