/*
 * Shows contact details fetched as JSON: address, landline, mobile, email, website and opening
 * hours, with an image loaded from the urlMairie resource. onCreate builds the screen inside the
 * drawer layout and sets tap handlers that turn the shown texts into dial, map, email and browser
 * intents. It also adds a scroll listener for the bottom shadow, then creates the Retrofit service
 * and calls getInfoContact. The detail rows are made visible, and the shimmer removed, only after
 * a non-null Contact has filled the text views; without one, the shimmer is removed and a loading
 * error is shown. The handlers read whatever text the views hold at the moment of the tap.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.interfaces.ContactService;
import com.tordarel.coutras.model.Contact;
import com.tordarel.coutras.utils.Colors;
import com.tordarel.coutras.utils.Constants;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactActivity extends BaseActivity {

    private ContactService contactApi;
    /**
     * All of these fields are filled by ButterKnife.bind from their R.id values and stay null
     * until then.
     */
    @BindView(R.id.scrollContact) ScrollView scrollContact;
    @BindView(R.id.imgContact) ImageView imgContact;
    @BindView(R.id.vosHoraires) TextView txVosHoraires;
    @BindView(R.id.votreMairie) TextView txVotreMairie;
    @BindView(R.id.txNumFixe) TextView txNumFixe;
    @BindView(R.id.txNumPortable) TextView txNumPortable;
    @BindView(R.id.txAdressMairie) TextView txAdresse;
    @BindView(R.id.txMail) TextView txMail;
    @BindView(R.id.txSite) TextView txSite;
    @BindView(R.id.horaires) TextView txHoraires;
    @BindView(R.id.adress) RelativeLayout adresse;
    @BindView(R.id.telFixe) RelativeLayout telephone;
    @BindView(R.id.telPortable) RelativeLayout telephonePortable;
    @BindView(R.id.mail) RelativeLayout mail;
    @BindView(R.id.bottomShadow) View bottomShadow;
    @BindView(R.id.site) RelativeLayout site;
    /**
     * Found with findViewById rather than bound. onResume and onPause both use it, so it must be
     * set in onCreate.
     */
    private ShimmerFrameLayout mShimmerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.contact_activity, null, false);
        drawerLayout.addView(contentView, 0);

        ButterKnife.bind(this);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.contacttitle));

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
        mShimmerView = findViewById(R.id.shimmer_view_container);

        // Création du bouton pour appeler
        RelativeLayout btnCall = findViewById(R.id.btncall);
        // The button's background is mainColor passed through Colors.darker with a factor of 0.5f.
        btnCall.setBackgroundColor(Colors.darker(ContextCompat.getColor(getApplicationContext(),R.color.mainColor), 0.5f));
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the landline text at the moment of the tap, so before the response arrives
                // it dials whatever the view holds at first.
                dialContactPhone(txNumFixe.getText().toString());
            }
        });

        // Adresse sur une carte
        adresse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A geo URI with 0,0 coordinates and a q query is the form map apps handle as a
                // search for the given text, here the shown address.
                String uri = "geo:0,0?q="+txAdresse.getText().toString();
                Intent intentAdresse = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // The chooser lets the user pick a map app on every tap instead of using a default
                // app.
                startActivity(Intent.createChooser(intentAdresse, "MAP"));
            }
        });

        // Télephone
        telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialContactPhone(txNumFixe.getText().toString());
            }
        });


        // Portable
        telephonePortable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialContactPhone(txNumPortable.getText().toString());
            }
        });

        // Mail
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Envoi d'un mail
                Intent intentMail = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email, and the
                // shown mail text becomes the recipient.
                intentMail.setType("message/rfc822");
                intentMail.putExtra(Intent.EXTRA_EMAIL, new String[] {txMail.getText().toString()});
                startActivity(Intent.createChooser(intentMail, "Envoyer un mail"));

            }
        });

        // Site
        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The website text is parsed as it stands and handed to ACTION_VIEW.
                Uri uri = Uri.parse(txSite.getText().toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });


        // Runs on every scroll change of the view tree, not just when scrolling stops.
        scrollContact.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                if (scrollContact != null) {
                    // The shadow hides once the bottom of the single child is inside the visible
                    // area. With a child bottom of 2000, a height of 800 and scrollY 1200, 2000 <=
                    // 2000 holds and the shadow hides. At scrollY 1100 the test fails and the
                    // shadow stays visible.
                    if ((scrollContact.getChildAt(0).getBottom() <= (scrollContact.getHeight() + scrollContact.getScrollY()))) {
                        bottomShadow.setVisibility(View.INVISIBLE);
                    } else {
                        bottomShadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Ajout de la factory qui convertira la reponse JSON
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        // Creation du service
        contactApi = retrofit.create(ContactService.class);

        // Lancement de la requête
        getInfoContact();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lancement du shimmer
        mShimmerView.startShimmerAnimation();
    }

    @Override
    protected void onPause() {
        // Arret du shimmer
        mShimmerView.stopShimmerAnimation();
        super.onPause();
    }

    private void dialContactPhone(String phoneNumber) {
        // ACTION_DIAL with a tel URI opens the dialer with the number filled in but does not place
        // the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)));
    }

    public void getInfoContact(){

        Call<Contact> call = contactApi.getContact();

        call.enqueue(new retrofit2.Callback<Contact>() {
            @Override
            public void onResponse(@NonNull Call<Contact> call, @NonNull Response<Contact> response) {

                try {
                    // body() is null for HTTP error codes. In that case the shimmer stops and the
                    // loading error is shown.
                    Contact contact = response.body();
                    if(contact != null){

                        txAdresse.setText(contact.getAdresse());
                        txNumFixe.setText(contact.getFixe());
                        txNumPortable.setText(contact.getPortable());
                        txMail.setText(contact.getMail());
                        txSite.setText(contact.getSite());
                        // Turns CRLF line breaks in the hours into plain newlines, so each break
                        // shows as one line in the TextView. Missing hours leave the text empty.
                        txHoraires.setText(contact.getHoraire() == null ? "" : contact.getHoraire().replace("\r\n","\n"));

                        // Chargement de l'image
                        Glide.with(getApplicationContext())
                                .load(getApplicationContext().getResources().getString(R.string.urlMairie))
                                .fitCenter()
                                .centerCrop()
                                .into(imgContact);

                        imgContact.setVisibility(View.VISIBLE);
                        adresse.setVisibility(View.VISIBLE);
                        telephone.setVisibility(View.VISIBLE);
                        // The mobile row appears only when the mobile text is neither null nor
                        // empty.
                        if(!TextUtils.isEmpty(contact.getPortable())) {
                            telephonePortable.setVisibility(View.VISIBLE);
                        }
                        mail.setVisibility(View.VISIBLE);
                        site.setVisibility(View.VISIBLE);
                        txVosHoraires.setVisibility(View.VISIBLE);
                        txVotreMairie.setVisibility(View.VISIBLE);

                        // Stopping the animation before GONE ends what onResume started.
                        mShimmerView.stopShimmerAnimation();
                        mShimmerView.setVisibility(View.GONE);
                    } else {
                        onFailure(call, new Exception("Error :" + response.message()));
                    }
                }catch (Exception e){
                    // Any exception while filling the views ends up here, possibly after some
                    // views were already set. The detail rows that were not yet shown stay hidden
                    // and the shimmer keeps showing.
                    e.printStackTrace();
                    Log.d("OnResponseContact", "Error :"+response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Contact> call, @NonNull Throwable t) {
                //handle failure
                Log.d("OnFailureContact", t.toString());
                mShimmerView.stopShimmerAnimation();
                mShimmerView.setVisibility(View.GONE);
                Toast.makeText(ContactActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Goes straight to the superclass back handling without closing an open drawer, then sets the
     * reverse animation.
     */
    public void ReturnHome(View view){

        // Retour à l'accueil
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    // Retour en arrière
    @Override
    public void onBackPressed() {

        // Back first closes an open end drawer. Only a second back, with the drawer closed,
        // reaches the superclass and the reverse transition.
        if(drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
