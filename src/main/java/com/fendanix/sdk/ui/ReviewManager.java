/*
 * Asks Google Play for its in-app review dialog and reports the outcome to an optional callback.
 * appReview requests a ReviewInfo. On success, onReviewInfoReady hands it to launchReviewFlow;
 * otherwise the callback receives a failure. When the launched flow's task completes, success is
 * reported whatever that task's result, since the task is not inspected.
 */
package com.fendanix.sdk.ui;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.fendanix.sdk.listener.IOasisCallback;
import com.fendanix.sdk.utils.SDKConstant;

public class ReviewManager {

    private static void notifyReviewFlowComplete(
            IOasisCallback rateCallback,
            Task<Void> task) {
        // A null callback is allowed; both notifiers then do nothing.
        if (rateCallback != null) {
            rateCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_STORESCORE, SDKConstant.RESULT_SUCCESS, "");
        }

    }

    private static void notifyReviewManagerFailure(
            IOasisCallback rateCallback) {
        if (rateCallback != null) {
            rateCallback.onMsgResp(SDKConstant.ONMSGRESP_TYPE_STORESCORE, SDKConstant.RESULT_FAILED, "");
        }

    }

    public void appReview(Activity activity,IOasisCallback rateCallback) {
        // The Play class is named in full because this class has the same simple name.
        final com.google.android.play.core.review.ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task ->
                onReviewInfoReady(activity, manager, rateCallback, task));
    }

    private void onReviewInfoReady(
            final Activity activity,
            final com.google.android.play.core.review.ReviewManager manager,
            final IOasisCallback rateCallback,
            final Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();
            launchReviewFlow(activity, manager, reviewInfo,rateCallback);
        } else {
            // There was some problem
            notifyReviewManagerFailure(rateCallback);
        }
    }

    private void launchReviewFlow(
            Activity activity,
            com.google.android.play.core.review.ReviewManager manager,
            ReviewInfo reviewInfo,
            IOasisCallback rateCallback) {
        // The listener is attached to the flow's task, so the callback fires only after that task
        // completes.
        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(task ->
                notifyReviewFlowComplete(rateCallback, task));
    }
}
