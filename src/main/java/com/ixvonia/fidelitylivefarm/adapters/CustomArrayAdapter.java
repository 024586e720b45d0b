/*
 * Spinner adapter that colors its text. The closed spinner uses the color given to the
 * constructor, and each dropdown row is centered, given a fixed height and colored from the Status
 * at the same position. Colors are read as six hex digits, and unreadable values fall back to
 * black or to the view's current color.
 */
package com.ixvonia.fidelitylivefarm.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvonia.fidelitylivefarm.models.Status;

import java.util.List;

import org.apache.http.util.TextUtils;

@SuppressWarnings("rawtypes")
public class CustomArrayAdapter<T> extends ArrayAdapter<T> {

    T ColorStatus;
    List<Status> lstStatus;

    public CustomArrayAdapter(Context ctx, List<T> objects,List<Status> lstStatus,T color) {
        super(ctx, android.R.layout.simple_spinner_item, objects);
        this.lstStatus = lstStatus;
        this.ColorStatus = color;
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        View view = super.getView(position, cnvtView, prnt);
        // To change textcolor of Spinner Selected item
        try {
            // For example, a color whose text is FF0000 becomes #FF0000, red. Empty text gives
            // black, while a null value or bad hex throws and is swallowed, leaving the default
            // color.
            if(ColorStatus.toString().length()>0) {
                ((TextView) view).setTextColor(Color.parseColor("#" + ColorStatus.toString()));}
            else {
                ((TextView) view).setTextColor(Color.BLACK);
            }
        }catch(Exception ex)
        {}
        return view;
    }



    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        View view = super.getView(position, cnvtView, prnt);
        TextView vi = (TextView)view.findViewById(android.R.id.text1);
        vi.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = vi.getLayoutParams();
        params.height = 100;
        vi.setLayoutParams(params);

        // lstStatus is indexed by spinner position, so it needs at least as many entries as the
        // adapter has items.
        Status status = lstStatus.get(position);
        if (!TextUtils.isEmpty(status.getColor())) {
            vi.setTextColor(hex2Rgb(status.getColor()));
        }
        else {
                vi.setTextColor(Color.BLACK);
        }
        return view;
    }

    public int hex2Rgb(String colorStr) {
        try {
            // Reads the first six characters as red, green and blue pairs, e.g. 1C6831 gives
            // rgb(28, 104, 49). A leading # or fewer than six digits throws and yields black.
            return Color.rgb(Integer.valueOf(colorStr.substring(0, 2), 16),
                    Integer.valueOf(colorStr.substring(2, 4), 16),
                    Integer.valueOf(colorStr.substring(4, 6), 16));
        }
        catch (Exception e)
        {
        }
        return Color.BLACK;
    }
}
