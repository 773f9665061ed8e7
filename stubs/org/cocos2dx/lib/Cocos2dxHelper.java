// Stand-in for the Cocos2d-x engine's helper: hands GL-thread tasks to the running Cocos2dxActivity.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable task) {
        Cocos2dxActivity.running.runOnGLThread(task);
    }
}
