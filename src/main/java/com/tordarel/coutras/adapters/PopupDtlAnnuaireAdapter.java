/*
 * Builds the rows of an action menu for a directory entry. Each row shows its label from the list.
 * The label is then compared with fixed French captions to grey out actions the FicheAnnuaire has
 * no data for: sharing, calling, directions, website and mail. Only the share and call rows are
 * also disabled.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.FicheAnnuaire;

import java.util.ArrayList;

public class PopupDtlAnnuaireAdapter extends ArrayAdapter<String> {


    private ArrayList<String> popupList;
    private Context context;
    private FicheAnnuaire detailsAnnuaire;

    public PopupDtlAnnuaireAdapter(Context context, ArrayList<String> listPopup, FicheAnnuaire detailsAnnuaire) {
        super(context, 0, listPopup);

        this.context=context;
        this.popupList=listPopup;
        // Read on every getView call, so its lien, tel, adresse, site and email getters must
        // return non-null strings.
        this.detailsAnnuaire=detailsAnnuaire;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_popup_item,parent,false);

        String item=popupList.get(position);

        TextView txItem=view.findViewById(R.id.txItem);

        txItem.setText(item);

        // Dim the actions that have no data to work with
        if(detailsAnnuaire.getLien().equals("") && txItem.getText().equals("PARTAGER L'ANNUAIRE")){

            txItem.setAlpha((float) 0.50);
            // Disabled as well as dimmed, unlike the later rows, which are only dimmed.
            txItem.setEnabled(false);
        }
        if(detailsAnnuaire.getTel().equals("") && txItem.getText().equals("TÉLÉPHONER")){

            txItem.setAlpha((float) 0.50);
            txItem.setEnabled(false);
        }
        // The caption includes a trailing space and must match exactly; the address counts as
        // missing only when it is a single space.
        if(detailsAnnuaire.getAdresse().equals(" ") && txItem.getText().equals("S\'Y RENDRE ")){

            txItem.setAlpha((float) 0.50);
        }
        if(detailsAnnuaire.getSite().equals("") && txItem.getText().equals("VOIR LE SITE WEB")){
            txItem.setAlpha((float) 0.50);
        }
        // An empty email dims the row but leaves it enabled.
        if(detailsAnnuaire.getEmail().equals("") && txItem.getText().equals("ENVOYER UN MAIL")){
            txItem.setAlpha((float) 0.50);
        }


        return view;
    }
}
