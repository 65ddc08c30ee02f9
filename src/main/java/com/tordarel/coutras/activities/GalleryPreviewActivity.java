/*
 * Shows a swipeable preview of gallery items. onCreate binds the views and reads the list and
 * start index from the launching intent's extras. It gives the list to a GalleryPreviewAdapter on
 * the ViewPager and jumps to that index. The user leaves through the close icon, the back key or
 * ReturnHome; only the last two play the back slide animation.
 */
package com.tordarel.coutras.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.GalleryPreviewAdapter;
import com.tordarel.coutras.model.Gallery;

import java.util.ArrayList;

public class GalleryPreviewActivity extends AppCompatActivity {

    GalleryPreviewAdapter galleryPreviewAdapter;

    public ArrayList<Gallery> galleryList = new ArrayList<>();
    int pos;
    @BindView(R.id.view_pager_gallery_preview)
    ViewPager viewPager;
    @BindView(R.id.closePreview)
    ImageView closePreview;
    @BindView(R.id.rlGalleryPreview)
    RelativeLayout rlGalleryPreview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_preview_activity);
        // Binding has to follow setContentView, because the bound views are looked up in the
        // layout inflated there.
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        galleryList = bundle.getParcelableArrayList("EXTRA_LIST");
        pos = bundle.getInt("pos");

        galleryPreviewAdapter = new GalleryPreviewAdapter(getApplicationContext(), galleryList);
        viewPager.setAdapter(galleryPreviewAdapter);
        // This runs after setAdapter so the pager already has pages to move to; for example, pos 2
        // opens the third item of galleryList.
        viewPager.setCurrentItem(pos);
        closePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This calls the inherited back behaviour directly, so the close icon skips the
                // override below and its back animation.
                GalleryPreviewActivity.super.onBackPressed();
            }
        });

    }

    public void ReturnHome(View view)
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
