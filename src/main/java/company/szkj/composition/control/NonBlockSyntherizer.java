/*
 * Runs init on its own HandlerThread and makes every later call wait on a one-shot latch until
 * init has ended, whether or not it succeeded. The latch is released in a finally block, so an
 * init that throws does not leave callers blocked. release waits the same way, frees the engine,
 * then stops the thread.
 */
package company.szkj.composition.control;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 在后台线程初始化引擎，不阻塞UI线程。初始化完成前调用播放等方法时，先等初始化结束再执行，
 * 所以调用的先后顺序不变。
 */
public class NonBlockSyntherizer extends MySyntherizer {

    private HandlerThread hThread;

    private final CountDownLatch initLatch = new CountDownLatch(1);

    public NonBlockSyntherizer(Context context, final InitConfig initConfig, Handler mainHandler) {
        super(context, mainHandler);
        hThread = new HandlerThread("NonBlockSyntherizer-thread");
        hThread.start();
        new Handler(hThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    init(initConfig);
                } finally {
                    initLatch.countDown();
                }
            }
        });
    }

    /**
     * Blocks the calling thread, which may be the UI thread, until init ends. On interrupt it
     * restores the interrupt flag and carries on with the call.
     */
    private void waitInit() {
        try {
            initLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public int batchSpeak(List<Pair<String, String>> texts) {
        waitInit();
        return super.batchSpeak(texts);
    }

    @Override
    public int pause() {
        waitInit();
        return super.pause();
    }

    @Override
    public int resume() {
        waitInit();
        return super.resume();
    }

    @Override
    public int stop() {
        waitInit();
        return super.stop();
    }

    @Override
    public void release() {
        waitInit();
        super.release();
        hThread.quitSafely();
    }
}
