/*
 * Shows one content item: a Glide-loaded image, an HTML title and an HTML body in a WebView, plus
 * an optional poll. When a poll question is present, onCreateView builds either checkboxes
 * (several answers allowed) or radio buttons from the answers, and wires a single vote button; a
 * closed poll shows the results chart straight away. Pressing the button opens a progress dialog
 * and calls postVote, which sends the chosen answer IDs through Retrofit. A successful reply
 * replaces the form with showChart; a failure or an empty choice closes the dialog and shows an
 * alert.
 */
package com.tordarel.coutras.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.PopupMenuAfficheAdapter;
import com.tordarel.coutras.interfaces.VoteService;
import com.tordarel.coutras.model.Reponses;
import com.tordarel.coutras.model.Resultat;
import com.tordarel.coutras.utils.Constants;
import com.tordarel.coutras.utils.MyWebViewClient;
import com.tordarel.coutras.utils.PicassoImageGetter;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fragment that shows one item: an image, an HTML title, HTML content in a WebView and, when a
 * poll question is set, either a vote form or a results chart. The setters must all be called
 * before the view is created, because onCreateView reads the fields once; the fields are saved with
 * the fragment's state, so a fragment recreated by the system (rotation, restore) gets them back.
 */
public class AfficheFragActivity extends Fragment {


    ListView listViewMenuPopup;
    TextView txContentAffiche;
    WebView wvContentAffiche;
    TextView txTitleAffiche, txQuestionAffiche;
    ImageView ivAffiche;
    Button btnSondage;
    RadioGroup rgSondage;
    private RelativeLayout rlMenuPopup;
    private RelativeLayout btnMenuPopup;
    CheckBox checkBox;
    LinearLayout llCBSondage;
    RelativeLayout rlSondageContent;
    RelativeLayout resultSondage, contentRbSondage;
    /**
     * IDs of the checked checkboxes, which are the answer IDs, in the order they were checked; in
     * multiple-answer mode this list is passed to postVote as it stands.
     */
    ArrayList<Integer> arrayIDCB = new ArrayList<>();
    /**
     * Holds the total of the last result read by showChart; in count mode it sets the chart's axis
     * maximum.
     */
    float total;
    ViewGroup rootView;
    private ScrollView scrollAffiche;
    private View bottomShadow;
    /**
     * show selects the chart scale: "percentages" gives bars from 0 to 100, any other value gives
     * raw vote counts. multipleRep equal to "yes" switches the form to checkboxes.
     */
    private String img, title, content, lien, questSondage, multipleRep, show, button;
    private ArrayList<Reponses> reponses;
    /**
     * When fini is true the poll is closed, so onCreateView draws the chart from resultats instead
     * of building the vote form.
     */
    private boolean fini, isScaled = false;
    private ArrayList<Resultat> resultats;
    /**
     * Both IDs are sent with every vote request.
     */
    private int idElem, poll_id;
    private PopupMenuAfficheAdapter popupMenuAfficheAdapter;
    private ProgressDialog mProgressDialog;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    VoteService voteService;

