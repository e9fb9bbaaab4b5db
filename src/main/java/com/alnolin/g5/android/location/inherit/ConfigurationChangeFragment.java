package com.alnolin.g5.android.location.inherit;

/**
 * Marker interface; declares no methods.
 */
public interface ConfigurationChangeFragment {
}
