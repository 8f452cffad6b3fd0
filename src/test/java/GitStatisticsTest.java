/*
 * Tests that the statistics program turns a git-fame style log into three pie charts, in a window
 * titled "Git statistics" and a 1500 by 500 PNG, and that both entry points chart a real
 * repository. Each test first writes its input, either a log file or a git repository built by
 * makeRepository through commit and git. It then runs the code under test and reads the charts
 * back through chartFigures. The after-each hook disposes every window, so each test sees only the
 * window it opened.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.knowm.xchart.PieChart;
import org.knowm.xchart.XChartPanel;

/**
 * Runs each job in Surefire's working directory, target/test-work, which the build empties first.
 * The annotation Test is written in full, as the name Test is the main class of this package.
 */
class GitStatisticsTest {

    /**
     * Commits, lines and files per author for the repository makeRepository builds: Alice makes 3
     * commits to Bob's 1, owns 5 lines in a.txt plus 1 in b.txt, 6 in all, to Bob's 4, and touches
     * 2 files to Bob's 1.
     */
    private static final List<Map<String, Integer>> REPOSITORY_FIGURES = List.of(
            Map.of("Alice", 3, "Bob", 1), Map.of("Alice", 6, "Bob", 4), Map.of("Alice", 2, "Bob", 1));

    @AfterEach
    void closeWindows() {
        // Disposed frames can still be listed by Frame.getFrames, which is why chartFigures also
        // checks isDisplayable.
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }

    @org.junit.jupiter.api.Test
    void interpretDrawsEachAuthorsFiguresFromTheirColumns() throws Exception {
        // The log has a progress line and totals before the table; the expected maps show that the
        // coms, loc and fils columns feed the three charts in that order, and that a name with a
        // space, Ann Lee, stays whole.
        Files.writeString(new File(Utils.OUTPUT_FILENAME).toPath(), "Processing: 100%|##########| 3/3\n"
                + "Total commits: 12\nTotal files: 7\nTotal loc: 60\n"
                + "| Author   |   loc |   coms |   fils |  distribution   |\n"
                + "|:---------|------:|-------:|-------:|:----------------|\n"
                + "| Ann Lee  |    40 |      9 |      5 | 66.7/75.0/71.4  |\n"
                + "| Bo       |    20 |      3 |      2 | 33.3/25.0/28.6  |\n");
        new DataInterpreter().interpret();

        assertEquals(List.of(Map.of("Ann Lee", 9, "Bo", 3), Map.of("Ann Lee", 40, "Bo", 20),
                Map.of("Ann Lee", 5, "Bo", 2)), chartFigures());
        BufferedImage image = ImageIO.read(new File("git_statistics.png"));
        assertEquals(1500, image.getWidth());
        assertEquals(500, image.getHeight());
        // Each of the three 500 wide cells shows its chart's title in dark text at the top.
        for (int cell = 0; cell < 3; cell++) {
            int dark = 0;
            for (int x = cell * 500; x < cell * 500 + 500; x++) {
                for (int y = 0; y < 30; y++) {
                    // Only the blue channel is tested: a pixel counts as dark when it is below
                    // 100, and more than 100 such pixels in the top 30 rows of a cell are taken as
                    // a drawn title.
                    dark += (image.getRGB(x, y) & 0xFF) < 100 ? 1 : 0;
                }
            }
            assertTrue(dark > 100, "cell " + cell + " has no title");
        }
    }

    @org.junit.jupiter.api.Test
    void interpretOfALogWithoutTableDrawsEmptyCharts() throws Exception {
        // With no table to parse, each of the three charts has no series, yet the PNG is still
        // written.
        Files.writeString(new File(Utils.OUTPUT_FILENAME).toPath(),
                "git: 'fame' is not a git command. See 'git --help'.\n");
        new DataInterpreter().interpret();

        assertEquals(List.of(Map.of(), Map.of(), Map.of()), chartFigures());
        assertTrue(new File("git_statistics.png").isFile());
    }

    @org.junit.jupiter.api.Test
    void drawGoalChartsTheWorkingDirectorysRepository() throws Exception {
        // "." is the working directory, target/test-work, so Runner has to find the repository
        // there.
        makeRepository(new File("."));
        new Runner().execute();

        assertEquals(REPOSITORY_FIGURES, chartFigures());
    }

    @org.junit.jupiter.api.Test
    void testMainChartsTheSampleProject() throws Exception {
        // Test.main gets no arguments here, so the repository is created at the fixed path the
        // program charts.
        makeRepository(new File("D:\\User\\Documents\\sample-project"));
        Test.main(new String[0]);

        assertEquals(REPOSITORY_FIGURES, chartFigures());
    }

    /**
     * Alice adds a.txt with 4 lines, b.txt with 1, then a fifth line to a.txt; Bob adds c.txt with 4.
     */
    private static void makeRepository(File directory) throws Exception {
        directory.mkdirs();
        git(directory, "Alice", "init", "-q");
        commit(directory, "Alice", "a.txt", "1\n2\n3\n4\n");
        commit(directory, "Alice", "b.txt", "1\n");
        commit(directory, "Alice", "a.txt", "5\n");
        commit(directory, "Bob", "c.txt", "1\n2\n3\n4\n");
    }

    private static void commit(File directory, String author, String file, String lines) throws Exception {
        Files.writeString(new File(directory, file).toPath(), lines, StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
        git(directory, author, "add", file);
        git(directory, author, "commit", "-q", "-m", file);
    }

    private static void git(File directory, String author, String... args) throws Exception {
        // Passing the identity with -c on each call sets the commit author without relying on any
        // global git configuration.
        List<String> command = new ArrayList<>(List.of("git", "-c", "user.name=" + author,
                "-c", "user.email=" + author + "@example.com"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).directory(directory).inheritIO().start();
        // A nonzero exit fails the test at once, naming the git arguments that failed.
        assertEquals(0, process.waitFor(), "git " + String.join(" ", args));
    }

    /**
     * Each chart's series, in the order the window "Git statistics" holds them.
     */
    private static List<Map<String, Integer>> chartFigures() throws Exception {
        // The window is filled on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> { });
        List<Map<String, Integer>> figures = new ArrayList<>();
        for (Frame frame : Frame.getFrames()) {
            if (frame.isDisplayable() && frame.getTitle().equals("Git statistics")) {
                for (Component component : ((JFrame) frame).getContentPane().getComponents()) {
                    if (component instanceof XChartPanel) {
                        // A TreeMap keyed by series name, with each pie's Number value cut to an
                        // int, compares equal to the expected Map.of values by content.
                        Map<String, Integer> series = new TreeMap<>();
                        ((PieChart) ((XChartPanel<?>) component).getChart()).getSeriesMap()
                                .forEach((name, pie) -> series.put(name, pie.getValue().intValue()));
                        // The list follows content-pane order, so the assertions also check which
                        // chart sits in which place.
                        figures.add(series);
                    }
                }
            }
        }
        return figures;
    }
}
