/*
 * Empty subclass of the platform Fragment, adding no members or behaviour.
 */
package com.bellator.haowawang.activity.login.fragment;

import android.app.Fragment;

public class LoginFragment extends Fragment {
}
