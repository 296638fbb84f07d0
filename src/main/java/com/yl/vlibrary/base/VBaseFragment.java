/*
 * Gives every page the same start. onCreateView inflates the layout without attaching it, passes
 * the root to initData and then returns it. Permission requests go through PermissionManager to
 * the two hook methods.
 */
package com.yl.vlibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.yl.vlibrary.utils.PermissionManager;

/**
 * Base of a page: inflates getLayoutResId() and hands the view to initData(View). Permissions
 * follow the same contract as VBaseActivity.
 */
public abstract class VBaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, so the view is not added to the
        // container twice.
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        // This runs before the view is returned, so getView() is still null inside initData and
        // rootView has to be used instead.
        initData(rootView);
        return rootView;
    }

    public abstract int getLayoutResId();

    public abstract void initData(View rootView);

    public void requestPermission(String[] permissions, int requestCode, boolean explain, String explanation) {
        // requireActivity needs the page to be attached. A refusal calls onPermissionRefuse first
        // and then onPermissionsResult.
        PermissionManager.requestPermissions(requireActivity(), permissions, explain ? explanation : null,
                () -> onPermissionRefuse(requestCode), () -> onPermissionsResult(requestCode));
    }

    protected void onPermissionsResult(int requestCode) {
    }

    public void onPermissionRefuse(int requestCode) {
    }
}
