/*
 * Shows the currently chosen city in a bar and uses it to filter the radio list. A city can come
 * from the popup that PopupOpener opens on the grey area, or from the device's last known location
 * looked up through WrapperVilleNearest. Either way the same steps follow: store the city in
 * ville, put its ID (or an empty string) into activity.myListViewRadio.ville_id, reload the list,
 * then call refresh to redraw the bar. The ville and popupVille fields are shared with PopupOpener
 * and PopupVilleListener, which write them directly.
 */
package com.brivano.roumanie.bar;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.wrapper.WrapperVilleNearest;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.PopupVille;

public class BarVille extends MyPage {

    MainActivity activity;
    TextView tvText;
    TextView tvEdit;
    RelativeLayout rlGris;
    /**
     * Null means no city is chosen: the list filter is then the empty string and the bar shows the
     * look-for-a-city prompt.
     */
    Ville ville = null;
    public PopupVille popupVille = null;
    /**
     * Set after the first display so the permission check and location lookup run only on the
     * first display, whatever their outcome.
     */
    boolean locationRequested = false;

    public BarVille(View root, final MainActivity a, final RelativeLayout rlOrderBarVille, final RelativeLayout rlGrisAffOngletVille) {
        super(root);
        activity = a;

        tvText = (TextView)root.findViewById(R.id.tv_text);
        tvEdit = (TextView)root.findViewById(R.id.tv_edit);
        rlGris = (RelativeLayout)root.findViewById(R.id.rl_gris);

        rlGris.setOnClickListener(new PopupOpener(this, a, rlOrderBarVille, rlGrisAffOngletVille));

        // Starts hidden; because b is false here, setDisplayed does not reload the list or request
        // location during construction.
        setDisplayed(false);
    }

    private void loadNearestVille(){
        LocationServices.getFusedLocationProviderClient(activity)
                .getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation can deliver null when no location is available; in that
                        // case no lookup is made and the current city stays unchanged.
                        if (location != null) {
                            // The country code comes from a string resource, so the nearest-city
                            // lookup is limited to that country.
                            WrapperVilleNearest wrapperVilleNearest = new WrapperVilleNearest(activity.api, activity.getString(R.string.code_pays));
                            wrapperVilleNearest.setOnEvent(new WrapperVilleNearest.OnEventDataReceived() {
                                @Override
                                public void OnGetData(Ville laVille) {
                                    // The city is stored first because refresh reads the ville
                                    // field to choose the text and typeface.
                                    ville = laVille;
                                    activity.myListViewRadio.ville_id = (ville==null)?"":ville.ID;
                                    activity.myListViewRadio.reload();
                                    refresh();
                                }

                                @Override
                                public void OnError(String error) {

                                }
                            });
                            // Latitude and longitude are passed as decimal strings in that order.
                            wrapperVilleNearest.execute(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    public void closePopup(){
        if(popupVille!=null){
            popupVille.setDisplay(false);
        }
    }

    public void refresh(){
        // With no city the edit hint is removed from layout; with one, the city's full name is
        // shown in bold.
        tvEdit.setVisibility((ville==null)?View.GONE:View.VISIBLE);
        tvText.setTypeface((ville==null)?activity.mf.getDefautRegular():activity.mf.getDefautBold());
        tvText.setText((ville==null)?activity.getString(R.string.look_for_a_city):ville.getComplet());
    }

    public void requestLocation(){
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Only the permission dialog is started here, with request code 1; this method itself
            // does not load the nearest city after the request.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            loadNearestVille();
        }
    }

    @Override
    public void setDisplayed(boolean b){
        super.setDisplayed(b);

        // Each time the bar is shown it reapplies the current city filter and reloads the list,
        // even if the city has not changed.
        if(b){
            activity.myListViewRadio.ville_id = (ville==null)?"":ville.ID;
            activity.myListViewRadio.reload();
            refresh();

            if(!locationRequested) {
                requestLocation();
                locationRequested = true;
            }
        }
    }

}
