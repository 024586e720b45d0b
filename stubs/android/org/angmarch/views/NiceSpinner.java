// Stand-in for NiceSpinner (org.angmarch.views.NiceSpinner): a TextView that shows the
// selected entry of attachDataSource's list with a drop-down arrow. A tap opens a
// ListPopupWindow of the entries; picking one selects it, shows it and calls the
// OnItemSelectedListener with onItemSelected(null, this, position, position).
package org.angmarch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {

    private final List<Object> items = new ArrayList<Object>();
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private int selectedIndex;
    private int popupColor = Color.WHITE;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowPaint.setColor(getCurrentTextColor());
        setClickable(true);
        setSingleLine(true);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (int) (getTextSize() * 1.5f), getPaddingBottom());
    }

    public <T> void attachDataSource(List<T> list) {
        items.clear();
        items.addAll(list);
        select(0);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Background colour of the drop-down list, given as a colour resource. */
    public void setTintColor(int colorRes) {
        popupColor = ContextCompat.getColor(getContext(), colorRes);
    }

    /** Colour of the arrow, given as a colour value. */
    public void setArrowTintColor(int color) {
        arrowPaint.setColor(color);
        invalidate();
    }

    private void select(int index) {
        selectedIndex = index;
        setText(index < items.size() ? String.valueOf(items.get(index)) : "");
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (items.isEmpty()) {
            return true;
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setBackgroundDrawable(new ColorDrawable(popupColor));
        // The drop-down lists every entry, the selected one included, whereas NiceSpinner leaves
        // the selected entry out of its list.
        popup.setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                select(position);
                if (onItemSelectedListener != null) {
                    // NiceSpinner passes its drop-down ListView as the parent and the tapped row
                    // as the view; here the parent is null and the view is this spinner.
                    onItemSelectedListener.onItemSelected(null, NiceSpinner.this, position, position);
                }
            }
        });
        popup.show();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getTextSize() / 2;
        float right = getWidth() - size;
        float top = (getHeight() - size / 2) / 2;
        arrow.reset();
        arrow.moveTo(right - size, top);
        arrow.lineTo(right, top);
        arrow.lineTo(right - size / 2, top + size / 2);
        arrow.close();
        canvas.drawPath(arrow, arrowPaint);
    }
}
