/*
 * Renders agenda rows showing title, image (or a placeholder URL when empty) and the start and end
 * day and month, taken from "yyyy-MM-dd HH:mm:ss" strings. The end block and its arrow are hidden
 * when the end falls on the same day and month as the start.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.Agenda;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class AgendaAdapter extends ArrayAdapter<Agenda> {

    private ArrayList<Agenda> agendaList;
    Context context;

    public AgendaAdapter(Context context, ArrayList<Agenda> agendaList){
        super(context,0,agendaList);
        this.context = context;
        this.agendaList = agendaList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A new row is inflated on each call; convertView is not reused.
        View view = layoutInflater.inflate(R.layout.agenda_item, parent,false);
        TextView txTitle = view.findViewById(R.id.nameAgenda);
        TextView txJoursDebut = view.findViewById(R.id.jourDebut);
        TextView txMoisDebut = view.findViewById(R.id.moisDebut);
        TextView txJoursFin = view.findViewById(R.id.joursFin);
        TextView txMoisFin = view.findViewById(R.id.moisFin);
        ImageView ivAgenda = view.findViewById(R.id.imgAgenda);
        ImageView ivFleche = view.findViewById(R.id.IvFleche);
        RelativeLayout RlDateFin = view.findViewById(R.id.dateFin);
        Agenda agenda = agendaList.get(position);

        // Both dates start as the current time, so a string that fails to parse leaves that date
        // as now, not null.
        Date dateDe = new Date();
        Date dateFi = new Date();
        SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
        SimpleDateFormat sdfJour = new SimpleDateFormat("dd", Locale.FRANCE);
        // "dd" and "MM" give two-digit numbers; for example, day 5 formats as "05".
        SimpleDateFormat sdfMois = new SimpleDateFormat("MM", Locale.FRANCE);

        // If the start fails to parse, the end is never parsed, because the exception jumps past
        // the second line and both dates keep the current time.
        try {
            dateDe = sdfParse.parse(agenda.getDebut());
            dateFi = sdfParse.parse(agenda.getFin());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String jourDebut = sdfJour.format(dateDe);
        String jourFin = sdfJour.format(dateFi);
        String moisDebut = sdfMois.format(dateDe);
        String moisFin = sdfMois.format(dateFi);

        txTitle.setText(agenda.getTitre());
        if(agenda.getImg().equals("")) {
            Glide.with(context).load(context.getResources().getString(R.string.urlNoActu)).into(ivAgenda);
        }
        else {
            Glide.with(context).load(agenda.getImg()).into(ivAgenda);
        }
        txJoursDebut.setText(jourDebut);
        txMoisDebut.setText(moisDebut);
        // An empty end string leaves the arrow and end block at whatever visibility the layout
        // gives them.
        if(!agenda.getFin().equals("")) {
           ivFleche.setVisibility(View.VISIBLE);
            RlDateFin.setVisibility(View.VISIBLE);
            txJoursFin.setText(jourFin);
            txMoisFin.setText(moisFin);
            // Only day and month are compared, so a start and end both formatted "05"/"03" hide
            // the end block even when the year or time differs. INVISIBLE keeps the space the
            // block takes.
            if (txJoursDebut.getText().equals(txJoursFin.getText()) && txMoisDebut.getText().equals(txMoisFin.getText())) {
                ivFleche.setVisibility(View.INVISIBLE);
                RlDateFin.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    public ArrayList<Agenda> getAgendaList() {
        // Returns the same list the ArrayAdapter holds, so it reflects items added through addAll.
        return agendaList;
    }

    @Override
    public void addAll(@NonNull Collection<? extends Agenda> collection) {
        super.addAll(collection);
        notifyDataSetChanged();
    }
}
