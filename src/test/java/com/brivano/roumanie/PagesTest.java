/*
 * Exercises the player page and the add-radio page against the stub server through a running
 * MainActivity. Helpers read the category spinner, query the server directly through WsApi for a
 * radio, and fill and submit the add form. The tests cover what the player page shows for a played
 * radio, adding a personal category, and the logo upload from permission to picker result. They
 * also cover a sent and a refused add request, the form's field checks, and which category source
 * initListCat picks according to the saved data and its date.
 */
package com.brivano.roumanie;

import static com.brivano.roumanie.TabsSearchTest.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import com.brivano.StubServer;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.utils.MyBdd;
import com.brivano.utils.WsApi;
import com.google.gson.Gson;
import com.jalretor.radiolib.objet.UneRadio;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.ravencorp.ravenesslibrary.divers.Bdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The player page and the add-radio page through MainActivity; the add-radio checks and initListCat. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    static List<String> spinner(MainActivity a) {
        // The category spinner lives on the add page under the id spinner_pays. It is filled at
        // launch, so the tests wait until it holds more than its first entry.
        Spinner s = a.findViewById(R.id.page_ajout).findViewById(R.id.spinner_pays);
        List<String> res = new ArrayList<>();
        // Entries are cast to String, so the adapter must hold strings; entry 0 is the "Category"
        // placeholder.
        for (int i = 0; i < s.getCount(); i++) res.add((String) s.getItemAtPosition(i));
        return res;
    }

    /** The server's first radio for this search text. */
    static UneRadio radioServeur(MainActivity a, String nom) {
        try {
            // A fresh WsApi built with the app's identifier asks for page 1 of the POPULAR list
            // filtered by the text. RADIOS[0] throws if nothing matches, which surfaces as the
            // AssertionError below.
            return new WsApi(a, "PAYS", a.myBddParam.getIdentifiant(a)).GetRadios("PAYS", "RO", 1, nom, false, 0, "POPULAR", "", "", "").RADIOS[0];
        } catch (Exception e) {
            // The checked exception is wrapped so the helper can be called inside the lambdas
            // passed to idleUntil.
            throw new AssertionError(e);
        }
    }

    static void saisir(View page, String nom, String flux) {
        ((EditText) page.findViewById(R.id.editText_nomRadio)).setText(nom);
        ((EditText) page.findViewById(R.id.editText_urlFlux)).setText(flux);
        // The click runs the page's field checks and, when they pass, the send; callers then
        // inspect the field colours or the resulting toast.
        page.findViewById(R.id.button_ajouter).performClick();
    }

    @Test
    public void playerPageShowsTheRadioAddsACategoryAndUploadsALogo() throws Exception {
        MainActivity a = AppHost.launchWithList();
        // Searching "chill" first makes Radio Chill row 0, so the click below plays it and the
        // player page shows it.
        a.findViewById(R.id.menu_rl_search).performClick();
        ((EditText) a.findViewById(R.id.editText_text)).setText("chill");
        AppHost.waitList(a);
        AppHost.nomsAffiches(a);
        ((ViewGroup) a.findViewById(R.id.lv_radios)).getChildAt(0).performClick(); // played: the current radio
        a.findViewById(R.id.menu_rl_detail).performClick();
        View page = a.findViewById(R.id.page_player);
        assertEquals("Radio Chill", texte(page, R.id.textView_nomRadio));
        assertEquals("Dance, Jazz", texte(page, R.id.tv_categories));
        // The expected like text is the server's current count in the radio's display format, so
        // the test does not depend on the count's value.
        assertEquals(radioServeur(a, "chill").getDisplayLikes(), texte(page, R.id.textView_nbLike));
        assertEquals(a.getString(R.string.ajout_logo), texte(page, R.id.textView_add_station));
        ImageView logo = page.findViewById(R.id.ci_logo);
        // The logo view wraps its bitmap in a RoundedDrawable; comparing its source bitmap pixel
        // by pixel with image_ajout_bleu confirms the add-logo image is shown.
        assertTrue(((RoundedDrawable) logo.getDrawable()).getSourceBitmap().sameAs(((BitmapDrawable) a.getDrawable(R.mipmap.image_ajout_bleu)).getBitmap()));
        assertEquals("OFF", texte(page, R.id.tv_alarm_heure));

        page.findViewById(R.id.textView_nomCategorieAdd).performClick();
        AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first choice is Pop; clicking index 1 picks the next one, which the server
        // check below expects to be Rock.
        assertEquals("Pop", shadowOf(choix).getItems()[0].toString());
        shadowOf(choix).clickOnItem(1);
        assertEquals(View.GONE, page.findViewById(R.id.textView_nomCategorieAdd).getVisibility());
        // After the choice, the add link hides and the played radio is flagged as having a
        // personal category.
        assertTrue(((UneRadio) a.myListViewRadio.mList.get(0)).CATEGORIE_PERSO);
        // The server keeps the chosen category in CATEGORIE3, so the wait polls the server until
        // it reads Rock.
        StubServer.idleUntil(() -> radioServeur(a, "chill").CATEGORIE3.equals("Rock"));

        // the logo (playback paused: no title refreshes the page): storage permission, the dialog, the picker,
        // the upload, the list reloaded, the page showing the new logo
        a.findViewById(R.id.imageView_btPlayPause).performClick();
        logo.performClick();
        // Clicking the logo first asks for storage permission; granting it and replaying the
        // result moves on to the confirm dialog.
        ShadowActivity.PermissionsRequest demande = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(demande.requestedPermissions);
        a.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // Confirming starts the image picker for a result, with request code 1.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData()); // the user's photos
        // The picked image is a short temp file written here and returned by its file URI as the
        // picker's result.
        File png = File.createTempFile("logo", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n', 0, 0});
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // A successful upload shows up as the radio's mini image address pointing at the logo path
        // with a v= parameter.
        StubServer.idleUntil(() -> ((UneRadio) a.myListViewRadio.mList.get(0)).getUrlImageMini().contains("/logo/540?v="));
        // Once the radio has a logo, the page label changes from add-logo to modify-logo.
        assertEquals(a.getString(R.string.modify_logo), texte(page, R.id.textView_add_station));
    }

    @Test
    public void addRadioPageSendsAValidFormAndShowsARefusal() throws Exception {
        MainActivity a = AppHost.launchWithList();
        // The categories arrive after launch. Once they are in, the spinner shows the placeholder
        // followed by the server's categories, starting with Pop and Rock.
        StubServer.idleUntil(() -> spinner(a).size() > 1);
        assertEquals(List.of("Category", "Pop", "Rock"), spinner(a).subList(0, 3));
        a.findViewById(R.id.menu_rl_ajouter).performClick();
        View page = a.findViewById(R.id.page_ajout), bouton = page.findViewById(R.id.button_ajouter);
        CheckBox privacy = page.findViewById(R.id.cb_privacy);
        // The send button is shown only while the privacy box is checked.
        assertEquals(View.GONE, bouton.getVisibility());
        privacy.setChecked(true);
        assertEquals(View.VISIBLE, bouton.getVisibility());

        // A random suffix makes the name new to the server, so the first send is accepted and the
        // second is refused as a duplicate. Spinner position 2 is Rock, as the category read back
        // from the server confirms.
        String nom = "Radio Ajout " + UUID.randomUUID();
        ((Spinner) page.findViewById(R.id.spinner_pays)).setSelection(2);
        saisir(page, nom, "http://flux.example/live");
        StubServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.demande_envoye), ShadowToast.getTextOfLatestToast());
        // An accepted send clears the name field; after the refusal below, the name stays.
        assertEquals("", texte(page, R.id.editText_nomRadio));
        assertEquals("Rock", radioServeur(a, nom).getCATEGORIES());

        // Clearing the last toast lets the wait below see only the refusal's toast.
        ShadowToast.reset();
        saisir(page, nom, "http://flux.example/live"); // the server refuses a second radio of that name
        StubServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.erreur_ajout), ShadowToast.getTextOfLatestToast());
        assertEquals(nom, texte(page, R.id.editText_nomRadio));
        privacy.setChecked(false);
        assertEquals(View.GONE, bouton.getVisibility());
    }

    @Test
    public void addRadioChecksTheNameAndTheStreamAddress() throws Exception {
        MainActivity a = AppHost.launchWithList();
        a.findViewById(R.id.menu_rl_ajouter).performClick();
        View page = a.findViewById(R.id.page_ajout);
        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(true);
        EditText nom = page.findViewById(R.id.editText_nomRadio), flux = page.findViewById(R.id.editText_urlFlux);
        int rouge = ContextCompat.getColor(a, R.color.inputRouge);
        // Each bad address fails: an empty one, a non-http scheme, and an http address of 13
        // characters. The empty name turns red every time.
        for (String mauvais : new String[]{"", "ftp://flux.example/live", "http://a.ro/x"}) {
            saisir(page, "", mauvais);
            assertEquals(rouge, nom.getCurrentTextColor());
            assertEquals(rouge, flux.getCurrentTextColor());
        }
        saisir(page, "", "http://ab.ro/x"); // 14 characters: the address passes
        assertEquals(rouge, nom.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(a, R.color.inputGris), flux.getCurrentTextColor());
        AppHost.nomsAffiches(a);
        // With the name failing, no send happens, so neither a dialog nor a toast may appear.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void initListCatUsesTheSavedDataOnlyWhenSavedTodayAndNonEmpty() throws Exception {
        MainActivity a = AppHost.launchWithList();
        StubServer.idleUntil(() -> spinner(a).size() > 1);
        List<String> duServeur = spinner(a);
        // Saving one category as today's data makes the next launch fill the spinner from it
        // instead of the server.
        a.myBddParam.setDataPageAjout(new Gson().fromJson("{CATEGORIES:[{NOM:'Salvat',ID_INTERNE:'1'}]}", JsonDataNeedsPageAjoutRadio.class));

        MainActivity b = AppHost.launchWithList();
        // nomsAffiches idles the looper so that initListCat's result reaches the spinner.
        AppHost.nomsAffiches(b);
        assertEquals(List.of("Category", "Salvat"), spinner(b));

        // Setting the saved date to an old value makes the saved data stale, so the third launch
        // asks the server again and its spinner matches the first launch's.
        new MyBdd(a).getLink().execSQL("UPDATE " + Bdd.TABLE_PARAM + " SET valeur = ? WHERE cle = ?", new Object[]{"20000101", "date_maj_radio"});
        MainActivity c = AppHost.launchWithList();
        StubServer.idleUntil(() -> spinner(c).size() > 2);
        assertEquals(duServeur, spinner(c));
    }
}
