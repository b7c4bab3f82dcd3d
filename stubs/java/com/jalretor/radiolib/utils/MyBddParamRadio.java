package com.jalretor.radiolib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.ravencorp.ravenesslibrary.divers.Bdd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Replacement for the radio library's settings store: key/value rows of the app's database
 * (radio.db), objects kept as JSON.
 */
public class MyBddParamRadio {
    protected final SQLiteDatabase db;
    protected final Gson gson = new Gson();

    public MyBddParamRadio(SQLiteDatabase db) {
        this.db = db;
    }

    protected String get(String cle, String defaut) {
        try (Cursor c = db.query(Bdd.TABLE_PARAM, new String[]{"valeur"}, "cle = ?", new String[]{cle}, null, null, null)) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : defaut;
        }
    }

    protected void set(String cle, String valeur) {
        ContentValues values = new ContentValues();
        values.put("cle", cle);
        values.put("valeur", valeur);
        db.insertWithOnConflict(Bdd.TABLE_PARAM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The device's identifiant for the APIs: made once, then kept. */
    public String getIdentifiant(Context context) {
        String identifiant = get("identifiant", "");
        if (identifiant.isEmpty()) {
            identifiant = UUID.randomUUID().toString();
            set("identifiant", identifiant);
        }
        return identifiant;
    }

    public String getOngletOrderSelected() {
        return get("onglet_order", "POPULAR");
    }

    public void setOngletOrderSelected(String order) {
        set("onglet_order", order);
    }

    public String getSearchText() {
        return get("search_text", "");
    }

    public void setSearchText(String text) {
        set("search_text", text == null ? "" : text);
    }

    public String getSortBy() {
        return get("sort_by", "SORT_BY_NAME");
    }

    public void setSortBy(String sortBy) {
        set("sort_by", sortBy);
    }

    public void setFiltreLike(boolean filtreLike) {
        set("filtre_like", String.valueOf(filtreLike));
    }

    public int getIdInterneRadioCourante() {
        return Integer.parseInt(get("position", "0"));
    }

    public void setPosition(int idInterne) {
        set("position", String.valueOf(idInterne));
    }

    public String getNomCatSub() {
        return get("nom_cat_sub", "");
    }

    public void setNomCatSub(String nomCatSub) {
        set("nom_cat_sub", nomCatSub);
    }

    public String generateDateMajRadio() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public String getDateMajRadio() {
        return get("date_maj_radio", "");
    }

    public void setDateMajRadio() {
        set("date_maj_radio", generateDateMajRadio());
    }

    public ObjAlarm getAlarm() {
        return gson.fromJson(get("alarm", "{}"), ObjAlarm.class);
    }

    public void setAlarm(ObjAlarm alarm) {
        set("alarm", gson.toJson(alarm));
    }

    public List<ChansonITunes> getHistoricChanonsITunes() {
        List<ChansonITunes> list = gson.fromJson(get("historique", "[]"), new TypeToken<List<ChansonITunes>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void setHistoricChanonsITunes(List<ChansonITunes> chansons) {
        set("historique", gson.toJson(chansons));
    }

    public boolean isDontDisplayPopupInteruptSonore() {
        return Boolean.parseBoolean(get("dont_display_popup_interupt_sonore", "false"));
    }

    public void setDontDisplayPopupInteruptSonore() {
        set("dont_display_popup_interupt_sonore", "true");
    }
}
