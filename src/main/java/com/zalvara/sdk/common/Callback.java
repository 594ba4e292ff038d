/*
 * No-argument action run once a condition such as a connection holds.
 */
package com.zalvara.sdk.common;

public interface Callback {
    void perform();
}
