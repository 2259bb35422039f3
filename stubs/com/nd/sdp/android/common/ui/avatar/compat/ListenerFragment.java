// Stand-in for the maker's avatar module (not served): a headless fragment that tells listeners when its
// activity resumes.
package com.nd.sdp.android.common.ui.avatar.compat;

import android.support.v4.app.Fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerFragment extends Fragment {
    private final List<OnFragmentResume> mListeners = new CopyOnWriteArrayList<>();

    public interface OnFragmentResume {
        void onResume(ListenerFragment fragment);
    }

    public void addOnFragmentResume(OnFragmentResume l) {
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeOnFragmentResume(OnFragmentResume l) {
        mListeners.remove(l);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (OnFragmentResume l : mListeners) {
            l.onResume(this);
        }
    }
}
