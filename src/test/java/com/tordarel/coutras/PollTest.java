/*
 * Drives the poll on a post page through Robolectric against a server started for each test. The
 * page is reached either from a notification handed to LoadingActivity or from a category list.
 * Each test picks answers by view id, taps BtnSondage, and then reads back both the chart drawn in
 * resultSondage and the vote counts in the server's JSON state. The helpers wait for asynchronous
 * loading, so assertions run only after the pager and the chart exist.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordarel.coutras.activities.ActualitesActivity;
import com.tordarel.coutras.activities.AfficheActivity;
import com.tordarel.coutras.activities.CategoryActivity;
import com.tordarel.coutras.activities.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubserver.StandInServer;

/**
 * The poll page (issue 7): answers as radio buttons or check boxes, the vote posted to
 * postResultSondage and the results drawn as the bar chart; a finished poll shows its results.
 */
@RunWith(RobolectricTestRunner.class)
public class PollTest {

    /** The post opened from a notification (LoadingActivity's OPEN_AFFICHE), as its page. */
    private static View openFromNotification(String postId) {
        // The extras mimic a push tap: click_action OPEN_AFFICHE with a post id. LoadingActivity
        // turns this into the start of another activity.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .putExtra("click_action", "OPEN_AFFICHE").putExtra("id", postId).putExtra("type", "post");
        // LoadingActivity only starts the next screen. That started intent is taken with
        // nextStarted and launched as AfficheActivity, so the returned view is the page the
        // notification leads to.
        TestSupport.launch(LoadingActivity.class, notification);
        return shownPage(TestSupport.launch(AfficheActivity.class, TestSupport.nextStarted()));
    }

