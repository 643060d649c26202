/*
 * Callback for a clicked list item, given its position and view.
 */
package com.midaza.anaventures.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
