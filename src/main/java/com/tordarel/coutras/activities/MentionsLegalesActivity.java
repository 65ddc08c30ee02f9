/*
 * Shows a legal text page inside BaseActivity's drawer layout. When online it fetches an Affiche
 * through AfficheService, renders its detail HTML with clickable blue links, and caches the raw
 * HTML under TEXTE in the MENTIONS_LEGALES preferences. When offline it renders that cached copy
 * if one exists. A scroll listener hides the bottom shadow once the end of the text is reached.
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MentionsLegalesActivity extends BaseActivity {

    SharedPreferences sPMentionsLegales;
    private AfficheService afficheService;

    @BindView(R.id.scrollMentionsLeg)
    ScrollView scrollMentionsLeg;
    @BindView(R.id.bottomShadow)
    View bottomShadow;
    @BindView(R.id.txMentionsLegales)
    TextView txMentionsLegales;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.mentionslegales_activity, null, false);
        // The content becomes the first child of drawerLayout, the main content behind the drawer.
        // ButterKnife.bind comes after because the bound views live in this inflated layout.
        drawerLayout.addView(contentView, 0);
        ButterKnife.bind(this);

        Connexion connexion=new Connexion(this);

        sPMentionsLegales=getApplicationContext().getSharedPreferences("MENTIONS_LEGALES", MODE_PRIVATE);

        //Liaisons avec la toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txToolbar=(TextView)findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.mentionsTitle));
        //Si on utilise la custon toolbar, on ne veut pas de titre
        ActionBar ab = getSupportActionBar();
        // The custom toolbarTitle TextView shows the title, so the action bar's own title is
        // turned off to avoid showing it twice.
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR=(ImageView)findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // END is the trailing edge, so the menu icon toggles the drawer on that side: an
                // open drawer is closed and a closed one is opened.
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        //Liaison de retrofit avec la classe
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        //Liaisons avec le service et la requête (getAffiche)
        afficheService =retrofit.create(AfficheService.class);

        // Each launch uses one source only: online always refetches and never shows the cache,
        // while offline with no cached TEXTE leaves the text view as laid out.
        if(connexion.isOnline()) {
            getMentionsLegales();
        }
        else{
            if(sPMentionsLegales.contains("TEXTE"))
            {
                // The default string only matters if TEXTE is missing, which the contains check
                // above already rules out.
                txMentionsLegales.setText(Html.fromHtml(sPMentionsLegales.getString("TEXTE", "Erreur de connexion")));
                txMentionsLegales.setMovementMethod(LinkMovementMethod.getInstance());
                txMentionsLegales.setLinkTextColor(Color.BLUE);
            }

        }

        //On affiche le scroll seulement s'il ne se trouve pas a la fin
        scrollMentionsLeg.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                if(scrollMentionsLeg != null) {
                    // The child's bottom is the content height. For example, content of 1200 px in
                    // an 800 px view counts as at the end once scrollY reaches 400, since 1200 <=
                    // 800 + 400, and the shadow is then hidden.
                    if (scrollMentionsLeg.getChildAt(0).getBottom()
                            <= scrollMentionsLeg.getHeight() + scrollMentionsLeg.getScrollY()) {
                        bottomShadow.setVisibility(View.INVISIBLE);
                    } else {
                        bottomShadow.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /*--------------------------------*/
    /*-------Liaison service----------*/
    /*--------------------------------*/
    public void getMentionsLegales()
    {
        // Requests the Affiche of type "page" with the fixed id 3203. On Android, Retrofit
        // delivers the reply on the main thread, which lets onResponse update the TextView
        // directly.
        Call<Affiche> call=afficheService.getAffiche("page", 3203);
        call.enqueue(new retrofit2.Callback<Affiche>() {
            @Override
            public void onResponse(@NonNull Call<Affiche> call, @NonNull Response<Affiche> response) {
                try{
                    Affiche result=response.body();
                    // A null body, as on an HTTP error status, changes nothing on screen and
                    // leaves the previous cache in place.
                    if(result != null) {
                        txMentionsLegales.setText(Html.fromHtml(result.getDetail()));
                        txMentionsLegales.setMovementMethod(LinkMovementMethod.getInstance());
                        txMentionsLegales.setLinkTextColor(Color.BLUE);

                        // The raw HTML is cached rather than the rendered text, so the offline
                        // path can pass it through Html.fromHtml the same way.
                        sPMentionsLegales.edit().putString("TEXTE", result.getDetail()).apply();
                    }
                }catch(Exception e)
                {
                    Log.d("onResponse", "Error :"+response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Affiche> call, @NonNull Throwable t) {
                // Failure is only logged, so an online launch whose request fails shows no text,
                // even when a cached copy exists.
                Log.d("OnFailure", t.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //Retour avec la flèche précédent
    public void ReturnHome(View view)
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
