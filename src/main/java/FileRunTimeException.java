/**
 * Extends Throwable, so it is a checked type rather than a RuntimeException.
 */
public class FileRunTimeException extends Throwable {
}
