package com.yl.vlibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.yl.vlibrary.R;
import com.yl.vlibrary.utils.PermissionManager;

/**
 * Base of every screen. The flag setters are called before super.onCreate; onCreate then sets the
 * content from intiLayout() (under the title bar when it is shown) and calls initView(), then
 * initData().
 */
public abstract class VBaseActivity extends AppCompatActivity {

    /**
     * Both are shown unless a flag setter runs before onCreate.
     */
    private boolean showTitleBar = true;
    private boolean immersionBar = true;

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public void setImmersionBar(boolean immersionBar) {
        this.immersionBar = immersionBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (immersionBar) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ylTitleBarBgColor));
        }
        if (showTitleBar) {
            // The title layout is inflated without a parent. The screen's own layout is attached
            // inside vlib_content, so its root's layout parameters are kept.
            View root = LayoutInflater.from(this).inflate(R.layout.vlib_activity_title, null);
            LayoutInflater.from(this).inflate(intiLayout(), (ViewGroup) root.findViewById(R.id.vlib_content), true);
            setContentView(root);
            // iv_back must be in the title layout; it closes the screen. This exists only when the
            // title bar is shown.
            findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        } else {
            setContentView(intiLayout());
        }
        // initView runs before initData so that data setup can use the views; Cut_Activity_Video's
        // openList sets tvTitle.
        initView();
        initData();
    }

    protected abstract int intiLayout();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Calls onPermissionsResult(requestCode) at once when every permission is held, otherwise when
     * the request ends, granted or not; on a refusal onPermissionRefuse(requestCode) runs first.
     *
     * @param explain show the explanation before the system asks
     */
    public void requestPermission(String[] permissions, int requestCode, boolean explain, boolean force, String explanation) {
        // With explain false, null is passed and no explanation is shown.
        PermissionManager.requestPermissions(this, permissions, explain ? explanation : null,
                () -> onPermissionRefuse(requestCode), () -> onPermissionsResult(requestCode));
    }

    /**
     * Empty by default; screens override what they need.
     */
    protected void onPermissionsResult(int requestCode) {
    }

    public void onPermissionRefuse(int requestCode) {
    }
}
