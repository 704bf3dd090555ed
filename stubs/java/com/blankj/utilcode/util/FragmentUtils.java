package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for blankj utilcode's FragmentUtils over the support FragmentManager. A fragment put on
 * the back stack gets a unique tag, also used as the back-stack entry's name, so it can be found.
 */
public final class FragmentUtils {
    private static int nextTag;

    private FragmentUtils() {}

    public static void replace(FragmentManager fm, Fragment fragment, int containerId, boolean addToBackStack) {
        replace(fm, fragment, containerId, addToBackStack, 0, 0);
    }

    public static void replace(FragmentManager fm, Fragment fragment, int containerId, boolean addToBackStack,
                               int enterAnim, int exitAnim) {
        String tag = tagFor(fragment);
        commit(fm.beginTransaction().replace(containerId, fragment, tag), tag, addToBackStack, enterAnim, exitAnim);
    }

    public static void add(FragmentManager fm, Fragment fragment, int containerId, boolean addToBackStack,
                           int enterAnim, int exitAnim) {
        String tag = tagFor(fragment);
        commit(fm.beginTransaction().add(containerId, fragment, tag), tag, addToBackStack, enterAnim, exitAnim);
    }

    /** Fragments on the back stack, bottom first. */
    public static List<Fragment> getFragmentsInStack(FragmentManager fm) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
            if (fragment != null) fragments.add(fragment);
        }
        return fragments;
    }

    /** The fragment on top of the back stack, or null. */
    public static Fragment getTopInStack(FragmentManager fm) {
        List<Fragment> fragments = getFragmentsInStack(fm);
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public static void popAll(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private static String tagFor(Fragment fragment) {
        return fragment.getClass().getName() + "#" + (++nextTag);
    }

    private static void commit(FragmentTransaction ft, String tag, boolean addToBackStack, int enterAnim, int exitAnim) {
        // 0 means no animation; the same animations play when the fragment is popped again.
        ft.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
        if (addToBackStack) ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }
}
