package com.alnolin.g5.android.location.drawer;

/**
 * An entry of the navigation drawer, handed back to the menu callback in its list.
 */
public class NavItem {
}
