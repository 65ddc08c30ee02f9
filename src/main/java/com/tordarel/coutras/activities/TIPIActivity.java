/*
 * Collects an invoice reference, an email address and an amount, checks each one against a regular
 * expression and, when all three pass, opens the TIPI payment page in a browser with them as query
 * parameters. onCreate puts the form into the inherited drawer layout, binds the fields through
 * ButterKnife, and wires the toolbar's right menu icon and the validate button. The button handler
 * runs the three isValid checks, then calls either postTIPI, which reshapes the reference and
 * builds the URL, or showError, which flags every failing field.
 */
package com.tordarel.coutras.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.utils.Connexion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TIPIActivity extends BaseActivity {

    @BindView(R.id.edtRefFacture)
    EditText edtRefFacture;
    @BindView(R.id.edtMail)
    EditText edtMail;
    @BindView(R.id.edtMontant)
    EditText edtMontant;
    @BindView(R.id.validTipi)
    Button validTipi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Injection du layout tipi_activity
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.tipi_activity, null, false);
        // Index 0 puts the form before any children drawerLayout already holds.
        drawerLayout.addView(view, 0);

        //Bind the view
        ButterKnife.bind(this);

        new Connexion(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.tipiTitle);
        final ActionBar ab = getSupportActionBar();
        // The built-in title is hidden so that only the custom toolbarTitle text set above shows.
        ab.setDisplayShowTitleEnabled(false);

        // Click menu right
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

        validTipi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty amount makes the click do nothing: no error is shown and no page opens.
                if (!edtMontant.getText().toString().equals("")) {

                    // All three fields must match; any failure goes to showError, which runs the
                    // checks again to mark each bad field.
                    if (isValidEmail(edtMail.getText().toString()) && isValidRef(edtRefFacture.getText().toString()) && isValidMontant(edtMontant.getText().toString())) {

                        Toast.makeText(getApplicationContext(), "ICI", Toast.LENGTH_SHORT).show();
                        postTIPI(edtMail.getText().toString(), edtRefFacture.getText().toString(), edtMontant.getText().toString());

                    } else {
                        showError();
                    }
                }
            }
        });

    }

    /**
     * Ouvre la page de paiement TIPI dans le navigateur avec les paramètres saisis
     */
    public void postTIPI(String mail, String refFacture, String montant) {
        // Construction de l'url avec les paramètres
        String numcli = "YOUR_TIPI_CLIENT_NUMBER";
        String exer = "2018";
        Log.d("refFacture", "" + refFacture.length());
        // Le numéro final de la référence est complété à gauche par des zéros jusqu'à 13 caractères
        String sub = refFacture.substring(11);
        StringBuilder sb = new StringBuilder(sub);
        while (sb.length() < 13) {
            sb.insert(0, "0");
        }
        Log.d("substring", sb.toString());
        // The last block is swapped for its padded form and the dashes are removed, so
        // "2018-AB-12-00345" becomes "2018AB120000000000345", which is 21 characters.
        String refdet = refFacture.replace(refFacture.substring(11), sb.toString()).replace("-", "");
        Log.d("refdet", refdet);
        String urlcl = "http://www.community.example";
        String saisie = "T";

        // Uri.Builder percent-encodes each query value, so characters such as "@" or "+" in the
        // email arrive intact.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("www.tipi.budget.gouv.fr")
                .appendPath("tpa")
                .appendPath("paiement.web")
                .appendQueryParameter("numcli", numcli)
                .appendQueryParameter("exer", exer)
                .appendQueryParameter("refdet", refdet)
                .appendQueryParameter("montant", montant)
                .appendQueryParameter("mel", mail)
                .appendQueryParameter("urlcl", urlcl)
                .appendQueryParameter("saisie", saisie);
        String URL = builder.build().toString();

        // ACTION_VIEW on an https URI is handled by a browser, so the payment happens outside the
        // app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        startActivity(intent);
    }

    // Validations
    private boolean isValidEmail(CharSequence target) {

        final String EMAIL_PATTERN = "^[_A-ZÀ-ÿa-z0-9-\\+]+(\\.[_A-ZÀ-ÿa-z0-9-]+)*@[A-ZÀ-ÿa-z0-9-]+(\\.[A-ZÀ-ÿa-z0-9-]+)*"
                + "(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(target);
        return matcher.matches();
    }
    private boolean isValidRef(CharSequence target) {

        // Expects four digits, two letters, two digits and five digits joined by dashes, as in
        // "2018-AB-12-00345"; postTIPI depends on this layout when it cuts at index 11.
        final String REF_PATTERN = "[0-9]{4}(\\-[A-Za-z]{2})(\\-[0-9]{2})(\\-[0-9]{5})";
        Pattern pattern = Pattern.compile(REF_PATTERN);
        Matcher matcher = pattern.matcher(target);
        return matcher.matches();
    }
    private boolean isValidMontant(CharSequence target) {

        // Only 1 to 7 digits, with no sign or decimal separator: "1250" passes, while "12,50" and
        // "" fail.
        final String NUMBER_PATTERN = "[0-9]{1,7}";
        Pattern pattern = Pattern.compile(NUMBER_PATTERN);
        Matcher matcher = pattern.matcher(target);
        return matcher.matches();
    }

    //Show Error
    private void showError() {
        // Each field is tested on its own, so every invalid field gets its error marker on the
        // same click, not just the first one.
        if (!isValidEmail(edtMail.getText().toString()) || edtMail.getText().toString().equals("")) {
            edtMail.setError("Mail Invalide");
        }
        if (!isValidMontant(edtMontant.getText().toString()) || edtMontant.getText().toString().equals("")) {
            edtMontant.setError("Montant saisie Invalide");
        }
        if (!isValidRef(edtRefFacture.getText().toString()) || edtRefFacture.getText().toString().equals("")) {
            edtRefFacture.setError("Référence incorrecte");
        }
    }

}
