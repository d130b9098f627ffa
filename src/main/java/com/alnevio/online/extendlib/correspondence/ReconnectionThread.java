/*
 * Runs in the background as a daemon to keep a chat connection up. It checks the ConnectManager's
 * chat manager, asks for a reconnect when the client isn't connected, and sleeps between checks
 * for a delay that grows with each pass.
 */
package com.alnevio.online.extendlib.correspondence;

/**
 * <p/>
 * 断线重连线程
 */
public class ReconnectionThread extends Thread {
    private final ConnectManager connectManager;
    /*是否正在运行中*/
    private boolean isRuning = true;
    /*当前等待重连的时间，达到了一定时间后处于休眠阶段，避免除socket的频繁重建*/
    private int waiting;

    ReconnectionThread(ConnectManager connectManager) {
        this.connectManager = connectManager;
        this.waiting = 0;
        this.setDaemon(true);
    }

    @Override
    public void run() {
        // Any exception, including an interrupt during sleep, ends the loop and the thread.
        try {
            while (!isInterrupted() && isRuning && connectManager.getChatManager() != null) {
                if (!connectManager.getChatManager().checkClientConnect()) {
                    connectManager.startConnect();
                }
                Thread.sleep(waiting() * 1000L);
                // The counter is not reset in this class, so after 21 passes the checks come only
                // every 600 seconds.
                waiting++;
            }
        } catch (Exception e) {
        }
    }

    public boolean isRuning() {
        return isRuning;
    }

    public void setRuning(boolean isRuning) {
        this.isRuning = isRuning;
    }

    /**
     * 等待时间（秒）
     */
    private int waiting() {
        // Maps the pass count to seconds: 0 to 7 gives 10, 8 to 13 gives 60, 14 to 20 gives 300,
        // and above 20 gives 600.
        return waiting > 20 ? 600 : waiting > 13 ? 300 : waiting > 7 ? 60 : 10;
    }

}
