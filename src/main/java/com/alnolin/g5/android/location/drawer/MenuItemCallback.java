package com.alnolin.g5.android.location.drawer;

import java.util.List;

/**
 * Callback for user menu selection.
 */
public interface MenuItemCallback {

	/**
	 * Gets the chosen item's action and whether it sits in a submenu.
	 */
	void menuItemClicked(final List<NavItem> currentContext, final int action, final boolean isSubMenuItem);
}
