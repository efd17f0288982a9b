/*
 * Builds a plain list from the names in the shared state. A tap stores the matching language's
 * code and script in the app settings and then finishes. names and languages are read at the same
 * position, so they must be in the same order and of equal length.
 */
package com.brivarix.convert.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.EntryHolder;
import app.preferences.AppPreferences;
import models.LanguageItem;

/**
 * Lists the languages SplashActivity published. A choice stores its language_code and script,
 * which pick TextResultActivity's recogniser, and closes the screen.
 */
public class ActivityLanguage extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public EntryHolder appState = EntryHolder.instance;
    public AppPreferences preferences = AppPreferences.instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before editor is used in onItemClick.
        preferences.init(this);
        ListView languageList = new ListView(this);
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appState.names));
        languageList.setOnItemClickListener(this);
        setContentView(languageList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanguageItem language = appState.languages.get(position);
        preferences.editor.putString("language_code", language.code);
        preferences.editor.putString("script", language.script);
        // commit writes synchronously, so the choice is stored before the screen closes.
        preferences.editor.commit();
        finish();
    }
}
