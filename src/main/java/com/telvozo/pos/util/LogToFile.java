/*
 * Appends one line with the time, level and message to telvozo.log, then the throwable's stack
 * trace when one is given.
 */
package com.telvozo.pos.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Appends errors, with their stack trace, to telvozo.log in the working folder.
 */
public class LogToFile {

    public static void log(String level, String message, Throwable ex) {
        // The true flag opens the file for appending, and try-with-resources closes it after every
        // call.
        try (PrintWriter out = new PrintWriter(new FileWriter("telvozo.log", true))) {
            out.println(new Date() + " " + level + ": " + message);
            if (ex != null) {
                ex.printStackTrace(out);
            }
        } catch (IOException e) {
            // When the file cannot be opened, the trace goes to standard error and nothing is
            // thrown to the caller.
            e.printStackTrace();
        }
    }
}
