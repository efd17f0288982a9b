/*
 * Shows scan history entries in a RecyclerView. Each row gets the name, text, decoded image and
 * formatted date, plus an optional list-name label and an optional entry count. Taps go through
 * ScanItemClickListener, which reads filteredItems at the bound position and writes the chosen
 * entry into selection. The search filter rebuilds filteredItems from the full items list and
 * publishes it with a full rebind.
 */
package app.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brivarix.convert.R;

import java.util.ArrayList;
import java.util.List;

import app.model.EntryHolder;
import app.model.ImageItem;
import util.DateFormatter;

/**
 * Same filtering model as ImageListAdapter: items holds every entry, filteredItems the shown
 * subset, matched on text only.
 */
public class ScanListAdapter extends RecyclerView.Adapter<ScanListAdapter.ScanViewHolder> implements Filterable {

    public Context context;
    public ScanFilter filter;
    public List<ImageItem> items = new ArrayList<ImageItem>();
    public List<ImageItem> filteredItems = new ArrayList<ImageItem>();

    /**
     * The click listener sets this holder's item field; the holder object itself is never replaced
     * here.
     */
    public EntryHolder selection = EntryHolder.EMPTY;

    public ScanListAdapter(Context context, List<ImageItem> items) {

        this.context = context;
        this.items = items;
        // This is the same list object as items until the first filter result is published.
        this.filteredItems = items;
        this.filter = new ScanFilter();

    }

    @NonNull
    @Override
    public ScanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.row_scan_list, parent, false);

        return new ScanViewHolder(row);

    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ScanViewHolder holder, int position) {

        // Initialize ImageItem.
        ImageItem item = filteredItems.get(position);

        holder.name.setText(item.name);

        // Set details on row.
        holder.details.setText(item.text);

        // Initialize image.
        byte[] imageData = item.image;
        // Decoded on every bind; a null result for undecodable bytes leaves the image view blank.
        Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

        // Set Image
        holder.image.setImageBitmap(image);

        // Set date.
        String date = DateFormatter.format(item.date);
        holder.date.setText(date);

        // Set onclick
        holder.layout.setOnClickListener(new ScanItemClickListener(this, position));

        // Both branches set visibility because holders are recycled: otherwise a row that once
        // showed a list name would keep it for an entry without one. The label shows only when
        // listName holds text, and listName must be non-null.
        if (!item.listName.equals("")) {
            holder.listName.setText(item.listName);
            holder.listName.setVisibility(View.VISIBLE);
        }

        else {
            holder.listName.setVisibility(View.GONE);
        }

        // Only a list row counts entries; the count is shown converted by string concatenation.
        if (item.size > 0) {

            // For example, a size of 3 is shown as "3". A size of zero or below hides the count,
            // and visibility is set in both branches for recycled holders.
            holder.size.setText( "" + item.size);

            holder.size.setVisibility(View.VISIBLE);

        }

        else {
            holder.size.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        return filteredItems.size();

    }

    @Override
    public Filter getFilter() {

        return filter;

    }

    public class ScanViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView details;
        public TextView date;
        public TextView size;
        public TextView listName;
        public ImageView image;
        public ConstraintLayout layout;


        public ScanViewHolder(@NonNull View itemView) {

            super(itemView);

            name = (TextView) itemView.findViewById(R.id.text_row_name);
            date = (TextView) itemView.findViewById(R.id.text_row_date);
            details = (TextView) itemView.findViewById(R.id.text_row_details);
            image = (ImageView) itemView.findViewById(R.id.image_row_scanimage);
            layout = (ConstraintLayout) itemView.findViewById(R.id.layout_main);
            size = (TextView) itemView.findViewById(R.id.text_size);
            listName = (TextView) itemView.findViewById(R.id.text_list_name);

        }

    }

    public class ScanFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            List<ImageItem> filteredList = new ArrayList<>();

            // Matches against the full items list, so a shorter query can bring entries back.
            // "Scan" becomes "scan" and keeps an entry with text "Old SCAN notes", because both
            // sides are lowercased. An empty query keeps every entry.
            String keyword = constraint.toString().toLowerCase();

            for(int i = 0; i < items.size(); i++){

                ImageItem item = items.get(i);

                if(item.text.toLowerCase().contains(keyword)){
                    filteredList.add(item);
                }

            }

            results.count = filteredList.size();
            results.values = filteredList;

            return results;

        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread with the list from performFiltering; items is left unchanged,
            // so later queries still search every entry.
            filteredItems = (List<ImageItem>) results.values;
            notifyDataSetChanged();

        }

    }

}
