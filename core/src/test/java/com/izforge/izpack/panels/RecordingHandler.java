/*
 * Implements the process panel's callback interface for tests. Logged text, warnings and errors
 * are appended to three lists that assertions read afterwards, and every other callback does
 * nothing.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.util.AbstractUIProcessHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The ProcessPanel's side of a process run in the tests: keeps what the process logs and reports.
 */
class RecordingHandler implements AbstractUIProcessHandler
{
    final List<String> log = new ArrayList<String>();
    final List<String> errors = new ArrayList<String>();
    final List<String> warnings = new ArrayList<String>();

    /**
     * Lines from stdout and stderr go into one list, so allLog cannot tell them apart.
     */
    public void logOutput(String text, boolean stderr) { log.add(text); }
    public void startProcessing(int noOfJobs) { }
    public void startProcess(String name) { }
    public void finishProcess() { }
    public void finishProcessing() { }
    public void emitNotification(String message) { }
    /**
     * Only the message is recorded; the title is dropped.
     */
    public boolean emitWarning(String title, String message) { warnings.add(message); return true; }
    public void emitError(String title, String message) { errors.add(message); }
    /**
     * Every question is answered with ANSWER_NO at once, so a run never waits for input.
     */
    public int askQuestion(String title, String question, int choices) { return ANSWER_NO; }
    public int askQuestion(String title, String question, int choices, int defaultChoice) { return ANSWER_NO; }

    String allLog() { return String.join("\n", log); }
}
