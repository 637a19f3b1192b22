// Stands in for com.rilixtech.widget.countrycodepicker.Country (rilixtech CountryCodePicker): a region
// with its dial code from libphonenumber.
package com.rilixtech.widget.countrycodepicker;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class Country {
    final String nameCode;
    final int phoneCode;

    private Country(String nameCode, int phoneCode) {
        this.nameCode = nameCode;
        this.phoneCode = phoneCode;
    }

    /** The country of a region code such as "IN", or null when libphonenumber knows no dial code for it. */
    static Country forNameCode(String nameCode) {
        if (nameCode == null) return null;
        String region = nameCode.toUpperCase(Locale.ROOT);
        int phoneCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
        return phoneCode == 0 ? null : new Country(region, phoneCode);
    }
}
