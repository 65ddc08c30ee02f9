/*
 * Displays a four-row weather summary inside BaseActivity's drawer layout, using values passed in
 * the intent extras. onCreate inflates the content, binds the views, and sets the toolbar title
 * and drawer toggle. It then copies the town, the per-row day labels, temperatures and icon
 * resource ids from the extras into the views. Nothing is fetched here; every value comes from the
 * launching screen.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;

public class MeteoActivity extends BaseActivity {

    /* Vues */
    @BindView(R.id.pictometeoj)
    ImageView pictometeoj;
    @BindView(R.id.pictometeo1)
    ImageView pictoMeteo1;
    @BindView(R.id.pictometeo2)
    ImageView pictoMeteo2;
    @BindView(R.id.pictometeo3)
    ImageView pictoMeteo3;
    @BindView(R.id.jourj)
    TextView jourj;
    @BindView(R.id.degjourj)
    TextView degjourj;
    @BindView(R.id.jour1)
    TextView jour1;
    @BindView(R.id.deg1)
    TextView deg1;
    @BindView(R.id.jour2)
    TextView jour2;
    @BindView(R.id.deg2)
    TextView deg2;
    @BindView(R.id.jour3)
    TextView jour3;
    @BindView(R.id.deg3)
    TextView deg3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.meteo_activity, null, false);
        // The content is inserted as the first child of drawerLayout and bound afterwards, since
        // the @BindView fields refer to views in this layout.
        drawerLayout.addView(contentView, 0);

        ButterKnife.bind(this);

        //Liaison avec la toolbar
        Toolbar toolbar= (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //On récupère le titre de la toolbar en passant par le layout XML de la toolbar

        TextView txToolbar=(TextView)findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.meteotitle));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView menuR=(ImageView)findViewById(R.id.menuR);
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

        /* Récupération des datas */
        Bundle bundle=getIntent().getExtras();

        TextView pos= (TextView)findViewById(R.id.position);
        pos.setText(bundle.getString("EXTRA_VILLE"));

        /* Ajout des informations */

        /* TEXTE */
        jourj.setText(bundle.getString("METEOJ-0"));
        degjourj.setText(bundle.getString("METEODEG-0"));
        /* Picto */
        // Unlike the other three icons, which use setImageResource, the first icon is set as the
        // view background, so it stretches to the view's bounds instead of following a scale type.
        pictometeoj.setBackgroundResource(bundle.getInt("IMG-0"));

        /* TEXTE */
        jour1.setText(bundle.getString("METEOJ-1"));
        deg1.setText(bundle.getString("METEODEG-1"));
        /* Picto */
        pictoMeteo1.setImageResource(bundle.getInt("IMG-1"));

        /* TEXTE */
        jour2.setText(bundle.getString("METEOJ-2"));
        deg2.setText(bundle.getString("METEODEG-2"));
        /* Picto */
        pictoMeteo2.setImageResource(bundle.getInt("IMG-2"));

        /* TEXTE */
        jour3.setText(bundle.getString("METEOJ-3"));
        deg3.setText(bundle.getString("METEODEG-3"));
        /* Picto */
        pictoMeteo3.setImageResource(bundle.getInt("IMG-3"));
        }

    //Retour avec la flèche précédent
    public void ReturnHome(View view)
    {
        // This calls the inherited back behaviour directly, so unlike onBackPressed below it never
        // checks the drawer.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // An open trailing drawer is closed first; otherwise the screen is left with the back
        // slide animation.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
