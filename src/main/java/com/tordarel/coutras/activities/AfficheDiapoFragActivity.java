/*
 * Builds one article page. The image is loaded with Glide, the HTML title and body are rendered
 * with inline images through PicassoImageGetter and list tags through UlTagHandler, and a gallery
 * slideshow runs in a nested ViewPager. A Timer advances the slideshow every four seconds after a
 * two-second delay, and each step is posted to the UI thread; touching the slideshow cancels it. A
 * scroll listener keeps a bottom shadow visible until the body is scrolled to its end, and
 * onDestroyView cancels the timer and removes the listener.
 */
package com.tordarel.coutras.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.DiapoActuAdapter;
import com.tordarel.coutras.adapters.PopupMenuAfficheAdapter;
import com.tordarel.coutras.helper.UlTagHandler;
import com.tordarel.coutras.model.Gallery;
import com.tordarel.coutras.utils.PicassoImageGetter;
import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One page of the actualité pager, showing image, HTML title and body, and an auto-advancing
 * slideshow. The setters must be called before the view is created, because onCreateView reads the
 * fields directly; the fields are saved with the fragment's state, so a fragment recreated by the
 * system (rotation, restore) gets them back.
 */
public class AfficheDiapoFragActivity extends Fragment {

    private String title,content,lien,img;
    ImageView ivAffiche;
    TextView txTitleAffiche,txContentAffiche;
    private RelativeLayout rlMenuPopup,btnMenuPopup;
    ListView listViewMenuPopup;
    private DiapoActuAdapter diapoActuAdapter;
    private PopupMenuAfficheAdapter popupMenuAfficheAdapter;
    private int id;
    private ScrollView scrollAfficheDiapo;
    private boolean isScaled = false;

    private ViewPager viewPagerDiapo;
    private ImageView ivAddClose;
    private View bottomShadow;
    private Timer timer;
    /**
     * Index of the next slide to show; the timer task increments it and wraps it.
     */
    private int currentPage;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public void setImg(String img){this.img=img;}

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLien(String lien) {
        this.lien = lien;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDiapoActuAdapter(DiapoActuAdapter diapoActuAdapter) {
        this.diapoActuAdapter = diapoActuAdapter;
    }

    public void setPopupMenuAfficheAdapter(PopupMenuAfficheAdapter popupMenuAfficheAdapter) {
        this.popupMenuAfficheAdapter = popupMenuAfficheAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            img = savedInstanceState.getString("img");
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            lien = savedInstanceState.getString("lien");
            id = savedInstanceState.getInt("id");
            // The slideshow adapter is rebuilt from the gallery list saved in onSaveInstanceState.
            diapoActuAdapter = new DiapoActuAdapter(getContext(), savedInstanceState.<Gallery>getParcelableArrayList("galleries"));
        }
    }

    @Override
    @Nullable
    public  View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable  Bundle savedInstanceState)  {

        View rootView = inflater.inflate(R.layout.affiche_diapo_fragment, container,false);

        ivAffiche = (ImageView) rootView.findViewById(R.id.IvAffiche);
        txTitleAffiche = (TextView) rootView.findViewById(R.id.TxTitleAffiche);
        txContentAffiche = (TextView) rootView.findViewById(R.id.TxContentAffiche);
        viewPagerDiapo = (ViewPager) rootView.findViewById(R.id.view_pager_diapo);
        scrollAfficheDiapo = (ScrollView) rootView.findViewById(R.id.scrollAfficheDiapo);
        bottomShadow = rootView.findViewById(R.id.bottomShadow);

        // onDestroyView removes this listener again.
        scrollAfficheDiapo.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollAfficheDiapo != null) {
                    // The scroll view counts as at the bottom when its child's bottom edge is no
                    // lower than the visible height plus the scroll offset. For example, with a
                    // child bottom of 1500, a height of 1000 and scrollY 500, the test gives 1500
                    // ≤ 1500 and the shadow is hidden.
                    if ((scrollAfficheDiapo.getChildAt(0).getBottom()) <= (scrollAfficheDiapo.getHeight() + scrollAfficheDiapo.getScrollY())) {
                        //scrollview is at bottom
                        bottomShadow.setVisibility(View.INVISIBLE);
                    }else {
                        //scrollview is not at bottom
                        bottomShadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Glide loads the image asynchronously into ivAffiche, scaled with fitCenter.
        Glide.with(getContext()).load(this.img).fitCenter().into(ivAffiche);

        Html.ImageGetter imageGetter = new PicassoImageGetter(txContentAffiche,getContext());

        // Html.fromHtml throws on a null string, so title and content must be set (or restored)
        // before this runs.
        txTitleAffiche.setText(Html.fromHtml(this.title));
        txContentAffiche.setText(Html.fromHtml(this.content, imageGetter, new UlTagHandler()));
        // LinkMovementMethod makes the links in the rendered HTML clickable, and they are coloured
        // blue.
        txContentAffiche.setMovementMethod(LinkMovementMethod.getInstance());
        txContentAffiche.setLinkTextColor(Color.BLUE);

        //********** Set Diapo ***************
        viewPagerDiapo.setAdapter(diapoActuAdapter);

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps around after the last slide. With 3 slides, currentPage goes
                        // 0→1→2→3 while slides 0, 1 and 2 are shown; then 3 equals the count, so
                        // slide 0 is shown and currentPage is set to 1, which continues the cycle
                        // at slide 1.
                        if(currentPage == viewPagerDiapo.getAdapter().getCount()){
                            currentPage = 1;
                            viewPagerDiapo.setCurrentItem(0);
                        } else {
                            viewPagerDiapo.setCurrentItem(currentPage++,true);
                        }
                    }
                });
            }
        }, 2000,4000);

        viewPagerDiapo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // One touch ends autoplay for the life of this view, because a cancelled Timer
                // cannot be rescheduled; a new timer is created only in the next onCreateView.
                timer.cancel();
                // Returning false leaves the touch to the ViewPager, so manual swiping still
                // works.
                return false;
            }
        });
        //*********** End Diapo *******************

        return rootView;

        }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("img", img);
        outState.putString("title", title);
        outState.putString("content", content);
        outState.putString("lien", lien);
        outState.putInt("id", id);
        // The adapter's gallery list is saved so that onCreate can rebuild the slideshow after
        // recreation.
        outState.putParcelableArrayList("galleries", diapoActuAdapter.getGalleriesList());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer here stops the slideshow task from reaching viewPagerDiapo after
        // the view is destroyed.
        timer.cancel();
        scrollAfficheDiapo.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }
}
