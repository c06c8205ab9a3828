// Stand-in for a declaration of the analytics SDK's internals (ForegroundTaskSubmitter extends
// it): a task that says whether it is due and runs. This plain one is never due.
package unnamed;

abstract class ScheduledTask {
    boolean isDue() {
        return false;
    }

    void runTask() {
    }
}
