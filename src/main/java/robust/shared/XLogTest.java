/*
 * Calls XLog from main, from a static method, from an anonymous Runnable run inline, from another
 * on a new thread and for a caught division by zero. The anonymous ones still log as XLogTest,
 * because the $ suffix is removed.
 */
package robust.shared;

public class XLogTest {
    public static void main(String[] args) {
        XLog.i("log1");
        method1();

        new Runnable() {
            @Override
            public void run() {
                XLog.i("log3:" + Thread.currentThread().getName());
            }
        }.run();

        new Thread(new Runnable() {
            @Override
            public void run() {
                XLog.i("log4:" + Thread.currentThread().getName());
            }
        }).start();

        try {
            int zero = 5 / 0;
        } catch (Exception e) {
            XLog.w(e);
        }
    }

    public static void method1() {
        XLog.i("log2");
    }
}
