/*
 * Displays text recognised from an image and lets the user edit, copy, share, save, file into a
 * list or delete it. onCreate picks an ML Kit recogniser from the stored script preference and
 * then sets up one of two modes: scan mode recognises the image and offers Save and Save to list,
 * while stored-entry mode shows read-only text with an edit button and a popup menu. It also loads
 * a banner and an interstitial ad. onClick routes the screen's buttons, and saves and updates run
 * as ImageStore tasks tagged with a method string. Their outcome returns to onSuccess or onError,
 * which dismiss the shared progress dialog and often close the screen. isScanResult and isEditing
 * decide what the save, share and back actions do.
 */
package com.brivarix.convert.activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.google.mlkit.vision.text.devanagari.DevanagariTextRecognizerOptions;
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions;
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.brivarix.convert.R;

import app.images.Analytics;
import app.images.ImageStore;
import app.images.ProgressDialog;

import app.history.ColoredSpinnerAdapter;

import app.ui.handlers.ListSpinnerSelectListener;
import app.ui.handlers.SaveToListClickListener;
import app.ui.handlers.TextResultButtonListener;
import app.ui.handlers.TextResultDismissListener;
import app.ui.handlers.TextResultEditDialogOpener;
import app.ui.handlers.TextResultFailureListener;
import app.ui.handlers.TextResultLoadCallback;
import app.ui.handlers.TextResultProgressCallback;
import app.ui.handlers.TextResultSuccessListener;
import app.ui.handlers.DeleteConfirmListener;
import app.ui.handlers.EmptyTextResultDialogListener;

import app.callbacks.ResultActionCallback;

import app.preferences.AppPreferences;

import databinding.ContentBinding;
import databinding.ResultViewBinding;

import app.model.EntryHolder;
import app.model.ImageItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Shows recognised text for a new scan (extra "ScanResult" holding the image Uri) or for a stored
 * entry (extra "Update", entry read from EntryHolder.item). Results of ImageStore tasks come back
 * through onSuccess and onError.
 */
public class TextResultActivity extends AppCompatActivity implements View.OnClickListener, ResultActionCallback, View.OnTouchListener {

    /**
     * Epoch milliseconds taken near the end of onCreate; shouldShowInterstitial measures its
     * 20-second wait from this moment.
     */
    public long startTime;
    /**
     * Method tags go to ImageStore with each task and come back as the method argument of
     * onSuccess. Their values must match the switch cases there.
     */
    private static final String METHOD_SAVE_TO_LIST = "save_to_list";
    private static final String METHOD_SAVE_DATA = "save_data";
    private static final String METHOD_UPDATE_DATA = "update_data";
    private static final String METHOD_DELETE_DATA = "delete_data";
    /**
     * Analytics event names; each one is passed to logEvent as both its first and second argument.
     */
    private static final String EVENT_SCAN_UPDATE = "SCAN_UPDATE";
    private static final String EVENT_SAVE_ERROR = "SAVE_ERROR";
    private static final String EVENT_SAVE_LIST = "SCAN_SAVE_LIST";
    private static final String EVENT_SCAN_SAVE = "SCAN_SAVE";

    public ResultViewBinding viewBinding;
    /**
     * Bound to the same root view as viewBinding, so both bindings reach views of one inflated
     * layout.
     */
    public ContentBinding contentBinding;

