/*
 * Decides whether a scheduled task instance may start, using per-task running and waiting counts
 * kept in an in-memory Properties map. startSynchronize loads synchronize profiles from a
 * properties file and takes the option, wait time and after-wait choice of a profile whose task
 * list fits the title. It then lets the instance overlap, refuses it, or parks it in a 5-second
 * polling loop until the running count drops to zero. Only endSynchronize ever sets a running
 * count to "0", so a waiting instance can start early only if its predecessor calls
 * endSynchronize. Every read and write of the counts goes through the synchronized getPropVal and
 * putPropVal.
 */
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

public class SchedulerSynchronizeModule {
	static ResourceBundle messages = Globals.messages;
	final static String instancesRunningKey = "_instancesRunning";
	final static String instancesWaitingKey = "_instancesWaiting";
	/**
	 * Shared count store with keys "<taskTitle>_instancesRunning" and
	 * "<taskTitle>_instancesWaiting" holding decimal strings; nothing in this class loads or saves
	 * it, so counts start empty in each JVM.
	 */
	static Properties syncData = new Properties();

	// =============================================================
	// startSynchronize - set keys to value
	// =============================================================
	public static boolean startSynchronize(String taskTitle,
			String scheduleName, String instance, File logFile) {
		try {
			if (Globals.syncDebug)
				Log.log(Log.debugLogFile,
						new StringBuffer().append(
								"startSynchronize: taskTitle=").append(
								taskTitle).append(", instance=").append(
								instance).toString());
			// Prefix for every activity message, in the form "<schedule> - <task> - Start Instance
			// = <instance> - ".
			String startTaskDebugMessage = new StringBuffer().append(
					scheduleName).append(" - ").append(taskTitle).append(
					" - Start Instance = ").append(instance).append(" - ")
					.toString();
			boolean syncProfileFound = false;
			// These defaults only feed the debug log below; when no profile matches, the method
			// skips every check and returns true at the end.
			String option = messages.getString("syncOverlap");
			int waitTime = 60;
			String afterWaitTimeOption = messages
					.getString("syncAfterWaitRun");
			Properties profileProps = UtilityMethods
					.loadProperties(Globals.synchronizeProfilesFilePath);
			// Profiles are found through properties named "profile_..." whose value is a key; that
			// profile's settings live under "<key>_taskList", "<key>_option", "<key>_waitTime" and
			// "<key>_afterWait".
			Enumeration profiles = profileProps.propertyNames();
			while (profiles.hasMoreElements()) {
				String property = (String) profiles.nextElement();
				if (property.startsWith("profile_")) {
					String key = profileProps.getProperty(property);
					// EmailNotifyCode.satisfyTaskCrit decides whether the title fits this
					// profile's task list; when several profiles fit, the last one enumerated
					// wins, and Properties enumeration follows hash order, not file order.
					if (EmailNotifyCode
							.satisfyTaskCrit(
									taskTitle,
									profileProps
											.getProperty(new StringBuffer()
													.append(key).append(
															"_taskList")
													.toString()))) {
						option = profileProps
								.getProperty(new StringBuffer().append(key)
										.append("_option").toString());
						// A missing or non-numeric "_waitTime" throws here, which lands in the
						// catch below and lets the task run.
						waitTime = Integer.parseInt(profileProps
								.getProperty(new StringBuffer().append(key)
										.append("_waitTime").toString()));
						afterWaitTimeOption = profileProps
								.getProperty(new StringBuffer().append(key)
										.append("_afterWait").toString());
						syncProfileFound = true;
					}
				}
			}
			if (Globals.syncDebug)
				Log.log(Log.debugLogFile, new StringBuffer().append(
						"startSynchronize: Option =").append(option).append(
						", After Wait Time Option =").append(afterWaitTimeOption)
						.toString());
			if (syncProfileFound) {
				String instancesRunningKey = new StringBuffer().append(
						taskTitle).append("_instancesRunning").toString();
				String instancesWaitingKey = new StringBuffer().append(
						taskTitle).append("_instancesWaiting").toString();
				String runningValue = getPropVal(instancesRunningKey);
				String waitingValue = getPropVal(instancesWaitingKey);
				// First instance ever seen for this title: claim the running slot and start.
				if (runningValue == null) {
					putPropVal(instancesRunningKey, "1");
					putPropVal(instancesWaitingKey, "0");
					return true;
				}
				// An absent waiting count is treated as zero and stored.
				if (waitingValue == null) {
					waitingValue = "0";
					putPropVal(instancesWaitingKey, "0");
				}
				int running = Integer.parseInt(runningValue);
				int waiting = Integer.parseInt(waitingValue);
				// All previous instances have ended, so take the slot; waiting is reset too.
				if (running == 0) {
					putPropVal(instancesRunningKey, "1");
					putPropVal(instancesWaitingKey, "0");
					return true;
				}
				if (running > 0) {
					// Overlap mode starts the instance without changing the stored counts.
					if (option
							.equals(messages
									.getString("syncOverlap"))) {
						logResponseData(
								new StringBuffer().append(
										startTaskDebugMessage)
										.append(
												"previous instance(s) of task running."
														+ "  This task instance will also run. Synchronize option = ")
										.append(
												messages
														.getString("syncOverlap"))
										.toString(), logFile);
						return true;
					} else if (option
							.equals(messages
									.getString("syncNoOverlapNoWait"))) {
						// No-wait mode refuses at once while anything is running.
						putPropVal(instancesWaitingKey, "0");
						logResponseData(
								new StringBuffer()
										.append(startTaskDebugMessage)
										.append(
												"previous instance of task running."
														+ "  This task instance will stop immediately. Synchronize option = ")
										.append(
												messages
														.getString("syncNoOverlapNoWait"))
										.toString(), logFile);
						return false;
					} else if (option
							.equals(messages
									.getString("syncNoOverlapSingleWait"))) {
						// Single-wait mode allows at most one waiter; a new arrival while one is
						// already waiting is refused.
						if (waiting > 0) {
							logResponseData(
									new StringBuffer()
											.append(startTaskDebugMessage)
											.append(
													"previous instance of task running "
															+ "and previous instance of task waiting. This task instance will stop immediately. Synchronize option = ")
											.append(
													messages
															.getString("syncNoOverlapSingleWait"))
											.toString(), logFile);
							return false;
						}
						// Mark this instance as the waiter before sleeping, so later arrivals see
						// waiting > 0.
						putPropVal(instancesWaitingKey, "1");
						logResponseData(
								new StringBuffer()
										.append(startTaskDebugMessage)
										.append(
												"previous instance of task running "
														+ "and no previous instance of task waiting. This task instance will wait. Synchronize option = ")
										.append(
												messages
														.getString("syncNoOverlapSingleWait"))
										.toString(), logFile);
						// waitTime counts 5-second polls, so the default of 60 means up to 300
						// seconds, with the thread asleep between checks.
						for (int x = 0; x < waitTime; x++) {
							Thread.sleep(5000L);
							String runningStatus = getPropVal(instancesRunningKey);
							// The running count becomes "0" only through endSynchronize, which
							// clamps its result to at most 1, so one finished predecessor releases
							// the waiter.
							if (runningStatus.equals("0")) {
								// Clear the waiter flag and take the running slot together, so
								// another arrival can become the next waiter.
								putPropVal(instancesWaitingKey, "0");
								putPropVal(instancesRunningKey, "1");
								logResponseData(
										new StringBuffer()
												.append(startTaskDebugMessage)
												.append(
														"previous instance of task finished running. This task instance will now run. Synchronize option = ")
												.append(
														messages
																.getString("syncNoOverlapSingleWait"))
												.toString(), logFile);
								return true;
							}
						}
						// On timeout with the run option, the instance starts alongside the one
						// still running; e.g. running 1 becomes 2, and the next endSynchronize
						// brings it back to 1.
						if (afterWaitTimeOption.equals(messages
								.getString("syncAfterWaitRun"))) {
							running++;
							putPropVal(instancesRunningKey, Integer
									.toString(running));
							putPropVal(instancesWaitingKey, "0");
							logResponseData(
									new StringBuffer()
											.append(startTaskDebugMessage)
											.append(
													"previous instance of task did not finish running after wait time set. This task instance will now run. Synchronize option = ")
											.append(
													messages
															.getString("syncNoOverlapSingleWait"))
											.append(" . Wait Option = After wait time ")
											.append(
													messages
															.getString("syncAfterWaitRun"))
											.toString(), logFile);
							return true;
						}
						// On timeout with any other after-wait option, release the waiter flag and
						// refuse.
						putPropVal(instancesWaitingKey, "0");
						logResponseData(
								new StringBuffer()
										.append(startTaskDebugMessage)
										.append(
												"previous instance of task did not finish running after wait time set. This task instance will stop. Synchronize option = ")
										.append(
												messages
														.getString("syncNoOverlapSingleWait"))
										.append(" . Wait Option = After wait time ")
										.append(
												messages
														.getString("syncAfterWaitNoRun"))
										.toString(), logFile);
						return false;
					}
				}
			}
		} catch (Exception e) {
			// Any exception here, such as a missing message key or a bad wait time, is logged and
			// the task is allowed to run.
			Log.debug(e);
			return true;
		}
		// Reached when no profile matched or when the option equals none of the three known texts.
		return true;
	}

