/*
 * Shows image history entries in a RecyclerView. Each row gets the decoded image, the entry text,
 * a formatted date and a click listener tied to its position. The search filter rebuilds
 * filteredItems from the full list and publishes it with a full rebind, so the row count and the
 * click targets follow the current filtered list. HistoryItemClickListener writes the tapped item
 * into the selection field.
 */
package app.history;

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
 * Lists ImageItems as rows and filters them by a case-insensitive substring match on text;
 * items stays the full list and filteredItems is what is shown.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> implements Filterable {

    public Context context;
    public ImageFilter filter;
    public List<ImageItem> items = new ArrayList<ImageItem>();
    public List<ImageItem> filteredItems = new ArrayList<ImageItem>();

    /**
     * Starts as EntryHolder.EMPTY; click listeners set its item field instead of replacing the
     * holder.
     */
    public EntryHolder selection = EntryHolder.EMPTY;

    public ImageListAdapter(Context context, List<ImageItem> items) {

        this.context = context;
        this.items = items;
        // Both fields start as the same list object, so every item is shown until a filter result
        // is published.
        this.filteredItems = items;
        this.filter = new ImageFilter();

    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.row_image_list, parent, false);

        return new ImageViewHolder(row);

    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {

        // Initialize ImageItem.
        ImageItem item = filteredItems.get(position);

        // Initialize image.
        byte[] imageData = item.image;
        // Decoded again on every bind; BitmapFactory returns null for bytes it cannot decode,
        // which leaves the ImageView blank.
        Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

        // Set Image.
        holder.image.setImageBitmap(image);

        // Set details.
        holder.details.setText(item.text);

        // Set date.
        String date = DateFormatter.format(item.date);
        holder.date.setText(date);

        // Set onclick
        holder.layout.setOnClickListener(new HistoryItemClickListener(this, position));

    }

    @Override
    public int getItemCount() {

        return filteredItems.size();

    }

    @Override
    public Filter getFilter() {

        return filter;

    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public TextView details;
        public ImageView image;
        public ConstraintLayout layout;
        public TextView date;

        public ImageViewHolder(@NonNull View itemView) {

            super(itemView);

            image = (ImageView)itemView.findViewById(R.id.image_row_scanimage);
            details = (TextView)itemView.findViewById(R.id.text_row_details);
            date = (TextView)itemView.findViewById(R.id.text_row_date);
            layout = (ConstraintLayout) itemView.findViewById(R.id.layout_main);

        }

    }

    public class ImageFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            List<ImageItem> filteredList = new ArrayList<>();

            // Matching reads items, not filteredItems, so a shorter query widens the result again.
            // For example, "Inv" becomes "inv" and keeps an entry whose text is "Invoice copy". An
            // empty query keeps every entry, and the constraint must be non-null.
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

            // Runs on the UI thread after performFiltering; only the shown list is replaced, and
            // items stays as it was.
            filteredItems = (List<ImageItem>) results.values;
            notifyDataSetChanged();

        }

    }


}
