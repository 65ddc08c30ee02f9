/*
 * Shows one page of HTML text in a scroll view inside the shared drawer layout, loaded from a web
 * service when online and from a local cache otherwise. onCreate inflates and binds the content,
 * sets up the toolbar and drawer toggle, builds the Retrofit service, then either calls
 * getDonnesPerso or reads the cache. A successful response renders the text and overwrites the
 * cached copy, which is what the offline path reads later. A scroll listener hides the bottom
 * shadow once the end of the text is visible.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.interfaces.AfficheService;
import com.tordarel.coutras.model.Affiche;
import com.tordarel.coutras.utils.Connexion;
import com.tordarel.coutras.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DonneesPersoActivity extends BaseActivity {

    private AfficheService afficheService;
    @BindView(R.id.txDonneesPerso)
    TextView txDonneesPerso;
    @BindView(R.id.scrollDonneesPerso)
    ScrollView scrollDonneesPerso;
    @BindView(R.id.bottomShadow)
    View bottomShadow;
    /**
     * Private preferences file DONNEES_PERSO. Its TEXTE key is written by the network success path
     * and read by the offline path.
     */
    SharedPreferences sPDonneesPerso;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.donneesperso_activity, null, false);
        // Index 0 makes the inflated layout the first child of the drawer layout, which
        // DrawerLayout treats as the main content under the drawers.
        drawerLayout.addView(contentView, 0);

        // Binding must follow addView, because the bound views live in the layout just added.
        ButterKnife.bind(this);

        //Connexion
        Connexion connexion = new Connexion(this);
        sPDonneesPerso = getApplicationContext().getSharedPreferences("DONNEES_PERSO",MODE_PRIVATE);


        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txToolbar = findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.donneesPerso));

        ActionBar ab = getSupportActionBar();
        // The toolbarTitle view carries the title, so the action bar's own title is turned off.
        ab.setDisplayShowTitleEnabled(false);

        //Menu
        ImageView menuR = findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        //Api
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        afficheService = retrofit.create(AfficheService.class);
        if (connexion.isOnline()) {
            getDonnesPerso();
        } else {

            // When offline with no earlier successful load, the text view stays as the layout
            // defines it; only a cached copy is rendered.
            if (sPDonneesPerso.contains("TEXTE")) {
                txDonneesPerso.setText(Html.fromHtml(sPDonneesPerso.getString("TEXTE", "Erreur de connexion")));
                txDonneesPerso.setMovementMethod(LinkMovementMethod.getInstance());
                txDonneesPerso.setLinkTextColor(Color.BLUE);
            }
        }

        //View
        scrollDonneesPerso.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                if (scrollDonneesPerso != null) {
                    // The content is at its end when the child's bottom fits within the visible
                    // height plus the scroll offset. With a child bottom of 1500 and a height of
                    // 1000, scrollY 500 gives 1500 <= 1500 and hides the shadow, while scrollY 400
                    // gives 1500 > 1400 and shows it.
                    if (scrollDonneesPerso.getChildAt(0).getBottom()
                            <= (scrollDonneesPerso.getHeight() + scrollDonneesPerso.getScrollY())) {
                        //scroll view is at bottom
                        bottomShadow.setVisibility(View.INVISIBLE);
                    } else {
                        //scroll view is not at bottom
                        bottomShadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }


    public void getDonnesPerso() {

        // The response arrives later through the callback, which Retrofit runs on the main thread
        // on Android, so the views are updated directly.
        Call<Affiche> call = afficheService.getAffiche("page", 3201);
        call.enqueue(new Callback<Affiche>() {
            @Override
            public void onResponse(@NonNull Call<Affiche> call, @NonNull Response<Affiche> response) {
                try {
                    Affiche result = response.body();

                    if (result != null) {
                        txDonneesPerso.setText(Html.fromHtml(result.getDetail()));
                        txDonneesPerso.setMovementMethod(LinkMovementMethod.getInstance());
                        txDonneesPerso.setLinkTextColor(Color.BLUE);

                        // The raw HTML is cached rather than the rendered text, so the offline
                        // path passes it through Html.fromHtml the same way.
                        sPDonneesPerso.edit().putString("TEXTE", result.getDetail()).apply();
                        Log.d("onResponse", "Réussi Données Perso :" + response.message());
                    }
                } catch (Exception e) {
                    Log.d("onResponse", "Error :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Affiche> call, @NonNull Throwable t) {
                Log.d("OnFailure", t.toString());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Retour Activité précédente
    public void ReturnHome(View view) {
        // Calls the superclass back handling directly, so unlike onBackPressed it does not close
        // an open drawer first.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open end drawer; only when the drawer is closed does it leave, with
        // the reverse animation.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

}
