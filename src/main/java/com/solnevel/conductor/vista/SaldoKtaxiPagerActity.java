/*
 * Hosts a two-tab balance screen, "Saldo" and "Transacciones", backed by SaldoKtaxiPager, and
 * keeps the tabs and the pager in step in both directions. While the screen is resumed it starts
 * and binds ServicioSockets, registers itself as a client once the binder arrives, and unbinds on
 * pause. The Up button opens MapaBaseActivity.
 */
package com.solnevel.conductor.vista;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionSaldoKtaxiPagerActity;
import com.solnevel.conductor.service.ServicioSockets;

public class SaldoKtaxiPagerActity extends AppCompatActivity implements OnComunicacionSaldoKtaxiPagerActity {

    private static final String TAG = SaldoKtaxiPagerActity.class.getName();
    private SaldoKtaxiPager adapter;
    private boolean mBound;

    private ServicioSockets servicioSocket;
    /**
     * Receives the service's local binder; mBound is true only between a connection callback and a
     * disconnection callback.
     */
    ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ServicioSockets.LocalBinder binder = (ServicioSockets.LocalBinder) service;
            servicioSocket = binder.getService();
            servicioSocket.registerCliente(SaldoKtaxiPagerActity.this, "SaldoKtaxiPagerActity");
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saldo_ktaxi_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Saldo"));
        tabLayout.addTab(tabLayout.newTab().setText("Transacciones"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter takes its page count from the tab count, so both tabs must be added before
        // this line; here the count is 2.
        adapter = new SaldoKtaxiPager
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes move the tab indicator through this listener, and taps move the pager through the
        // listener set below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cuentas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Finishes this screen and opens MapaBaseActivity as a new activity instead of
                // returning along the back stack.
                startActivity(new Intent(this, MapaBaseActivity.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLocation(Location location) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the service is started and bound again each time the screen
        // comes back to the front; onPause releases that binding.
        Intent intent = new Intent(this, ServicioSockets.class);
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        Utilidades utilidades = new Utilidades();
        utilidades.hideFloatingView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mConnection != null) {
            unbindService(mConnection);
        }
    }
}
