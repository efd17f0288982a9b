/*
 * Handles a tap on an image-history row. It copies that row's item from the adapter's filtered
 * list into the adapter's selection holder. It then opens the text result screen with the Update
 * extra set to true.
 */
package app.history;

import android.content.Intent;
import android.view.View;

import com.brivarix.convert.activities.TextResultActivity;

public class HistoryItemClickListener implements View.OnClickListener {

    public final ImageListAdapter adapter;
    public final int position;

    public HistoryItemClickListener(ImageListAdapter adapter, int position) {

        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {

        adapter.selection.item = adapter.filteredItems.get(position);

        Intent intent = new Intent(adapter.context, TextResultActivity.class);
        intent.putExtra("Update", true);
        adapter.context.startActivity(intent);

    }

}
