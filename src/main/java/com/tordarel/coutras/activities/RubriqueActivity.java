/*
 * Lets the user choose which sections appear as quick links, by comparing the list from the web
 * service with the entries stored locally. getRubriques downloads the list and marks each item
 * whose title already exists in the AccesRapideManager store as checked. It then shows the list
 * with RubriquesAdapter and installs a tap handler that toggles the check, the tile icon and the
 * border color. listAccesRapideBD mirrors the selection while the screen is open. ReturnHome
 * rewrites the store from rubList and hands the selection back to the caller as the activity
 * result.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.RubriquesAdapter;
import com.tordarel.coutras.databaseManager.AccesRapideManager;
import com.tordarel.coutras.interfaces.AccesRapideService;
import com.tordarel.coutras.model.AccesRapide;
import com.tordarel.coutras.utils.Colors;
import com.tordarel.coutras.utils.Constants;
import com.tordarel.coutras.utils.Helper;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RubriqueActivity extends BaseActivity {

    @BindView(R.id.listRub)
    ListView listRubriques;

    private AccesRapideService rubApi;
    /**
     * Placeholder animation that runs while the request is pending; it is stopped and hidden once
     * a response is handled or the request fails.
     */
    private ShimmerFrameLayout mShimmer;

    /**
     * Filled only in the response callback and null before that; ReturnHome then leaves the
     * stored tiles as they are.
     */
    private ArrayList<AccesRapide> rubList;
    /**
     * Created at field initialisation with this activity as context; open() is called before it is
     * read or written.
     */
    AccesRapideManager accesRapideManager = new AccesRapideManager(this);

    /**
     * Starts with every stored row, then gains and loses items as tiles are toggled; ReturnHome
     * rebuilds it from the checked items.
     */
    ArrayList<AccesRapide> listAccesRapideBD = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //Ajout du contenu de la page dans le drawer
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.rubriques_activity, null, false);
        // Index 0 makes this the first child, which DrawerLayout uses as main content; the
        // ButterKnife bind must come after it, since listRubriques exists only once the content is
        // attached.
        drawerLayout.addView(contentView, 0);
        ButterKnife.bind(this);

        //Déclaration et initialisation de la ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.rubriquetitle));

        ActionBar ab = getSupportActionBar();
        // The toolbar's own TextView carries the title, so the default action bar title is turned
        // off.
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        mShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        //Initialisation des paramètres de la connexion avec WS
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();
        rubApi = retrofit.create(AccesRapideService.class);

        // The call only enqueues, so accesRapideManager.open() on the next line runs before the
        // callback, which opens the manager again before its query.
        getRubriques();
        accesRapideManager.open();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted on every resume, and onPause stops it, so the animation never runs while the
        // screen is hidden.
        mShimmer.startShimmerAnimation();
    }

    @Override
    protected void onPause() {
        mShimmer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * All list setup happens inside the response callback, in this order: rebuild rubList, merge
     * in the stored rows, bind the adapter, hide the shimmer, then install the tap handler. An
     * exception anywhere in these steps is caught and logged with the HTTP message. If it occurs
     * before the shimmer step, the placeholder stays visible.
     */
    public void getRubriques() {

        Call<List<AccesRapide>> call = rubApi.getAccesRapide();
        call.enqueue(new Callback<List<AccesRapide>>() {
            @Override
            public void onResponse(@NonNull Call<List<AccesRapide>> call, @NonNull Response<List<AccesRapide>> response) {
                try {
                    List<AccesRapide> result = response.body();
                    rubList = new ArrayList<>();

                    // A null body leaves rubList empty instead of failing, so the screen shows an
                    // empty list.
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            // Each item is copied field by field; its checked flag is decided
                            // below from the stored rows.
                            rubList.add(new AccesRapide(result.get(i).getMenu_id(), result.get(i).getTitre(),
                                    result.get(i).getOrdre(), result.get(i).getType(),
                                    result.get(i).getType_label(), result.get(i).getUrl(),
                                    result.get(i).getLast_update(), result.get(i).getObject_id()));
                        }

                    }
                    accesRapideManager.open();
                    Cursor c = accesRapideManager.getAccesRapide();

                    // Every stored row is appended to listAccesRapideBD, and each rubList item
                    // whose title equals that row's TITRE is checked. Matching is by title, not
                    // id, so a stored row whose title no longer appears checks nothing but still
                    // enters listAccesRapideBD.
                    if (c.moveToFirst()) {
                        do {
                            listAccesRapideBD.add(new AccesRapide(c.getInt(c.getColumnIndex("MENU_ID")), c.getString(c.getColumnIndex("TITRE")),
                                    c.getInt(c.getColumnIndex("ORDRE")), c.getString(c.getColumnIndex("TYPE")),
                                    c.getString(c.getColumnIndex("TYPE_LABEL")), c.getString(c.getColumnIndex("URL")),
                                    c.getString(c.getColumnIndex("LAST_UPDATE")), c.getInt(c.getColumnIndex("OBJECT_ID"))));

                            for (AccesRapide rub : rubList) {

                                if (c.getString(c.getColumnIndex("TITRE")).equals(rub.getTitre())) {
                                    rub.setChecked(true);
                                }
                            }
                        } while (c.moveToNext());
                    }
                    c.close();

                    listRubriques.setFocusable(false);

                    RubriquesAdapter adapter = new RubriquesAdapter(RubriqueActivity.this, rubList);
                    listRubriques.setAdapter(adapter);

                    // The placeholder stops and disappears only after the adapter is bound.
                    mShimmer.stopShimmerAnimation();
                    mShimmer.setVisibility(View.GONE);

                    Helper.getListViewSize(listRubriques);

                    //Définir la réaction lorsqu'un item est choisi
                    listRubriques.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            // A tap toggles the tile. An unchecked tile gets the check icon, a
                            // colored border and a place in listAccesRapideBD. A checked tile gets
                            // back its type icon and the plain border, and its entry is removed.
                            // In both branches the item's flag in rubList is flipped.
                            if (!rubList.get(i).isChecked()) {

                                ImageView imageRub = (ImageView) view.findViewById(R.id.logorub);
                                imageRub.setImageResource(R.drawable.ic_check);

                                rubList.get(i).setChecked(true);

                                // The border color depends on getType. Some types use fixed color
                                // resources; the others use a shade that Colors.darker derives
                                // from mainColor with its own factor, for example 0.4f for
                                // "page-albums". Types not listed keep their current border but
                                // are still checked and added.
                                switch (rubList.get(i).getType()) {

                                    case "category":
                                        view.findViewById(R.id.rlBorder).
                                                setBackgroundColor(Colors.
                                                        darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.6f));
                                        break;

                                    case "page-meteo":
                                        view.findViewById(R.id.rlBorder).setBackgroundResource(R.color.SecondColor);
                                        break;

                                    case "page-agenda":
                                        view.findViewById(R.id.rlBorder).setBackgroundResource(R.color.mainColor);
                                        break;

                                    case "page-albums":

                                        view.findViewById(R.id.rlBorder).
                                                setBackgroundColor(Colors.
                                                        darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.4f));
                                        break;

                                    case "page-cr":

                                        view.findViewById(R.id.rlBorder).
                                                setBackgroundColor(Colors.
                                                        darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.3f));
                                        break;

                                    case "page-commissions":

                                        view.findViewById(R.id.rlBorder).
                                                setBackgroundColor(Colors.
                                                        darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 1.2f));
                                        break;

                                    case "page-a-la-une":
                                        view.findViewById(R.id.rlBorder).setBackgroundResource(R.color.ThirdColor);
                                        break;

                                    case "page-annuaire":

                                        view.findViewById(R.id.rlBorder).
                                                setBackgroundColor(Colors.
                                                        darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.7f));
                                        break;

                                    case "page-elus":

                                        view.findViewById(R.id.rlBorder).
                                                setBackgroundColor(Colors.
                                                        darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.8f));
                                        break;

                                    case "custom":

                                        // Custom links are told apart by URL text, ignoring case.
                                        // "facebook" is tested first, so a URL containing both
                                        // words gets the Facebook color.
                                        if (rubList.get(i).getUrl().toLowerCase().contains("facebook")) {
                                            view.findViewById(R.id.rlBorder).setBackgroundResource(R.color.colorFb);
                                        } else if (rubList.get(i).getUrl().toLowerCase().contains("twitter")) {
                                            view.findViewById(R.id.rlBorder).setBackgroundResource(R.color.colorTwitter);
                                        } else {

                                            view.findViewById(R.id.rlBorder).
                                                    setBackgroundColor(Colors.
                                                            darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.7f));
                                        }
                                        break;
                                }

                                // The same object is added, so listAccesRapideBD and rubList share
                                // it, and later setOrdre calls show in both.
                                listAccesRapideBD.add(rubList.get(i));

                            } else {

                                // Fallback for the search below; it stays in place when no entry
                                // in listAccesRapideBD has this title.
                                AccesRapide accesRapideRemove = new AccesRapide(100, "", 50, "", "", "", "", 150);

                                // Each type gets back its own icon: "page-cr" and
                                // "page-commissions" share one, and so do "category" and
                                // "page-a-la-une". Unlisted types keep the check icon.
                                switch (rubList.get(i).getType()) {

                                    case "category":
                                        ImageView imageActu = (ImageView) view.findViewById(R.id.logorub);
                                        imageActu.setImageResource(R.drawable.ic_actualite);
                                        break;

                                    case "page-meteo":
                                        ImageView imageMeteo = (ImageView) view.findViewById(R.id.logorub);
                                        imageMeteo.setImageResource(R.drawable.ic_meteo);
                                        break;

                                    case "page-agenda":
                                        ImageView imageAgenda = (ImageView) view.findViewById(R.id.logorub);
                                        imageAgenda.setImageResource(R.drawable.ic_agenda);
                                        break;

                                    case "page-albums":
                                        ImageView imageAlbums = (ImageView) view.findViewById(R.id.logorub);
                                        imageAlbums.setImageResource(R.drawable.ic_album);
                                        break;

                                    case "page-cr":
                                        ImageView imageCollsCr = (ImageView) view.findViewById(R.id.logorub);
                                        imageCollsCr.setImageResource(R.drawable.ic_resasalles);
                                        break;

                                    case "page-commissions":
                                        ImageView imageCollsCm = (ImageView) view.findViewById(R.id.logorub);
                                        imageCollsCm.setImageResource(R.drawable.ic_resasalles);
                                        break;

                                    case "page-a-la-une":
                                        ImageView imageAlaune = (ImageView) view.findViewById(R.id.logorub);
                                        imageAlaune.setImageResource(R.drawable.ic_actualite);
                                        break;

                                    case "page-annuaire":
                                        ImageView imageAnnuaire = (ImageView) view.findViewById(R.id.logorub);
                                        imageAnnuaire.setImageResource(R.drawable.ic_annuaire);
                                        break;

                                    case "page-elus":
                                        ImageView imageElus = (ImageView) view.findViewById(R.id.logorub);
                                        imageElus.setImageResource(R.drawable.ic_comissions);
                                        break;

                                    case "custom":

                                        // Here "twitter" is tested before "facebook", the reverse
                                        // of the order used when checking, so a URL containing
                                        // both gets different brands for its icon and its border.
                                        if (rubList.get(i).getUrl().toLowerCase().contains("twitter")) {

                                            ImageView imageTwitter = (ImageView) view.findViewById(R.id.logorub);
                                            imageTwitter.setImageResource(R.drawable.ic_twitter);

                                        } else if (rubList.get(i).getUrl().toLowerCase().contains("facebook")) {

                                            ImageView imageFacebook = (ImageView) view.findViewById(R.id.logorub);
                                            imageFacebook.setImageResource(R.drawable.ic_facebook);

                                        } else {

                                            ImageView imageCustom = (ImageView) view.findViewById(R.id.logorub);
                                            imageCustom.setImageResource(R.drawable.ic_actualite);
                                        }
                                        break;
                                }

                                // The plain border is restored for every type, including types the
                                // switch above did not match.
                                view.findViewById(R.id.rlBorder).setBackgroundResource(R.drawable.image_border);

                                // The loop has no break, so with duplicate titles the last match
                                // is chosen; remove then drops the first element equal to that
                                // choice.
                                for (AccesRapide accRapide : listAccesRapideBD) {
                                    if (rubList.get(i).getTitre().equals(accRapide.getTitre())) {
                                        accesRapideRemove = accRapide;
                                    }
                                }
                                listAccesRapideBD.remove(accesRapideRemove);//Supprimer le bon item

                                // The flag is cleared after the list is updated, so the next tap
                                // on this tile takes the checking branch again.
                                rubList.get(i).setChecked(false);

                            }

                        }
                    });
                    Log.d("OnResponse", "RéussiRubriques");
                } catch (Exception e) {
                    Log.d("onResponse", "Error :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<AccesRapide>> call, Throwable t) {
                Log.d("onFailure", t.toString());
                mShimmer.stopShimmerAnimation();
                mShimmer.setVisibility(View.GONE);
                Toast.makeText(RubriqueActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Once the list has arrived, rewrites local storage: all rows are deleted, then each checked
     * rubList item is saved in list order. ordre is the position plus one, so checked items at
     * positions 0 and 3 get ordre 1 and 4, with gaps where unchecked items sit.
     */
    public void ReturnHome(View view) {

        // rubList stays null until the list has arrived: nothing could be chosen, so the stored
        // tiles are kept and no result is set.
        if (rubList != null) {
            accesRapideManager.deleteAllAccesRapide();
            listAccesRapideBD.clear();
            for (int i = 0; i < rubList.size(); i++) {

                if (rubList.get(i).isChecked()) {
                    rubList.get(i).setOrdre(i + 1);
                    listAccesRapideBD.add(rubList.get(i));
                    accesRapideManager.addAccesRapide(rubList.get(i));
                }
            }

            Intent intent = new Intent();
            // The rebuilt list is returned with RESULT_OK. setResult has to run before the activity
            // finishes through super.onBackPressed, or the caller never receives the result.
            intent.putExtra("EXTRA_LIST_BD", listAccesRapideBD);
            intent.putExtras(intent);
            setResult(RESULT_OK, intent);
        }
        // Calling the superclass skips this class's drawer check, so the screen is left even with
        // the drawer open.
        super.onBackPressed();

        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // Plain back closes the drawer first, otherwise it leaves without ReturnHome. In that case
        // toggles made on this screen are not written to storage and no result is set.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
