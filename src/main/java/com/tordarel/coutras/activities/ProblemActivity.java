/*
 * Shows a menu of seven problem categories, and tapping one opens DetailPblmActivity with that
 * category's label and icon. onCreate inflates the content into the drawer layout, binds the
 * views, and sets up the toolbar and drawer toggle. It then gives each category button its own
 * click listener. Every listener builds the same two extras, differing only in which label view
 * and drawable it uses. Back handling closes an open drawer before leaving.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;

public class ProblemActivity extends BaseActivity {

    /**
     * Each category is a clickable layout paired with a text view; that text view's current text,
     * not a fixed string, becomes the label sent to the detail screen.
     */
    @BindView(R.id.btn_voirie)
    RelativeLayout btnVoirie;

    @BindView(R.id.txVoirie)
    TextView txVoirie;

    @BindView(R.id.btn_eclairage)
    RelativeLayout btnEclairage;

    @BindView(R.id.txEclairage)
    TextView txEclairage;

    @BindView(R.id.btn_espvert)
    RelativeLayout btnEspVert;

    @BindView(R.id.txEspVert)
    TextView txEspVert;

    @BindView(R.id.btn_proprete)
    RelativeLayout btnProprete;

    @BindView(R.id.txProprete)
    TextView txProprete;

    @BindView(R.id.btn_signalisation)
    RelativeLayout btnSignalisation;

    @BindView(R.id.txSignalisation)
    TextView txSignalisation;

    @BindView(R.id.btn_travaux)
    RelativeLayout btnTravaux;

    @BindView(R.id.txTravaux)
    TextView txTravaux;

    @BindView(R.id.btn_stationnement)
    RelativeLayout btnStationnement;

    @BindView(R.id.txStationnement)
    TextView txStationnement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inserted as child 0, which is the main content slot of the drawer layout; binding
        // afterwards lets ButterKnife find the category views.
        View contentView = inflater.inflate(R.layout.pblm_activity, null, false);
        drawerLayout.addView(contentView, 0);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.pblmtitle));
        ActionBar ab = getSupportActionBar();
        // The default title is hidden, so only the toolbarTitle text set above is shown.
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = (ImageView) findViewById(R.id.menuR);
        // Opens the end-side drawer, or closes it when it is already open.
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


        btnVoirie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // EXTRA_LIB carries the on-screen label and EXTRA_IMAGE the drawable resource id;
                // the receiving activity has to read them back under these same keys.
                Intent i_voirie = new Intent(ProblemActivity.this, DetailPblmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_LIB", txVoirie.getText().toString());
                bundle.putInt("EXTRA_IMAGE", R.drawable.ic_voirie);
                i_voirie.putExtras(bundle);
                startActivity(i_voirie);
                // Forward navigation uses the activity_in/activity_out transition, while every
                // back path here uses the activity_back pair.
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btnEclairage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern with txEclairage and ic_eclairage; a label changed in the layout is
                // picked up without any code change.
                Intent i_eclairage = new Intent(ProblemActivity.this, DetailPblmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_LIB", txEclairage.getText().toString());
                bundle.putInt("EXTRA_IMAGE", R.drawable.ic_eclairage);
                i_eclairage.putExtras(bundle);
                startActivity(i_eclairage);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btnEspVert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pairs txEspVert with ic_espace_vert; the drawable name does not follow the
                // button id, so the two have to be kept matched by hand when renaming.
                Intent i_espVert = new Intent(ProblemActivity.this, DetailPblmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_LIB", txEspVert.getText().toString());
                bundle.putInt("EXTRA_IMAGE", R.drawable.ic_espace_vert);
                i_espVert.putExtras(bundle);
                startActivity(i_espVert);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btnProprete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label and icon are read at click time, so the extra reflects any text set on
                // txProprete after onCreate.
                Intent i_proprete = new Intent(ProblemActivity.this, DetailPblmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_LIB", txProprete.getText().toString());
                bundle.putInt("EXTRA_IMAGE", R.drawable.ic_proprete);
                i_proprete.putExtras(bundle);
                startActivity(i_proprete);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btnSignalisation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pairs txSignalisation with ic_signalisation; adding a category needs a bound
                // layout, a bound text view and a listener like this one.
                Intent i_signalisation = new Intent(ProblemActivity.this, DetailPblmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_LIB", txSignalisation.getText().toString());
                bundle.putInt("EXTRA_IMAGE", R.drawable.ic_signalisation);
                i_signalisation.putExtras(bundle);
                startActivity(i_signalisation);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btnTravaux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i_travaux = new Intent(ProblemActivity.this, DetailPblmActivity.class);
                Bundle bundle = new Bundle();
                // putExtras copies the bundle's entries into the Intent's extras, so the receiver
                // reads them from the Intent directly.
                bundle.putString("EXTRA_LIB", txTravaux.getText().toString());
                bundle.putInt("EXTRA_IMAGE", R.drawable.ic_travaux);
                i_travaux.putExtras(bundle);
                startActivity(i_travaux);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        btnStationnement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i_stationnement = new Intent(ProblemActivity.this, DetailPblmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_LIB", txStationnement.getText().toString());
                bundle.putInt("EXTRA_IMAGE", R.drawable.ic_stationnement);
                i_stationnement.putExtras(bundle);
                startActivity(i_stationnement);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
    }

    /**
     * Leaves via the superclass directly, so unlike onBackPressed it does not first close an open
     * drawer.
     */
    public void ReturnHome(View v) {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open end drawer; the next one leaves with the back
        // animation.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
