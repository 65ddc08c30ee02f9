/*
 * Shows a screen inside the shared drawer layout and, when created, requests a CoMarquage document
 * from an XML web service. onCreate builds the content, the toolbar and the right-hand drawer
 * toggle. It then creates a Retrofit client with a Simple XML converter and the shared OkHttp
 * client from Constants, and only after that calls getCoMarquage, so coMarquageApi is always set
 * before the request is queued. The response is logged and read into a local value.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.interfaces.CoMarquageService;
import com.tordarel.coutras.model.CoMarquage;
import com.tordarel.coutras.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class CoMarquageActivity extends BaseActivity {

    private CoMarquageService coMarquageApi;
    /**
     * Formats dates as a two-digit day, a two-digit month and a four-digit year, separated by
     * hyphens, using the French locale.
     */
    SimpleDateFormat sdfFormatDate = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE);
    String str_date,url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent and no attachment, because it is added by hand
        // on the next line.
        final View contentView = inflater.inflate(R.layout.comarquage_activity, null, false);
        // Inserted at index 0 of the inherited drawerLayout, since DrawerLayout treats its first
        // child as the main content and later children as drawers.
        drawerLayout.addView(contentView, 0);

        // Binding must come after addView, because ButterKnife looks up views in the activity
        // hierarchy, which only holds this content once it has been added.
        ButterKnife.bind(this);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.coMarquageTitle));

        // Enlever le titre de l'activité de l'action bar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        // Bouton menu droit
        ImageView menuR = findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the drawer at the end edge: an open drawer is closed and a closed one is
                // opened.
                if(drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        Date date = Calendar.getInstance().getTime();
        str_date = sdfFormatDate.format(date);
        url= "http://town.example";
        Log.d("str_date",""+str_date);
        // Ajout de la factory qui va interpreter la reponse XML
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlCoMarquage))
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        // The service built here sends its calls through the XML converter, and it must exist
        // before getCoMarquage runs.
        coMarquageApi = retrofit.create(CoMarquageService.class);

        getCoMarquage(url);


    }

    public void getCoMarquage(String url){
        Call<CoMarquage> call = coMarquageApi.getComarquage();

        // enqueue runs the request off the main thread and, on Android, delivers onResponse or
        // onFailure back on the main thread, so onCreate never waits for the network.
        call.enqueue(new retrofit2.Callback<CoMarquage>() {
            @Override
            public void onResponse(@NonNull Call<CoMarquage> call, @NonNull Response<CoMarquage> response) {

                // onResponse also fires for HTTP error codes, in which case body() is null and
                // only the status message carries information.
                try {
                    Log.d("responseeee",""+response.message());
                    Log.d("response.body",""+String.valueOf(response.body()));
                    CoMarquage marquage = response.body();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CoMarquage> call, @NonNull Throwable t) {
                //handle failure
                Log.d("OnFailure",""+t.getMessage());
            }
        });

    }


}
