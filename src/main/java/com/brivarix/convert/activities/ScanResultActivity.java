/*
 * Shows an image whose Uri arrives in the "ScanResult" extra, runs ML Kit Latin text recognition
 * on it, and lets the user switch between image and text tabs, edit the text, copy or share it,
 * and save it. Recognition outcomes go to ScanResultSuccessListener and ScanResultFailureListener,
 * each given this activity. Saving runs in SaveTask, which shows the shared progress dialog,
 * encodes the picture as PNG and hands an ImageItem to ImageStore with the tag "save_to_list".
 * ImageStore then calls onSuccess or onError here, which dismiss the dialog, and success also
 * closes the screen. Back presses ask for confirmation before finishing.
 */
package com.brivarix.convert.activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.brivarix.convert.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import databinding.ContentBinding;

import java.io.ByteArrayOutputStream;

import app.images.ImageStore;
import app.images.ProgressDialog;

import app.ui.handlers.ScanResultButtonListener;
import app.ui.handlers.ScanResultFailureListener;
import app.ui.handlers.ScanResultSuccessListener;

import app.callbacks.ResultActionCallback;

import databinding.ResultViewBinding;

import app.model.ImageItem;

public class ScanResultActivity extends AppCompatActivity implements View.OnClickListener, ResultActionCallback {

    public ResultViewBinding layoutBinding;
    public ContentBinding contentBinding;

    public Uri scanUri;
    /**
     * Created in onCreate and closed in onDestroy.
     */
    public TextRecognizer textRepository;

    public ImageStore listSaver;
    public ProgressDialog loadingState = ProgressDialog.instance;
    /**
     * Copy and share send this value, not whatever the edit field currently shows.
     */
    public String resultText = "";

    /**
     * Filled from the "ListId" and "ListName" extras and stored in the saved ImageItem.
     */
    public String listId = "";
    public String listName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutBinding = ResultViewBinding.inflate(getLayoutInflater());
        // Bound to the root of the layout just inflated, so both bindings address the same view
        // tree without a second inflation.
        contentBinding = ContentBinding.bind(layoutBinding.getRoot());

        setContentView(layoutBinding.getRoot());


        layoutBinding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        layoutBinding.toolbar.setNavigationOnClickListener(
                new ScanResultButtonListener(ScanResultActivity.this)
        );

        textRepository = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        listSaver = ImageStore.instance;
        // Both arguments are this activity, which is also the ResultActionCallback that receives
        // onSuccess and onError.
        listSaver.init(this, this);
        loadingState.init(this);

