/*
 * Action that receives one value, such as fetched product details.
 */
package com.zalvara.sdk.common;

public interface Callback1<T> {
    void perform(T params);
}
