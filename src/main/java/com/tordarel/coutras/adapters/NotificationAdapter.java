/*
 * Lists received notifications with title, send date and content. Read ones are drawn at 0.7
 * opacity and unread ones at full opacity. Each call inflates a new notif_item row and fills it
 * from notifList at the given position.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.Notification;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<Notification> {

    private ArrayList<Notification> notifList;
    private Context context;
    public NotificationAdapter(Context context, ArrayList<Notification> listNotif) {
        super(context,0,listNotif);
        this.context=context;
        this.notifList=listNotif;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v=LayoutInflater.from(context).inflate(R.layout.notif_item, parent,false);
        // The row's root container; its alpha fades all the child texts together.
        RelativeLayout itemNotif=(RelativeLayout) v.findViewById(R.id.notif_item);
        TextView titreNotif=(TextView) v.findViewById(R.id.titleNotif);
        TextView dateNotif=(TextView) v.findViewById(R.id.dateNotif);
        TextView infoNotif=(TextView) v.findViewById(R.id.infoNotif);

        Notification n=notifList.get(position);

        titreNotif.setText(n.getNom());
        // The date is shown as stored text, with no parsing or formatting.
        dateNotif.setText(n.getDate_envoi());
        infoNotif.setText(n.getContenu());

        if(n.isEstLue()){
            itemNotif.setAlpha((float) 0.7);
        }
        else{
            // Setting 1 explicitly keeps unread rows opaque whatever alpha the layout declares.
            itemNotif.setAlpha((float) 1);
        }

        return v;
    }
}
