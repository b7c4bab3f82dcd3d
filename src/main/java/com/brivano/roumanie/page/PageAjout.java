/*
 * Drives one form used both to submit a new radio station and to edit the current one. The
 * constructor binds the fields, fills the country-or-category spinner and wires the button, and
 * setDisplayed switches the form between add and edit layouts based on the menu's active page. A
 * click must first pass checkInputs. In add mode an AddRadioTask sends all fields through the
 * activity's API off the UI thread and reports the outcome with a toast. In edit mode the stream
 * URL and name are sent through WrapperMajStream and applied to the current radio at once.
 */
package com.brivano.roumanie.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.objet.Categorie;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.JsonDataRetourPageAjout;
import com.brivano.objet.Pays;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.Menu;
import com.brivano.utils.WrapperMajStream;

import java.util.ArrayList;
import java.util.List;

//--------------------------------------------------------------------------------------------------
//Pages
//--------------------------------------------------------------------------------------------------
// ┌────────────────────────┐
// │name                    │
// ├────────────────────────┤
// │url site                │
// ├────────────────────────┤
// │url flux                │
// ├────────────────────────┤
// │image                   │
// ├────────────────────────┤
// │--------- pays -------- │
// └────────────────────────┘
//--------------------------------------------------------------------------------------------------

public class PageAjout extends MyPage
{
    /**
     * Owning activity; it supplies the API, the current radio, the menu state and the spinner
     * data.
     */
    MainActivity activity;
    private EditText    nomRadio, urlSite,urlFlux, urlImage;
    private Spinner     paysSpinner;
    private Button      ajouterButton;
    /**
     * Shared with AddRadioTask: it is shown in onPreExecute and dismissed in showResult on both
     * outcomes.
     */
    private ProgressDialog  progressDialog;

    /**
     * Privacy checkbox; its listener shows the submit button only while the box is checked.
     */
    CheckBox cbValiderSaisie;

