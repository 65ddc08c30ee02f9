/*
 * Shows a searchable list of useful phone numbers fetched from a web service, grouped under
 * category header rows, and opens the dialer for the tapped entry. onCreate adds the layout into
 * the drawer inherited from BaseActivity, binds the views, builds a Retrofit client and calls
 * getNum. getNum fills numList asynchronously, inserts headers with sortAndAddCategory and
 * attaches the adapter. Each change of the search text calls filter, which builds listNum from
 * numList and swaps in a new adapter on it. The item click listeners read the same list their
 * adapter was built on, so that positions line up.
 */
package com.tordarel.coutras.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.NumUtilesAdapter;
import com.tordarel.coutras.interfaces.NumUtilesService;
import com.tordarel.coutras.model.NumeroUtile;
import com.tordarel.coutras.utils.Colors;
import com.tordarel.coutras.utils.Constants;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NumActivity extends BaseActivity{

    @BindView(R.id.listenum) ListView listItem;
    @BindView(R.id.footer_numUtiles) RelativeLayout footer_numUtiles;
    @BindView(R.id.search_num) SearchView searchView;

    /**
     * Recreated by getNum and by each non-empty filter; null until the first response has been
     * handled.
     */
    private NumUtilesAdapter adapter;
    /**
     * Full list as loaded, header rows included, and the source that every filter reads from.
     */
    ArrayList<NumeroUtile> numList = new ArrayList<>();
    /**
     * Rows shown for the current search; replaced by a new list on each non-empty filter.
     */
    ArrayList<NumeroUtile> listNum = new ArrayList<>();

    private NumUtilesService numApi;
    private ShimmerFrameLayout mShimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Let's also inflate our activity content
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent with attachToRoot false gives a detached view. It is added at index 0 so
        // it becomes the drawer's main content ahead of the drawer panes, and ButterKnife.bind can
        // only find listenum and the other fields once it is attached.
        View content = inflater.inflate(R.layout.numutiles_activity, null, false);

        // And add it to the drawer layout
        drawerLayout.addView(content, 0);

        // On commence par binder la class avec butterknife
        ButterKnife.bind(this);

        // Ici on va setup la toolbar en ajoutant le titre de l'activité courante
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.numtitle));
        final ActionBar ab = getSupportActionBar();
        // The title is shown in toolbarTitle instead, so the built-in title is hidden to avoid
        // showing it twice.
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same icon toggles the drawer that slides in from the end edge.
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        // Search bar background is mainColor darkened through Colors.darker with a factor of 0.5.
        searchView.setBackgroundColor(Colors.darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.5f));
        mShimmer = findViewById(R.id.shimmer_view_container);
        // Uses the base URL from the urlWS string and the shared OkHttpClient in Constants; Gson
        // turns the JSON body into a list of NumeroUtile.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        numApi = retrofit.create(NumUtilesService.class);

        // Runs once per activity creation; the shimmer placeholder keeps running until the
        // response is handled.
        getNum();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Runs on every keystroke with surrounding spaces removed, so a query of only
                // spaces acts like an empty one and restores the full list.
                filter(s.trim());
                return true;
            }
        });

    }

    protected void onResume() {
        super.onResume();
        // Started here so the placeholder animates again each time the activity comes back to the
        // foreground; onPause stops it.
        mShimmer.startShimmerAnimation();
    }

    @Override
    protected void onPause() {
        mShimmer.stopShimmerAnimation();
        super.onPause();
    }

    public void getNum(){
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, which is why views can be touched inside them.
        Call<List<NumeroUtile>> call = numApi.getNum();
        call.enqueue(new Callback<List<NumeroUtile>>() {
            @Override
            public void onResponse(@NonNull Call<List<NumeroUtile>> call, @NonNull Response<List<NumeroUtile>> response) {
                try {
                    List<NumeroUtile> result = response.body();
                    NumeroUtile num;
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            // Each row is copied into a new NumeroUtile built from its name,
                            // number and category only.
                            num = new NumeroUtile(result.get(i).getNom(), result.get(i).getNumero(), result.get(i).getCategorie());
                            numList.add(num);
                        }
                    }

                    // A null body skips the loop, so the list is sorted and shown as it stands.
                    numList = sortAndAddCategory(numList);

                    adapter = new NumUtilesAdapter(NumActivity.this, numList);
                    listItem.setAdapter(adapter);
                    // The placeholder is hidden only here; after a failure it stays on screen.
                    mShimmer.stopShimmerAnimation();
                    mShimmer.setVisibility(View.GONE);


                    listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view,
                                                final int position, long id) {
                            // A row with an empty number gets an informational dialog instead of
                            // the dialer, so ACTION_DIAL is never started with a blank number;
                            // position indexes numList, the list this adapter was built on.
                            if (numList.get(position).getNumero().equals("")) {
                                Dialog dialog = new AlertDialog.Builder(NumActivity.this)
                                        .setTitle("NUMÉRO INCONNU")
                                        .setMessage("Aucun numéro n'est attribué pour " + numList.get(position).getNom())
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).create();
                                dialog.show();
                            }else {
                                dialContactPhone(numList.get(position).getNumero());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building the list is only logged along with the HTTP
                    // status message.
                    Log.d("onResponse", "Error :"+ response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<NumeroUtile>> call, @NonNull Throwable t) {
                // Network or conversion failures are only logged: no retry and no message to the
                // user.
                Log.d("OnFailure", t.toString());
            }
        });
    }

    /**
     * Sort the numbers by category and insert a
     * section header before each category
     *
     * @param itemList The list we want to sort
     * @return The ArrayList completely sort and with header
     */
    private ArrayList<NumeroUtile> sortAndAddCategory(ArrayList<NumeroUtile> itemList) {
        // Sorts itemList in place with NumeroUtile's natural ordering, then emits a header
        // whenever an item's category differs from the previous item's, so the grouping is correct
        // only if that ordering keeps equal categories next to each other. Example: categories B,
        // A, A sort to A, A, B and come out as header A, A, A, header B, B.
        ArrayList<NumeroUtile> tempList = new ArrayList<>();

        //sort items according to their Category
        Collections.sort(itemList);

        String header = "";

        for (int i = 0; i < itemList.size(); i++) {
            // check whether the current item's category is same as the previous one's category
            if (!header.equals(itemList.get(i).getCategorie())) {
                // Set the category as header for a group of items
                NumeroUtile category = new NumeroUtile("", "", itemList.get(i).getCategorie());
                // Header rows carry only the category, with empty name and number, and are flagged
                // so the adapter and filter can tell them apart.
                category.setToSectionHeader();
                tempList.add(category);
                header = itemList.get(i).getCategorie();
            }
            tempList.add(itemList.get(i));
        }

        return tempList;
    }

    // Filter the list on name, number or category
    public void filter(String charText) {
        // The query and every field are lowercased with the default locale, so matching ignores
        // case.
        charText = charText.toLowerCase(Locale.getDefault());
        listNum.clear();
        // After an earlier search the adapter is built on listNum, so refilling listNum from
        // numList and notifying shows the whole list again without building a new adapter.
        if (charText.length() == 0) {
            listNum.addAll(numList);
            adapter.notifyDataSetChanged();
        }
        else
        {
            for (NumeroUtile num : numList)
            {
                // A row is kept if its name, number or category contains the text; the else-if
                // chain stops one row from being added twice. Header rows can match here through
                // their category.
                if (charText.length() != 0 && num.getNom().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    listNum.add(num);
                }
                else if (charText.length() != 0 && num.getNumero().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    listNum.add(num);
                }
                else if (charText.length() != 0 && num.getCategorie().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    listNum.add(num);
                }
            }

            // Header rows copied from numList are dropped so sortAndAddCategory can add new ones
            // only for categories that still have matches.
            for (int i = 0; i < listNum.size(); i++){
                if (listNum.get(i).isSectionHeader()){
                    listNum.remove(i);
                }
            }

            listNum = sortAndAddCategory(listNum);

            // A new adapter and click listener are attached each time so that positions map onto
            // the new listNum.
            adapter = new NumUtilesAdapter(NumActivity.this, listNum);
            adapter.notifyDataSetChanged();
            listItem.setAdapter(adapter);
            listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        final int position, long id) {
                    if (listNum.get(position).getNumero().equals("")) {
                        Dialog dialog = new AlertDialog.Builder(NumActivity.this)
                                .setTitle("NUMÉRO INCONNU")
                                .setMessage("Aucun numéro n'est attribué pour " + listNum.get(position).getNom())
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create();
                        dialog.show();
                    }else {
                        dialContactPhone(listNum.get(position).getNumero());
                    }
                }
            });
        }
    }

    private void dialContactPhone(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; fromParts builds a tel URI from the number as given.
        startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", phoneNumber, null)));
    }

    // Return to the home page
    public void ReturnHome(View view) {
        // Goes straight to BaseActivity's back handling, so it leaves even with the drawer open,
        // unlike onBackPressed below; public with a View parameter, the shape an android:onClick
        // handler declared in layout XML needs.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    // When we click on the phone return button
    @Override
    public void onBackPressed() {
        // A back press while the drawer is open only closes it; the next press leaves with the
        // reverse animation pair.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
