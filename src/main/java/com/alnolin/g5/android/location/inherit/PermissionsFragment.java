/*
 * Contract whose single method, requiredPermissions, returns an array of strings.
 */
package com.alnolin.g5.android.location.inherit;

public interface PermissionsFragment {
    String[] requiredPermissions();
}
