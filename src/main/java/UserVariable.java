/*
 * Command-line entry point that stores or reads a user variable. With "set" it saves every
 * argument after the name as one space-separated value; with "get" it prints the value and exits
 * with that value as the process status.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class UserVariable {
    
    public static void main(String[] args) {
	
	try {
	    Globals.readUserSettings();
	    Log.initialize();
	    
	    if (args.length > 0 && args[0].equals("set")) {
		String variablename=args[1];
		String variablevalue=args[2];
		
		int l=args.length;
		if(l > 3) {
		    // Extra arguments are the rest of a value that contained spaces: set NAME a b c stores
		    // "a b c".
		    for (int k=3;k < l;k++) {
			variablevalue=variablevalue + " " + args[k];
		    }
		}
		
		UtilityMethods.setUserVariable(variablename, variablevalue);
		
	    }
	    else if (args.length > 0 && args[0].equals("get")) {
		int exitcode=getVariable(args);
		System.exit(exitcode);
	    }
	    else {
		Log.log(Log.outputLogFile,"first commandline parameter should be 'set' or 'get'");
	    }
	    
	}
	catch (Exception e) {
	    Log.debug(e);
	}
    
    }
  
    public static int getVariable(String args[]) {
	int finalexitcode=0;
	try {
	    String value=GetVariables.getUserOrJavaVariableValue(args[1]);
	    System.out.println(value);
	    
	    if (args.length > 2) {
		//write to file also
		File varFile=new File(args[2]); 
		varFile.delete();
		varFile.createNewFile();	
		BufferedWriter out = new BufferedWriter(new FileWriter(varFile.getPath()));
		out.write(value);
		out.close();	
	    }
	    
	    // The exit status carries the value: "42" exits with 42, a non-numeric value such as "abc"
	    // exits with -1001, and any other failure exits with 1000.
	    int intValue;
	    try {
		intValue =  Integer.parseInt(value);
	    }
	    catch(NumberFormatException ex) {
		//value is not a number
		intValue=-1001;	
	    }
	    finalexitcode=intValue;
	}
	catch (Exception e) {
	    Log.debug(e);
	    finalexitcode=1000;
	}       
	
	return finalexitcode;
    } 
}
