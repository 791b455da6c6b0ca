/*
 * Base type for question fragments; each must report through isValidated whether it holds an
 * acceptable answer.
 */
package com.aldatia.intelligentasdscreener.UserDataCollectionPackage;

import androidx.fragment.app.Fragment;

public abstract class AbstractFragmentStep extends Fragment {
    public abstract boolean isValidated();
}
