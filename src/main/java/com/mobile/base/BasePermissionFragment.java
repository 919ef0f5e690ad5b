package com.mobile.base;

/**
 * The base of the app's fragments that may ask for permissions; it builds its view as BaseFragment.
 */
public abstract class BasePermissionFragment extends BaseFragment {
}
