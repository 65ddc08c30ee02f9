/*
 * A fragment that inflates a list layout and builds a Retrofit client from the urlWS string with
 * Gson conversion. As soon as its view exists, it asks AnnuaireService for entries. The
 * asynchronous reply fills listAnnuaires, which then backs an AnnuaireAdapter on the ListView.
 * Tapping a row opens DetailAnnuaireActivity with that entry's id. The response callback and the
 * click handler share listAnnuaires, so row positions line up with list indexes.
 */
package com.tordarel.coutras.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.AnnuaireAdapter;
import com.tordarel.coutras.interfaces.AnnuaireService;
import com.tordarel.coutras.model.Annuaire;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListAnnuaireFragActivity extends Fragment {

    //attributs de listAnnuaire (vue de la liste des annuaires / en fragment)
    private ArrayList<Annuaire> listAnnuaires;
    private AnnuaireService annuaireApi;

    ListView listItem;

    public ListAnnuaireFragActivity(){
        // The list starts empty and is created once per fragment instance; each successful
        // response empties it and fills it again, so a view made again does not double the rows.
        listAnnuaires=new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.carte_liste_annuaire_fragment,container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // listItem must be set before getAnnuaires runs, because the response callback places the
        // adapter on it.
        listItem=(ListView)view.findViewById(R.id.list_annuaire);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //liaison avec le service
        annuaireApi = retrofit.create(AnnuaireService.class);

        // The request goes out only after annuaireApi is created above; an earlier call would find
        // the service field still null.
        getAnnuaires();
    }
    //méthode de liaison avec le service, récupérant la liste des annuaires
    public void getAnnuaires()
    {
        // Asks for one fixed range by passing nbDeb 0 and nbAffiche 10 as they are; no other range
        // is requested anywhere in this fragment.
        int nbDeb=0, nbAffiche=10;

        Call<List<Annuaire>> call= annuaireApi.getAnnuaires(nbDeb, nbAffiche);

        call.enqueue(new Callback<List<Annuaire>>() {
            @Override
            public void onResponse(Call<List<Annuaire>> call, Response<List<Annuaire>> response) {
                try {
                    List<Annuaire> result= response.body();
                    listAnnuaires.clear();

                    // Copies each returned Annuaire field by field into a new Annuaire. A null
                    // body makes result.size() throw; the catch below logs that, and no rows are
                    // added.
                    for (int i=0; i<result.size(); i++)
                    {
                        listAnnuaires.add(new Annuaire(result.get(i).getId(), result.get(i).getTitre(), result.get(i).getCategorie(),
                                result.get(i).getCommune(), result.get(i).getType(), result.get(i).getImage(), result.get(i).getLien(),
                                result.get(i).getLatitude(), result.get(i).getLongitude(), result.get(i).getTel(), result.get(i).getPort(),
                                result.get(i).getSite(), result.get(i).getEmail(), result.get(i).getAdresse(), result.get(i).getCp(),
                                result.get(i).getRue()));
                    }

                    // A new adapter is set on every response, always built on the same
                    // listAnnuaires instance.
                    AnnuaireAdapter adapter=new AnnuaireAdapter(getContext(),listAnnuaires);
                    listItem.setAdapter(adapter);

                    listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            Intent intent= new Intent(getContext(), DetailAnnuaireActivity.class);

                            //passage de l'id via le Bundle Extras dans la prochaine activité
                            Bundle bundle=new Bundle();
                            // position indexes listAnnuaires directly, which works because the
                            // adapter shows that same list; for example, tapping the third row
                            // sends the id of listAnnuaires.get(2).
                            bundle.putInt("EXTRA_ID", listAnnuaires.get(position).getId());

                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                    Log.d("OnResponseReussi", "" + response.message());
                }catch(Exception e)
                {
                    e.printStackTrace();
                    Log.d("onResponseCatch", ""+e.getMessage());
                }
            }
            @Override
            public void onFailure(Call<List<Annuaire>> call, Throwable t) {
                // Network or conversion failures are only logged, and the list is left as it was.
                Log.d("oNFailure", ""+t.getMessage());
            }
        });
    }
}
