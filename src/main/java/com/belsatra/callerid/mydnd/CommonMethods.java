/*
 * Shared helpers: static methods that load Typefaces from the app's font assets, each returning
 * null for a null context, and an instance method that copies stored contacts from DatabaseHandler
 * into a caller's list.
 */
package com.belsatra.callerid.mydnd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.Contacts;

import java.util.ArrayList;

public class CommonMethods extends Activity {

    public static Typeface robotoregular(Context context) {
        if (context == null)
            return null;

        return Typeface.createFromAsset(context.getAssets(), "font/Roboto-Regular.ttf");
    }
    public static Typeface loraregulr(Context context) {
        if (context == null)
            return null;

        return Typeface.createFromAsset(context.getAssets(), "font/Lora-Regular.ttf");
    }
    public static Typeface robotobold(Context context) {
        if (context == null)
            return null;

        return Typeface.createFromAsset(context.getAssets(), "font/Roboto-Bold.ttf");
    }

    /**
     * Uses this activity as the database context, so it needs a created instance. The loaded
     * contacts are added to the passed list.
     */
    public void getData(ArrayList<Contacts> blockcontact) {

        DatabaseHandler databaseHandler=new DatabaseHandler(CommonMethods.this);
        ArrayList<Contacts> contacts=databaseHandler.getNotes();
        // addAll appends, so entries already in the list stay, and a repeated call adds the same
        // contacts again.
        blockcontact.addAll(contacts);
    }
}
