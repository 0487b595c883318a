/*
 * Two plain constants with no fields or behaviour of their own.
 */
package com.jalsavik.tv.no3d;

/**
 * Grid cell layout of a two-pane screen.
 */
public enum LayoutMode {
	LAYOUT_MODE_1,
	LAYOUT_MODE_2
}