	// =============================================================
	// endSync - set keys to value
	// =============================================================
	public static synchronized void endSynchronize(String taskTitle,
			String instance) {
		try {
			if (Globals.syncDebug)
				Log.log(Log.debugLogFile,
						new StringBuffer().append(
								"endSynchronize: taskTitle=").append(
								taskTitle).append(", instance=").append(
								instance).toString());
			// Same key format that startSynchronize builds, so both methods share one counter per
			// title.
			String instancesRunningKey = new StringBuffer().append(taskTitle)
					.append("_instancesRunning").toString();
			String instancesRunningValue = getPropVal(instancesRunningKey);
			int running;
			// An unknown title is recorded as zero running.
			if (instancesRunningValue == null)
				putPropVal(instancesRunningKey, "0");
			else {
				// Decrement, then clamp to 0..1: e.g. 0 becomes -1 then 0, and 3 becomes 2 then 1,
				// so after any end at most one instance counts as running.
				running = Integer.parseInt(instancesRunningValue);
				running--;
				if (running < 0)
					running = 0;
				if (running > 1)
					running = 1;
				putPropVal(instancesRunningKey, Integer.toString(running));
			}
		} catch (Exception e) {
			// A non-numeric stored value makes parseInt throw, leaving the count unchanged.
			Log.debug(e);
		}
	}

