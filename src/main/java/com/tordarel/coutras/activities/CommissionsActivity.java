/*
 * Shows commissions as expandable groups, fetched as JSON from the web service named by urlWS.
 * onCreate builds the screen and the Retrofit service, then starts getCommissions. While the
 * request runs, a shimmer placeholder animates between onResume and onPause. On a response, the
 * items are copied into commList and their person values into persList at the same indexes.
 * getListComm then turns these two lists into TitleComm groups for CommissionAdapter, and the
 * shimmer is hidden. Back and the return button close the end drawer first or leave with a reverse
 * transition.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.interfaces.CommissionsService;
import com.tordarel.coutras.model.Commission;
import com.tordarel.coutras.utils.Constants;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommissionsActivity extends BaseActivity implements CommissionAdapter.ItemCommClickChild {

    /**
     * Filled only by the response callback, which appends to it and never clears it. Index i here
     * pairs with index i of persList.
     */
    private ArrayList<Commission> commList = new ArrayList<>();
    /**
     * Holds the person value of each commission at the same index as commList, which getListComm
     * and onCommChildClick rely on.
     */
    private ArrayList<String> persList = new ArrayList<>();
    private CommissionsService commApi;
    private CommissionAdapter adapter;
    private ShimmerFrameLayout mShimmer;
    /**
     * Set by ButterKnife.bind through CommissionsActivity_ViewBinding, and null before binding and
     * after unbind.
     */
    @BindView(R.id.recyclerViewCommission) RecyclerView recyclerViewComm;
    @BindView(R.id.bottomShadow) View bottomShadow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Creation de l'apparence de l'activité
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.commission_activity, null, false);
        drawerLayout.addView(contentView, 0);

        // Liaison avec les Views de ButterKnife
        ButterKnife.bind(this);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.commissionstitle));

        // Enlever le titre de l'activité de l'action bar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        // Bouton menu droit
        ImageView menuR = findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        // Création du shimmer
        mShimmer = findViewById(R.id.shimmer_view_container);

        // Ajout de la factory qui convertira la reponse JSON
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        // Creation du service
        commApi = retrofit.create(CommissionsService.class);

        // Lancement de la requête
        getCommissions();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // L'adapter n'existe qu'une fois la réponse reçue
        if (adapter != null) {
            // Once it exists, the library adapter writes its expanded-group state into outState.
            adapter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        // Starting the animation here makes the placeholder run again every time the screen
        // returns to the foreground.
        super.onResume();

        // Démarrage du shimmer
        mShimmer.startShimmerAnimation();

    }

    @Override
    protected void onPause() {
        // Arrêt du shimmer
        mShimmer.stopShimmerAnimation();

        // Stopping the animation before super.onPause keeps it from running while the activity is
        // not in the foreground.
        super.onPause();
    }

    public void getCommissions(){

        // Each call to the service gives a new Call object, and a Retrofit call can be run only
        // once.
        Call<List<Commission>> call = commApi.getCommissions();

        // Lancement de la requête
        call.enqueue(new retrofit2.Callback<List<Commission>>() {
            @Override
            public void onResponse(@NonNull Call<List<Commission>> call, @NonNull Response<List<Commission>> response) {

                try {

                    // body() is null for HTTP error responses. Nothing is added then, so the list
                    // built below is empty, but the adapter and the scroll listener are still set
                    // up and the shimmer is hidden.
                    final List<Commission> result = response.body();
                    if(result != null){

                        for (int i = 0; i <result.size() ; i++) {

                            // Copies each item into a new Commission that keeps only titre,
                            // personne and texte.
                            commList.add(new Commission(result.get(i).getTitre(),result.get(i).getPersonne(),result.get(i).getTexte()));

                        }

                        for (int i = 0; i <commList.size() ; i++) {

                            // Keeps persList in step with commList, one person value for each
                            // index.
                            persList.add(commList.get(i).getPersonne());
                            if(result.get(i).getTexte() != null) {
                                result.get(i).getTexte();
                            }
                        }
                    }
                    // Construction du recyclerView
                    List groupList = getListComm();
                    // The activity is passed twice: once as the context and once as the click
                    // listener that the adapter casts.
                    adapter = new CommissionAdapter(CommissionsActivity.this,groupList,CommissionsActivity.this);
                    recyclerViewComm.setLayoutManager(new LinearLayoutManager(CommissionsActivity.this));
                    recyclerViewComm.setAdapter(adapter);

                    // Application de l'ombre quand on scroll le RecyclerView
                    recyclerViewComm.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            // canScrollVertically(1) tells whether content remains below. The
                            // shadow shows while more rows lie below and hides at the bottom, and
                            // it is only checked when the scroll state changes.
                            if(recyclerView.canScrollVertically(1)){
                                bottomShadow.setVisibility(View.VISIBLE);
                            } else {
                                bottomShadow.setVisibility(View.INVISIBLE);
                            }
                        }
                    });

                    // Arrêt et cache le Shimmer
                    mShimmer.stopShimmerAnimation();
                    mShimmer.setVisibility(View.GONE);
                } catch (Exception e) {
                    // An exception while building the list is logged with the HTTP message, and
                    // the shimmer then keeps showing.
                    Log.d("onResponse", "Error :"+response.message());
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<Commission>> call, @NonNull Throwable t) {
                //handle failure
                Log.d("OnFailure",t.toString());
                mShimmer.stopShimmerAnimation();
                mShimmer.setVisibility(View.GONE);
                Toast.makeText(CommissionsActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds one TitleComm for each commission, in commList order. Each group's children are
     * PersComm entries taken from the indexes j where that commission's person has the same text
     * as persList.get(j). Because persList index j pairs with commList index j, a match at j
     * takes its name and text from commList.get(j).
     */
    public List getListComm(){

        // Recherche des titres des commissions et de leurs corespondants.
        List list = new ArrayList<>();
        for (int i = 0; i <commList.size() ; i++) {

            List<PersComm> persComms = new ArrayList<>();
            for (int j = 0; j <persList.size() ; j++) {

                if(TextUtils.equals(commList.get(i).getPersonne(), persList.get(j))) {
                    PersComm persComm = new PersComm(commList.get(j).getPersonne(), commList.get(j).getTexte());
                    persComms.add(persComm);
                }
            }
            // Création de la liste du RecyclerView
            TitleComm model = new TitleComm(commList.get(i).getTitre(), persComms, null);

            // The raw list gets one group per commission, so with three commissions the adapter
            // receives three groups.
            list.add(model);
        }

        return list;
    }

    // Position des child du recyclerview
    @Override
    public void onCommChildClick(int position) {
        // position is the index within the group, as sent by CommissionAdapter, and it is used
        // here as an index into persList.
        String s = persList.get(position);

    }

    /**
     * Calls the superclass back handling directly, so, unlike onBackPressed below, it does not
     * close an open drawer first. It then plays the reverse animation.
     */
    public void ReturnHome(View view){

        // Retour à l'accueil
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    // Retour en arrière
    @Override
    public void onBackPressed() {

        // Back first closes an open end drawer. Only when the drawer is already closed is back
        // passed to the superclass, followed by the reverse transition.
        if(drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

}
