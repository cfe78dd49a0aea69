// Stand-in for com.firebase.jobdispatcher.Job (Firebase JobDispatcher); library not served by any
// registry here.
package com.firebase.jobdispatcher;

public class Job {

    private Job() {
    }

    public static class Builder {

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Job build() {
            return new Job();
        }
    }
}
