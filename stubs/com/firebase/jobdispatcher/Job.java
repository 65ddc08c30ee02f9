// Stand-in for Firebase JobDispatcher's Job (the library is not served here): a job names the
// service that runs it and a tag.
package com.firebase.jobdispatcher;

public class Job {

    private final Class<? extends JobService> service;
    private final String tag;

    private Job(Class<? extends JobService> service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    public Class<? extends JobService> getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {

        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Checks only that service and tag are set, throwing IllegalArgumentException; the library
         * validates more and throws its ValidationException.
         */
        public Job build() {
            if (service == null) {
                throw new IllegalArgumentException("A job needs a service");
            }
            if (tag == null) {
                throw new IllegalArgumentException("A job needs a tag");
            }
            return new Job(service, tag);
        }
    }
}
