import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class TaskVariable 
{
	public static void main(String[] args) 
	{
		try
		{
			Globals.readUserSettings();
			Log.initialize();
			//check for "set" (for setting variables)
			if (args.length > 0 && args[0].equals("set"))
			{
				// With "set", args[1] is the name and args[2] starts the value; fewer than three
				// arguments throw here and end in the catch below.
				String varName = args[1];
				String varValue = args[2];

				//check if the value itself has spaces in it
				int length = args.length;
				// Tokens the shell split apart are rejoined with single spaces, so runs of spaces
				// or tabs in the value collapse to one.
				if (length > 3)
					for (int j = 3; j < length; j++)
						varValue += " " + args[j];

				UtilityMethods.setDynamicVariable(varName,varValue);		
			}

			//check for "get" (for retrieving variables)
			else if (args.length > 0 && args[0].equals("get"))
			{
				// The exit code carries the value: a numeric value exits with that number,
				// anything else with -1001.
				System.exit(getVariable(args));
			}

			//invalid option
			else
				Log.log(Log.outputLogFile,"first commandline parameter should be 'set' or 'get'");
		}
		catch(Exception e)
		{
			// Missing arguments or a failed set are only logged, so the process exits normally
			// with status 0.
			Log.debug(e);
		}
	}

	/**
	 * Returns an OS exit code to be used with a new System.exit().
	 * @param args The commandline arguments passed into main().
	 * @return An OS friendly exit code.  If the value is a string, a negative exit code is returned.
	 */
    public static int getVariable(String[] args)
	{
		// Stays 0 when the lookup or file write throws, so a failure and a stored value of "0"
		// give the same exit code.
		int returnInt = 0;

		try
		{
			//get the variable's value
			String methodReturn = GetVariables.getTaskVariableValue(args[1]);
			System.out.println(methodReturn);
	
			//create a file to return the result
			if (args.length > 2)
			{
				// An optional third argument names a file that receives the raw value; any earlier
				// file of that name is replaced.
				File outputFile = new File(args[2]);
				outputFile.delete();
				outputFile.createNewFile();
				BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile.getPath()));
				writer.write(methodReturn);
				writer.close();
			}

			// Need to use an OS applicable return value.  So, if the return value is an integer,
			// then use that as the return otherwise use -1001 which is a catch all value for this
			// utility.
			try 
			{
				// convert String to int 
				returnInt = Integer.parseInt(methodReturn);
			} 
			catch (NumberFormatException ex) 
			{ 
				// A value of "-1001" and any non-numeric value give the same exit code.
				returnInt = -1001; // string exit code
			}
		}
		catch(Exception e)
		{
			Log.debug(e);
		}

		// return the exit code
		return returnInt;
	}

}
