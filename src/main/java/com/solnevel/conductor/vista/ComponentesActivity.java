/*
 * Lists advertising items for the city given in the intent extra idCiudad (0 when absent), grouped
 * into one tab per category. onCreate asks ComponentePresenter for the categories; the response
 * builds the tabs and loads the first one, and later pages come from pulling the list up from the
 * bottom or from picking another tab. componenteLista holds the categories in tab order, and
 * componenteBaseLista holds the items already loaded for the selected tab; its size is the offset
 * of the next page of 3. Each loaded page is reported back as read, and tapping an item opens
 * DetalleComponenteActivity.
 */
package com.solnevel.conductor.vista;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.ComponenteAdapter;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.Componente;
import com.solnevel.conductor.modelo.ComponenteBase;
import com.solnevel.conductor.modelo.ComponentePublicitario;
import com.solnevel.conductor.modelo.ResponseApiComponente;
import com.solnevel.conductor.presentador.ComponentePresenter;
import com.solnevel.conductor.presentador.RespuestaComponente;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ComponentesActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, ComponenteAdapter.OnItemClick {
    private RecyclerView recyclerView;
    private ComponenteAdapter adapter;
    private SwipyRefreshLayout swipeContainer;
    private TabLayout tabLayout;
    /**
     * Categories in the same order as the tabs, so a tab position indexes this list directly; it
     * stays empty until a category response with getEn() 1 arrives.
     */
    List<Componente> componenteLista = new ArrayList<>();
    /**
     * Items of the selected tab. The adapter is built on this same list, so the list is cleared
     * and filled in place rather than replaced.
     */
    List<ComponenteBase> componenteBaseLista = new ArrayList<>();
    private int idCiudad;
    private ProgressDialog progress;
    private TextView txtMensajeComponente;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_componentes_publicitaios);

        txtMensajeComponente = findViewById(R.id.txtMensajeComponente);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // getSupportActionBar() can return null; the NullPointerException is caught so the screen
        // still opens, just without the up button.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        tabLayout = findViewById(R.id.tabLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        swipeContainer = findViewById(R.id.swipyrefreshlayout);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling up from the bottom loads the next page of the current tab, with
                // componenteBaseLista.size() used as the offset. The spinner is stopped right away
                // because the progress dialog takes its place. Without categories there is no tab
                // to load.
                swipeContainer.setRefreshing(false);
                if (componenteLista.size() > 0)
                    cargarComponentes(componenteLista.get(tabLayout.getSelectedTabPosition()));
            }
        });
        // Only a pull from the bottom edge triggers onRefresh, and that pull is what drives
        // paging.
        swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        progress = new ProgressDialog(this);
        progress.setMessage("Cargando...");
        int progressBarStyle = android.R.style.Widget_DeviceDefault_Light_ProgressBar_Horizontal;
        progress.setProgressStyle(progressBarStyle);

        idCiudad = getIntent().getIntExtra("idCiudad", 0);

        // Called only here, so the categories are fetched once per creation and not again on
        // resume.
        cargarComponetesPublicitarios();
    }

    private void cargarComponetesPublicitarios() {
        progress.show();
        new ComponentePresenter().obtenerComponetesPublicitariosCiudad(idCiudad, new ComponentePresenter.ComponentePublicitarioListener() {
            @Override
            public void response(ComponentePublicitario componentePublicitario) {
                // The tabs and the collected items are reset before the categories are rebuilt.
                // The progress dialog closes; loading the first category opens it again. When
                // getEn() is not 1 the screen is left empty.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                tabLayout.removeAllTabs();
                componenteBaseLista.clear();
                if (componentePublicitario.getEn() == 1) {
                    cargarBarraComponentesPublicitarios(componentePublicitario.getlC());
                    componenteLista = componentePublicitario.getlC();
                }
            }

            @Override
            public void error(String mensaje) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                Toast.makeText(ComponentesActivity.this, mensaje, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Utilidades().hideFloatingView(this);
    }

    private void cargarBarraComponentesPublicitarios(List<Componente> componenteLista) {
        // Each category becomes a tab that shows getNb() and is tagged with getT().
        for (Componente componente : componenteLista) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(componente.getNb());
            tab.setTag(componente.getT());
            tabLayout.addTab(tab);
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The listener is attached after the tabs are added, so TabLayout's automatic selection of
        // the first added tab does not start a load; the first category is requested explicitly
        // below instead.
        tabLayout.setOnTabSelectedListener(this);
        if (componenteLista.size() > 0) {
            cargarComponentes(componenteLista.get(0));
        }
    }

    private void cargarComponentes(Componente componente) {
        if (adapter != null) {
            adapter.updateAdapter();
        }
        // The user id comes from the login preferences and is 0 when missing.
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        int idUsuario = preferences.getInt("idUsuario", 0);
        // The category's getD() text fills the message view, which becomes visible when the tab
        // has no items.
        txtMensajeComponente.setText(componente.getD());
        if (!progress.isShowing()) {
            progress.show();
        }

        // Pages hold 3 items and start at the number already loaded. After two full pages of a tab
        // the next request uses offset 6, and switching tabs clears the list so the offset goes
        // back to 0.
        new ComponentePresenter().obtenerComponentes(idUsuario, idCiudad, componente.getT(), componenteBaseLista.size(), 3, new ComponentePresenter.ObtenerComponentesListener() {
            @Override
            public void error(String mensaje) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
            @Override
            public void response(RespuestaComponente respuestaComponente) {
                // A page of a tab that is no longer selected is dropped.
                if (componente != componenteLista.get(tabLayout.getSelectedTabPosition())) {
                    return;
                }
                if (respuestaComponente.getEn() == 1) {
                    // The new page is marked read before it is merged into the collected list.
                    leerComponentes(respuestaComponente.getlIC());
                    componenteBaseLista.addAll(respuestaComponente.getlIC());
                    if (componenteBaseLista.size() > 0) {
                        txtMensajeComponente.setVisibility(View.GONE);
                    } else {
                        txtMensajeComponente.setVisibility(View.VISIBLE);
                    }
                    // The adapter is created on the first successful page. Later pages refresh it
                    // and scroll to the newest item, for example to position 5 after a second page
                    // of 3.
                    if (adapter != null) {
                        adapter.updateAdapter();
                        if (componenteBaseLista.size() > 0) {
                            recyclerView.scrollToPosition(componenteBaseLista.size() - 1);
                        }
                    } else {
                        adapter = new ComponenteAdapter(getApplicationContext(), componenteBaseLista,  ComponentesActivity.this);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    // When getEn() is not 1 the message is shown, but items already loaded stay in
                    // the list.
                    txtMensajeComponente.setVisibility(View.VISIBLE);
                }
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Before the first page has loaded there is no adapter yet.
        if (componenteLista.size() > 0) {
            // Clearing the items restarts paging for the new tab at offset 0.
            componenteBaseLista.clear();
            if (adapter != null) {
                adapter.updateAdapter();
            }
            cargarComponentes(componenteLista.get(tab.getPosition()));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back always closes this screen.
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button closes the screen, and the item still goes on to the default handling.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnClickItem(int position) {
        Intent intent = new Intent(this, DetalleComponenteActivity.class);
        // The position indexes the collected items, and tipo is getT() of the selected tab.
        intent.putExtra("componenteBase", componenteBaseLista.get(position));
        intent.putExtra("tipo", componenteLista.get(tabLayout.getSelectedTabPosition()).getT());
        startActivity(intent);
    }

    private void leerComponentes(List<ComponenteBase> componenteBaseLista) {
        // An empty page sends nothing. The parameter shadows the field and holds only the new
        // page, so only those items are marked: a page with getIdC() values 4 and 9 is sent as
        // [4,9].
        if (componenteBaseLista.size() == 0) {
            return;
        }
        JSONArray array = new JSONArray();
        for (ComponenteBase componenteBase : componenteBaseLista) {
            array.put(componenteBase.getIdC());
        }
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        // The 1 and the JSON array of getIdC() values make up the payload for marking items read.
        // The type comes from the currently selected tab, which is the tab that requested the
        // page.
        new ComponentePresenter().marcarComponenteComoLeido(preferences.getInt("idUsuario", 0), componenteLista.get(tabLayout.getSelectedTabPosition()).getT(), 1, array.toString(), new ComponentePresenter.ComponenteListener() {
            // Both outcomes are ignored, so a failed mark is neither retried nor shown.
            @Override
            public void response(ResponseApiComponente responseApiComponente) {

            }

            @Override
            public void error(String mensaje) {

            }
        });
    }
}
