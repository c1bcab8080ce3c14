package com.adjust.sdk;

/**
 * STAND-IN for the Adjust SDK's callback type (see Adjust).
 */
public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
