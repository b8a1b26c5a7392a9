/*
 * Callback for taps and long presses on a list item, given the item's position.
 */
package com.cyvedor.gpstracker.listener;

import android.view.View;

public interface ClickListener {
    void onClick(View v, int position);
    void onLongClick(View v, int position);
}
