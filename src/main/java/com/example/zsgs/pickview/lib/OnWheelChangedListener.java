/*
 * Callback receiving a wheel's previous and new values whenever its value changes.
 */
package com.example.zsgs.pickview.lib;

public interface OnWheelChangedListener {

    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
