/*
 * Lists the song history read from myBddParam. Each row shows a cover image, the radio name and a
 * title, with a download icon and a delete link. The list starts empty, and reload swaps in a
 * fresh copy from storage and redraws. The download icon opens the song link when a given music
 * package is installed, and that package's store page otherwise. Delete removes the entry through
 * the song manager, then reloads the list and updates the download count shown on the menu page.
 */
package com.brivano.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.squareup.picasso.Picasso;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

import java.util.ArrayList;
import java.util.List;

public class RvHistorique extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnEventRecycleView {
        void onCategorieSelected(Categorie categorie);
    }

    /**
     * Replaced wholesale by reload rather than edited in place.
     */
    List chansons = new ArrayList<ChansonITunes>();
    MainActivity activity;

    public RvHistorique(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            final ChansonITunes item = (ChansonITunes) chansons.get(position);
            if (holder.getItemViewType() == 0) {
                ((ViewHolderChanson) holder).update(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_historique, parent, false);
        return new ViewHolderChanson(view);
    }

    public void reload() {
        // Takes the list storage returns at this moment, so removals made through the song manager
        // show up after this call.
        chansons = activity.myBddParam.getHistoricChanonsITunes();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return chansons.size();
    }

    public class ViewHolderChanson extends RecyclerView.ViewHolder {
        public View v;
        TextView radioView, titreView, deleteView;
        ImageView imageView, downloadView;

        public ViewHolderChanson(View view) {
            super(view);
            this.v = view;
            radioView = view.findViewById(R.id.tv_radio);
            titreView = view.findViewById(com.jalretor.radiolib.R.id.tv_titre);
            imageView = view.findViewById(R.id.iv_image);
            downloadView = view.findViewById(R.id.iv_download);
            deleteView = view.findViewById(R.id.tv_supprimer);
            // ORs the underline flag into the current paint flags instead of replacing them, so
            // the flags already set are kept.
            deleteView.setPaintFlags(deleteView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            titreView.setTypeface(activity.mf.getDefautBold());
            radioView.setTypeface(activity.mf.getDefautRegular());
        }

        public void update(final ChansonITunes chanson) {
            try {
                // An empty IMAGE URL shows the local mask image directly. Otherwise Picasso loads
                // the URL, shows the same mask meanwhile, and scales the image to fill the view,
                // cropping the excess.
                if (chanson.IMAGE.equals("")) {
                    imageView.setImageResource(R.mipmap.history_masque);
                } else {
                    Picasso.get().load(chanson.IMAGE).placeholder(R.mipmap.history_masque).fit().centerCrop().into(imageView);
                }
                // Songs without an HTTP link hide the icon, so its click handler only runs for a
                // non-empty link.
                downloadView.setVisibility(chanson.LINK_HTTP.equals("") ? View.GONE : View.VISIBLE);
                downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The inner catch handles only the missing-package case. The outer
                            // catch takes any other failure, such as no activity able to open the
                            // URI, and shows a short toast; the toast itself is guarded so its
                            // failure is only logged.
                            try {
                                // throws NameNotFoundException when Apple Music is not installed
                                activity.getPackageManager().getPackageInfo("com.apple.android.music", 0);
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chanson.LINK_HTTP)));
                            } catch (PackageManager.NameNotFoundException e) {
                                // Sends the user to the store listing of that package so it can be
                                // installed.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.apple.android.music")));
                            }
                        } catch (Exception ex) {
                            try {
                                Toast.makeText(activity, "Could not open the link.", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                radioView.setText(chanson.radioCourante);
                // An empty TITRE falls back to the title captured from the stream.
                if (chanson.TITRE.equals("")) {
                    titreView.setText(chanson.titreCourant);
                } else {
                    titreView.setText(chanson.TITRE);
                }
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal is keyed by TITRE, not by row position. Afterwards the list is
                        // reloaded from storage and the menu counter gets the manager's new list
                        // size.
                        activity.barInfosChanson.myGestionChansonsITunes.removeWithTitle(chanson.TITRE);
                        reload();
                        activity.pageMenu.refreshTextMyDownlaod(activity.barInfosChanson.myGestionChansonsITunes.getList().size());
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
