/*
 * Supplies the database name radio.db and the value 2 to Bdd.
 */
package com.brivano.utils;

import android.content.Context;

import com.ravencorp.ravenesslibrary.divers.Bdd;

public class MyBdd extends Bdd {
    public MyBdd(Context context) {
        super(context, "radio.db", 2);
    }
}
