/*
 * Shows a list of notification categories, each as a row with its title and an on/off switch.
 * getView turns the item's checked flag into the switch state (1 means on, any other value off),
 * then attaches a listener that writes 1 or 0 back into that same item. Because the list passed to
 * the constructor is the one edited, the caller can read the user's choices from it afterwards.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.CategNotif;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class CategNotifAdapter extends ArrayAdapter<CategNotif> {

    /**
     * Fetched once in the constructor from the context's layout inflater service and reused for
     * every row.
     */
    LayoutInflater inflater;
    /**
     * Same list object handed to the superclass, so edits made by the switch listener change the
     * caller's items in place.
     */
    private List<CategNotif> categList;
    Context mContext;

    public CategNotifAdapter(Context context, ArrayList<CategNotif> listCategNotif) {
        super(context, 0, listCategNotif);
        mContext=context;
        this.categList=listCategNotif;

        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v;
        // Inflated with no parent, so a fresh row is built on every call.
        v=inflater.inflate(R.layout.notif_categ_item,null,false);
        TextView txCateg=v.findViewById(R.id.txCategNotif);
        Switch switchCateg=v.findViewById(R.id.switch_Notif);

        CategNotif c = categList.get(position);

        txCateg.setText(c.getTitle());
        String strNFDNormalizedName = Normalizer.normalize(c.getTitle(), Normalizer.Form.NFD);
        // Set before any listener is attached to this new switch, so the initial state does not
        // write back to the model; a value such as 0 or 2 leaves it off.
        if(categList.get(position).getChecked()==1)
        {
            switchCateg.setChecked(true);
        }
        else
        {
            switchCateg.setChecked(false);
        }
        // Keeps the model in sync with the switch state
        switchCateg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(compoundButton.isChecked()){
                    // position is captured as a final parameter, so each listener writes to the
                    // item its row was built for.
                    categList.get(position).setChecked(1);
                }else{
                    categList.get(position).setChecked(0);
                }
            }
        });



        return v;
    }
}
