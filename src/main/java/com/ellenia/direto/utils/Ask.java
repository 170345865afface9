package com.ellenia.direto.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import rx.Subscriber;

/**
 * Asks for runtime permissions on behalf of a fragment and tells the subscriber the answer:
 * {@link PermissionResult#code} is 1 when all are granted, 2 when one is denied, and 0 when the
 * request was dismissed without an answer.
 */
public final class Ask {
    private static final String TAG = "ask_permissions";

    private Ask() {
    }

    public static AskBuilder on(Fragment fragment) {
        return new AskBuilder(fragment);
    }

    /**
     * Starts empty. An empty array passes the granted check in request, so the subscriber is
     * answered GRANTED at once.
     */
    public static final class AskBuilder {
        public String[] permissions = new String[0];
        private final Fragment fragment;

        AskBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Answers at once when everything is granted already; otherwise shows the system prompt.
         */
        public void request(Subscriber<PermissionResult> subscriber) {
            // A single missing permission is enough to show the prompt, and the prompt covers the
            // whole array.
            boolean granted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                // Answered on the caller's thread, without adding a fragment.
                subscriber.onNext(new PermissionResult(PermissionResult.GRANTED, permissions));
                return;
            }
            RequestFragment request = new RequestFragment();
            request.permissions = permissions;
            request.subscriber = subscriber;
            // commitNow attaches the fragment before requestPermissions is called on it, because a
            // fragment that is not attached can't make the request.
            fragment.getChildFragmentManager().beginTransaction().add(request, TAG).commitNow();
            request.requestPermissions(permissions, RequestFragment.REQUEST_CODE);
        }
    }

    public static final class PermissionResult {
        public static final int DISMISSED = 0;
        public static final int GRANTED = 1;
        public static final int DENIED = 2;

        public final int code;
        /**
         * Kept so that askAgain asks for the same set.
         */
        private final String[] permissions;

        PermissionResult(int code, String[] permissions) {
            this.code = code;
            this.permissions = permissions;
        }

        /**
         * Goes through request again, so permissions granted since the first ask are answered at
         * once.
         */
        public void askAgain(Fragment fragment, Subscriber<PermissionResult> subscriber) {
            AskBuilder builder = on(fragment);
            builder.permissions = permissions;
            builder.request(subscriber);
        }
    }

    /**
     * A fragment without a view that makes the request, so the answer comes back to it rather than
     * to the fragment that asked.
     */
    public static final class RequestFragment extends Fragment {
        /**
         * Results carrying any other request code are ignored.
         */
        static final int REQUEST_CODE = 77;
        String[] permissions;
        Subscriber<PermissionResult> subscriber;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A request restored after recreation has lost its subscriber: nobody waits for it.
            if (savedInstanceState != null) {
                requireFragmentManager().beginTransaction().remove(this).commit();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // A result after the subscriber has been answered, or one for another request, is
            // dropped.
            if (requestCode != REQUEST_CODE || subscriber == null) {
                return;
            }
            // No results means the prompt was dismissed. A single refusal makes the whole answer
            // DENIED.
            int code = grantResults.length == 0 ? PermissionResult.DISMISSED : PermissionResult.GRANTED;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    code = PermissionResult.DENIED;
                }
            }
            // The subscriber is cleared before it is called, so a repeated callback can't answer
            // twice.
            Subscriber<PermissionResult> answer = subscriber;
            subscriber = null;
            if (isAdded()) {
                requireFragmentManager().beginTransaction().remove(this).commit();
            }
            // Carries the permissions this fragment was given, not the array the system passed
            // back.
            answer.onNext(new PermissionResult(code, this.permissions));
        }
    }
}
