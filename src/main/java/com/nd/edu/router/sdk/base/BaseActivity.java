// Stand-in for the router SDK's base screen (maker library, not served): shows getLayoutId(),
// fills the @Restore fields from the start intent's extras, then calls afterCreate.
package com.nd.edu.router.sdk.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.commons.data.Restore;

import java.lang.reflect.Field;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // A missing intent passes null, and restoreFields then returns at once.
        restoreFields(getIntent() == null ? null : getIntent().getExtras());
        afterCreate(savedInstanceState);
    }

    private void restoreFields(Bundle extras) {
        if (extras == null) {
            return;
        }
        // Walks from the runtime class up to, but not including, BaseActivity. @Restore fields
        // declared in intermediate base classes are filled too.
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Restore restore = field.getAnnotation(Restore.class);
                // Only keys present in the extras are written; a missing key leaves the field as
                // it was. A value of the wrong type makes field.set throw; that is printed and the
                // loop moves on.
                if (restore != null && extras.containsKey(restore.value())) {
                    try {
                        field.setAccessible(true);
                        field.set(this, extras.get(restore.value()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract void afterCreate(Bundle savedInstanceState);
}
