/*
 * A single-method callback that hands a ViewFlipper to whoever implements it.
 */
package com.midaza.anaventures.customView;

import android.widget.ViewFlipper;

public interface CommunicationInterface {
    void onSuccess(ViewFlipper viewFlipper);
}
