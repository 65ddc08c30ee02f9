/*
 * A splash screen that first checks its launch extras for a click_action and, if one is present,
 * starts the screen it names right away. Meanwhile a background thread steps a progress bar from 0
 * to 100, posting each value to the main thread through handler. When the bar finishes, the
 * device is online and the splash is still shown (not left by back or home), MainActivity starts,
 * but only if no click_action was given, since that case has already navigated. onRestart also
 * sends online users to MainActivity.
 */
package com.tordarel.coutras.activities;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;

import com.tordarel.coutras.R;
import com.tordarel.coutras.utils.Connexion;

public class LoadingActivity extends AppCompatActivity {
    private ProgressBar progressbar;
    /**
     * The worker thread writes this value and the posted runnables read it; after the loop it ends
     * at 101.
     */
    private int pStatus = 0;
    private Handler handler = new Handler();
    SharedPreferences pref;
    final Connexion connexion=new Connexion(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);


        /*----------- Récupération des datas ---------------*/
        if(getIntent().getExtras() != null)
        {
            Bundle bundle=getIntent().getExtras();
            // Only a non-null click_action starts the routing below; extras without it fall
            // through to the progress-bar path.
            if(bundle.getString("click_action") != null)
            {
                String id=bundle.getString("id");
                String type=bundle.getString("type");
                String click_action=bundle.getString("click_action");
                Intent intent;
                // Each action maps to one activity. OPEN_AFFICHE also passes id and type as
                // strings, position 1 and a fixed title. OPEN_DTL_AGENDA passes id under the key
                // "id". Any unknown action goes to MainActivity, the same as OPEN_MAIN.
                switch(click_action)
                {
                    case "OPEN_AFFICHE":
                        intent = new Intent(this, AfficheActivity.class);
                        intent.putExtra("EXTRA_ID", id);
                        intent.putExtra("EXTRA_TYPE", type);
                        intent.putExtra("EXTRA_POS", 1);
                        intent.putExtra("EXTRA_TITLE", "Actualités");
                        break;
                    case "OPEN_DTL_AGENDA":
                        intent = new Intent(this, DetailAgendaActivity.class);
                        intent.putExtra("id", id);
                        break;
                    case "OPEN_AGENDA":
                        intent= new Intent(this, AgendaActivity.class);
                        break;
                    case "OPEN_ELU":
                        intent= new Intent(this, EluActivity.class);
                        break;
                    case "OPEN_COMMISSIONS":
                        intent= new Intent(this, CommissionsActivity.class);
                        break;
                    case "OPEN_CR":
                        intent= new Intent(this, CRActivity.class);
                        break;
                    case "OPEN_ACTU":
                        intent= new Intent(this, ActualitesActivity.class);
                        break;
                    case "OPEN_ANNUAIRE":
                        intent= new Intent(this, AnnuaireActivity.class);
                        break;
                    case "OPEN_ALBUM":
                        intent=new Intent(this, AlbumActivity.class);
                        break;
                    case "OPEN_MAIN":
                        intent=new Intent(this, MainActivity.class);
                        break;
                    default:
                        intent=new Intent(this, MainActivity.class);
                        break;
                }
                startActivity(intent);
            }
        }
        /*---------- Progress bar --------------*/
        //référencement de la PB
        progressbar = (ProgressBar) findViewById(R.id.progressBar);

        //animation du PB
        new Thread(new Runnable() {
            public void run() {
                // The loop runs for pStatus 0 through 100 inclusive: 101 steps of at least 20 ms
                // each, so roughly two seconds pass before navigation is checked.
                while (pStatus <= 100) {
                    handler.post(new Runnable() {
                        public void run() {
                            // The runnable reads pStatus when it runs on the main thread, not when
                            // it was posted, so the value shown may already be a step ahead.
                            progressbar.setProgress(pStatus);
                        }
                    });
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    pStatus++;
                }

                //puis on lance l'activity, si l'écran n'a pas été quitté entre-temps
                if(connexion.isOnline() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    if(getIntent().getExtras() != null)
                    {
                        if(getIntent().getExtras().getString("click_action") == null)
                        {
                            Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                    }  else if(getIntent().getExtras() == null) {
                        Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                        startActivity(intent);
                    }

                }
            }
        }).start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Whenever this screen comes back into view after being stopped, an online user is sent to
        // MainActivity again rather than left on the splash.
        if(connexion.isOnline())
        {
            Log.d("RESTART DU LOADING", "ezf");
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
    }
}
