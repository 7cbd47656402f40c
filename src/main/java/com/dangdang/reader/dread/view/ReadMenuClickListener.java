/*
 * Dispatches clicks from the reading selection menu to menu.callback by view id; with no callback
 * nothing happens, not even hiding. Colour buttons store a colour index through setDrawLineColor
 * and report it with onMarkSelected. The dictionary and draw-line buttons leave the menu open so
 * their follow-up views stay visible, and every other click hides it.
 */
package com.dangdang.reader.dread.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.database.DDStatisticsService;

final class ReadMenuClickListener implements View.OnClickListener {
	final ReadMenu menu;
	
	ReadMenuClickListener(ReadMenu readMenu) {
		this.menu = readMenu;
	}
	
	@Override
	public final void onClick(View v) {
		if (menu.callback != null) {
			switch (v.getId()) {
			case R.id.read_fw_delete:
				menu.callback.onDelete();
				break;
			case R.id.read_fw_drawline:
				menu.setCurSelectDrawLineColorIDByColor(menu.selectedColor);
				menu.lineColorView.setVisibility(View.VISIBLE);
				menu.lineColorViewTwo.setVisibility(View.VISIBLE);
				TextView drawtext = (TextView) menu.contentView.findViewById(R.id.read_fw_drawline);
				drawtext.setTextColor(Color.RED);
				// Moves the popup only when draw-line mode is not already on; width and height of
				// -1 keep its current size, and y is the selection top less offsetY.
				if (!menu.isDrawLine) {
					menu.popupWindow.update(0, menu.selectionTop
							- menu.offsetY, -1, -1);
				}
				menu.callback.onMarkSelected(true, "", menu.selectedColor, false);
				break;
			case R.id.read_fw_drawline_color_blue:
				// Each colour button passes true as the last argument of onMarkSelected, whereas
				// the draw-line button passes false.
				menu.setDrawLineColor(3);
				menu.callback.onMarkSelected(false, "", menu.selectedColor, true);
				break;
			case R.id.read_fw_drawline_color_pink:
				menu.setDrawLineColor(4);
				menu.callback.onMarkSelected(false, "", menu.selectedColor, true);
				break;
			case R.id.read_fw_drawline_color_red:
				menu.setDrawLineColor(0);
				menu.callback.onMarkSelected(false, "", menu.selectedColor, true);
				break;
			case R.id.read_fw_drawline_color_yellow:
				menu.setDrawLineColor(1);
				menu.callback.onMarkSelected(false, "", menu.selectedColor, true);
				break;
			case R.id.read_fw_drawline_color_green:
				menu.setDrawLineColor(2);
				menu.callback.onMarkSelected(false, "", menu.selectedColor, true);
				break;
			case R.id.read_fw_note:
				menu.callback.onNote(!menu.isShowDelete());
				break;
			case R.id.read_fw_dict:
				// Logs a hitDictionary event with the current time before looking up dictWord.
				DDStatisticsService.getDDStatisticsService(menu.context)
						.addData(
								"hitDictionary",
								"operateTime",
								System.currentTimeMillis() + "");
				menu.callback.onDict(menu.dictWord, menu.dictSource);
				menu.setDictViewStatus();
				break;
			case R.id.read_fw_search:
				menu.callback.onSearch();
				break;
			case R.id.read_fw_copy:
				menu.callback.onCopy();
				break;
			case R.id.read_fw_share:
				menu.callback.onShare(!menu.isShowDelete());
				break;
			case R.id.read_fw_correct:
				menu.callback.onCorrect();
				break;
			default:
				break;
			}
			if (!(v.getId() == R.id.read_fw_dict)
					&& !(v.getId() == R.id.read_fw_drawline)) {
				menu.hide();
			}
		}
	}
}
