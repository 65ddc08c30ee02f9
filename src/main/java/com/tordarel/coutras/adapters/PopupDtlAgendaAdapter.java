/*
 * Builds the rows of an action menu for an agenda event. Each row shows its label from the list.
 * The label is then matched against fixed French captions to grey out actions that the
 * DetailsAgenda has no data for: sharing, calling, directions, website, mail and calendar. Only
 * the share and call rows are also disabled; the other dimmed rows stay enabled.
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
import com.tordarel.coutras.model.DetailsAgenda;

import java.util.ArrayList;

public class PopupDtlAgendaAdapter extends ArrayAdapter<String> {

    private ArrayList<String> popupList;
    private Context context;
    private DetailsAgenda detailsAgenda;
    public PopupDtlAgendaAdapter(Context context, ArrayList<String> listPopup, DetailsAgenda detailsAgenda) {
        super(context, 0, listPopup);
        this.context=context;
        this.popupList=listPopup;
        this.detailsAgenda=detailsAgenda;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_popup_item,parent,false);

        String item=popupList.get(position);

        TextView txItem=(TextView) view.findViewById(R.id.txItem);

        txItem.setText(item);

        // Dim the actions that have no data to work with
        if(detailsAgenda.getUrl_evenement().equals("") && txItem.getText().equals("PARTAGER L'ARTICLE")){

            txItem.setAlpha((float) 0.50);
            // Disabled as well as dimmed, unlike the rows further down.
            txItem.setEnabled(false);
        }
        // Every test runs for every row, so getOrganisateur, getLieu and getDetail must return
        // non-null objects with non-null strings.
        if(detailsAgenda.getOrganisateur().getTelephone().equals("") && txItem.getText().equals("TÉLÉPHONER")){

            txItem.setAlpha((float) 0.50);
            txItem.setEnabled(false);
        }
        // Compared with a single space, not the empty string, so an empty address leaves this row
        // at full opacity.
        if(detailsAgenda.getLieu().getAdresse().equals(" ") && txItem.getText().equals("SE RENDRE A L'ÉVÉVENEMENT")){

            txItem.setAlpha((float) 0.50);
        }
        if(detailsAgenda.getDetail().getSite().equals("") && txItem.getText().equals("VOIR LE SITE WEB")){
            txItem.setAlpha((float) 0.50);
        }
        if(detailsAgenda.getOrganisateur().getMail().equals("") && txItem.getText().equals("ENVOYER UN MAIL")){
            txItem.setAlpha((float) 0.50);
        }
        // An empty calendar value dims the row but leaves it enabled.
        if(detailsAgenda.getDetail().getGcal().equals("") && txItem.getText().equals("AJOUTER AU CALENDRIER")){
            txItem.setAlpha((float) 0.50);
        }
        
        return view;
    }
}
