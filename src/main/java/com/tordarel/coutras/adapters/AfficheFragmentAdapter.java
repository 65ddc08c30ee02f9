/*
 * Builds one detail page per position for a swipeable article view, reading from the news list
 * when it is non-null and from the category list otherwise. A news item with a non-empty gallery
 * gets a slideshow page with share and gallery menu entries and a DiapoActuAdapter over its
 * gallery. Every other item gets a plain page with a share entry only, and poll fields are copied
 * onto that page when the item carries a poll. The page count is the size of mFragmentList, which
 * only addFragment fills, so callers add one fragment per item before the pager asks for pages.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.tordarel.coutras.R;
import com.tordarel.coutras.activities.AfficheDiapoFragActivity;
import com.tordarel.coutras.activities.AfficheFragActivity;
import com.tordarel.coutras.model.Actualite;
import com.tordarel.coutras.model.Category;

import java.util.ArrayList;
import java.util.List;

public class AfficheFragmentAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private ArrayList<Actualite> actuList;
    private ArrayList<Category> categList;
    private ArrayList<String> menuItemList;

    /**
     * Only the size of this list is used, as the page count; the fragments stored here are not the
     * ones getItem returns.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    public AfficheFragmentAdapter(FragmentManager fm, ArrayList<Actualite> actuList, ArrayList<Category> categList, Context context) {
        super(fm);
        this.actuList = actuList;
        this.categList = categList;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Every branch below replaces this placeholder, so the returned fragment is always one of
        // the two page kinds.
        Fragment fragment = new Fragment();
        // Rebuilt on each call and handed to that page's popup adapter, so each page keeps its own
        // menu entries.
        menuItemList = new ArrayList<>();
        // Both page kinds are created up front, and the branch below decides which one is
        // returned.
        AfficheDiapoFragActivity afficheDiapoFragment = new AfficheDiapoFragActivity();
        AfficheFragActivity afficheFragment = new AfficheFragActivity();
        if (actuList != null) {
            // A null gallery list and an empty one both lead to the plain page.
            if(actuList.get(position).getGalleriesList() != null && actuList.get(position).getGalleriesList().size() != 0) {
                //AVEC DIAPO
                menuItemList.add("PARTAGER");
                menuItemList.add("ACCÉDER À LA GALERIE");
                // An empty image string swaps in the placeholder URL from resources, the same rule
                // as the plain page.
                if (!actuList.get(position).getImg().equals(""))
                    afficheDiapoFragment.setImg(actuList.get(position).getImg());
                else
                    afficheDiapoFragment.setImg(mContext.getResources().getString(R.string.urlNoActu));
                afficheDiapoFragment.setTitle(actuList.get(position).getTitre());
                afficheDiapoFragment.setContent(actuList.get(position).getDetail());
                afficheDiapoFragment.setLien(actuList.get(position).getLien());
                // The slideshow page receives the item's container id, not its own id.
                afficheDiapoFragment.setId(actuList.get(position).getContainer_id());
                // The gallery adapter wraps only this item's gallery list.
                DiapoActuAdapter diapoActuAdapter = new DiapoActuAdapter(mContext, actuList.get(position).getGalleriesList());
                PopupMenuAfficheAdapter popupMenuAfficheAdapter = new PopupMenuAfficheAdapter(mContext, menuItemList);
                afficheDiapoFragment.setPopupMenuAfficheAdapter(popupMenuAfficheAdapter);
                afficheDiapoFragment.setDiapoActuAdapter(diapoActuAdapter);

                fragment = afficheDiapoFragment;

            }else {//SANS DIAPO
                menuItemList.add("PARTAGER");
                if (!actuList.get(position).getImg().equals(""))
                    afficheFragment.setImg(actuList.get(position).getImg());
                else
                    afficheFragment.setImg(mContext.getResources().getString(R.string.urlNoActu));
                afficheFragment.setTitle(actuList.get(position).getTitre());
                afficheFragment.setContent(actuList.get(position).getDetail());
                afficheFragment.setLien(actuList.get(position).getLien());
                PopupMenuAfficheAdapter popupMenuAfficheAdapter = new PopupMenuAfficheAdapter(mContext, menuItemList);
                afficheFragment.setPopupMenuAfficheAdapter(popupMenuAfficheAdapter);
                fragment = afficheFragment;
            }
            if(actuList.get(position).getSondage() != null){
                afficheFragment.setQuestSondage(actuList.get(position).sondage.getQuestion());
                afficheFragment.setReponses(actuList.get(position).sondage.getReponses());
                afficheFragment.setMultipleRep(actuList.get(position).sondage.getRep_multiple());
                afficheFragment.setIdElem(actuList.get(position).sondage.getId());
                afficheFragment.setPoll_id(actuList.get(position).sondage.getPoll());
                afficheFragment.setFini(actuList.get(position).sondage.isFini());
                afficheFragment.setResultats(actuList.get(position).sondage.getResultat());
                afficheFragment.setButton(actuList.get(position).sondage.getButton());
                afficheFragment.setShow(actuList.get(position).sondage.getShow());
            }
        }else {

                // Category items always get the plain page, with no gallery check.
                if (!categList.get(position).getImg().equals(""))
                    afficheFragment.setImg(categList.get(position).getImg());
                else
                    afficheFragment.setImg(mContext.getResources().getString(R.string.urlNoActu));
            // Poll data is copied field by field only when the category carries a poll; without
            // one the page keeps its defaults.
            if(categList.get(position).getSondage() != null){
                afficheFragment.setQuestSondage(categList.get(position).getSondage().getQuestion());
                afficheFragment.setReponses(categList.get(position).getSondage().getReponses());
                afficheFragment.setMultipleRep(categList.get(position).getSondage().getRep_multiple());
                afficheFragment.setIdElem(categList.get(position).getSondage().getId());
                afficheFragment.setPoll_id(categList.get(position).getSondage().getPoll());
                afficheFragment.setFini(categList.get(position).getSondage().isFini());
                afficheFragment.setResultats(categList.get(position).getSondage().getResultat());
                afficheFragment.setButton(categList.get(position).getSondage().getButton());
                afficheFragment.setShow(categList.get(position).getSondage().getShow());
                Log.d("SHODEZD", "zefzef "+categList.get(position).getSondage().getShow());
            }
                // Category pages offer only the share entry in their menu.
                menuItemList.add("PARTAGER");
                afficheFragment.setTitle(categList.get(position).getTitre());
                afficheFragment.setContent(categList.get(position).getDetail());
                afficheFragment.setLien(categList.get(position).getLien());
                PopupMenuAfficheAdapter popupMenuAfficheAdapter = new PopupMenuAfficheAdapter(mContext, menuItemList);
                afficheFragment.setPopupMenuAfficheAdapter(popupMenuAfficheAdapter);
                fragment = afficheFragment;

        }
        return fragment;
    }
    @Override
    public int getCount() {
        // For example, two addFragment calls give two pages, so getItem receives positions 0 and 1
        // and indexes actuList or categList with them; that list needs at least as many items.
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment) {
        mFragmentList.add(fragment);
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
