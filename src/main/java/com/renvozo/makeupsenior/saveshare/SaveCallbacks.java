package com.renvozo.makeupsenior.saveshare;

public class SaveCallbacks {

    public interface SaveResultListener {
        /**
         * save finished
         *
         * @param success true if save success, false otherwise
         */
        void onResult(boolean success);
    }

}
