/*
 * Shows a tab bar over a ViewPager with two pages: CarteAnnuaireFragActivity titled "Carte" and
 * ListAnnuaireFragActivity titled "Liste". onCreate repeats the shared drawer and toolbar setup
 * and tints the tab bar. It then fills the pager and only after that links the tabs to it.
 */
package com.tordarel.coutras.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.CarteAnnuaireAdapter;
import com.tordarel.coutras.utils.Colors;

public class CarteAnnuaireActivity extends BaseActivity {

    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.viewpager_carte) ViewPager viewPager_carte;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.carte_annuaire_activity, null, false);
        // Index 0 keeps the content as the drawer layout's first child. Binding comes afterwards
        // so that tabLayout and viewpager_carte exist.
        drawerLayout.addView(contentView, 0);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.carteTitle));
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = (ImageView) findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.END))
                    drawerLayout.closeDrawer(Gravity.END);
                else
                    drawerLayout.openDrawer(Gravity.END);
            }
        });

        // The tab bar gets the colour that Colors.darker makes from mainColor with 0.5, the same
        // call AnneeViewHolder uses for the year headers.
        tabLayout.setBackgroundColor(Colors.darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.5f));

        setupViewPager(viewPager_carte);
        // Runs after setupViewPager so the tabs are built from an adapter that already holds both
        // pages.
        tabLayout.setupWithViewPager(viewPager_carte);
    }

    private void setupViewPager(ViewPager viewPager){
        CarteAnnuaireAdapter adapter = new CarteAnnuaireAdapter(getSupportFragmentManager());
        // The order of addFragment sets the page and tab order: page 0 is "Carte" and page 1 is
        // "Liste".
        adapter.addFragment(new CarteAnnuaireFragActivity(), "Carte");
        adapter.addFragment(new ListAnnuaireFragActivity(), "Liste");
        viewPager.setAdapter(adapter);
    }
}
