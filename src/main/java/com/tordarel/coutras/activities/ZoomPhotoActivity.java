/*
 * Shows one photo full screen. The caller passes the photo's path or URL as the "EXTRA_PHOTO"
 * string extra, and Glide loads it into ivZoomPhoto. The close button leaves the screen the same
 * way the back key does.
 */
package com.tordarel.coutras.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.bumptech.glide.Glide;

public class ZoomPhotoActivity extends AppCompatActivity {

    @BindView(R.id.ivZoomPhoto)
    ImageView ivZoomPhoto;
    @BindView(R.id.btnCloseZoomPhoto)
    RelativeLayout btnCloseZoomPhoto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pblm_dtl_zoomphoto);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        String pathPhoto = intent.getStringExtra("EXTRA_PHOTO");
        Glide.with(this).load(pathPhoto).into(ivZoomPhoto);
        btnCloseZoomPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed uses the default behaviour, which finishes this
                // activity and returns to the caller.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
