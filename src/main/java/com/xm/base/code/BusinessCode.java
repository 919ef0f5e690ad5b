/*
 * A code paired with its message, read through two getters.
 */
package com.xm.base.code;

/**
 * A business result code with its message.
 */
public interface BusinessCode {

    int getCode();

    String getMessage();
}
