/*
 * Stand-in for RxFFmpeg (io.microshow.rxffmpeg), whose FFmpeg build can't be had here: runs the
 * command with Debian's ffmpeg binary (the command's leading "ffmpeg" is the program), one run at a
 * time. A run starts when it is subscribed to; on its own thread it reports the progress read from
 * ffmpeg's report (output time against the expected length), then onFinish on exit code 0,
 * onError on any other, or onCancel when exit() stopped it.
 */
package io.microshow.rxffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private Process process;
    private boolean exited;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** The run of the command; it starts when subscribed to. */
    public Run runCommandRxJava(String[] command) {
        return new Run(command);
    }

    /** Stops the running command, if any; its subscriber then gets onCancel. */
    public synchronized void exit() {
        if (process != null) {
            exited = true;
            process.destroy();
        }
    }

    public class Run {
        private final String[] command;

        Run(String[] command) {
            this.command = command;
        }

        public void subscribe(RxFFmpegSubscriber subscriber) {
            new Thread(() -> run(command, subscriber), "RxFFmpeg").start();
        }
    }

    private void run(String[] command, RxFFmpegSubscriber subscriber) {
        Process started;
        synchronized (this) {
            try {
                started = new ProcessBuilder(command).redirectErrorStream(true).start();
            } catch (IOException e) {
                subscriber.onError(e.getMessage());
                return;
            }
            process = started;
            exited = false;
        }
        Deque<String> lastLines = new ArrayDeque<>();
        try {
            started.getOutputStream().close();
            try {
                readReport(started.getInputStream(), command, subscriber, lastLines);
            } catch (IOException e) {
                // the report ends early when exit() stops the process
                lastLines.addLast(e.getMessage());
            }
            int code = started.waitFor();
            boolean cancelled;
            synchronized (this) {
                cancelled = exited && process == started;
                if (process == started) {
                    process = null;
                }
            }
            if (cancelled) {
                subscriber.onCancel();
            } else if (code == 0) {
                subscriber.onFinish();
            } else {
                subscriber.onError(String.join("\n", lastLines));
            }
        } catch (IOException | InterruptedException e) {
            subscriber.onError(e.getMessage());
        }
    }

    /** Reads ffmpeg's report line by line (its progress lines end in \r) and reports the progress. */
    private void readReport(InputStream in, String[] command, RxFFmpegSubscriber subscriber, Deque<String> lastLines) throws IOException {
        List<String> args = Arrays.asList(command);
        double limit = args.contains("-t") && args.indexOf("-t") + 1 < args.size() ? seconds(args.get(args.indexOf("-t") + 1)) : -1;
        boolean looped = args.contains("-loop");
        double longestInput = 0;
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        for (int c; (c = reader.read()) != -1; ) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            if (line.length() == 0) {
                continue;
            }
            String text = line.toString();
            line.setLength(0);
            lastLines.addLast(text);
            if (lastLines.size() > 5) {
                lastLines.removeFirst();
            }
            Matcher duration = DURATION.matcher(text);
            if (duration.find() && !looped) {
                longestInput = Math.max(longestInput, seconds(duration));
            }
            Matcher time = TIME.matcher(text);
            if (time.find()) {
                double total = limit > 0 && (looped || longestInput == 0 || limit < longestInput) ? limit : longestInput;
                double reached = seconds(time);
                int progress = total > 0 ? (int) Math.min(100, reached * 100 / total) : 0;
                subscriber.onProgress(progress, (long) (reached * 1_000_000));
            }
        }
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }

    /** A time as ffmpeg takes it: seconds ("2.5") or [HH:]MM:SS[.ms]. */
    private static double seconds(String value) {
        try {
            double total = 0;
            for (String part : value.split(":")) {
                total = total * 60 + Double.parseDouble(part);
            }
            return total;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
