/*
 * Shows directory listings as clustered markers on a Google map and filters them through a popup.
 * onViewCreated builds the Retrofit services, then starts the listings and categories requests
 * together. The listings response fills listAnnuaires and sets up the map and cluster manager,
 * while the categories response builds the popup and then requests types and communes for its
 * other two spinners. Spinner listeners write the chosen category, type and commune into shared
 * fields, which the validate button and dansCommune read to rebuild the markers. Because the
 * responses may arrive in either order, both buttons do nothing until the popup and cluster
 * manager exist.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.CategAnnuaireAdapter;
import com.tordarel.coutras.adapters.CommuneAnnuaireAdapter;
import com.tordarel.coutras.adapters.TypeAnnuaireAdapter;
import com.tordarel.coutras.interfaces.AnnuaireService;
import com.tordarel.coutras.interfaces.CategAnnuaireService;
import com.tordarel.coutras.interfaces.CommuneAnnuaireService;
import com.tordarel.coutras.interfaces.TypeAnnuaireService;
import com.tordarel.coutras.model.Annuaire;
import com.tordarel.coutras.model.CategAnnuaire;
import com.tordarel.coutras.model.CommuneAnnuaire;
import com.tordarel.coutras.model.MarkerClusterItem;
import com.tordarel.coutras.model.TypeAnnuaire;
import com.tordarel.coutras.utils.ClusterRenderer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CarteAnnuaireFragActivity extends Fragment {
    /**
     * Child fragment found by id in the inflated layout; getAnnuaire asks it for the map only once
     * the listings have loaded.
     */
    SupportMapFragment mapFragment;
    /**
     * Set only in onMapReady, the same callback that creates mClusterManager, so the validate
     * handler's null check on the cluster manager also guards this field.
     */
    GoogleMap map;
    private ImageButton btnOpenPopup;
    /**
     * Null until the listings response has arrived and the map is ready; the validate button tests
     * it to know whether markers can be rebuilt yet.
     */
    private ClusterManager<MarkerClusterItem> mClusterManager;
    /**
     * Emptied before each listings response is appended, so a view made again does not double it.
     */
    private ArrayList<Annuaire> listAnnuaires = new ArrayList<>();
    /**
     * Built in the categories response; it stays null if that request fails or its body cannot be
     * read, and then the open button does nothing.
     */
    private PopupWindow popupWindow = null;
    /**
     * Looked up in the popup layout, so it exists only once the popup has been built.
     */
    Button btnValider;
    private AnnuaireService annuaireApi;
    private CategAnnuaireService categAnnuaireApi;
    private TypeAnnuaireService typeAnnuaireApi;
    private CommuneAnnuaireService communeAnnuaireApi;
    /**
     * Each of these three lists holds a placeholder entry at index 0, followed by the server's
     * entries in order. A spinner position can therefore index straight into the list its adapter
     * was built from.
     */
    private ArrayList<CategAnnuaire> categAnnuaireList;
    private ArrayList<TypeAnnuaire> typeAnnuairesList;
    private ArrayList<CommuneAnnuaire> communeAnnuairesList;
    /**
     * Current filter choices written by the spinner listeners. Each is null before any selection.
     * The placeholder values "catégories", "type" and "commune", which come from position 0 of
     * each spinner, also mean no filter. categorie holds a slug, while typeCateg and commune hold
     * lower-cased names.
     */
    String categorie, typeCateg, commune;
    /**
     * Keyword field of the popup; any text in it sends the validate click to the keyword search.
     */
    EditText edtMotsCles;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.carte_annuaire_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnOpenPopup = view.findViewById(R.id.btnOpenPopup);
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        // The base URL comes from the urlWS string resource; all four services share this one
        // Retrofit instance and its Gson converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        annuaireApi = retrofit.create(AnnuaireService.class);
        categAnnuaireApi = retrofit.create(CategAnnuaireService.class);
        typeAnnuaireApi = retrofit.create(TypeAnnuaireService.class);
        communeAnnuaireApi = retrofit.create(CommuneAnnuaireService.class);
        // Both requests are asynchronous and their responses may come in either order, which is
        // why the click handlers below check for null state first.
        getAnnuaire();
        getCategAnnuaires();

        btnOpenPopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // La popup n'existe qu'une fois les catégories chargées
                if (popupWindow == null) {
                    return;
                }
                if (!popupWindow.isShowing()) {
                    // The popup is placed at the top of the button's parent view, with a vertical
                    // offset of 384 pixels.
                    popupWindow.showAtLocation(((View) v.getParent()), Gravity.TOP, 0, 384);

                    // update() comes after setFocusable so that the focus change reaches the popup
                    // already on screen.
                    popupWindow.setFocusable(true);
                    popupWindow.update();
                    popupWindow.setOutsideTouchable(false);
                } else {
                    // A second click on the same button closes the popup, so the button works as a
                    // toggle.
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Effectue une requête vers un webservice pour récuperer la liste de toutes les types annuaires
     *
     * @param spinnerType La liste déroulante du type
     * @param rlType      Le conteneur de la liste déroulante du type
     */
    public void getTypeAnnuaires(final Spinner spinnerType, final RelativeLayout rlType) {
        // Called only from the categories response, with views taken from the popup layout; the
        // spinner is filled when this second response arrives.
        Call<List<TypeAnnuaire>> call = typeAnnuaireApi.getTypeAnnuaires();
        call.enqueue(new Callback<List<TypeAnnuaire>>() {
            @Override
            public void onResponse(@NonNull Call<List<TypeAnnuaire>> call, @NonNull Response<List<TypeAnnuaire>> response) {
                try {
                    List<TypeAnnuaire> result = response.body();
                    // A new list is built on each response, with the placeholder first, so
                    // position 0 of the spinner means no type filter.
                    typeAnnuairesList = new ArrayList<>();

                    typeAnnuairesList.add(new TypeAnnuaire(150, "TYPE", "type", 0));

                    // On a null body the spinner gets no adapter and its whole box is hidden, and
                    // typeCateg keeps whatever value it already held.
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            typeAnnuairesList.add(new TypeAnnuaire(result.get(i).getId(), result.get(i).getName(), result.get(i).getSlug(), result.get(i).getCount()));
                        }
                        TypeAnnuaireAdapter typeAnnuaireAdapter = new TypeAnnuaireAdapter(getContext(), typeAnnuairesList);
                        spinnerType.setAdapter(typeAnnuaireAdapter);
                        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Stores the lower-cased name, so choosing the placeholder "TYPE"
                                // gives "type", the value the validate handler treats as no type.
                                typeCateg = typeAnnuairesList.get(position).getName().toLowerCase();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }

                        });
                    } else {
                        rlType.setVisibility(View.GONE);
                    }
                    Log.d("RéussiTypeAnnuaire", response.message() + "");
                } catch (Exception e) {
                    e.printStackTrace();


                }
            }

            @Override
            public void onFailure(@NonNull Call<List<TypeAnnuaire>> call, @NonNull Throwable t) {
                // A failed request is only logged; the type spinner stays empty, but its box stays
                // visible.
                Log.d("OnFailure", t.getMessage() + "");
            }
        });
    }


    /**
     * Effectue une requête vers un webservice pour récuperer la liste de toutes les commune annuaires
     *
     * @param spinnerCommune La liste déroulante de la commune
     * @param rlCommune      Le conteneur de la liste déroulante de la commune
     */
    public void getCommuneAnnuaire(final Spinner spinnerCommune, final RelativeLayout rlCommune) {
        // Works like getTypeAnnuaires, but for the commune spinner, and it is called from the same
        // place.
        Call<List<CommuneAnnuaire>> call = communeAnnuaireApi.getCommuneAnnuaires();
        call.enqueue(new Callback<List<CommuneAnnuaire>>() {
            @Override
            public void onResponse(@NonNull Call<List<CommuneAnnuaire>> call, @NonNull Response<List<CommuneAnnuaire>> response) {
                try {
                    List<CommuneAnnuaire> result = response.body();
                    communeAnnuairesList = new ArrayList<>();

                    // Selecting this placeholder yields "commune", which dansCommune reads as no
                    // commune filter.
                    communeAnnuairesList.add(new CommuneAnnuaire(150, "COMMUNE", "commune", 0));

                    if (result != null) {

                        for (int i = 0; i < result.size(); i++) {
                            communeAnnuairesList.add(new CommuneAnnuaire(result.get(i).getId(), result.get(i).getName(), result.get(i).getSlug(), result.get(i).getCount()));
                        }
                        CommuneAnnuaireAdapter communeAnnuaireAdapter = new CommuneAnnuaireAdapter(getContext(), communeAnnuairesList);
                        spinnerCommune.setAdapter(communeAnnuaireAdapter);
                        spinnerCommune.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // Lower-cased name. For example, choosing "Bourg" stores "bourg",
                                // which still matches a listing whose commune is "BOURG" because
                                // dansCommune ignores case.
                                commune = communeAnnuairesList.get(position).getName().toLowerCase();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }

                        });
                    } else {
                        // With a null body the commune box is hidden and the spinner never gets an
                        // adapter.
                        rlCommune.setVisibility(View.GONE);
                    }
                    Log.d("RéussiCommuneAnnuaire", response.message() + "");
                } catch (Exception e) {
                    e.printStackTrace();


                }
            }

            @Override
            public void onFailure(@NonNull Call<List<CommuneAnnuaire>> call, @NonNull Throwable t) {
                Log.d("OnFailure", t.getMessage() + "");
            }
        });
    }


    /**
     * Effectue une requête vers un webservice pour récuperer la liste des toutes les catégories d'annuaire
     */
    public void getCategAnnuaires() {
        // Only this response builds the popup, so the filter button stays inert until it succeeds.
        Call<List<CategAnnuaire>> call = categAnnuaireApi.getCategAnnuaires();

        call.enqueue(new Callback<List<CategAnnuaire>>() {
            @Override
            public void onResponse(@NonNull Call<List<CategAnnuaire>> call, @NonNull Response<List<CategAnnuaire>> response) {
                try {
                    final List<CategAnnuaire> result = response.body();
                    categAnnuaireList = new ArrayList<>();
                    // Its slug "catégories" is what the validate handler reads as no category
                    // chosen.
                    categAnnuaireList.add(new CategAnnuaire(150, "CATÉGORIES", "catégories", 0));
                    // A null body makes size() throw inside the try; the catch only prints it, so
                    // popupWindow stays null.
                    for (int i = 0; i < result.size(); i++) {
                        categAnnuaireList.add(new CategAnnuaire(result.get(i).getId(), result.get(i).getName(), result.get(i).getSlug(), result.get(i).getCount()));
                    }

                    // The popup layout is inflated with no parent. Its spinners, box containers,
                    // keyword field and validate button are looked up in it and captured by the
                    // listeners below.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layoutFiltre = inflater.inflate(R.layout.carte_dialogbox, null);
                    final Spinner spinnerCateg = (Spinner) layoutFiltre.findViewById(R.id.spinnerCateg);
                    final Spinner spinnerType = (Spinner) layoutFiltre.findViewById(R.id.spinnerType);
                    final Spinner spinnerCommune = (Spinner) layoutFiltre.findViewById(R.id.spinnerCommune);
                    btnValider = (Button) layoutFiltre.findViewById(R.id.btnValider);
                    final RelativeLayout rlTypeBox = (RelativeLayout) layoutFiltre.findViewById(R.id.rlTypeBox);
                    final RelativeLayout rlCommuneBox = (RelativeLayout) layoutFiltre.findViewById(R.id.rlCommuneBox);
                    edtMotsCles = (EditText) layoutFiltre.findViewById(R.id.edtMotsCles);
                    CategAnnuaireAdapter categAnnuaireAdapter = new CategAnnuaireAdapter(layoutFiltre.getContext(), categAnnuaireList);
                    spinnerCateg.setAdapter(categAnnuaireAdapter);

                    spinnerCateg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The slug is kept here, not the name, and it is matched against each
                            // listing's categorie field.
                            categorie = categAnnuaireList.get(position).getSlug();
                            // Each listing of the chosen category decides whether the type and
                            // commune boxes show, and a later listing overrides an earlier one, so
                            // the last match in listAnnuaires wins. If the listings have not
                            // loaded yet, or none is in the category, both boxes keep their
                            // current state.
                            for (Annuaire annuaire : listAnnuaires) {
                                if (annuaire.getCategorie().toLowerCase().equalsIgnoreCase(categAnnuaireList.get(position).getSlug().toLowerCase())) {
                                    // An empty type hides the type box and resets both the spinner
                                    // and typeCateg to the placeholder, so a hidden type cannot
                                    // still filter.
                                    if (annuaire.getType().equals("")) {
                                        rlTypeBox.setVisibility(View.GONE);
                                        spinnerType.setSelection(0);
                                        typeCateg = "type";
                                    } else {
                                        rlTypeBox.setVisibility(View.VISIBLE);
                                    }
                                    // Communes follow the same rule: an empty commune hides its
                                    // box and resets the commune filter to "commune".
                                    if (annuaire.getCommune().equals("")) {
                                        rlCommuneBox.setVisibility(View.GONE);
                                        spinnerCommune.setSelection(0);
                                        commune = "commune";
                                    } else {
                                        rlCommuneBox.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }

                    });


                    // The type and commune requests start only now, because their spinners exist
                    // only in this popup layout.
                    getTypeAnnuaires(spinnerType, rlTypeBox);
                    getCommuneAnnuaire(spinnerCommune, rlCommuneBox);

                    // Full width and content height; a new popup is made on each categories
                    // response, and the open button toggles it.
                    popupWindow = new PopupWindow(layoutFiltre, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    btnValider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The branches are tried in order. A chosen category with an empty
                            // keyword field comes first, then a chosen type or commune alone, then
                            // keywords. A chosen commune also narrows the category and type
                            // filters. Any non-empty keyword text skips both filters above, and
                            // with nothing chosen the click does nothing. Listings without
                            // coordinates are skipped, as on the first display. Until the
                            // listings have loaded and the map is ready, the click does nothing.
                            if (mClusterManager == null) {
                                return;
                            }
                            // Example: category slug "restaurants", type left at "type", commune
                            // "bourg" and no keywords. This takes the first branch and its else
                            // arm, so it shows listings whose category is restaurants and whose
                            // commune is bourg.
                            if (categorie != null && !categorie.equals("catégories") && edtMotsCles.getText().toString().equals("")) {


                                // Markers are cleared before the matches are added again, so each
                                // click shows only the current filter's results, with no build-up
                                // from earlier clicks.
                                mClusterManager.clearItems();
                                // Inside the category branch, a chosen type replaces the category
                                // filter entirely. Listings are then matched on type (and commune),
                                // whatever their category.
                                if (typeCateg != null && !typeCateg.equalsIgnoreCase("type")) {
                                    for (Annuaire annuaire : listAnnuaires) {
                                        // getType() is lower-cased and then compared ignoring case
                                        // with the stored lower-cased name, so letter case never
                                        // blocks a match.
                                        if (typeCateg.equalsIgnoreCase(annuaire.getType().toLowerCase()) && dansCommune(annuaire) && !annuaire.getLongitude().equals("")) {
                                            mClusterManager.addItem(new MarkerClusterItem(Double.parseDouble(annuaire.getLatitude()), Double.parseDouble(annuaire.getLongitude()), annuaire.getTitre(), annuaire.getCategorie()));
                                        }
                                    }

                                } else {
                                    for (Annuaire annuaire : listAnnuaires) {
                                        if (categorie.equalsIgnoreCase(annuaire.getCategorie().toLowerCase()) && dansCommune(annuaire) && !annuaire.getLongitude().equals("")) {
                                            mClusterManager.addItem(new MarkerClusterItem(Double.parseDouble(annuaire.getLatitude()), Double.parseDouble(annuaire.getLongitude()), annuaire.getTitre(), annuaire.getCategorie()));
                                        }
                                    }
                                }
                                // LatLngBounds.Builder.build() needs at least one included point,
                                // so the camera stays where it is when the filter matches no
                                // listing.
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                // Reads the items back from the cluster manager's algorithm, which
                                // now holds only this filter's matches.
                                for (MarkerClusterItem item : mClusterManager.getAlgorithm().getItems()) {
                                    builder.include(item.getPosition());
                                }

                                if (!mClusterManager.getAlgorithm().getItems().isEmpty())
                                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
                                // The renderer is replaced and cluster() is called so that the map
                                // shows the new item set before the popup closes.
                                mClusterManager.setRenderer(new ClusterRenderer(getContext(), map, mClusterManager));
                                mClusterManager.cluster();

                                popupWindow.dismiss();
                            } else if ((typeCateg != null && !typeCateg.equalsIgnoreCase("type") || commune != null && !commune.equals("commune")) && edtMotsCles.getText().toString().equals("")) {


                                mClusterManager.clearItems();
                                for (Annuaire annuaire : listAnnuaires) {
                                    // Unlike the category branch, an unchosen type lets every
                                    // listing through, so a commune alone shows all listings of
                                    // that commune.
                                    if ((typeCateg == null || typeCateg.equalsIgnoreCase("type") || typeCateg.equalsIgnoreCase(annuaire.getType().toLowerCase()))
                                            && dansCommune(annuaire) && !annuaire.getLongitude().equals("")) {
                                        mClusterManager.addItem(new MarkerClusterItem(Double.parseDouble(annuaire.getLatitude()), Double.parseDouble(annuaire.getLongitude()), annuaire.getTitre(), annuaire.getCategorie()));
                                    }
                                }
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                for (MarkerClusterItem item : mClusterManager.getAlgorithm().getItems()) {
                                    builder.include(item.getPosition());
                                }

                                if (!mClusterManager.getAlgorithm().getItems().isEmpty())
                                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
                                mClusterManager.setRenderer(new ClusterRenderer(getContext(), map, mClusterManager));
                                mClusterManager.cluster();

                                popupWindow.dismiss();
                            } else if (!edtMotsCles.getText().toString().equals("")) {

                                // The text is lower-cased once and not trimmed. Address, title and
                                // site match on a substring, but category and type must equal the
                                // whole text. For example, "port" matches the title "Café du Port"
                                // but not the category "sport".
                                String txtMotsCles = edtMotsCles.getText().toString().toLowerCase();
                                mClusterManager.clearItems();
                                for (Annuaire annuaire : listAnnuaires) {
                                    if (!annuaire.getLongitude().equals("") && (annuaire.getAdresse().toLowerCase().indexOf(txtMotsCles) >= 0
                                            || annuaire.getTitre().toLowerCase().indexOf(txtMotsCles) >= 0
                                            || annuaire.getSite().toLowerCase().indexOf(txtMotsCles) >= 0
                                            || annuaire.getCategorie().toLowerCase().equals(txtMotsCles)
                                            || annuaire.getType().toLowerCase().equals(txtMotsCles))) {

                                        mClusterManager.addItem(new MarkerClusterItem(Double.parseDouble(annuaire.getLatitude()), Double.parseDouble(annuaire.getLongitude()), annuaire.getTitre(), annuaire.getCategorie()));
                                    }
                                }
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                for (MarkerClusterItem item : mClusterManager.getAlgorithm().getItems()) {
                                    builder.include(item.getPosition());
                                }

                                if (!mClusterManager.getAlgorithm().getItems().isEmpty())
                                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
                                mClusterManager.setRenderer(new ClusterRenderer(getContext(), map, mClusterManager));
                                mClusterManager.cluster();

                                popupWindow.dismiss();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();


                }
            }

            @Override
            public void onFailure(@NonNull Call<List<CategAnnuaire>> call, @NonNull Throwable t) {
                Log.d("onFailure", t.getMessage() + "");
            }
        });

    }

    /**
     * Effectue une requête vers un webservice pour récuperer la liste d'annuaire
     */
    public void getAnnuaire() {
        // These two values go to the listings service unchanged; every listing it returns is kept.
        int nbDeb = 0;
        int nbAffiche = 10;
        Call<List<Annuaire>> call = annuaireApi.getAnnuaires(nbDeb, nbAffiche);

        call.enqueue(new Callback<List<Annuaire>>() {

            @Override
            public void onResponse(@NonNull Call<List<Annuaire>> call, @NonNull Response<List<Annuaire>> response) {
                try {
                    final List<Annuaire> result = response.body();
                    listAnnuaires.clear();
                    // A null body makes size() throw; the catch only prints it, so the map is
                    // never set up and mClusterManager stays null, which leaves filtering
                    // disabled.
                    for (int i = 0; i < result.size(); i++) {

                        // Each entry is copied field by field into a new Annuaire. The list object
                        // itself is kept, so the info window adapter created below works on this
                        // same list.
                        listAnnuaires.add(new Annuaire(result.get(i).getId(), result.get(i).getTitre(),
                                result.get(i).getCategorie(), result.get(i).getCommune(), result.get(i).getType(),
                                result.get(i).getImage(), result.get(i).getLien(), result.get(i).getLatitude(),
                                result.get(i).getLongitude(), result.get(i).getTel(), result.get(i).getPort(),
                                result.get(i).getSite(), result.get(i).getEmail(), result.get(i).getAdresse(),
                                result.get(i).getCp(), result.get(i).getRue()));
                    }

                    // The map is requested only after the listings are in, so onMapReady can add
                    // markers at once; this is the only place where the cluster manager is
                    // created.
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {

                            map = googleMap;
                            map.getUiSettings().setZoomControlsEnabled(true);

                            mClusterManager = new ClusterManager<>(getContext(), map);

                            // The cluster manager is registered for camera idle, marker clicks and
                            // info-window clicks, so it re-clusters after camera moves and passes
                            // clicks to the listeners set below.
                            map.setOnCameraIdleListener(mClusterManager);
                            map.setOnInfoWindowClickListener(mClusterManager);
                            map.setOnMarkerClickListener(mClusterManager);

                            for (int i = 0; i < listAnnuaires.size(); i++) {
                                // Only the longitude is tested for emptiness; both coordinates are
                                // then parsed as doubles.
                                if (!listAnnuaires.get(i).getLongitude().equals("")) {
                                    mClusterManager.addItem(new MarkerClusterItem(Double.parseDouble(listAnnuaires.get(i).getLatitude()), Double.parseDouble(listAnnuaires.get(i).getLongitude()), listAnnuaires.get(i).getTitre(), listAnnuaires.get(i).getCategorie()));
                                }
                            }

                            // The adapter gets the full listing list rather than the filtered
                            // markers, and it finds each marker's listing by its title.
                            map.setInfoWindowAdapter(new MyInfoWindowAdapter(listAnnuaires));
                            LatLngBounds.Builder builder = LatLngBounds.builder();
                            for (MarkerClusterItem item : mClusterManager.getAlgorithm().getItems()) {
                                builder.include(item.getPosition());
                            }
                            LatLngBounds bounds = builder.build();

                            // 300 pixels of padding keep the outer markers away from the map's
                            // edge.
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));

                            /**
                             * Lance une animation lorsque l'on clique sur un cluster
                             **/
                            mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MarkerClusterItem>() {
                                @Override
                                public boolean onClusterClick(final Cluster<MarkerClusterItem> cluster) {

                                    // Zooms exactly one whole level in around the cluster, over
                                    // 300 ms. For example, zoom 12.4 gives floor(13.4) = 13.
                                    // Returning true stops the map's default handling of the
                                    // click.
                                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(),
                                            ((float) Math.floor(map.getCameraPosition().zoom + 1))), 300, null);
                                    return true;
                                }
                            });

                            mClusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem>() {
                                @Override
                                public void onClusterItemInfoWindowClick(MarkerClusterItem markerClusterItem) {

                                    Intent intent = new Intent(getContext(), DetailAnnuaireActivity.class);
                                    Bundle bundle = new Bundle();

                                    // Every listing whose raw title equals the marker title starts
                                    // the detail screen with its id under EXTRA_ID. Two listings
                                    // sharing a title start it twice, and with no match nothing
                                    // opens.
                                    for (int i = 0; i < listAnnuaires.size(); i++) {
                                        if (markerClusterItem.getTitle().equals(listAnnuaires.get(i).getTitre())) {
                                            bundle.putInt("EXTRA_ID", listAnnuaires.get(i).getId());
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });

                            // The custom renderer is set before the first cluster() call so that
                            // the first draw already uses it.
                            mClusterManager.setRenderer(new ClusterRenderer(getContext(), map, mClusterManager));

                            mClusterManager.cluster();


                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(@NonNull Call<List<Annuaire>> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Vrai si aucune commune n'est choisie dans le filtre, ou si l'annuaire est dans celle choisie.
     */
    private boolean dansCommune(Annuaire annuaire) {
        // The comparison ignores case, so "bourg" matches a listing whose commune is "Bourg"; a
        // listing with a null commune passes only when no commune is chosen.
        return commune == null || commune.equals("commune") || commune.equalsIgnoreCase(annuaire.getCommune());
    }

    /**
     * Fills the map's info window for a marker by looking up the marker's listing by title in the
     * list it was given.
     */
    public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * One view, inflated when the adapter is created, is reused for every marker. Each call
         * overwrites the previous texts, and if no listing matches, the last texts shown stay in
         * place.
         */
        private final View myContentsView = getLayoutInflater().inflate(R.layout.carte_info_marker, null);
        private ArrayList<Annuaire> annuairesList;

        MyInfoWindowAdapter(ArrayList<Annuaire> annuairesList) {
            this.annuairesList = annuairesList;
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView txTitle = ((TextView) myContentsView.findViewById(R.id.txTitle));
            TextView txAdresse = ((TextView) myContentsView.findViewById(R.id.txAdresse));
            TextView txMail = ((TextView) myContentsView.findViewById(R.id.txMail));
            TextView txTel = myContentsView.findViewById(R.id.txTel);
            TextView txCat = myContentsView.findViewById(R.id.txCat);

            for (Annuaire annuaire : annuairesList) {

                // Titles are converted from HTML to plain text and upper-cased before the
                // comparison. For example, "<b>Mairie</b>" becomes "MAIRIE", so the marker title
                // must be in that form to match.
                String title = String.valueOf(Html.fromHtml(annuaire.getTitre())).toUpperCase();

                // The loop has no break: when several listings share a title, the last one's texts
                // are shown.
                if(title.equals(marker.getTitle())){
                    txTitle.setText(Html.fromHtml(annuaire.getTitre()));
                    txAdresse.setText(Html.fromHtml(annuaire.getAdresse()));
                    txMail.setText(annuaire.getEmail());
                    txTel.setText(annuaire.getTel());
                    txCat.setText(annuaire.getCategorie());
                }
            }

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and makes the map call
            // getInfoContents for what goes inside.
            return null;
        }
    }
}