    public AfficheFragActivity() {

    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLien(String lien) {
        this.lien = lien;
    }

    public void setReponses(ArrayList<Reponses> reponses) {
        this.reponses = reponses;
    }

    public void setMultipleRep(String multipleRep) {
        this.multipleRep = multipleRep;
    }

    public void setQuestSondage(String questSondage) {
        this.questSondage = questSondage;
    }

    public void setIdElem(int idElem) {
        this.idElem = idElem;
    }

    public void setPoll_id(int poll_id) {
        this.poll_id = poll_id;
    }

    public void setFini(boolean fini) {
        this.fini = fini;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setResultats(ArrayList<Resultat> resultats) {
        this.resultats = resultats;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setPopupMenuAfficheAdapter(PopupMenuAfficheAdapter popupMenuAfficheAdapter) {
        this.popupMenuAfficheAdapter = popupMenuAfficheAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what the setters set before the fragment was recreated; each key must match the
        // one written in onSaveInstanceState. With no saved state the values from the setters are
        // kept.
        if (savedInstanceState != null) {
            img = savedInstanceState.getString("img");
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            lien = savedInstanceState.getString("lien");
            questSondage = savedInstanceState.getString("questSondage");
            reponses = savedInstanceState.getParcelableArrayList("reponses");
            multipleRep = savedInstanceState.getString("multipleRep");
            idElem = savedInstanceState.getInt("idElem");
            poll_id = savedInstanceState.getInt("poll_id");
            fini = savedInstanceState.getBoolean("fini");
            button = savedInstanceState.getString("button");
            resultats = savedInstanceState.getParcelableArrayList("resultats");
            show = savedInstanceState.getString("show");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.affiche_fragment, container, false);

        ivAffiche = (ImageView) rootView.findViewById(R.id.IvAffiche);
        txTitleAffiche = (TextView) rootView.findViewById(R.id.TxTitleAffiche);
        txQuestionAffiche = (TextView) rootView.findViewById(R.id.TxQuestionAffiche);
        txContentAffiche = (TextView) rootView.findViewById(R.id.TxContentAffiche);
        scrollAffiche = (ScrollView) rootView.findViewById(R.id.scrollAffiche);
        bottomShadow = rootView.findViewById(R.id.bottomShadow);

        rlSondageContent = (RelativeLayout) rootView.findViewById(R.id.Rl_sondage_content);
        rgSondage = (RadioGroup) rootView.findViewById(R.id.rgSondage);
        btnSondage = (Button) rootView.findViewById(R.id.BtnSondage);
        llCBSondage = (LinearLayout) rootView.findViewById(R.id.llCheckBoxSondage);
        resultSondage = (RelativeLayout) rootView.findViewById(R.id.resultSondage);
        contentRbSondage = (RelativeLayout) rootView.findViewById(R.id.contentSondage);
        wvContentAffiche = (WebView) rootView.findViewById(R.id.wvContentAffiche);


        // The bottom shadow is hidden once the end of the content is visible, and shown again
        // while more content remains below. onDestroyView removes the listener again.
        scrollAffiche.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(scrollAffiche != null) {
                    // The first child is the scrolled content; its bottom at or above the scroll
                    // offset plus the viewport height means the end is on screen. Example: child
                    // bottom 1500, height 800, scrollY 700 gives 1500 <= 1500, so the shadow
                    // hides.
                    if (scrollAffiche.getChildAt(0).getBottom() <= (scrollAffiche.getHeight() + scrollAffiche.getScrollY())) {
                        bottomShadow.setVisibility(View.INVISIBLE);
                    } else {
                        bottomShadow.setVisibility(View.VISIBLE);
                    }

                }
            }
        });


        // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
        Glide.with(getContext())
                .load(img).fitCenter()
                .into(ivAffiche);



        PicassoImageGetter imageGetter = new PicassoImageGetter
                (txContentAffiche, getContext());
        txTitleAffiche.setText(Html.fromHtml(title));


        // Links under /wp-content/ are made absolute with the site URL, because the WebView loads
        // the HTML with a null base URL and so cannot resolve relative links. The rewritten text
        // stays in content, which is what onSaveInstanceState stores.
        content = content.replace("<a href=\"/wp-content/", "<a href=\"" + getString(R.string.urlSite) + "/wp-content/");

        wvContentAffiche.getSettings().setJavaScriptEnabled(true);
        wvContentAffiche.clearFocus();
        wvContentAffiche.setWebViewClient(new MyWebViewClient());
        // The injected style keeps images inline and shrinks wide ones to the WebView width while
        // keeping their ratio.
        wvContentAffiche.loadDataWithBaseURL(null,"<style>img{display: inline;height: auto;max-width: 100%;}</style>" + content, "text/html", "utf-8", null);



        // A null question means the item has no poll, so the poll section is left as it is.
        if (questSondage != null) {
            rlSondageContent.setVisibility(View.VISIBLE);
            txQuestionAffiche.setText(questSondage);
            if (fini) {
                showChart(resultats);
            } else {
                // One control is created per answer. The multipleRep check and the button listener
                // run on every pass, so the listener set on the last pass is the one kept. With an
                // empty answer list no control is added and the button gets no listener here.
                for (final Reponses rep : reponses) {
                    if (multipleRep.equals("yes")) {
                        llCBSondage.setVisibility(View.VISIBLE);
                        btnSondage.setText(button);
                        checkBox = new CheckBox(getContext());
                        checkBox.setText(rep.getName());
                        // The view ID is the answer ID, so the listener below records answer IDs
                        // directly.
                        checkBox.setId(rep.getId());
                        llCBSondage.addView(checkBox);

                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    arrayIDCB.add(compoundButton.getId());
                                } else {
                                    // indexOf finds the position of the ID value first; passing
                                    // the int ID itself to remove would remove by position
                                    // instead.
                                    arrayIDCB.remove(arrayIDCB.indexOf(compoundButton.getId()));
                                }
                            }
                        });
                        btnSondage.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view) {
                                // The dialog is opened before postVote, which closes it again on a
                                // reply, on a failure, or when nothing is checked, as long as the
                                // fragment is still attached.
                                showDialog();
                                postVote(arrayIDCB);
                            }
                        });
                    } else {
                        rgSondage.setVisibility(View.VISIBLE);
                        RadioButton radioButton = new RadioButton(getContext());

                        RelativeLayout.LayoutParams layoutParams = new
                                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        radioButton.setLayoutParams(layoutParams);
                        radioButton.setText(rep.getName());
                        radioButton.setId(rep.getId());
                        rgSondage.addView(radioButton);
                        btnSondage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This is the checked button's view ID, which was set to its
                                // answer ID.
                                int idRB = rgSondage.getCheckedRadioButtonId();

                                ArrayList<Integer> arrayID = new ArrayList<>();
                                // -1 means no answer is checked
                                if (idRB != -1) {
                                    arrayID.add(idRB);
                                }

                                showDialog();
                                postVote(arrayID);

                            }
                        });
                    }
                }
            }
        }
        return rootView;

    }

    /**
     * Sends the chosen answer IDs for poll_id and idElem, together with the local address and the
     * device's ANDROID_ID, and expects the updated results list back. Each call builds a new
     * Retrofit instance over the shared client in Constants. An empty list is never sent; it only
     * closes the progress dialog and asks for at least one answer.
     */
    public void postVote(ArrayList<Integer> votes) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        // May be null when no non-loopback address exists or the interfaces cannot be listed; it
        // is passed on unchanged.
        String ipAdress = getLocalIpAddress();
        JSONArray JSONVotes = new JSONArray();

        if (votes.size() != 0) {

            // Copies the IDs into a JSON array, for example [4, 7], the type the vote service
            // method takes.
            for(int i = 0; i < votes.size(); i++){
                JSONVotes.put(votes.get(i));
            }
            // The device's ANDROID_ID is sent as the token.
            String token = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            voteService = retrofit.create(VoteService.class);
            // enqueue runs the request off the main thread and delivers the callbacks on it, so
            // they can update views and dialogs.
            voteService.postVote(JSONVotes, ipAdress, poll_id, token, idElem).enqueue(new Callback<List<Resultat>>() {
                @Override
                public void onResponse(@NonNull Call<List<Resultat>> call, @NonNull Response<List<Resultat>> response) {
                    // Nothing to show once the fragment has left its screen.
                    if (getContext() == null) return;
                    // A non-2xx response closes the progress dialog and shows the "vote
                    // unavailable" alert, as a transport failure does.
                    if (response.isSuccessful()) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // The body can be null even on success; then the dialog is closed but the
                        // form stays.
                        List<Resultat> results = response.body();
                        if (results != null) {
                            showChart(results);
                        }
                    } else {
                        hideDialog();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<Resultat>> call, @NonNull Throwable t) {
                    if (getContext() == null) return;
                    hideDialog();

                    Log.d("ONFAIILL", "" + t.getMessage());
                }
            });
        } else {
            // Closes the dialog that the vote button opened just before calling here.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Veuillez sélectionner au moins une réponse.")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    })
                    .setCancelable(false)
                    .create();
            builder.show();
        }
    }


    /**
     * Hides the answer form and the vote button, then adds a new horizontal bar chart to
     * resultSondage with one bar per result, sized at 30 dp per result. If any result has a total
     * of 0, the chart is taken out and a finished, no-result message is shown instead, at 100 dp
     * high. Each call adds new views to resultSondage without removing earlier ones.
     */
    public void showChart(List<Resultat> results) {

        boolean noVotes = false;

        contentRbSondage.setVisibility(View.GONE);
        btnSondage.setVisibility(View.GONE);

        HorizontalBarChart barChart = new HorizontalBarChart(getContext());

        resultSondage.addView(barChart);
        resultSondage.setVisibility(View.VISIBLE);
        ArrayList<BarEntry> yvalues = new ArrayList<>();
        // Example: 4 results give 120 dp; at density 2.0 that is (int)(240 + 0.5) = 240 px, where
        // the +0.5f rounds to the nearest pixel.
        int dp = results.size() * 30;
        ArrayList<String> xVals = new ArrayList<String>();

        float scale = getContext().getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        resultSondage.getLayoutParams().height = pixels;

        float percent;

        for (int i = 0; i < results.size(); i++) {
            // A single zero total is enough to switch to the message.
            if (results.get(i).getTotal() == 0) {
                noVotes = true;
            }
            // Example in percentage mode: 3 votes out of a total of 12 give 100 * 3 / 12 = 25.
            if (show.equals("percentages")) {
                // This divides by the total, so with a total of 0 the value is not finite. That
                // case is caught by noVotes.
                percent = (100.0f * results.get(i).getNbvote()) / results.get(i).getTotal();

            } else {
                percent = results.get(i).getNbvote();
            }
            // Each pass overwrites total, so after the loop it holds the last result's total.
            total = results.get(i).getTotal();
            // BarEntry takes the value and then the x index, which pairs the bar with the label at
            // the same index in xVals.
            yvalues.add(new BarEntry(percent, i));
            xVals.add(results.get(i).getName());
        }

        if (noVotes) {
            // The chart leaves the layout; the code below still fills it with data, but it is no
            // longer displayed.
            resultSondage.removeView(barChart);

            TextView noresult = new TextView(getContext());
            noresult.setText("Sondage Terminé");
            noresult.setTextSize(18);
            // The fixed ID lets the second text be placed below this one.
            noresult.setId(R.id.noresult);
            noresult.setTextColor(getResources().getColor(R.color.mainColor));

            resultSondage.addView(noresult);
            // The cast holds because addView gave the view its parent's default params, which are
            // RelativeLayout params.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) noresult.getLayoutParams();
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            noresult.setLayoutParams(params1);

            TextView noresult2 = new TextView(getContext());
            noresult2.setText("Aucun résultat");
            noresult2.setTextColor(getResources().getColor(R.color.black));
            noresult2.setTextSize(15);
            resultSondage.addView(noresult2);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noresult2.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.BELOW, R.id.noresult);
            noresult2.setLayoutParams(params);

            int pixel = (int) (100 * scale + 0.5f);
            resultSondage.getLayoutParams().height = pixel;
        }
        Log.d("yValues", "" + yvalues);

        BarDataSet dataSet = new BarDataSet(yvalues, "Votes");
        BarData data = new BarData(xVals, dataSet);
        dataSet.setColor(getContext().getResources().getColor(R.color.mainColor));

        // In percentage mode the value axis ends at 100; otherwise it ends at the total, so a bar
        // holding every vote fills the width.
        if (show.equals("percentages")) {
            barChart.getAxisLeft().setAxisMaxValue(100);
            data.setValueFormatter(new PercentFormatter());
        } else {

            barChart.getAxisLeft().setAxisMaxValue(total);
            data.setValueFormatter(new LargeValueFormatter());
        }


        barChart.setData(data);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getXAxis().setTextSize(15);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setEnabled(true);
        barChart.animateXY(1000, 1000);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setGridBackgroundColor(Color.TRANSPARENT);
        barChart.getLegend().setEnabled(false);
        barChart.setDescription("");
        // Touch, zoom and highlight are all turned off here, so the chart only displays values.
        barChart.setPinchZoom(false);
        barChart.setTouchEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setHighlightEnabled(false);
        data.setValueTextSize(13);
        data.setValueTextColor(Color.BLACK);


    }

    /**
     * Each call creates a new indeterminate, non-cancelable progress dialog and stores it in
     * mProgressDialog, so later dismiss calls act on the most recent one.
     */
    public void showDialog() {
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Chargement...");
        if (mProgressDialog != null) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

        }
    }

    /**
     * Used when the vote fails (network or error status). It closes the progress dialog, then
     * shows the "vote unavailable" alert.
     */
    public void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("VOTE INDISPONIBLE")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .create();
        builder.show();
    }

    /**
     * Walks every network interface and each of its addresses in the order the platform gives
     * them, so the result may be IPv4 or IPv6. Returns null when no such address is found or the
     * interfaces cannot be listed.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // first address that is not a loopback address
                    if (!inetAddress.isLoopbackAddress()) {
                        // The address in its usual text form (dotted for IPv4).
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("EXCEPTION ", e.toString());
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Each key here must match the one read back in onCreate. The adapter and the views are
        // not saved.
        super.onSaveInstanceState(outState);
        outState.putString("img", img);
        outState.putString("title", title);
        outState.putString("content", content);
        outState.putString("lien", lien);
        outState.putString("questSondage", questSondage);
        outState.putParcelableArrayList("reponses", reponses);
        outState.putString("multipleRep", multipleRep);
        outState.putInt("idElem", idElem);
        outState.putInt("poll_id", poll_id);
        outState.putBoolean("fini", fini);
        outState.putString("button", button);
        outState.putParcelableArrayList("resultats", resultats);
        outState.putString("show", show);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in onCreateView so it stops running for, and holding on to,
        // the destroyed view.
        scrollAffiche.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }
}
