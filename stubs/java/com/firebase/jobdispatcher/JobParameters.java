// Stand-in for com.firebase.jobdispatcher.JobParameters (Firebase JobDispatcher); library not
// served by any registry here.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
