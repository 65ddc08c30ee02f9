/*
 * Shows one or more actualité pages in a ViewPager placed inside the drawer layout inherited from
 * BaseActivity. If the launching intent carries an EXTRA_ACTU or EXTRA_CATEG list, the pager is
 * built from it at once. Otherwise the article is fetched by id and type through Retrofit, and
 * when it embeds a shortcode a second request loads its poll or gallery before the pager is built.
 * actuList is the shared state: the callbacks replace it or patch its entries, and setupViewPager
 * reads it to size the pager, hide the shimmer placeholder and select page pos.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.AfficheFragmentAdapter;
import com.tordarel.coutras.interfaces.AfficheService;
import com.tordarel.coutras.interfaces.GalleryService;
import com.tordarel.coutras.interfaces.SondageService;
import com.tordarel.coutras.model.Actualite;
import com.tordarel.coutras.model.Affiche;
import com.tordarel.coutras.model.Category;
import com.tordarel.coutras.model.Gallery;
import com.tordarel.coutras.model.Sondage;
import com.tordarel.coutras.utils.Constants;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AfficheActivity extends BaseActivity{

    /**
     * Starts empty but is overwritten from EXTRA_ACTU whenever a bundle exists, so it can become
     * null; a null actuList makes setupViewPager count pages from categList instead.
     */
    private ArrayList<Actualite> actuList = new ArrayList<>();
    /**
     * Rebuilt by each getGallery response and attached to the matching article entries.
     */
    private ArrayList<Gallery> galleryList ;
    private ArrayList<Category> categList = new ArrayList<>();
    private GalleryService galleryApi;
    private AfficheService afficheService;
    private SondageService sondApi;
    String titleToolbar;
    int id;
    private String type;
    /**
     * Index of the page selected once the pager is built; the "id" launch form fixes it at 1.
     */
    private int pos;
    private ShimmerFrameLayout mShimmer;
    @BindView(R.id.viewpagerAffiche) ViewPager viewpagerAffiche;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is inserted at index 0 of drawerLayout, below the drawer panel, and
        // ButterKnife.bind runs afterwards so that viewpagerAffiche can be found in it.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.affiche_activity, null, false);
        drawerLayout.addView(contentView, 0);
        ButterKnife.bind(this);
        mShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        // A single Retrofit instance, with its base URL taken from resources and the shared OkHttp
        // client, backs all three services.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();
        afficheService = retrofit.create(AfficheService.class);
        sondApi = retrofit.create(SondageService.class);
        galleryApi = retrofit.create(GalleryService.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null)
        {
            // There are two launch forms. Without an "id" key, the EXTRA_* keys supply id, page,
            // type and title, and the ALERT flag is cleared. With an "id" key, only id and type
            // are read, and page 1 and a fixed title are used.
            if(!bundle.containsKey("id")){
                // The id may arrive as a String or an int; "42" parses to 42, while a non-numeric
                // string throws NumberFormatException here.
                if(bundle.get("EXTRA_ID") instanceof String )
                    this.id = Integer.parseInt(bundle.getString("EXTRA_ID"));
                else
                    this.id = bundle.getInt("EXTRA_ID");
                this.pos = bundle.getInt("EXTRA_POS");
                this.type = bundle.getString("EXTRA_TYPE");
                this.titleToolbar = bundle.getString("EXTRA_TITLE");

                // Stores ALERT = false in the private NOTIFALERT preferences.
                SharedPreferences sPNotif = this.getSharedPreferences("NOTIFALERT",MODE_PRIVATE);
                sPNotif.edit().putBoolean("ALERT",false).apply();
            }
            else{
                if(bundle.get("id") instanceof String)
                    this.id = Integer.parseInt(bundle.getString("id"));
                else
                    this.id = bundle.getInt("id");
                    this.type = bundle.getString("type");
                    pos = 1;
                    this.titleToolbar = "Actualités";

            }
            txToolbar.setText(titleToolbar);

            // Both launch forms read the two lists; a missing key leaves the field null.
            this.actuList = bundle.getParcelableArrayList("EXTRA_ACTU");
            this.categList = bundle.getParcelableArrayList("EXTRA_CATEG") ;
        }

        // The network fetch is used only when both lists are absent; if either one is present, the
        // pager is built directly from the extras.
        if((actuList ==null) && (categList ==null)) {
            Log.d("EXTRA_TYPE", "" +type);
            Log.d("EXTRA_ID", "" +id);
            // Asynchronous: the shimmer keeps running until a callback either builds the pager or
            // hides the shimmer on failure.
            getAffiche(id,type);
        }
        else {
            // Create an adapter that when requested, will return a fragment representing an object in the collection.
            setupViewPager(viewpagerAffiche);
        }

        // Non-null because setSupportActionBar was called with the toolbar above; the custom
        // toolbarTitle view replaces the default title.
        ActionBar ab = this.getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        final ImageView menuR = (ImageView) findViewById(R.id.menuR);

        // The menu icon toggles the drawer anchored at the END edge.
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(drawerLayout.isDrawerOpen(GravityCompat.END))
                drawerLayout.closeDrawer(GravityCompat.END);
                else
                drawerLayout.openDrawer(GravityCompat.END);

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The placeholder animation follows the resume/pause lifecycle; setupViewPager stops it
        // and hides it for good.
        mShimmer.startShimmerAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShimmer.stopShimmerAnimation();
    }

    //**************** Endpoint for get Affiche **********************
    public void  getAffiche (final int id, final String type){

        // The service takes the type first and the id second.
        Call<Affiche> call = afficheService.getAffiche(type,id);
        call.enqueue(new Callback<Affiche>() {
            @Override
            public void onResponse(@NonNull Call<Affiche> call, @NonNull Response<Affiche> response) {
                try {
                    Affiche result = response.body();
                    // actuList is replaced by a single-item list built from the response. A null
                    // body (error status or empty answer) is handled as a failure.
                    actuList = new ArrayList<>();
                    ArrayList<Gallery> galleriesList = new ArrayList<>();
                    if (result != null) {
                        actuList.add(new Actualite(result.getId(),result.getTitre(),result.getImg(),
                                result.getDetail(),result.getLien(),result.getLast_update(),
                                result.isContain_shortcode(),result.getType_shortcode(),result.getContainer_id(),
                                galleriesList));
                                // The shortcode type chooses the follow-up request: "yop_poll"
                                // fetches a poll, any other non-null value fetches a gallery, and
                                // null shows the article immediately. Each branch ends in
                                // setupViewPager.
                                if (result.getType_shortcode() != null) {
                                    if (result.getType_shortcode().equals("yop_poll"))
                                        getSondage(result.getContainer_id());
                                    else
                                        getGallery(result.getContainer_id());
                                } else {
                                    setupViewPager(viewpagerAffiche);
                                }
                    } else {
                        // The callback's own onFailure is called directly, so a null body also
                        // stops the shimmer and shows the load-error toast.
                        onFailure(call, new Exception(response.message()));
                    }
                    // Runs on both the success path and the failure path.
                    AfficheActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } catch (Exception e) {e.printStackTrace();}
            }
            @Override
            public void onFailure(@NonNull Call<Affiche> call, @NonNull Throwable t) {
                Log.d("OnFailure", "" + t.getMessage());
                mShimmer.stopShimmerAnimation();
                mShimmer.setVisibility(View.GONE);
                Toast.makeText(AfficheActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
    }

    //**************** Endpoint for get Gallery **********************
    public void getGallery(final int container_id) {
        // The container_id passed in is the article's container id, used below to find which
        // entries receive the gallery.
        Call<List<Gallery>> call = galleryApi.getGallery(container_id);
        call.enqueue(new Callback<List<Gallery>>() {
            @Override
            public void onResponse(@NonNull Call<List<Gallery>> call, @NonNull retrofit2.Response<List<Gallery>> response) {
                try {
                    List<Gallery> result = response.body();
                    // Each item is copied into a new Gallery. A null body leaves the list empty,
                    // and the pager is still built.
                    galleryList = new ArrayList<>();
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            galleryList.add(new Gallery(result.get(i).getPid(), result.get(i).getFilename(),
                                    result.get(i).getAlt_text(), result.get(i).getUrl()));
                        }
                    }

                    // Only entries whose container_id matches and whose shortcode is "galleries"
                    // are replaced, rebuilt with galleryList as their last argument. For example,
                    // with container_id 7, an entry with container 7 and type "galleries" gains
                    // the images, and all other entries are kept as they are.
                    for(int j=0; j<actuList.size(); j++){
                        if(container_id==actuList.get(j).getContainer_id()
                                && actuList.get(j).getType_shortcode().equals("galleries")) {
                            actuList.set(j, new Actualite(actuList.get(j).getId(),actuList.get(j).getTitre(),actuList.get(j).getImg(),
                                    actuList.get(j).getDetail(),actuList.get(j).getLien(),
                                    actuList.get(j).getLast_update(),actuList.get(j).isContain_shortcode(),
                                    actuList.get(j).getType_shortcode(),actuList.get(j).getContainer_id(),
                                    galleryList));
                        }
                    }
                    setupViewPager(viewpagerAffiche);
                    Log.d("onResponse", "Réussii");
                } catch (Exception e) {
                    Log.d("onResponse", "Error API Gallery :" + response.message());
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<Gallery>> call, @NonNull Throwable t) {
                // Uses t.toString() so the log line also names the exception class.
                Log.d("onFailureGallery", "API Gallery :" + t.toString());
                // The article already fetched is shown without its gallery.
                setupViewPager(viewpagerAffiche);
                Toast.makeText(AfficheActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
    }

    //**************** Endpoint for get Sondage **********************
    public void getSondage(final int container_id){
        // The device's ANDROID_ID is sent with the container id as the poll request's token.
        String token = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<Sondage> call = sondApi.getSondage(container_id,token);
        call.enqueue(new Callback<Sondage>() {
            @Override
            public void onResponse(@NonNull Call<Sondage> call, @NonNull Response<Sondage> response) {
                try {
                        Sondage result = response.body();
                        // A null poll body leaves the article without its poll; the pager is
                        // built either way.
                        if (result != null) {
                            // Like getGallery, but only entries whose container_id matches and
                            // whose type is "yop_poll" are rebuilt, with the Sondage in place of a
                            // gallery list.
                            for(int j=0; j<actuList.size(); j++){
                                if(container_id==actuList.get(j).getContainer_id()
                                        && actuList.get(j).getType_shortcode().equals("yop_poll")) {
                                    actuList.set(j, new Actualite(actuList.get(j).getId(), actuList.get(j).getTitre(), actuList.get(j).getImg(),
                                                actuList.get(j).getDetail(), actuList.get(j).getLien(),
                                                actuList.get(j).getLast_update(), actuList.get(j).isContain_shortcode(),
                                                actuList.get(j).getType_shortcode(), actuList.get(j).getContainer_id(),
                                                result));
                                    }
                            }
                        }
                        setupViewPager(viewpagerAffiche);
                    Log.d("onResponse", "Réussii");
                } catch (Exception e) {
                    // An exception thrown while patching or building the pager lands here and
                    // leaves the shimmer showing.
                    Log.d("onResponse", "Error API SONDAGE :" +response.message() );
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(@NonNull Call<Sondage> call, @NonNull Throwable t) {
                Log.d("onFailure", "API Sondage :" + t.toString());
                // The article already fetched is shown without its poll.
                setupViewPager(viewpagerAffiche);
                Toast.makeText(AfficheActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
    }

    //**************** ViewPager SetData  **********************
    private void setupViewPager(ViewPager viewpagerAffiche) {
        // Create an adapter that when requested, will return a fragment representing an object in the collection.
        AfficheFragmentAdapter adapter = new AfficheFragmentAdapter(getSupportFragmentManager(), actuList,categList,mContext);
        // One placeholder Fragment is added per item of the list that drives the pages, which is
        // actuList if it is non-null and categList otherwise. For example, three articles give
        // three pages, and pos 1 then selects the second one. The adapter receives both lists.
        if(actuList!=null){
            for(int i=0; i<actuList.size(); i++){
            Fragment affichefragment = new Fragment();
                adapter.addFragment(affichefragment);
            }
        }
        else{
            for(int i=0; i<categList.size(); i++){
                Fragment affichefragment = new Fragment();
                adapter.addFragment(affichefragment);
            }
        }
        // Stops and hides the shimmer only once the pager is ready to be shown.
        mShimmer.stopShimmerAnimation();
        mShimmer.setVisibility(View.GONE);
        viewpagerAffiche.setAdapter(adapter);
        // ViewPager clamps pos into the range of available pages.
        viewpagerAffiche.setCurrentItem(pos);
    }

    //**************** Return Home **********************
    public void ReturnHome(View view) {
        // Calls the inherited back handling directly, skipping this class's drawer check, and then
        // plays the reverse transition.
        super.onBackPressed();
        overridePendingTransition( R.anim.activity_back_in, R.anim.activity_back_out);
    }


    @Override
    public void onBackPressed()
    {
        // While the END drawer is open, Back only closes it; otherwise the activity goes back with
        // the reverse animation.
        if(drawerLayout.isDrawerOpen(GravityCompat.END))
            drawerLayout.closeDrawer(GravityCompat.END);
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
