package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.PopupDtlAnnuaireAdapter;
import com.tordarel.coutras.interfaces.FicheAnnuaireService;
import com.tordarel.coutras.model.FicheAnnuaire;
import com.tordarel.coutras.utils.Colors;
import com.tordarel.coutras.utils.Constants;
import com.tordarel.coutras.utils.MyWebViewClient;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Detail screen for one directory entry. The entry id comes from the launching intent as the int
 * extra "EXTRA_ID"; every field is filled in asynchronously once the Retrofit call returns.
 */
public class DetailAnnuaireActivity extends BaseActivity {

    @BindView(R.id.txTitreArtisan)
    TextView txTitre;

    @BindView(R.id.rlCommune)
    RelativeLayout rlCommune;

    @BindView(R.id.rlTelArtisan)
    RelativeLayout rlTelArtisan;

    @BindView(R.id.rlMailArtisan)
    RelativeLayout rlMailArtisan;

    @BindView(R.id.rlLocArtisan)
    RelativeLayout rlLocArtisan;

    @BindView(R.id.ivArtisan)
    ImageView ivImg;

    @BindView(R.id.txTelArtisan)
    TextView txTel;

    @BindView(R.id.txPortArtisan)
    TextView txPort;

    @BindView(R.id.txMailArtisan)
    TextView txMail;

    @BindView(R.id.txLocArtisan)
    TextView txAdresse;

    @BindView(R.id.wvContentAnnuaire)
    WebView wvContentAnnuaire;

    @BindView(R.id.txCategorie)
    TextView txCategorie;

    @BindView(R.id.txCommune)
    TextView txCommune;

    @BindView(R.id.scrollDtlAnnuaire)
    ScrollView scrollDtlAnnuaire;

    @BindView(R.id.bottomShadow)
    View bottomShadow;

    @BindView(R.id.btnMenuPopup)
    RelativeLayout btnMenuPopup;

    @BindView(R.id.rlMenuPopup)
    RelativeLayout rlMenuPopup;

    /**
     * Not bound by ButterKnife; it is looked up with findViewById at the end of onCreate.
     */
    RelativeLayout footer;

    @BindView(R.id.addClose)
    ImageView ivAddClose;

    @BindView(R.id.listViewMenuPopup)
    ListView listViewMenuPopup;

    private ShimmerFrameLayout mShimmerView;

    private FicheAnnuaireService fichAnnuaireApi;

    private ArrayList<String> menuItem;
    private PopupDtlAnnuaireAdapter popupMenuAdapter;

    // État du menu pop up (ouvert ou fermé)
    private boolean isScaled = false;

