import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.knowm.xchart.BitmapEncoder;
import org.knowm.xchart.PieChart;
import org.knowm.xchart.PieChartBuilder;
import org.knowm.xchart.SwingWrapper;
import org.knowm.xchart.internal.chartpart.Chart;
import org.knowm.xchart.style.PieStyler;

public class DataInterpreter {

    private Map<String, Integer> commits = new HashMap<>();
    private Map<String, Integer> files = new HashMap<>();
    private Map<String, Integer> loc = new HashMap<>();

    private void initMapsWithName(String name) {
        commits.put(name, 0);
        loc.put(name, 0);
        files.put(name, 0);
    }

    public void interpret() throws IOException {
        FileInputStream fstream = new FileInputStream(new File(Utils.OUTPUT_FILENAME));
        BufferedReader br = new BufferedReader(new InputStreamReader(fstream));

        String strLine;

        // Author rows begin after the "Author" header line and the separator line that follows it
        int headerState = 2;

        try {
            while ((strLine = br.readLine()) != null) {
                System.out.println(strLine);

                if (headerState == 0) {
                    // Column 0 is empty text before the leading pipe, so the author name is in
                    // column 1.
                    String name = strLine.split("\\|")[1].trim();

                    // Resets this author's totals to zero, so a name repeated later in the log
                    // keeps only its last row's figures.
                    initMapsWithName(name);
                    // Commits are read from column 3, files from column 4 and lines of code from
                    // column 2.
                    addToMaps(commits, name, strLine, 3);
                    addToMaps(files, name, strLine, 4);
                    addToMaps(loc, name, strLine, 2);
                }

                // Runs after the row check, so the separator line following the header is skipped
                // and parsing starts on the next line.
                if (headerState == 1) {
                    headerState--;
                }

                // Every line containing "Author" lowers the state, including author rows, which
                // pushes it below zero and stops row parsing.
                if (strLine.contains("Author")) {
                    headerState--;
                }


            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            br.close();
        }


        PieChart commitsDistribution = new PieChartBuilder().width(500).height(500).title("Commits distribution").build();
        PieChart locDistribution = new PieChartBuilder().width(500).height(500).title("Loc distribution").build();
        PieChart filesDistribution = new PieChartBuilder().width(500).height(500).title("Files modified distribution").build();


        commitsDistribution.getStyler().setAnnotationType(PieStyler.AnnotationType.Percentage);
        locDistribution.getStyler().setAnnotationType(PieStyler.AnnotationType.Percentage);
        filesDistribution.getStyler().setAnnotationType(PieStyler.AnnotationType.Percentage);
        commitsDistribution.getStyler().setDrawAllAnnotations(true);
        locDistribution.getStyler().setDrawAllAnnotations(true);
        filesDistribution.getStyler().setDrawAllAnnotations(true);
        filesDistribution.getStyler().setLegendVisible(true);


        commits.forEach(commitsDistribution::addSeries);
        loc.forEach(locDistribution::addSeries);
        files.forEach(filesDistribution::addSeries);


        List<Chart> chartList = new ArrayList<>();

        chartList.add(commitsDistribution);
        chartList.add(locDistribution);
        chartList.add(filesDistribution);
        
        JFrame jFrame = new SwingWrapper<>(chartList).displayChartMatrix();
        jFrame.setTitle("Git statistics");
        // Writes the three charts as one PNG laid out in 1 row and 3 columns.
        BitmapEncoder.saveBitmap(chartList, 1, 3, "./git_statistics", BitmapEncoder.BitmapFormat.PNG);
    }


    private void addToMaps(Map<String, Integer> map, String person, String strLine, int column) {
        // Adds the number in pipe-separated column of the row to the running total; spaces
        // are stripped first, so "| 12 |" parses as 12.
        map.put(person, map.get(person) + Integer.parseInt(strLine.split("\\|")[column].replace(" ", "")));
    }

}
