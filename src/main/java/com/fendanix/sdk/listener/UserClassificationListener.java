/*
 * Single callback delivering an integer state together with a message string.
 */
package com.fendanix.sdk.listener;

public interface UserClassificationListener {
    void callBack(int state ,String msg);
}
