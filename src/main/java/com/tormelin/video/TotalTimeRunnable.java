/*
 * Puts a preformatted total-time string into the progress task's view.
 */
package com.tormelin.video;

/** Shows the total time on the UI thread. */
class TotalTimeRunnable implements Runnable {
    private final CustomExoPlayerView.ProgressTask task;
    private final String time;

    TotalTimeRunnable(CustomExoPlayerView.ProgressTask task, String time) {
        this.task = task;
        this.time = time;
    }

    @Override
    public void run() {
        // A null total-time view turns the call into a no-op.
        if (task.totalTimeView != null) {
            task.totalTimeView.setText(time);
        }
    }
}
