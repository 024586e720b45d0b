/*
 * Turns a left swipe on a RecyclerView row into an open state that shows buttons under the row
 * instead of removing it. onSwiped records the row and has the subclass fill a fresh button list.
 * onChildDraw paints the buttons, stores their rectangles and pins the row's offset to their total
 * width. A gesture detector, fed by the list's touch interceptor, hit-tests those rectangles on a
 * tap. At most one row is open, held with its buttons in shared fields that clearView resets when
 * that row is released.
 */
package com.ixvonia.fidelitylivefarm.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping a row left uncovers the buttons instantiateUnderlayButton adds for it; tapping one
 * closes the row and calls its listener with the row's position.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    private final RecyclerView mRecyclerView;
    private final float mButtonWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView.ViewHolder mSwiped;
    private List<UnderlayButton> mButtons = new ArrayList<UnderlayButton>();

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        // Only left swipes are enabled; drag directions are zero.
        super(0, ItemTouchHelper.LEFT);
        mRecyclerView = recyclerView;
        // 90 dp in pixels; at density 2.0 each button is 180 px wide.
        mButtonWidth = 90 * context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With no open row the tap is not claimed and reaches the list as usual.
                if (mSwiped == null) {
                    return false;
                }
                UnderlayButton hit = null;
                // The rectangles come from the last onChildDraw and use the same list coordinates
                // as the event.
                for (UnderlayButton button : mButtons) {
                    if (button.mRect.contains(e.getX(), e.getY())) {
                        hit = button;
                    }
                }
                // Any tap closes the open row; a tap on a button also runs it.
                int pos = mSwiped.getAdapterPosition();
                close(mSwiped);
                if (hit != null && pos != RecyclerView.NO_POSITION) {
                    hit.mListener.onClick(pos);
                }
                // True makes the interceptor claim the up event, so the row under a button does
                // not also take the tap.
                return hit != null;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return detector.onTouchEvent(e);
            }
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Opening another row closes the previous one, keeping one row open at a time.
        if (mSwiped != null && mSwiped != viewHolder) {
            close(mSwiped);
        }
        mSwiped = viewHolder;
        mButtons = new ArrayList<UnderlayButton>();
        instantiateUnderlayButton(viewHolder, mButtons);
        // Redraws so onChildDraw paints the new buttons at once.
        mRecyclerView.invalidate();
    }

    // Rebinding the row puts it back; clearView then forgets it.
    private void close(RecyclerView.ViewHolder holder) {
        // A holder no longer tied to an adapter item is left alone.
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            mRecyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder == mSwiped) {
            mSwiped = null;
            mButtons = new ArrayList<UnderlayButton>();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder == mSwiped) {
            // The open row slides only as far as its buttons, drawn right to left under it.
            View row = viewHolder.itemView;
            float right = row.getRight();
            for (UnderlayButton button : mButtons) {
                // Example: with a right edge of 1080 and a width of 180, the first button spans
                // 900 to 1080 and the second 720 to 900.
                button.mRect.set(right - mButtonWidth, row.getTop(), right, row.getBottom());
                mPaint.setColor(button.mColor);
                c.drawRect(button.mRect, mPaint);
                mPaint.setColor(Color.WHITE);
                // Shifting the centre by half of descent plus ascent, a negative sum, centres the
                // text vertically.
                c.drawText(button.mText, button.mRect.centerX(), button.mRect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
                right -= mButtonWidth;
            }
            // The finger's dX is replaced, so two 180 px buttons hold the row at -360; other rows
            // move with the given dX.
            dX = -mButtonWidth * mButtons.size();
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public static class UnderlayButton {
        private final String mText;
        private final int mColor;
        private final UnderlayButtonClickListener mListener;
        private final RectF mRect = new RectF();

        // imageResId is not drawn: the one caller passes 0.
        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener listener) {
            mText = text;
            mColor = color;
            mListener = listener;
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }
}
