/*
 * Buffers screen frames in a queue and streams them from one background thread over a local socket
 * whose name is the package name followed by mLocalSocketUuid. After each connect the thread
 * writes width, height and framerate as three ints, then sends each queued frame as an int length
 * followed by its bytes. On a connect or write failure it closes the socket and reconnects while
 * running. Start creates the thread. Stop clears the running flag, closes the current stream and
 * socket so that blocked calls fail, and joins the thread.
 */
package com.nd.screen.videoplayer;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.nd.eci.sdk.log.Log4jLogger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class ScreenPlayerSource {

    public static final String TAG = "AdhocScreenPlayerSource";
    /**
     * No capacity is given, so frames keep piling up while the thread is connecting or stalled.
     */
    private BlockingQueue<byte[]> mQueue = new LinkedBlockingDeque<byte[]>();
    /**
     * Volatile so that the sending thread sees the false written by Stop on another thread.
     */
    private volatile boolean mRunning;
    private Thread mSendingThread;
    private String mLocalSocketUuid = "AdhocScreenPlayerLocalSocketUuid";

    /**
     * Set by the sending thread on each connect so that Stop can close the live socket and stream
     * from outside and make a blocked connect or write fail.
     */
    private LocalSocket mCurrentLocalsocket = null;
    private DataOutputStream mDataOutputStream = null;

    private static ScreenPlayerSource instance = new ScreenPlayerSource();
    public static ScreenPlayerSource getInstance()
    {
        return instance;
    }

    /**
     * 压入新的图像数据，先要调用Start方法
     * @param data
     * @return 始终返回true
     */
    public synchronized boolean OnScreenData(byte[] data)
    {
        mQueue.add(data);
        return true;
    }

    /**
     * 开始发送图像数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param framerate 帧率
     * @return 如果返回false则表示已启动，可以先调用Stop方法
     */
    public synchronized boolean Start(final int width, final int height, final int framerate, final String packageName)
    {
        if(mRunning){
            Log4jLogger.e(TAG, "start failed , already start");
            return false;
        }
        Log4jLogger.i(TAG, "started ");
        mRunning = true;
        // Drops frames left over from an earlier run before the new thread starts reading.
        mQueue.clear();
        mSendingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LocalSocket localSocket = null;
                DataOutputStream dataOutputStream = null;
                // 0 means a socket must be opened and the header sent; 1 means the header has gone
                // and frames can be streamed.
                int state = 0;
                while(mRunning) {
                    if(state == 0){
                        localSocket = new LocalSocket();

                        mCurrentLocalsocket = localSocket;

                        try {
                            Log4jLogger.i(TAG, "connecting ");
                            localSocket.connect(new LocalSocketAddress(packageName + mLocalSocketUuid));
                            Log4jLogger.i(TAG, "connected ");
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Frames queued during a failed attempt are discarded, so a later
                            // connection does not start with a backlog of old frames.
                            mQueue.clear();
                            try {
                                localSocket.close();
                                // Pauses 50 ms between attempts so that a missing listener is not
                                // retried in a tight loop.
                                Thread.currentThread().sleep(50);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            continue;
                        }
                        try {
                            OutputStream os = localSocket.getOutputStream();
                            dataOutputStream = new DataOutputStream(os);
                            mDataOutputStream = dataOutputStream;
                            // The header is three big-endian 4-byte ints, 12 bytes in total, sent
                            // once for each connection.
                            dataOutputStream.writeInt(width);
                            dataOutputStream.writeInt(height);
                            dataOutputStream.writeInt(framerate);
                            dataOutputStream.flush();

                        } catch (IOException e) {
                            e.printStackTrace();
                            try {
                                localSocket.close();
                            } catch (IOException e11) {
                                e11.printStackTrace();
                            }
                            // State stays 0, so the next pass opens a new socket and sends the
                            // header again.
                            continue;
                        }
                        Log4jLogger.i(TAG, "connected ");
                        state = 1;
                    }
                    try {
                        // The 100 ms timeout means mRunning is checked again at least that often
                        // when no frames arrive.
                        byte[] data = mQueue.poll(100 , TimeUnit.MILLISECONDS);
                        if (data == null)
                            continue;
                        // Frames larger than 8192 * 1024 = 8,388,608 bytes are skipped without
                        // being sent.
                        if(data.length>8192 * 1024){
                            continue;
                        }
                        // The reader needs this length prefix to find where each frame ends on the
                        // stream.
                        dataOutputStream.writeInt(data.length);
                        dataOutputStream.write(data);
                        dataOutputStream.flush();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }  catch (IOException e) {
                        e.printStackTrace();
                        try {
                            localSocket.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        // The frame being written is lost, and the next pass reconnects and
                        // resends the header.
                        state = 0;
                    }
                }
                if (localSocket != null)
                    try {
                        localSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log4jLogger.i(TAG, "closed ");
            }
        });
        mSendingThread.start();

        return true;
    }

    /**
     * 停止，需要先调用Stop之后才能重新调用Start
     */
    public synchronized boolean Stop(){
        // The flag is cleared before the socket is closed, so the loop exits instead of
        // reconnecting when its blocked call fails.
        mRunning = false;
        Log4jLogger.i(TAG, "stopping ");
        try {
            try {
                mDataOutputStream.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                mCurrentLocalsocket.close();
            }catch (Exception e){
                e.printStackTrace();
            }


            // Stop is synchronized, so Start and OnScreenData wait until the thread has ended.
            if(mSendingThread!=null)
                mSendingThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cleared after the join so that no frames from this run remain for the next Start.
        mQueue.clear();
        Log4jLogger.i(TAG, "stopped ");
        return true;
    }


    public String getLocalSocketUuid() {
        return mLocalSocketUuid;
    }

}
