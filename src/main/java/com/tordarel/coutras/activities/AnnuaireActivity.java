/*
 * Shows a searchable directory list: on creation it builds one Retrofit client from the urlWS
 * resource, loads up to 5000 entries into the ListView and, at the same time, requests the
 * category list. When the categories arrive, the filter popup is inflated and its category spinner
 * is wired, and only then are the commune and type requests sent to fill the other two spinners.
 * The fields categorie, typeCateg and commune hold the current spinner choices shared by all these
 * callbacks. annuairesDuplicateList keeps the full first result, which the category listener scans
 * to decide which filter boxes to show. The validate button sends those choices plus the typed
 * keywords to the search service and replaces the list adapter with the results.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.AnnuaireAdapter;
import com.tordarel.coutras.adapters.CategAnnuaireAdapter;
import com.tordarel.coutras.adapters.CommuneAnnuaireAdapter;
import com.tordarel.coutras.adapters.TypeAnnuaireAdapter;
import com.tordarel.coutras.interfaces.AnnuaireService;
import com.tordarel.coutras.interfaces.CategAnnuaireService;
import com.tordarel.coutras.interfaces.CommuneAnnuaireService;
import com.tordarel.coutras.interfaces.SearchAnnuaireService;
import com.tordarel.coutras.interfaces.TypeAnnuaireService;
import com.tordarel.coutras.model.Annuaire;
import com.tordarel.coutras.model.CategAnnuaire;
import com.tordarel.coutras.model.CommuneAnnuaire;
import com.tordarel.coutras.model.TypeAnnuaire;
import com.tordarel.coutras.utils.Colors;
import com.tordarel.coutras.utils.Constants;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Relies on drawerLayout from BaseActivity both to host the inflated content and to open the
 * end-side menu drawer.
 */
public class AnnuaireActivity extends BaseActivity {
    /**
     * Null until the first directory response; each successful search replaces it, so each click
     * listener reads positions from the list it captured, not from this field.
     */
    AnnuaireAdapter adapter;

    /**
     * Rows shown after the first load; the initial item click listener resolves positions against
     * this list.
     */
    private ArrayList<Annuaire> annuairesList = new ArrayList<>();
    /**
     * Same entries as annuairesList, copied once the first response is read; the category listener
     * filters it to find which types and communes a category uses, so before that response it is
     * empty and no box is toggled.
     */
    private ArrayList<Annuaire> annuairesDuplicateList = new ArrayList<>();
    /**
     * Spinner source for categories with the placeholder at index 0; null until the category
     * response.
     */
    private ArrayList<CategAnnuaire> categAnnuaireList;
    /**
     * Null until the commune response; the category listener treats null, or a size below 2
     * (placeholder only), as having no communes to offer.
     */
    private ArrayList<CommuneAnnuaire> communeAnnuairesList;
    /**
     * Starts empty so the category listener can loop over it before the type response; the
     * response replaces it with a new list.
     */
    private ArrayList<TypeAnnuaire> typeAnnuairesList = new ArrayList<>();
    /**
     * Types used by the selected category, rebuilt from scratch on each category selection with
     * its own placeholder first.
     */
    private ArrayList<TypeAnnuaire> typeAnnuairesNewList;

    private AnnuaireService annuaireApi;
    private SearchAnnuaireService searchAnnuaireApi;
    private CategAnnuaireService categAnnuaireApi;
    private CommuneAnnuaireService communeAnnuaireApi;
    private TypeAnnuaireService typeAnnuaireApi;

    private ShimmerFrameLayout mShimmer;

    /**
     * Current filter choices; placeholder values are turned into empty strings just before
     * searching. categorie stays null until the category spinner first reports a selection.
     */
    String commune = "";
    String categorie;
    String typeCateg = "type";

    int nbdeb = 0;
    int nbAffiche = 10;

    /**
     * Both come from the popup layout inflated in the category response, so they stay null until
     * then.
     */
    Button btnValider;
    EditText edtMotsCles;

    /**
     * Created only in the category response; the filter button ignores clicks while it is null.
     */
    private PopupWindow popupWindow = null;

    /**
     * Bound by ButterKnife.bind, which must run after the content view is added to the drawer.
     */
    @BindView(R.id.btnFiltre)
    RelativeLayout btnFiltre;

