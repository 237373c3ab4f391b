/*
 * Puts a preformatted current-time string into the progress task's view.
 */
package com.tormelin.video;

/** Shows the current play time on the UI thread. */
class CurrentTimeRunnable implements Runnable {
    private final CustomExoPlayerView.ProgressTask task;
    private final String time;

    CurrentTimeRunnable(CustomExoPlayerView.ProgressTask task, String time) {
        this.task = task;
        this.time = time;
    }

    @Override
    public void run() {
        // With no view set, the text is dropped and nothing happens.
        if (task.currentTimeView != null) {
            task.currentTimeView.setText(time);
        }
    }
}
