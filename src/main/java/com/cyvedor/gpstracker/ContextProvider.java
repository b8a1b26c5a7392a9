/*
 * Single-method contract for any type able to hand out an Android Context.
 */
package com.cyvedor.gpstracker;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
