/*
 * Saves a given text as a .txt file or a one-page PDF in an ImgToTxt folder under the public
 * Documents directory. The constructor inflates the layout and builds a default name from the
 * current time and five random characters. It preselects TXT and installs ExtensionSwitchListener,
 * which writes this dialog's extension, selectedId and nameInput. The save handler checks storage
 * permission, then branches on extension. It dismisses the dialog afterwards, except when it first
 * has to request permission.
 */
package ui.save;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivarix.convert.R;

import helpers.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveDialog extends Dialog {
    public Context context;
    public Activity activity;
    public EditText nameInput;
    public RadioGroup formatGroup;
    public TextView cancelButton, saveButton;
    /**
     * Either ".txt" or ".pdf". This field, not the typed name, decides which format the save
     * button writes.
     */
    public String extension;
    /**
     * Id of the checked radio button, also written by ExtensionSwitchListener.
     */
    public int selectedId;
    public SaveDialog(Context context, String text) {
        super(context);
        this.context = context;
        // The context must be an Activity or this cast throws ClassCastException; the activity is
        // needed to request permissions.
        this.activity = (Activity) context;
        setContentView(R.layout.dialog_save_doc_pdf);
        nameInput = findViewById(R.id.edittext);
        formatGroup = findViewById(R.id.radiogroup);
        cancelButton = findViewById(R.id.cancel_button);
        saveButton = findViewById(R.id.save_button);
        // Each character index is Math.random() * 62 truncated, so it falls in 0 to 61 over the
        // 62-character alphabet. For example, 0.5 gives 31, which is 'f'.
        String baseName = "ImgToTxt_" + System.currentTimeMillis() + "_" +
                new StringBuilder().append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt((int) (Math.random() * 62))).append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt((int) (Math.random() * 62))).append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt((int) (Math.random() * 62))).append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt((int) (Math.random() * 62))).append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt((int) (Math.random() * 62)));
        // The button is checked before the listener is attached, so no callback fires and the
        // extension is set by hand on the next line.
        formatGroup.check(R.id.radioTxt);
        extension=".txt";
        nameInput.setText(baseName+extension);


        // The listener keeps the generated baseName, not the current field text.
        formatGroup.setOnCheckedChangeListener(new ExtensionSwitchListener(this, baseName));

        // Reads back the button checked above.
        selectedId = formatGroup.getCheckedRadioButtonId();
        Log.e("selectedId", "CustomDialog: " + selectedId);
        if (selectedId != -1) {
            RadioButton selectedRadioButton = findViewById(selectedId);
            String selectedRadioBtnTxt = selectedRadioButton.getText().toString();
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("selectedRadioBtnTxt", "saveStringAsPdf: " + extension);
                // On API 23 and later, if write permission is missing, it is requested with code 0
                // and the handler returns with the dialog still open, so the user taps save again
                // after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    return;
                }
                String fileName;

                if (extension.equals(".txt")) {
                    String filetxtName = nameInput.getText().toString();
                    // contains rather than endsWith, so a name with ".txt" anywhere, such as
                    // "a.txt.bak", is kept unchanged.
                    if (!filetxtName.contains(".txt")) {
                        filetxtName = StringHelper.concat(filetxtName, ".txt");
                    }
                    String content = text;

                    // The folder is created with its parents on the first save. An existing file
                    // with the same name is overwritten, because FileOutputStream truncates it.
                    File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                    File appDir = new File(documentsDir, "ImgToTxt");

                    // If the folder cannot be created, only a toast is shown; the dialog is still
                    // dismissed below.
                    if (!appDir.exists() && !appDir.mkdirs()) {
                        Toast.makeText(context, "Failed to create directory", Toast.LENGTH_SHORT).show();
                    } else {
                        File txtFile = new File(appDir, filetxtName);

                        try (FileOutputStream fos = new FileOutputStream(txtFile)) {
                            // getBytes uses the platform default charset, which is UTF-8 on
                            // Android.
                            fos.write(content.getBytes());
                            Toast.makeText(getContext(), "File saved successfully!", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Toast.makeText(getContext(), "Error saving file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }else {
                    fileName = nameInput.getText().toString();
                    // Same contains check as the TXT branch, with ".pdf".
                    if (!fileName.contains(".pdf")) {
                        fileName = StringHelper.concat(fileName, ".pdf");
                    }

                    String text2 = text;

                    File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                    File appDir = new File(documentsDir, "ImgToTxt");
                    if (!appDir.exists() && !appDir.mkdirs()) {
                        Toast.makeText(context, "Failed to create directory", Toast.LENGTH_SHORT).show();
                    } else {
                        File file = new File(appDir, fileName);

                        // Save the string to the specified file as a PDF
                        try {
                            PdfDocument pdfDocument = new PdfDocument();
                            // Only this one page is created, so lines that extend past its bottom
                            // edge fall outside it.
                            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();// A4 size
                            PdfDocument.Page page = pdfDocument.startPage(pageInfo);

                            Canvas canvas = page.getCanvas();
                            TextPaint textPaint = new TextPaint();
                            textPaint.setColor(Color.BLACK);
                            textPaint.setTextSize(12);
                            // A width of page width minus 100 (495 for 595) together with the
                            // 50-point translate below leaves a 50-point margin on the left and
                            // right.
                            StaticLayout staticLayout = new StaticLayout(text2, textPaint, page.getInfo().getPageWidth() - 100, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);

                            // save and restore confine the 50,50 offset to the layout drawing.
                            canvas.save();
                            canvas.translate(50, 50);
                            staticLayout.draw(canvas);
                            canvas.restore();

                            // The page has to be finished before writeTo is called.
                            pdfDocument.finishPage(page);

                            FileOutputStream fos = new FileOutputStream(file);
                            pdfDocument.writeTo(fos);
                            fos.close();
                            pdfDocument.close();
                            Toast.makeText(getContext(), "File saved successfully", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Error saving file", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Runs after either format branch, whether the write succeeded or failed.
                dismiss();
            }
        });
    }
}
