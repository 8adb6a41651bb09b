/*
 * A background thread that fills the nextRun column of Globals.scheduleModel with data from the
 * engine. It polls EngineLauncher.isEngineRunning once a second, asks the engine for
 * "WriteNextRunData", splits the reply on "^" and writes token i into row i. showDialog decides
 * whether failures also open an error dialog. A null reply is written to the activity log, and an
 * exception goes to the debug log.
 */
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

class updateNextRun
    extends Thread {
    ResourceBundle messages = Globals.messages;
    boolean showDialog;

    public updateNextRun(boolean b) {
        showDialog = b;
    }

    public void run() {
        try {
            //wait for engine to launch
            int x = 0;
            while (!EngineLauncher.isEngineRunning()) {
                Thread.sleep(1000);
                if (x > Globals.maxLaunchWaitTime + 1) {
                    break;
                }
                x++;
            }
            String engineReply = UtilityMethods.getEngineReply(
                "WriteNextRunData");
            // A null reply is treated as the engine failing to answer this command.
            if (engineReply == null) {
                String failMessage = "The engine server failed to reply to the information request command" +
                    Globals.line + "The engine server that is running on port = " +
                    Integer.toString(Globals.enginePort) +
                    " is probably an older version, running in another location on your system";
                Log.log(Log.activityLogFile, failMessage);
                if (showDialog) {
                    JOptionPane.showMessageDialog(null,
                        failMessage,
                        "ERROR", JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
            // This reply is matched as an exact string, spelling included.
            if (engineReply.equals("Engine is shutdown or not repsonding")) {
                if (showDialog) {
                    JOptionPane.showMessageDialog(null,
                        engineReply,
                        "ERROR", JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
            ArrayList nextRunData = UtilityMethods.getTokens(engineReply, "^");
            //set schedule table nextRun time for each task
            for (int i = 0; i < Globals.scheduleModel.getRowCount(); i++) {
                Globals.scheduleModel.setValueAt(nextRunData.get(i).
                    toString(),
                    i, UtilityMethods.getScheduleColumn(
                        messages.getString("nextRun")));
            }
        }
        catch (Exception ex) {
            // Every exception, including a short token list, ends in the same generic dialog when
            // showDialog is set, and the details go to the debug log.
            if (showDialog) {
                JOptionPane.showMessageDialog(null,
                                              "Failed to obtain next run time data from engine",
                                              "ERROR",
                                              JOptionPane.ERROR_MESSAGE);
            }
            Log.debug(ex);
        }
    }
}
