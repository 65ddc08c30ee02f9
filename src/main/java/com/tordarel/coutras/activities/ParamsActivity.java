/*
 * Settings screen hosted in BaseActivity's drawer, whose rows open the contact, legal notices,
 * cookies and personal data screens or the app's store page. onCreate adds the layout into the
 * drawer, sets the custom toolbar title and wires one click listener per row. The search for each
 * row by id happens after the content is attached, since findViewById only sees views already in
 * the hierarchy. Back navigation closes an open drawer before leaving the screen.
 */
package com.tordarel.coutras.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tordarel.coutras.R;

public class ParamsActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Let's also inflate our activity content
        View content = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.params_activity, null, false);

        // And add it to the drawer layout
        drawerLayout.addView(content, 0);
        // On commence par binder la class avec butterknife
        ButterKnife.bind(this);
        // On utilise la Toolbar personalisé
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.paramtitle));
        // getSupportActionBar returns the toolbar set just above, so it is not null here; its
        // title is hidden because toolbarTitle already shows one.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);


        ImageView menuR = findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu icon toggles the drawer that slides in from the end edge.
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        RelativeLayout btnContactUs = findViewById(R.id.ContactUs);
        btnContactUs.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                // The intent names ContactActivity explicitly, so the application context is
                // enough to start it.
                Intent intent = new Intent(getApplicationContext(), ContactActivity.class);
                startActivity(intent);
                // Called right after startActivity so the slide-in pair replaces the default
                // transition; the other screen rows below follow the same pattern.
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        RelativeLayout btnLaissezAvis = findViewById(R.id.LaissezAvis);
        btnLaissezAvis.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                // The market scheme opens the app's store page. Without a store app to handle it,
                // startActivity throws and the user is told instead.
                intent.setData(Uri.parse("market://details?id=com.tordarel.coutras"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // The failure is reported to the user with a long toast instead of ending the
                    // activity with an uncaught exception.
                    Toast.makeText(ParamsActivity.this, "Aucune application de store n'est installée", Toast.LENGTH_LONG).show();
                }
            }
        });

        RelativeLayout btnMentionsLegales = findViewById(R.id.MentionsLegales);
        btnMentionsLegales.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                Intent intent = new Intent(ParamsActivity.this, MentionsLegalesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        RelativeLayout btnCookies = findViewById(R.id.InfoCookies);
        btnCookies.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                Intent intent = new Intent(ParamsActivity.this, CookiesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        RelativeLayout btnDonnesPerso = findViewById(R.id.DonneesPerso);
        btnDonnesPerso.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                Intent intent = new Intent(ParamsActivity.this, DonneesPersoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

    }

    // Return to the home page
    public void ReturnHome(View view) {
        // Goes straight to BaseActivity's back handling, so it leaves even with the drawer open;
        // public with a View parameter, as an android:onClick handler in layout XML needs.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    // When we click on the phone return button
    @Override
    public void onBackPressed() {
        // A back press while the drawer is open only closes it; otherwise the activity finishes
        // with the reverse animation pair.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
