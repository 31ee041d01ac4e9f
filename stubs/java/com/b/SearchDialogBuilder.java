// Stand-in for the runtime-permission helper library the app used under the obfuscated package
// com.b: builds one runtime-permission request (items = the permissions asked) and runs it with
// show(requestCode). The system's answer comes back through a headless fragment, so the activity
// needs no onRequestPermissionsResult of its own.
package com.b;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class SearchDialogBuilder {
    private static final String TAG = "com.b.PermissionRequest";
    private final Activity activity;
    private String[] items = new String[0];
    private OnRefreshListener refreshListener;
    private ItemClickListener itemClickListener;

    public SearchDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public SearchDialogBuilder setItems(String[] permissions) {
        this.items = permissions;
        return this;
    }

    public SearchDialogBuilder setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SearchDialogBuilder setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public void show(final int requestCode) {
        final List<String> missing = new ArrayList<String>();
        boolean rationale = false;
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : items) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                    rationale |= activity.shouldShowRequestPermissionRationale(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (refreshListener != null) {
                refreshListener.onPermissionGranted(requestCode);
            }
            return;
        }
        ServiceResult request = new ServiceResult() {
            @Override
            public void proceed() {
                askSystem(missing.toArray(new String[0]), requestCode);
            }

            @Override
            public void cancel() {
                if (refreshListener != null) {
                    refreshListener.onPermissionDenied(requestCode);
                }
            }
        };
        if (itemClickListener == null) {
            request.proceed();
        } else if (rationale) {
            itemClickListener.onShowPermissionRationale(request, requestCode);
        } else {
            itemClickListener.onRequestPermission(request, requestCode);
        }
    }

    private void askSystem(String[] permissions, int requestCode) {
        FragmentManager fm = activity.getFragmentManager();
        ResultFragment fragment = new ResultFragment();
        fragment.listener = refreshListener;
        fragment.permissions = permissions;
        fragment.requestCode = requestCode;
        fm.beginTransaction().add(fragment, TAG + requestCode).commitAllowingStateLoss();
    }

    /** Headless fragment that asks the system and hands the answer to the listener. */
    public static class ResultFragment extends Fragment {
        OnRefreshListener listener;
        String[] permissions;
        int requestCode;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // recreated by the system without its request: nothing to ask
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, requestCode & 0xff);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] asked, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (listener != null) {
                if (granted) {
                    listener.onPermissionGranted(requestCode);
                } else {
                    listener.onPermissionDenied(requestCode);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
