/*
 * Holds one menu entry's icon resources, title and id in public fields. The three-argument
 * constructor sets the id to 0.
 */
package com.dangdang.reader.view;

/**
 * An item of a pop-up menu: its icon, the icon while pressed, its title and an id the menu hands
 * back when it is picked.
 */
public class MenuItem2 {
	public int iconResId;
	public int pressedIconRes;
	public String title;
	public int id;

	public MenuItem2(int iconResId, int pressedIconRes, String title) {
		this(iconResId, pressedIconRes, title, 0);
	}

	public MenuItem2(int iconResId, int pressedIconRes, String title, int id) {
		this.iconResId = iconResId;
		this.pressedIconRes = pressedIconRes;
		this.title = title;
		this.id = id;
	}
}
