/*
 * Shows the galleries of one album fetched from the web service, with a shimmer placeholder until
 * the reply arrives. onCreate builds the screen inside the shared drawer, wires the right-hand
 * menu button and creates the Retrofit service before calling getAlbum, so albumApi is always set
 * before the request is made. getAlbum runs asynchronously. Its callback fills the ListView, stops
 * and hides the shimmer, and makes each row open GalleryActivity with that gallery's id. onResume
 * and onPause start and stop the shimmer, and the back key closes an open end drawer before it
 * leaves the screen.
 */
package com.tordarel.coutras.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.AlbumAdapter;
import com.tordarel.coutras.interfaces.AlbumService;
import com.tordarel.coutras.model.Album;
import com.tordarel.coutras.model.AlbumGallery;
import com.tordarel.coutras.utils.Constants;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlbumActivity extends BaseActivity {

    private AlbumService albumApi;
    private ShimmerFrameLayout mShimmer;
    ArrayList<AlbumGallery> albumList = new ArrayList<>();
    @BindView(R.id.list_album) ListView listAlbum;
    private AlbumAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.album_activity, null, false);
        // The content goes in at index 0 so it stays the first child of the drawer layout, below
        // the drawer panels. ButterKnife.bind must come after this so that R.id.list_album can be
        // found.
        drawerLayout.addView(contentView, 0);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.albumTitle));
        ActionBar ab = getSupportActionBar();
        // The title is shown in toolbarTitle instead, so the built-in one is hidden.
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = (ImageView) findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu icon toggles the drawer on the end side: one tap opens it and the next
                // tap closes it.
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

        // This is what does the API decoration with the AlbumService interface:
        albumApi = retrofit.create(AlbumService.class);

        getAlbum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shimmer runs only while the activity is in the foreground, and onPause stops it
        // again.
        mShimmer.startShimmerAnimation();
    }

    @Override
    protected void onPause() {
        mShimmer.stopShimmerAnimation();
        super.onPause();
    }

    public void getAlbum(){
        // The request always asks for album 1.
        int id = 1;
        Call<List<Album>> call = albumApi.getAlbum(id);
        call.enqueue(new Callback<List<Album>>() {
            @Override
            public void onResponse(@NonNull Call<List<Album>> call, @NonNull Response<List<Album>> response) {
                try {
                    // The body is null for an error status. In that case albumList keeps its
                    // current contents, which start out empty.
                    List<Album> result = response.body();
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            // Each pass replaces albumList, so after the loop it holds the gallery
                            // of the last album in the result. With two albums, only the second
                            // one's gallery is listed.
                            albumList = result.get(i).getGallery();
                        }
                    }
                    // A new AlbumGallery is built from each entry's id, name, titre and
                    // previewurl. The list is final so the click listener below can read it, and
                    // its indexes match the adapter rows.
                    final ArrayList<AlbumGallery> albumGalleries = new ArrayList<>();
                    for(int i = 0; i < albumList.size(); i++){
                        albumGalleries.add(new AlbumGallery(albumList.get(i).getId(), albumList.get(i).getName(), albumList.get(i).getTitre(), albumList.get(i).getPreviewurl()));
                    }
                    albumAdapter = new AlbumAdapter(getApplicationContext(), albumGalleries);
                    listAlbum.setAdapter(albumAdapter);
                    // The placeholder stays up until rows exist. On failure or an exception
                    // onFailure hides it and shows the loading error.
                    mShimmer.stopShimmerAnimation();
                    mShimmer.setVisibility(View.GONE);

                    listAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                            // The clicked row's gallery id travels under the EXTRA_ID key.
                            intent.putExtra("EXTRA_ID", albumGalleries.get(position).getId());
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    });

                    Log.d("onResponse", "Réussi API Album");
                } catch(Exception e){
                    // Any exception while building the list lands here, and is handled as a
                    // failure.
                    Log.d("onReponse", "Errror:" + response.message());
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Album>> call, @NonNull Throwable t) {
                Log.d("onFailure", t.toString());
                mShimmer.stopShimmerAnimation();
                mShimmer.setVisibility(View.GONE);
                Toast.makeText(AlbumActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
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
        // An open end drawer absorbs the back press. Only when the drawer is closed does the
        // activity go back with the reverse animation.
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END);
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
