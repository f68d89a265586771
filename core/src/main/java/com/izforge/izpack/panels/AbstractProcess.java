package com.izforge.izpack.panels;

import com.izforge.izpack.util.AbstractUIProcessHandler;

/**
 * Common frame of the installer processes started by the ProcessPanel: logs the title, runs the
 * process body and reports its outcome to the handler.
 */
public abstract class AbstractProcess
{
    /**
     * Body of one installer process.
     */
    public interface ProcessMain
    {
        /**
         * @return {@code true} if the process completed successfully
         */
        boolean run() throws Exception;
    }

    /**
     * Runs the given process body.
     *
     * The ProcessPanel counts a job as failed only when its run method throws, so a failed
     * process with {@code fatal} set ends in an exception, which also stops the jobs after it.
     * A failed process that is not fatal is only logged.
     *
     * @param aHandler the handler of the ProcessPanel
     * @param title    the process title shown in the log and in error dialogs
     * @param fatal    whether a failure stops the installation
     * @param main     the process body
     * @return {@code true} if the process completed successfully
     */
    public static boolean run(AbstractUIProcessHandler aHandler, String title, boolean fatal, ProcessMain main)
    {
        aHandler.logOutput(String.format("=== %s ===", title), false);

        boolean success;
        try
        {
            success = main.run();
        }
        catch (Exception e)
        {
            aHandler.logOutput(String.format("%s failed --> %s: %s", title, e.getClass().getName(), e.getMessage()), true);
            aHandler.emitError(title, String.format("%s failed:\n%s", title, e.getMessage() != null ? e.getMessage() : e.getClass().getName()));
            success = false;
        }

        if (success)
        {
            aHandler.logOutput(String.format("%s finished.", title), false);
        }
        else if (fatal)
        {
            aHandler.logOutput(String.format("%s failed.", title), true);
            throw new IllegalStateException(String.format("%s failed.", title));
        }
        else
        {
            aHandler.logOutput(String.format("%s failed, installation continues.", title), true);
        }

        return success;
    }
}
