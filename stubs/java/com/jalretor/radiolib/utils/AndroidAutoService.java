package com.jalretor.radiolib.utils;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.jalretor.radiolib.objet.UneRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the radio library's Android Auto browse tree, which the player service delegates
 * to: the root holds two folders, all radios (labelled with the app's name) and FAV_RADIOS
 * (getTextFavorites()); the app fills a folder (setMediaItems) and keeps getRadios() in step with
 * it, so a played media id (UneRadio.getIdString()) finds its radio.
 */
public abstract class AndroidAutoService {
    public static final String ROOT = "root";
    public static final String ALL_RADIOS = "all_radios";
    public static final String FAV_RADIOS = "fav_radios";
    protected Context context;

    public AndroidAutoService(Context context) {
        this.context = context;
    }

    public abstract void setMediaItems(@NonNull MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result, String parentId);

    public abstract List<UneRadio> getRadios();

    public abstract String getTextFavorites();

    public void loadChildren(@NonNull MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result, String parentId) {
        if (!ROOT.equals(parentId)) {
            setMediaItems(result, parentId);
            return;
        }
        List<MediaBrowserCompat.MediaItem> folders = new ArrayList<>();
        folders.add(folder(ALL_RADIOS, context.getApplicationInfo().loadLabel(context.getPackageManager())));
        folders.add(folder(FAV_RADIOS, getTextFavorites()));
        result.sendResult(folders);
    }

    private static MediaBrowserCompat.MediaItem folder(String id, CharSequence title) {
        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId(id).setTitle(title).build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    /** The radio of a media id among the last listed ones, or null. */
    public UneRadio findRadio(String mediaId) {
        List<UneRadio> radios = getRadios();
        if (radios != null) for (UneRadio radio : radios) if (radio.getIdString().equals(mediaId)) return radio;
        return null;
    }
}
