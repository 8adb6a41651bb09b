import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This Class tests file names against a filter made of "^" separated sets;
 * a set starting with "!" excludes, "#" matches an exact name and "*" is a
 * wildcard.
 */

public class FilenameFilter {  

  static ResourceBundle messages = Globals.messages;
  
  /******************************************************************************
   * Field Name : accept
   * Purpose    : Tests a file name against the filter sets
   * Parameters : fileName and fileFilter
   * Return     : true on filter match or false for no match
   ******************************************************************************/
  public static boolean accept(String fileName, String fileFilter) {
    try{
      // StringTokenizer skips empty tokens, so an empty filter or one made of only "^" has no sets
      // and accepts every name.
      StringTokenizer stFilter = new StringTokenizer(fileFilter,"^");
      if (stFilter.countTokens() == 0)
        return true;
      
      while (stFilter.hasMoreTokens()) {
        String filter = stFilter.nextToken();
        // Sets are tried left to right and the first match decides; an exclusion placed after a
        // matching inclusion has no effect.
        if (filter.startsWith("!")) {
          if (acceptSet(fileName,filter.substring(1)))
            return false;
        } else {
          if (acceptSet(fileName,filter))
            return true;
        }
      }   
      // A name matching no set is rejected, so a filter made only of "!" sets accepts nothing.
      return false;
    }catch(Exception e){
      Log.debug(e);
      // An exception rejects the name, unlike acceptSet, which accepts on error.
      return false;
    }
  }
  
  /******************************************************************************
   * Field Name : acceptSet
   * Purpose    : Tests a file name against a single filter set
   * Parameters : fileName and fileSet
   * Return     : true on success (set is valid)
   ******************************************************************************/
  private static boolean acceptSet(String fileName, String fileSet) {
    try{
      String[] substrings;
      StringTokenizer st = new StringTokenizer(fileSet,"*");
      int tokens = st.countTokens();
      
      substrings = new String[tokens];
      // A "#" set is an exact, case-sensitive match and ignores "*".
      if ( fileSet.startsWith("#")) 
        if (fileName.equals(fileSet.substring(1)))
          return true;
        else
          return false;
      
      // "*" may match no characters, so only a name shorter than the pattern without its "*"s is
      // rejected; e.g. "a.txt" passes "a*.txt".
      String literals = fileSet.replace("*", "");
      if (fileName.length() < literals.length())
        return false;

      for (int j=0; j<substrings.length; j++) {
        substrings[j] = st.nextToken();
        
        if (fileName.indexOf(substrings[j]) == -1)
          return false;
        
        // Each literal part must occur no earlier in the name than in the pattern without its "*"s;
        // e.g. "a*.txt" needs ".txt" at index 1 or later.
        if (fileName.indexOf(substrings[j]) < literals.indexOf(substrings[j]))
          return false;
      }
      if (substrings.length > 1) {
        for (int k=1; k <substrings.length; k++) {
          // Parts must appear in pattern order without overlap, using each part's first
          // occurrence; e.g. "ab*cd" fails "cdab".
          if (fileName.indexOf(substrings[k]) < fileName.indexOf(substrings[k-1])+substrings[k-1].length())
            return false;
        }
      }
      return true;
    }catch(Exception e){
      Log.debug(e);
    }
    // Reached only after an exception, which counts as a match.
    return true;
  }
  
}
