import java.io.File;
import java.io.IOException;

public class Test {

    public static void main(String[] args) {
        final String[] processArgs = {"git", "fame"};
        // Writes to the same log name DataInterpreter opens, relative to the JVM's working
        // directory.
        ProcessBuilder builder = new ProcessBuilder(processArgs).redirectOutput(new File(Utils.OUTPUT_FILENAME));
        // Runs git fame in a fixed local project folder instead of the working directory.
        builder.directory(new File("D:\\User\\Documents\\sample-project"));
        builder.redirectErrorStream(true);
        try {
            Process p = builder.start();
            p.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return;
        }

        DataInterpreter dataInterpreter = new DataInterpreter();
        try {
            dataInterpreter.interpret();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