        if (getIntent().hasExtra("ScanResult")) {
            scanUri = getIntent().getParcelableExtra("ScanResult");

            // Bundle.getString returns null when a key is absent, so these may become null and
            // replace the empty defaults.
            listId = getIntent().getExtras().getString("ListId");
            listName = getIntent().getExtras().getString("ListName");


            try {
                contentBinding.resultImage.setImageURI(scanUri);
                layoutBinding.imageContainer.setVisibility(View.VISIBLE);


                // fromFilePath throws IOException when the Uri cannot be opened, which lands in
                // the catch below; recognition itself runs asynchronously and reports later
                // through the listeners.
                final InputImage inputImage = InputImage.fromFilePath(this, scanUri);
                textRepository.process(inputImage)
                        .addOnSuccessListener(new ScanResultSuccessListener(ScanResultActivity.this))
                        .addOnFailureListener(new ScanResultFailureListener(ScanResultActivity.this));
            }catch (Exception e) {
                // an image that cannot be read leaves the result empty and shows why
                new ScanResultFailureListener(ScanResultActivity.this).onFailure(e);
            }

            // The screen starts in view mode; the edit case in onClick enables the text field and
            // shows the edit bar and save button.
            layoutBinding.editBar.setVisibility(View.GONE);
            contentBinding.editFab.setVisibility(View.GONE);
        }
        layoutBinding.saveButton.setOnClickListener(this);
        layoutBinding.editButton.setOnClickListener(this);
        layoutBinding.copyButton.setOnClickListener(this);
        layoutBinding.resultTextTab.setOnClickListener(this);
        layoutBinding.resultImageTab.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The two tab cases swap which of the image and the scrolling text is visible and move the
        // highlight background to the chosen tab.
        switch (v.getId()) {
            case R.id.result_image:
                layoutBinding.resultImageTab.setBackground(getResources().getDrawable(R.drawable.back_button_light));
                layoutBinding.resultTextTab.setBackground(null);
                contentBinding.resultImage.setVisibility(View.VISIBLE);
                contentBinding.resultScroll.setVisibility(View.GONE);
                break;
            case R.id.result_text:
                layoutBinding.resultTextTab.setBackground(getResources().getDrawable(R.drawable.back_button_light));
                layoutBinding.resultImageTab.setBackground(null);
                contentBinding.resultImage.setVisibility(View.GONE);
                contentBinding.resultScroll.setVisibility(View.VISIBLE);
                break;
            case R.id.button_save:
                SaveTask saveTask = new SaveTask();
                saveTask.execute();
                break;
            case R.id.button_edit:
                contentBinding.editText.setEnabled(true);
                // Puts the cursor after the last character so typing continues the recognised
                // text.
                contentBinding.editText.setSelection(contentBinding.editText.length());
                layoutBinding.saveButton.setVisibility(View.VISIBLE);
                layoutBinding.editBar.setVisibility(View.VISIBLE);
                contentBinding.editFab.setVisibility(View.GONE);
                break;
            case R.id.image_copy_text:
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                // The label is empty; the clip carries only resultText.
                ClipData clip = ClipData.newPlainText("", resultText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, getResources().getString(R.string.text_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                break;
            case R.id.image_share_text:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, resultText);
                sendIntent.setType("text/plain");
                // createChooser makes Android show the app picker every time instead of reusing a
                // remembered default.
                startActivity(Intent.createChooser(sendIntent, "Share using..."));
                break;
        }

    }


    /**
     * Shows the progress dialog before the work starts. It is dismissed in onSuccess or
     * onError, not in onPostExecute.
     */
    public class SaveTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingState.showSafely();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


        }

        @Override
        public Void doInBackground(Void... voids) {
            try {


                // Runs off the UI thread because decoding the full picture through the content
                // resolver can be slow; an unreadable Uri throws into the catch below.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), scanUri);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect; the whole encoded image
                // is then held in memory as a byte array.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                byte[] data = baos.toByteArray();



                ImageItem item = new ImageItem();
                item.name = listName;
                item.type = "type_list";
                item.listId = listId;
                item.listName = listName;
                item.image = data;
                // Reads the field at save time, so the user's edits are what get stored.
                item.text = contentBinding.editText.getText().toString();


                // This tag comes back as xData and must match the case in onSuccess.
                listSaver.saveToTableAsync(listId, item, "save_to_list");
            } catch (final Exception e) {
                // a picture that cannot be read is reported like a failed save
                runOnUiThread(new Runnable() {
                    public void run() {
                        onError(e.getLocalizedMessage(), "save_to_list");
                    }
                });
            }

            // There is no result to pass on; completion is reported through the
            // ResultActionCallback methods instead.
            return null;
        }

    }


    @Override
    public void onSuccess(String resultType, String xData) {

        // Only the "save_to_list" tag is handled; any other xData returns without dismissing the
        // dialog.
        switch (xData) {
            case "save_to_list":
                loadingState.dismissSafely();
                // finish only schedules the close, so the toast created after it still appears.
                finish();
                Toast.makeText(ScanResultActivity.this, getResources().getString(R.string.data_saved), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void onError(String message, String xData) {
        loadingState.dismissSafely();
        // Concatenating with "" turns a null message into the text "null".
        Toast.makeText(ScanResultActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, so the screen closes only if the user confirms.
        showExitDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the recognizer created in onCreate.
        textRepository.close();
    }


    public void showExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ScanResultActivity.this);
        dialogBuilder.setMessage(getResources().getString(R.string.are_you_want_to_exit));


        dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                finish();
            }
        });
        // The negative button adds no action; AlertDialog dismisses itself on any button press.
        dialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }


}
