/*
 * Supplies a ViewPager2 with ready-made fragments held in a list, where a page's position is its
 * index in that list. setFragments replaces the list and refreshes the pager.
 */
package com.dalvodor.qaynek.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/** A pager's pages (the home tab's, the history's), in the order of the list given. */
public class HomeFragmentStateAdapter extends FragmentStateAdapter {

    /**
     * Starts empty, so the pager shows no pages until setFragments is called.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public HomeFragmentStateAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public HomeFragmentStateAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        // The given list is kept rather than copied, so later changes to it appear after the next
        // refresh.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the held instance itself, not a newly built fragment.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
