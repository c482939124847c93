/*
 * Counts a CircleProgressView from 100 down to 0, one step per sleep, on its own thread, so the
 * countdown lasts about totalTime ms.
 */
package com.ys.audio.view;

final class CountDownRunnalable implements Runnable {
    private long totalTime = 2000;// 总时长(毫秒)
    private CircleProgressView circleProgressView;

    public CountDownRunnalable(CircleProgressView circleProgressView, long totalTime) {
        this.circleProgressView = circleProgressView;
        this.totalTime = totalTime;
    }

    @Override
    public final void run() {
        circleProgressView.invalidate(100);//先回到初始状态
        // The counter was just reset to 100, so 2000 ms gives 20 ms per step; below 100 ms the
        // integer division gives 0.
        long sleepTime = (totalTime / circleProgressView.getCurrentAlpha());
        while (circleProgressView.getCurrentAlpha() > 0) {
            circleProgressView.invalidate(circleProgressView.getCurrentAlpha() - 1);
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                // An interrupt ends the countdown above 0, so the timeout never fires.
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
