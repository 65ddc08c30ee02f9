/*
 * Checks that the cookies, legal-notice and personal-data screens are reached from the settings
 * screen and render their page as HTML text, and that offline each screen shows the copy it stored
 * on an earlier online visit. Before each test, setUp starts the test server. launch controls
 * connectivity by setting or clearing the shadowed active network before the activity's lifecycle
 * runs. shows waits for non-empty text, then checks its leading words and that no paragraph tag is
 * left.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.tordarel.coutras.activities.CookiesActivity;
import com.tordarel.coutras.activities.DonneesPersoActivity;
import com.tordarel.coutras.activities.MentionsLegalesActivity;
import com.tordarel.coutras.activities.ParamsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The cookies, legal-notice and personal-data pages (job 13): opened from the settings screen,
 * their page of affiche/page/{id} shown as HTML, stored, and shown from the store when offline.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * Only the leading words of each page are asserted, so any paragraphs that follow may change
     * freely.
     */
    private static final String COOKIES = "Cette application n'utilise que les cookies";
    private static final String MENTIONS = "Éditeur : Mairie de Coutras";
    private static final String DONNEES = "La commune de Coutras traite les données personnelles";

    @Before
    public void setUp() {
        // Runs before each test, so the online launches have a server to fetch their page from.
        TestSupport.startServer();
    }

    @Test
    public void settingsOpenEachPageShownAsHtml() {
        // Each call launches a new settings screen, so one page's click cannot affect the next.
        openFromSettings(R.id.InfoCookies, CookiesActivity.class, R.id.txCookies, COOKIES);
        openFromSettings(R.id.MentionsLegales, MentionsLegalesActivity.class, R.id.txMentionsLegales, MENTIONS);
        openFromSettings(R.id.DonneesPerso, DonneesPersoActivity.class, R.id.txDonneesPerso, DONNEES);
    }

    @Test
    public void offlineEachPageShowsItsOwnStoredCopy() {
        // nothing stored yet: offline shows no text
        assertEquals("", text(launch(CookiesActivity.class, false), R.id.txCookies));

        // cookies fetched first, personal data last: each keeps its own copy
        shows(launch(CookiesActivity.class, true), R.id.txCookies, COOKIES);
        shows(launch(MentionsLegalesActivity.class, true), R.id.txMentionsLegales, MENTIONS);
        shows(launch(DonneesPersoActivity.class, true), R.id.txDonneesPerso, DONNEES);

        // These offline launches come after all three online fetches. If the pages shared one
        // stored copy, the last one fetched (personal data) would appear on the cookies screen and
        // this prefix check would fail.
        String cookies = text(launch(CookiesActivity.class, false), R.id.txCookies);
        assertTrue(cookies, cookies.startsWith(COOKIES));
        String mentions = text(launch(MentionsLegalesActivity.class, false), R.id.txMentionsLegales);
        assertTrue(mentions, mentions.startsWith(MENTIONS));
        String donnees = text(launch(DonneesPersoActivity.class, false), R.id.txDonneesPerso);
        assertTrue(donnees, donnees.startsWith(DONNEES));
    }

    /**
     * Checks that the started Intent names the expected screen class, then launches the page with
     * that same Intent, so any extras the settings screen put in it reach the page.
     */
    private void openFromSettings(int button, Class<? extends Activity> page, int textId, String expected) {
        ParamsActivity settings = TestSupport.launch(ParamsActivity.class);
        settings.findViewById(button).performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(page.getName(), next.getComponent().getClassName());
        shows(TestSupport.launch(page, next), textId, expected);
    }

    private static void shows(final Activity activity, final int textId, String expected) {
        // The text is filled only after the page arrives, so the read waits until it is non-empty.
        // A page that never shows text keeps this wait from succeeding.
        TestSupport.waitFor(() -> text(activity, textId).length() > 0);
        String shown = text(activity, textId);
        // HTML rendered: paragraphs as text, no tags
        assertTrue(shown, shown.startsWith(expected) && !shown.contains("<p>"));
    }

    /**
     * The id must belong to a TextView, or the cast throws ClassCastException.
     */
    private static String text(Activity activity, int textId) {
        return ((TextView) activity.findViewById(textId)).getText().toString();
    }

    /** The screen started online, or with no active network as Connexion.isOnline() reads it. */
    private static <T extends Activity> T launch(Class<T> type, boolean online) {
        // The activity is built rather than launched so the network state can be set before
        // onCreate reads it.
        ActivityController<T> controller = Robolectric.buildActivity(type,
                new Intent(RuntimeEnvironment.getApplication(), type));
        ConnectivityManager connectivity = (ConnectivityManager) controller.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online gives a connected Wi-Fi network. Offline sets null, meaning there is no active
        // network at all.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        // setup() drives the activity through create, start, resume and visible before it is
        // returned.
        return controller.setup().get();
    }
}
