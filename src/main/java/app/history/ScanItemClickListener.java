/*
 * Handles a tap on a scan-history row. It stores the row's filtered item in the adapter's
 * selection holder. It then opens a screen chosen by the item's type, with the Update extra set to
 * true.
 */
package app.history;

import android.content.Intent;
import android.view.View;

import com.brivarix.convert.activities.ImageListActivity;
import com.brivarix.convert.activities.TextResultActivity;

public class ScanItemClickListener implements View.OnClickListener {

    public final ScanListAdapter adapter;
    public final int position;

    public ScanItemClickListener(ScanListAdapter adapter, int position) {

        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {

        Intent intent;

        // A type of type_list in any letter case opens the image list screen; every other type
        // opens the text result screen.
        if (adapter.filteredItems.get(position).type.equalsIgnoreCase("type_list")) {

            adapter.selection.item = adapter.filteredItems.get(position);

            intent = new Intent(adapter.context, ImageListActivity.class);

        }

        else {

            adapter.selection.item = adapter.filteredItems.get(position);

            intent = new Intent(adapter.context, TextResultActivity.class);

        }

        intent.putExtra("Update", true);
        adapter.context.startActivity(intent);

    }

}
