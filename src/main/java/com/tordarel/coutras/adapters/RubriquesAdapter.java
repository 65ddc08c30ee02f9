/*
 * Renders each quick-access entry as a row with a title, an icon and a bordered frame. getView
 * picks an icon from the entry's type string, and for custom entries from its URL. If the entry is
 * checked, it swaps that icon for a check mark and tints the border by type; otherwise it restores
 * the plain border and the type icon. The caller's list is kept as rubList, and the same list is
 * handed to ArrayAdapter, so both lookups in getView read the same entry objects.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.databaseManager.AccesRapideManager;
import com.tordarel.coutras.model.AccesRapide;
import com.tordarel.coutras.utils.Colors;

import java.util.ArrayList;
import java.util.List;

public class RubriquesAdapter extends ArrayAdapter<AccesRapide> {

    /**
     * This is the same list reference passed to super, so rubList.get(position) and
     * getItem(position) return the same entry.
     */
    private List<AccesRapide> rubList;

    Context context;

    private ArrayList<AccesRapide> bdRubList = new ArrayList<>();

    /**
     * Field initializers run after the super(...) call, so getContext() already returns the
     * constructor's context here.
     */
    private AccesRapideManager accesRapideManager = new AccesRapideManager(getContext());

    public RubriquesAdapter(Context context, ArrayList<AccesRapide> rubList) {
        super(context, 0, rubList);
        this.context = context;
        this.rubList = rubList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // A new row view is inflated on every call and convertView is never reused, so nothing
        // from a previously shown entry can carry over into this row.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.rubriques_item, parent, false);

        TextView txRub = (TextView) v.findViewById(R.id.txtrub);
        ImageView ivRub = (ImageView) v.findViewById(R.id.logorub);
        RelativeLayout rlBorder = (RelativeLayout) v.findViewById(R.id.rlBorder);

        // position must be within rubList's bounds, or ArrayList.get throws
        // IndexOutOfBoundsException.
        AccesRapide accR = rubList.get(position);

        txRub.setText(accR.getTitre());


        // The default icon is chosen from the type. A null type throws NullPointerException,
        // because a switch on a String calls hashCode. Unknown types fall to the actualite icon,
        // so a type of "foo" still shows that icon.
        switch (accR.getType()) {
            case "page-a-la-une":
                ivRub.setImageResource(R.drawable.ic_actualite);
                break;

            case "page-agenda":
                ivRub.setImageResource(R.drawable.ic_agenda);
                break;

            case "page-meteo":
                ivRub.setImageResource(R.drawable.ic_meteo);
                break;

            case "page-elus":
                ivRub.setImageResource(R.drawable.ic_comissions);
                break;

            case "page-cr":
                ivRub.setImageResource(R.drawable.ic_resasalles);
                break;

            case "page-commissions":
                ivRub.setImageResource(R.drawable.ic_resasalles);
                break;

            case "page-albums":
                ivRub.setImageResource(R.drawable.ic_album);
                break;

            case "page-annuaire":
                ivRub.setImageResource(R.drawable.ic_annuaire);
                break;

            case "page-resa":
                ivRub.setImageResource(R.drawable.ic_resasalles);
                break;

            case "category":
                ivRub.setImageResource(R.drawable.ic_actualite);
                break;

            case "custom":
                if (accR.getUrl().toLowerCase().contains("facebook")) {
                    ivRub.setImageResource(R.drawable.ic_facebook);
                } else if (accR.getUrl().toLowerCase().contains("twitter")) {
                    ivRub.setImageResource(R.drawable.ic_twitter);
                }
                break;

            default:
                ivRub.setImageResource(R.drawable.ic_actualite);
                break;
        }


        // getItem reads the same list as rubList, so this is the same entry; the null check only
        // guards a null element in the list.
        final AccesRapide bdAccr = getItem(position);
        if (bdAccr != null) {
            // A checked entry replaces the icon just set with a check mark and colours the border.
            // Types with no case below, such as page-annuaire and page-resa, keep the border as
            // inflated.
            if (bdAccr.isChecked()) {
                ivRub.setImageResource(R.drawable.ic_check);
                switch (bdAccr.getType()) {
                    case "page-a-la-une":
                        rlBorder.setBackgroundResource(R.color.SecondColor);
                        break;
                    case "page-agenda":
                        rlBorder.setBackgroundResource(R.color.ThirdColor);
                        break;
                    case "page-meteo":
                        rlBorder.setBackgroundResource(R.color.mainColor);
                        break;
                    case "page-elus":
                        // Several types derive their border from mainColor through Colors.darker,
                        // each with its own factor, so each checked type gets a distinct tint.
                        rlBorder.setBackgroundColor(Colors.darker((ContextCompat.getColor(context, R.color.mainColor)), 0.8f));
                        break;
                    case "page-cr":
                        rlBorder.setBackgroundColor(Colors.darker((ContextCompat.getColor(context, R.color.mainColor)), 0.3f));
                        break;
                    case "page-commissions":
                        rlBorder.setBackgroundColor(Colors.darker((ContextCompat.getColor(context, R.color.mainColor)), 1.2f));
                        break;
                    case "page-albums":
                        rlBorder.setBackgroundColor(Colors.darker((ContextCompat.getColor(context, R.color.mainColor)), 0.4f));
                        break;
                    case "category":
                        rlBorder.setBackgroundColor(Colors.darker((ContextCompat.getColor(context, R.color.mainColor)), 0.6f));
                        break;
                    case "custom":
                        // Facebook and Twitter links get their own colour resource, and any other
                        // custom URL gets a mainColor shade.
                        if (bdAccr.getUrl().toLowerCase().contains("facebook")) {
                            rlBorder.setBackgroundResource(R.color.colorFb);
                        } else if (bdAccr.getUrl().toLowerCase().contains("twitter")) {
                            rlBorder.setBackgroundResource(R.color.colorTwitter);
                        } else {
                            rlBorder.setBackgroundColor(Colors.darker((ContextCompat.getColor(context, R.color.mainColor)), 0.7f));
                        }
                        break;
                }
            } else {
                // An unchecked entry gets the plain border drawable and its type icon again.
                // page-resa and unknown types hit the empty default, so they keep the icon set by
                // the first switch.
                rlBorder.setBackgroundResource(R.drawable.image_border);
                bdAccr.setChecked(false);
                switch (bdAccr.getType()) {
                    case "page-a-la-une":
                        ivRub.setImageResource(R.drawable.ic_actualite);
                        break;

                    case "page-agenda":
                        ivRub.setImageResource(R.drawable.ic_agenda);
                        break;

                    case "page-meteo":
                        ivRub.setImageResource(R.drawable.ic_meteo);
                        break;

                    case "page-elus":
                        ivRub.setImageResource(R.drawable.ic_comissions);
                        break;

                    case "page-cr":
                        ivRub.setImageResource(R.drawable.ic_resasalles);
                        break;

                    case "page-commissions":
                        ivRub.setImageResource(R.drawable.ic_resasalles);
                        break;

                    case "page-albums":
                        ivRub.setImageResource(R.drawable.ic_album);
                        break;

                    case "page-annuaire":
                        ivRub.setImageResource(R.drawable.ic_annuaire);
                        break;

                    case "category":
                        ivRub.setImageResource(R.drawable.ic_actualite);
                        break;

                    case "custom":
                        if (bdAccr.getUrl().toLowerCase().contains("facebook")) {
                            ivRub.setImageResource(R.drawable.ic_facebook);
                        } else if (bdAccr.getUrl().toLowerCase().contains("twitter")) {
                            ivRub.setImageResource(R.drawable.ic_twitter);
                        } else {
                            ivRub.setImageResource(R.drawable.ic_actualite);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        return v;
    }
}
