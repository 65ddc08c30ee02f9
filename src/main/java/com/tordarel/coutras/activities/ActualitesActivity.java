/*
 * Shows a paged list of news items fetched from a web service, with pull-to-refresh, loading of
 * the next page when the list is scrolled to the bottom, and a shimmer placeholder until the first
 * page arrives. getActu requests a page and, for each item that carries a shortcode type, starts
 * getSondage (type "yop_poll") or getGallery (any other type), whose callbacks later swap the
 * matching entry in listActu for a copy holding the poll or gallery. All three callbacks share
 * listActu and the adapter, and tapping an item opens AfficheActivity with the whole list and the
 * tapped position.
 */
package com.tordarel.coutras.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.ActualiteAdapter;
import com.tordarel.coutras.interfaces.GalleryService;
import com.tordarel.coutras.interfaces.ListActuService;
import com.tordarel.coutras.interfaces.SondageService;
import com.tordarel.coutras.model.Actualite;
import com.tordarel.coutras.model.Gallery;
import com.tordarel.coutras.model.Sondage;
import com.tordarel.coutras.utils.Connexion;
import com.tordarel.coutras.utils.Constants;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActualitesActivity extends BaseActivity {

    /**
     * Retrofit interfaces, all three built from the same Retrofit instance in onCreate.
     */
    private ListActuService actuApi;
    private GalleryService galleryApi;
    private SondageService sondApi;
    /**
     * List the click handler and the poll and gallery callbacks read; after each page it points at
     * the adapter's full list.
     */
    private ArrayList<Actualite> listActu;
    /**
     * Last gallery list received; each getGallery response replaces it with a new list.
     */
    private ArrayList<Gallery> galleryList;
    private ActualiteAdapter adapter;

    @BindView(R.id.list_actu) ListView listItem;
    @BindView(R.id.swip) SwipeRefreshLayout swip;

    /**
     * Offset of the next page request; each bottom-of-list load adds 10, so the requests go
     * (0,10), (10,10), (20,10) and so on.
     */
    int nbdeb = 0;
    /**
     * Page size sent with every request; it is always reset to 10.
     */
    int nbAffiche = 10;

    private ShimmerFrameLayout mShimmer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.actu_activity, null, false);
        // Added at index 0 so the inflated content is the drawer layout's first child, which
        // DrawerLayout treats as the main content under the drawer.
        drawerLayout.addView(contentView, 0);

        ButterKnife.bind(this);
        new Connexion(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.actutitle));

        ActionBar ab = getSupportActionBar();
        // The default title is hidden because the custom toolbarTitle text view shows it.
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = (ImageView) findViewById(R.id.menuR);
        // The menu icon toggles the drawer that slides in from the end edge.
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        mShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        // The base URL comes from a string resource and the HTTP client is the shared one in
        // Constants.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        actuApi = retrofit.create(ListActuService.class);

        // The page is requested before galleryApi and sondApi exist, which works because Retrofit
        // delivers the callback on the main thread only after onCreate has returned.
        getActu(nbdeb, nbAffiche);
        galleryApi = retrofit.create(GalleryService.class);
        sondApi = retrofit.create(SondageService.class);

        swip.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The 2-second delay keeps the refresh spinner visible before the list is
                        // cleared. adapter is null here if the first page has not yet arrived, and
                        // then there is nothing to clear.
                        swip.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After the clear, adapter stays non-null, so the reloaded first
                                // page goes through addAll and the shimmer is not shown again.
                                if (adapter != null) adapter.clear();
                                nbAffiche = 10;
                                nbdeb = 0;
                                getActu(nbdeb, nbAffiche);
                                swip.setRefreshing(false);
                            }
                        }, 2000);
                    }
                }
        );

        listItem.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // With a threshold of 1 the next page loads only when the last item is visible,
                // for example position 9 of a 10-row list.
                int threshold = 1;
                int count = listItem.getCount();

                // Checking only the idle state loads one page per fling instead of on every scroll
                // frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Charge la page suivante une fois le bas de la liste atteint
                    if (listItem.getLastVisiblePosition() >= count - threshold) {
                        nbdeb = nbdeb+10;
                        nbAffiche = 10;
                        getActu(nbdeb, nbAffiche);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shimmer runs while the activity is in front; getActu stops it and hides it once the
        // first page or an error arrives.
        mShimmer.startShimmerAnimation();

        // Pull-to-refresh is disabled while the device is offline, and enabled again once it is
        // back online.
        swip.setEnabled(connexion.isOnline());
    }

    @Override
    protected void onPause() {
        // The shimmer is stopped before super.onPause so it does not run while the activity is in
        // the background.
        mShimmer.stopShimmerAnimation();
        super.onPause();
    }

    // Obtient les actus
    public void getActu(int debut, int limit) {
        // Asks for limit items starting at offset debut; the response is handled on the main
        // thread.
        Call<List<Actualite>> call = actuApi.getActu(debut, limit);
        call.enqueue(new Callback<List<Actualite>>() {
            @Override
            public void onResponse(@NonNull Call<List<Actualite>> call, @NonNull Response<List<Actualite>> response) {
                try {
                    List<Actualite> result = response.body();
                    // A fresh list is built for each page so that a first page can back a new
                    // adapter and later pages can be appended.
                    listActu = new ArrayList<>();

                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            // Each item is copied with an empty gallery list; getGallery or
                            // getSondage fills it in later for items with a shortcode.
                            listActu.add(new Actualite(
                                    result.get(i).getId(),
                                    result.get(i).getTitre(),
                                    result.get(i).getImg(),
                                    result.get(i).getDetail(),
                                    result.get(i).getLien(),
                                    result.get(i).getLast_update(),
                                    result.get(i).isContain_shortcode(),
                                    result.get(i).getType_shortcode(),
                                    result.get(i).getContainer_id(),
                                    new ArrayList<Gallery>()));
                        }
                    }

                    for (int i = 0; i < listActu.size(); i++) {
                        // Items without a shortcode type need no extra request.
                        if (listActu.get(i).getType_shortcode() != null) {
                            if (listActu.get(i).getType_shortcode().equals("yop_poll")) {
                                getSondage(listActu.get(i).getContainer_id());
                            } else {
                                getGallery(listActu.get(i).getContainer_id());
                            }
                        }
                    }

                    // The first page creates the adapter and hides the shimmer; later pages are
                    // appended to it.
                    if (adapter == null) {
                        adapter = new ActualiteAdapter(ActualitesActivity.this, listActu);
                        listItem.setAdapter(adapter);

                        mShimmer.stopShimmerAnimation();
                        mShimmer.setVisibility(View.GONE);
                    } else {
                        adapter.addAll(listActu);
                        // listActu is pointed at the adapter's full list so that positions in the
                        // click handler and the poll and gallery lookups match the rows shown.
                        listActu = adapter.getActuList();
                    }

                    // The listener is set again on every page; each one reads the listActu field
                    // at click time, not the page it was set for.
                    listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            Intent i = new Intent(getApplicationContext(), AfficheActivity.class);
                            Bundle b = new Bundle();
                            // The tapped row's id and position go with the whole list, so
                            // AfficheActivity can move between items; putParcelableArrayList
                            // requires Actualite to be Parcelable.
                            b.putInt("EXTRA_ID", listActu.get(position).getId());
                            b.putString("EXTRA_TITLE", getResources().getString(R.string.actutitle));
                            b.putInt("EXTRA_POS", position);
                            b.putParcelableArrayList("EXTRA_ACTU", listActu);

                            i.putExtras(b);
                            startActivity(i);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    });

                } catch (Exception ex) {
                    // Any exception while building the list is only logged, together with the HTTP
                    // status message.
                    Log.d("onResponse", "Error :" + response.message());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Actualite>> call, @NonNull Throwable t) {
                Log.d("OnFailure", t.toString());
                // On a network failure the shimmer is hidden so the empty list and the error toast
                // are visible instead of the placeholder.
                mShimmer.stopShimmerAnimation();
                mShimmer.setVisibility(View.GONE);
                Toast.makeText(ActualitesActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Gestion des appels de sondage
    public void getSondage(int container_id) {

        // The device's ANDROID_ID is sent with the poll request together with the poll's container
        // id.
        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<Sondage> call = sondApi.getSondage(container_id, androidId);
        call.enqueue(new Callback<Sondage>() {
            @Override
            public void onResponse(@NonNull Call<Sondage> call, @NonNull Response<Sondage> response) {
                try {
                    Sondage result = response.body();
                    if (result != null) {
                        // Every entry whose container id and type both match gets the poll, so two
                        // news items sharing one poll are both updated.
                        for (int i = 0; i < listActu.size(); i++) {
                            // The type check keeps a poll from landing on a gallery item that has
                            // the same container id.
                            if (container_id == listActu.get(i).getContainer_id() && listActu.get(i).getType_shortcode().equals("yop_poll")) {
                                // The entry is replaced rather than mutated, and the list is
                                // told so that it shows the poll at once.
                                listActu.set(i, new Actualite(
                                        listActu.get(i).getId(),
                                        listActu.get(i).getTitre(),
                                        listActu.get(i).getImg(),
                                        listActu.get(i).getDetail(),
                                        listActu.get(i).getLien(),
                                        listActu.get(i).getLast_update(),
                                        listActu.get(i).isContain_shortcode(),
                                        listActu.get(i).getType_shortcode(),
                                        listActu.get(i).getContainer_id(),
                                        result
                                ));
                                // Needed because the adapter reads the same list, and the row has
                                // to be redrawn to show the poll.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    Log.d("onResponse", "Réussii");
                } catch (Exception ex) {
                    // A null body is skipped silently; only exceptions reach this log.
                    Log.d("onResponse", "Error API Gallery :" + response.message());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Sondage> call, @NonNull Throwable t) {
                // A failed poll request is only logged; the entry keeps showing without a poll.
                Log.d("onFailure", "API Sondage :" + t.toString());
            }
        });
    }

    // Gestion des appels de galeries
    public void getGallery(int container_id) {
        // The request is made with the container id alone, and only items typed "galleries"
        // receive the result.
        Call<List<Gallery>> call = galleryApi.getGallery(container_id);
        call.enqueue(new Callback<List<Gallery>>() {
            @Override
            public void onResponse(@NonNull Call<List<Gallery>> call, @NonNull Response<List<Gallery>> response) {
                try {
                    List<Gallery> result = response.body();
                    galleryList = new ArrayList<>();

                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            // Each picture is copied into galleryList with its pid, filename, alt
                            // text and URL.
                            galleryList.add(new Gallery(
                                    result.get(i).getPid(),
                                    result.get(i).getFilename(),
                                    result.get(i).getAlt_text(),
                                    result.get(i).getUrl()
                            ));
                        }
                    }

                    for (int i = 0; i < listActu.size(); i++) {
                        // Items with any other non-poll shortcode type still trigger this request,
                        // but the type check here means they never receive the result.
                        if (container_id == listActu.get(i).getContainer_id() && listActu.get(i).getType_shortcode().equals("galleries")) {
                            listActu.set(i, new Actualite(
                                    listActu.get(i).getId(),
                                    listActu.get(i).getTitre(),
                                    listActu.get(i).getImg(),
                                    listActu.get(i).getDetail(),
                                    listActu.get(i).getLien(),
                                    listActu.get(i).getLast_update(),
                                    listActu.get(i).isContain_shortcode(),
                                    listActu.get(i).getType_shortcode(),
                                    listActu.get(i).getContainer_id(),
                                    galleryList
                            ));

                            // The row is redrawn so the gallery appears without another scroll.
                            adapter.notifyDataSetChanged();
                        }
                    }
                    Log.d("onResponse", "Réussii");
                } catch (Exception ex) {
                    Log.d("onResponse", "Error API Gallery :" + response.message());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Gallery>> call, @NonNull Throwable t) {
                // A failed gallery request is only logged; the item keeps its empty gallery list.
                Log.d("onFailure", "API Gallery :" + t.toString());
            }
        });
    }

    /**
     * Goes back directly through the base implementation, without the drawer check in
     * onBackPressed below.
     */
    public void ReturnHome(View view) {
        super.onBackPressed();
        // The back animations match those of onBackPressed so both ways out look the same.
        this.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open end drawer and only leaves the activity when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