    /**
     * Shared singleton: Update mode reads the entry to show from its item, and every onSuccess
     * sets its reloadNeeded flag.
     */
    public EntryHolder entryHolder = EntryHolder.instance;
    public ImageStore entryRepository;
    public ProgressDialog progressHelper = ProgressDialog.instance;
    public Analytics analytics = Analytics.instance;
    public Uri imageUri;
    /**
     * Entry shown in Update mode. It is never set in scan mode, so only the non-scan branches read
     * it.
     */
    public ImageItem savedEntry;
    public boolean isScanResult = false;
    /**
     * True from tapping edit until Cancel or a successful update; while it is set, back is ignored
     * in stored-entry mode.
     */
    public boolean isEditing = false;
    public AppPreferences preferences = AppPreferences.instance;
    /**
     * Text captured when editing starts; Cancel writes it back into the field.
     */
    public String originalText = "";
    /**
     * Text that copy and share send, rather than the editor's live contents; in Update mode it
     * starts as the stored text and is refreshed after a successful update.
     */
    public String resultText = "";
    public TextRecognizer ocrEngine;
    public String listId = "";
    public String listName = "";
    /**
     * Rows of "ID" and "NAME" keys, rebuilt from the database each time the save-to-list sheet
     * opens.
     */
    public List<HashMap<String, String>> listItems = new ArrayList<>();
    public InterstitialAd interstitialAd;
    /**
     * Gates every interstitialAd.show call in this class, so the ad field is only read while this
     * is true.
     */
    public boolean shouldShowAd = false;
    /**
     * Set when the intent carries ListId; a new scan is then saved straight into that list and the
     * save-to-list button is hidden.
     */
    public boolean isFromList = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Enters edit mode: remembers the current text for Cancel, unlocks the field with the
        // cursor at the end, and swaps the edit and share buttons for the Cancel/Update pair.
        if (id == R.id.button_edit) {
            isEditing = true;
            originalText = contentBinding.resultEdit.getText().toString();
            contentBinding.resultEdit.setEnabled(true);
            contentBinding.resultEdit.setSelection(contentBinding.resultEdit.length());
            viewBinding.saveButton.setVisibility(View.VISIBLE);
            viewBinding.saveToListButton.setVisibility(View.VISIBLE);
            contentBinding.editFab.setVisibility(View.GONE);
            viewBinding.shareButton.setVisibility(View.GONE);
            return;
        }
        // In stored-entry mode this button reads Update and writes the edited text; in scan mode
        // it opens a sheet for choosing or creating a list.
        if (id == R.id.button_save_to_list) {
            int i = 0;
            if (!this.isScanResult) {
                String editText = this.contentBinding.resultEdit.getText().toString();
                // Unchanged text does nothing at all; empty text only shows a toast asking for
                // text.
                if (!editText.equals(this.savedEntry.text)) {
                    if (!editText.equalsIgnoreCase("")) {
                        this.progressHelper.showSafely();
                        // A fresh item carries the stored id and fields with only the text
                        // replaced, so savedEntry keeps its old text until onSuccess copies the
                        // new one in.
                        ImageItem imagedata = new ImageItem();
                        imagedata.id = this.savedEntry.id;
                        imagedata.name = this.savedEntry.name;
                        imagedata.text = this.contentBinding.resultEdit.getText().toString();
                        imagedata.type = this.savedEntry.type;
                        imagedata.listName = this.savedEntry.listName;
                        imagedata.listId = this.savedEntry.listId;
                        imagedata.image = this.savedEntry.image;
                        // Plain entries and list entries go through different tasks; the list task
                        // also receives the list id as its first argument. Both tag the call
                        // update_data, which lands in onSuccess case 1.
                        if (this.savedEntry.type.equalsIgnoreCase("type_text")) {
                            ImageStore imageStore = this.entryRepository;
                            Object[] objArr = new Object[2];
                            objArr[0] = imagedata;
                            objArr[1] = METHOD_UPDATE_DATA;
                            imageStore.new UpdateImageTask().execute(objArr);
                            return;
                        }
                        if (this.savedEntry.type.equalsIgnoreCase("type_list")) {
                            ImageStore imageStore2 = this.entryRepository;
                            Object[] objArr2 = new Object[3];
                            objArr2[0] = this.savedEntry.listId;
                            objArr2[1] = imagedata;
                            objArr2[2] = METHOD_UPDATE_DATA;
                            imageStore2.new UpdateDataTask().execute(objArr2);
                            return;
                        }
                        return;
                    }
                    Toast.makeText(this, getResources().getString(R.string.add_text), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
            // Scan mode: a bottom sheet offering existing list names or a new one.
            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.dialog_add_to_list);
            dialog.show();
            Spinner spinnerListName = dialog.findViewById(R.id.spinner_list_name);
            final EditText editListName = dialog.findViewById(R.id.edit_list_name);
            AppCompatButton buttonAddToList = dialog.findViewById(R.id.button_add_tolist);
            Button button = dialog.findViewById(R.id.button_cancel);
            // Starts disabled; the button is handed to the spinner listener together with the
            // choices and the name field.
            buttonAddToList.setEnabled(false);
            // The first two entries are fixed prompts (select, create new), so list names start at
            // position 2. With lists A and B the spinner holds [select, create new, A, B], and
            // position 2 matches listItems index 0.
            final ArrayList<String> spinnerArray = new ArrayList<>();
            spinnerArray.add(getResources().getString(R.string.select_list));
            spinnerArray.add(getResources().getString(R.string.create_new));
            // Collect every stored entry that belongs to a named list
            ArrayList<HashMap<String, String>> lists = new ArrayList<>();
            SQLiteDatabase readableDatabase = this.entryRepository.dbHelper.getReadableDatabase();
            try {
                // Reads every row of imageinfo, with no filter or ordering; rows outside a list
                // are skipped below.
                Cursor cursor = readableDatabase.query("imageinfo", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    if (!cursor.getString(cursor.getColumnIndex("listName")).equalsIgnoreCase("")) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ID", cursor.getString(cursor.getColumnIndex("listId")));
                        map.put("NAME", cursor.getString(cursor.getColumnIndex("listName")));
                        lists.add(map);
                    }
                }
                cursor.close();
            } catch (Exception e) {
            }
            // Replaces the rows from any earlier opening of the sheet.
            this.listItems = lists;
            while (i < this.listItems.size()) {
                spinnerArray.add(this.listItems.get(i).get("NAME"));
                i++;
            }
            spinnerListName.setAdapter(new ColoredSpinnerAdapter(this, R.layout.row_spinner_name, spinnerArray));
            spinnerListName.setOnItemSelectedListener(new ListSpinnerSelectListener(this, spinnerArray, editListName, buttonAddToList));
            // The add listener receives the name field and the sheet; the cancel listener receives
            // only the sheet.
            buttonAddToList.setOnClickListener(new SaveToListClickListener(this, editListName, dialog));
            button.setOnClickListener(new TextResultDismissListener(this, dialog));
            return;
        }
        // The two tabs toggle between the image view and the scrolling text, moving the dark
        // highlight and swapping the white and dark text colours.
        if (id == R.id.result_image) {
            this.viewBinding.imageTab.setBackground(getResources().getDrawable(R.drawable.back_button_dark));
            this.viewBinding.textTab.setBackground(null);
            this.contentBinding.resultImage.setVisibility(View.VISIBLE);
            this.contentBinding.resultScroll.setVisibility(View.GONE);
            this.viewBinding.textTab.setTextColor(getResources().getColor(R.color.text_color_dark));
            this.viewBinding.imageTab.setTextColor(getResources().getColor(R.color.white));
            return;
        }
        if (id == R.id.result_text) {
            this.viewBinding.textTab.setBackground(getResources().getDrawable(R.drawable.back_button_dark));
            this.viewBinding.imageTab.setBackground(null);
            this.contentBinding.resultImage.setVisibility(View.GONE);
            this.contentBinding.resultScroll.setVisibility(View.VISIBLE);
            this.viewBinding.textTab.setTextColor(getResources().getColor(R.color.white));
            this.viewBinding.imageTab.setTextColor(getResources().getColor(R.color.text_color_dark));
            return;
        }
        // In scan mode Save stores the image with the current text; in stored-entry mode this
        // button reads Cancel and leaves edit mode.
        if (id == R.id.button_save) {
            if (this.isScanResult) {
                this.progressHelper.showSafely();
                try {
                    // The full image is read again from the Uri and compressed as PNG, which is
                    // lossless, so the quality argument of 100 has no effect.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.imageUri);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] arrays = stream.toByteArray();
                    ImageItem imagedata2 = new ImageItem();
                    // These defaults describe a plain entry outside any list; isFromList overrides
                    // them below.
                    imagedata2.name = "";
                    imagedata2.text = this.contentBinding.resultEdit.getText().toString();
                    imagedata2.image = arrays;
                    imagedata2.type = "type_text";
                    imagedata2.listName = "";
                    imagedata2.listId = "";
                    if (isFromList) {
                        imagedata2.type = "type_list";
                        imagedata2.name = listName;
                        imagedata2.listName = listName;
                        imagedata2.listId = listId;
                        // Tagged save_to_list, so success lands in onSuccess case 3 rather than
                        // the plain save case.
                        this.entryRepository.saveToTableAsync(this.listId, imagedata2, METHOD_SAVE_TO_LIST);
                        return;
                    }
                    ImageStore imageStore3 = this.entryRepository;
                    Object[] objArr3 = new Object[2];
                    objArr3[0] = imagedata2;
                    objArr3[1] = METHOD_SAVE_DATA;
                    // Tagged save_data, so success lands in onSuccess case 2, which closes the
                    // screen after one second.
                    imageStore3.new SaveImageTask().execute(objArr3);
                    return;
                } catch (Exception e) {
                    onError(e.getLocalizedMessage(), METHOD_SAVE_DATA);
                    return;
                }
            }
            this.isEditing = false;
            // Cancel restores the text captured when editing began and locks the field again.
            this.contentBinding.resultEdit.setText(this.originalText);
            this.contentBinding.resultEdit.setEnabled(false);
            this.contentBinding.editFab.setVisibility(View.VISIBLE);
            this.viewBinding.saveButton.setVisibility(View.GONE);
            this.viewBinding.saveToListButton.setVisibility(View.GONE);
            this.viewBinding.shareButton.setVisibility(View.VISIBLE);
            return;
        }
        // Share sends the text directly for a new scan; for a stored entry the same button shows a
        // menu icon and opens the popup with copy, share and delete.
        if (id == R.id.image_copy_text) {
            copyText();
        } else if (id == R.id.image_share_text) {
            if (this.isScanResult) {
                shareText();
            } else {
                showMenuOptions(this.viewBinding.shareButton);
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.viewBinding = ResultViewBinding.inflate(getLayoutInflater());
        // ContentBinding is bound to the root that ResultViewBinding inflated, so one layout
        // serves both.
        this.contentBinding = ContentBinding.bind(viewBinding.root);
        setContentView(viewBinding.root);
        analytics.init(this);
        viewBinding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        viewBinding.toolbar.setNavigationOnClickListener(new TextResultButtonListener(this));
        entryRepository = ImageStore.instance;
        // The store receives this activity twice; it is also the ResultActionCallback whose
        // onSuccess and onError receive task results.
        entryRepository.init(this, this);
        progressHelper.init(this);
        preferences.init(this);
        // The stored script code picks the recogniser: "Deva", "Jpan", "Kore" and "Hans/Hant"
        // select Devanagari, Japanese, Korean and Chinese, and anything else, including a missing
        // value, gives the Latin default. For example "Jpan" yields the Japanese options.
        String script = preferences.prefs.getString("script", "");
        this.ocrEngine = TextRecognition.getClient(
                script.equals("Deva") ? new DevanagariTextRecognizerOptions.Builder().build() :
                        script.equals("Jpan") ? new JapaneseTextRecognizerOptions.Builder().build() :
                                script.equals("Kore") ? new KoreanTextRecognizerOptions.Builder().build() :
                                        script.equals("Hans/Hant") ? new ChineseTextRecognizerOptions.Builder().build() :
                                                TextRecognizerOptions.DEFAULT_OPTIONS
        );
        if (getIntent().hasExtra("ScanResult")) {
            this.isScanResult = true;
            this.imageUri = (Uri) getIntent().getParcelableExtra("ScanResult");
            try {
                this.viewBinding.progressBar.setVisibility(View.VISIBLE);
                this.contentBinding.resultImage.setImageURI(this.imageUri);
                // An unreadable Uri throws here. Recognition never starts, so the bar is hidden
                // and the error shown.
                InputImage inputImage = InputImage.fromFilePath(this, this.imageUri);
                // Recognition runs asynchronously; the result or failure reaches the listeners,
                // which receive this activity.
                this.ocrEngine.process(inputImage).addOnSuccessListener(new TextResultSuccessListener(this)).addOnFailureListener(new TextResultFailureListener(this));
            } catch (Exception e) {
                this.viewBinding.progressBar.setVisibility(View.GONE);
                new TextResultFailureListener(this).onFailure(e);
            }
            // Scan mode shows Save and Save to list at once, since there is no stored text to edit
            // first.
            this.viewBinding.saveButton.setText(getResources().getString(R.string.save));
            this.viewBinding.saveToListButton.setText(getResources().getString(R.string.save_to_list));
            this.viewBinding.saveButton.setVisibility(View.VISIBLE);
            this.viewBinding.saveToListButton.setVisibility(View.VISIBLE);
            this.contentBinding.editFab.setVisibility(View.GONE);
        } else if (getIntent().hasExtra("Update")) {
            // The shared holder must already hold the entry when the screen starts; its stored
            // bytes are decoded for the image tab.
            this.savedEntry = this.entryHolder.item;
            this.contentBinding.resultImage.setImageBitmap(BitmapFactory.decodeByteArray(this.savedEntry.image, 0, this.savedEntry.image.length));
            this.resultText = this.savedEntry.text;
            this.contentBinding.resultEdit.setText(this.savedEntry.text);
            this.contentBinding.resultEdit.setEnabled(false);
            // The left button is restyled as an outlined Cancel and the right one becomes Update,
            // both hidden until edit is tapped; copy is hidden because the menu offers it.
            this.viewBinding.saveButton.setBackgroundResource(R.drawable.back_outline);
            this.viewBinding.saveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            this.viewBinding.saveButton.setText(getResources().getString(R.string.cancel));
            this.viewBinding.saveToListButton.setText(getResources().getString(R.string.update));
            this.viewBinding.saveButton.setVisibility(View.GONE);
            this.viewBinding.saveToListButton.setVisibility(View.GONE);
            this.contentBinding.editFab.setVisibility(View.VISIBLE);
            this.viewBinding.copyButton.setVisibility(View.GONE);
            this.viewBinding.shareButton.setImageResource(R.drawable.ic_menu);
            this.viewBinding.shareButton.setColorFilter(getResources().getColor(R.color.black));
        }
        // Checked independently of the two modes above; list details come from the ListId and
        // ListName extras.
        if (getIntent().hasExtra("ListId")) {
            this.listId = getIntent().getExtras().getString("ListId");
            this.listName = getIntent().getExtras().getString("ListName");
            this.isFromList = true;
            this.viewBinding.saveToListButton.setVisibility(View.GONE);
        }
        this.viewBinding.saveButton.setOnClickListener(this);
        this.viewBinding.saveToListButton.setOnClickListener(this);
        this.viewBinding.copyButton.setOnClickListener(this);
        this.viewBinding.shareButton.setOnClickListener(this);
        this.viewBinding.textTab.setOnClickListener(this);
        this.viewBinding.imageTab.setOnClickListener(this);
        this.contentBinding.editFab.setOnClickListener(this);

        AdView banner = new AdView(this);
        banner.setAdUnitId(getString(R.string.banner_id));
        this.viewBinding.bannerContainer.addView(banner);
        AdRequest adRequest = new AdRequest.Builder().build();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The adaptive banner needs the screen width in dp: 1080 pixels at density 2.625 gives
        // 411.
        banner.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density)));
        banner.setAdListener(new TextResultProgressCallback(this, banner));
        banner.loadAd(adRequest);

        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        // The load callback receives this activity.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_id), interstitialAdRequest, new TextResultLoadCallback(this));

