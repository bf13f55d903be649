/*
 * Callbacks that mark the start and the end of scrolling on a WheelView.
 */
package com.example.zsgs.pickview.lib;

public interface OnWheelScrollListener {
    public void onScrollingStarted(WheelView wheel);

    public void onScrollingFinished(WheelView wheel);
}