    private static View shownPage(AfficheActivity screen) {
        final ViewPager pager = screen.findViewById(R.id.viewpagerAffiche);
        // The pager fills asynchronously, so this waits until it has an adapter and at least one
        // child page before looking at fragments.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // A ViewPager keeps neighbouring pages created off screen, so several fragments can have
        // views. Only the one whose user-visible hint is set is the page being shown.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getUserVisibleHint()) return fragment.getView();
        }
        // Reached when no fragment qualifies, so the test fails here rather than later on a null
        // view.
        throw new AssertionError("no page shown");
    }

    /** The results chart, once drawn. */
    private static HorizontalBarChart chart(View page) {
        final RelativeLayout results = page.findViewById(R.id.resultSondage);
        // The chart is added to resultSondage as its first child once results arrive. This waits
        // for the layout to be visible and hold a child before casting it.
        TestSupport.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() > 0);
        return (HorizontalBarChart) results.getChildAt(0);
    }

    private static float value(BarData data, int index) {
        // Reads the y value of the bar at the given index from the single data set, in the units
        // the chart was built with.
        return data.getDataSet().getYVals().get(index).getVal();
    }

    @Test
    public void singleChoiceVoteIsPostedAndTheResultsDrawnInPercent() {
        StandInServer server = TestSupport.startServer();
        View page = openFromNotification("502");
        assertTrue(TestSupport.texts(page).contains("Êtes-vous favorable à l'extension du marché du samedi ?"));
        // Answer views carry their answer id as view id. That id is also the key the server counts
        // votes under, in the votes object of poll 12.
        RadioButton yes = page.findViewById(121);
        assertEquals("Oui", yes.getText().toString());
        // A second RadioButton shows this poll is single choice.
        assertTrue(page.findViewById(122) instanceof RadioButton);
        yes.performClick();
        page.findViewById(R.id.BtnSondage).performClick();

        BarData data = chart(page).getData();
        assertEquals(Arrays.asList("Oui", "Non", "Sans avis"), data.getXVals());
        // Oui holds 15 of the 21 votes after this vote, so its bar is 100 * 15 / 21 ≈ 71.43
        // percent. The 0.01 tolerance allows for float rounding.
        assertEquals(100f * 15 / 21, value(data, 0), 0.01f);
        assertTrue(data.getValueFormatter() instanceof PercentFormatter);
        // Once the vote is in, the button and the answer form are hidden and only the chart
        // remains.
        assertEquals(View.GONE, page.findViewById(R.id.BtnSondage).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.contentSondage).getVisibility());
        JsonObject state = new JsonParser().parse(server.state()).getAsJsonObject();
        // The third test finds 14 for answer 121 when nothing is sent, so this one vote makes 15.
        assertEquals(15, state.getAsJsonObject("votes").getAsJsonObject("12").get("121").getAsInt());
        // The device id is recorded among the voters of poll 12. The third test relies on this to
        // reopen the poll on its results.
        assertTrue(state.getAsJsonObject("voters").getAsJsonArray("12").toString().contains(TestSupport.DEVICE_ID));
    }

    @Test
    public void multipleChoicePollOfACategoryPostsTheCheckedAnswersAndDrawsCounts() {
        StandInServer server = TestSupport.startServer();
        ActualitesActivity screen = TestSupport.launch(ActualitesActivity.class);
        final RecyclerView drawerMenu = screen.findViewById(R.id.recyclerView1);
        // The drawer menu loads its categories asynchronously, so the category click is made only
        // once the adapter has items.
        TestSupport.waitFor(() -> drawerMenu.getAdapter() != null && drawerMenu.getAdapter().getItemCount() > 0);
        screen.onChildClick(0, "Vie municipale");
        final Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polls for. waitFor repeats until
        // the category click has started an activity.
        TestSupport.waitFor(() -> (started[0] = TestSupport.nextStarted()) != null);
        CategoryActivity category = TestSupport.launch(CategoryActivity.class, started[0]);
        ListView list = category.findViewById(R.id.list_category);
        list.performItemClick(null, 1, 1);
        View page = shownPage(TestSupport.launch(AfficheActivity.class, TestSupport.nextStarted()));

        assertTrue(TestSupport.texts(page).contains("Quels équipements souhaitez-vous au parc ?"));
        assertEquals("Envoyer", ((TextView) page.findViewById(R.id.BtnSondage)).getText().toString());
        // Answers 151 and 153 are check boxes. 153 is clicked twice so it ends unchecked, leaving
        // only 151 checked when the vote is sent.
        CheckBox games = page.findViewById(151);
        CheckBox fountain = page.findViewById(153);
        games.performClick();
        fountain.performClick();
        fountain.performClick();
        page.findViewById(R.id.BtnSondage).performClick();

        BarData data = chart(page).getData();
        // Four answers are drawn with raw counts: 9 for answer 151 after this vote, and 2 for
        // answer 153, whose box ended unchecked.
        assertEquals(4, data.getXVals().size());
        assertEquals(9f, value(data, 0), 0f);
        assertEquals(2f, value(data, 2), 0f);
        // Counts rather than percentages, hence the LargeValueFormatter instead of the
        // PercentFormatter of the single-choice poll.
        assertTrue(data.getValueFormatter() instanceof LargeValueFormatter);
        JsonObject votes = new JsonParser().parse(server.state()).getAsJsonObject()
                .getAsJsonObject("votes").getAsJsonObject("15");
        assertEquals(9, votes.get("151").getAsInt());
        assertEquals(2, votes.get("153").getAsInt());
    }

    @Test
    public void noAnswerIsRefusedAndClosedOrAlreadyVotedPollsShowTheirResults() {
        StandInServer server = TestSupport.startServer();
        // Nothing checked: an alert, nothing sent.
        View page = openFromNotification("502");
        // With no answer checked, the tap raises only the alert. The server's count for answer 121
        // stays at 14.
        page.findViewById(R.id.BtnSondage).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Veuillez sélectionner au moins une réponse.",
                shadowOf(alert).getMessage().toString());
        assertEquals(14, new JsonParser().parse(server.state()).getAsJsonObject()
                .getAsJsonObject("votes").getAsJsonObject("12").get("121").getAsInt());

        // A closed poll: its results at once, no form.
        page = openFromNotification("507");
        assertTrue(TestSupport.texts(page).contains("Quels horaires préférez-vous pour la médiathèque ?"));
        BarData data = chart(page).getData();
        assertEquals(Arrays.asList("Le matin", "Le soir"), data.getXVals());
        assertEquals(45f, value(data, 0), 0.01f);
        assertEquals(View.GONE, page.findViewById(R.id.BtnSondage).getVisibility());
        // No view with id 181 exists because no answer form is built for a closed poll.
        assertNull(page.findViewById(181));

        // After this device voted, the poll opens on its results.
        page = openFromNotification("502");
        ((RadioButton) page.findViewById(122)).performClick();
        // Votes Non (answer 122) through the form.
        page.findViewById(R.id.BtnSondage).performClick();
        // Waiting for the chart ensures the vote has reached the server before the page is
        // reopened.
        chart(page);
        page = openFromNotification("502");
        data = chart(page).getData();
        // Reopened by the same device, the page goes straight to the chart. Non at index 1 now
        // holds 6 of 21 votes, 100 * 6 / 21 ≈ 28.57 percent.
        assertEquals(100f * 6 / 21, value(data, 1), 0.01f);
    }

    @Test
    public void voteErrorStatusClosesTheProgressAndSaysTheVoteIsUnavailable() {
        TestSupport.startServer();
        // Makes the server answer postResultSondage with status 500.
        System.setProperty(StandInServer.FAIL_PROPERTY, "500 postResultSondage");
        View page = openFromNotification("502");
        ((RadioButton) page.findViewById(121)).performClick();
        page.findViewById(R.id.BtnSondage).performClick();
        // Right after the tap, the latest dialog is the progress dialog. Once the dialog titled
        // VOTE INDISPONIBLE appears, the progress dialog must have been dismissed.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        TestSupport.waitFor(() -> "VOTE INDISPONIBLE".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertFalse(progress.isShowing());
    }

    @Test
    public void leavingTheScreenBeforeTheVoteAnswerArrives() {
        StandInServer server = TestSupport.startServer();
        TestSupport.launch(LoadingActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .putExtra("click_action", "OPEN_AFFICHE").putExtra("id", "502").putExtra("type", "post"));
        // Built through an ActivityController rather than TestSupport.launch, so the test can
        // drive the lifecycle down to destroy.
        ActivityController<AfficheActivity> screen = Robolectric.buildActivity(AfficheActivity.class, TestSupport.nextStarted()).setup();
        View page = shownPage(screen.get());
        ((RadioButton) page.findViewById(121)).performClick();
        page.findViewById(R.id.BtnSondage).performClick();
        // Tears the screen down while the vote request may still be in flight.
        screen.pause().stop().destroy();
        // The vote still reaches the server, taking answer 121 from 14 to 15.
        TestSupport.waitFor(() -> new JsonParser().parse(server.state()).getAsJsonObject()
                .getAsJsonObject("votes").getAsJsonObject("12").get("121").getAsInt() == 15);
        // Runs whatever is still queued, so the handling of the answer on a destroyed screen
        // happens inside this test.
        TestSupport.settle();
    }
}
