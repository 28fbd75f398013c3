/*
 * Gives the download classes one static entry point for their debug messages.
 */
package app.download;

/**
 * 日志输出工具，当前不输出任何内容
 */
public class Logger {

    public static void log(String msg) {
    }
}
