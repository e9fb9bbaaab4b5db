package com.alnolin.g5.android.location.drawer;

import android.view.MenuItem;
import android.view.SubMenu;

import java.util.List;

/**
 * Wraps a submenu of a SimpleMenu and sends item additions through the parent's add methods with
 * the submenu as the target.
 */
public class SimpleSubMenu {
	
	private SimpleMenu parent;
	private SubMenu subMenu;
	private String subMenuTitle;
	
	public SimpleSubMenu(SimpleMenu parent, String title){
		this.parent = parent;
		this.subMenuTitle = title;
		
		// Each new instance adds one more submenu to the parent's menu.
		subMenu = parent.getMenu().addSubMenu(title);		
	}
	
	public MenuItem add(String itemTitle, int action, List<NavItem> context) {
		return parent.add(subMenu, itemTitle, action, context);
	}
	
	public MenuItem add(String itemTitle, int action, List<NavItem> context, boolean isSubMenuItem) {
		return parent.add(subMenu, itemTitle, action, context, isSubMenuItem);
	}	
	
	public String getSubMenuTitle(){
		return subMenuTitle;
	}
}
