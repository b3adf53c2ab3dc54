/*
 * Collects the ".trc" file names in one directory and keeps a cursor into them, so callers can
 * step forward and back through the patterns as a ring. The constructor builds the list and puts
 * the cursor on a named file. getNext, getPrevious and getCurrent then build a full File by
 * joining the directory with the chosen name.
 */
import java.io.File;

//******************************************************************************
class Patterns{
//******************************************************************************


  private File patternDirectory;
  private String[] patternFileNames;
  private int numberPatterns;
  private int currentPattern;


  //******************************************************************************
  public Patterns(File patternDirectory, String currentFileName){

    this.patternDirectory = patternDirectory;

    // File.list does not guarantee any order, and the order of this listing sets the order in
    // which getNext and getPrevious visit the patterns.
    String[] files = patternDirectory.list();


    // Counts the matches first so the name array can be sized exactly before the second pass fills
    // it.
    numberPatterns = 0;
    for(int i = 0; i < files.length; i++){
      if(files[i].endsWith(".trc")) ++numberPatterns;
    }

    if(numberPatterns > 0){

      patternFileNames = new String[numberPatterns];

      for(int i = 0, n = 0; i < files.length; i++){
        if(files[i].endsWith(".trc")) patternFileNames[n++] = files[i];
      }

      // Falls back to the first pattern when no name equals currentFileName.
      currentPattern = 0;
      for(int i = 0; i < patternFileNames.length; i++){
        if(patternFileNames[i].equals(currentFileName)) currentPattern = i;
      }
    }
  }


  //******************************************************************************
  public File getNext(){
    ++currentPattern;
    // Wraps past the end: with three patterns, index 2 advances to 3 and resets to 0.
    if(currentPattern == patternFileNames.length) currentPattern = 0;

    return new File(patternDirectory + File.separator + patternFileNames[currentPattern]);
  }


  //******************************************************************************
  public File getPrevious(){
    --currentPattern;
    // Wraps below zero: with three patterns, index 0 steps to -1 and resets to 2.
    if(currentPattern < 0) currentPattern = patternFileNames.length - 1;

    return new File(patternDirectory + File.separator + patternFileNames[currentPattern]);
  }


  //******************************************************************************
  public File getCurrent(){ return new File(patternDirectory + File.separator + patternFileNames[currentPattern]);}


  //******************************************************************************
  public int getNumberPatterns(){ return numberPatterns;}


  //******************************************************************************
  public File getDirectory(){ return patternDirectory;}


//******************************************************************************
}// class Patterns **************************************************************
//******************************************************************************
