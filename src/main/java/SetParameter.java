/*
 * Command-line tool that sets one parameter column of a named task, saves the task data and asks
 * the engine server to reload it. It looks up the task row and the "Parameter N" column. It exits
 * with code 1 if fewer than three arguments are given or either lookup fails, and with code 0
 * after success.
 */
import java.util.ResourceBundle;

/*==============================================================
Description			: Sets Task Parameters 
			
Commandline Args	: <taskTitle> <parameterNumber> <value>
			               
Example				: java SetParameter "Copy File 1 to Server 1" 3 123
============================================================*/
public class SetParameter
{	
	static ResourceBundle messages = Globals.messages;
	
	/*==============================================================*/
	public static void main(String[] args)
	{
		try
		{
			// Loads startup data before the task table and the logs are used.
			Globals.loadStartupData("engine");
			if(args.length < 3)
			{
				Log.log(Log.outputLogFile,"usage = java SetParameter taskTitle parameter_number parameter_value");
				System.exit(1);
			}
			String taskTitle = args[0];
			String parameterNumber = args[1];
			String value = args[2];
			// Extra arguments are rejoined with single spaces, so the args T 3 a b set the value
			// "a b".
			if(args.length > 3) //task parameter value with space passed	
			{
				for(int x=3;x<args.length;x++)
					value = value+ " "+args[x];
			}
			int row = UtilityMethods.getTaskModelRow(taskTitle);
			if(row==-1)
			{
				String msg = "TaskTitle does not exist in TaskTable: "+taskTitle ;
				Log.log(Log.outputLogFile,msg);
				System.out.println(msg);
				System.exit(1);
			}
			// E.g. parameter number 3 looks up the column headed "Parameter 3".
			int column = UtilityMethods.getTaskColumn("Parameter "+ args[1]);
			if(column==-1)
			{
				String msg = "Invalid task parameter number entered: "+ args[1];
				Log.log(Log.outputLogFile,msg);
				System.out.println(msg);
				System.exit(1);
			}
			Globals.taskModel.setValueAt(value,row,column);
			// Save before signalling, so the reload reads the new value.
			WriteData.writeTaskData();
			CLM.sendEngineServerMsg("ReloadTaskData");
			
			String msg = "Task Parameter set via Commandline" + Globals.line+
						 "Task Title = " + taskTitle + Globals.line+
						 "Parameter = Parameter "+args[1]+ Globals.line+
						 "New value = "+value;
			Log.log(Log.outputLogFile,msg);
			System.out.println(msg);
			System.exit(0);
		}
		catch(Exception e)
		{
			// On an exception the message is printed and main returns without calling System.exit.
			System.out.println(e.getLocalizedMessage());
			Log.debug(e);
		}
	}
}
