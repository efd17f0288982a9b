/*
 * Builds spinner rows from a list of strings and colours each row by its position. In the open
 * drop-down, the first entry uses the light text colour, the second uses the icon colour and the
 * rest use the dark colour. The closed spinner shows the first entry in the light colour, and any
 * other entry in black, followed by a tinted drop-down arrow. Every row is inflated fresh, so
 * convertView is never reused.
 */
package app.history;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivarix.convert.R;

import java.util.ArrayList;
import java.util.List;

public class ColoredSpinnerAdapter extends ArrayAdapter {

    public Context context;
    public List<String> items = new ArrayList<>();

    public ColoredSpinnerAdapter(Context context, @LayoutRes int resource, List<String> items) {
        // The superclass is given no items, so getCount is overridden to count the items field;
        // without that the spinner would report zero rows.
        super(context, resource);

        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // Clears the padding of the drop-down container so rows sit flush against its edges; this
        // repeats on each row request.
        parent.setPadding(0, 0, 0, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.row_spinner_name, parent, false);

        TextView name = row.findViewById(R.id.text_list_name);
        name.setText(items.get(position));

        if (position == 0) {
            name.setTextColor( context.getResources().getColor(R.color.text_color_light) );
        }

        else if(position == 1) {
            name.setTextColor( context.getResources().getColor(R.color.icon_color) );
        }

        else {
            name.setTextColor( context.getResources().getColor(R.color.text_color_dark) );
        }


        return row;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.row_spinner_name, parent, false);

        TextView name = row.findViewById(R.id.text_list_name);
        name.setText(items.get(position));

        if (position == 0) {
            name.setTextColor( context.getResources().getColor(R.color.text_color_light) );
        }

        else {
            name.setTextColor( context.getResources().getColor(R.color.black) );
        }

        // SRC_IN keeps only the arrow's shape and fills it with the light text colour, and the
        // result goes on the right side of the text.
        Drawable icon = context.getDrawable(R.drawable.ic_arrow_drop_down);
        icon.setColorFilter(context.getResources().getColor(R.color.text_color_light), PorterDuff.Mode.SRC_IN);
        name.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);

        return row;
    }
}
