/*
 * Keeps one process-wide stack of weak references to activities so screens can be finished from
 * anywhere without the stack keeping them alive. getInstance lazily creates the single manager,
 * push wraps each activity in a new WeakReference and appends it, and getTop hands back the newest
 * reference. remove and pop finish the referenced activity with its exit transition unless it is
 * already finishing, then drop the entry. release discards the stack once it is empty and push
 * rebuilds it, so every method checks for null. All methods that touch the stack are synchronized
 * on the manager.
 */
package com.pelrorex.tryfits.common.utils;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity堆栈管理器
 *
 */

public class ActivityStackManager {

    private static final String TAG = "StackManager";

    /**
     * Becomes null after release() empties it; push recreates it on demand.
     */
    private Stack<WeakReference<Activity>> activityStack = new Stack<>();

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built manager
     * to another thread.
     */
    private static volatile ActivityStackManager instance;

    private ActivityStackManager() {
    }

    /**
     * 单例模式获取实例
     *
     */
    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the outer check and acquiring the lock.
                if (instance == null) {
                    instance = new ActivityStackManager();
                    LogUtils.d(TAG, "堆栈管理器实例被创建");
                }
            }
        }
        return instance;
    }

    /**
     * 返回栈中元素个数
     *
     */
    public synchronized int size() {
        // Reports 0 while the stack is released.
        return activityStack == null ? 0 : activityStack.size();
    }


    /**
     * 移除栈中指定的元素
     *
     */
    public synchronized void remove(WeakReference<Activity> activityWeakReference) {

        // A cleared referent means the activity was already collected, so the entry is only
        // dropped. The argument itself must not be null. Stack.remove matches by equals, which for
        // WeakReference is identity, so callers must pass the exact reference object held in the
        // stack, such as the one from getTop.
        if(activityWeakReference.get()==null) {
            if (activityStack != null) activityStack.remove(activityWeakReference);
        }
        else{
            WeakReference<Activity> entry=activityWeakReference;
            Activity activity=entry.get();

            // Skips finishing an activity that is already finishing.
            if (!activity.isFinishing()) {
                ActivityCompat.finishAfterTransition(activity);
            }
            // release runs only after a real removal, so an emptied stack is discarded.
            if (activityStack != null && activityStack.remove(entry)) {
                LogUtils.d(TAG,activity + "被弹出栈");
                release();
            }
        }
    }

    /**
     * 获取栈顶元素（不移除）
     *
     */
    public synchronized WeakReference<Activity> getTop() {
        if (activityStack != null && activityStack.size() != 0) {
            // The last element is the most recently pushed activity. The caller must still check
            // get() for null.
            return activityStack.lastElement();
        }
        return null;
    }

    /**
     * 将元素添加进栈
     *
     */
    public synchronized void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
            LogUtils.d(TAG, "栈被重建");
        }
        // Each push makes a fresh reference, so pushing the same activity twice stores two
        // distinct entries.
        if (activityStack.add(new WeakReference<Activity>(activity))) {
            LogUtils.d(TAG, activity + "被压入栈");
        }
    }


    /**
     * 弹出栈中元素（弹一个）
     *
     */
    public synchronized void pop() {
        if (activityStack != null && !activityStack.isEmpty()) {

            // pop has already taken the top entry off. The later remove succeeds only if the same
            // reference object also sits deeper in the stack, so the log and release run only in
            // that case.
            WeakReference<Activity> activityWeakReference=activityStack.pop();

            if(activityWeakReference.get()==null)
                activityStack.remove(activityWeakReference);
            else{
                WeakReference<Activity> entry=activityWeakReference;
                Activity activity=entry.get();

                if (!activity.isFinishing()) {
                    ActivityCompat.finishAfterTransition(activity);
                }
                if (activityStack.remove(entry)) {
                    LogUtils.d(TAG,activity + "被弹出栈");
                    release();
                }
            }
        }
    }

    /**
     * 弹出栈中所有元素
     *
     */
    public synchronized void popAll() {
        // The null check repeats each round because a release() inside pop can set the stack to
        // null.
        while (activityStack != null && !activityStack.isEmpty()) {
            pop();
        }
    }

    /**
     * 释放栈资源
     */
    public synchronized void release(){
        // Only an empty stack is dropped; a non-empty one is left untouched.
        if(activityStack!=null&&activityStack.size()==0){
            activityStack=null;
            LogUtils.d(TAG,"栈已清空，并且被销毁");
        }
    }


}
