/*
 * Shows the images of one gallery in a grid and opens a full-screen preview for a tapped image.
 * onCreate inflates the layout into the drawer, sets up the toolbar and drawer toggle, reads the
 * gallery id from the launching intent and calls getGalleries with it. The response fills
 * galleryList, which backs the adapter. The whole list is also handed, with the tapped position
 * and the id, to GalleryPreviewActivity.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.GalleryAdapter;
import com.tordarel.coutras.interfaces.GalleryService;
import com.tordarel.coutras.model.Gallery;
import com.tordarel.coutras.utils.Constants;
import com.tordarel.coutras.utils.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GalleryActivity extends BaseActivity {

    @BindView(R.id.grid_gallery)
    ExpandableHeightGridView grid_gallery;
    private GalleryService galleryApi;
    private GalleryAdapter adapter;
    /**
     * Created with the activity and only appended to by getGalleries. The same list object is both
     * the adapter data and the intent extra.
     */
    private ArrayList<Gallery> galleryList = new ArrayList<>();
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.gallery_activity, null, false);
        drawerLayout.addView(contentView, 0);

        ButterKnife.bind(this);

        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txToolbar = findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.galleryTitle));

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        //Menu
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

        // Gallery id from the intent's EXTRA_ID; 2 is used when the extra is absent.
        id = getIntent().getIntExtra("EXTRA_ID", 2);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        galleryApi = retrofit.create(GalleryService.class);

        getGalleries(id);
    }

    /**
     * The id parameter is final, so the click listener created inside the callback can capture it
     * and forward it to the preview screen.
     */
    public void getGalleries(final int id) {

        Call<List<Gallery>> call = galleryApi.getGallery(id);
        call.enqueue(new Callback<List<Gallery>>() {
            @Override
            public void onResponse(@NonNull Call<List<Gallery>> call, @NonNull Response<List<Gallery>> response) {
                try {
                    List<Gallery> result = response.body();

                    // A null body adds nothing, but the adapter and click listener are still
                    // installed, so the grid shows whatever galleryList already holds.
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            galleryList.add(new Gallery(result.get(i).getPid(), result.get(i).getFilename(), result.get(i).getAlt_text(), result.get(i).getUrl()));
                        }
                    }

                    adapter = new GalleryAdapter(getApplicationContext(), galleryList);
                    grid_gallery.setAdapter(adapter);

                    grid_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // The long parameter is named rowId so it does not hide the captured id.
                        // position indexes galleryList, so a tap on the third cell sends pos 2
                        // along with the full list.
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                            // on selecting grid view image
                            // launch full screen activity
                            Intent i = new Intent(GalleryActivity.this, GalleryPreviewActivity.class);
                            // putParcelableArrayListExtra only accepts a list whose element type
                            // is Parcelable, so Gallery must implement it for this extra.
                            i.putParcelableArrayListExtra("EXTRA_LIST", galleryList);
                            i.putExtra("pos", position);
                            i.putExtra("EXTRA_ID", id);
                            startActivity(i);

                            // Called right after startActivity, so the forward transition
                            // animation replaces the default one.
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    });

                    Log.d("onResponse", "Réussii");

                } catch (Exception e) {
                    Log.d("onResponse", "Error API Gallery :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Gallery>> call, @NonNull Throwable t) {
                Log.d("onFailure", "API Gallery :" + t.toString());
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
        // Closes an open end drawer first; only when it is closed does back leave the screen, with
        // the reverse animation.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

}
