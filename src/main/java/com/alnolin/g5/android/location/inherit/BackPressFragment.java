/*
 * Contract with one no-argument method, handleBackPress, returning a boolean.
 */
package com.alnolin.g5.android.location.inherit;

public interface BackPressFragment {
    public abstract boolean handleBackPress();
}
