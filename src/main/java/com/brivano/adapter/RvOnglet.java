/*
 * Shows the tab entries held in mList, which callers fill, and marks the entry whose order key
 * equals selectedOnglet with a selected text color and background. selectedOnglet is read from
 * stored parameters once, when the adapter is built. A tap passes the entry to the OnEvent
 * listener, then scrolls the attached LinearLayoutManager so a neighbouring tab comes into view.
 * setLayoutManager must be called before any tap.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.onglet_order.EltOngletOrder;

import java.util.ArrayList;
import java.util.List;

public class RvOnglet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    MainActivity activity;
    OnEvent listener;
    public List<EltOngletOrder> mList = new ArrayList<>();
    /**
     * Order key compared with each entry's getOrder() at bind time. Changing it takes effect only
     * at the next rebind.
     */
    public String selectedOnglet;
    LinearLayoutManager layoutManager;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            final EltOngletOrder item = mList.get(position);
            if (holder.getItemViewType() == 0) {
                ((MyViewHolder) holder).update(item, position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.elt_onglet_order, parent, false);
        return new MyViewHolder(view);
    }

    public RvOnglet(MainActivity activity, OnEvent listener) {
        this.listener = listener;
        this.activity = activity;
        selectedOnglet = activity.myBddParam.getOngletOrderSelected();
    }

    @Override

    public int getItemCount() {
        return mList.size();
    }
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View v;
        private TextView libelleView;

        public MyViewHolder(View view) {
            super(view);
            this.v = view;
            MyFonts.setFontForAll(view, activity.mf.getDefautBold());
            libelleView = view.findViewById(R.id.tv_libelle);
        }

        public void update(final EltOngletOrder order, final int position) {
            try {
                libelleView.setText(order.libelle);
                // Asks for a redraw and a new layout pass so the recycled view is measured again
                // for the new label.
                libelleView.invalidate();
                libelleView.requestLayout();
                libelleView.setTextColor(selectedOnglet.equals(order.getOrder()) ? ContextCompat.getColor(activity, R.color.onglet_order_libelle_selected) : ContextCompat.getColor(activity, R.color.onglet_order_libelle_unselected));
                // A background resource of 0 clears the background, so a reused holder that showed
                // the selected tab loses its highlight.
                libelleView.setBackgroundResource(selectedOnglet.equals(order.getOrder()) ? R.drawable.bg_onlget_order_selected : 0);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onOngletSelected(order);
                        // Inner tabs scroll one step past the tapped one. With 6 tabs, a tap at 3
                        // scrolls to 4 and a tap at 1 scrolls to 0. The first and last tabs (0 and
                        // 5) scroll to themselves. The position used is the one captured when the
                        // row was bound.
                        if (position>0 && position < mList.size() -1) {
                            if (position >= 2) {
                                layoutManager.scrollToPosition(position+1);
                            } else {
                                layoutManager.scrollToPosition(position-1);
                            }
                        } else{
                            layoutManager.scrollToPosition(position);
                        }

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public interface OnEvent {
        void onOngletSelected(EltOngletOrder order);
    }
}
