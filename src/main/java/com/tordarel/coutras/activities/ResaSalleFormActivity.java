/*
 * Shows a room booking form prefilled from the intent with the start date, the end date and the
 * room, checks the renter's details and posts them through a Retrofit service. On submit, the
 * email, last name, first name and phone must match their patterns and the address must be
 * non-empty; otherwise showError marks every failing field. With a connection, a non-cancelable
 * progress dialog is shown and the request is enqueued. A success status calls hideDialog, which
 * dismisses the progress dialog and shows a confirmation whose OK button starts MainActivity; an
 * error status or a failed request calls showSendError and the form stays as it is. Neither shows
 * anything once the screen is destroyed.
 */
package com.tordarel.coutras.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.interfaces.EnvoieResaSalleService;
import com.tordarel.coutras.model.ResaSalle;
import com.tordarel.coutras.utils.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ResaSalleFormActivity extends BaseActivity {

    //region [Bind View]
    @BindView(R.id.dateDebut) TextView dateDebut;
    @BindView(R.id.dateFin) TextView dateFin;
    @BindView(R.id.salleResa) TextView salleResa;
    @BindView(R.id.nomLoc) EditText nomLoc;
    @BindView(R.id.prenomLoc) EditText prenomLoc;
    @BindView(R.id.emailLoc) EditText emailLoc;
    @BindView(R.id.telLocataire) EditText telLocataire;
    @BindView(R.id.adresseLoc) EditText adresseLoc;
    @BindView(R.id.messageLoc) EditText messageLoc;
    @BindView(R.id.btnValiderResa) Button btnValiderResa;
    //endregion

    //region [Valeur Global]
    private ResaSalle resaSalle;
    private EnvoieResaSalleService envoieResaSalleApi;
    private Context mContext = this;
    private ProgressDialog mProgressDialog;
    //endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate empty layout to baseLayout
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View contentView = inflater.inflate(R.layout.resasalle_form_activity, null, false);
        drawerLayout.addView(contentView, 0);
        ButterKnife.bind(this);

        //ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.resaSalleTitle));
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

        // The base URL comes from resources. Bodies are converted with Gson, and the OkHttp client
        // held in Constants is shared with other calls.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();
        envoieResaSalleApi = retrofit.create(EnvoieResaSalleService.class);

        // Requires both date extras and EXTRA_SALLE; if one is missing, replace or getNom fails
        // here. Any '-' in the dates is shown as '/'.
        dateDebut.setText(getIntent().getStringExtra("EXTRA_DATE_DEBUT").replace("-","/"));
        dateFin.setText(getIntent().getStringExtra("EXTRA_DATE_FIN").replace("-","/"));
        // The room's name and id are sent later by postResaSalle together with the form fields.
        resaSalle = getIntent().getParcelableExtra("EXTRA_SALLE");
        salleResa.setText(resaSalle.getNom());

        btnValiderResa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && stops at the first failing check. showError re-runs every check so that all
                // invalid fields are marked, not only the first one.
                if(isValidEmail(emailLoc.getText().toString())
                        && isValidName(nomLoc.getText().toString())
                        && isValidSurname(prenomLoc.getText().toString())
                        && isValidNumber(telLocataire.getText().toString())
                        && !adresseLoc.getText().toString().equals("")){
                    // connexion is inherited from BaseActivity; when it reports offline, nothing
                    // is sent and only an error dialog is shown.
                    if(!connexion.isOnline()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ResaSalleFormActivity.this);
                        builder.setTitle("ERREUR RÉSERVATION")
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
                        // The progress dialog cannot be cancelled, so the form stays covered until
                        // a callback dismisses it.
                        showDialog();
                        postResaSalle(nomLoc.getText().toString(),
                                prenomLoc.getText().toString(),
                                emailLoc.getText().toString(),
                                telLocataire.getText().toString(),
                                adresseLoc.getText().toString(),
                                messageLoc.getText().toString(),
                                dateDebut.getText().toString(),
                                dateFin.getText().toString());
                    }
                }
                else{
                    showError();
                }
            }
        });
    }

    public void postResaSalle(String nomLoc, String prenomLoc, String emailLoc, String telLoc, String adresseLoc, String messageLoc, String dateDeb, String dateFin){
        // The argument order must match the service's declared parameters; the room name and id
        // are appended after the two dates.
        Call<Object> call = envoieResaSalleApi.postResaSalle(nomLoc,prenomLoc,emailLoc,telLoc,adresseLoc,messageLoc,dateDeb,dateFin,resaSalle.getNom(), resaSalle.getId());
        // enqueue runs the request off the main thread; Retrofit on Android delivers the callbacks
        // on the main thread, so they can update dialogs.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                // onResponse covers any HTTP status; for a non-success status the body is null and
                // is logged as "null", and the booking was not taken.
                Log.d("onResponse", String.valueOf(response.body()));
                // A screen destroyed meanwhile (rotated or left) has no window for a dialog.
                if (isDestroyed()) {
                    return;
                }
                if (response.isSuccessful()) {
                    hideDialog();
                } else {
                    showSendError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.d("onFailure", t.toString());
                if (!isDestroyed()) {
                    showSendError();
                }
            }
        });
    }

    //region [Valeur formulaire]
    static boolean isValidEmail(CharSequence target){
        String EMAIL_PATTERN = "^[_A-Za-zÀ-ÿ0-9-\\+]+(\\.[_A-Za-zÀ-ÿ0-9-]+)*@"
            + "[A-Za-zÀ-ÿ0-9-]+(\\.[A-Za-zÀ-ÿ0-9-]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on every call; matches() requires the whole input to fit
        // it.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(target);
        return (matcher.matches());
    }

    static boolean isValidName(String txt){
        // At least two letters (including À-ÿ) or hyphens; spaces and apostrophes are rejected, so
        // "ab-cd" passes and "a b" fails.
        String NAME_PATTERN = "[A-Za-zÀ-ÿa-z-]{2,}";
        Pattern pattern = Pattern.compile(NAME_PATTERN);
        Matcher matcher = pattern.matcher(txt);
        return (matcher.matches());
    }

    private boolean isValidSurname(CharSequence target){
        // The rule is identical to isValidName.
        String SURNNAME_PATTERN = "[A-Za-zÀ-ÿa-z-]{2,}";
        Pattern pattern = Pattern.compile(SURNNAME_PATTERN);
        Matcher matcher = pattern.matcher(target);
        return (matcher.matches());
    }

    static boolean isValidNumber(CharSequence target){
        // The number must start with 0, +33 or 0033, then a non-zero digit and exactly eight more
        // digits, with no separators. "0123456789" and "+33123456789" match; "01 23 45 67 89" does
        // not.
        String NUMBER_PATTERN = "(0|\\+33|0033)[1-9][0-9]{8}";
        Pattern pattern = Pattern.compile(NUMBER_PATTERN);
        Matcher matcher = pattern.matcher(target);
        return (matcher.matches());
    }

    private void showError(){
        // Each field is tested on its own, so several errors can be shown at once.
        if (!isValidEmail(emailLoc.getText().toString())) {
            emailLoc.setError("Mail Invalide");
        }
        if (!isValidSurname(prenomLoc.getText().toString())){
            prenomLoc.setError("Prenom Invalide");
        }
        if (!isValidName(nomLoc.getText().toString())){
            nomLoc.setError("Nom invalide");
        }
        if (adresseLoc.getText().toString().equals("")){
            adresseLoc.setError("Adresse Obligatoire");
        }
        if (!isValidNumber(telLocataire.getText().toString())) {
            telLocataire.setError("Numéro Invalide");
        }
    }
    //endregion

    //region [DialogBox]
    public void showDialog() {
        // A new dialog is built on every call. Making it non-cancelable keeps the user from
        // dismissing it while the request is in flight.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Chargement...");
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideDialog() {
        // The guard covers a callback arriving when no progress dialog is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The confirmation cannot be cancelled; its OK button is the only way out and starts
        // MainActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(ResaSalleFormActivity.this);
        builder.setTitle("RÉSERVATION EFFECTUÉE")
                .setMessage("Votre réservation a été prise en compte!")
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
     * Booking not taken: the progress dialog goes and the form stays as it is, so it can be sent
     * again.
     */
    private void showSendError() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ResaSalleFormActivity.this);
        builder.setTitle("ERREUR RÉSERVATION")
                .setMessage("La réservation n'a pas pu être envoyée.")
                .setPositiveButton(R.string.ok, null)
                .create();
        builder.show();
    }
    //endregion

    //region [ReturnHome Button]
    public void ReturnHome(View view) {
        // Leaves even with the drawer open, because the parent back handler is called directly.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
    //endregion

    //region [Override Android Button '<']
    @Override
    public void onBackPressed() {
        // The back key first closes an open drawer, then leaves with the reverse transition on the
        // next press.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
    //endregion
}
