/*
 * Saves the schedule and task table models to property files. Each row becomes one value with the
 * toString of every cell joined by |*|, stored under schedule_<i> or task_<i>, alongside
 * dataFormat "6x" and a row count that is also copied into Globals.scheduledTasks or
 * Globals.totalTasks. Any exception, such as a null cell, is logged and saveProperties is then not
 * reached for that call. Only writeScheduleData is synchronized.
 */
import java.io.File;
import java.util.Properties;

public class WriteData {

    public static synchronized void writeScheduleData() {
        try {
            File taskDataXMLFile = new File(Globals.scheduleDataFilePath);
            taskDataXMLFile.createNewFile();

            Properties prop = new Properties();

            String dataForm = "6x";
            prop.put("dataFormat", dataForm);

            Globals.scheduledTasks = Globals.scheduleModel.getRowCount();
            prop.put("totalSchedules", Integer.toString(Globals.scheduledTasks));

            for(int i = 0; i < Globals.scheduledTasks; i++) {
                String dataString = "";
                for(int k = 0; k < Globals.scheduleColumnNames.length; k ++) {
                    // Example: cells a, b and c become a|*|b|*|c, with no separator after the last
                    // column.
                    dataString += Globals.scheduleModel.getValueAt(i, k).toString();
                    if(k < Globals.scheduleColumnNames.length -1)
                        dataString += "|*|";
                }
                prop.put("schedule_" + Integer.toString(i), dataString);
            }
            
            UtilityMethods.saveProperties(prop, Globals.scheduleDataFilePath, "Schedule Data");
        }
        catch(Exception e) {
            Log.debug(e);
        }
    }

    public static void writeTaskData() {
        try {
            File taskDataXMLFile = new File(Globals.taskDataFilePath);
            taskDataXMLFile.createNewFile();

            Properties prop = new Properties();

            String dataForm = "6x";
            prop.put("dataFormat", dataForm);

            Globals.totalTasks = Globals.taskModel.getRowCount();
            prop.put("totalTasks", Integer.toString(Globals.totalTasks));

            for(int i = 0; i < Globals.totalTasks; i++) {
                String dataString = "";
                for(int k = 0; k < Globals.taskColumnNames.length; k ++) {
                    // Same encoding as the schedule rows: every cell's toString joined by |*|,
                    // with no trailing separator.
                    dataString += Globals.taskModel.getValueAt(i, k).toString();
                    if(k < Globals.taskColumnNames.length -1)
                        dataString += "|*|";
                }
                prop.put("task_" + Integer.toString(i), dataString);
            }
            
            UtilityMethods.saveProperties(prop, Globals.taskDataFilePath, "Task Data");
        }
        catch(Exception e) {
            Log.debug(e);
        }
    }

}
