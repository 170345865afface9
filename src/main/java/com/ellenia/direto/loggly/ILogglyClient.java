package com.ellenia.direto.loggly;

/**
 * A client of Loggly's log collection.
 */
public interface ILogglyClient {
    /**
     * Told whether a batch of logs was taken.
     */
    interface Callback {
        void onSuccess();

        /**
         * Also called for non-2xx answers, not only when the network call fails.
         */
        void onFailure();
    }
}
