package com.vk.api.sdk.auth;

/** Stand-in for the VK SDK's permission scopes VkLoginManager asks for. */
public enum VKScope {
    OFFLINE, WALL, PHOTOS
}
