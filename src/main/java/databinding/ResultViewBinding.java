/*
 * Inflates result_view and looks up its views once into final fields, so the activities using that
 * layout reach them directly. inflate builds the layout with no parent and casts its root to
 * LinearLayout, so the layout's top view must be one. The constructor then finds each child by id,
 * and getRoot returns that root for setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brivarix.convert.R;

/**
 * Views of result_view, the layout of TextResultActivity and ScanResultActivity.
 */
public class ResultViewBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final TextView textTab;
    public final TextView imageTab;
    /** The same tabs as textTab and imageTab. */
    public final TextView resultTextTab;
    public final TextView resultImageTab;
    public final ProgressBar progressBar;
    public final View imageContainer;
    public final View editBar;
    public final Button saveButton;
    public final Button saveToListButton;
    public final ImageView copyButton;
    public final ImageView shareButton;
    /** Opens the dialog that saves the text as a document. */
    public final ImageView backButton;
    /** The edit button, also ContentBinding.editFab. */
    public final View editButton;
    public final FrameLayout bannerContainer;

    /**
     * Takes an already inflated root; any view whose id is absent from it is left null.
     */
    public ResultViewBinding(LinearLayout root) {
        this.root = root;
        toolbar = root.findViewById(R.id.toolbar);
        textTab = root.findViewById(R.id.result_text);
        imageTab = root.findViewById(R.id.result_image);
        resultTextTab = textTab;
        resultImageTab = imageTab;
        progressBar = root.findViewById(R.id.progress_bar);
        imageContainer = root.findViewById(R.id.image_container);
        editBar = root.findViewById(R.id.edit_bar);
        saveButton = root.findViewById(R.id.button_save);
        saveToListButton = root.findViewById(R.id.button_save_to_list);
        copyButton = root.findViewById(R.id.image_copy_text);
        shareButton = root.findViewById(R.id.image_share_text);
        backButton = root.findViewById(R.id.button_save_doc);
        editButton = root.findViewById(R.id.button_edit);
        bannerContainer = root.findViewById(R.id.banner_container);
    }

    public static ResultViewBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, inflate returns the inflated root itself,
        // attached nowhere, so the caller must set it as content.
        return new ResultViewBinding((LinearLayout) inflater.inflate(R.layout.result_view, null, false));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
