/*
 * Shows two swipeable tabs, one for the card balance and one for buying services with it. An
 * anonymous state-pager adapter creates each page's fragment and title from its position, and the
 * tab layout builds its tabs from that adapter.
 */
package com.solnevel.conductor.vista;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solnevel.conductor.R;
import com.solnevel.conductor.fragment.CompraServiciosTarjetaCredito;
import com.solnevel.conductor.fragment.SaldoTarjetaCredito;

/**
 * The credit card: its balance, and the services that can be bought with it.
 */
public class TarjetaCreditoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saldo_ktaxi_pager);
        TabLayout pestanas = findViewById(R.id.tab_layout);
        ViewPager paginas = findViewById(R.id.pager);
        // With this behavior, only the page on screen is moved to the resumed state; neighbouring
        // pages stay started.
        paginas.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int posicion) {
                // Position 0 is the balance page, and any other position is the purchase page. The
                // adapter calls this only when a page has no live fragment.
                return posicion == 0 ? new SaldoTarjetaCredito() : new CompraServiciosTarjetaCredito();
            }

            @Override
            public int getCount() {
                // This count must match the two branches in getItem and getPageTitle.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int posicion) {
                return getString(posicion == 0 ? R.string.str_saldo : R.string.str_compra_servicios);
            }
        });
        // This must run after setAdapter, because the tabs are created from the adapter's page
        // titles.
        pestanas.setupWithViewPager(paginas);
    }
}
