import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Local encapsulation of pattern files, can be by next, or previous, or current.
 * Allows iterating over pattern files on the local computer or web.
 */
class Patterns {

    /** Fully qualified directory where pattern files are located */
    private String patternDirectory;

    /** Pattern file names */
    private String[] patternFileNames;

    /** Number of pattern files */
    private int numberPatterns;

    /** Current pattern index */
    private int currentPattern;



    /**
     * Constructor for local file directory.
     * @param patternDirectory The directory where the pattern files should be searched for.
     * @param patternName Name of current pattern file.
     */
    public Patterns(String patternDirectory, String patternName) {
        this.patternDirectory = patternDirectory;

        String[] fileNames = (new File(patternDirectory)).list();
        // A missing or unreadable directory yields no patterns
        if(fileNames == null) {
            fileNames = new String[0];
        }

        // Count first, then fill, so the array is sized exactly. The ".sqc" match is
        // case-sensitive.
        numberPatterns = 0;
        for(int i = 0; i < fileNames.length; i++) {
            if(fileNames[i].endsWith(".sqc")) {
                numberPatterns++;
            }
        }

        // With no patterns the array stays null. Callers must check getNumberPatterns() > 0 before
        // getNext, getPrevious or getCurrent.
        if(numberPatterns > 0) {
            patternFileNames = new String[numberPatterns];

            int count = 0;
            for(int i = 0; i < fileNames.length; i++) {
                if(fileNames[i].endsWith(".sqc")) {
                    patternFileNames[count++] = fileNames[i];
                }
            }

            // An unknown name leaves index 0 selected.
            currentPattern = 0;
            for(int i = 0; i < numberPatterns; i++) {
                if(patternFileNames[i].equals(patternName)) {
                    currentPattern = i;
                }
            }
        }
    }



    /**
     * Constructor for WWW directory.
     * @param fullPatternName The name of the pattern file.
     */
    public Patterns(String fullPatternName) {
        // A name with no '/' makes lastIndexOf return -1 and substring throw.
        patternDirectory = fullPatternName.substring(0, fullPatternName.lastIndexOf('/'));

        BufferedReader in = null;
        try {
            URL url = new URL(this.patternDirectory);
            in = new BufferedReader(new InputStreamReader(url.openStream()));

            String str;

            numberPatterns = 0;
            while((str = in.readLine()) != null) {
                // "> 0" skips a match at the very start of a line. At most one link per line is
                // counted.
                if(str.indexOf("href=") > 0 && str.indexOf(".sqc") > 0) {
                    numberPatterns++;
                }
            }
            in.close();

            if(numberPatterns > 0) {
                patternFileNames = new String[numberPatterns];

                int i = 0;
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                while((str = in.readLine()) != null) {
                    if(str.indexOf("href=") > 0 && str.indexOf(".sqc") > 0) {
                        // Adding 6 skips href= and its opening quote; adding 4 keeps the suffix.
                        // For example, <a href="life.sqc"> gives life.sqc.
                        patternFileNames[i++] = str.substring(str.indexOf("href=") + 6, str.indexOf(".sqc") + 4);
                    }
                }
                in.close();

                currentPattern = 0;
                for(i = 0; i < numberPatterns; i++) {
                    // Compared with the file name after the last '/'.
                    if(patternFileNames[i].equals(fullPatternName.substring(fullPatternName.lastIndexOf('/') + 1))) {
                        currentPattern = i;
                    }
                }
            }
        } catch(IOException e) {
            // After a read error the names may be missing or only partly filled, so no pattern
            // is offered, as for a missing local directory.
            numberPatterns = 0;
            e.printStackTrace();
        } finally {
            // The stream is closed on a read error too.
            try {
                if(in != null) {
                    in.close();
                }
            } catch(IOException e) {
            }
        }
    }



    /**
     * Accessor.
     * @return The next pattern file in the series.
     */
    public String getNext() {
        currentPattern++;
        if(currentPattern == patternFileNames.length) {
            // Wraps to the first pattern.
            currentPattern = 0;
        }
        return (patternDirectory + "/" + patternFileNames[currentPattern]);
    }



    /**
     * Accessor.
     * @return The previous pattern file in the series.
     */
    public String getPrevious() {
        currentPattern--;
        if(currentPattern < 0) {
            // Wraps backwards: with 3 patterns, going back from 0 gives 2.
            currentPattern = patternFileNames.length - 1;
        }
        return (patternDirectory + "/" + patternFileNames[currentPattern]);
    }



    /**
     * Accessor.
     * @return Current pattern file.
     */
    public String getCurrent() {
        return (patternDirectory + "/" + patternFileNames[currentPattern]);
    }



    /**
     * Accessor.
     * @return Number of patterns.
     */
    public int getNumberPatterns() {
        return numberPatterns;
    }



    /**
     * Accessor.
     * @return The directory where the pattern files are located.
     */
    public String getDirectory() {
        return patternDirectory;
    }
}
