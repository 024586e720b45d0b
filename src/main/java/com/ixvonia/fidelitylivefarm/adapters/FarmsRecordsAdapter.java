/*
 * Renders each Farms record as a row with a house icon tinted by its status color, the street
 * address, the owner's name, and an owner-occupied or renter label. The address turns green when
 * the record's auto-update date lies in the future. Recycled rows are reused when offered, which
 * is why the address color is reset before the date check.
 */
package com.ixvonia.fidelitylivefarm.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvonia.fidelitylivefarm.R;
import com.ixvonia.fidelitylivefarm.models.Farms;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FarmsRecordsAdapter extends ArrayAdapter<Farms> {

    private Context mCtx;
    public FarmsRecordsAdapter(@NonNull Context context, int resource, @NonNull List<Farms> objects) {
        super(context, resource, objects);
        mCtx=context;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {


        RelativeLayout rowLayout = (RelativeLayout) vi;
        if (rowLayout == null) {
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowLayout = (RelativeLayout) li.inflate(R.layout.adap_farm_details, null);
        }

        TextView textViewAddress = (TextView) rowLayout.findViewById(R.id.txtAddress);
        TextView txtName = (TextView) rowLayout.findViewById(R.id.txtName);
        ImageView img=rowLayout.findViewById(R.id.status);
        if (getItem(position).getColorStatus() != "anyType{}") {
            Drawable unwrappedDrawable = mCtx.getResources().getDrawable(R.drawable.housefarm);
            // mutate gives this row its own drawable state, so the color filter does not tint
            // other images that share the same resource.
            Drawable wrappedDrawable = unwrappedDrawable.mutate();
            int color = hex2Rgb(getItem(position).getColorStatus());
            // hex2Rgb returns 0 when the color text is not six hex digits. In that case the icon
            // is shown without a filter.
            if(color!=0) {
                // LightingColorFilter multiplies each channel by the color and then adds the
                // color, pushing the icon toward that hue.
                wrappedDrawable.setColorFilter(new LightingColorFilter(color, color));
                img.setImageDrawable(wrappedDrawable);
            }
            else{
                img.setImageDrawable(wrappedDrawable);
            }
        }
        img.invalidate();

            textViewAddress.setText(getItem(position).getmHouseNumber() +" "+getItem(position).getmStreetName());
        txtName.setText(""+getItem(position).getmOwnerFullName());
        TextView textView = (TextView) rowLayout.findViewById(R.id.txtOwnerStatus);
        // Only the exact text Y counts as owner occupied. Any other value, including lowercase y,
        // shows RENTER in red.
        if(getItem(position).getmOwnerOccupied().equals("Y")){
            textView.setText("OWNER OCCUPIED");
            textView.setTextColor (Color.GREEN);}
        else{
            textView.setText("RENTER");
            textView.setTextColor (Color.RED);
        }

        // A reused row may still be green from the record it showed before.
        textViewAddress.setTextColor(txtName.getTextColors());
        if(getItem(position).getmAutoUpdate().length()>0){
        // A value in MM/dd/yyyy form that is later than now makes the address green. Text that
        // does not parse is logged and leaves the color that was reset above.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        Date dateSelected = new Date();
        try {

            Calendar c = Calendar.getInstance();
            Date now = c.getTime();
            c.setTime(now);
            c.add(Calendar.DAY_OF_YEAR, 15);
            Date dateMinSelect = format.parse(getItem(position).getmAutoUpdate());
            if (dateMinSelect.after(now)) {
                textViewAddress.setTextColor(mCtx.getResources().getColor(R.color.green));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

        return rowLayout;
    }

    /**
     * Color.rgb sets full alpha, so a valid value is never 0; even 000000 gives 0xFF000000. A
     * return of 0 therefore marks unparseable input.
     */
    public int hex2Rgb(String colorStr) {
        try {
            return Color.rgb(Integer.valueOf(colorStr.substring(0, 2), 16),
                    Integer.valueOf(colorStr.substring(2, 4), 16),
                    Integer.valueOf(colorStr.substring(4, 6), 16));
        }catch(Exception ex)
        {}
        return 0;
    }

}
