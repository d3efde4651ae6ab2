package com.lordalia.stvgamesdk.plugin.manager.float_manager.task;

/**
 * doTask sets the block; unLockBlock releases it and finishes the task. Releasing a task that is
 * not blocked does nothing.
 */
public abstract class BaseTask implements ITask {
    private volatile boolean block;

    @Override
    public void doTask() {
        block = true;
    }

    @Override
    public void finishTask() {
        block = false;
    }

    @Override
    public void unLockBlock() {
        if (block) {
            finishTask();
        }
    }
}
