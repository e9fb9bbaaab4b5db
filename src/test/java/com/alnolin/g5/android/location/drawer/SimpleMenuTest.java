/*
 * Attaches a SimpleMenu and a SimpleSubMenu to one MenuBuilder and fires each added item through
 * performItemAction. The clicks list records the action and submenu flag that the callback
 * receives. The callback also checks that it gets back the same NavItem list that was passed to
 * add.
 */
package com.alnolin.g5.android.location.drawer;

import static org.junit.Assert.assertEquals;

import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;

import com.alnolin.g5.android.location.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleMenuTest extends AppTestCase {
    private final List<String> clicks = new ArrayList<>();

    @Test
    public void clicksReachTheCallbackWithActionAndSubmenuFlag() {
        MenuBuilder menu = new MenuBuilder(app());
        final List<NavItem> items = Collections.singletonList(new NavItem());
        SimpleMenu simpleMenu = new SimpleMenu(menu, new MenuItemCallback() {
            @Override
            public void menuItemClicked(List<NavItem> currentContext, int action, boolean isSubMenuItem) {
                assertEquals(items, currentContext);
                clicks.add(action + ":" + isSubMenuItem);
            }
        });
        SimpleSubMenu subMenu = new SimpleSubMenu(simpleMenu, "更多");

        MenuItem top = simpleMenu.add("地图", 1, items);
        MenuItem sub = subMenu.add("签到", 2, items);
        // The add overload with a trailing true marks a top-level item as a submenu item, so its
        // click reports true, just as the submenu's own item does.
        MenuItem flagged = simpleMenu.add("标点", 3, items, true);
        menu.performItemAction(top, 0);
        menu.performItemAction(sub, 0);
        menu.performItemAction(flagged, 0);

        // Entries follow the order of the three performItemAction calls, and only the plain
        // top-level add reports false.
        assertEquals(List.of("1:false", "2:true", "3:true"), clicks);
    }
}
