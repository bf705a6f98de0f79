/*
 * A PopupWindow subclass with no members, so it behaves exactly like PopupWindow.
 */
package com.garterel.controls;

import android.widget.PopupWindow;

public class MglContextMenu extends PopupWindow {

}
