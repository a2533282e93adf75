/*
 * Shows the language and currency choices as two horizontal lists, each item marked selected when
 * its value matches the stored setting. The list callbacks change only the in-memory choices;
 * done() saves both and then either returns to Profile or goes on to the account picker. An
 * adapter position is used directly as an index into languageValues or CURRENCIES, so those arrays
 * must stay aligned with the shown names and titles.
 */
package com.brarazo.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Currency;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.adapters.CurrencyAdapter;
import com.brarazo.ui.adapters.CurrencySelectAdapter;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the language and the currency. On the first run it goes on to the account picker; opened
 * from Profile (redirect 1) it returns RESULT_OK with "update" = "true". The redirect flag is read
 * and cleared on opening, so no way out leaves it set.
 */
@BindLayout(R.layout.activity_language_currency)
public class LanguageCurrencySelectionActivity extends AppActivity {

    /** The currency codes, in the order of R.array.pref_Currency_list_titles. */
    public static final String[] CURRENCIES = {"BHD", "USD", "KWD", "SAR", "QAR", "AED", "OMR"};
    /**
     * Display names, by index, for pref_Language_list_values; that array must not have more
     * entries than this one.
     */
    private static final String[] LANGUAGE_NAMES = {"English", "العربية"};

    @BindView(R.id.languages)
    RecyclerView languages;

    @BindView(R.id.currencies)
    RecyclerView currencies;

    private String[] languageValues;
    private String chosenLanguage;
    private String chosenCurrency;
    private boolean fromProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        // A redirect of 1 sets fromProfile to true, and the stored value becomes 0 on the next
        // line.
        fromProfile = settings.getRedirect() == 1;
        settings.setRedirect(0);
        languageValues = getResources().getStringArray(R.array.pref_Language_list_values);
        // These values seed the selection and are also what done() saves if the user picks
        // nothing.
        chosenLanguage = settings.getLanguage();
        chosenCurrency = settings.getCurrency();

        List<Currency> languageItems = new ArrayList<>();
        for (int i = 0; i < languageValues.length; i++) {
            Currency item = new Currency(LANGUAGE_NAMES[i]);
            // An item is selected when its value equals the stored language, for example
            // languageValues[1] selecting the second name.
            item.setSelected(languageValues[i].equals(chosenLanguage));
            languageItems.add(item);
        }
        languages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Only the choice is recorded here; nothing is saved until done().
        languages.setAdapter(new CurrencyAdapter(this, languageItems, (item, position) -> chosenLanguage = languageValues[position]));

        String[] titles = getResources().getStringArray(R.array.pref_Currency_list_titles);
        List<Currency> currencyItems = new ArrayList<>();
        for (int i = 0; i < CURRENCIES.length; i++) {
            // titles[i] is shown for CURRENCIES[i], so the titles array needs at least seven
            // entries.
            Currency item = new Currency(titles[i]);
            item.setSelected(CURRENCIES[i].equals(chosenCurrency));
            currencyItems.add(item);
        }
        currencies.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        currencies.setAdapter(new CurrencySelectAdapter(this, currencyItems, (item, position) -> chosenCurrency = CURRENCIES[position]));
        // Focus starts on the language row.
        languages.requestFocus();
    }

    @BindClick(R.id.done)
    public void done() {
        // Both values are saved before leaving, so the next screen's AppActivity.onCreate reads
        // the new language and currency.
        settings.setLanguage(chosenLanguage);
        settings.setCurrency(chosenCurrency);
        if (fromProfile) {
            setResult(RESULT_OK, new Intent().putExtra("update", "true"));
        } else {
            startActivity(new Intent(this, UserAccountActivity.class));
        }
        // Finishes in both branches, so this screen is not left on the back stack.
        finish();
    }
}
