/*
 * Finds the result screen's content views once from a root view and keeps them as final fields.
 * bind is a plain factory over the constructor. A view missing from root leaves its field null,
 * because findViewById returns null in that case.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brivarix.convert.R;

import com.brivarix.convert.utils.Fonts.CustomEditText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The content part of result_view: the picture, the text editor and the edit button.
 */
public class ContentBinding {
    public final ImageView resultImage;
    public final ScrollView resultScroll;
    public final CustomEditText resultEdit;
    /** The same editor as resultEdit. */
    public final CustomEditText editText;
    public final FloatingActionButton editFab;

    public ContentBinding(View root) {
        resultImage = root.findViewById(R.id.image_result);
        resultScroll = root.findViewById(R.id.scroll_result);
        resultEdit = root.findViewById(R.id.edit_result);
        // Same reference as resultEdit, so a change made through either field affects one view.
        editText = resultEdit;
        editFab = root.findViewById(R.id.button_edit);
    }

    public static ContentBinding bind(View root) {
        return new ContentBinding(root);
    }
}
