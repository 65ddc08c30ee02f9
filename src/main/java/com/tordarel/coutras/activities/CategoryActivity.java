/*
 * Shows a list of Category items handed over in the launching Intent rather than fetched. onCreate
 * sets up the drawer screen, reads the id, title and list from the extras, uses the title for the
 * toolbar and fills the ListView. A tapped row opens AfficheActivity with that row's id, its
 * position and the whole list. Back closes an open end drawer before it leaves the screen.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.CategoryAdapter;
import com.tordarel.coutras.model.Category;

import java.util.ArrayList;

public class CategoryActivity extends BaseActivity {

    @BindView(R.id.list_category) ListView listItem;
    ArrayList<Category> categList = new ArrayList<>();
    String categ;
    int categid;
    private Context mContext = this;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.category_activity, null, false);
        drawerLayout.addView(contentView, 0);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = (TextView)findViewById(R.id.toolbarTitle);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = (ImageView)findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.END))
                    drawerLayout.closeDrawer(Gravity.END);
                else
                    drawerLayout.openDrawer(Gravity.END);
            }
        });

        // The activity needs extras holding EXTRA_TITLE and EXTRA_CATEG. Without any extras the
        // bundle is null and this line throws.
        Bundle bundle = getIntent().getExtras();
        categid = bundle.getInt("EXTRA_ID");
        categ = bundle.getString("EXTRA_TITLE");
        txToolbar.setText(categ);
        // Replaces the empty initial list; a missing EXTRA_CATEG key gives null here.
        categList = bundle.getParcelableArrayList("EXTRA_CATEG");

        CategoryAdapter adapter = new CategoryAdapter(this, categList);
        listItem = (ListView) findViewById(R.id.list_category);
        listItem.setAdapter(adapter);
        listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getApplicationContext(), AfficheActivity.class);
                // The new bundle carries the clicked row's id, its position and the same list.
                // EXTRA_TITLE keeps the category title, not the row's own title.
                Bundle bundle = new Bundle();
                bundle.putInt("EXTRA_ID", categList.get(position).getId());
                bundle.putString("EXTRA_TITLE", categ);
                bundle.putInt("EXTRA_POS", position);
                bundle.putParcelableArrayList("EXTRA_CATEG", categList);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Goes straight to the superclass back handling, skipping this class's drawer check, then
     * plays the back transition.
     */
    public void ReturnHome(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // An open end drawer takes the back press; otherwise the activity goes back with the
        // reverse animation.
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END);
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
