/*
 * Supplies the pages for a two-tab pager: position 0 builds a new SaldoKtaxi fragment and position
 * 1 a new TransaccionesSaldoKtaxiFragment, while the page count is whatever number the constructor
 * received. It also keeps references to the fragments it builds so the host can reach them through
 * the getters. Building page 1 nulls the SaldoKtaxi reference, so getFragmentSaldoKtaxi returns a
 * fragment only while page 0 was the last one built.
 */
package com.solnevel.conductor.vista;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solnevel.conductor.fragment.CompraServiciosTarjetaCredito;
import com.solnevel.conductor.fragment.SaldoKtaxi;
import com.solnevel.conductor.fragment.TransaccionesSaldoKtaxiFragment;

public class SaldoKtaxiPager extends FragmentStatePagerAdapter {

    /**
     * Page count returned by getCount; getItem builds pages only for 0 and 1 and returns null for
     * any other position.
     */
    int mNumOfTabs;
    private SaldoKtaxi fragmentSaldoKtaxi;
    private CompraServiciosTarjetaCredito fragmentCompraServicio;
    private TransaccionesSaldoKtaxiFragment transaccionesSaldoKtaxiFragment;

    public SaldoKtaxiPager(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;

    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment, so the fields hold the most recently built page,
        // which is not necessarily the one on screen.
        switch (position) {
            case 0:
                fragmentSaldoKtaxi = new SaldoKtaxi();
                fragmentCompraServicio = null;
                transaccionesSaldoKtaxiFragment = null;
                return fragmentSaldoKtaxi;
            case 1:
                fragmentSaldoKtaxi = null;
                transaccionesSaldoKtaxiFragment = new TransaccionesSaldoKtaxiFragment();
                return transaccionesSaldoKtaxiFragment;

            default:
                return null;
        }
    }

    public SaldoKtaxi getFragmentSaldoKtaxi() {
        return fragmentSaldoKtaxi;
    }

    public CompraServiciosTarjetaCredito getFragmentCompraServicio() {
        return fragmentCompraServicio;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
