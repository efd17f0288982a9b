/*
 * Prepares the language list at startup, then moves on. Four string arrays are read from resources
 * in onCreate, combined index by index into LanguageItem objects in a background task, and
 * published to the shared EntryHolder. On first run it stores the device language and its script
 * in AppPreferences when that language is listed, then posts SplashNavigateTask to run after one
 * second.
 */
package com.brivarix.convert.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brivarix.convert.R;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.handlers.SplashNavigateTask;

import app.preferences.AppPreferences;

import app.model.EntryHolder;
import models.LanguageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    public AppPreferences preferences = AppPreferences.instance;
    public EntryHolder appState = EntryHolder.instance;
    /**
     * These four lists are parallel: entry i of each describes the same language, and the loop is
     * sized by languageNames, so the other arrays must be at least as long.
     */
    public List<String> languageNames = new ArrayList();
    public List<String> languages = new ArrayList();
    public List<String> languageCodes = new ArrayList();
    public List<String> scripts = new ArrayList<>();
    public List<LanguageItem> languageItems = new ArrayList<>();

    public String currentLanguageCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        preferences.init(SplashActivity.this);

        // A bare language code such as "en", without region, matched exactly against code_list.
        currentLanguageCode = Locale.getDefault().getLanguage();

        Log.e("Code", currentLanguageCode);

        scripts.addAll(Arrays.asList(getResources().getStringArray(R.array.script_list)));
        languageCodes.addAll(Arrays.asList(getResources().getStringArray(R.array.code_list)));
        languages.addAll(Arrays.asList(getResources().getStringArray(R.array.language_list)));
        languageNames.addAll(Arrays.asList(getResources().getStringArray(R.array.language_name_list)));


        LoadLanguagesTask loadLanguagesTask = new LoadLanguagesTask();
        loadLanguagesTask.execute();

    }

    public class LoadLanguagesTask extends AsyncTask<Void, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            // Assigns the lists themselves, so EntryHolder sees the trimmed and relabelled entries
            // built in doInBackground.
            appState.languages = languageItems;
            appState.names = languageNames;

            // on first launch, adopt the device language when it is supported
            if (languageCodes.contains(currentLanguageCode)) {
                // An empty stored code means no language has been chosen yet, so an existing
                // choice is never overwritten.
                if (preferences.prefs.getString("language_code", "").equals("")) {
                    preferences.editor.putString("language_code", currentLanguageCode);
                    preferences.editor.commit();
                    // languageItems was filled in the same order as languageCodes, so this index
                    // picks the matching script; a match at index 2 takes
                    // languageItems.get(2).script.
                    int index = languageCodes.indexOf(currentLanguageCode);
                    preferences.editor.putString("script", languageItems.get(index).script);
                    preferences.editor.commit();
                }
            }





            Handler handler = new Handler();
            // Created in onPostExecute, so the Handler uses the main thread and the navigation
            // task runs there after 1000 ms.
            handler.postDelayed(new SplashNavigateTask(SplashActivity.this), 1000);

        }

        @Override
        public String doInBackground(Void... voids) {
            getAssets();


            for (int i = 0; i < languageNames.size(); i++) {

                LanguageItem languageItem = new LanguageItem();
                languageItem.name = languageNames.get(i).trim();
                languageItem.code = languageCodes.get(i).trim();
                languageItem.language = languages.get(i).trim();
                languageItem.script = scripts.get(i).trim();

                // The shown name gains the language in brackets, so name "A" and language "B"
                // become "A(B)"; the other lists keep trimmed values so later lookups match
                // without surrounding spaces.
                languageNames.set(i, languageItem.name+"("+languageItem.language+")");
                languageCodes.set(i, languageItem.code);
                languages.set(i, languageItem.language);
                scripts.set(i, languageItem.script);

                languageItems.add(languageItem);

            }


            return "";
        }
    }
}
