/*
 * Holds the intent action string broadcast when the sliding menu closes.
 */
package com.norritia.english.view;

public class AppEventAction {
    public static final String SLIDING_MENU_CLOSED_BROADCAST = "com.norritia.slidingmenu_closed";
}
