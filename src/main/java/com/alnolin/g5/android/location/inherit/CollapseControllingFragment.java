/*
 * Contract with two no-argument boolean methods that every implementer must supply.
 */
package com.alnolin.g5.android.location.inherit;

public interface CollapseControllingFragment {
    boolean supportsCollapse();

    boolean dynamicToolbarElevation();
}
