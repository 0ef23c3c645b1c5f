/*
 * Fills itself when built with the name of each com.google account on the device, one per
 * item_spinner row; for these accounts the name is the email address. With no such account visible
 * the spinner is empty.
 */
package com.solnevel.conductor.extras;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.solnevel.conductor.R;

import java.util.ArrayList;

/**
 * A spinner of the email addresses of the device's Google accounts.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayList<String> correos = new ArrayList<>();
        for (Account cuenta : AccountManager.get(context).getAccountsByType("com.google")) correos.add(cuenta.name);
        setAdapter(new ArrayAdapter<>(context, R.layout.item_spinner, correos));
    }
}