    @BindView(R.id.list_annuaire)
    ListView listItem;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content layout is inflated by hand and added to the inherited drawer instead of
        // passing it to setContentView.
        super.onCreate(savedInstanceState);
        // Appeler la vue principale
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root; adding it at index 0 keeps it beneath the drawer panels,
        // which must stay the later children to be drawn on top.
        View contentView = inflater.inflate(R.layout.annuaire_activity, null,
                false);

        drawerLayout.addView(contentView, 0);
        // findViewById searches the activity hierarchy, so binding before addView would leave the
        // bound views null.
        ButterKnife.bind(this);


        // get Toolbar from your activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.annuairetitle));

        // remove auto generated title
        ActionBar ab = getSupportActionBar();
        // Not null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = (ImageView) findViewById(R.id.menuR);

        menuR.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The menu icon toggles the drawer that slides in from the end edge, closing it if
                // already open.
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);

                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        // Tints the filter button with mainColor passed through Colors.darker with a factor of
        // 0.5.
        btnFiltre.setBackgroundColor(Colors.darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.5f));


        mShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        // One instance shares the OkHttpClient from Constants, and every service below is created
        // from it, so all requests go to the same base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        // Appel WS
        annuaireApi = retrofit.create(AnnuaireService.class);
        searchAnnuaireApi = retrofit.create(SearchAnnuaireService.class);
        categAnnuaireApi = retrofit.create(CategAnnuaireService.class);
        typeAnnuaireApi = retrofit.create(TypeAnnuaireService.class);
        communeAnnuaireApi = retrofit.create(CommuneAnnuaireService.class);

        // Appel categorie dialog box
        getAnnuaires();
        getCategAnnuaires();

        // Toggles the filter popup: shows it when hidden, dismisses it when shown.
        btnFiltre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // La popup n'existe qu'une fois les catégories chargées
                if (popupWindow == null) {
                    return;
                }
                if (!popupWindow.isShowing()) {
                    // showing the popup at the top of the screen
                    popupWindow.showAtLocation((View) view.getParent(), Gravity.TOP, 0, 400);

                    // Accès bouton retour Android
                    popupWindow.setFocusable(true);
                    // A focus change on a showing popup takes effect only after update(); being
                    // focusable lets the back key dismiss the popup first.
                    popupWindow.update();
                    popupWindow.setOutsideTouchable(false);
                } else {
                    popupWindow.dismiss();
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The shimmer runs only while the activity is in the foreground; onPause stops it before
        // delegating.
        mShimmer.startShimmerAnimation();
    }

    @Override
    protected void onPause() {
        mShimmer.stopShimmerAnimation();
        super.onPause();
    }

    // Lister tous les annuaires
    public void getAnnuaires() {

        // Locals with the same names as the fields; the whole directory is asked for in one page
        // starting at offset 0.
        int nbDeb = 0;
        int nbAffiche = 5000;
        Call<List<Annuaire>> call = annuaireApi.getAnnuaires(nbDeb, nbAffiche);

        call.enqueue(new Callback<List<Annuaire>>() {
            @Override
            public void onResponse(@NonNull Call<List<Annuaire>> call, @NonNull Response<List<Annuaire>> response) {
                try {
                    List<Annuaire> result = response.body();
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            // Each result is rebuilt through the Annuaire constructor with all
                            // sixteen of its fields, in order.
                            annuairesList.add(new Annuaire(result.get(i).getId(), result.get(i).getTitre(), result.get(i).getCategorie(), result.get(i).getCommune(), result.get(i).getType(),
                                    result.get(i).getImage(), result.get(i).getLien(), result.get(i).getLatitude(), result.get(i).getLongitude(),
                                    result.get(i).getTel(), result.get(i).getPort(), result.get(i).getSite(), result.get(i).getEmail(), result.get(i).getAdresse(),
                                    result.get(i).getCp(), result.get(i).getRue()));
                        }
                        // Taken after the loop, so both lists hold the same entries; later
                        // searches never modify this copy.
                        annuairesDuplicateList.addAll(annuairesList);
                    }

                    // Reached even with a null body, which gives an empty adapter and still hides
                    // the shimmer.
                    adapter = new AnnuaireAdapter(getApplicationContext(), annuairesList);
                    listItem.setAdapter(adapter);
                    mShimmer.stopShimmerAnimation();
                    mShimmer.setVisibility(View.GONE);
                    // The position indexes annuairesList, the list the adapter was built from; the
                    // detail screen receives only the entry id.
                    listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            Intent intent = new Intent(getApplicationContext(), DetailAnnuaireActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("EXTRA_ID", annuairesList.get(position).getId());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    });

                } catch (Exception ex) {
                    // Any exception while filling the list is logged along with the HTTP status
                    // message.
                    Log.d("OnResponse", "Error : " + response.message());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Annuaire>> call, @NonNull Throwable t) {
                // Network or conversion failure: hides the loading shimmer and shows the
                // loading-error toast instead of the list.
                Log.d("OnFailure", t.toString());
                mShimmer.stopShimmerAnimation();
                mShimmer.setVisibility(View.GONE);
                Toast.makeText(AnnuaireActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
    }


    // Lister les types d'annuaires
    public void getTypeAnnuaires(final Spinner spinnerType, final RelativeLayout rlType) {

        // Called from the category response with the popup's type spinner and its box, so the
        // popup already exists when this answers.
        Call<List<TypeAnnuaire>> call = typeAnnuaireApi.getTypeAnnuaires();
        call.enqueue(new Callback<List<TypeAnnuaire>>() {
            @Override
            public void onResponse(@NonNull Call<List<TypeAnnuaire>> call, @NonNull final Response<List<TypeAnnuaire>> response) {
                try {
                    List<TypeAnnuaire> result = response.body();

                    typeAnnuairesList = new ArrayList<>();
                    // Placeholder at index 0; selecting it yields "type", which the validate
                    // button turns into an empty filter.
                    typeAnnuairesList.add(new TypeAnnuaire(150, "TYPE", "type", 0));
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {

                            typeAnnuairesList.add(new TypeAnnuaire(result.get(i).getId(), result.get(i).getName(), result.get(i).getSlug(), result.get(i).getCount()));
                        }


                        // Lister le dropdown du Spinner - types - (ville de Coutras)
                        rlType.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                spinnerType.performClick();
                            }
                        });


                        TypeAnnuaireAdapter typeAnnuaireAdapter = new TypeAnnuaireAdapter(AnnuaireActivity.this, typeAnnuairesList);
                        spinnerType.setAdapter(typeAnnuaireAdapter);
                        // This listener stays in force only until a category selection installs
                        // its own adapter and listener on the same spinner.
                        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                                // Stores the lowercased name, e.g. a type named "Restaurants"
                                // gives typeCateg "restaurants".
                                typeCateg = typeAnnuairesList.get(position).getName().toLowerCase();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    } else {
                        // A null body hides the whole type box.
                        rlType.setVisibility(View.GONE);
                    }
                    Log.d("RéussiTypeAnnuaire", "" + response.message());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(@NonNull Call<List<TypeAnnuaire>> call, @NonNull Throwable t) {
                // A failed request leaves typeAnnuairesList as it was, so the category listener
                // finds no types to match.
                Log.d("OnFailureTypeAnnuaire", "" + t.getMessage());
            }
        });
    }



    // Lister les communes d'annuaires sur le site Coutras
    public void getCommuneAnnuaire(final Spinner spinnerCommune, final RelativeLayout rlCommune) {

        // Called from the category response with the popup's commune spinner and its box.
        Call<List<CommuneAnnuaire>> call = communeAnnuaireApi.getCommuneAnnuaires();
        call.enqueue(new Callback<List<CommuneAnnuaire>>() {
            @Override
            public void onResponse(@NonNull Call<List<CommuneAnnuaire>> call, @NonNull final Response<List<CommuneAnnuaire>> response) {
                try {
                    if (response.body() != null) {
                        List<CommuneAnnuaire> result = response.body();

                        communeAnnuairesList = new ArrayList<>();
                        // Placeholder at index 0 whose name lowercases to "commune", the value the
                        // validate button clears.
                        communeAnnuairesList.add(new CommuneAnnuaire(150, "COMMUNE", "commune", 0));
                        if (result != null) {
                            for (int i = 0; i < result.size(); i++) {

                                communeAnnuairesList.add(new CommuneAnnuaire(result.get(i).getId(), result.get(i).getName(), result.get(i).getSlug(), result.get(i).getCount()));
                            }

                            // Lister le dropdown du Spinner - communes - (ville de Coutras)
                            CommuneAnnuaireAdapter communeAnnuaireAdapter = new CommuneAnnuaireAdapter(AnnuaireActivity.this, communeAnnuairesList);
                            spinnerCommune.setAdapter(communeAnnuaireAdapter);
                            // Tapping anywhere on the box opens the spinner's dropdown.
                            rlCommune.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    spinnerCommune.performClick();
                                }
                            });
                            spinnerCommune.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                                    // Stores the lowercased commune name, not its slug.
                                    commune = communeAnnuairesList.get(position).getName().toLowerCase();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else {
                            commune = "commune";
                            rlCommune.setVisibility(View.GONE);
                        }
                    } else {
                        Log.d("RéussiCommuneAnnuaire", "ezfzef");
                        // With a null body the box is hidden and communeAnnuairesList stays null,
                        // which the category listener also reads as no communes.
                        rlCommune.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.d("CommuneAnnuaire", "" + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(@NonNull Call<List<CommuneAnnuaire>> call, @NonNull Throwable t) {
                Log.d("OnFailureCommune", "" + t.getMessage());

            }
        });
    }


    // Lister les catégories d'annuaires sur le site Coutras
    public void getCategAnnuaires() {

        // Builds the whole filter popup once the categories arrive and then starts the commune and
        // type requests for it.
        Call<List<CategAnnuaire>> call = categAnnuaireApi.getCategAnnuaires();
        call.enqueue(new Callback<List<CategAnnuaire>>() {
            @Override
            public void onResponse(@NonNull Call<List<CategAnnuaire>> call, @NonNull final Response<List<CategAnnuaire>> response) {

                try {
                    final List<CategAnnuaire> result = response.body();

                    categAnnuaireList = new ArrayList<>();

                    // Placeholder whose slug "catégories" marks "no category" both in the
                    // selection listener and before searching.
                    categAnnuaireList.add(new CategAnnuaire(9999999, "CATÉGORIES", "catégories", 0));

                    for (int i = 0; i < result.size(); i++) {

                        categAnnuaireList.add(new CategAnnuaire(result.get(i).getId(), result.get(i).getName(), result.get(i).getSlug(), result.get(i).getCount()));
                    }

                    LayoutInflater inflater = (LayoutInflater) AnnuaireActivity.this
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null root; the popup's own width and height are set by the
                    // PopupWindow constructor below.
                    final View layoutFiltre = inflater.inflate(R.layout.carte_dialogbox, null);
                    final TextView txAffiche;

                    txAffiche = (TextView) layoutFiltre.findViewById(R.id.txAffiche);
                    // INVISIBLE keeps the label's space in the layout while hiding it.
                    txAffiche.setVisibility(View.INVISIBLE);

                    final Spinner spinnerCateg = (Spinner) layoutFiltre.findViewById(R.id.spinnerCateg);
                    final Spinner spinnerType = (Spinner) layoutFiltre.findViewById(R.id.spinnerType);
                    final Spinner spinnerCommune = (Spinner) layoutFiltre.findViewById(R.id.spinnerCommune);

                    btnValider = (Button) layoutFiltre.findViewById(R.id.btnValider);

                    final RelativeLayout rlTypeBox = (RelativeLayout) layoutFiltre.findViewById(R.id.rlTypeBox);

                    final RelativeLayout rlCategBox = (RelativeLayout) layoutFiltre.findViewById(R.id.rlCategBox);
                    final RelativeLayout rlCommuneBox = (RelativeLayout) layoutFiltre.findViewById(R.id.rlCommuneBox);


                    // Kept in a field so the validate button can read the keywords when it is
                    // pressed.
                    edtMotsCles = (EditText) layoutFiltre.findViewById(R.id.edtMotsCles);

                    // Click spinner categ opens spinner categ options
                    rlCategBox
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping anywhere on the category box opens the spinner's
                                    // dropdown.
                                    spinnerCateg.performClick();
                                }
                            });

                    // Lister le dropdown du Spinner - categories - (ville de Coutras)
                    CategAnnuaireAdapter categAnnuaireAdapter = new CategAnnuaireAdapter(layoutFiltre.getContext(), categAnnuaireList);
                    // A Spinner normally reports its initial position 0 once laid out, which sets
                    // categorie to the placeholder slug.
                    spinnerCateg.setAdapter(categAnnuaireAdapter);

                    spinnerCateg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                            // Uses the slug, unlike the type and commune listeners, which store
                            // lowercased names.
                            categorie = categAnnuaireList.get(position).getSlug();

                            typeAnnuairesNewList = new ArrayList<>();
                            // Fresh placeholder for the category-specific type list, with an id
                            // distinct from the full list's placeholder.
                            typeAnnuairesNewList.add(new TypeAnnuaire(50000, "TYPE", "type", 0));

                            // Every entry of the selected category updates the box visibility, so
                            // the last matching entry decides it; e.g. an entry with type ""
                            // followed by one with a type leaves the type box visible.
                            for (Annuaire annuaire : annuairesDuplicateList) {
                                // Both sides are lowercased and then compared ignoring case, so
                                // "Santé" matches "santé".
                                if (annuaire.getCategorie().toLowerCase().equalsIgnoreCase(categAnnuaireList.get(position).getSlug().toLowerCase())) {

                                    if (annuaire.getType().equals("")) {
                                        rlTypeBox.setVisibility(View.GONE);
                                        spinnerType.setSelection(0);
                                        typeCateg = "type";

                                    } else {
                                        rlTypeBox.setVisibility(View.VISIBLE);

                                        String typeSlug;
                                        // Turns the entry's type into slug form, e.g. "Aide à
                                        // domicile" becomes "aide-à-domicile".
                                        typeSlug = annuaire.getType().toLowerCase().replace(" ", "-");

                                        // NFD splits accented letters into base letter plus
                                        // combining mark, and the regex drops the marks, so
                                        // "aide-à-domicile" becomes "aide-a-domicile" before being
                                        // matched to type slugs.
                                        String accentRemoved = Normalizer.normalize(typeSlug, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

                                        // Reads typeAnnuairesList, which is filled asynchronously
                                        // by getTypeAnnuaires; before that call returns (or if it
                                        // failed) the list is empty and no type is offered.
                                        for (TypeAnnuaire ta : typeAnnuairesList) {

                                            if (ta.getSlug().toLowerCase().equalsIgnoreCase(accentRemoved)) {

                                                // ta comes from typeAnnuairesList itself, so a type
                                                // shared by several entries is found again and added
                                                // only once.
                                                if (typeAnnuairesNewList.indexOf(ta) == -1) {
                                                    typeAnnuairesNewList.add(ta);
                                                }
                                            }
                                        }

                                        // Rebuilt for each matching entry with a type, so the
                                        // final adapter holds every type found for the category;
                                        // it replaces the adapter and listener set by
                                        // getTypeAnnuaires.
                                        TypeAnnuaireAdapter typeAnnuaireAdapter = new TypeAnnuaireAdapter(AnnuaireActivity.this, typeAnnuairesNewList);
                                        spinnerType.setAdapter(typeAnnuaireAdapter);
                                        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                                                // Reads the field at selection time, which holds the
                                                // list behind the adapter most recently installed.
                                                typeCateg = typeAnnuairesNewList.get(position).getName().toLowerCase();

                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) {

                                            }
                                        });
                                    }

                                    // An entry without a commune hides the box and resets the
                                    // spinner and commune to the placeholder; a later entry with a
                                    // commune shows it again.
                                    if (annuaire.getCommune().equals("")) {
                                        rlCommuneBox.setVisibility(View.GONE);
                                        spinnerCommune.setSelection(0);
                                        commune = "commune";
                                    } else {
                                        rlCommuneBox.setVisibility(View.VISIBLE);
                                    }

                                }
                            }

                            // Si catégories non séléctionne
                            if ((categorie.equals("catégories")) && (typeAnnuairesList != null) && (typeAnnuairesList.size() != 0)) {

                                if (communeAnnuairesList == null) {
                                    rlCommuneBox.setVisibility(View.GONE);

                                } else {
                                    // A size of 1 means only the placeholder was added, so there
                                    // is nothing to pick.
                                    if (communeAnnuairesList.size() < 2) {
                                        rlCommuneBox.setVisibility(View.GONE);

                                    } else
                                        rlCommuneBox.setVisibility(View.VISIBLE);


                                }
                                rlTypeBox.setVisibility(View.VISIBLE);

                                // Swaps back to the full type list, since an earlier category may
                                // have installed its filtered list.
                                TypeAnnuaireAdapter typeAnnuaireAdapter = new TypeAnnuaireAdapter(AnnuaireActivity.this, typeAnnuairesList);
                                spinnerType.setAdapter(typeAnnuaireAdapter);
                                spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                                        // The position indexes the full list, matching the adapter
                                        // just installed.
                                        typeCateg = typeAnnuairesList.get(position).getName().toLowerCase();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // Started only now because both need the popup's spinners; the user may open
                    // the popup before either answers.
                    getCommuneAnnuaire(spinnerCommune, rlCommuneBox);
                    getTypeAnnuaires(spinnerType, rlTypeBox);


                    // Full width and content height; shown and dismissed by the filter button.
                    popupWindow = new PopupWindow(layoutFiltre, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // Clique sur bouton valider
                    btnValider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The list is cleared and the shimmer shown while the search runs.
                            popupWindow.dismiss();

                            // adapter is assigned in getAnnuaires' response; if that call has not
                            // answered there are no rows to clear.
                            if (adapter != null) adapter.clear();
                            mShimmer.startShimmerAnimation();
                            mShimmer.setVisibility(View.VISIBLE);

                            // Placeholder values become empty strings, which the search service
                            // receives as "no filter" for that field. typeCateg starts at the
                            // placeholder, since the type spinner never fires if its list failed.
                            if (typeCateg.equals("type"))
                                typeCateg = "";

                            // The category placeholder is cleared the same way; any choice already
                            // cleared stays empty until a spinner reports a new selection.
                            if (categorie.equals("catégories"))
                                categorie = "";

                            if (commune.equals("commune"))
                                commune = "";

                            // Appel service de recherche
                            searchAnnuaireApi.searchAnnuaire(categorie, typeCateg, commune, edtMotsCles.getText().toString()).enqueue(new Callback<List<Annuaire>>() {
                                @Override
                                public void onResponse(@NonNull final Call<List<Annuaire>> call, @NonNull Response<List<Annuaire>> response) {

                                    // A non-2xx response is passed to onFailure with the HTTP
                                    // status message, so it gets the same toast.
                                    if (response.isSuccessful()) {
                                        List<Annuaire> results = response.body();
                                        if (results != null) {

                                            // Copy captured by the click listener below, so
                                            // positions keep matching this search's rows even
                                            // after later searches.
                                            final ArrayList<Annuaire> annList = new ArrayList<>();
                                            annList.addAll(results);

                                            adapter = new AnnuaireAdapter(getApplicationContext(), annList);
                                            listItem.setAdapter(adapter);
                                            mShimmer.stopShimmerAnimation();
                                            mShimmer.setVisibility(View.GONE);

                                            listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                                    Intent intent = new Intent(getApplicationContext(), DetailAnnuaireActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("EXTRA_ID", annList.get(position).getId());
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                                }
                                            });

                                        } else {
                                            // A null body leaves the cleared list empty and shows
                                            // a "no result" snackbar instead.
                                            final Snackbar snack = Snackbar.make(findViewById(R.id.snackbar_action), "Aucun résultat...", Snackbar.LENGTH_LONG);

                                            // Changer la hauteur du SnackBar
                                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                                            float height = getResources().getDimension(R.dimen.heightSnackBar);
                                            // The snackbar's height is forced to the
                                            // heightSnackBar dimension through its
                                            // CoordinatorLayout params.
                                            params.height = (int) height;
                                            snack.getView().setLayoutParams(params);

                                            snack.show();
                                            mShimmer.stopShimmerAnimation();
                                            mShimmer.setVisibility(View.GONE);
                                        }
                                    } else onFailure(call, new Throwable(response.message()));
                                }

                                @Override
                                public void onFailure(@NonNull Call<List<Annuaire>> call, @NonNull Throwable t) {
                                    // Hides the shimmer and shows the same loading-error toast as
                                    // the first load.
                                    Log.d("onFailureSearch", "" + t.getMessage());
                                    mShimmer.stopShimmerAnimation();
                                    mShimmer.setVisibility(View.GONE);
                                    Toast.makeText(AnnuaireActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(@NonNull Call<List<CategAnnuaire>> call, @NonNull Throwable t) {
                // On failure popupWindow stays null, so the filter button does nothing.
                Log.d("onFailureCateg", "" + t.getMessage());

            }
        });
    }

    /**
     * Public with a single View parameter, the signature a layout's onClick attribute needs;
     * unlike onBackPressed it does not check the drawer first.
     */
    public void ReturnHome(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // The back key closes an open end drawer first and leaves the screen only when the drawer
        // is closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
