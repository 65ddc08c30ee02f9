/*
 * Covers the problem report flow. ProblemActivity's seven category buttons each start
 * DetailPblmActivity with a label and an icon. The detail form takes a photo from a camera or
 * gallery result, shows it in ZoomPhotoActivity, checks its fields and posts the report, which the
 * tests read back from the server's JSON state. Picking apps are simulated by registering resolve
 * info and feeding results straight into the activity. Native graphics mode lets real bitmaps be
 * encoded and decoded.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordarel.coutras.activities.DetailPblmActivity;
import com.tordarel.coutras.activities.ProblemActivity;
import com.tordarel.coutras.activities.ZoomPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import stubserver.StandInServer;

/**
 * Problem report (job 10): the seven categories of ProblemActivity, the detail form of
 * DetailPblmActivity (photo from the camera or the gallery, zoom, sent with envoie-signalement,
 * call button) and ZoomPhotoActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProblemTest {

    /**
     * A fresh server for each test; its state() shows what the app posted.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @Test
    public void eachCategoryOpensTheDetailWithItsLabelAndIcon() {
        ProblemActivity screen = TestSupport.launch(ProblemActivity.class);
        // The three arrays are parallel. Index i gives a button, the label it must send as
        // EXTRA_LIB and the drawable it must send as EXTRA_IMAGE.
        int[] buttons = {R.id.btn_voirie, R.id.btn_eclairage, R.id.btn_espvert, R.id.btn_proprete,
                R.id.btn_signalisation, R.id.btn_travaux, R.id.btn_stationnement};
        String[] labels = {"Voirie", "Éclairage public", "Espaces verts", "Propreté", "Signalisation",
                "Travaux", "Stationnement"};
        int[] icons = {R.drawable.ic_voirie, R.drawable.ic_eclairage, R.drawable.ic_espace_vert,
                R.drawable.ic_proprete, R.drawable.ic_signalisation, R.drawable.ic_travaux,
                R.drawable.ic_stationnement};
        // Kept after the loop: it ends holding the intent of the last button, Stationnement, which
        // is then launched.
        Intent next = null;
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            next = TestSupport.nextStarted();
            assertEquals(DetailPblmActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(labels[i], next.getStringExtra("EXTRA_LIB"));
            // With 0 as the default, a missing extra fails the check, since the expected values
            // are real resource ids.
            assertEquals(icons[i], next.getIntExtra("EXTRA_IMAGE", 0));
        }

        DetailPblmActivity detail = TestSupport.launch(DetailPblmActivity.class, next);
        assertEquals("Stationnement", ((TextView) detail.findViewById(R.id.txLibPb)).getText().toString());
        ImageView icon = detail.findViewById(R.id.logPb);
        // getCreatedFromResId tells which resource the shown drawable came from, proving the icon
        // was loaded from the EXTRA_IMAGE id.
        assertEquals(R.drawable.ic_stationnement, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static DetailPblmActivity openDetail(String label, int icon) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPblmActivity.class);
        intent.putExtra("EXTRA_LIB", label);
        intent.putExtra("EXTRA_IMAGE", icon);
        return TestSupport.launch(DetailPblmActivity.class, intent);
    }

    /** A camera or gallery app the picking intent resolves to. */
    private static void installApp(Intent intent) {
        // Without a resolve entry, the package manager knows no activity for the intent. This
        // entry makes it resolve to one activity.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.photos";
        info.activityInfo.name = "com.example.photos.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Taps the button, then gives back the result the picking app returns. */
    private static void pickPhoto(DetailPblmActivity detail, int button, Intent result) {
        detail.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(detail);
        // The tap must have called startActivityForResult. The result is then delivered with
        // RESULT_OK against that same request, so the activity receives it under the request code
        // it used.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull("no picking app started", request);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    /** Taps the photo: the zoom screen it opens gets the photo and closes on its button. */
    private static String zoom(DetailPblmActivity detail) {
        detail.findViewById(R.id.btnZoomPhoto).performClick();
        // Returns the EXTRA_PHOTO the zoom screen was started with, after checking that its close
        // button finishes it.
        Intent next = TestSupport.nextStarted();
        assertEquals(ZoomPhotoActivity.class.getName(), next.getComponent().getClassName());
        ZoomPhotoActivity zoom = TestSupport.launch(ZoomPhotoActivity.class, next);
        zoom.findViewById(R.id.btnCloseZoomPhoto).performClick();
        assertTrue(zoom.isFinishing());
        return next.getStringExtra("EXTRA_PHOTO");
    }

    private static Bitmap picture() {
        // 320 by 240, so the camera case can check that the kept file has these same dimensions.
        return Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
    }

    // Glide's own decoding of a local file is not awaited: under Java 17 it needs
    // --add-opens=java.base/java.io=ALL-UNNAMED for Robolectric's file descriptors.
    @Test
    public void photoFromGalleryOrCameraShownThenZoomed() throws IOException {
        installApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        Intent gallery = new Intent(Intent.ACTION_PICK);
        gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        installApp(gallery);

        DetailPblmActivity detail = openDetail("Voirie", R.drawable.ic_voirie);
        View frame = detail.findViewById(R.id.rlPhotoPblm);
        // The photo frame stays hidden until a photo is chosen.
        assertEquals(View.GONE, frame.getVisibility());

        // gallery: a content URI
        Uri uri = Uri.parse("content://media/external/images/media/42");
        // Registers PNG bytes of the test picture for the content URI, so reading it through the
        // content resolver yields a valid image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(detail.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        pickPhoto(detail, R.id.btn_gallery, new Intent().setData(uri));
        // A gallery photo makes the frame visible and reaches the zoom screen as the URI string
        // itself.
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(uri.toString(), zoom(detail));

        // camera: the small bitmap of the "data" extra, kept as a JPEG in the cache
        pickPhoto(detail, R.id.btn_photo, new Intent().putExtra("data", picture()));
        String path = zoom(detail);
        // The camera bitmap is written to photo_signalement.jpg in the cache directory, and that
        // path is what the zoom screen gets.
        assertEquals(new File(detail.getCacheDir(), "photo_signalement.jpg").getAbsolutePath(), path);
        // Decoding the file back at 320 by 240 shows it was stored at the size it was taken.
        Bitmap kept = BitmapFactory.decodeStream(new FileInputStream(path));
        assertEquals(320, kept.getWidth());
        assertEquals(240, kept.getHeight());
    }

    private static void fill(DetailPblmActivity detail, String description, String adresse, String nom,
                             String prenom, String mail, String telephone) {
        ((EditText) detail.findViewById(R.id.commPblm)).setText(description);
        ((EditText) detail.findViewById(R.id.adressPblm)).setText(adresse);
        ((EditText) detail.findViewById(R.id.nomPblm)).setText(nom);
        ((EditText) detail.findViewById(R.id.prenomPblm)).setText(prenom);
        ((EditText) detail.findViewById(R.id.mailPblm)).setText(mail);
        ((EditText) detail.findViewById(R.id.numPblm)).setText(telephone);
    }

    @Test
    public void reportSentWithItsPhotoAndCallDialsTheTownHall() {
        installApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        DetailPblmActivity detail = openDetail("Éclairage public", R.drawable.ic_eclairage);
        pickPhoto(detail, R.id.btn_photo, new Intent().putExtra("data", picture()));
        fill(detail, "Lampadaire éteint", "Rue de la Gare", "Dupont", "Jean", "jean.dupont@coutras.example", "0557000001");

        // The send runs asynchronously, so this waits for the confirmation dialog titled
        // SIGNALEMENT ENVOYÉ.
        detail.findViewById(R.id.sendEmail).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "SIGNALEMENT ENVOYÉ".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // Taking the first entry of problemReports is enough, since this test posts one report to
        // its fresh server.
        JsonObject report = new JsonParser().parse(server.state()).getAsJsonObject()
                .getAsJsonArray("problemReports").get(0).getAsJsonObject();
        assertEquals("Éclairage public", report.get("categorie").getAsString());
        assertEquals("Lampadaire éteint", report.get("description").getAsString());
        assertEquals("Rue de la Gare", report.get("adresse").getAsString());
        assertEquals("jean.dupont@coutras.example", report.get("mail").getAsString());
        assertEquals("0557000001", report.get("telephone").getAsString());
        // A photoLength above zero shows the camera photo went with the report. The report JSON
        // serves as the failure message.
        assertTrue(report.toString(), report.get("photoLength").getAsInt() > 0);

        // the confirmation's OK goes home
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK button starts MainActivity; settle lets that start happen before it is read.
        TestSupport.settle();
        assertEquals("com.tordarel.coutras.activities.MainActivity", TestSupport.nextStarted().getComponent().getClassName());

        // the call button dials the landline of infos-contact
        detail.findViewById(R.id.btncall).performClick();
        Intent call = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // getSchemeSpecificPart drops the URI scheme, leaving the number as dialled, spaces
        // included.
        assertEquals("05 57 00 00 00", call.getData().getSchemeSpecificPart());
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Null when the field shows no error, so an assertion can tell a missing message from a
        // wrong one.
        return error == null ? null : error.toString();
    }

    @Test
    public void formChecksShowTheirMessagesAndOfflineShowsConnectionLost() {
        DetailPblmActivity detail = openDetail("Propreté", R.drawable.ic_proprete);
        // Submitting the empty form sets an error on all six fields at once, not only on the first
        // failing one.
        detail.findViewById(R.id.sendEmail).performClick();
        assertEquals("Description obligatoire", error(detail, R.id.commPblm));
        assertEquals("Adresse obligatoire", error(detail, R.id.adressPblm));
        assertEquals("Nom invalide", error(detail, R.id.nomPblm));
        assertEquals("Prenom invalide", error(detail, R.id.prenomPblm));
        assertEquals("Mail invalide", error(detail, R.id.mailPblm));
        assertEquals("Numéro invalide", error(detail, R.id.numPblm));

        // valid form (no photo, 0033 number) but offline
        detail = openDetail("Propreté", R.drawable.ic_proprete);
        // These values pass every field check, so the send gets as far as the connection check.
        fill(detail, "Dépôt sauvage", "Place Ernest Barraud", "Martin", "Éloïse", "eloise@coutras.example", "0033557000001");
        ConnectivityManager connectivity = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        detail.findViewById(R.id.sendEmail).performClick();
        assertEquals("ERREUR SIGNALEMENT", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Connexion perdue...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
