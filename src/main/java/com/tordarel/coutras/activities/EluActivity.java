/*
 * Lists people fetched from a web service in a ListView, showing a shimmer placeholder until the
 * data arrives. onCreate inflates the layout into the drawer, sets up the toolbar and drawer
 * toggle, builds the Retrofit service and calls getElus once. The response is copied into eluList
 * and wrapped in an EluAdapter. The list's scroll listener then shows or hides a bottom shadow
 * depending on whether the last row is fully visible. The shimmer animation is started and stopped
 * with the activity's resume and pause.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.EluAdapter;
import com.tordarel.coutras.interfaces.ElusService;
import com.tordarel.coutras.model.Elu;
import com.tordarel.coutras.utils.Constants;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EluActivity extends BaseActivity {

    /**
     * Rebuilt from scratch on every successful response, so repeated calls do not append
     * duplicates.
     */
    private ArrayList<Elu> eluList;
    @BindView(R.id.list_elu)
    ListView listItem;
    private ElusService eluApi;
    /**
     * Placeholder shown while loading. It is found with findViewById rather than bound, and is
     * hidden once the adapter is set or the request has failed.
     */
    private ShimmerFrameLayout mShimmer;
    @BindView(R.id.bottomShadow)
    View bottomShadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.elu_activity, null, false);
        drawerLayout.addView(contentView, 0);

        ButterKnife.bind(this);


        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txToolbar = findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.elutitle));

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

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

        mShimmer = findViewById(R.id.shimmer_view_container);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        eluApi = retrofit.create(ElusService.class);
        getElus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the placeholder
        // animates while the first request is pending.
        mShimmer.startShimmerAnimation();
    }

    @Override
    protected void onPause() {
        mShimmer.stopShimmerAnimation();
        super.onPause();
    }

    public void getElus() {

        Call<List<Elu>> call = eluApi.getElus();
        call.enqueue(new Callback<List<Elu>>() {
            @Override
            public void onResponse(@NonNull Call<List<Elu>> call, @NonNull Response<List<Elu>> response) {
                try {
                    final List<Elu> result = response.body();
                    // The list is created even when the body is null, so the adapter is still set
                    // and the screen shows an empty list.
                    eluList = new ArrayList<>();

                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            // Copies only the getNom, getPrenom, getInfo and getImage values of
                            // each returned item into a new Elu.
                            eluList.add(new Elu(result.get(i).getNom(), result.get(i).getPrenom(), result.get(i).getInfo(), result.get(i).getImage()));
                        }
                    }

                    EluAdapter adapter = new EluAdapter(EluActivity.this, eluList);

                    listItem.setAdapter(adapter);

                    listItem.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                        }

                        // The shadow is hidden only when the last adapter position is on screen
                        // and that row's bottom edge fits within the list height. With 10 items,
                        // last visible position 9 and a last child bottom of 800 in an 800-pixel
                        // list, 800 <= 800 hides it; a bottom of 850 keeps it visible.
                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // an empty list has no child to measure
                            if (listItem.getLastVisiblePosition() == listItem.getAdapter().getCount() - 1 &&
                                    (listItem.getChildCount() == 0
                                    || listItem.getChildAt(listItem.getChildCount() - 1).getBottom() <= listItem.getHeight())) {
                                //scroll view is at bottom
                                bottomShadow.setVisibility(View.INVISIBLE);
                            } else {
                                //scroll view is not at bottom
                                bottomShadow.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    mShimmer.stopShimmerAnimation();
                    // GONE rather than INVISIBLE, so the placeholder no longer takes layout space
                    // once the list is shown.
                    mShimmer.setVisibility(View.GONE);

                } catch (Exception e) {
                    Log.d("onResponse", "Error :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Elu>> call, @NonNull Throwable t) {
                Log.d("OnFailure", t.toString());
                mShimmer.stopShimmerAnimation();
                mShimmer.setVisibility(View.GONE);
                Toast.makeText(EluActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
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
        // Closes an open end drawer first; the next back press then leaves with the reverse
        // animation.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
