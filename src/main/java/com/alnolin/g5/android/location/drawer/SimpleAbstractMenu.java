package com.alnolin.g5.android.location.drawer;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.List;

/**
 * Holds a menu and its callback, and adds items whose clicks reach the callback.
 */
public abstract class SimpleAbstractMenu {
	protected Menu menu;
	protected MenuItemCallback callback;

	public Menu getMenu() {
		return menu;
	}

	/**
	 * An item added to a SubMenu counts as a submenu item.
	 */
	public MenuItem add(Menu menu, String itemTitle, int action, List<NavItem> context) {
		return add(menu, itemTitle, action, context, menu instanceof SubMenu);
	}

	public MenuItem add(Menu menu, String itemTitle, final int action, final List<NavItem> context, final boolean isSubMenuItem) {
		MenuItem item = menu.add(itemTitle);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				callback.menuItemClicked(context, action, isSubMenuItem);
				return true;
			}
		});
		return item;
	}
}
