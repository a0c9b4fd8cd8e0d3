/*
 * A generic single-method callback that hands one value of type T to its receiver.
 */
package com.zenvanix.mom.view.dialog.core;

public interface DialogConsumer<T> {
    void accept(T data);
}
