package com.brivano.utils;

import android.database.sqlite.SQLiteDatabase;

import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.jalretor.radiolib.utils.MyBddParamRadio;

/**
 * The app's settings: the radiolib ones plus the cached radio list and add-radio data.
 */
public class MyBddParam extends MyBddParamRadio {

    public MyBddParam(SQLiteDatabase db) {
        super(db);
    }

    /** True at the app's first start only. */
    public boolean isPremierLancement() {
        // Reading also clears the flag, so only the first call ever returns true; callers must
        // keep the result.
        boolean premier = get("premier_lancement", "true").equals("true");
        set("premier_lancement", "false");
        return premier;
    }

    /** The cached radio list; an empty one when nothing is cached. */
    public JsonData getJsonData() {
        // The default "{}" gives an empty object; a null from gson, as for a stored "null",
        // becomes a new JsonData.
        JsonData jsonData = gson.fromJson(get("liste_radio", "{}"), JsonData.class);
        return jsonData == null ? new JsonData() : jsonData;
    }

    public void setListeRadio(JsonData jsonData) {
        set("liste_radio", gson.toJson(jsonData));
    }

    public JsonDataNeedsPageAjoutRadio getDataPageAjout() {
        JsonDataNeedsPageAjoutRadio data = gson.fromJson(get("data_page_ajout", "{}"), JsonDataNeedsPageAjoutRadio.class);
        return data == null ? new JsonDataNeedsPageAjoutRadio() : data;
    }

    public void setDataPageAjout(JsonDataNeedsPageAjoutRadio data) {
        set("data_page_ajout", gson.toJson(data));
    }
}
