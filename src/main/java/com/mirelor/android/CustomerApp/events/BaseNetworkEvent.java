package com.mirelor.android.CustomerApp.events;

/**
 * Base Event to improve the Network event pattern
 * Use this class to define well known events and contract between the sender and the listener
 * Failure events carry a <MSG, CODE> pair which the listener uses to handle a specific event
 */
public class BaseNetworkEvent {

    /**
     * Shared failure instances in the subclasses carry this message and code.
     */
    public static final String UNHANDLED_MSG = "UNHANDLED_MSG";
    public static final int UNHANDLED_CODE = -1;

    protected static class OnStart<Rq> {
        private Rq mRequest;

        public OnStart(Rq request) {
            mRequest = request;
        }

        /**
         * Leaves the request null; getRequest then returns null.
         */
        public OnStart() {
        }

        public Rq getRequest() {
            return mRequest;
        }
    }

    /**
     * Carries two request values, e.g. a booking and a domain string.
     */
    protected static class OnStart1<Rq, Rq1> {
        private Rq mRequest;
        private Rq1 mRequest1;

        public OnStart1(Rq request, Rq1 request1) {
            mRequest = request;
            mRequest1 = request1;
        }

        public OnStart1() {
        }

        public Rq getRequest() {
            return mRequest;
        }

        public Rq1 getRequest1() {
            return mRequest1;
        }
    }

    protected static class OnDone<Rs> {
        private Rs mResponse;

        public OnDone(Rs result) {
            mResponse = result;
        }

        public Rs getResponse() {
            return mResponse;
        }
    }

    protected static class OnDone1<Rs, Rs1> {
        private Rs mResponse;
        private Rs1 mResponse1;

        public OnDone1(Rs result, Rs1 result1) {
            mResponse = result;
            mResponse1 = result1;
        }

        /**
         * Leaves both responses null.
         */
        public OnDone1() {
        }

        public Rs getResponse() {
            return mResponse;
        }

        public Rs1 getResponse1() {
            return mResponse1;

        }
    }

    /**
     * Carries only a message and a code; subclasses extend it raw or as OnFailed<String>.
     */
    protected static class OnFailed<Rs> {
        private String mErrorMessage;
        private int mCode;

        public OnFailed(String errorMessage, int code) {
            mErrorMessage = errorMessage;
            mCode = code;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }

        public int getCode() {
            return mCode;
        }
    }
}
