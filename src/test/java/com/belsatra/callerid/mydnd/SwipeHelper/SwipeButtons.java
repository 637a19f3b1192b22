package com.belsatra.callerid.mydnd.SwipeHelper;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/** Swipes a row of a RecyclerView left, as a finger would end it, and taps one of the buttons it shows. */
public final class SwipeButtons {
    private SwipeButtons() {
    }

    /** Presses button {@code fromRight} (0 = the rightmost, the one added last) of the row at {@code position}. */
    public static void press(RecyclerView rv, int position, int fromRight) throws Exception {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        ItemTouchHelper.Callback callback = null;
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                callback = (ItemTouchHelper.Callback) field.get(rv.getItemDecorationAt(i));
            }
        }
        callback.onSwiped(holder, ItemTouchHelper.LEFT);
        View row = holder.itemView;
        float buttonWidth = 80 * rv.getResources().getDisplayMetrics().density;
        float x = row.getRight() - buttonWidth * (fromRight + 0.5f);
        float y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
