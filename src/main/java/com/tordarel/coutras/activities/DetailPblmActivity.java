/*
 * Problem report form for the category chosen in ProblemActivity (EXTRA_LIB label, EXTRA_IMAGE
 * icon). A photo can be taken with the camera or picked from the gallery; it is shown in the form
 * and opens full screen in ZoomPhotoActivity. On send, the comment and the address must be filled
 * and the name, first name, mail and phone must match the room booking form's patterns;
 * otherwise showError marks every failing field. With a connection, the report is posted through
 * SignPblmService, the photo as base64 JPEG text. The call button dials the town hall's
 * landline read from the contact service.
 */
package com.tordarel.coutras.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tordarel.coutras.R;
import com.tordarel.coutras.interfaces.ContactService;
import com.tordarel.coutras.interfaces.SignPblmService;
import com.tordarel.coutras.model.Contact;
import com.tordarel.coutras.model.Signalement;
import com.tordarel.coutras.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailPblmActivity extends BaseActivity {

    //region [Bind View]
    @BindView(R.id.btncall) RelativeLayout btnCall;
    @BindView(R.id.txLibPb) TextView txPblm;
    @BindView(R.id.logPb) ImageView logPblm;
    @BindView(R.id.photoPblm) ImageView photoPblm;
    @BindView(R.id.btn_photo) RelativeLayout btnPhoto;
    @BindView(R.id.btn_gallery) RelativeLayout btnGallery;
    @BindView(R.id.commPblm) TextView commPblm;
    @BindView(R.id.adressPblm) TextView adressPblm;
    @BindView(R.id.nomPblm) TextView nom;
    @BindView(R.id.prenomPblm) TextView prenom;
    @BindView(R.id.mailPblm) TextView mail;
    @BindView(R.id.numPblm) TextView numero;
    @BindView(R.id.sendEmail) Button sendMail;
    @BindView(R.id.cardView) CardView cardView;
    @BindView(R.id.rlPhotoPblm) RelativeLayout rlPhotoPblm;
    @BindView(R.id.btnZoomPhoto) ImageView btnZoomPhoto;
    @BindView(R.id.scrollDtlPblm) ScrollView scrollDtlPblm;
    @BindView(R.id.bottomShadow) View bottomShadow;
    @BindView(R.id.footer_dtlpblm) RelativeLayout footer_dtlpblm;
    @BindView(R.id.rlContainer) RelativeLayout rlContainer;
    @BindView(R.id.footer_dtlpblm2) RelativeLayout footer_dtlpblm2;
    //endregion

    //region [Valeur Global]
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * Largest side, in pixels, of the photo sent with the report.
     */
    private static final int PHOTO_MAX_SIZE = 1024;

    private SignPblmService signPblmApi;
    private ContactService contactApi;
    private Context mContext = this;
    private ProgressDialog mProgressDialog;
    /**
     * Category label received in EXTRA_LIB, sent as the report's category.
     */
    private String categorie;
    /**
     * File path (camera) or content URI (gallery) of the chosen photo, given to ZoomPhotoActivity;
     * null while no photo is chosen.
     */
    private String pathPhoto;
    /**
     * The chosen photo as base64 JPEG text; empty while no photo is chosen.
     */
    private String photoBase64 = "";
    /**
     * Town hall landline, filled when the contact service answers.
     */
    private String numeroMairie = "";
    //endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pblm_dtl_activity, null, false);
        drawerLayout.addView(contentView, 0);
        ButterKnife.bind(this);

        //ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.pblmtitle));
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        //Open Menu Navigation Bar
        ImageView menuR = (ImageView) findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        // Catégorie choisie dans ProblemActivity
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            categorie = bundle.getString("EXTRA_LIB");
            txPblm.setText(categorie);
            int image = bundle.getInt("EXTRA_IMAGE", 0);
            if (image != 0) {
                logPblm.setImageResource(image);
            }
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();
        signPblmApi = retrofit.create(SignPblmService.class);
        contactApi = retrofit.create(ContactService.class);
        getNumeroMairie();

        // Photo depuis l'appareil photo
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intentPhoto.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intentPhoto, REQUEST_CAMERA);
                }
            }
        });

        // Photo depuis la galerie
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentGallery = new Intent(Intent.ACTION_PICK);
                intentGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (intentGallery.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intentGallery, REQUEST_GALLERY);
                }
            }
        });

        // Zoom sur la photo
        btnZoomPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathPhoto != null) {
                    Intent intentZoom = new Intent(DetailPblmActivity.this, ZoomPhotoActivity.class);
                    intentZoom.putExtra("EXTRA_PHOTO", pathPhoto);
                    startActivity(intentZoom);
                }
            }
        });

        // Appel de la mairie
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; no call is placed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", numeroMairie, null)));
            }
        });

        // The shadow shows while part of the form lies below the visible area.
        scrollDtlPblm.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollDtlPblm != null) {
                    if (scrollDtlPblm.getChildAt(0).getBottom() <= (scrollDtlPblm.getHeight() + scrollDtlPblm.getScrollY())) {
                        bottomShadow.setVisibility(View.INVISIBLE);
                    } else {
                        bottomShadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Envoi du signalement
        sendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commPblm.getText().toString().equals("")
                        && !adressPblm.getText().toString().equals("")
                        && ResaSalleFormActivity.isValidName(nom.getText().toString())
                        && ResaSalleFormActivity.isValidName(prenom.getText().toString())
                        && ResaSalleFormActivity.isValidEmail(mail.getText().toString())
                        && ResaSalleFormActivity.isValidNumber(numero.getText().toString())) {
                    // connexion is inherited from BaseActivity; offline, nothing is sent.
                    if (!connexion.isOnline()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DetailPblmActivity.this);
                        builder.setTitle("ERREUR SIGNALEMENT")
                                .setMessage("Connexion perdue...")
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                .create();
                        builder.show();
                    } else {
                        showDialog();
                        envoieSignalement(categorie,
                                photoBase64,
                                adressPblm.getText().toString(),
                                commPblm.getText().toString(),
                                nom.getText().toString(),
                                prenom.getText().toString(),
                                mail.getText().toString(),
                                numero.getText().toString());
                    }
                } else {
                    showError();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                // Without an output file, the camera returns a small bitmap in the "data" extra;
                // it is written to the cache so the zoom screen can load it by path.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                if (bitmap != null) {
                    File file = new File(getCacheDir(), "photo_signalement.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    setPhoto(file.getAbsolutePath(), bitmap);
                }
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                Uri uri = data.getData();
                InputStream in = getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (in != null) {
                    in.close();
                }
                if (bitmap != null) {
                    setPhoto(uri.toString(), bitmap);
                }
            }
        } catch (Exception e) {
            Log.d("onActivityResult", "Error photo :" + e.toString());
        }
    }

    /**
     * Shows the chosen photo in the form and keeps its path for the zoom and its text for sending.
     */
    private void setPhoto(String path, Bitmap bitmap) {
        pathPhoto = path;
        photoBase64 = encodePhoto(bitmap);
        rlPhotoPblm.setVisibility(View.VISIBLE);
        Glide.with(this).load(path).centerCrop().into(photoPblm);
    }

    /**
     * The photo scaled down to PHOTO_MAX_SIZE on its largest side, as base64 JPEG text.
     */
    private String encodePhoto(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = Math.max(width, height);
        if (max > PHOTO_MAX_SIZE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width * PHOTO_MAX_SIZE / max, height * PHOTO_MAX_SIZE / max, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public void envoieSignalement(String categorie, String photo, String adresse, String description, String nom, String prenom, String mail, String telephone) {
        // The argument order follows the service's form fields.
        Call<Signalement> call = signPblmApi.envoieSignalement(categorie, photo, adresse, description, nom, prenom, mail, telephone);
        call.enqueue(new Callback<Signalement>() {
            @Override
            public void onResponse(@NonNull Call<Signalement> call, @NonNull Response<Signalement> response) {
                Log.d("onResponse", "Signalement : " + response.code());
                if (response.isSuccessful()) {
                    hideDialog();
                } else {
                    showSendError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Signalement> call, @NonNull Throwable t) {
                Log.d("onFailure", t.toString());
                showSendError();
            }
        });
    }

    /**
     * Reads the town hall's landline from the contact service, for the call button.
     */
    public void getNumeroMairie() {
        Call<Contact> call = contactApi.getContact();
        call.enqueue(new Callback<Contact>() {
            @Override
            public void onResponse(@NonNull Call<Contact> call, @NonNull Response<Contact> response) {
                Contact contact = response.body();
                if (contact != null && contact.getFixe() != null) {
                    numeroMairie = contact.getFixe();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Contact> call, @NonNull Throwable t) {
                Log.d("onFailureContact", t.toString());
            }
        });
    }

    //region [Valeur formulaire]
    private void showError() {
        // Each field is tested on its own, so several errors can be shown at once.
        if (commPblm.getText().toString().equals("")) {
            commPblm.setError("Description obligatoire");
        }
        if (adressPblm.getText().toString().equals("")) {
            adressPblm.setError("Adresse obligatoire");
        }
        if (!ResaSalleFormActivity.isValidName(nom.getText().toString())) {
            nom.setError("Nom invalide");
        }
        if (!ResaSalleFormActivity.isValidName(prenom.getText().toString())) {
            prenom.setError("Prenom invalide");
        }
        if (!ResaSalleFormActivity.isValidEmail(mail.getText().toString())) {
            mail.setError("Mail invalide");
        }
        if (!ResaSalleFormActivity.isValidNumber(numero.getText().toString())) {
            numero.setError("Numéro invalide");
        }
    }
    //endregion

    //region [DialogBox]
    public void showDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Chargement...");
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Report sent: the confirmation's OK button goes back to the home screen.
     */
    public void hideDialog() {
        dismissProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailPblmActivity.this);
        builder.setTitle("SIGNALEMENT ENVOYÉ")
                .setMessage("Votre signalement a été pris en compte!")
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                            }
                        })
                .setCancelable(false)
                .create();
        builder.show();
    }

    /**
     * Report not sent: the form stays as it is, so it can be sent again.
     */
    private void showSendError() {
        dismissProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailPblmActivity.this);
        builder.setTitle("ERREUR SIGNALEMENT")
                .setMessage("Le signalement n'a pas pu être envoyé.")
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .create();
        builder.show();
    }
    //endregion

    //region [ReturnHome Button]
    public void ReturnHome(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
    //endregion

    @Override
    public void onBackPressed() {
        // The back key first closes an open drawer, then leaves with the reverse transition.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
