/*
 * Opens a database connection from the settings in Globals, then either gathers driver and
 * database metadata (task 1) or runs the configured SQL statement (task 2). Each step adds its
 * text to a shared report string, which is written to the file db_information and opened in a
 * LogViewer. Each step catches its own exceptions: it logs them, shows them on the status label
 * and appends the message to the report, so later steps still run. The constructor fixes the
 * order, which is load settings, connect, run the task, write output, then close.
 */
import java.awt.Label;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBMetadataTask {
	
	Connection conn;
		
	/**
	 * The settings and the report are static, so every instance shares them, and each new task
	 * overwrites them.
	 */
	static String   driver;
	static String   className;
	static String   url;
	static String   username;
	static String   password;
	static String   sql;
	static String   report = "";
	/**
	 * Line separator placed after each report entry and after each result row.
	 */
	static String   line = Globals.line;
	static boolean  authorize;
	
	Label      status;
	
		
	/**
	 * Task values other than 1 or 2 run no query, and the report then holds only the connection
	 * message. Output is written even when no connection was made, so connection errors still
	 * reach the viewer.
	 */
	public DBMetadataTask(int task, Label status)
	{
		this.status = status;
		
		// Clears text left in the shared report by an earlier task.
		report = "";
		
		loadData();
		
		connectToDBServer();
		
		if(conn != null)
		{
			if(task == 1)
				getDBMetaData();
			
			if(task == 2)
				executeSQL();
		}
		
		outputData();
				
		if(conn != null) DBConnection.closeConnection(conn);
	}
	
	private void loadData()
	{
		try
		{
			className  = Globals.dbClass;
			url        = Globals.dbUrl;
			// Authorization is always enabled
			Globals.dbAuthorize = true;
			if(true == true)
			{
				authorize = true;
				username  = Globals.dbUsername;
				password  = Globals.dbPassword;
				// A password starting with "***" is stored encoded and is decoded before use. Any
				// other password is used as given.
				if(password.startsWith("***"))
					password = UtilityMethods.decodePassword(password);
			}
			else
				authorize = false;
			
			sql   = Globals.dbSql;
		}
		catch(Exception e)
		{
			Log.debug(e);
			status.setText(e.toString());
			concatOutput(e.getMessage());
		}
	}
	
	private void connectToDBServer()
	{
		try
		{
			conn = DBConnection.getConnection(
								className,
								url,
								authorize,
								username,
								password);
			// Whether the connection succeeded or failed, the message from DBConnection becomes
			// the first report entry.
			concatOutput(DBConnection.message);
			status.setText(DBConnection.message);
		}
		catch(Exception e)
		{
			Log.debug(e);
			status.setText(e.toString());
			concatOutput(e.getMessage());
		}
	}
	
	private void outputData()
	{
		try
		{
			// The path is relative to the working directory, so the file lands wherever the
			// program was started.
			File file = new File("db_information");
			file.delete();
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write(report, 0, report.length());
			bw.close();
			// The absolute path is passed as the second argument so the viewer gets the full
			// location of the file.
			new LogViewer(file, file.getAbsolutePath());
		}
		catch(Exception e)
		{
			Log.debug(e);
			status.setText(e.toString());
			concatOutput(e.getMessage());
		}
	}
	
	/**
	 * Appends one entry followed by the line separator. A null message, which getMessage can
	 * return, makes concat throw. That exception is only logged, so nothing is added.
	 */
	private void concatOutput(String information)
	{
		try
		{
			report = report.concat(information);
			report = report.concat(line);
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
	
	public void executeSQL()
	{
		int columns_position = 1;
		int columns;
		int count_rows = 0;
		StringBuffer sb = new StringBuffer("");
		
		try
		{
			Statement stmt = conn.createStatement();
			// execute returns true when the statement produced a result set and false when it
			// produced an update count. The two branches below handle these cases.
			boolean result = stmt.execute(sql);
			if(result == true)
			{
				ResultSet rs = stmt.getResultSet();
				columns = rs.getMetaData().getColumnCount();
				// All columns except the last end with a tab, and the last ends with a line
				// separator. For example, with 3 columns, columns 1 and 2 get a tab and column 3
				// ends the row.
				int limit_columns = columns - 1; 
				while(rs.next())
				{
					count_rows++;
					status.setText("Rows = " + 
							Integer.toString(count_rows));
					// The row counter is incremented before this check. A result larger than the
					// limit therefore stops here without appending the row that crossed it.
					if(count_rows > 50000) break;
					for(columns_position=1; columns_position<=limit_columns; columns_position++)
					{
						String s = rs.getString(columns_position);
						if(s != null)
							sb = sb.append(s.trim() + "\t");
						else
							sb = sb.append("null" + "\t");
					}
					String t = rs.getString(columns);
					if(t != null)
						sb = sb.append(t.trim() + Globals.line);
					else
						sb = sb.append("null" + Globals.line);
				}
				status.setText("Max rows allowed = 50000: Rows returned = "
						+ Integer.toString(count_rows));
				// Replaces the report instead of appending to it, so the connection message added
				// earlier does not appear in the query output.
				report = sb.toString();
			}
			if(result == false)
			{
				int updations = stmt.getUpdateCount();
				// The update count also replaces the report and is echoed on the status label.
				report = "Rows updated/inserted/deleted = " + Integer.toString(updations);
				status.setText(report);
			}
		}
		catch(SQLException e)
		{
			Log.debug(e);
			status.setText(e.toString());
			concatOutput(e.getMessage());
		}
		catch(Exception e)
		{
			Log.debug(e);
			status.setText(e.toString());
			concatOutput(e.getMessage());
		}
	}
	
	private void getDBMetaData()
	{
		DatabaseMetaData dbmd;
		String info; int data;
		
		try
		{
			// Failures here or in setAutoCommit reach the outer catch, and no metadata is
			// reported.
			dbmd = conn.getMetaData();
			
			conn.setAutoCommit(false);
					
			try
			{
				// Each property is fetched in its own try block. A driver that does not support
				// one call adds only that error message, and the remaining properties are still
				// reported.
				info = dbmd.getUserName();
				concatOutput("User Name = " + info);
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				info = dbmd.getDriverName();
				concatOutput("JDBC driver Name = " + info);
				info = dbmd.getDriverVersion();
				concatOutput("JDBC driver Version = " + info);
				info = dbmd.getURL();
				concatOutput("Connection URL = " + info);
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				info = dbmd.getDatabaseProductName();
				concatOutput("Database Name = " + info);
				info = dbmd.getDatabaseProductVersion();
				concatOutput("Database Version = " + info);
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				data = dbmd.getMaxConnections();
				concatOutput("Max connections = " + Integer.toString(data));
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				data = dbmd.getMaxRowSize();
				concatOutput("Max length of single row = " + Integer.toString(data));
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				data = dbmd.getDefaultTransactionIsolation();
				// The isolation level is printed as the raw int constant defined by
				// java.sql.Connection, not as a name.
				concatOutput("Default Transaction Isolation = " + Integer.toString(data));
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				data = dbmd.getMaxColumnNameLength();
				concatOutput("Maximum length of Column name = " + Integer.toString(data));
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				data = dbmd.getMaxColumnsInTable();
				concatOutput("Maximum columns in table = " + Integer.toString(data));
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				data = dbmd.getMaxColumnsInSelect();
				concatOutput("Maximum columns in select statement = " + Integer.toString(data));
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				data = dbmd.getMaxColumnsInGroupBy();
				concatOutput("Maximum columns in GROUP BY clause = " + Integer.toString(data));
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				data = dbmd.getMaxColumnsInOrderBy();
				concatOutput("Maximum columns in ORDER BY clause = " + Integer.toString(data));
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
		
			try
			{
				data = dbmd.getMaxStatementLength();
				concatOutput("Maximum length of SQL statement = " + Integer.toString(data));
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				data = dbmd.getMaxTablesInSelect();
				concatOutput("Maximum tables in SQL statement = " + Integer.toString(data));
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				String callable = (new Boolean(dbmd.allProceduresAreCallable())).toString();
				String selectable = (new Boolean(dbmd.allTablesAreSelectable())).toString();
				concatOutput("All Procedure are Callable? -- " + callable);
				concatOutput("All Tables are Selectable? -- " + selectable);
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				String systemFunctions = dbmd.getSystemFunctions();
				String stringFunctions = dbmd.getStringFunctions();
				String numericFunctions = dbmd.getNumericFunctions();
				String timeDateFunctions = dbmd.getTimeDateFunctions();
				concatOutput("System functions available = " + systemFunctions);
				concatOutput("String functions available = " + stringFunctions);
				concatOutput("Numeric functions available = " + numericFunctions);
				concatOutput("Time/Date functions available = " + timeDateFunctions);
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				concatOutput("\nStored Procedure Information...");
				// In the JDBC getProcedures result, column 3 is the procedure name and column 8
				// the procedure type. Null catalog and schema patterns with "%" match every
				// procedure.
				ResultSet rs = dbmd.getProcedures(null, null, "%");
				while(rs.next())
				{
					info = rs.getString(3);
					String name = info;
					info = rs.getString(8);
					String type = info;
					concatOutput("Name = " + name + "\t Type = " + type);
				}
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
			try
			{
				concatOutput("\nTable Information...");
				// Column 3 is the table name and column 4 the table type. A null types array
				// includes every table type.
				ResultSet rs = dbmd.getTables(null, null, "%", null);
				while(rs.next())
				{
					info = rs.getString(3);
					String name = info;
					info = rs.getString(4);
					String type = info;
					concatOutput("Name = " + name + "\t Type = " + type);
				}
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
		
			try
			{
				concatOutput("\nColumn Information...");
				// In getColumns, column 3 is the table name and column 4 the column name. Each
				// line therefore pairs a table with one of its columns, despite the variable name
				// type.
				ResultSet rs = dbmd.getColumns(null, null, "%", null);
				while(rs.next())
				{
					info = rs.getString(3);
					String name = info;
					info = rs.getString(4);
					String type = info;
					concatOutput(name + "\t" + type);
				}
			}catch(Exception e){Log.debug(e); concatOutput(e.getMessage());}
			
		}
		catch(Exception e)
		{
			Log.debug(e);
			concatOutput(e.getMessage());
		}
	}
}
