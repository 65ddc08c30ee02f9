/*
 * Shows the user's quick-access shortcuts as tiles in a RecyclerView, gives each tile a colour and
 * icon from its type, and opens the matching screen when a tile is tapped. A long press puts every
 * tile into an edit mode where tiles shake, show a close button and start a drag on touch. In edit
 * mode, moves and removals only change the in-memory list until btnValid is pressed, which
 * rewrites the stored shortcuts through AccesRapideManager in the new order. The add tile
 * rlItemAdd gets its layout rules recomputed from the list size on each bind and each removal. A
 * "category" tile fetches the category with Retrofit in getCategory, then fetches any poll entries
 * in getSondage. The fields categList, TitleFav, categIdFav and the poll counters carry state from
 * the tap through these callbacks until the next screen is started.
 */
package com.tordarel.coutras.adapters;

import android.animation.LayoutTransition;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.activities.ActualitesActivity;
import com.tordarel.coutras.activities.AfficheActivity;
import com.tordarel.coutras.activities.AgendaActivity;
import com.tordarel.coutras.activities.AlbumActivity;
import com.tordarel.coutras.activities.AnnuaireActivity;
import com.tordarel.coutras.activities.ResaSalleActivity;
import com.tordarel.coutras.activities.CRActivity;
import com.tordarel.coutras.activities.CategoryActivity;
import com.tordarel.coutras.activities.CommissionsActivity;
import com.tordarel.coutras.activities.EluActivity;
import com.tordarel.coutras.activities.MeteoActivity;
import com.tordarel.coutras.databaseManager.AccesRapideManager;
import com.tordarel.coutras.helper.ItemTouchHelperAdapter;
import com.tordarel.coutras.helper.ItemTouchHelperViewHolder;
import com.tordarel.coutras.helper.OnStartDragListener;
import com.tordarel.coutras.interfaces.CategoryService;
import com.tordarel.coutras.interfaces.SondageService;
import com.tordarel.coutras.model.AccesRapide;
import com.tordarel.coutras.model.Category;
import com.tordarel.coutras.model.Sondage;
import com.tordarel.coutras.utils.Colors;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ItemTouchHelperAdapter so drag and dismiss events from the touch helper arrive in
 * onItemMove and onItemDismiss, which change the same list the tiles are bound from.
 */
