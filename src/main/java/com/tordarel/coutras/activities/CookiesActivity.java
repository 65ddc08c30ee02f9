/*
 * Shows a text page inside BaseActivity's drawer layout, loaded as HTML from a web service and
 * cached for offline use. onCreate inflates the content into drawerLayout and binds its views. It
 * then builds the Retrofit service and either fetches the page through getCookies when online, or
 * falls back to the text saved in the COOKIES preferences under key TEXTE. getCookies writes
 * the fetched HTML to both the TextView and that preference, so the next offline start shows the
 * last successful download. A scroll listener toggles a bottom shadow, and the back key and menu
 * icon both work with the right-hand drawer.
 */
package com.tordarel.coutras.activities;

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

public class CookiesActivity extends BaseActivity {

    @BindView(R.id.scrollCookies)
    ScrollView scrollCookies;
    @BindView(R.id.bottomShadow)
    View bottomShadow;
    @BindView(R.id.txCookies)
    TextView txCookies;

    private AfficheService afficheService;
    SharedPreferences sPCookies;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ajout du contenu de l'activite dans le drawerLayout
        View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cookies_activity, null, false);
        // Index 0 places the page content beneath the drawers already in drawerLayout. It must be
        // added before ButterKnife.bind, which looks the bound views up in the activity's
        // hierarchy and throws if they are missing.
        drawerLayout.addView(contentView, 0);

        ButterKnife.bind(this);

        Connexion connexion = new Connexion(this);

        sPCookies = getApplicationContext().getSharedPreferences("COOKIES", MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.cookiesTitle));
        ActionBar ab = getSupportActionBar();
        // The title text goes into the custom toolbarTitle view, so the default action bar title
        // is hidden to avoid showing it twice.
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = (ImageView) findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu icon toggles the drawer on the END side, the same side that
                // onBackPressed checks.
                if(drawerLayout.isDrawerOpen(GravityCompat.END)){
                    // Fermeture du menu de droite
                    drawerLayout.closeDrawer(GravityCompat.END);
                }else {
                    // Ouverture du menu de droite
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        // Creation du retrofit pour se connecter au web service
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        // afficheService must be assigned before getCookies runs, since the request is created
        // from it.
        afficheService = retrofit.create(AfficheService.class);

        // Si on à la connexion
        if(connexion.isOnline()){
            getCookies();
            // Si on a pas la connexion mais qu'il existe une sauvegarde des cookies
        }else if (sPCookies.contains("TEXTE")){
            // The default string is never used here, because contains has already confirmed the
            // key; when offline with no saved text, the view keeps whatever the layout gives it.
            txCookies.setText(Html.fromHtml(sPCookies.getString("TEXTE","Erreur de connexion")));
            txCookies.setMovementMethod(LinkMovementMethod.getInstance());
            txCookies.setLinkTextColor(Color.BLUE);
        }

        // Ecouteur de scroll sur la scrollview des cookies (pour afficher ou non l'ombre horizontale de bas)
        scrollCookies.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                //scrollCookies peut etre null
                if (scrollCookies != null) {
                    // diff is how much content is still hidden below the viewport. With content
                    // bottom 2000, height 800 and scrollY 1200, diff is 0, so the shadow hides at
                    // the end; with scrollY 1000, diff is 200 and the shadow shows.
                    int diff = (scrollCookies.getChildAt(0).getBottom()) - (scrollCookies.getHeight() + scrollCookies.getScrollY());
                    if (diff <= 0) {
                        bottomShadow.setVisibility(View.INVISIBLE);
                    } else {
                        bottomShadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void getCookies() {
        // id 3206 pour les cookies
        Call<Affiche> call = afficheService.getAffiche("page", 3206);
        // enqueue runs the request off the main thread, and on Android Retrofit delivers
        // onResponse and onFailure on the main thread, so the TextView can be updated directly.
        call.enqueue(new retrofit2.Callback<Affiche>() {
            @Override
            public void onResponse(@NonNull Call<Affiche> call, @NonNull final Response<Affiche> response) {
                try {
                    Affiche result = response.body();
                    // body is null for unsuccessful HTTP status codes; then nothing is shown or
                    // saved, and the previous cache is kept.
                    if (result != null) {
                        // On s'assure d'avoir un resultat
                        txCookies.setText(Html.fromHtml(result.getDetail()));
                        txCookies.setMovementMethod(LinkMovementMethod.getInstance());
                        txCookies.setLinkTextColor(Color.BLUE);
                        // on sauvegarde le resultat dans les preferences
                        sPCookies.edit().putString("TEXTE", result.getDetail()).apply();
                    }
                }catch (Exception e){
                    // Any exception while displaying or saving is only logged, together with the
                    // HTTP message.
                    Log.d("onResponse", "Error :" + response.message());
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(@NonNull Call<Affiche> call, @NonNull Throwable t) {
                // As offline, the saved text is shown when there is one.
                Log.d("OnFailure", t.toString());
                if (sPCookies.contains("TEXTE")) {
                    txCookies.setText(Html.fromHtml(sPCookies.getString("TEXTE", "")));
                    txCookies.setMovementMethod(LinkMovementMethod.getInstance());
                    txCookies.setLinkTextColor(Color.BLUE);
                }
            }
        });
    }

    /**
     * Leaves the activity with the back animation without checking the drawer, unlike
     * onBackPressed.
     */
    public void ReturnHome(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // An open right-hand drawer absorbs the first back press; only a second press leaves the
        // activity.
        if(drawerLayout.isDrawerOpen(GravityCompat.END)){
            // Fermeture du menu de droite
            drawerLayout.closeDrawer(GravityCompat.END);
        }else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
