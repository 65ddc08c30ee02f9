/*
 * Fetches CR entries from the web service and shows them as an expandable list, with one group per
 * year and the titles as children; tapping a title opens its URL. onCreate sets up the drawer
 * screen and the Retrofit service, then calls getCR. The getCR callback fills crList and
 * crListAnnee, turns them into AnneeCR groups through getListCR and installs a CRAdapter with this
 * activity as its click listener. onCRChildClick maps the tapped title back to its CR to find the
 * URL. The shimmer placeholder runs from onResume until the data is shown or the request
 * fails.
 */
package com.tordarel.coutras.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.tordarel.coutras.interfaces.CRService;
import com.tordarel.coutras.model.CR;
import com.tordarel.coutras.utils.Constants;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CRActivity extends BaseActivity implements CRAdapter.ItemCRClickChild {

    private CRService crApi;
    private CRAdapter crAdapter;
    private ShimmerFrameLayout mShimmer;
    @BindView(R.id.recyclerViewCR) RecyclerView recyclerViewCR;
    /**
     * Holds the URL found by the most recent onCRChildClick lookup.
     */
    private String url;
    ArrayList<CR> crList = new ArrayList<>();
    /**
     * Parallel to crList: index i holds the year of crList entry i.
     */
    private ArrayList<String> crListAnnee = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.cr_activity, null, false);
        drawerLayout.addView(contentView, 0);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.CRtitle));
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

        mShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        //Provides a direct HTTP connection with response/reply model objects defined by the API interface:
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        // This is what does the API decoration with the CRService interface:
        crApi = retrofit.create(CRService.class);

        getCR();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShimmer.startShimmerAnimation();
    }

    @Override
    protected void onStop() {
        mShimmer.stopShimmerAnimation();
        super.onStop();
    }

    public void getCR(){
        Call<List<CR>> call = crApi.getCR();
        call.enqueue(new Callback<List<CR>>() {
            @Override
            public void onResponse(@NonNull Call<List<CR>> call, @NonNull Response<List<CR>> response) {
                try {
                    List<CR> result = response.body();
                    // With a null body nothing is added, so getListCR returns an empty list and
                    // the adapter shows no groups.
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            crList.add(new CR(result.get(i).getTitre(), result.get(i).getUrl(), result.get(i).getAnnee()));
                            crListAnnee.add(crList.get(i).getAnnee());
                        }
                    }
                    List groupList = getListCR();
                    // CRAdapter casts the third argument to ItemCRClickChild, which this activity
                    // implements.
                    crAdapter = new CRAdapter(CRActivity.this, groupList, CRActivity.this);
                    recyclerViewCR.setLayoutManager(new LinearLayoutManager(CRActivity.this));
                    recyclerViewCR.setAdapter(crAdapter);
                    mShimmer.stopShimmerAnimation();
                    mShimmer.setVisibility(View.GONE);
                } catch (Exception e){
                    // An exception here leaves the shimmer running and the RecyclerView without an
                    // adapter.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<CR>> call, @NonNull Throwable t) {
                Log.d("OnFailure CR", t.getMessage()+"");
                mShimmer.stopShimmerAnimation();
                mShimmer.setVisibility(View.GONE);
                Toast.makeText(CRActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds one AnneeCR per run of equal years. For entry i it collects the titles of every entry
     * with the same year, then adds the group only if that year differs from the last group it
     * added. For example, years 2019, 2019, 2018 give a 2019 group with two titles and a 2018
     * group with one. Equal years must sit next to each other in crList: 2019, 2018, 2019 yields
     * two 2019 groups.
     */
    public List getListCR(){
        List list = new ArrayList<>();
        String header = "";
        for (int i = 0; i < crList.size(); i++) {
            List<TitleCR> crTitre = new ArrayList<>();
            for(int j = 0; j < crListAnnee.size(); j++){
                if(crList.get(i).getAnnee().equals(crListAnnee.get(j)) && header != crList.get(i).getAnnee()){
                    // Index j is valid for crList because crListAnnee has exactly one entry per
                    // crList entry.
                    TitleCR titleCR = new TitleCR(crList.get(j).getTitre());
                    crTitre.add(titleCR);
                }
                }
                AnneeCR model = new AnneeCR(crList.get(i).getAnnee(), crTitre);
                if(!header.equals(crList.get(i).getAnnee())){
                    list.add(model);
                    header = crList.get(i).getAnnee();
                }
            }
        return list;
    }

    @Override
    public void onCRChildClick(int position, String titreCR) {
        for(int i = 0; i < crList.size(); i++){
            if(titreCR.equals(crList.get(i).getTitre())){
                url = crList.get(i).getUrl();
            }
        }
        Uri urlCR = Uri.parse(url);
        // ACTION_VIEW hands the URL to whichever installed app handles it, such as a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, urlCR);
        startActivity(intent);
    }

    /**
     * Goes straight to the superclass back handling, skipping this class's drawer check, then
     * plays the back transition.
     */
    public void ReturnHome(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // An open end drawer takes the back press first; otherwise the activity goes back with the
        // reverse animation.
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END);
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
