/*
 * Drives the album, gallery and photo-preview screens, the forecast screen, the TIPI payment form
 * and the Service-Public feed through Robolectric against the local test server. Each test
 * launches an activity with TestSupport, waits on the main looper until Retrofit's answer has
 * filled the screen, then checks the views or the next started Intent. Started intents are taken
 * off a shared queue in the order they were started, so a test reads each one once before checking
 * the next.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarel.coutras.activities.AlbumActivity;
import com.tordarel.coutras.activities.CoMarquageActivity;
import com.tordarel.coutras.activities.GalleryActivity;
import com.tordarel.coutras.activities.GalleryPreviewActivity;
import com.tordarel.coutras.activities.MeteoActivity;
import com.tordarel.coutras.activities.TIPIActivity;
import com.tordarel.coutras.interfaces.CoMarquageService;
import com.tordarel.coutras.model.CoMarquage;
import com.tordarel.coutras.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import stubserver.StandInServer;

/**
 * Albums, gallery and photo preview, the forecast screen, the TIPI payment form and the
 * Service-Public feed (job 13), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumMeteoTipiTest {

    /**
     * Runs before every test: starts the server, resets its data, sets the device id and drops the
     * database singleton, so no test sees another's data.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void albumTapOpensItsGalleryAndPhotoTapOpensThePreviewPager() {
        AlbumActivity albums = TestSupport.launch(AlbumActivity.class);
        final ListView list = albums.findViewById(R.id.list_album);
        // The adapter is only set once the album request has been answered, so a null adapter
        // means the data has not arrived yet.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // TestSupport.texts keeps only visible, non-empty TextViews, so row 1 must show exactly
        // one text.
        assertEquals(Arrays.asList("Patrimoine"), TestSupport.texts(list.getAdapter().getView(1, null, list)));

        // Position and id are both 1. The expected EXTRA_ID of 42 is the id the server gives to
        // the album in row 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent toGallery = TestSupport.nextStarted();
        assertEquals(GalleryActivity.class.getName(), toGallery.getComponent().getClassName());
        assertEquals(42, toGallery.getIntExtra("EXTRA_ID", 0));

        // Launching with the captured Intent hands the gallery its EXTRA_ID, as a real start
        // would.
        GalleryActivity gallery = TestSupport.launch(GalleryActivity.class, toGallery);
        final GridView grid = gallery.findViewById(R.id.grid_gallery);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Intent toPreview = TestSupport.nextStarted();
        assertEquals(GalleryPreviewActivity.class.getName(), toPreview.getComponent().getClassName());

        GalleryPreviewActivity preview = TestSupport.launch(GalleryPreviewActivity.class, toPreview);
        ViewPager pager = preview.findViewById(R.id.view_pager_gallery_preview);
        assertEquals(3, pager.getAdapter().getCount());
        // The preview opens on the tapped photo (index 2), whose pid is 4203 in the server data.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4203, preview.galleryList.get(2).getPid());
        // Only pages the ViewPager has created are children. A page is tagged with its gallery
        // item, compared by identity here, so this proves the photo at index 2 was built.
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown |= pager.getChildAt(i).getTag() == preview.galleryList.get(2);
        }
        assertTrue(shown);
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void drawerWeatherOpensTheForecastOfTheTownForFourDays() {
        TIPIActivity screen = TestSupport.launch(TIPIActivity.class);
        final RecyclerView menu = screen.findViewById(R.id.recyclerView1);
        TestSupport.waitFor(() -> menu.getAdapter() != null);
        // Simulates tapping the first drawer entry, labelled "Météo".
        screen.onChildClick(0, "Météo");
        final AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity removes the Intent from the queue, so it is held in the reference
        // once found. The lambda cannot assign a local variable.
        TestSupport.waitFor(() -> {
            if (started.get() == null) started.set(TestSupport.nextStarted());
            return started.get() != null;
        });
        Intent toMeteo = started.get();
        assertEquals(MeteoActivity.class.getName(), toMeteo.getComponent().getClassName());

        MeteoActivity meteo = TestSupport.launch(MeteoActivity.class, toMeteo);
        assertEquals("coutras", text(meteo, R.id.position));
        int[] days = {R.id.jourj, R.id.jour1, R.id.jour2, R.id.jour3};
        int[] degrees = {R.id.degjourj, R.id.deg1, R.id.deg2, R.id.deg3};
        int[] pictos = {R.id.pictometeoj, R.id.pictometeo1, R.id.pictometeo2, R.id.pictometeo3};
        // Four columns: today and the next three days.
        for (int i = 0; i < 4; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            String name = day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.FRENCH);
            // Expected label: the French weekday capitalised, a space, then "dd MMMM" in French.
            // "lundi" becomes "Lundi" followed by a two-digit day and the month name.
            assertEquals(name.substring(0, 1).toUpperCase(Locale.FRENCH) + name.substring(1) + " "
                    + day.format(DateTimeFormatter.ofPattern("dd MMMM", Locale.FRENCH)), text(meteo, days[i]));
            // Today's line separates low and high with "  -  ", as in "12°C  -  18°C". The other
            // days use three spaces, as in "12°C   18°C". Either value may be negative.
            assertTrue(text(meteo, degrees[i]),
                    text(meteo, degrees[i]).matches(i == 0 ? "-?\\d+°C  -  -?\\d+°C" : "-?\\d+°C   -?\\d+°C"));
            ImageView picto = meteo.findViewById(pictos[i]);
            // Today's icon is set as the background and the others as the image. The shadow tells
            // which resource each drawable came from, and that resource's name must be ic_meteo_1
            // to ic_meteo_8.
            int drawn = shadowOf(i == 0 ? picto.getBackground() : picto.getDrawable()).getCreatedFromResId();
            assertTrue(meteo.getResources().getResourceEntryName(drawn).matches("ic_meteo_[1-8]"));
        }
    }

    @Test
    public void tipiOpensThePaymentSiteWithTheValuesFilledIn() {
        TIPIActivity tipi = TestSupport.launch(TIPIActivity.class);
        fill(tipi, "2018-AB-12-00345", "jean.dupont@example.fr", "1250");
        tipi.findViewById(R.id.validTipi).performClick();

        Intent payment = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        Uri site = payment.getData();
        // Clearing the query leaves the bare payment address, checked apart from the parameters.
        assertEquals("https://www.tipi.budget.gouv.fr/tpa/paiement.web", site.buildUpon().clearQuery().build().toString());
        // The dashes are dropped and the final group "00345" is padded with zeros to 13 digits,
        // giving 21 characters in all.
        assertEquals("2018AB120000000000345", site.getQueryParameter("refdet"));
        assertEquals("1250", site.getQueryParameter("montant"));
        assertEquals("jean.dupont@example.fr", site.getQueryParameter("mel"));
    }

    @Test
    public void tipiChecksEachFieldWithItsMessage() {
        TIPIActivity tipi = TestSupport.launch(TIPIActivity.class);
        EditText reference = tipi.findViewById(R.id.edtRefFacture);
        EditText mail = tipi.findViewById(R.id.edtMail);
        EditText amount = tipi.findViewById(R.id.edtMontant);

        // no amount: the button does nothing
        fill(tipi, "2018-AB-12", "jean", "");
        tipi.findViewById(R.id.validTipi).performClick();
        assertNull(reference.getError());
        assertNull(TestSupport.nextStarted());

        // every wrong field gets its own message, none opens the site
        fill(tipi, "2018-AB-12", "jean@", "12,50");
        tipi.findViewById(R.id.validTipi).performClick();
        assertEquals("Référence incorrecte", reference.getError().toString());
        assertEquals("Mail Invalide", mail.getError().toString());
        assertEquals("Montant saisie Invalide", amount.getError().toString());
        assertNull(TestSupport.nextStarted());

        // only the amount wrong: only its message
        tipi = TestSupport.launch(TIPIActivity.class);
        reference = tipi.findViewById(R.id.edtRefFacture);
        mail = tipi.findViewById(R.id.edtMail);
        amount = tipi.findViewById(R.id.edtMontant);
        // Reference and mail are valid here, but "12345678" is still rejected as an amount.
        fill(tipi, "2018-AB-12-00345", "jean.dupont@example.fr", "12345678");
        tipi.findViewById(R.id.validTipi).performClick();
        assertNull(reference.getError());
        assertNull(mail.getError());
        assertEquals("Montant saisie Invalide", amount.getError().toString());
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void servicePublicFeedIsReadThroughSimpleXml() throws Exception {
        TestSupport.launch(CoMarquageActivity.class);
        // The screen logs the parsed body under the tag "response.body". Object.toString yields
        // "ClassName@hash", so this proves the XML became a CoMarquage.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("response.body").isEmpty());
        String read = ShadowLog.getLogsForTag("response.body").get(0).msg;
        assertTrue(read, read.startsWith(CoMarquage.class.getName() + "@"));

        // what the screen reads, through the same service and converter
        CoMarquageService service = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:8089/")
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(Constants.okHttpClient)
                .build().create(CoMarquageService.class);
        // execute() blocks the test thread until the answer arrives, so no looper idling is
        // needed.
        CoMarquage marquage = service.getComarquage().execute().body();
        assertEquals("Accueil particuliers > Papiers - Citoyenneté > Carte d'identité et passeport",
                marquage.getFilDAriane());
    }

    private static void fill(TIPIActivity tipi, String reference, String mail, String amount) {
        ((EditText) tipi.findViewById(R.id.edtRefFacture)).setText(reference);
        ((EditText) tipi.findViewById(R.id.edtMail)).setText(mail);
        ((EditText) tipi.findViewById(R.id.edtMontant)).setText(amount);
    }

    private static String text(MeteoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void albumLoadFailureHidesTheShimmerAndSaysSo() {
        // This property on StandInServer makes the album request fail for this test.
        System.setProperty(StandInServer.FAIL_PROPERTY, "0 les-albums");
        AlbumActivity albums = TestSupport.launch(AlbumActivity.class);
        final View shimmer = albums.findViewById(R.id.shimmer_view_container);
        // On failure the shimmer placeholder is hidden and the error string is shown as a toast.
        TestSupport.waitFor(() -> shimmer.getVisibility() == View.GONE);
        assertEquals(albums.getString(R.string.erreurChargement), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipiTakesAMailWithAHyphenAfterTheFirstDomainLabel() {
        TIPIActivity tipi = TestSupport.launch(TIPIActivity.class);
        // The hyphen in the second domain label must pass validation and reach the "mel" parameter
        // unchanged.
        fill(tipi, "2018-AB-12-00345", "jean@mairie.saint-seurin.example", "1250");
        tipi.findViewById(R.id.validTipi).performClick();
        assertEquals("jean@mairie.saint-seurin.example", TestSupport.nextStarted().getData().getQueryParameter("mel"));
    }
}