public class AccesRapideAdapter extends RecyclerView.Adapter<AccesRapideAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    /**
     * The caller's list is held by reference, so onItemMove, onItemDismiss and the close button
     * reorder or shrink that same list. Its order at the moment btnValid is pressed becomes the
     * stored order.
     */
    private List<AccesRapide> accesRapides;
    private AccesRapideManager accesRapideManager;

    /**
     * Filled from the tapped shortcut in the item click handler. TitleFav and categIdFav are read
     * later by the asynchronous category and poll callbacks, so a second tap before those
     * callbacks run replaces the values they use.
     */
    private String categFav, UrlFav, TitleFav;
    /**
     * Highest position that has already been shaken from onBindViewHolder. Starting at -1 lets
     * position 0 qualify, and nothing in this class lowers it again.
     */
    private int lastPosition = -1;
    private int categIdFav;
    /**
     * Holder returned by the latest onCreateViewHolder call. The network callbacks use its view's
     * context to start the next screen, since they have no holder of their own.
     */
    private ItemViewHolder itemViewHolder;

    private Context context;
    /**
     * Passed unchanged as intent extras to MeteoActivity when a weather tile is tapped.
     */
    private Bundle bundleMeteo;

    /**
     * Both services are created on each tap of a category tile and must exist before getCategory
     * or getSondage runs.
     */
    private CategoryService categApi;
    private SondageService sondApi;
    /**
     * Rebuilt by each category response. getSondage answers look entries up here by container id,
     * so it has to be the list from the same tap.
     */
    private ArrayList<Category> categList;

    /**
     * True when the current category response had at least one yop_poll entry. It tells
     * getCategory to leave opening the screen to getSondage.
     */
    private boolean hasSondage;
    // Poll answers still awaited for the tapped category: the screen opens at the last one, and
    // only when at least one poll has answered.
    private int sondagesEnAttente;
    /**
     * Set once any poll response has been handled for the current category, so a poll that fails
     * later can still reach the opening step.
     */
    private boolean sondageRecu;

    /**
     * Told on touch-down in edit mode, so a drag starts without waiting for a long press.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * Hidden outside edit mode. Its visibility is the switch the bind and attach code test to
     * decide whether tiles are being edited.
     */
    private Button btnValid;
    /**
     * Add tile whose RelativeLayout rules are rewritten from the list size. It is disabled while
     * edit mode is shown.
     */
    private RelativeLayout rlItemAdd;

    /**
     * The context is used for resources, for the device id sent with polls, and for the manager.
     * The list and the two views belong to the caller and are changed in place.
     */
    public AccesRapideAdapter(Context context ,OnStartDragListener dragStartListener, List<AccesRapide> accesRapides, Button btnValid, Bundle bundleMeteo, RelativeLayout rlItemAdd) {
        accesRapideManager = new AccesRapideManager(context);
        this.accesRapides = new ArrayList<>();
        mDragStartListener = dragStartListener;
        this.accesRapides = accesRapides;
        this.btnValid = btnValid;
        this.context = context;
        this.bundleMeteo = bundleMeteo;
        this.rlItemAdd = rlItemAdd;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_accesrapides_item, parent,false);

        view.setTag(itemViewHolder);
        // The field is overwritten on every creation, so it always points at the newest holder.
        itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    /**
     * Defers to the base class, so items have no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Defers to the base class, so every tile shares one view type and one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.item.clearAnimation();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // setOnLongClickListener in onBindViewHolder also makes the view long-clickable, so after
        // a bind this test in practice turns on whether btnValid is visible.
        if(holder.item.isLongClickable() && btnValid.getVisibility() == View.VISIBLE) {
            Animation vibrateAnimation = AnimationUtils.loadAnimation(holder.item.getContext(), R.anim.shake_btn);
            vibrateAnimation.setFillAfter(true);
            holder.item.startAnimation(vibrateAnimation);
        }
    }

    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // The manager is opened on each bind so that the save listener on btnValid can write
        // through it.
        this.accesRapideManager.open();

        // The add tile's placement follows the size of the list. An odd size aligns it to the
        // recycler's end and bottom edges, a nonzero even size puts it below the recycler at its
        // start, and zero puts it below at the parent's start. For example, 3 shortcuts take the
        // odd branch and 4 take the below-and-align-start branch.
        if (accesRapides.size() % 2 == 0) {
            if(accesRapides.size() == 0) {

                // Rules unwanted in this case are passed 0, which clears them; the same params
                // object keeps rules from earlier placements.
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) rlItemAdd.getLayoutParams());
                params.addRule(RelativeLayout.BELOW, R.id.recyclerViewAccesRapide);
                params.addRule(RelativeLayout.ALIGN_END, 0);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                // ALIGN_PARENT_START is an on/off rule, so any non-zero value, here an id, simply
                // turns it on.
                params.addRule(RelativeLayout.ALIGN_PARENT_START, R.id.rlContent);
                params.addRule(RelativeLayout.ALIGN_START, 0);
                // Integer resources are multiplied by the system display density to get pixels,
                // and the int cast drops fractions. For example, 16 at density 2.0 gives 32 px,
                // and 15 at density 1.5 gives 22 px.
                int marginstart = (int) (context.getResources().getInteger(R.integer.margin_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                int marginbottom = (int) (context.getResources().getInteger(R.integer.marginStart_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                int margintop = (int) (context.getResources().getInteger(R.integer.marginTop_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                params.setMargins(marginstart, margintop, 0, marginbottom);
                rlItemAdd.setLayoutParams(params);

            }else{
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) rlItemAdd.getLayoutParams());
                params.addRule(RelativeLayout.BELOW, R.id.recyclerViewAccesRapide);
                params.addRule(RelativeLayout.ALIGN_END, 0);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                params.addRule(RelativeLayout.ALIGN_START, R.id.recyclerViewAccesRapide);
                int marginstart = (int) (context.getResources().getInteger(R.integer.marginStart_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                int marginbottom = (int) (context.getResources().getInteger(R.integer.marginBottom_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                int margintop = (int) (context.getResources().getInteger(R.integer.marginTop_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                params.setMargins(marginstart, margintop, 0, marginbottom);
                rlItemAdd.setLayoutParams(params);
            }

        }else{
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) rlItemAdd.getLayoutParams());
            // BELOW is cleared here because an earlier even-size bind may have set it on these
            // shared params.
            params.addRule(RelativeLayout.BELOW, 0);
            params.addRule(RelativeLayout.ALIGN_END, R.id.recyclerViewAccesRapide);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.recyclerViewAccesRapide);
            params.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
            params.addRule(RelativeLayout.ALIGN_START, 0);
            int marginend = (int) (context.getResources().getInteger(R.integer.marginEnd_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
            int marginbottom = (int) (context.getResources().getInteger(R.integer.marginBottom_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
            params.setMargins(0, 0, marginend, marginbottom);
            rlItemAdd.setLayoutParams(params);
        }

        // The title and the styling below are set on every bind because holders are recycled
        // between positions.
        holder.textView.setText(accesRapides.get(position).getTitre());

        // Types without a case here, such as "page-resa", keep the background and icon already on
        // the recycled view or in the layout.
        switch (accesRapides.get(position).getType()){
            case "page-a-la-une":
                holder.item.setBackgroundResource(R.color.SecondColor);
                holder.ivFav.setImageResource(R.drawable.ic_actualite);
                break;
            case "page-agenda":
                holder.item.setBackgroundResource(R.color.ThirdColor);
                holder.ivFav.setImageResource(R.drawable.ic_agenda);
                break;
            case "page-meteo":
                holder.item.setBackgroundResource(R.color.mainColor);
                holder.ivFav.setImageResource(R.drawable.ic_meteo);
                break;
            case "page-elus":
                // These tiles all use mainColor shaded through Colors.darker, with a different
                // factor for each type.
                holder.item.setBackgroundColor(Colors.darker(ContextCompat.getColor(context, R.color.mainColor), 0.8f));
                holder.ivFav.setImageResource(R.drawable.ic_comissions);
                break;
            case "page-cr":
                holder.item.setBackgroundColor(Colors.darker(ContextCompat.getColor(context, R.color.mainColor), 0.3f));
                holder.ivFav.setImageResource(R.drawable.ic_resasalles);
                break;
            case "page-commissions":
                holder.item.setBackgroundColor(Colors.darker(ContextCompat.getColor(context, R.color.mainColor), 1.2f));
                holder.ivFav.setImageResource(R.drawable.ic_comissions);
                break;
            case  "page-albums":
                holder.item.setBackgroundColor(Colors.darker(ContextCompat.getColor(context, R.color.mainColor), 0.4f));
                holder.ivFav.setImageResource(R.drawable.ic_album);
                break;
            case  "page-annuaire":
                holder.item.setBackgroundColor(Colors.darker(ContextCompat.getColor(context, R.color.mainColor), 0.7f));
                holder.ivFav.setImageResource(R.drawable.ic_annuaire);
                break;
            case  "category":
                holder.item.setBackgroundColor(Colors.darker(ContextCompat.getColor(context, R.color.mainColor), 0.6f));
                holder.ivFav.setImageResource(R.drawable.ic_actualite);
                break;
            case  "custom":
                // The URL is lower-cased before the substring tests, so "FaceBook" in any case
                // gets the Facebook colour and icon. "facebook" is tested before "twitter", so a
                // URL holding both words is styled as Facebook.
                if(accesRapides.get(position).getUrl().toLowerCase().contains("facebook")){
                    holder.item.setBackgroundResource(R.color.colorFb);
                    holder.ivFav.setImageResource(R.drawable.ic_facebook);
                }else if(accesRapides.get(position).getUrl().toLowerCase().contains("twitter")){
                    holder.item.setBackgroundResource(R.color.colorTwitter);
                    holder.ivFav.setImageResource(R.drawable.ic_twitter);
                }else{
                    holder.item.setBackgroundColor(Colors.darker(ContextCompat
                            .getColor(context, R.color.mainColor), 0.7f));
                    holder.ivFav.setImageResource(R.drawable.ic_actualite);
                }
                break;
        }

        // The long press enters edit mode for every tile. notifyDataSetChanged only schedules the
        // rebind, which runs after this handler has made btnValid visible, so the bind code then
        // shows close buttons and drag handling.
        holder.item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                holder.item.setLongClickable(true);
                notifyDataSetChanged();
                // btnValid is stretched to full width with start, end and bottom margins, scaled
                // by density as elsewhere.
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) btnValid.getLayoutParams());
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                int marginbottom = (int) (context.getResources().getInteger(R.integer.marginBottom_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                int marginend = (int) (context.getResources().getInteger(R.integer.marginEnd_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                int marginstart = (int) (context.getResources().getInteger(R.integer.marginStart_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                params.setMargins(marginstart, 0, marginend, marginbottom);
                btnValid.setLayoutParams(params);
                btnValid.setVisibility(View.VISIBLE);

                // The save listener is attached again on each long press. It uses only adapter
                // fields, so the result is the same whichever tile was pressed.
                btnValid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saving replaces the whole stored set: every row is deleted, then each
                        // list entry is written with ordre equal to its position plus one. After
                        // moving A to the end of [A, B, C], the stored order is B=1, C=2, A=3, and
                        // tiles removed in edit mode are no longer stored.
                        accesRapideManager.deleteAllAccesRapide();
                        for (int i = 0; i < accesRapides.size(); i++) {
                            accesRapides.get(i).setOrdre(i + 1);
                            accesRapideManager.addAccesRapide(accesRapides.get(i));
                        }
                        // Hiding btnValid and rebinding leaves edit mode, since the bind test
                        // reads its visibility.
                        btnValid.setVisibility(View.GONE);
                        rlItemAdd.setEnabled(true);
                        notifyDataSetChanged();
                    }
                });
                return true;
            }
        });

        // In edit mode this tile shows its close button and the add tile is disabled until the
        // save.
        if(holder.item.isLongClickable() && btnValid.getVisibility() == View.VISIBLE){
            holder.closeView.setVisibility(View.VISIBLE);
            rlItemAdd.setEnabled(false);
            // Shakes each position the first time it is bound beyond lastPosition.
            // onViewAttachedToWindow restarts the shake for views that scroll back.
            if(position > lastPosition) {
                Animation vibrateAnimation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.shake_btn);
                vibrateAnimation.setFillAfter(true);
                holder.itemView.startAnimation(vibrateAnimation);
                lastPosition = position;
            }

            // The listener returns false, so the touch is not consumed and the view's click and
            // long-click handling still receive it.
            holder.item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            mDragStartListener.onStartDrag(holder);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }else{
            // Outside edit mode the touch listener is removed, so touching a tile no longer starts
            // a drag.
            holder.closeView.setVisibility(View.GONE);
            holder.item.setOnTouchListener(null);
            rlItemAdd.setEnabled(true);
        }

        // Removal uses the holder's current adapter position, not the bound position, which goes
        // stale after earlier moves or removals.
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accesRapides.remove(holder.getAdapterPosition());

                // The add tile is placed by the same size rules as in the bind, now using the size
                // after removal. The CHANGING transition animates the move; for example, going
                // from 3 tiles to 2 moves it from the recycler's end edge to below the recycler.
                if (accesRapides.size() % 2 == 0) {
                    if(accesRapides.size() == 0) {
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) rlItemAdd.getLayoutParams());
                        params.addRule(RelativeLayout.BELOW, R.id.recyclerViewAccesRapide);
                        params.addRule(RelativeLayout.ALIGN_END, 0);
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_START, R.id.rlContent);
                        params.addRule(RelativeLayout.ALIGN_START, 0);
                        int marginstart = (int) (context.getResources().getInteger(R.integer.margin_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                        int marginbottom = (int) (context.getResources().getInteger(R.integer.marginBottom_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                        int margintop = (int) (context.getResources().getInteger(R.integer.marginTop_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                        params.setMargins(marginstart, margintop, 0, marginbottom);
                        rlItemAdd.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                        rlItemAdd.setLayoutParams(params);

                    }else{
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) rlItemAdd.getLayoutParams());
                        params.addRule(RelativeLayout.BELOW, R.id.recyclerViewAccesRapide);
                        params.addRule(RelativeLayout.ALIGN_END, 0);
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                        params.addRule(RelativeLayout.ALIGN_START, R.id.recyclerViewAccesRapide);
                        int marginstart = (int) (context.getResources().getInteger(R.integer.marginStart_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                        int marginbottom = (int) (context.getResources().getInteger(R.integer.marginBottom_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                        int margintop = (int) (context.getResources().getInteger(R.integer.marginTop_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                        params.setMargins(marginstart, margintop, 0, marginbottom);
                        rlItemAdd.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                        rlItemAdd.setLayoutParams(params);
                    }

                }else{
                    RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) rlItemAdd.getLayoutParams());
                    params.addRule(RelativeLayout.BELOW, 0);
                    params.addRule(RelativeLayout.ALIGN_END, R.id.recyclerViewAccesRapide);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.recyclerViewAccesRapide);
                    params.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                    params.addRule(RelativeLayout.ALIGN_START, 0);
                    int marginend = (int) (context.getResources()
                            .getInteger(R.integer.marginEnd_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                    int marginbottom = (int) (context.getResources()
                            .getInteger(R.integer.marginBottom_accesrapide)* Resources.getSystem().getDisplayMetrics().density);
                    params.setMargins(0, 0, marginend, marginbottom);
                    rlItemAdd.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    rlItemAdd.setLayoutParams(params);
                }
                // The removal is only in memory; it reaches storage when btnValid saves.
                notifyItemRemoved(holder.getAdapterPosition());
            }
        });

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped shortcut's type, object id, URL and title are copied into fields so
                // the category callbacks can still read them after this handler returns.
                categFav = accesRapides.get(holder.getAdapterPosition()).getType();
                categIdFav = accesRapides.get(holder.getAdapterPosition()).getObject_id();
                UrlFav = accesRapides.get(holder.getAdapterPosition()).getUrl();
                TitleFav = accesRapides.get(holder.getAdapterPosition()).getTitre();
                switch (categFav){
                    case "page-a-la-une":
                        Intent intentActu = new Intent(holder.itemView.getContext(), ActualitesActivity.class);
                        holder.itemView.getContext().startActivity(intentActu);
                        break;
                    case  "page-agenda":
                        Intent intentAgenda = new Intent(holder.itemView.getContext(), AgendaActivity.class);
                        holder.itemView.getContext().startActivity(intentAgenda);
                        break;
                    case  "page-meteo":
                        Intent intentMeteo = new Intent(holder.itemView.getContext(), MeteoActivity.class);
                        intentMeteo.putExtras(bundleMeteo);
                        holder.itemView.getContext().startActivity(intentMeteo);
                        break;
                    case "page-elus":
                        Intent intentElus = new Intent(holder.itemView.getContext(), EluActivity.class);
                        holder.itemView.getContext().startActivity(intentElus);
                        break;
                    case  "page-cr":
                        Intent intentCR = new Intent(holder.itemView.getContext(), CRActivity.class);
                        holder.itemView.getContext().startActivity(intentCR);
                        break;
                    case  "page-commissions":
                        Intent intentCommissions = new Intent(holder.itemView.getContext(),
                                CommissionsActivity.class);
                        holder.itemView.getContext().startActivity(intentCommissions);
                        break;
                    case  "page-albums":
                        Intent intentAlbums = new Intent(holder.itemView.getContext(), AlbumActivity.class);
                        holder.itemView.getContext().startActivity(intentAlbums);
                        break;
                    case  "page-annuaire":
                        Intent intentAnnuaire = new Intent(holder.itemView.getContext(), AnnuaireActivity.class);
                        holder.itemView.getContext().startActivity(intentAnnuaire);
                        break;
                    case  "page-resa":
                        Intent intentResa = new Intent(holder.itemView.getContext(), ResaSalleActivity.class);
                        holder.itemView.getContext().startActivity(intentResa);
                        break;
                    case  "category":
                        // A Retrofit instance is built on each category tap, with the base URL
                        // from resources and Gson conversion. The two services made from it are
                        // used by getCategory and then getSondage.
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(context.getResources().getString(R.string.urlWS))
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        categApi = retrofit.create(CategoryService.class);
                        sondApi = retrofit.create(SondageService.class);
                        // The category screen is opened later, from the network callbacks, not
                        // here.
                        getCategory(categIdFav);
                        break;
                    case  "custom":
                        // The custom URL is opened through ACTION_VIEW, so whichever app handles
                        // that link is started. A link without a scheme, or with no app to open
                        // it, opens nothing instead of crashing the app.
                        Uri urlFav = Uri.parse(UrlFav);
                        Intent intentCustom = new Intent(Intent.ACTION_VIEW, urlFav);
                        try {
                            holder.itemView.getContext().startActivity(intentCustom);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return accesRapides.size();
    }

    @Override
    public void onItemDismiss(int position) {
        accesRapides.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        AccesRapide accesRapide = accesRapides.remove(fromPosition);
        accesRapides.add(toPosition, accesRapide);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    /**
     * Holds the tile's title, icon, close button and root layout, each looked up once per created
     * view.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        public TextView textView;
        public ImageView ivFav;
        public ImageView closeView;
        public RelativeLayout item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            ivFav = (ImageView) itemView.findViewById(R.id.ivFav);
            closeView = (ImageView) itemView.findViewById(R.id.btnClose);
            item = (RelativeLayout) itemView.findViewById(R.id.item);

        }
        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.5f);
        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * Requests the category's entries, then either opens a screen at once or hands off to
     * getSondage for each poll entry. Without polls, exactly one entry opens AfficheActivity on
     * that entry at position 0. Any other count, including zero, opens CategoryActivity with the
     * tapped shortcut's id. Both screens receive TitleFav and the full list.
     */
    public void getCategory(int categid) {
        int nbdeb = 0;
        int nbAffiche = 10;
        // The request passes the category id together with the fixed values 0 and 10.
        Call<List<Category>> call = categApi.getCategory(categid, nbdeb, nbAffiche);
        call.enqueue(new Callback<List<Category>>() {

            @Override
            public void onResponse(@NonNull Call<List<Category>> call, @NonNull Response<List<Category>> response) {
                try {
                    List<Category> result = response.body();
                    // The new list is created before the null check, so a null body yields an
                    // empty list and leads to CategoryActivity.
                    categList = new ArrayList<>();
                    // The flags and the list are reset for each response. If the request fails,
                    // categList keeps whatever it held before.
                    hasSondage = false;
                    sondageRecu = false;

                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            // Each entry is copied into a new Category built from its getters.
                            categList.add(new Category(result.get(i).getId(), result.get(i).getTitre(), result
                                    .get(i).getImg(), result.get(i).getDetail(), result.get(i).getLien(), result
                                    .get(i).isContain_shortcode(), result.get(i).getType_shortcode(), result
                                    .get(i).getContainer_id()));
                        }

                        // When a poll shortcode is found, opening the screen is left to
                        // getSondage. A poll is requested for every matching entry, and the
                        // screen opens once, when the last of them has answered.
                        for (int j = 0; j < categList.size(); j++) {
                            // The null test guards the equals call for entries whose shortcode
                            // type is null.
                            if (categList.get(j).getType_shortcode() != null) {
                                if (categList.get(j).getType_shortcode().equals("yop_poll")) {
                                    hasSondage = true;
                                    // For example, two yop_poll entries raise the counter to 2 and
                                    // send two requests; only the answer that brings it back to 0
                                    // opens the screen.
                                    sondagesEnAttente++;
                                    getSondage(categList.get(j).getContainer_id());
                                }
                            }
                        }
                    }
                    if (!hasSondage) {
                        if (categList.size() == 1) {
                            Intent intent = new Intent(itemViewHolder.itemView.getContext(),
                                    AfficheActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("EXTRA_ID", categList.get(0).getId());
                            bundle.putString("EXTRA_TITLE", TitleFav);
                            bundle.putInt("EXTRA_POS", 0);
                            bundle.putParcelableArrayList("EXTRA_CATEG", categList);
                            intent.putExtras(bundle);
                            itemViewHolder.itemView.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(itemViewHolder.itemView.getContext(),
                                    CategoryActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("EXTRA_ID", categIdFav);
                            bundle.putString("EXTRA_TITLE", TitleFav);
                            bundle.putParcelableArrayList("EXTRA_CATEG", categList);
                            intent.putExtras(bundle);
                            itemViewHolder.itemView.getContext().startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while building the list or starting the screen is logged with
                    // the HTTP message and swallowed, so no screen opens.
                    Log.d("onResponse", "Error :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Category>> call, @NonNull Throwable t) {
                // On a transport failure only a log line is written: no screen opens, and the
                // flags and categList stay as they were.
                Log.d("OnFailure", t.toString());
            }
        });
    }

    /**
     * Fetches one poll by container id, sending the device's ANDROID_ID with it. It attaches the
     * result to the matching entries of categList, then the counting step decides whether to open
     * the screen.
     */
    public void getSondage(final int container_id) {
        String idAndroid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<Sondage> call = sondApi.getSondage(container_id, idAndroid);
        call.enqueue(new Callback<Sondage>() {
            @Override
            public void onResponse(@NonNull Call<Sondage> call, @NonNull Response<Sondage> response) {
                try {
                    Sondage result = response.body();
                    if (result != null) {
                        // Every entry with this container id and a yop_poll type is replaced by a
                        // copy carrying the poll, so two entries sharing a container both receive
                        // it.
                        for (int j = 0; j < categList.size(); j++) {
                            if (container_id == categList.get(j).getContainer_id() && categList.get(j)
                                    .getType_shortcode().equals("yop_poll")) {
                                categList.set(j, new Category(categList.get(j).getId(), categList.get(j).getTitre(),
                                        categList.get(j).getImg(), categList.get(j).getDetail(), categList.get(j)
                                        .getLien(), categList.get(j).isContain_shortcode(), categList.get(j)
                                        .getType_shortcode(), categList.get(j).getContainer_id(), result));
                            }
                        }
                    }
                    // The screen is opened even when the body is null, but only by the last poll
                    // to answer. Entries without a poll result are passed on unchanged.
                    sondageRecu = true;
                    // With 2 polls pending, the first answer leaves 1 and returns; the second
                    // reaches 0 and goes on to open the screen.
                    if (--sondagesEnAttente > 0) return;
                    // Same choice of screen as in getCategory: one entry goes to AfficheActivity,
                    // any other count to CategoryActivity.
                    if (categList.size() == 1) {
                        Intent intent = new Intent(itemViewHolder.itemView.getContext(),
                                AfficheActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("EXTRA_ID", categList.get(0).getId());
                        bundle.putString("EXTRA_TITLE", TitleFav);
                        bundle.putInt("EXTRA_POS", 0);
                        bundle.putParcelableArrayList("EXTRA_CATEG", categList);
                        intent.putExtras(bundle);
                        itemViewHolder.itemView.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(itemViewHolder.itemView.getContext(),
                                CategoryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("EXTRA_ID", categIdFav);
                        bundle.putString("EXTRA_TITLE", TitleFav);
                        bundle.putParcelableArrayList("EXTRA_CATEG", categList);
                        intent.putExtras(bundle);
                        itemViewHolder.itemView.getContext().startActivity(intent);
                    }
                    Log.d("onResponse", "Réussii");
                } catch (Exception e) {
                    // Exceptions are logged with the HTTP message and swallowed.
                    Log.d("onResponse", "Error API Gallery :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Sondage> call, @NonNull Throwable t) {
                // For example, if both of two polls fail, the counter drops from 2 to 0 with
                // sondageRecu still false, so no screen opens. If the first succeeds and the
                // second fails, the synthetic null response takes the counter to 0 and the screen
                // opens with one poll attached.
                Log.d("onFailure", "API Sondage :" + t.toString());
                // Once another poll has answered, a failed poll counts as answered without a
                // result, so the last one to come still opens the screen.
                if (sondageRecu) onResponse(call, Response.<Sondage>success(null));
                else sondagesEnAttente--;
            }
        });
    }
}
