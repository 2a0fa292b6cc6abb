package com.galtenor.assetsonly.config;

/** The SDK's switches that KeyStoreAttestation reads. */
public interface SettingsConfig {
    /** The enable_auto_verify switch: attestation is uploaded without a token. */
    boolean isAutoVerifyEnabled();
}
