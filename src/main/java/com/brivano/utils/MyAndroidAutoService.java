/*
 * Feeds the car media browser with the radio list. The constructor loads the stored list so
 * getRadios has data before any network reply. setMediaItems then fetches the list through
 * WrapperRadios and turns each radio into a playable media item, replacing the stored list as
 * well.
 */
package com.brivano.utils;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.AndroidAutoService;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.brivano.objet.JsonData;
import com.brivano.roumanie.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyAndroidAutoService extends AndroidAutoService {
    List radios;
    public MyBddParam myBddParam;

    public MyAndroidAutoService(Context context) {
        super(context);
        myBddParam = new MyBddParam(new MyBdd(context).getLink());
        // Arrays.asList gives a fixed-size view over the stored array.
        radios=Arrays.asList(myBddParam.getJsonData().RADIOS);
    }

    @Override
    public void setMediaItems(@NonNull MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result, String parentId){
        // Lets the browser service wait while the list loads; sendResult must then be called once,
        // in onGetData or onError.
        result.detach();

        // The third argument is true only when the favourites node is browsed; the sort settings
        // are passed as literal strings.
        new WrapperRadios(new WsApi(context,context.getString(R.string.type_radio), myBddParam.getIdentifiant(context)), context.getString(R.string.type_radio), context.getString(R.string.code_pays), new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {

            }

            @Override
            public void endLoading() {

            }
        }, new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onGetData(JsonData jsonData, boolean fromCache) {
                // Kept in step with the items sent, so getRadios matches what is shown.
                radios = Arrays.asList(jsonData.RADIOS);
                List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                for (UneRadio child : jsonData.RADIOS) {
                    // The categories text fills both artist and genre, and the large image is used
                    // both as album art and as icon.
                    mediaItems.add(new MediaBrowserCompat.MediaItem(
                            new MediaMetadataCompat.Builder()
                                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, child.getIdString())
                                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, child.getCATEGORIES())
                                    .putString(MediaMetadataCompat.METADATA_KEY_GENRE, child.getCATEGORIES())
                                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,child.getUrlImageBig())
                                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,child.getUrlImageBig())
                                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, child.getNom())
                                    .build().getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
                }
                result.sendResult(mediaItems);
            }

            @Override
            public void onError(String errorMessage) {
                // No list: the media browser is told of the failure instead of waiting for ever.
                result.sendResult(null);
            }
        }).execute(-1,"",parentId.equals("fav_radios"), 0, "POPULAR", "","SORT_BY_NAME","asc");
    }

    @Override
    public List<UneRadio> getRadios() {
        return radios;
    }

    @Override
    public String getTextFavorites() {
        return context.getString(R.string.favoris);
    }
}
