/*
 * Drives DetailAgendaActivity against the server started by TestSupport. It is launched with the
 * extras that the agenda list, a push notification or the notifications list would send. Each test
 * waits until the shimmer placeholder is gone, or the action menu has an adapter, before reading
 * any view. Expected dates are formatted in French from today's date, so they change with the
 * clock. The menu tests click each of its five rows and read the resulting intent through
 * TestSupport.nextStarted, which yields null when nothing started.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarel.coutras.activities.DetailAgendaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

/**
 * The event detail (job 6), opened from the agenda list or from a notification: the event from
 * evenement/{id} and its action menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailAgendaTest {

    /**
     * Full French weekday, two-digit day and full month name, the form the screen uses for a date.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEEE dd MMMM", Locale.FRANCE);

    @Test
    public void fromTheListShowsTheEventInFrench() {
        TestSupport.startServer();
        // The alert flag is turned on first, so the last assertion can show that opening the event
        // turns it off.
        SharedPreferences alert = RuntimeEnvironment.getApplication().getSharedPreferences("NOTIFALERT", Context.MODE_PRIVATE);
        alert.edit().putBoolean("ALERT", true).commit();
        // The start and end extras are built from today's ISO date. So the date row must read
        // today's date, and the hours row 20:30 to 22:30.
        String today = LocalDate.now().toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAgendaActivity.class);
        intent.putExtra("EXTRA_ID", 601);
        intent.putExtra("EXTRA_DEBUT", today + " 20:30:00");
        intent.putExtra("EXTRA_FIN", today + " 22:30:00");
        intent.putExtra("EXTRA_TITLE", "Concert de l'harmonie municipale");
        DetailAgendaActivity detail = TestSupport.launch(DetailAgendaActivity.class, intent);
        // The shimmer is hidden once the event has loaded; reading the views earlier would see the
        // placeholder.
        TestSupport.waitFor(() -> detail.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);

        assertEquals("Concert de l'harmonie municipale", text(detail, R.id.TxTitleEvenement));
        assertEquals("Culture", text(detail, R.id.txCategEvenement));
        assertEquals(LocalDate.now().format(DAY), text(detail, R.id.TxDateEvenement));
        assertEquals("De 20:30 \u00e0 22:30", text(detail, R.id.TxHorairesEvenement));
        assertEquals("\u00c9glise Saint-Jean", text(detail, R.id.TxLieu));
        assertEquals("Gratuit", text(detail, R.id.TxPrix));
        assertEquals("Harmonie de Coutras", text(detail, R.id.TxAuteurEvenement));
        // Each row with a value stays visible, unlike the rows hidden in the missing-values test
        // below.
        for (int row : new int[] {R.id.IvEvenement, R.id.TxTitleEvenement, R.id.dateEvenement, R.id.horairesEvenement,
                R.id.lieuEvenement, R.id.prixEvenement, R.id.auteurEvenement}) {
            assertEquals(View.VISIBLE, detail.findViewById(row).getVisibility());
        }
        WebView body = detail.findViewById(R.id.wvContentEvenement);
        // The body goes into the WebView as HTML data, and the Robolectric shadow keeps the data
        // of the last such call.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>Concert de fin d'ann\u00e9e de l'harmonie municipale.</p>"));
        // Read with a default of true, so a removed key would also fail; only an explicit false
        // passes.
        assertFalse(alert.getBoolean("ALERT", true));
    }

    @Test
    public void fromANotificationTheTitleAndDatesComeFromTheService() {
        TestSupport.startServer();
        // The push message's click (LoadingActivity, MyFirebaseMessagingService): "id" as a String.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAgendaActivity.class);
        // The id comes as a String under the key id, with no title or dates. Every shown text must
        // therefore come from the fetched event.
        intent.putExtra("id", "604");
        DetailAgendaActivity detail = TestSupport.launch(DetailAgendaActivity.class, intent);
        TestSupport.waitFor(() -> detail.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
        assertEquals("Exposition : peintres de la Dronne", text(detail, R.id.TxTitleEvenement));
        // An event over several days reads Du … au …, here from two days ago to five days ahead.
        assertEquals("Du " + LocalDate.now().minusDays(2).format(DAY) + " au " + LocalDate.now().plusDays(5).format(DAY),
                text(detail, R.id.TxDateEvenement));
        assertEquals("De 10:00 \u00e0 18:00", text(detail, R.id.TxHorairesEvenement));

        // The notifications list: EXTRA_ID as a String, with no title nor dates.
        intent = new Intent(RuntimeEnvironment.getApplication(), DetailAgendaActivity.class);
        intent.putExtra("EXTRA_ID", "602");
        DetailAgendaActivity fromList = TestSupport.launch(DetailAgendaActivity.class, intent);
        TestSupport.waitFor(() -> fromList.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
        assertEquals("March\u00e9 de producteurs", text(fromList, R.id.TxTitleEvenement));
        assertEquals(LocalDate.now().plusDays(1).format(DAY), text(fromList, R.id.TxDateEvenement));
        assertEquals("De 08:00 \u00e0 13:00", text(fromList, R.id.TxHorairesEvenement));
        assertEquals("March\u00e9s", text(fromList, R.id.txCategEvenement));
    }

    @Test
    public void actionMenuCallsMapsOpensTheSiteMailsAndAddsToTheCalendar() {
        DetailAgendaActivity detail = open(601);
        // Opening the popup shows the menu but starts no activity on its own.
        TestSupport.tapThroughWindow(detail, detail.findViewById(R.id.btnMenuPopup));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlMenuPopup).getVisibility());
        assertNull(TestSupport.nextStarted());
        ListView menu = detail.findViewById(R.id.listViewMenuPopup);
        // Five actions in a fixed order: call, map, website, mail and calendar. The click indices
        // below rely on that order.
        assertEquals(5, menu.getAdapter().getCount());

        // Row 0 opens the dialer with the organiser's number; it does not place the call.
        Intent call = click(menu, 0);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals("05 57 00 00 10", call.getData().getSchemeSpecificPart());

        // The map row wraps a geo query on the address in a chooser, so the user picks the app.
        Intent chooser = click(menu, 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent map = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=Place Ernest Barraud, 33230 Coutras", map.getDataString());

        Intent site = click(menu, 2);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.coutras.example/agenda/601", site.getDataString());

        // The mail row also goes through a chooser, with the organiser's address as the only
        // recipient.
        chooser = click(menu, 3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("contact@coutras.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        // The calendar row views a web calendar template link rather than inserting an event.
        Intent calendar = click(menu, 4);
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        assertTrue(calendar.getDataString().startsWith("https://www.google.com/calendar/event?action=TEMPLATE"));
    }

    @Test
    public void missingValuesHideTheirRowsAndMakeTheirActionsUnavailable() {
        // 605: no organiser (name, phone, mail) and no price.
        DetailAgendaActivity detail = open(605);
        assertEquals(View.GONE, detail.findViewById(R.id.auteurEvenement).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.prixEvenement).getVisibility());
        assertEquals("Salle du conseil", text(detail, R.id.TxLieu));
        detail.findViewById(R.id.btnMenuPopup).performClick();
        ListView menu = detail.findViewById(R.id.listViewMenuPopup);
        // For event 605, row 0 (call) and row 3 (mail) have no data. They are drawn at half alpha
        // and disabled, and clicking them starts nothing. The other rows stay at full alpha.
        for (int position = 0; position < 5; position++) {
            View row = menu.getAdapter().getView(position, null, menu);
            boolean unavailable = position == 0 || position == 3;
            assertEquals(unavailable ? 0.5f : 1f, row.getAlpha(), 0f);
            if (unavailable) {
                menu.performItemClick(row, position, position);
                assertFalse(row.isEnabled());
                assertNull(TestSupport.nextStarted());
            }
        }

        // 606: no image and no place name.
        DetailAgendaActivity other = open(606);
        assertEquals(View.GONE, other.findViewById(R.id.IvEvenement).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.lieuEvenement).getVisibility());
        assertEquals("Cin\u00e9 Coutras", text(other, R.id.TxAuteurEvenement));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the event as a notification does, and waits for it to show. */
    private static DetailAgendaActivity open(int id) {
        // Starts the server on each call, so the helper can be used alone. The wait ends when the
        // menu gets its adapter, which the tests take as the sign that the event has loaded.
        TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAgendaActivity.class);
        intent.putExtra("id", String.valueOf(id));
        DetailAgendaActivity detail = TestSupport.launch(DetailAgendaActivity.class, intent);
        ListView menu = detail.findViewById(R.id.listViewMenuPopup);
        TestSupport.waitFor(() -> menu.getAdapter() != null);
        return detail;
    }

    private static Intent click(ListView menu, int position) {
        // Builds a fresh view for the row, clicks it through the list, and returns the next
        // started intent, or null if nothing started.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        return TestSupport.nextStarted();
    }

    private static String text(android.app.Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
