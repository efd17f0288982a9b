/*
 * Reacts to the format radio buttons by storing the choice in the shared SaveDialog fields and
 * resetting the name field to the base name plus the new extension. For example, choosing PDF
 * gives baseName + ".pdf". Ids other than the two buttons are ignored.
 */
package ui.save;

import android.widget.RadioGroup;

import com.brivarix.convert.R;

public final class ExtensionSwitchListener implements RadioGroup.OnCheckedChangeListener {
    public final SaveDialog dialog;
    public final String baseName;

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioPdf -> {
                dialog.selectedId = checkedId;
                dialog.extension = ".pdf";
                // Rebuilding from baseName discards any name the user typed before switching
                // format.
                dialog.nameInput.setText(baseName + dialog.extension);
            }
            case R.id.radioTxt -> {
                dialog.selectedId = checkedId;
                dialog.extension = ".txt";
                dialog.nameInput.setText(baseName + dialog.extension);
            }
        }
    }

    public ExtensionSwitchListener(SaveDialog dialog, String baseName) {
        this.dialog = dialog;
        this.baseName = baseName;
    }
}