	// =============================================================
	// log response data
	// =============================================================
	static void logResponseData(String msg, File logFile) {
		// The same message goes to the activity log, the output log and the task's own log file.
		Log.log(Log.activityLogFile, msg);
		Log.log(Log.outputLogFile, msg);
		Log.log(logFile, msg);
	}

	// =============================================================
	// get value
	// =============================================================
	static synchronized int getRunning(String taskTitle) {
		// Returns 0 when the key is absent, because parseInt(null) throws NumberFormatException,
		// which is caught and logged.
		int result = 0;
		try {
			String instancesRunningKey = new StringBuffer().append(taskTitle)
					.append("_instancesRunning").toString();
			String instancesRunningValue = getPropVal(instancesRunningKey);
			if (Globals.syncDebug)
				Log.log(Log.debugLogFile,
						new StringBuffer().append(instancesRunningKey).append(
								"=").append(instancesRunningValue).toString());
			result = Integer.parseInt(instancesRunningValue);
		} catch (Exception e) {
			Log.debug(e);
		}
		return result;
	}

	// =============================================================
	// get value
	// =============================================================
	static synchronized int getWaiting(String taskTitle) {
		// Works like getRunning but for the waiting count; absent or non-numeric values yield 0.
		int result = 0;
		try {
			String instancesWaitingKey = new StringBuffer().append(taskTitle)
					.append("_instancesWaiting").toString();
			String instancesWaitingValue = getPropVal(instancesWaitingKey);
			if (Globals.syncDebug)
				Log.log(Log.debugLogFile, new StringBuffer().append(
						instancesWaitingKey).append("=").append(
						instancesWaitingValue).toString());
			result = Integer.parseInt(instancesWaitingValue);
		} catch (Exception e) {
			Log.debug(e);
		}
		return result;
	}

	// =============================================================
	// get value
	// =============================================================
	static synchronized String getPropVal(String key) {
		// Returns null for a key never set; startSynchronize and endSynchronize rely on that null
		// to detect first use of a title.
		String result = null;
		try {
			String value = syncData.getProperty(key);
			if (Globals.syncDebug)
				Log.log(Log.debugLogFile, new StringBuffer().append(key)
						.append("=").append(value).toString());
			result = value;
		} catch (Exception e) {
			Log.debug(e);
		}
		return result;
	}

	// =============================================================
	// set value
	// =============================================================
	static synchronized void putPropVal(String key, String value) {
		try {
			if (Globals.syncDebug)
				Log.log(Log.debugLogFile, new StringBuffer().append(
						"Setting: ").append(key).append("=").append(value)
						.toString());
			// Properties is a Hashtable, so a null key or value throws NullPointerException, which
			// is caught and logged, leaving the map unchanged.
			syncData.setProperty(key,value);
		} catch (Exception e) {
			Log.debug(e);
		}
	}
}