    public PageAjout(View view, MainActivity act)
    {
        super(view);
        this.activity = act;

        nomRadio        =  (EditText) root.findViewById(R.id.editText_nomRadio);
        urlSite         =  (EditText) root.findViewById(R.id.editText_urlSite);
        urlFlux         =  (EditText)root.findViewById(R.id.editText_urlFlux);
        urlImage        =  (EditText)root.findViewById(R.id.editText_urlImage);
        ajouterButton   =  (Button) root.findViewById(R.id.button_ajouter);
        paysSpinner     =  (Spinner) root.findViewById(R.id.spinner_pays);

        cbValiderSaisie    = (CheckBox) root.findViewById(R.id.cb_privacy);

        // The prompt matches the list that remplirSelectPageAjout builds: with type "PAYS" the
        // spinner holds categories, and with "CATEGORIE" it holds countries.
        if(act.getString(R.string.type_radio).equals("PAYS")){
            paysSpinner.setPrompt(act.getString(R.string.categorie));
        }else{
            paysSpinner.setPrompt(act.getString(R.string.pays));
        }
        // The spinner is filled once, at construction, from activity.jDataPA; later changes to
        // that data appear only if this method is called again.
        remplirSelectPageAjout();

        ajouterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkInputs()) {

                    // The same button serves both modes; the active menu page decides which,
                    // matching the layout chosen in setDisplayed.
                    if(act.menu.getPageActive().equals(Menu.page.AJOUT)) {
                        // The task reads the field values in its field initializers, so here on
                        // the UI thread, before any background work starts. The single
                        // empty-string argument is ignored by addRadio.
                        new AddRadioTask().execute(new String[]{""});
                    }else{
                        // modify station

                        new WrapperMajStream(act).execute(
                                String.valueOf(act.mGestionRadio.getRadioCourante().getIdInterne()),
                                urlFlux.getText().toString(),
                                nomRadio.getText().toString()
                                );

                        // The local radio is updated right away, without waiting for
                        // WrapperMajStream, and its stream list becomes a single entry holding the
                        // new URL.
                        act.mGestionRadio.getRadioCourante().STREAMS = new String[]{urlFlux.getText().toString()};
                        act.mGestionRadio.getRadioCourante().setNom(nomRadio.getText().toString());

                        // Called after the current radio has received its new stream and name, so
                        // it acts on the updated radio.
                        act.togglePlayStop();
                        // The fields are cleared only after their text has been read for the
                        // request and for the local update above.
                        urlFlux.setText("");
                        nomRadio.setText("");
                        act.menu.setPageActive(Menu.page.DETAIL);
                        act.refreshAffichage();
                    }
                }
            }
        });

        /**
         * Check privacy
         */
        cbValiderSaisie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked shows the button and unchecked removes it from the layout (GONE), so
                // nothing can be submitted while the box is unticked.
                ajouterButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Marks each failing field red and each passing one normal. Every field is checked even after
     * a failure, so all errors show at once. Only the name and the stream URL are checked; the
     * site and image may be empty.
     */
    private boolean checkInputs()
    {
        boolean estValide = true;

        if (nomRadio.getText().toString().equals(""))
        {
            nomRadio.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_rouge));
            nomRadio.setTextColor(ContextCompat.getColor(activity, R.color.inputRouge));
            estValide = false;
        }
        else
        {
            nomRadio.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_normal));
            nomRadio.setTextColor(ContextCompat.getColor(activity, R.color.inputGris));
        }

        if (urlFlux.getText().toString().equals("") || !urlFlux.getText().toString().startsWith("http") || urlFlux.getText().toString().length() < 14)
        {
            urlFlux.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_rouge));
            urlFlux.setTextColor(ContextCompat.getColor(activity, R.color.inputRouge));
            estValide = false;
        }
        else
        {
            urlFlux.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_normal));
            urlFlux.setTextColor(ContextCompat.getColor(activity, R.color.inputGris));
        }

        return estValide;
    }
    //----------------------------------------------------------------------------------------------
    // Remplir le select page ajout
    //----------------------------------------------------------------------------------------------
    public void remplirSelectPageAjout()
    {
        // The first entry is always the prompt label itself, so spinner positions are offset by
        // one from the data list.
        List<String> spinnerArray = new ArrayList<>();
        try
        {
            // With type "CATEGORIE" the spinner lists countries; with any other type it lists
            // categories.
            if(activity.getString(R.string.type_radio).equals("CATEGORIE")){

                spinnerArray.add(activity.getString(R.string.pays));


                for (Pays pays : activity.jDataPA.PAYS)
                {
                    spinnerArray.add(pays.getNOM());
                }
            }else{

                spinnerArray.add(activity.getString(R.string.categorie));

                // With no data loaded, the spinner holds only the label.
                if(activity.jDataPA !=null){
                    for (Categorie cat : activity.jDataPA.getCategories())
                    {
                        spinnerArray.add(cat.getNOM());
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A failure while reading the data keeps the entries added so far, and the adapter is
            // still installed below.
            e.printStackTrace();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (activity, android.R.layout.simple_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paysSpinner.setAdapter(adapter);
    }
    //----------------------------------------------------------------------------------------------
    // AsyncTask : Ajout une radio
    //----------------------------------------------------------------------------------------------
    private class AddRadioTask extends AsyncTask
    {
        /**
         * Starts as an empty response object and is replaced by the API's answer. It becomes null
         * if the API returns null, a case that showResult handles.
         */
        JsonDataRetourPageAjout result;
        String nom    = nomRadio.getText().toString();
        String site   = urlSite.getText().toString();
        String flux   = urlFlux.getText().toString();
        String image = urlImage.getText().toString();
        /**
         * Resolves the spinner's selected label back to an id through jDataPA, passing the radio
         * type along with the label.
         */
        String idPays  = activity.jDataPA.getIdPaysOuCatFromLibelle((String)paysSpinner.getSelectedItem(), activity.getString(R.string.type_radio));

        /**
         * Set when the API call throws; showResult then takes the error path whatever result
         * holds.
         */
        boolean failed = false;

        AddRadioTask()
        {
            result = new JsonDataRetourPageAjout();
        }

        protected String addRadio(String... lesUrl)
        {
            try
            {
                // Runs on the background thread and uses only the values captured at construction,
                // not the live widgets.
                result = activity.api.AddRadio(nom, site, flux , image, idPays, activity.getString(R.string.code_pays));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                failed = true;
            }

            // The return value is only a placeholder passed through to showResult, which does not
            // read it.
            return "";
        }

        protected void showResult(String result)
        {
            // A null response is swapped for a default object, so the SUCCES and ERROR_MESSAGE
            // reads below cannot fail.
            if (this.result == null)
            {
                this.result = new JsonDataRetourPageAjout();
            }

            // Success requires both that no exception was thrown and that the response's SUCCES
            // flag is set.
            if (!this.failed && this.result.SUCCES)
            {
                try
                {
                    Toast.makeText(activity, activity.getString(R.string.demande_envoye),Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                nomRadio.setText("");
                urlSite.setText("");
                urlFlux.setText("");
                urlImage.setText("");
                // The fields are cleared only on success, so a failed submission keeps the user's
                // input for another try. The spinner selection and the checkbox are left as they
                // are.
                progressDialog.dismiss();
            }
            else
            {
                progressDialog.dismiss();

                Log.e("DEBUG", "Ajout radio : " + this.result.ERROR_MESSAGE);
                try
                {
                    Toast.makeText(activity, activity.getString(R.string.erreur_ajout),Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute()
        {
            // The dialog is indeterminate and not cancelable, so the user cannot leave it until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.envoi_en_cours), true, false);
        }

        @Override
        protected Object doInBackground(Object[] lesUrl)
        {
            // The cast succeeds because the button passes a String[] as the varargs array itself,
            // so the array's runtime type is String[].
            return this.addRadio((String[])lesUrl);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // Runs on the UI thread, where the toasts and view updates in showResult are allowed.
            this.showResult((String)result);
        }
    }

    @Override
    public void setDisplayed(boolean displayed) {

        if(displayed) {

            // Add mode: all fields are shown, and the name is reset to the grey input colour.
            if (activity.menu.getPageActive().equals(Menu.page.AJOUT)) {
                nomRadio.setText("");
                nomRadio.setTextColor(ContextCompat.getColor(activity, R.color.inputGris));
                urlFlux.setText("");
                paysSpinner.setVisibility(View.VISIBLE);
                urlImage.setVisibility(View.VISIBLE);
                urlSite.setVisibility(View.VISIBLE);
                ajouterButton.setText(activity.getString(R.string.ajouter_la_radio));
            } else {
                // Edit mode: the name is prefilled from the current radio, but the stream URL
                // starts empty and must be typed again. The spinner, image and site are hidden
                // because WrapperMajStream sends only the id, URL and name.
                nomRadio.setText(activity.mGestionRadio.getRadioCourante().getNom());
                nomRadio.setTextColor(ContextCompat.getColor(activity, R.color.black));
                urlFlux.setText("");
                paysSpinner.setVisibility(View.GONE);
                urlImage.setVisibility(View.GONE);
                urlSite.setVisibility(View.GONE);
                ajouterButton.setText(activity.getString(R.string.update_radio));
            }
        }
        // Also called on hide, but the fields are reset only when the page is shown.
        super.setDisplayed(displayed);
    }
}
