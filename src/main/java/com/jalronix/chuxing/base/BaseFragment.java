package com.jalronix.chuxing.base;

import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments of InformationActivity and of BaseForTakePhotoFragment.
 */
public class BaseFragment extends Fragment {
}
