/*
 * Holds the settings for a panel whose display logic subclasses supply in show(). Each setter
 * stores one value and returns the same instance, so calls can be chained before show(). release()
 * drops the activity reference and empties the container.
 */
package view.ui.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.androidx.basis.fore.ent.BasisEntry;

import app.sdk.ui.host.PanelHost;

public abstract class BasePanel {

    public Activity activity;
    public int layoutRes;
    public ViewGroup container;
    public BasisEntry entry;
    public int position;
    public boolean cancelable;
    public PanelHost parent;

    public BasePanel setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BasePanel setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BasePanel setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public BasePanel setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public BasePanel setPosition(int position) {
        this.position = position;
        return this;
    }

    public BasePanel setEntry(BasisEntry entry) {
        this.entry = entry;
        return this;
    }

    public BasePanel setParent(PanelHost parent) {
        this.parent = parent;
        return this;
    }

    public abstract void show();

    /**
     * 清空相关的数据
     */
    public void release() {
        // After this, activity stays null until setActivity is called again.
        if (activity != null) activity = null;
        // The container reference itself is kept; only its child views are removed, so the same
        // container can be refilled.
        if (null != container)
            container.removeAllViews();
    }
}
