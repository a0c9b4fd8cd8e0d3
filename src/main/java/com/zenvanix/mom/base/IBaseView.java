/*
 * Single-method contract: each implementer supplies a LifecycleOwner through getLifecycleOwner.
 */
package com.zenvanix.mom.base;

import android.arch.lifecycle.LifecycleOwner;

public interface IBaseView
{
    LifecycleOwner getLifecycleOwner();
}
