/*
 * Drives EditMyStockView with raw touch events. It drags the first row by its handle onto the
 * second, tries a drag from beside the handle, toggles the third row's delete control and saves.
 * It then checks both saved orders in the "mynews" preferences and that saving starts
 * MainActivity.
 */
package com.example.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.testgallary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EditMyStockViewTest extends AppTestBase {

	private void touch(View view, int action, float x, float y) {
		// Times and meta state are 0; only the action and position matter to DragListView.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void draggedAndToggledRowsAreSavedWithTheEditorTileLast() {
		// As the home tab leaves it on its first start.
		RuntimeEnvironment.getApplication().getSharedPreferences("mynews", Context.MODE_PRIVATE).edit()
				.putString("tvSet", Const.defaultTvSet).commit();
		EditMyStockView editor = Robolectric.buildActivity(EditMyStockView.class).setup().get();
		// Runs queued UI work so the list has its rows before they are read.
		idle(100);
		ListView list = (ListView) editor.findViewById(R.id.dzh_del_win_show_all);
		View first = list.getChildAt(0);
		// 5 px inside the handle's left edge, so DragListView's x check claims the drag.
		float handleX = first.findViewById(R.id.move_item).getLeft() + 5;
		touch(list, MotionEvent.ACTION_DOWN, handleX, first.getTop() + 5);
		// Reaching row 1 makes one down step, which gives the order 1,0,2,... asserted below.
		touch(list, MotionEvent.ACTION_MOVE, handleX, list.getChildAt(1).getTop() + 5);
		touch(list, MotionEvent.ACTION_UP, handleX, list.getChildAt(1).getTop() + 5);
		// A press beside the handle drags nothing.
		touch(list, MotionEvent.ACTION_DOWN, 5, first.getTop() + 5);
		// x 5 is meant to fall left of the handle, so this gesture leaves the order unchanged.
		touch(list, MotionEvent.ACTION_MOVE, 5, list.getChildAt(2).getTop() + 5);
		touch(list, MotionEvent.ACTION_UP, 5, list.getChildAt(2).getTop() + 5);
		idle(100);

		// After the drag, row 2 holds tile 2. Its delete control takes the tile out of tvSet while
		// tvSetAll keeps it.
		list.getChildAt(2).findViewById(R.id.dzh_delete_item_delete).performClick();
		editor.findViewById(R.id.saveTvSet).performClick();

		SharedPreferences prefs = editor.getSharedPreferences("mynews", Context.MODE_PRIVATE);
		assertEquals("1,0,2,3,4,5,6,7,8,9,10,11,12,13,14", prefs.getString("tvSetAll", ""));
		assertEquals("1,0,3,4,5,6,7,8,9,10,11,12,13,14", prefs.getString("tvSet", ""));
		assertEquals(MainActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}
}
