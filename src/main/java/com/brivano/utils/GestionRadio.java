/*
 * Holds the radio list and player state for the main screen. The constructor puts liked radios
 * first in the given JsonData, then restores the current radio and sub-category saved through
 * mainActivity.myBddParam. Likes and personal categories are changed in memory at once, and the
 * matching commands go to mainActivity.api on background ApiCommandTask runs whose results are
 * ignored. initListCat either hands the stored add-page data to the listener or fetches it again
 * with LoadPageAjoutTask, whose onPostExecute calls reloadListCat on the UI thread. The player
 * callbacks only set etatCourant, except setBuffering, which also records and saves the radio
 * being played.
 */
package com.brivano.utils;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.brivano.objet.Categorie;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.roumanie.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GestionRadio {

    //MainActivity
    private MainActivity mainActivity;
    //Le listener . Sert a notifier une nouvelle liste de categories
    private OnGestionRadioListener listener;
    //les infos nécessaires à la page d'ajout de radio.
    private JsonDataNeedsPageAjoutRadio dataPageAjout;
    //Le jsonData
    private JsonData jsonData;
    //La catégorie choisie
    private String nomCatSub="";
    //La radio courante
    private UneRadio radioCourante;
    //La source et le type transmis au log de recherche
    private String logSource ="";
    private String logType = "";
    //L'Id Interne de la radio courante
    private int idRadioCourante ; // Id de la radio courante
    //etat courant du lecteur : 0 lecture, 1 buffering, 2 stop, 3 erreur
    private int etatCourant=2;
    //Nombre de likes / delikes faits par l'utilisateur
    private int nbLiked=0;
    /**
     * Implemented by the screen; reloadListCat receives either freshly fetched data or the copy
     * stored earlier in myBddParam.
     */
    public interface OnGestionRadioListener {
        //charger la liste des categories
        void reloadListCat(JsonDataNeedsPageAjoutRadio dataPageAjout);
    }

    public GestionRadio(OnGestionRadioListener listener, MainActivity mainActivity, String logSource, String logType, JsonData jsonData, JsonDataNeedsPageAjoutRadio dataPageAjout) {
        this.listener = listener;
        this.mainActivity=mainActivity;
        this.idRadioCourante = mainActivity.myBddParam.getIdInterneRadioCourante();
        this.nomCatSub = mainActivity.myBddParam.getNomCatSub();
        this.logType=logType;
        this.logSource =logSource;
        // Must run before findRadioById below, because sortRadios is what assigns this.jsonData;
        // it also replaces the RADIOS array of the object passed in.
        sortRadios(jsonData);
        this.dataPageAjout=dataPageAjout;
        radioCourante=new UneRadio();
        // An id of zero or less means no radio was saved, so the empty UneRadio from the line
        // above is kept; an id missing from the list also ends with an empty UneRadio.
        if(idRadioCourante >0) {
            radioCourante =findRadioById(idRadioCourante);
        }
    }

    //Renvoie la radio
    private UneRadio findRadioById(int idRadioCourante) {
        // Linear scan on the internal id, returning the first match.
        for(int i = 0; i< jsonData.RADIOS.length; i++) {
            if(jsonData.RADIOS[i].getIdInterne() == idRadioCourante) {
                return jsonData.RADIOS[i];
            }
        }
        return new UneRadio();
    }

    //trier les radios : les radios likées en premier
    private void sortRadios(JsonData jsonData) {
        this.jsonData=jsonData;
        List<UneRadio> likedRadios = new ArrayList<>();
        List<UneRadio> otherRadios = new ArrayList<>();
        // Stable split that keeps the order inside each group, e.g. [A, B liked, C, D liked]
        // becomes [B, D, A, C].
        for(int i = 0; i< jsonData.RADIOS.length; i++) {
            if (jsonData.RADIOS[i].LIKED) {
                likedRadios.add(jsonData.RADIOS[i]);
            } else {
                otherRadios.add(jsonData.RADIOS[i]);
            }
        }
        likedRadios.addAll(otherRadios);
        jsonData.RADIOS = likedRadios.toArray(new UneRadio[likedRadios.size()]);
    }

    public UneRadio getRadioCourante() {
        return radioCourante;
    }

    public void setRadioCouranteIfNotSet(UneRadio uneRadio) {
        // Replaces only a missing radio or one whose getId is -1; any other current radio is kept.
        if((radioCourante==null) || (radioCourante != null && radioCourante.getId()==-1)) {
            radioCourante = uneRadio;
        }
    }


    public String getNomCatSub() {
        return nomCatSub;
    }

    public void setNomCatSub(String nomCatSub) {
        this.nomCatSub = nomCatSub;
        // Also saved, so the constructor restores it on the next start.
        mainActivity.myBddParam.setNomCatSub(nomCatSub);
    }

    public Categorie[] getCategories() {
        return jsonData.CATEGORIES;
    }

    public void majRadioCouranteFromApi(JsonData jsonData) {
        // Points radioCourante at the object with the same getId in the fresh list. The loop does
        // not stop at a match, so with repeated ids the last one wins; with no match the old
        // object stays.
        if((radioCourante != null) && (radioCourante.getId()!=-1)) {
            if (jsonData.RADIOS.length > 0) {
                for (UneRadio uneRadio : jsonData.RADIOS) {
                    if (uneRadio.getId() == radioCourante.getId()) {
                        radioCourante = uneRadio;
                    }
                }
            }
        }
    }


    //Met à jour la catégorie perso uniquement en memoire
    private void assignCategorie(UneRadio uneRadio, Categorie uneCategorie) {
        // Matches on getIdInterne and stops at the first hit; with no match nothing changes.
        for (int i = 0; i < jsonData.RADIOS.length; i++) {
            if (jsonData.RADIOS[i].getIdInterne() == uneRadio.getIdInterne()) {
                jsonData.RADIOS[i].setCATEGORIE3(uneCategorie.getNOM());
                jsonData.RADIOS[i].setCATEGORIE_PERSO(true);
                break;
            }
        }
    }

    public void addCatPerso(UneRadio uneRadio, Categorie uneCategorie) {
        // The server call runs in the background and is not awaited; the local copy is changed and
        // saved right after, whatever the server answers.
        new ApiCommandTask().execute("CMD_ADD_CAT_PERSO",String.valueOf(uneRadio.getIdInterne()),String.valueOf(uneCategorie.getID_INTERNE()));
        assignCategorie(uneRadio, uneCategorie);
        mainActivity.myBddParam.setListeRadio(jsonData);
    }

    public void addAction() {
        if(mainActivity.gestionApp != null) {
            mainActivity.gestionApp.addAction();
        }
    }


    /**
     * Fetches the add-page data off the UI thread; error is set in doInBackground and read later
     * in onPostExecute.
     */
    private class LoadPageAjoutTask extends AsyncTask<String, Void, Object> {
        boolean error=false;
        JsonDataNeedsPageAjoutRadio needsPageAjout = new JsonDataNeedsPageAjoutRadio();
        @Override
        protected void onPreExecute() {
        }

        // Cette méthode sera lancée après que le traitement d'android soit terminé.
        @Override
        protected void onPostExecute(Object result) {
            notifyResult((String) result);
        }


        private void notifyResult(String result) {
            // On success the listener gets the fresh data and the update date is recorded, which
            // lets initListCat skip the fetch next time; on failure it falls back to the copy
            // saved earlier.
            if (!error) {
                if(listener !=null) listener.reloadListCat(getDataPageAjout());
                mainActivity.myBddParam.setDateMajRadio();
            } else {
                if(listener !=null)listener.reloadListCat(mainActivity.myBddParam.getDataPageAjout());
            }
        }


        private String loadDataPageAjout(String... search) {
            try {
                // Also assigns the outer field, so getDataPageAjout returns the new data; an
                // exception leaves both fields unchanged and sets error.
                dataPageAjout = needsPageAjout = mainActivity.api.GetNeedsPageAjout();
                mainActivity.myBddParam.setDataPageAjout(needsPageAjout);
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }

            // The returned string carries nothing; success is read from error.
            return "";
        }

        @Override
        protected Object doInBackground(String[] params) {
            return loadDataPageAjout(params);
        }
    }





    public JsonDataNeedsPageAjoutRadio getDataPageAjout() {
        // Never returns null: an empty object is created on first use.
        if(dataPageAjout==null) {
            dataPageAjout=new JsonDataNeedsPageAjoutRadio();
        }
        return dataPageAjout;
    }

    public void initListCat() {
        // Uses the stored data only when the stored update date equals the one generated now and
        // both radios and categories are non-empty; otherwise it fetches again.
        if(mainActivity.myBddParam.getDateMajRadio().equals(mainActivity.myBddParam.generateDateMajRadio())
                && jsonData.RADIOS.length !=0 && getDataPageAjout().getCategories().length != 0) {
            listener.reloadListCat(mainActivity.myBddParam.getDataPageAjout());
        } else {
            new LoadPageAjoutTask().execute("");
        }
    }

    public void setError() {
        this.setEtatCourant(3);
    }

    public void setPlay() {
        this.setEtatCourant(0);
    }

    public void setPlayForce() {
        this.setEtatCourant(0);
    }

    //Passe en buffering et mémorise la radio donnée comme radio courante
    public void setBuffering(UneRadio uneRadio) {
        // A null radio still moves the state to buffering but keeps the previous current radio.
        if(uneRadio != null) {
            mainActivity.myBddParam.setPosition(uneRadio.getIdInterne());
            idRadioCourante = uneRadio.getIdInterne();
            radioCourante = uneRadio;
        }
        this.setEtatCourant(1);
    }

    //Passe l'etat courant à stop
    public void setStop() {
        this.setEtatCourant(2);
    }

    public void setLikeRevert(UneRadio uneRadio) {
        int like = uneRadio.getLikes();
        // Unliking never takes the like count below zero, while nbLiked is decremented or
        // incremented on each toggle; the API command follows the in-memory change.
        if(uneRadio.LIKED) {
            mainActivity.ongletOrder.moinsUn();
            uneRadio.LIKED =false;
            if(like > 0) uneRadio.setLikes(like-1);
            nbLiked--;
            //api like
            new ApiCommandTask().execute("CMD_REMOVE_LIKE",String.valueOf(uneRadio.getIdInterne()));
        } else {
            mainActivity.ongletOrder.plusUn();
            uneRadio.LIKED=true;
            uneRadio.setLikes(like+1);
            nbLiked++;
            new ApiCommandTask().execute("CMD_ADD_LIKE",String.valueOf(uneRadio.getIdInterne()));
        }
    }

    //Envoyer tes commandes sans attendre le resultat
    private class ApiCommandTask extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String[] params) {
            return executeCommand(params);
        }


        /**
         * cmd[0] names the command, cmd[1] is the internal radio id and, for CMD_ADD_CAT_PERSO,
         * cmd[2] is the category id. An unknown name does nothing, and any exception is printed
         * and dropped.
         */
        protected String executeCommand(String... cmd){
            try {
                if(cmd[0].equals("CMD_ADD_LIKE")) mainActivity.api.AddLike(cmd[1]);
                if(cmd[0].equals("CMD_REMOVE_LIKE")) mainActivity.api.RemoveLike(cmd[1]);
                // The search log also sends the logType and logSource given to the constructor.
                if(cmd[0].equals("CMD_LOG_SEARCH")) mainActivity.api.LogRecherche(cmd[1], logType, logSource);
                if(cmd[0].equals("CMD_ADD_CAT_PERSO")) mainActivity.api.AddCatPerso(cmd[1],cmd[2]);

            }catch (Exception e){
                e.printStackTrace();

            }

            return "";
        }
    }

    public int getEtatCourant() {
        return etatCourant;
    }

    public void setEtatCourant(int etatCourant) {
        this.etatCourant=etatCourant;
    }

    public JsonData getJsonData() {
        return jsonData;
    }

    public int getNbLiked() {
        return nbLiked;
    }

    public void setNbLiked(int nbLiked) {
        this.nbLiked = nbLiked;
    }
}
