package com.lordalia.stvgamesdk.plugin.manager.float_manager.task;

/**
 * A float task. It blocks from doTask until unLockBlock releases it.
 */
public interface ITask {
    void doTask();

    void finishTask();

    void unLockBlock();
}