        this.startTime = Calendar.getInstance().getTimeInMillis();
        // commit writes the flag synchronously before onCreate returns.
        this.preferences.editor.putBoolean("is_converted", true);
        this.preferences.editor.commit();
        this.viewBinding.backButton.setOnClickListener(new TextResultEditDialogOpener(this));
    }

    /**
     * Scan mode asks for confirmation before leaving; a stored entry closes at once unless it is
     * in edit mode, where back does nothing.
     */
    public void handleBackPress() {
        if (this.isScanResult) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.are_you_want_to_exit));
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The interstitial shows only when at least 20 seconds have passed since setup
                    // and shouldShowAd is set; finish runs either way.
                    if (TextResultActivity.this.shouldShowInterstitial() && TextResultActivity.this.shouldShowAd) {
                        TextResultActivity.this.interstitialAd.show(TextResultActivity.this);
                    }
                    TextResultActivity.this.finish();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else if (!this.isEditing) {
            if (shouldShowInterstitial() && this.shouldShowAd) {
                this.interstitialAd.show(this);
            }
            finish();
        }
    }

    public void copyText() {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", this.resultText));
        Toast.makeText(this, getResources().getString(R.string.text_copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    public void shareText() {
        // Plain-text send intent wrapped in a chooser so the user picks the target app.
        Intent sendIntent = new Intent();
        sendIntent.setAction("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.TEXT", this.resultText);
        startActivity(Intent.createChooser(sendIntent, "Share using..."));
    }

    /**
     * True once 20000 ms (20 seconds) have passed since startTime: for example, back pressed at
     * startTime + 15000 gives false, and at startTime + 25000 gives true.
     */
    public boolean shouldShowInterstitial() {
        if (Calendar.getInstance().getTimeInMillis() - this.startTime >= 20000) {
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(String result, String method) {
        int handler;
        // Set for every tag, including unknown ones, so the holder's reloadNeeded flag reflects
        // any completed task.
        this.entryHolder.reloadNeeded = true;
        // Maps the method tag to a small index, which the second switch then dispatches on.
        switch (method) {
            case METHOD_DELETE_DATA:
                handler = 0;
                break;
            case METHOD_UPDATE_DATA:
                handler = 1;
                break;
            case METHOD_SAVE_DATA:
                handler = 2;
                break;
            case METHOD_SAVE_TO_LIST:
                handler = 3;
                break;
            default:
                handler = -1;
                break;
        }
        switch (handler) {
            // After a delete the entry no longer exists, so the screen closes at once.
            case 0:
                this.progressHelper.dismissSafely();
                Toast.makeText(this, getResources().getString(R.string.entry_deleted), Toast.LENGTH_SHORT).show();
                finish();
                return;
            // After an update the screen stays open: it leaves edit mode while keeping the edited
            // text, which becomes the new copy and share text.
            case 1:
                this.analytics.logEvent(EVENT_SCAN_UPDATE, EVENT_SCAN_UPDATE);
                this.progressHelper.dismissSafely();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TextResultActivity.this, TextResultActivity.this.getResources().getString(R.string.text_updated), Toast.LENGTH_SHORT).show();
                    }
                });
                this.isEditing = false;
                this.contentBinding.resultEdit.setEnabled(false);
                this.contentBinding.editFab.setVisibility(View.VISIBLE);
                this.viewBinding.saveButton.setVisibility(View.GONE);
                this.viewBinding.saveToListButton.setVisibility(View.GONE);
                this.resultText = this.contentBinding.resultEdit.getText().toString();
                // The stored text changed, so the next Update compares against it.
                this.savedEntry.text = this.resultText;
                this.viewBinding.shareButton.setVisibility(View.VISIBLE);
                return;
            // After a new save, the dialog, toast and any ad wait one second, then the screen
            // finishes; unlike the back path, this ad check ignores the 20-second wait.
            case 2:
                this.analytics.logEvent(EVENT_SCAN_SAVE, EVENT_SCAN_SAVE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextResultActivity.this.progressHelper.dismissSafely();
                        TextResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TextResultActivity.this, TextResultActivity.this.getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                                if (TextResultActivity.this.shouldShowAd) {
                                    TextResultActivity.this.interstitialAd.show(TextResultActivity.this);
                                }
                            }
                        });
                        TextResultActivity.this.finish();
                    }
                }, 1000);
                return;
            // Same one-second close as case 2, with a saved-to-list toast.
            case 3:
                this.analytics.logEvent(EVENT_SAVE_LIST, EVENT_SAVE_LIST);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextResultActivity.this.progressHelper.dismissSafely();
                        TextResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TextResultActivity.this, TextResultActivity.this.getResources().getString(R.string.saved_to_list), Toast.LENGTH_SHORT).show();
                                if (TextResultActivity.this.shouldShowAd) {
                                    TextResultActivity.this.interstitialAd.show(TextResultActivity.this);
                                }
                            }
                        });
                        TextResultActivity.this.finish();
                    }
                }, 1000);
                return;
            // Unknown tags only set the reload flag.
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the recogniser created in onCreate.
        this.ocrEngine.close();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so the touch is not consumed and other handlers still receive it.
        return false;
    }

    @Override
    public void onError(final String result, String method) {
        // Any failed task lands here: the progress dialog is dismissed and the error text is
        // shown; the method tag is not used.
        this.progressHelper.dismissSafely();
        this.analytics.logEvent(EVENT_SAVE_ERROR, EVENT_SAVE_ERROR);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Concatenating with "" means a null message is shown as the word "null".
                Toast.makeText(TextResultActivity.this, "" + result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showMenuOptions(View v) {
        // Popup anchored to the share button in stored-entry mode.
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.menu_text_details, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_copy_text) {
                    TextResultActivity.this.copyText();
                } else if (id == R.id.menu_share_text) {
                    TextResultActivity.this.shareText();
                } else if (id == R.id.menu_delete_text) {
                    TextResultActivity.this.showDeleteDialog();
                }
                // Every item, including an unmatched one, is reported as handled.
                return true;
            }
        });
        popup.show();
    }

    private void showDeleteDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.do_you_want_to_delete_entry));
        // Yes hands the deletion to DeleteConfirmListener; a result tagged delete_data reaches
        // onSuccess case 0, which closes the screen.
        builder.setPositiveButton(getResources().getString(R.string.yes), new DeleteConfirmListener(this));
        builder.setNegativeButton(getResources().getString(R.string.no), new EmptyTextResultDialogListener(this));
        builder.show();
    }
}