    /**
     * Entry id read from the intent in onCreate and sent to the service by getFicheAnnuaire.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be inserted into the drawer layout; ButterKnife.bind
        // must run after this addView, or the bound views will not be found in the hierarchy.
        View contentView = inflater.inflate(R.layout.annuaire_dtl_activity, null, false);
        // Ajout du contenu en première position du drawer layout
        drawerLayout.addView(contentView, 0);
        //  Enable l'injection du layout xml
        ButterKnife.bind(this);

        //  Initialisation de la toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //  Modification du titre de la toolbar
        TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.annuairetitle));

        // Enable getSupportActionBar() methods and retrieve support appCompat ActionBar
        // This has to be used instead of native getActionBar methods to retrieve support ActionBar
        ActionBar ab = getSupportActionBar();
        // Hide the default title
        ab.setDisplayShowTitleEnabled(false);

        // The drawer opens from the END edge, and onBackPressed closes it from the same edge, so
        // both must use the same gravity.
        ImageView menuR = (ImageView) findViewById(R.id.menuR);
        menuR.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        // Change bgColor by a darker mainColor with Utils Color Class
        rlMenuPopup.setBackgroundColor(Colors.darker(ContextCompat.getColor(getApplicationContext(),R.color.mainColor), 0.5f));

        mShimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        // The bottom shadow is hidden once the bottom of the scroll content is in view. For
        // example, with a content bottom of 1200, a height of 800 and scrollY 400, 1200 <= 1200,
        // so the shadow turns invisible. This assumes the ScrollView has exactly one child.
        scrollDtlAnnuaire.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(scrollDtlAnnuaire != null) {
                    if (scrollDtlAnnuaire.getChildAt(0).getBottom() <= (scrollDtlAnnuaire.getHeight() + scrollDtlAnnuaire.getScrollY())) {
                        bottomShadow.setVisibility(View.INVISIBLE);
                    } else {
                        bottomShadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Récupère l'id passé à l'acitivité par intent
        id = getIntent().getExtras().getInt("EXTRA_ID");

        // The base URL comes from a string resource and the HTTP client is shared through
        // Constants. The service is built before getFicheAnnuaire runs, because that method
        // dereferences fichAnnuaireApi.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        fichAnnuaireApi = retrofit.create(FicheAnnuaireService.class);

        getFicheAnnuaire();

        // Raised so the menu button stays drawn above the popup panel it toggles.
        btnMenuPopup.bringToFront();

        btnMenuPopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isScaled tracks whether the popup is open. Each tap flips it, so the opening and
                // closing animations must stay paired with it.
                if(!isScaled) {
                    // Zoom menu button pop up
                    Animation scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
                    scaleAnimation.setDuration(500);
                    scaleAnimation.setFillAfter(true);
                    rlMenuPopup.setAnimation(scaleAnimation);
                    rlMenuPopup.setVisibility(View.VISIBLE);
                    isScaled = true;

                    // Rotate close button
                    RotateAnimation rotate = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(500);
                    rotate.setFillAfter(true);
                    ivAddClose.startAnimation(rotate);

                    // Mettre le bouton de menu pop up au premier plan
                    btnMenuPopup.bringToFront();

                } else {
                    // Closing runs the reverse scale. The view is set GONE right after
                    // startAnimation, so the animation may not be visible.
                    Animation scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
                    scaleAnimation.setDuration(500);
                    rlMenuPopup.startAnimation(scaleAnimation);
                    rlMenuPopup.setVisibility(View.GONE);
                    isScaled = false;

                    // Rotate close button
                    RotateAnimation rotate = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setFillAfter(true);
                    rotate.setDuration(500);
                    ivAddClose.startAnimation(rotate);
                }
            }
        });

        footer = (RelativeLayout) findViewById(R.id.footer);
        // This empty listener consumes taps on the footer, so they do not reach views underneath
        // it.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShimmerView.startShimmerAnimation();
    }

    @Override
    protected void onPause() {
        // The shimmer is stopped before super.onPause and restarted in onResume. That restart also
        // happens after the data has loaded, while the view is GONE.
        mShimmerView.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * Fetches the entry and fills the views on the main thread. Any exception while filling the
     * views is caught and only logged, and the shimmer then stays visible. A network failure hides
     * the shimmer and shows the loading error message.
     */
    public void getFicheAnnuaire() {
        // On crée notre objet call
        Call<FicheAnnuaire> call = fichAnnuaireApi.getFicheAnnuaire(id);
        call.enqueue(new Callback<FicheAnnuaire>() {
            @Override
            public void onResponse(@NonNull Call<FicheAnnuaire> call, @NonNull Response<FicheAnnuaire> response) {
                try {
                    // The body is null for unsuccessful HTTP responses; in that case only the
                    // shimmer is hidden and the menu is built with a null result.
                    FicheAnnuaire result = response.body();
                    // Insertion du titre de l'artisan
                    if (result != null) {
                        String categorie = "";
                        //  Affichage du titre de l'annuaire
                        txTitre.setText(Html.fromHtml(result.getTitre()));

                        // Every string getter is compared with "" but never checked for null; a
                        // null field throws and skips the rest of the display.
                        if (!result.getCategorie().equals("")) {
                            // Capitalises only the first character. For example, "plombier"
                            // becomes "Plombier".
                            String firstLetterMAJ = result.getCategorie().substring(0, 1).toUpperCase();
                            //  Concatenate first letter of categorie uppercase to other letters in categorie
                            categorie = (firstLetterMAJ +
                                    result.getCategorie().substring(1));
                        }

                        //  Affichage de la catégorie de l'artisan
                        txCategorie.setText(categorie);

                        //  Vérifie si le champ commune est renseigné, puis l'affiche
                        if (!result.getCommune().equals("")) {
                            rlCommune.setVisibility(View.VISIBLE);
                            txCommune.setText(result.getCommune());
                        }

                        //  Affichage du numéro fixe de l'artisan
                        txTel.setText(result.getTel());

                        // The mobile number is hidden on its own; the whole phone row is hidden
                        // only when both the landline and the mobile are empty.
                        if (!result.getPort().equals("")) {
                            //  Affichage du numéro mobile de l'artisan
                            txPort.setText(result.getPort());
                        } else {
                            //  Si le numéro mobile n'est pas renseigné;
                            //  on le rend invisible
                            txPort.setVisibility(View.GONE);
                        }

                        //  Si les fichier Tel et Port sont vides,
                        //  on rend invisible le relative layout la contenant
                        if (result.getTel().equals("") && result.getPort().equals("")) {
                            rlTelArtisan.setVisibility(View.GONE);
                        } else {
                            rlTelArtisan.setVisibility(View.VISIBLE);
                        }

                        //  Si le champ Email est rensaigné, on rend visible le relative layout associé
                        if (!result.getEmail().equals("")) {
                            //  Si le champ de l'email est renseigné dans la base de donnée
                            //  on l'affiche et on rend le relative layout visible
                            txMail.setText(result.getEmail());
                            rlMailArtisan.setVisibility(View.VISIBLE);
                        } else {
                            //  Si la base de donnée renvoi un champ vide,
                            //  l'email n'est pas affiché. Le relative layout le contenant est invisible
                            rlMailArtisan.setVisibility(View.GONE);
                        }

                        //  Si le champ Localisation est rensaigné, on rend visible le relative layout associé
                        if (!result.getAdresse().equals("")) {
                            //  Si le champ de l'adresse est renseigné dans la base de donnée
                            //  on l'affiche et on rend le relative layout visible
                            txAdresse.setText(Html.fromHtml(result.getAdresse()));
                            rlLocArtisan.setVisibility(View.VISIBLE);
                        } else {
                            //  Si la base de donnée renvoi un champ vide,
                            //  l'adresse n'est pas affichée. Le relative layout la contenant est invisible
                            rlLocArtisan.setVisibility(View.GONE);
                        }

                        if (!result.getContenu().equals("")) {
                            //  Remplace les liens relatifs par des liens absolus dans le contenu de la fiche de l'annuaire
                            String contenu = result.getContenu();

                            // Only links starting with /wp-content/ are made absolute, using the
                            // urlSite string. Other relative links are left unchanged.
                            contenu = contenu.replace("<a href=\"/wp-content/", "<a href=\"" + getString(R.string.urlSite) + "/wp-content/");
                            //  Active Javascript pour la web view
                            wvContentAnnuaire.getSettings().setJavaScriptEnabled(true);

                            //  Retire le focus de la web view
                            wvContentAnnuaire.clearFocus();

                            //  Client web chargé de la gestion des liens
                            wvContentAnnuaire.setWebViewClient(new MyWebViewClient());
                            //  Chargement du contenu html avec un style pour les images
                            wvContentAnnuaire.loadDataWithBaseURL(null,
                                    "<style>img{display: inline;height: auto;max-width: 100%;}</style>" + contenu
                                    ,"text/html", "utf-8", null
                            );

                        } else {
                            wvContentAnnuaire.setVisibility(View.GONE);
                        }

                        // When the entry has no image, a placeholder image URL from resources is
                        // loaded instead.
                        if (!result.getImage().equals("")) {
                            //  Affiche l'image de l'annuaire
                            Glide.with(getApplicationContext())
                                    .load(result.getImage())
                                    .fitCenter()
                                    .into(ivImg);
                        } else {
                            //  Si le champ image de la base de donnée ne renvoi rien
                            //  on affiche l'image "No photo"
                            Glide.with(getApplicationContext())
                                    .load(getResources().getString(R.string.urlNoActu))
                                    .fitCenter()
                                    .into(ivImg);
                        }

                        //  Affiche le titre de l'annuaire seulement quand tous les champs sont chargés
                        txTitre.setVisibility(View.VISIBLE);

                        //  On active les click des champs de relative layout
                        rlMailArtisan.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("message/rfc822");
                                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{txMail.getText().toString()});
                                startActivity(Intent.createChooser(intent, "Envoyer un mail"));
                            }
                        });

                        rlLocArtisan.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The geo: query with 0,0 asks the map app to search for the text.
                                // The text is inserted without URI encoding.
                                String uri = "geo:0,0?q=" + txAdresse.getText().toString();
                                Intent intentAdresse = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse(uri));
                                startActivity(Intent.createChooser(intentAdresse, "MAP"));
                            }
                        });

                        rlCommune.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String uri = "geo:0,0?q=" + txCommune.getText().toString();
                                Intent intentAdresse = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse(uri));
                                startActivity(Intent.createChooser(intentAdresse, "MAP"));
                            }
                        });

                        txTel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", txTel.getText().toString(), null)));
                            }
                        });

                        txPort.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", txPort.getText().toString(), null)));
                            }
                        });
                    }

                    // Masque le shimmer placeholder
                    mShimmerView.stopShimmerAnimation();
                    mShimmerView.setVisibility(View.GONE);

                    // Création du menu pop up.
                    menuItem = new ArrayList<>();
                    menuItem.add("PARTAGER L'ANNUAIRE");
                    menuItem.add("TÉLÉPHONER");
                    menuItem.add("S'Y RENDRE ");
                    menuItem.add("VOIR LE SITE WEB");
                    menuItem.add("ENVOYER UN MAIL");

                    // The adapter receives the result, which can be null. It presumably sets the
                    // alpha of items that are unavailable.
                    popupMenuAdapter = new PopupDtlAnnuaireAdapter(getApplicationContext(),menuItem, result);

                    listViewMenuPopup.setAdapter(popupMenuAdapter);
                    listViewMenuPopup.setDividerHeight(0);
                    listViewMenuPopup.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                            // Items drawn at alpha 0.5 are treated as disabled. This exact float
                            // comparison must match the value the adapter sets.
                            if(view.getAlpha()== 0.5f) {
                                view.setEnabled(false);
                            } else {
                                // These positions must stay in the same order as the menuItem list
                                // above.
                                switch (position) {
                                    case 0:
                                        //  Partager l'annuaire
                                        Intent intentShare = new Intent(android.content.Intent.ACTION_SEND);
                                        intentShare.setType("text/plain");
                                        intentShare.putExtra(Intent.EXTRA_SUBJECT, txTitre.getText().toString());
                                        intentShare.putExtra(Intent.EXTRA_TEXT, result.getLien());
                                        startActivity(Intent.createChooser(intentShare, "Partager"));
                                        break;
                                    case 1:
                                        //  Téléphoner au numéro de téléphone de l'artisan
                                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", txTel.getText().toString(), null)));
                                        break;
                                    case 2:
                                        //  Ouvre une application de cartographie
                                        String uri = "geo:0,0?q=" + txAdresse.getText().toString();
                                        Intent intentAdresse = new Intent(android.content.Intent.ACTION_VIEW,
                                                Uri.parse(uri));
                                        startActivity(Intent.createChooser(intentAdresse, "MAP"));
                                        break;
                                    case 3:
                                        // Ouvre le site web de l'artisan
                                        Intent intentSite = new Intent(android.content.Intent.ACTION_VIEW,
                                                Uri.parse(result.getSite()));
                                        startActivity(intentSite);
                                        break;
                                    case 4:
                                        //  Ouvre le client de messagerie pour envoyer un mail
                                        Intent intentMail = new Intent(Intent.ACTION_SEND);
                                        intentMail.setType("message/rfc822");
                                        intentMail.putExtra(Intent.EXTRA_EMAIL, new String[]{txMail.getText().toString()});
                                        startActivity(Intent.createChooser(intentMail, "Envoyer un mail"));
                                        break;
                                }
                            }
                        }
                    });

                    // This logs on every response, including successful ones.
                    Log.d("OnResponse", "Error :" + response.message());

                } catch (Exception e) {
                    e.printStackTrace();

                    Log.d("OnResponse", "Error :" + response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<FicheAnnuaire> call, @NonNull Throwable t) {
                Log.d("OnFailure", t.toString());
                mShimmerView.stopShimmerAnimation();
                mShimmerView.setVisibility(View.GONE);
                Toast.makeText(DetailAnnuaireActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called from the layout's onClick. It skips the drawer check in onBackPressed and always
     * leaves, using the reverse transition animation.
     */
    public void ReturnHome(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

}
