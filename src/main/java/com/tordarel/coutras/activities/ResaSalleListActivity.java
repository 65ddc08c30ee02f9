/*
 * Shows the rooms for a date range chosen on the previous screen and opens the booking form for
 * the room that is tapped. onCreate places its layout inside the shared drawer, reads both dates,
 * builds the web service client and starts getResaSalle. The callback of getResaSalle fills the
 * list and installs the click handler. That handler passes the picked room and the same dates on
 * to ResaSalleFormActivity.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.tordarel.coutras.adapters.ResaSalleAdapter;
import com.tordarel.coutras.interfaces.ResaSalleService;
import com.tordarel.coutras.model.ResaSalle;
import com.tordarel.coutras.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ResaSalleListActivity extends BaseActivity {
    @BindView(R.id.list_view_resa)
    ListView listViewResa;
    private ResaSalleService resaSalleApi;
    /**
     * Rebuilt on each response; the click listener reads it by position, so it must hold the same
     * rows the adapter shows.
     */
    private ArrayList<ResaSalle> resaSallesList;
    private ResaSalleAdapter resaSalleAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Ajout du contenu de la page dans le drawer
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.resasalle_list_activity, null, false);
        // Index 0 makes the content the first child, which DrawerLayout treats as main content, so
        // the drawer panel stays above it.
        drawerLayout.addView(contentView, 0);
        // Binding must follow addView, because listViewResa only exists in the hierarchy once the
        // inflated content is attached.
        ButterKnife.bind(this);

        //Déclaration et initialisation de la ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.resaSalleTitle));

        ActionBar ab = getSupportActionBar();
        // The toolbar's own TextView shows the title, so the default action bar title is hidden.
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu icon toggles the drawer that opens from the end edge.
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        //récupérer la date de sélectionnée de la page précedente et la garder jusqu'à la resérvation
        final String dateDeb = getIntent().getStringExtra("EXTRA_DATE_DEBUT").replace("/", "-");
        final String dateFin = getIntent().getStringExtra("EXTRA_DATE_FIN").replace("/", "-");

        //Initialisation des paramètres de la connexion avec WS
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();
        // Base URL comes from resources, and the OkHttp client is the one shared through
        // Constants.
        resaSalleApi = retrofit.create(ResaSalleService.class);

        getResaSalle(dateDeb, dateFin);

        Log.d("DATE_DEB", dateDeb);
        Log.d("DATE_FIN", dateFin);
    }


    /**
     * The request is enqueued asynchronously, so onCreate returns before the list is filled.
     * Retrofit delivers the callback on the main thread, which is why the adapter and listener can
     * be set on the views directly there.
     */
    public void getResaSalle(final String dateDeb, final String dateFin) {

        Call<List<ResaSalle>> call = resaSalleApi.getResaSalle(dateDeb, dateFin);
        Log.d("call", "" + call);

        call.enqueue(new Callback<List<ResaSalle>>() {
            @Override
            public void onResponse(@NonNull Call<List<ResaSalle>> call, @NonNull Response<List<ResaSalle>> response) {
                try {
                    List<ResaSalle> result = response.body();
                    // An error status has no body: the list stays empty and the loading error shows.
                    if (result == null) {
                        onFailure(call, new Exception("" + response.code()));
                        return;
                    }

                    resaSallesList = new ArrayList<>();

                    for (int i = 0; i < result.size(); i++) {
                        // Only id, nom and couleur are copied into new ResaSalle objects; no other
                        // data from the response items is carried over.
                        resaSallesList.add(new ResaSalle(result.get(i).getId(), result.get(i).getNom(), result.get(i).getCouleur()));
                    }

                    resaSalleAdapter = new ResaSalleAdapter(getApplicationContext(), resaSallesList);
                    listViewResa.setAdapter(resaSalleAdapter);

                    // The listener is installed after the adapter, so a position maps straight to
                    // the same index in resaSallesList.
                    listViewResa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            Intent intent = new Intent(getApplicationContext(), ResaSalleFormActivity.class);
                            // The room travels as a Parcelable extra, together with the dashed
                            // dates read in onCreate.
                            intent.putExtra("EXTRA_SALLE", resaSallesList.get(position));
                            intent.putExtra("EXTRA_DATE_DEBUT",dateDeb);
                            intent.putExtra("EXTRA_DATE_FIN",dateFin);
                            startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ResaSalle>> call, @NonNull Throwable t) {
                // A failed request leaves the list empty and shows the loading error.
                Log.d("onFailure", "" + t.getMessage());
                Toast.makeText(ResaSalleListActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called from the layout; unlike onBackPressed it leaves even while the drawer is open.
     */
    public void ReturnHome(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen, with the reverse
        // transition, when the drawer is already shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
