// Stands in for com.rilixtech.widget.countrycodepicker.CountryCodePicker (rilixtech CountryCodePicker): a
// TextView showing the selected country as "IN +91"; a click offers every region libphonenumber knows.
// The default country is IN; setCountryForNameCode selects a country, or the default for an unknown code.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The label and the choices show only region codes and dial codes, without the country names and
 * flags the library's picker shows, and setText here replaces any text set on the view.
 */
public class CountryCodePicker extends TextView {
    private final Country defaultCountry = Country.forNameCode("IN");
    private Country selectedCountry;
    private OnCountryChangeListener onCountryChangeListener;

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        select(defaultCountry);
        setOnClickListener(v -> showChoices());
    }

    public void setCountryForNameCode(String nameCode) {
        Country country = Country.forNameCode(nameCode);
        select(country != null ? country : defaultCountry);
    }

    public String getDefaultCountryCodeWithPlus() {
        return "+" + defaultCountry.phoneCode;
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + selectedCountry.phoneCode;
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    private void select(Country country) {
        selectedCountry = country;
        setText(country.nameCode + " +" + country.phoneCode);
        if (onCountryChangeListener != null) {
            onCountryChangeListener.onCountrySelected(country);
        }
    }

    private void showChoices() {
        final List<Country> countries = new ArrayList<>();
        List<String> regions = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
        Collections.sort(regions);
        String[] labels = new String[regions.size()];
        for (int i = 0; i < labels.length; i++) {
            Country country = Country.forNameCode(regions.get(i));
            countries.add(country);
            labels[i] = country.nameCode + " +" + country.phoneCode;
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> select(countries.get(which)))
                .show();
    }
}
