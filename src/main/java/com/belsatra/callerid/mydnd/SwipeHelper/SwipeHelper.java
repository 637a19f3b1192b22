/*
 * Turns a left swipe on a RecyclerView row into a panel of drawn buttons. onSwiped records the
 * row, onChildDraw paints the buttons into the space the row uncovers, and an item touch listener
 * maps taps to a button. Buttons are built lazily for each adapter position and kept in
 * buttonsByPosition until restoreSwipedRow clears all state and re-attaches the ItemTouchHelper.
 * swipedHolder, swipedPosition and pressedButton are the state shared by the drawing and touch
 * paths.
 */
package com.belsatra.callerid.mydnd.SwipeHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Swipe a row to the left to reveal the buttons instantiateUnderlayButton gives for it. They sit
 * at the right end of the row, BUTTON_WIDTH_DP wide each, in the order added. A tap on one calls
 * its listener with the row's adapter position; any tap then puts the row back.
 * Members are private, so the callers' anonymous subclasses still see their own fields.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {
    /**
     * Converted to pixels with the screen density; for example, density 2.0 gives 160 px per
     * button.
     */
    private static final int BUTTON_WIDTH_DP = 80;
    private final RecyclerView swipeRecycler;
    private final ItemTouchHelper swipeTouchHelper;
    private final float buttonWidthPx;
    private final float density;
    /**
     * Filled by buttonsFor and cleared only by restoreSwipedRow, so a row's buttons are rebuilt on
     * its next swipe.
     */
    private final Map<Integer, java.util.List<UnderlayButton>> buttonsByPosition = new HashMap<>();
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView.ViewHolder swipedHolder;
    private int swipedPosition = RecyclerView.NO_POSITION;
    private UnderlayButton pressedButton;

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        // Drag flags are 0 and the only swipe direction is left.
        super(0, ItemTouchHelper.LEFT);
        swipeRecycler = recyclerView;
        density = recyclerView.getResources().getDisplayMetrics().density;
        buttonWidthPx = BUTTON_WIDTH_DP * density;
        // Added before the ItemTouchHelper's own listener, so a tap on a button is seen first.
        swipeRecycler.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only a press made while a row is open is examined. Returning true claims the
                // gesture, so its later events go to onTouchEvent instead of to the
                // ItemTouchHelper.
                if (swipedHolder == null || e.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                pressedButton = buttonAt(e.getX(), e.getY());
                // A press outside the buttons closes the open row and lets the touch continue as
                // usual.
                if (pressedButton == null) {
                    restoreSwipedRow();
                    return false;
                }
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_UP && pressedButton != null) {
                    UnderlayButton button = pressedButton;
                    // The position is copied before restoreSwipedRow resets swipedPosition to
                    // NO_POSITION.
                    int pos = swipedPosition;
                    pressedButton = null;
                    // The click fires only if the finger is lifted over the same button it
                    // pressed. Sliding off the button skips the click, but the row still closes.
                    if (button == buttonAt(e.getX(), e.getY())) {
                        button.clickListener.onClick(pos);
                    }
                    restoreSwipedRow();
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    pressedButton = null;
                }
            }
        });
        // This callback drives the helper. It is attached here and re-attached by restoreSwipedRow
        // to reset the row.
        swipeTouchHelper = new ItemTouchHelper(this);
        swipeTouchHelper.attachToRecyclerView(swipeRecycler);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, java.util.List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Drag is disabled, so rows never reorder.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Records the open row. Calling buttonsFor fills the cache so buttonAt can hit-test even
        // before the next draw.
        swipedHolder = viewHolder;
        swipedPosition = viewHolder.getAdapterPosition();
        buttonsFor(viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // Buttons are drawn only for leftward offsets on rows still bound to an adapter position.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0
                && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            java.util.List<UnderlayButton> buttons = buttonsFor(viewHolder);
            // The row stops where its buttons end; the buttons fill the uncovered part.
            dX = Math.max(dX, -buttons.size() * buttonWidthPx);
            View row = viewHolder.itemView;
            float left = row.getRight() + dX;
            // During a partial swipe the buttons share the uncovered width equally. At dX -100
            // with two buttons, each is 50 px wide, and each reaches its full 160 px only at the
            // clamp.
            float width = buttons.isEmpty() ? 0 : -dX / buttons.size();
            buttonPaint.setTextSize(14 * density);
            buttonPaint.setTextAlign(Paint.Align.CENTER);
            for (UnderlayButton button : buttons) {
                RectF rect = new RectF(left, row.getTop(), left + width, row.getBottom());
                buttonPaint.setColor(button.color);
                c.drawRect(rect, buttonPaint);
                buttonPaint.setColor(0xFFFFFFFF);
                c.drawText(button.text, rect.centerX(),
                        rect.centerY() - (buttonPaint.descent() + buttonPaint.ascent()) / 2, buttonPaint);
                left += width;
            }
        }
        // The clamped dX is passed on, so the row moves only as far as its buttons reach.
        super.onChildDraw(c, rv, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    private java.util.List<UnderlayButton> buttonsFor(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        java.util.List<UnderlayButton> buttons = buttonsByPosition.get(position);
        if (buttons == null) {
            buttons = new ArrayList<>();
            instantiateUnderlayButton(viewHolder, buttons);
            buttonsByPosition.put(position, buttons);
        }
        return buttons;
    }

    /** The button of the swiped row under (x, y) in the RecyclerView, or null. */
    private UnderlayButton buttonAt(float x, float y) {
        // Hit-testing assumes the fully open layout, with each button buttonWidthPx wide from the
        // row's right edge back. With right 1080 and two 160 px buttons, the first covers 760 to
        // 920 and the second 920 to 1080; a touch at x 1080 matches neither.
        java.util.List<UnderlayButton> buttons = buttonsByPosition.get(swipedPosition);
        View row = swipedHolder.itemView;
        // Touches above or below the swiped row never match a button.
        if (buttons == null || y < row.getTop() || y > row.getBottom()) {
            return null;
        }
        float left = row.getRight() - buttons.size() * buttonWidthPx;
        for (UnderlayButton button : buttons) {
            if (x >= left && x < left + buttonWidthPx) {
                return button;
            }
            left += buttonWidthPx;
        }
        return null;
    }

    /** Puts the swiped row back: re-attaching the ItemTouchHelper ends its swipe and resets the row. */
    private void restoreSwipedRow() {
        swipedHolder = null;
        swipedPosition = RecyclerView.NO_POSITION;
        pressedButton = null;
        // Detaching and re-attaching the helper drops its record of the swiped row, so the row is
        // drawn at rest again. Clearing the cache makes instantiateUnderlayButton run again on the
        // next swipe.
        buttonsByPosition.clear();
        swipeTouchHelper.attachToRecyclerView(null);
        swipeTouchHelper.attachToRecyclerView(swipeRecycler);
        swipeRecycler.invalidate();
    }

    /**
     * Label, ARGB fill colour and callback of one button. The text is drawn in white over the
     * fill.
     */
    public static class UnderlayButton {
        private final String text;
        private final int color;
        private final UnderlayButtonClickListener clickListener;

        /** imageResId is accepted for the callers, which pass 0; the button shows its text. */
        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.color = color;
            this.clickListener = clickListener;
        }
    }

    public interface UnderlayButtonClickListener {
        /**
         * Receives the adapter position recorded when the row was swiped, not the position at the
         * moment of the tap.
         */
        void onClick(int pos);
    }
}
