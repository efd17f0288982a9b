/*
 * Handles choices in the list spinner of the save sheet. Position 0 is ignored. The "create new"
 * entry shows the name input. Any other entry is stored as the activity's listName, and its ID is
 * looked up by NAME in the activity's listItems. The save button is enabled for every non-zero
 * position.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.brivarix.convert.R;
import com.brivarix.convert.activities.TextResultActivity;

import java.util.List;

public class ListSpinnerSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
    public final TextResultActivity activity;
    public final List items;
    public final EditText nameInput;
    public final AppCompatButton button;

    public ListSpinnerSelectListener(TextResultActivity activity, List list, EditText editText, AppCompatButton appCompatButton) {
        this.activity = activity;
        this.items = list;
        this.nameInput = editText;
        this.button = appCompatButton;
    }

    /** Shows the name input for a new list, or remembers the chosen list and looks up its id */
    @Override
    public void onItemSelected(android.widget.AdapterView<?> adapterView, android.view.View view, int n, long l) {
        // Position 0 changes nothing, so the button keeps its current enabled state.
        if (n != 0) {
            // The item is compared, ignoring case, with the localized "create new" string.
            if (((String) items.get(n)).equalsIgnoreCase(activity.getResources().getString(R.string.create_new))) {
                nameInput.setVisibility(View.VISIBLE);
            } else {
                nameInput.setVisibility(View.GONE);
                activity.listName = (String) items.get(n);
                String listId = "";
                // The loop does not break, so with duplicate names the last match wins. With no
                // match listId stays empty, which SaveToListClickListener treats as a new list.
                for (int i = 0; i < activity.listItems.size(); i++) {
                    if (activity.listName.equalsIgnoreCase(activity.listItems.get(i).get("NAME"))) {
                        listId = activity.listItems.get(i).get("ID");
                    }
                }
                activity.listId = listId;
            }
            button.setEnabled(true);
            nameInput.requestFocus();
        }
    }

    @Override
    public void onNothingSelected(android.widget.AdapterView<?> adapterView) { }
}
