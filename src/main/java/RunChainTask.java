/**
 * Thread that runs one step of a chain task. It first records the step's title and type as dynamic
 * variables, keyed by the parent's task type and again by its task title. It then launches the
 * step through LaunchTask and keeps the result in exitCode. If anything throws, the exception is
 * logged and its text goes to the chain task's logResponseData.
 */
class RunChainTask
        extends Thread
{
    int exitCode;
    ChainTask chainTaskInstance;

    RunChainTask (ChainTask chainTaskInstance)
    {
        this.chainTaskInstance = chainTaskInstance;
    }

    public void run()
    {
        // 102 stays as the result when any call below throws, because exitCode is reassigned only
        // after LaunchTask returns.
        exitCode = 102;

        try
        {
            UtilityMethods.setDynamicVariable(chainTaskInstance.taskType + "::LastRunStepTitle", chainTaskInstance.chainTaskTitle);
            UtilityMethods.setDynamicVariable(chainTaskInstance.taskType + "::LastRunStepType", chainTaskInstance.chainTaskType);
            UtilityMethods.setDynamicVariable(chainTaskInstance.taskTitle + "::LastRunStepTitle", chainTaskInstance.chainTaskTitle);
            UtilityMethods.setDynamicVariable(chainTaskInstance.taskTitle + "::LastRunStepType", chainTaskInstance.chainTaskType);

            exitCode = LaunchTask.LaunchTask(chainTaskInstance.taskModelTaskNumber, chainTaskInstance.chainTaskType, chainTaskInstance.chainTaskTitle);
        }
        catch (Exception chaintaskRunException)
        {
            Log.debug(chaintaskRunException);
            chainTaskInstance.logResponseData(chaintaskRunException.toString());
        }
    }
}
