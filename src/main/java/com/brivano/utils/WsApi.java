package com.brivano.utils;

import android.content.Context;

import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.JsonDataRetourPageAjout;
import com.brivano.roumanie.R;
import com.jalretor.radiolib.utils.WsApiBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The app's calls to the radio API: the radio list, likes, personal categories, the add-radio page,
 * the stream update and the logo upload. Each call blocks: callers run it in the background.
 */
public class WsApi extends WsApiBase {

    public WsApi(Context context, String typeRadio, String identifiant) {
        super(context, typeRadio, identifiant);
    }

    /** One page of radios (page -1: all of them); offset carries the category filter (0: all). */
    public JsonData GetRadios(String type, String genre, int page, String search, boolean filtreLiked, int offset,
                              String order, String villeId, String sortBy, String orderBy) throws IOException {
        // Name/value pairs in this order; the boolean becomes "1" or "0" and the ints their
        // decimal text, e.g. page 2 gives page=2.
        return get(JsonData.class, "radios", "type", type, "genre", genre, "page", String.valueOf(page), "search", search,
                "liked", filtreLiked ? "1" : "0", "offset", String.valueOf(offset), "order", order, "ville", villeId,
                "sortBy", sortBy, "orderBy", orderBy);
    }

    /** A refused radio comes back with SUCCES false and the server's ERROR_MESSAGE. */
    public JsonDataRetourPageAjout AddRadio(String nom, String urlSite, String urlFlux, String urlImage, String idPaysOuCat, String codePays) throws IOException {
        String answer;
        // A refused request throws ApiException, but its body still holds the JSON answer, so it
        // is parsed like a success.
        try {
            answer = post("add_radio", "type", typeRadio, "nom", nom, "site", urlSite, "flux", urlFlux, "image", urlImage,
                    "id_pays_ou_cat", idPaysOuCat, "code_pays", codePays);
        } catch (ApiException e) {
            answer = e.body;
        }
        // An empty body parses to null.
        return gson.fromJson(answer, JsonDataRetourPageAjout.class);
    }

    public JsonDataNeedsPageAjoutRadio GetNeedsPageAjout() throws IOException {
        // Uses the constructor's typeRadio, whereas GetRadios takes the type as an argument.
        return get(JsonDataNeedsPageAjoutRadio.class, "needs_page_ajout", "type", typeRadio);
    }

    public void AddLike(String idInterneRadio) throws IOException {
        post("like", "id", idInterneRadio);
    }

    public void RemoveLike(String idInterneRadio) throws IOException {
        post("unlike", "id", idInterneRadio);
    }

    public void LogRecherche(String text, String logType, String logSource) throws IOException {
        post("log_recherche", "text", text, "log_type", logType, "log_source", logSource);
    }

    public void AddCatPerso(String idInterneRadio, String idInterneCategorie) throws IOException {
        post("cat_perso", "id", idInterneRadio, "categorie", idInterneCategorie);
    }

    /** Changes a radio's stream address and name. */
    public void MajStream(String idInterneRadio, String urlFlux, String nom) throws IOException {
        post("maj_stream", "id", idInterneRadio, "flux", urlFlux, "nom", nom);
    }

    /** Sends the image file as the radio's logo (multipart/form-data, part "file"). */
    public static void uploadFile(String filePath, String idInterneRadio, Context context, String identifiant) throws IOException {
        // Static, so it builds its own client and needs the context and identifiant.
        WsApi api = new WsApi(context, context.getString(R.string.type_radio), identifiant);
        // Time-based boundary; it must not occur in the image bytes.
        String boundary = "----logo" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The part headers end with a blank line (\r\n\r\n) before the raw file bytes.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + new File(filePath).getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        // The whole file is held in memory together with the headers before sending.
        body.write(readAll(new FileInputStream(filePath)));
        // Closing delimiter: CRLF, then --boundary--, then CRLF.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        // The radio id goes in the query string and the image in the body; the content type
        // repeats the same boundary.
        request("POST", api.urlApi + "upload_logo?" + api.form("id", idInterneRadio), body.toByteArray(),
                "multipart/form-data; boundary=" + boundary);
    }
}
