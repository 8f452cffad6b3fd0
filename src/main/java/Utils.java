public class Utils {
    /**
     * Must match the file name DataInterpreter opens.
     */
    public static final String OUTPUT_FILENAME = "git_fame_log.txt";
}
