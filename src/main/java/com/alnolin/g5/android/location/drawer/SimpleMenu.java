/*
 * Keeps a Menu and MenuItemCallback in the inherited fields and forwards each add to the inherited
 * add methods with that menu as the target.
 */
package com.alnolin.g5.android.location.drawer;

import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

public class SimpleMenu extends SimpleAbstractMenu {

	public SimpleMenu(Menu menu, MenuItemCallback callback){
		this.menu = menu;
		this.callback = callback;
	}

	public MenuItem add(String itemTitle, int action, List<NavItem> context) {
		return add(menu, itemTitle, action, context);
	}

	public MenuItem add(String itemTitle, int action, List<NavItem> context, boolean isSubMenuItem) {
		return add(menu, itemTitle, action, context, isSubMenuItem);
	}
}
