public class Utils {
    /**
     * The log git fame writes and DataInterpreter reads.
     */
    public static final String OUTPUT_FILENAME = "git_fame_log.txt";
}
