/*
 * Small replacement for the FragmentMaster library (com.fragmentmaster.app), which no registry here
 * serves: one container holds a stack of MasterFragments on the support FragmentManager.
 */
package com.fragmentmaster.app;

public interface IMasterActivity {
    FragmentMaster getFragmentMaster();
}
