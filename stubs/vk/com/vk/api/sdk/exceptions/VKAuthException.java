package com.vk.api.sdk.exceptions;

/** Stand-in for the VK SDK's sign-in failure. */
public class VKAuthException extends Exception {
}
