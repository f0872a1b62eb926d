/*
 * Assisted-inject factory that builds the PagerAdapter bound under HomeBinding, which NetsModule
 * maps to FragmentTabAdapter, from a FragmentManager the caller supplies.
 */
package com.quamera.betalingsservice.di.factory;

import android.app.FragmentManager;

import androidx.viewpager.widget.PagerAdapter;

import com.google.inject.assistedinject.Assisted;
import com.quamera.betalingsservice.di.annotations.HomeBinding;

public interface FragmentPagerAdapterFactory {

    @HomeBinding
    PagerAdapter createPagerAdapter(@Assisted FragmentManager fm);
}
