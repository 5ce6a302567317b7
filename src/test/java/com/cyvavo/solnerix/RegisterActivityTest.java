/*
 * Exercises the registration screen. It covers filling the address from the device location
 * through a shadowed Geocoder, the form's validation order, the birth-weight dialog in both unit
 * systems, and a full sign-up that the backend records. Tests drive views and dialogs directly,
 * read dialogs through ShadowDialog, and idle the main looper where a result is posted rather than
 * applied at once. The language chosen on the form is expected to change the app locale and
 * LanguageManager straight away.
 */
package com.cyvavo.solnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvavo.utils.LanguageManager;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

public class RegisterActivityTest extends AppTestCase {

    /** The device's geocoder, answering one address for any place. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryName("Switzerland");
            address.setAdminArea("Bern");
            address.setSubAdminArea("Thun");
            address.setPostalCode("3600");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * Starts RegisterActivity through the inherited start helper.
     */
    private RegisterActivity registerScreen() {
        return start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
    }

    /**
     * Casting to TextView lets the same helper fill EditText fields, since EditText extends
     * TextView.
     */
    private static void set(RegisterActivity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Opens the date picker through the birth-date field and confirms it. The month argument of
     * updateDate is zero-based, so 0 means the first month, which the backend later stores as 01.
     */
    private static void pickBirthDate(RegisterActivity screen) {
        screen.findViewById(R.id.edtBabayDob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen date reaches the form through a posted callback, so the main looper is idled
        // before the caller checks the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void registrationSendsTheFormWithTheDeviceAddressAndLanguage() {
        // The location is served as the last known network fix while the network provider is
        // enabled, so the screen can read it once permission arrives.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(46.75);
        here.setLongitude(7.63);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        RegisterActivity screen = registerScreen();
        // the user allows the location
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(1, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { 0, 0 });
        // The city comes from the shadowed address's sub-admin area, and the country field is
        // disabled once filled.
        assertEquals("Thun", ((EditText) screen.findViewById(R.id.edtCity)).getText().toString());
        assertFalse(screen.findViewById(R.id.edtCountry).isEnabled());

        set(screen, R.id.edtName, "Anna Parent");
        set(screen, R.id.edtEmail, EMAIL);
        set(screen, R.id.edtPassword, PASSWORD);
        ((Spinner) screen.findViewById(R.id.chooseLanguage)).setSelection(2);
        set(screen, R.id.edtBabyName, "Mia");
        pickBirthDate(screen);
        // In the weight dialog, the field whose id ends in _ounce supplies the first number and
        // the _pounds field the second, so 7 and 4 are shown as "7 lb 4 oz".
        screen.findViewById(R.id.baby_weight).performClick();
        Dialog weight = ShadowDialog.getLatestDialog();
        ((EditText) weight.findViewById(R.id.edtDoctorDiaperWeight_ounce)).setText("7");
        ((EditText) weight.findViewById(R.id.edtDoctorDiaperWeight_pounds)).setText("4");
        weight.findViewById(R.id.save_btn).performClick();
        assertEquals("7 lb 4 oz", ((TextView) screen.findViewById(R.id.text_view_weight)).getText().toString());

        // the chosen language applies at once
        assertEquals("Du bist registriert. Bitte melde dich an.", messageAfterClick(screen.findViewById(R.id.btnSignUpReg)));
        // Position 2 of the language spinner is stored on the account as "German". The zip code
        // comes from the shadowed address, not from typing.
        backend.BackendServer.Account account = backend.accounts.get(EMAIL);
        assertEquals("3600", account.get("zipcode"));
        assertEquals("German", account.get("language"));
        // The first baby of the account holds the picked date in year-month-day form and the
        // weight text exactly as displayed.
        assertEquals("2026-01-15", account.babies.get(0).get("dob"));
        assertEquals("7 lb 4 oz", account.babies.get(0).get("birth_weight"));
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", new LanguageManager(app).getLanguage());
        assertEquals("free", new SessionManager(app).getFlag());
        // Confirming the success dialog and idling the looper leads to the login screen.
        messageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void eachValidationMessageComesInItsOrder() {
        // The account for EMAIL already exists, so a form that passes every local check is still
        // refused by the backend at the end.
        register();
        RegisterActivity screen = registerScreen();
        // Each row holds a field id, a bad value, the expected message and the value to put back.
        // A null leaves the bad value in place, because the next row for the same field overwrites
        // it. The 41-character password gives no_long_pass, and the 5-character one gives
        // no_small_pass.
        Object[][] steps = {
            { R.id.edtName, "", R.string.no_name, "Anna" }, { R.id.edtName, "Ann4", R.string.no_valid_name, "Anna" },
            { R.id.edtEmail, "", R.string.no_email, null }, { R.id.edtEmail, "1anna@x.example", R.string.invalid_mail_letter, null },
            { R.id.edtEmail, "anna@", R.string.invalid_mail, EMAIL }, { R.id.edtPassword, "", R.string.no_password, null },
            { R.id.edtPassword, "12345", R.string.no_small_pass, null },
            { R.id.edtPassword, "12345678901234567890123456789012345678901", R.string.no_long_pass, PASSWORD },
            { R.id.edtCountry, "", R.string.no_country, null }, { R.id.edtCountry, "CH1", R.string.no_valid_country, "Switzerland" },
            { R.id.edtState, "", R.string.no_state, null }, { R.id.edtState, "B3rn", R.string.no_valid_state, "Bern" },
            { R.id.edtCity, "", R.string.no_city, null }, { R.id.edtCity, "Th0n", R.string.no_valid_city, "Thun" },
            { R.id.edtZipCode, "", R.string.no_zipcode, "3600" }, { R.id.edtBabyName, "", R.string.no_language, null },
        };
        // Fields are filled in row order, so at each click every earlier field is valid and later
        // ones are still blank. Each expected message therefore shows that field is checked before
        // all later ones.
        for (Object[] step : steps) {
            set(screen, (Integer) step[0], (String) step[1]);
            assertEquals(app.getString((Integer) step[2]), messageAfterClick(screen.findViewById(R.id.btnSignUpReg)));
            if (step[3] != null) {
                set(screen, (Integer) step[0], (String) step[3]);
            }
        }
        ((Spinner) screen.findViewById(R.id.chooseLanguage)).setSelection(1);
        // Choosing a language moves the failure on to the empty baby name. The last table row
        // blanked that name yet expected no_language, which shows the spinner is checked first.
        assertEquals(app.getString(R.string.no_baby_name), messageAfterClick(screen.findViewById(R.id.btnSignUpReg)));
        set(screen, R.id.edtBabyName, "M1a");
        assertEquals(app.getString(R.string.no_valid_baby_name), messageAfterClick(screen.findViewById(R.id.btnSignUpReg)));
        set(screen, R.id.edtBabyName, "Mia");
        assertEquals(app.getString(R.string.no_baby_dob), messageAfterClick(screen.findViewById(R.id.btnSignUpReg)));
        pickBirthDate(screen);
        // After the date, only the weight is missing. The dialog is then saved with only the
        // _ounce field filled, and the remaining refusal is the taken email.
        assertEquals(app.getString(R.string.no_baby_weight), messageAfterClick(screen.findViewById(R.id.btnSignUpReg)));
        screen.findViewById(R.id.baby_weight).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtDoctorDiaperWeight_ounce)).setText("3");
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        // the backend refuses an email that is taken
        assertEquals(app.getString(R.string.email_exists), messageAfterClick(screen.findViewById(R.id.btnSignUpReg)));
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void locationAlreadyPermittedFillsTheAddressAtOnce() {
        // This Location has no coordinates set, which the shadowed Geocoder does not use anyway.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // With permission granted before the screen starts, the zip code is expected to be filled
        // as the screen opens, without calling onRequestPermissionsResult.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("3600", ((EditText) registerScreen().findViewById(R.id.edtZipCode)).getText().toString());
    }

    @Test
    public void weightDialogSwitchesToKilosAndGrams() {
        RegisterActivity screen = registerScreen();
        screen.findViewById(R.id.baby_weight).performClick();
        Dialog weight = ShadowDialog.getLatestDialog();
        ((RadioButton) weight.findViewById(R.id.rb2)).setChecked(true);
        // Checking rb2 relabels the dialog's unit as "kg".
        assertEquals("kg", ((TextView) weight.findViewById(R.id.text1)).getText().toString());
        ((EditText) weight.findViewById(R.id.edtDoctorDiaperWeight_ounce)).setText("3");
        // A value of 3 in the _ounce field, with the other field empty, is shown as "3 kg 0 g",
        // and the session keeps the unit as "KG".
        weight.findViewById(R.id.save_btn).performClick();
        assertEquals("3 kg 0 g", ((TextView) screen.findViewById(R.id.text_view_weight)).getText().toString());
        assertEquals("KG", new SessionManager(app).getBabyWeightFlag());
    }
}
