package de.welrirex.adminControl;

// A player report, kept in the plugin's active reports until an admin resolves it
public class Report {
    private final String reporter;
    private final String target;
    private final String reason;

    public Report(String reporter, String target, String reason) {
        this.reporter = reporter;
        this.target = target;
        this.reason = reason;
    }

    public String getReporter() { return reporter; }
    public String getTarget() { return target; }
    public String getReason() { return reason; }
}
