/*
 * Checks three list screens fed by the server: elected members in a ListView, and commissions and
 * council reports in expandable RecyclerViews. Each test launches a screen and waits until its
 * adapter is set. It then lays out the window so the recycler has child views to read and click.
 * Tapping a group and laying out again shows that group's children in place. The last test makes
 * the server fail each screen's request, then checks that the shimmer is hidden and the
 * loading-error toast is shown.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tordarel.coutras.activities.CRActivity;
import com.tordarel.coutras.activities.CommissionsActivity;
import com.tordarel.coutras.activities.EluActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StandInServer;

/**
 * Elected members, commissions and council reports (job 12), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class EluCommissionCRTest {

    @Before
    public void setUp() {
        // A fresh server before each test, so every screen loads from the same data.
        TestSupport.startServer();
    }

    @Test
    public void elusShowNameFirstNameRoleAndPhotoOrPlaceholder() {
        EluActivity screen = TestSupport.launch(EluActivity.class);
        final ListView list = screen.findViewById(R.id.list_elu);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Six members are listed.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_view_container).getVisibility());

        View first = list.getAdapter().getView(0, null, list);
        assertEquals(Arrays.asList("DURAND", "Jean", "Maire"), TestSupport.texts(first));
        // a photo: the square size, no placeholder
        ImageView photo = first.findViewById(R.id.imgElu);
        // A row with a photo sizes its image to the iv_elu_dimen dimension, checked here through
        // the width.
        assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.iv_elu_dimen), photo.getLayoutParams().width);

        // The fifth row has no photo, so it must show the ic_comissions drawable instead.
        View withoutPhoto = list.getAdapter().getView(4, null, list);
        assertEquals(Arrays.asList("BERNARD", "Luc", "Adjoint aux sports"), TestSupport.texts(withoutPhoto));
        ImageView placeholder = withoutPhoto.findViewById(R.id.imgElu);
        assertEquals(R.drawable.ic_comissions, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commissionsExpandToShowTheirMemberAndText() {
        CommissionsActivity screen = TestSupport.launch(CommissionsActivity.class);
        final RecyclerView recycler = screen.findViewById(R.id.recyclerViewCommission);
        TestSupport.waitFor(() -> recycler.getAdapter() != null);
        // Without a layout pass the RecyclerView has no children, so getChildAt and the text reads
        // would find nothing.
        layout(screen);
        assertEquals(Arrays.asList("Finances", "Travaux et urbanisme", "Affaires scolaires",
                "Culture et vie associative", "Sports et jeunesse"), TestSupport.texts(recycler));

        // tap on the second group: its member and text show under it, the others stay closed
        recycler.getChildAt(1).performClick();
        layout(screen);
        assertEquals(Arrays.asList("Finances", "Travaux et urbanisme", "Membres de la commission :",
                "Pierre LEFEBVRE", "Détail de la commission :",
                "Voirie, bâtiments communaux, plan local d'urbanisme.", "Affaires scolaires",
                "Culture et vie associative", "Sports et jeunesse"), TestSupport.texts(recycler));
    }

    @Test
    public void reportsGroupedByYearAndTapOpensTheReport() {
        CRActivity screen = TestSupport.launch(CRActivity.class);
        final RecyclerView recycler = screen.findViewById(R.id.recyclerViewCR);
        TestSupport.waitFor(() -> recycler.getAdapter() != null);
        layout(screen);
        // Years come newest first, collapsed.
        assertEquals(Arrays.asList("2025", "2024", "2023"), TestSupport.texts(recycler));

        recycler.getChildAt(1).performClick();
        layout(screen);
        List<String> shown = TestSupport.texts(recycler);
        assertEquals(Arrays.asList("2025", "2024", "Conseil municipal du 10 décembre 2024",
                "Conseil municipal du 24 septembre 2024", "Conseil municipal du 9 avril 2024", "2023"), shown);

        // In the expanded list, child 3 is the second report of 2024 (2025, 2024, then the
        // reports). Its tap must open that report's PDF with ACTION_VIEW.
        recycler.getChildAt(3).performClick();
        Intent opened = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:8089/wp-content/uploads/cr/2024-09-24.pdf", opened.getDataString());
    }

    @Test
    public void commissionsOfTheSamePersonShowUnderEachOther() {
        // Marie GARCIA sits on "Culture et vie associative" and "Sports et jeunesse".
        CommissionsActivity screen = TestSupport.launch(CommissionsActivity.class);
        final RecyclerView recycler = screen.findViewById(R.id.recyclerViewCommission);
        TestSupport.waitFor(() -> recycler.getAdapter() != null);
        layout(screen);
        // Child 3 is the fourth group. Expanding it shows two member-and-detail blocks, one per
        // commission of that member, before the next group.
        recycler.getChildAt(3).performClick();
        layout(screen);
        assertEquals(Arrays.asList("Finances", "Travaux et urbanisme", "Affaires scolaires",
                "Culture et vie associative", "Membres de la commission :", "Marie GARCIA",
                "Détail de la commission :", "Médiathèque, fêtes et cérémonies, associations.",
                "Membres de la commission :", "Marie GARCIA", "Détail de la commission :",
                "Équipements sportifs, conseil municipal des jeunes.", "Sports et jeunesse"),
                TestSupport.texts(recycler));
    }

    @Test
    public void aFailedLoadStopsThePlaceholderAndSaysSo() {
        // FAIL_PROPERTY names the requests the server must fail, one entry for each screen's
        // endpoint.
        System.setProperty(StandInServer.FAIL_PROPERTY, "0 elus,0 commissions,0 cr");
        for (Class<? extends Activity> page : Arrays.asList(EluActivity.class, CommissionsActivity.class, CRActivity.class)) {
            // Reset so that each screen's own toast is checked, not the one left by the previous
            // screen.
            ShadowToast.reset();
            final Activity screen = TestSupport.launch(page);
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // The class name is the assertion message, so a failure names the screen.
            assertEquals(page.getName(), screen.getString(R.string.erreurChargement), ShadowToast.getTextOfLatestToast());
            assertEquals(page.getName(), View.GONE, screen.findViewById(R.id.shimmer_view_container).getVisibility());
        }
    }

    /** Measures and lays the screen out on a phone-sized window so that the list rows exist. */
    static void layout(Activity screen) {
        // Measured exactly at 1080 by 1920 pixels; recycler rows beyond that height are not laid
        // out.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
